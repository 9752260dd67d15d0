// Stand-in for the app's Lua runtime activity (com.ansca.corona, which no registry serves): on create
// it becomes the current activity, creates the runtime and runs the app's main.lua.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public class CoronaActivity extends Activity {
  private CoronaRuntime runtime;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CoronaEnvironment.activity = this;
    try {
      runtime = new CoronaRuntime(openMainLua());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  protected InputStream openMainLua() throws IOException {
    return getAssets().open("main.lua");
  }

  @Override
  protected void onDestroy() {
    CoronaEnvironment.activity = null;
    super.onDestroy();
  }

  public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
    return new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
  }
}
