/*
 * Creates banner AdView instances: an adaptive size is derived from a width in pixels, the unit id
 * is set, and a request is built that asks for non-personalized ads unless the stored consent
 * status is PERSONALIZED. The load itself is posted to the main thread, so the view is returned
 * before loading starts.
 */
package app.secure;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import prefs.Preferences;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import kotlin.jvm.internal.Intrinsics;

public final class AdViewFactory {
  public static final AdViewFactory INSTANCE;

  public final AdView createAdaptiveBanner(Context context, int widthInPixels, String unitId) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(unitId, "unitId");
    // The cast requires context to be an Activity; any other Context throws ClassCastException.
    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    // A width of 0 means the full display width; the pixel value is divided by density to get dp,
    // for example 1080 px at density 2.75 gives 392 dp after truncation.
    float widthPixels = (widthInPixels == 0) ? outMetrics.widthPixels : widthInPixels;
    float density = outMetrics.density;

    int adWidth = (int) (widthPixels / density);
    AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth);
    Intrinsics.checkNotNullExpressionValue(adSize, "getCurrentOrientationInl…rAdSize(context, adWidth)");
    return createBannerView(context, adSize, unitId);
  }

  public final AdView createBannerView(Context context, AdSize size, String unitId) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(size, "size");
    Intrinsics.checkNotNullParameter(unitId, "unitId");

    AdView adView = new AdView(context);
    adView.setAdSize(size);
    adView.setAdUnitId(unitId);

    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    // The stored int is compared with the enum ordinal, so the preference must hold ordinals; any
    // other value adds npa=1.
    if (Preferences.getInstance().getInt("ConsentStatus") !=
            ConsentStatus.PERSONALIZED.ordinal()) {
      Bundle extras = new Bundle();
      extras.putString("npa", "1");
      adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }
    AdRequest adRequest = adRequestBuilder.build();
    Intrinsics.checkNotNullExpressionValue(adRequest, "adRequestBuilder.build()");

    new Handler(Looper.getMainLooper()).post(() -> loadAdRequest(adView, adRequest));
    return adView;
  }

  public static final void loadAdRequest(AdView adView, AdRequest adRequest) {
    Intrinsics.checkNotNullParameter(adView, "$adView");
    Intrinsics.checkNotNullParameter(adRequest, "$adRequest");
    adView.loadAd(adRequest);
  }

  static {
    INSTANCE = new AdViewFactory();
  }
}
