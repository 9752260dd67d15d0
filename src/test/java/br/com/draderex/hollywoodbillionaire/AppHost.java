package br.com.draderex.hollywoodbillionaire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Android host's part, under Robolectric, for the start and the tests. */
public final class AppHost {
  /** The runtime's activity with an empty main.lua, where tests run their own Lua code. */
  public static class TestActivity extends CoronaActivity {
    @Override
    protected InputStream openMainLua() {
      return new ByteArrayInputStream(new byte[0]);
    }
  }

  /** The device's part: Google Play services are installed. */
  public static void installPlayServices() {
    PackageInfo playServices = new PackageInfo();
    playServices.packageName = "com.google.android.gms";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
  }

  public static void startTestActivity() {
    Robolectric.buildActivity(TestActivity.class).setup();
  }

  /** Runs Lua code on the runtime's thread, then the services that it started and the main looper. */
  public static void lua(String code) throws Exception {
    CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(runtime -> {
      LuaState L = runtime.getLuaState();
      L.load(new ByteArrayInputStream(code.getBytes()), "test");
      L.call(0, 0);
    });
    runStartedServices();
  }

  /** Runs the main looper's tasks and the services that the app started, until none is left. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void runStartedServices() throws Exception {
    Intent intent;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      if (intent != null) {
        Class service = Class.forName(intent.getComponent().getClassName());
        Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
      }
    } while (intent != null);
  }
}
