/*
 * Exercises plugin.firebase_remote_config against the Remote Config stub. Fetch outcomes reach a
 * Lua listener as booleans, fetched values stay hidden until activateFetched, and failed or
 * throttled fetches report false.
 */
package plugin.firebase_remote_config;

import static br.com.draderex.hollywoodbillionaire.AppHost.lua;

import br.com.draderex.hollywoodbillionaire.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
  @Before
  public void requireAndInit() throws Exception {
    AppHost.startTestActivity();
    // init gives false before any fetch. The listener appends each fetch's success flag to results
    // in call order.
    lua("config = require 'plugin.firebase_remote_config' assert(config.init() == false)"
        + " results = {} function listener(success) table.insert(results, success) end");
  }

  @Test
  public void fetchedValuesAreReadAfterActivation() throws Exception {
    lua("config.fetch(listener)");
    // activateFetched succeeds once, then gives false because the fetched values were handed over.
    // A missing key gives nil for strings, numbers and booleans.
    lua("assert(results[1] == true and config.init() == true and config.getString('welcome_message') == nil)"
        + " assert(config.activateFetched() == true and config.activateFetched() == false)"
        + " assert(config.getString('welcome_message') == 'Welcome to Hollywood Billionaire')"
        + " assert(config.getNumber('starting_cash') == 1500.5 and config.getBoolean('double_rewards') == true)"
        + " assert(config.getString('missing') == nil and config.getNumber('missing') == nil)"
        + " assert(config.getBoolean('missing') == nil)");
  }

  @Test
  public void failedFetchGivesFalse() throws Exception {
    System.setProperty("remote_config", "missing.properties");
    try {
      // Clearing the property right after lua is enough, because lua runs the main looper, so the
      // fetch has already read the file by then.
      lua("config.fetch(listener)");
    } finally {
      System.clearProperty("remote_config");
    }
    lua("assert(results[1] == false and config.init() == false and config.activateFetched() == false)");
  }

  @Test
  public void sixthFetchWithinAnHourIsThrottled() throws Exception {
    // The count of fetches starts at zero because each test's application gets a new Remote Config
    // instance. The first five fetches are recorded and the sixth is refused.
    lua("for i = 1, 6 do config.fetch(listener) end");
    lua("assert(#results == 6 and results[5] == true and results[6] == false and config.init() == true)");
  }

  @Test
  public void developerModeIsNeverThrottled() throws Exception {
    lua("config.setDeveloperMode() for i = 1, 6 do config.fetch(listener) end");
    lua("assert(#results == 6 and results[6] == true)");
  }

  @Test
  public void fetchWithoutListenerCallsNothing() throws Exception {
    lua("config.fetch() config.fetch(listener)");
    lua("assert(#results == 1 and results[1] == true)");
  }
}
