// Stand-in for JNLua's LuaType (the app's Java-Lua bridge, which no registry serves), in Lua's order.
package com.naef.jnlua;

public enum LuaType {
  NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
