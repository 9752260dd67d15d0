/*
 * Tests plugin.firebase_analytics through its Lua calls. Each test starts the activity with an
 * empty main.lua, requires and initialises the plugin, runs Lua that calls it, and compares the
 * lines that the analytics stub writes to the Android log. AppHost.lua runs the main looper before
 * it returns, so every line is already logged when logged() reads it.
 */
package plugin.firebase_analytics;

import static br.com.draderex.hollywoodbillionaire.AppHost.lua;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import br.com.draderex.hollywoodbillionaire.AppHost;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
  @Before
  public void requireAndInit() throws Exception {
    AppHost.startTestActivity();
    lua("analytics = require 'plugin.firebase_analytics' assert(analytics.init() == true)");
  }

  /**
   * Only messages under the stub's tag count. Comparing with a whole list therefore also proves
   * that require and init logged nothing under it.
   */
  private static List<String> logged() {
    return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
  }

  @Test
  public void logEventSendsNumbersAsDoublesStringsAndBooleansAsText() throws Exception {
    lua("analytics.logEvent('level_up', {level = 3, character = 'Ana', bonus = true})");
    // The Lua integer 3 arrives as 3.0 and true arrives as the quoted text "true". The expected
    // key order is the order in which the stub iterates the Bundle, not the order written in the
    // table.
    assertEquals(asList("logEvent level_up bonus=\"true\" level=3.0 character=\"Ana\""), logged());
  }

  @Test
  public void logEventWithoutTableSendsNoParams() throws Exception {
    lua("analytics.logEvent('app_open') analytics.logEvent('app_close', nil)");
    assertEquals(asList("logEvent app_open", "logEvent app_close"), logged());
  }

  @Test
  public void logEventWithNestedTableIsALuaErrorAndLogsNothing() throws Exception {
    lua("local ok, err = pcall(analytics.logEvent, 'bad', {nested = {}})"
        + " assert(not ok and err:find('Values must be boolean, string or number'))");
    assertEquals(asList(), logged());
  }

  @Test
  public void setUserPropertySetsAndNilClears() throws Exception {
    lua("analytics.setUserProperty('studio', 'Paramount') analytics.setUserProperty('studio', nil)");
    // A nil value reaches the stub as null, which it shows unquoted.
    assertEquals(asList("setUserProperty studio \"Paramount\"", "setUserProperty studio null"), logged());
  }

  @Test
  public void setUserIdSetsIt() throws Exception {
    lua("analytics.setUserId('player42')");
    assertEquals(asList("setUserId player42"), logged());
  }

  @Test
  public void getInstanceIdReturnsThisInstallationsId() throws Exception {
    lua("assert(analytics.getInstanceId() == '" + FirebaseInstanceId.getInstance().getId() + "')");
  }
}
