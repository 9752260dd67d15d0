// Stand-in for the app's Lua runtime (com.ansca.corona, which no registry serves): runs tasks later
// on the runtime's thread, the main looper.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
  private final LuaState luaState;

  public CoronaRuntimeTaskDispatcher(LuaState luaState) {
    this.luaState = luaState;
  }

  public boolean send(final CoronaRuntimeTask task) {
    return new Handler(Looper.getMainLooper()).post(() -> task.executeUsing(CoronaRuntime.RUNTIMES.get(luaState)));
  }
}
