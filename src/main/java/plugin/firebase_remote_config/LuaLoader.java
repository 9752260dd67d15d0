package plugin.firebase_remote_config;

import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Corona Firebase Remote Config library.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LuaLoader implements JavaFunction {
  // Null until init runs; every getter, fetch and activateFetched depend on it.
  private FirebaseRemoteConfig remoteConfig;
  // Created when the library loads, so fetch results can be posted back to the Corona thread.
  private CoronaRuntimeTaskDispatcher taskDispatcher;

  /**
   * Looks up the value for the key at stack index 1. If the value only comes from the static
   * default, pushes nil and returns null.
   * @param L Lua state to interact with
   * @return the remote config value, or null
   */
  private FirebaseRemoteConfigValue getValueOrPushNil(LuaState L) {
    String key = L.checkString(1);
    FirebaseRemoteConfigValue value = remoteConfig.getValue(key);
    // A static source means neither a fetched nor an in-app default value exists; callers then get
    // nil instead of the built-in fallback.
    if(value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
      L.pushNil();
      // Null tells callers nil is already pushed, so each getter still returns exactly one value.
      value = null;
    }
    return value;
  }

  @Override
  public int invoke(LuaState luaState) {
    String libName = luaState.toString(1);
    taskDispatcher = new CoronaRuntimeTaskDispatcher(luaState);
    NamedJavaFunction[] luaFunctions = {
        new initFunction(),
        new setDeveloperModeFunction(),
        new fetchFunction(),
        new activateFetchedFunction(),
        new getBooleanFunction(),
        new getNumberFunction(),
        new getStringFunction(),
    };
    luaState.register(libName, luaFunctions);
    return 1;
  }

  /**
   * <p>Returns a string representing the value associated with the key in Remote Config.</p>
   * @llsyntax string = remote_config.getString(key)
   * @llreturn string|nil
   */
  private class getStringFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "getString";
    }

    @Override
    public int invoke(LuaState luaState) {
      FirebaseRemoteConfigValue value = getValueOrPushNil(luaState);
      if (value != null) {
        luaState.pushString(value.asString());
      }
      return 1;
    }
  }

  /**
   * <p>Returns a number representing the value associated with the key in Remote Config.</p>
   * @llsyntax number = remote_config.getNumber(key)
   * @llreturn number|nil
   */
  private class getNumberFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "getNumber";
    }

    @Override
    public int invoke(LuaState luaState) {
      FirebaseRemoteConfigValue value = getValueOrPushNil(luaState);
      if (value != null) {
        luaState.pushNumber(value.asDouble());
      }
      return 1;
    }
  }

  /**
   * <p>Returns a boolean representing the value associated with the key in Remote Config.</p>
   * @llsyntax boolean = remote_config.getBoolean(key)
   * @llreturn boolean|nil
   */
  private class getBooleanFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "getBoolean";
    }

    @Override
    public int invoke(LuaState luaState) {
      FirebaseRemoteConfigValue value = getValueOrPushNil(luaState);
      if (value != null) {
        luaState.pushBoolean(value.asBoolean());
      }
      return 1;
    }
  }

  /**
   * <p>Applies Remote Config values fetched from the backend so they can be retrieved.</p>
   * <p>If there is no fresh data to apply, this method returns <code>false</code>.</p>
   * @llsyntax boolean = remote_config.activateFetched()
   * @llreturn boolean
   */
  private class activateFetchedFunction implements NamedJavaFunction {

    @Override
    public String getName() {
      return "activateFetched";
    }

    @Override
    public int invoke(LuaState luaState) {
      luaState.pushBoolean(remoteConfig.activateFetched());
      return 1;
    }
  }

  /**
   * Fetches Remote Config values to your app.
   * Values are not immediately applied to the app when initially retrieved.
   * @llsyntax remote_config.fetch(listener)
   */
  private class fetchFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "fetch";
    }

    @Override
    public int invoke(LuaState luaState) {
      // Trims the stack so ref takes the listener in slot 1; a missing or nil listener becomes a
      // negative reference.
      luaState.setTop(1);
      final int fetchCallback = luaState.ref(LuaState.REGISTRYINDEX);
      // An expiration of 0 seconds bypasses the cache and always asks the backend, which the
      // service may throttle.
      remoteConfig
      .fetch(0L)
      .addOnCompleteListener(new OnCompleteListener<Void>() {
        @Override
        public void onComplete(Task<Void> task) {
          // The listener runs off the Corona thread, so the Lua callback is queued through the
          // dispatcher.
          taskDispatcher.send(new FetchCallbackTask(fetchCallback, task.isSuccessful()));
        }
      });
      return 0;
    }
  }

  /**
   * Runs fetch callback.
   */
  private final class FetchCallbackTask implements CoronaRuntimeTask {
    private final int callback;
    private final boolean status;

    FetchCallbackTask(int callback, boolean status) {
      this.callback = callback;
      this.status = status;
    }

    @Override
    public void executeUsing(CoronaRuntime coronaRuntime) {
      // A negative reference means no listener was given, so nothing is called.
      if (callback >= 0) {
        LuaState fetchState = coronaRuntime.getLuaState();
        fetchState.rawGet(LuaState.REGISTRYINDEX, callback);
        // Unreferencing after the push frees the registry slot while the function stays on the
        // stack; each callback runs once.
        fetchState.unref(LuaState.REGISTRYINDEX, callback);
        // The listener receives one boolean: true only if the fetch task succeeded.
        fetchState.pushBoolean(status);
        fetchState.call(1, 0);
      }
    }
  }

  /**
   * <p>Enables developer mode for Remote Config.</p>
   * @llsyntax remote_config.setDeveloperMode()
   */
  private class setDeveloperModeFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "setDeveloperMode";
    }

    @Override
    public int invoke(LuaState luaState) {
      // Uses its own instance lookup, so this works even before init.
      FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
      FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
          .setDeveloperModeEnabled(true)
          .build();
      remoteConfig.setConfigSettings(configSettings);
      return 0;
    }
  }

  /**
   * <p>This function must be called before all other Remote Config functions.</p>
   * @llsyntax boolean = remote_config.init()
   * @llreturn boolean indicating whether the last fetch was throttled or succeeded.
   */
  private class initFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "init";
    }

    @Override
    public int invoke(LuaState luaState) {
      remoteConfig = FirebaseRemoteConfig.getInstance();
      int status = remoteConfig
          .getInfo()
          .getLastFetchStatus();
      // A throttled last fetch still counts as true, as does a success; a never-fetched or failed
      // state gives false.
      luaState.pushBoolean(status == FirebaseRemoteConfig.LAST_FETCH_STATUS_THROTTLED
          || status == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS);
      return 1;
    }
  }
}
