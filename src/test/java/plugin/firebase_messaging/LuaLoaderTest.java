/*
 * Checks that initialising plugin.firebase_messaging sends a firebaseRegistration notification
 * carrying the stub's token, but only when Play services are installed.
 */
package plugin.firebase_messaging;

import static br.com.draderex.hollywoodbillionaire.AppHost.lua;

import br.com.draderex.hollywoodbillionaire.AppHost;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
  /**
   * The listener keeps the latest event in the global event. Later chunks can read it because
   * every chunk runs in the same Lua state.
   */
  private static final String INIT = "Runtime:addEventListener('notification', function(e) event = e end)"
      + " assert(require('plugin.firebase_messaging').init() == true)";

  @Test
  public void initSendsTheRegistrationTokenToNotificationListeners() throws Exception {
    AppHost.installPlayServices();
    AppHost.startTestActivity();
    lua(INIT);
    lua("assert(event.name == 'notification' and event.type == 'firebaseRegistration')"
        + " assert(event.token == '" + FirebaseInstanceId.getInstance().getToken() + "')");
  }

  @Test
  public void initWithoutPlayServicesSendsNoEvent() throws Exception {
    AppHost.startTestActivity();
    lua(INIT);
    // event stays nil because no listener was ever called.
    lua("assert(event == nil)");
  }
}
