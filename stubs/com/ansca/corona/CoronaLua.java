// Stand-in for the app's Lua runtime (com.ansca.corona, which no registry serves): runtime events.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua {
  public static void newEvent(LuaState L, String eventName) {
    L.newTable();
    L.pushString(eventName);
    L.setField(-2, "name");
  }

  /** Pops the event at the top and hands it to Runtime:dispatchEvent. */
  public static void dispatchRuntimeEvent(LuaState L, int nresults) {
    L.getGlobal("Runtime");
    L.getField(-1, "dispatchEvent");
    L.insert(-3);
    L.insert(-2);
    L.call(2, nresults);
  }
}
