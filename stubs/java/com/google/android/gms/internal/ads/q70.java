// Stand-in for the query-token loader of Google Mobile Ads (play-services-ads, q70 in the build the
// app was made from), which is not served here. There is no ad server: the token is built here
// from the ad format, the app's package and the request's data, Base64 (URL-safe) encoded.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import app.adclient.QueryTokenData;
import app.ads.AdFormatType;
import app.ads.load.AdLoadListener;
import app.ads.load.AdLoader;

import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

public final class q70 {
  private final Context context;
  private final AdFormatType adFormat;
  private final Bundle requestData;

  public q70(Context context, AdFormatType adFormat, Bundle requestData) {
    this.context = context;
    this.adFormat = adFormat;
    this.requestData = requestData;
  }

  public void b(AdLoadListener listener) {
    if (adFormat == null) {
      listener.onFailure("Invalid ad format.");
      return;
    }
    StringBuilder query = new StringBuilder(adFormat.name())
        .append('|').append(context.getPackageName()).append('|');
    append(query, requestData == null ? new Bundle() : requestData);
    String token = Base64.encodeToString(query.toString().getBytes(StandardCharsets.UTF_8),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    listener.onSuccess(new AdLoader(new QueryTokenData(token)));
  }

  /** Writes the bundle as {key=value, ...} with the keys sorted and nested bundles expanded. */
  private static void append(StringBuilder out, Bundle bundle) {
    out.append('{');
    String separator = "";
    for (String key : new TreeSet<>(bundle.keySet())) {
      Object value = bundle.get(key);
      out.append(separator).append(key).append('=');
      if (value instanceof Bundle) {
        append(out, (Bundle) value);
      } else {
        out.append(value);
      }
      separator = ", ";
    }
    out.append('}');
  }
}
