// Stand-in for a built-in flag set of Google Mobile Ads (play-services-ads, rs in the build the app
// was made from), which is not served here. k permits background loading of query tokens at all.
package com.google.android.gms.internal.ads;

public final class rs {
  public static final Flag<Boolean> k = new Flag<>("gads:query_info:background_allowed", true);

  private rs() {
  }
}
