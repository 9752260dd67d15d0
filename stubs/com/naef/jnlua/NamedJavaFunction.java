// Stand-in for JNLua's NamedJavaFunction (the app's Java-Lua bridge, which no registry serves).
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
  String getName();
}
