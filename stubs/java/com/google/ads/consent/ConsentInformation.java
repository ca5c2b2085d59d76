// Stand-in for com.google.ads.consent.ConsentInformation of Google's Consent SDK (consent-library),
// which is not served here. Like the SDK it keeps the user's consent in its own preferences file
// and answers an update request with it on the main thread; there is no consent server behind it,
// so a user who never chose stays UNKNOWN.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFERENCES_FILE = "mobileads_consent";
    private static final String CONSENT_STATUS_KEY = "consent_status";
    private static final String UNDER_AGE_KEY = "tag_for_under_age_of_consent";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /** The SDK keeps one instance; its state lives in the preferences file either way. */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        preferences.edit().putBoolean(UNDER_AGE_KEY, underAgeOfConsent).apply();
    }

    /** Answers after this call returns, as the SDK does once its request is back. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (publisherIds == null || publisherIds.length == 0) {
                listener.onFailedToUpdateConsentInfo("No publisher identifiers.");
                return;
            }
            ConsentStatus status = ConsentStatus.valueOf(
                    preferences.getString(CONSENT_STATUS_KEY, ConsentStatus.UNKNOWN.name()));
            listener.onConsentInfoUpdated(status);
        });
    }
}
