// Stand-in for com.google.ads.mediation.admob.AdMobAdapter of Google Mobile Ads
// (play-services-ads), which is not served here. Its class is only the key under which a request
// carries AdMob's own extras (e.g. npa=1 for non-personalised ads).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
