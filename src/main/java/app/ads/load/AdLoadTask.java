/*
 * Carries the arguments of an ad load so it can run later on another thread; run repeats the
 * direct path of AdLoader.load, building a q70 and handing the listener to its b method.
 */
package app.ads.load;

import android.content.Context;

import app.ads.AdFormatType;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.q70;

public final class AdLoadTask implements Runnable {
  public final Context context;
  public final AdFormatType adFormat;
  public final AdRequest request;
  public final AdLoadListener listener;

  public AdLoadTask(Context context, AdFormatType adFormat, AdRequest request,
      AdLoadListener listener) {
    this.context = context;
    this.adFormat = adFormat;
    this.request = request;
    this.listener = listener;
  }

  @Override
  public final void run() {
    new q70(context, adFormat, request == null ? null : request.zza()).b(listener);
  }
}
