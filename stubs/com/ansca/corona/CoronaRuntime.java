// Stand-in for the app's Lua runtime (com.ansca.corona, which no registry serves): a Lua state with
// the standard libraries, require "NAME" loading the Java class NAME.LuaLoader, and the global
// Runtime with addEventListener and dispatchEvent.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class CoronaRuntime {
  static final Map<LuaState, CoronaRuntime> RUNTIMES = new WeakHashMap<>();
  private static final String PRELUDE = String.join("\n",
      "table.insert(package.searchers, (...))",
      "local listeners = {}",
      "Runtime = {}",
      "function Runtime:addEventListener(name, listener)",
      "  listeners[name] = listeners[name] or {}",
      "  table.insert(listeners[name], listener)",
      "end",
      "function Runtime:dispatchEvent(event)",
      "  for _, listener in ipairs(listeners[event.name] or {}) do listener(event) end",
      "end");

  private final LuaState L = new LuaState();

  CoronaRuntime(InputStream mainLua) {
    RUNTIMES.put(L, this);
    L.load(new ByteArrayInputStream(PRELUDE.getBytes()), "=runtime");
    L.pushJavaFunction(CoronaRuntime::searchLuaLoader);
    L.call(1, 0);
    L.load(mainLua, "main.lua");
    L.call(0, 0);
  }

  private static int searchLuaLoader(LuaState L) {
    try {
      L.pushJavaFunction((JavaFunction) Class.forName(L.checkString(1) + ".LuaLoader").getDeclaredConstructor().newInstance());
    } catch (ReflectiveOperationException e) {
      L.pushString("\n\tno class " + e.getMessage());
    }
    return 1;
  }

  public LuaState getLuaState() {
    return L;
  }
}
