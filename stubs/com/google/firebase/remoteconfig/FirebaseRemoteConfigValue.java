// Stand-in for a Firebase Remote Config value (see FirebaseRemoteConfig).
package com.google.firebase.remoteconfig;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * asDouble gives 0 for static-source values; asBoolean takes only the listed words, in any case,
 * else throws.
 */
public class FirebaseRemoteConfigValue {
  private static final List<String> TRUE = Arrays.asList("1", "true", "t", "yes", "y", "on");
  private static final List<String> FALSE = Arrays.asList("0", "false", "f", "no", "n", "off", "");
  private final String value;
  private final int source;

  FirebaseRemoteConfigValue(String value, int source) {
    this.value = value;
    this.source = source;
  }

  public int getSource() {
    return source;
  }

  public String asString() {
    return value;
  }

  public double asDouble() {
    return source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC ? 0 : Double.parseDouble(value);
  }

  public boolean asBoolean() {
    String lower = value.toLowerCase(Locale.ROOT);
    if (TRUE.contains(lower)) {
      return true;
    }
    if (FALSE.contains(lower)) {
      return false;
    }
    throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
  }
}
