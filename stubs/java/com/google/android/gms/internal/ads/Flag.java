// Stand-in for the internal flag type of Google Mobile Ads (play-services-ads), which is not served
// here: a named setting with a built-in default, overridden by the flags that yq.c loads from the
// app's "google_ads_flags" preferences.
package com.google.android.gms.internal.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Flag<T> {
  private static final Map<String, Object> loaded = new ConcurrentHashMap<>();

  public final String key;
  public final T defaultValue;

  public Flag(String key, T defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  static void load(Map<String, ?> stored) {
    loaded.clear();
    loaded.putAll(stored);
  }

  /** The loaded value when one of the default's type is stored under the key, else the default. */
  @SuppressWarnings("unchecked")
  public T e() {
    Object value = loaded.get(key);
    return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
  }
}
