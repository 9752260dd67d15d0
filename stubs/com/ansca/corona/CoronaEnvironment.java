// Stand-in for the app's Lua runtime (com.ansca.corona, which no registry serves): the running activity.
package com.ansca.corona;

import android.content.Context;

public final class CoronaEnvironment {
  static CoronaActivity activity;

  public static CoronaActivity getCoronaActivity() {
    return activity;
  }

  public static Context getApplicationContext() {
    return activity != null ? activity.getApplicationContext() : null;
  }
}
