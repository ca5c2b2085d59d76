// Stand-in for the client flag set of Google Mobile Ads (play-services-ads, yq in the build the
// app was made from), which is not served here. c(Context) loads the flags stored in the app's
// "google_ads_flags" preferences; w9 allows loading query tokens on a background thread.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class yq {
  public static final Flag<Boolean> w9 = new Flag<>("gads:query_info:background_thread", false);

  private yq() {
  }

  public static void c(Context context) {
    Flag.load(context.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE).getAll());
  }
}
