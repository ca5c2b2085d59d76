// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of Google Mobile Ads
// (play-services-ads), which is not served here: what MobileAds.initialize hands its listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
