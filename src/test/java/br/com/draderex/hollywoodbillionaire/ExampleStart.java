package br.com.draderex.hollywoodbillionaire;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: runs the app's main.lua (example/) in the runtime's activity under
 * Robolectric, which does the Android host's part and no more. Run it with -Dtest=ExampleStart.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
  @Test
  public void start() throws Exception {
    ShadowLog.stream = System.out;
    AppHost.installPlayServices();
    Robolectric.buildActivity(CoronaActivity.class).setup();
    AppHost.runStartedServices();
  }
}
