package plugin.firebase_messaging;

import android.content.Context;
import android.content.Intent;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Corona Firebase Messaging library.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LuaLoader implements JavaFunction {

  private void startRegistrationIntentService() {
    // Without available Play services no service starts and no registration event ever arrives.
    if (checkPlayServices()) {
      Context context = CoronaEnvironment.getApplicationContext();
      Intent intent = new Intent(context, RegistrationIntentService.class);
      context.startService(intent);
    }
  }

  /**
   * Determines whether the Google Play services APK is installed and up to date.
   *
   * @return - true if services are installed, false otherwise.
   */
  private boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(CoronaEnvironment.getApplicationContext());
    // Any other code, including an outdated or disabled installation, counts as unavailable.
    return resultCode == ConnectionResult.SUCCESS;
  }

  @SuppressWarnings("WeakerAccess")
  @Override
  public int invoke(LuaState luaState) {
    String libName = luaState.toString(1);
    NamedJavaFunction[] luaFunctions = {
        new initFunction(),
    };
    luaState.register(libName, luaFunctions);
    // Returns the registered library table to require.
    return 1;
  }

  /**
   * <p>Initializes Firebase Messaging for your app.</p>
   * @llex messaging.init()
   * @llreturn boolean indicating success
   */
  private class initFunction implements NamedJavaFunction {
    @Override
    public String getName() {
      return "init";
    }

    @Override
    public int invoke(LuaState luaState) {
      startRegistrationIntentService();
      // Reports true even when Play services were missing; the token arrives later as an event, if
      // at all.
      luaState.pushBoolean(true);
      return 1;
    }
  }
}
