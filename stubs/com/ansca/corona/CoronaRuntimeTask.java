// Stand-in for the app's Lua runtime (com.ansca.corona, which no registry serves): a task for the runtime's thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
  void executeUsing(CoronaRuntime runtime);
}
