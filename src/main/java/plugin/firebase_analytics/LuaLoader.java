package plugin.firebase_analytics;

import android.os.Bundle;

import com.ansca.corona.CoronaEnvironment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Corona Analytics library. Allows you to access all {@link FirebaseAnalytics}
 * functions.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LuaLoader implements JavaFunction {
  // Stays null until init runs; every function except getInstanceId reads it.
  private FirebaseAnalytics analytics;

  /**
   * Creates a new bundle from a lua table.
   * @param luaState the Lua state
   * @param index the index in the stack where the table is located
   * @return a {@link Bundle} with the values in the table.
   */
  private Bundle bundleFromTable(LuaState luaState, int index) {
    // A missing or nil table yields an empty bundle rather than an error.
    Bundle bundle = new Bundle();

    if (!luaState.isNoneOrNil(index)) {
      // Lua's next protocol: start from a nil key; each step pushes key then value, and popping
      // the value leaves the key for the following step. The index must be absolute, because these
      // pushes shift relative indices.
      luaState.pushNil();
      while (luaState.next(index)) {
        switch (luaState.type(-1)) {
          case NUMBER:
            // Every number becomes a double, so 3 arrives as 3.0.
            bundle.putDouble(luaState.checkString(-2), luaState.checkNumber(-1));
            break;
          case STRING:
            bundle.putString(luaState.checkString(-2), luaState.checkString(-1));
            break;
          case BOOLEAN:
            // Booleans are sent as the strings "true" or "false", not as boolean extras.
            bundle.putString(luaState.checkString(-2), luaState.checkBoolean(-1) ? "true" : "false");
            break;
          default:
            // Any other value, such as a nested table, aborts the whole call and no event is
            // logged.
            throw new UnsupportedOperationException(
                "FirebaseAnalytics.bundleFromTable: Values must be boolean, string or number");
        }
        luaState.pop(1);
      }
    }
    return bundle;
  }

  @SuppressWarnings("WeakerAccess")
  @Override
  public int invoke(LuaState luaState) {
    String libName = luaState.toString(1);
    NamedJavaFunction[] luaFunctions = {
        new initFunction(),
        new logEventFunction(),
        new setUserPropertyFunction(),
        new setUserIdFunction(),
        new getInstanceIdFunction(),
    };
    // Returning 1 hands the library table left by register back to require.
    luaState.register(libName, luaFunctions);
    return 1;
  }

  /**
   * <p>Initializes Firebase Analytics for your app.</p>
   * <p>All Analytics functions must be called after calling this function or else a
   * NullPointerException will be raised.</p>
   * @llex analytics.init()
   * @llreturns boolean indicating success
   */
  private class initFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "init";
    }

    @Override
    public int invoke(LuaState luaState) {
      // Calling init again just fetches the same shared instance and still returns true.
      analytics = FirebaseAnalytics.getInstance(CoronaEnvironment.getCoronaActivity());
      luaState.pushBoolean(true);
      return 1;
    }
  }

  /**
   * <p>Logs an event.</p>
   *
   * @llex analytics.logEvent("share", {
   *   "method" = "gmail",
   *   "title" = "Twilight Princess" })
   * @llarg string name
   * @llarg [eventData] table event name-value pairs.
   */
  private class logEventFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "logEvent";
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public int invoke(LuaState luaState) {
      String eventName = luaState.checkString(1);
      analytics.logEvent(eventName, bundleFromTable(luaState, 2));
      return 0;
    }
  }

  /**
   * <p>Sets a user property.</p>
   * <p>To clear a user property, use <code>nil</code> for the <code>value</code> argument.</p>
   * <p>You can clear only a user property at a time. To clear all user properties, you need to
   * clear them individually.</p>
   * @llex analytics.setUserProperty("sign_up_method", "google")
   * @llarg string name the name of the property
   * @llarg string|nil value the value of the property or nil to clear the property.
   */
  private class setUserPropertyFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "setUserProperty";
    }

    @Override
    public int invoke(LuaState luaState) {
      String name = luaState.checkString(1);
      String value = null;
      // Nil clears the property by passing null; a value that is neither string nor number raises
      // a Lua error.
      if (!luaState.isNil(2)) {
        value = luaState.checkString(2);
      }
      analytics.setUserProperty(name, value);
      return 0;
    }
  }

  /**
   * <p>Sets the user ID</p>
   * <p>Setting the user ID property is beneficial since you can use it as a key to query and
   * reference a set of data related to a specific user.</p>
   * <p>It helps to ensure that you are using an ID that remains the same even when that user has
   *    signed in on a different device.</p>
   * @llex analytics.setUserId("user1234")
   */
  private class setUserIdFunction implements NamedJavaFunction {

    @Override
    public String getName() {
      return "setUserId";
    }

    @Override
    public int invoke(LuaState luaState) {
      String userId = luaState.checkString(1);
      analytics.setUserId(userId);
      return 0;
    }
  }

  /**
   * <p>Returns an instance id to identify this firebase instance or nil if it isn't available.</p>
   * @llsyntax instanceId = analytics.getInstanceId()
   * @llreturn string|nil
   */
  private class getInstanceIdFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "getInstanceId";
    }

    @Override
    public int invoke(LuaState luaState) {
      FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
      // Every branch pushes exactly one value, so the Lua caller always gets a string or nil.
      if(instance != null){
        String id = instance.getId();
        if(id != null){
          luaState.pushString(id);
        }else{
          luaState.pushNil();
        }
      } else {
        luaState.pushNil();
      }
      return 1;
    }
  }
}
