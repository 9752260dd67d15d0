// Stand-in for JNLua's JavaFunction (the app's Java-Lua bridge, which no registry serves).
package com.naef.jnlua;

public interface JavaFunction {
  int invoke(LuaState luaState);
}
