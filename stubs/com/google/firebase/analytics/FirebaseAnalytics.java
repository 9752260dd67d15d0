// Stand-in for Firebase Analytics, whose server can't be had here: each call is written to the
// Android log, one line with the name and the values.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  /** Strings are quoted, so that they stand apart from numbers and booleans. */
  private static String show(Object value) {
    return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
  }

  public void logEvent(String name, Bundle params) {
    StringBuilder line = new StringBuilder("logEvent " + name);
    for (String key : params.keySet()) {
      line.append(' ').append(key).append('=').append(show(params.get(key)));
    }
    Log.i(TAG, line.toString());
  }

  public void setUserProperty(String name, String value) {
    Log.i(TAG, "setUserProperty " + name + " " + show(value));
  }

  public void setUserId(String id) {
    Log.i(TAG, "setUserId " + id);
  }
}
