/*
 * Starts an ad load either inline or on the me0.b executor, depending on rs.k.e() and the
 * ClientFlags value for yq.w9; an AdLoader instance only forwards token requests to its
 * QueryTokenData.
 */
package app.ads.load;

import android.content.Context;

import app.adclient.ClientFlags;
import app.adclient.QueryTokenData;
import app.ads.AdFormatType;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.me0;
import com.google.android.gms.internal.ads.q70;
import com.google.android.gms.internal.ads.rs;
import com.google.android.gms.internal.ads.yq;

public class AdLoader {
  public final QueryTokenData tokenSource;

  public AdLoader(QueryTokenData tokenSource) {
    this.tokenSource = tokenSource;
  }

  public String getToken() {
    return tokenSource.getToken();
  }

  public static void load(Context context, AdFormatType adFormat,
      AdRequest request, AdLoadListener listener) {
    yq.c(context);
    // Both conditions must hold to go asynchronous; otherwise the load runs on the caller's thread
    // and b(listener) is called before load returns.
    if (rs.k.e()) {
      if ((Boolean) ClientFlags.get().getValue(yq.w9)) {
        me0.b.execute(new AdLoadTask(context, adFormat, request, listener));
        return;
      }
    }
    // A null request passes null to q70 instead of calling zza() on it.
    new q70(context, adFormat, request == null ? null : request.zza()).b(listener);
  }
}
