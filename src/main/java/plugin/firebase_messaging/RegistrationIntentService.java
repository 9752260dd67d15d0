package plugin.firebase_messaging;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.firebase.iid.FirebaseInstanceId;
import com.naef.jnlua.LuaState;

/**
 * Service used to get an instance ID for this specific installation of the application.
 */
public class RegistrationIntentService extends IntentService {
  private static final String TAG = "FirebaseRegIntentServ";

  public RegistrationIntentService() {
    // The name is used for the worker thread that runs onHandleIntent.
    super(TAG);
  }

  /**
   * @return a {@link CoronaRuntimeTaskDispatcher} that can be used to send tasks to the Corona
   * activity's thread, or null if there is no Corona activity.
   */
  private static CoronaRuntimeTaskDispatcher getDispatcher() {
    CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    return activity != null ? activity.getRuntimeTaskDispatcher() : null;
  }

  /**
   * @return the instance ID for this installation
   */
  private FirebaseInstanceId getInstanceId() {
    return FirebaseInstanceId.getInstance();
  }

  /**
   * Fetches the token for this installation and passes it to {@link #sendRegistrationToken}.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    // Runs on the worker thread, off the main thread, so the blocking token lookup is allowed
    // here. Any failure is only logged and no event is sent.
    try {
      final String token = getInstanceId().getToken();
      sendRegistrationToken(token);
    } catch (Exception e) {
      Log.d(TAG, "Failed to complete token refresh", e);
    }
  }

  /**
   * Dispatches an event to the Corona runtime containing the provided token.
   * @param token the token
   */
  private void sendRegistrationToken(final String token) {
    // Logs only whether a token exists, never the token itself.
    Log.i(TAG, "Firebase Registration Token received: " + (token != null));
    CoronaRuntimeTaskDispatcher dispatcher = getDispatcher();
    // Without a Corona activity or a token, the token is dropped silently.
    if(dispatcher != null && token != null) {
      // Lua must be touched on the Corona thread, so the event is posted there.
      dispatcher.send(new CoronaRuntimeTask() {
        @Override
        public void executeUsing(CoronaRuntime runtime) {
          LuaState L = runtime.getLuaState();
          CoronaLua.newEvent(L, "notification");
          L.pushString("firebaseRegistration");
          L.setField(-2, "type");
          L.pushString(token);
          L.setField(-2, "token");
          CoronaLua.dispatchRuntimeEvent(L, 0);
        }
      });
    }
  }
}
