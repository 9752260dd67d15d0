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

  public void logEvent(String name, Bundle params) {
    Log.i(TAG, "logEvent " + name + " " + params);
  }

  public void setUserProperty(String name, String value) {
    Log.i(TAG, "setUserProperty " + name + " " + value);
  }

  public void setUserId(String id) {
    Log.i(TAG, "setUserId " + id);
  }
}
