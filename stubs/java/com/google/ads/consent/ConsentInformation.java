// Stand-in for com.google.ads.consent.ConsentInformation of Google's Consent SDK (consent-library),
// which is not served here. There is no consent server behind it: an update request is answered on
// the main thread, after the call returns, with UNKNOWN (the user has not chosen), or fails when no
// publisher id is given.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private boolean tagForUnderAgeOfConsent;

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        tagForUnderAgeOfConsent = underAgeOfConsent;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (publisherIds == null || publisherIds.length == 0) {
                listener.onFailedToUpdateConsentInfo("No publisher identifiers.");
                return;
            }
            listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
        });
    }
}
