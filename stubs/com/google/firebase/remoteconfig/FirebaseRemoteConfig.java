// Stand-in for Firebase Remote Config, whose server can't be had here. A fetch reads the server's
// parameters from stubs/remote_config.properties, or the file that the system property
// remote_config names; a missing file is a failed fetch. Without developer mode a sixth fetch within
// an hour is throttled. Fetched values stay apart until activated.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Properties;

public class FirebaseRemoteConfig {
  public static final int VALUE_SOURCE_STATIC = 0;
  public static final int VALUE_SOURCE_REMOTE = 2;
  public static final int LAST_FETCH_STATUS_SUCCESS = -1;
  public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
  public static final int LAST_FETCH_STATUS_FAILURE = 1;
  public static final int LAST_FETCH_STATUS_THROTTLED = 2;
  private static final int FETCHES_PER_HOUR = 5;
  private static final long HOUR_MILLIS = 3600000;
  private static FirebaseRemoteConfig instance;

  private final Application application = ActivityThread.currentApplication();
  private final Deque<Long> fetchTimes = new ArrayDeque<>();
  private boolean developerMode;
  private Properties fetched;
  private Properties active = new Properties();
  private int lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET;

  /** One instance for each run of the app. */
  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null || instance.application != ActivityThread.currentApplication()) {
      instance = new FirebaseRemoteConfig();
    }
    return instance;
  }

  public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    developerMode = settings.isDeveloperModeEnabled();
  }

  /**
   * In this stub the task is already complete and cacheExpirationSeconds is ignored. Firebase's
   * fetch completes later and keeps serving cached values while they are younger than that
   * expiration.
   */
  public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
    long now = System.currentTimeMillis();
    while (!fetchTimes.isEmpty() && now - fetchTimes.peek() >= HOUR_MILLIS) {
      fetchTimes.remove();
    }
    if (!developerMode && fetchTimes.size() >= FETCHES_PER_HOUR) {
      lastFetchStatus = LAST_FETCH_STATUS_THROTTLED;
      return Tasks.forException(new IllegalStateException("Fetch throttled"));
    }
    fetchTimes.add(now);
    Properties values = new Properties();
    try (InputStream in = new FileInputStream(System.getProperty("remote_config", "stubs/remote_config.properties"))) {
      values.load(in);
    } catch (IOException e) {
      lastFetchStatus = LAST_FETCH_STATUS_FAILURE;
      return Tasks.forException(e);
    }
    fetched = values;
    lastFetchStatus = LAST_FETCH_STATUS_SUCCESS;
    return Tasks.forResult(null);
  }

  public synchronized boolean activateFetched() {
    if (fetched == null) {
      return false;
    }
    active = fetched;
    fetched = null;
    return true;
  }

  public synchronized FirebaseRemoteConfigValue getValue(String key) {
    String value = active.getProperty(key);
    return value != null ? new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE)
        : new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
  }

  public synchronized FirebaseRemoteConfigInfo getInfo() {
    final int status = lastFetchStatus;
    return () -> status;
  }
}
