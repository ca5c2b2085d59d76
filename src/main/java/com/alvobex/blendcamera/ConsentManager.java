package com.alvobex.blendcamera;

import android.app.Activity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import prefs.Preferences;

/**
 * Asks the consent SDK for the user's ad consent and keeps its ordinal as int "ConsentStatus" in
 * Preferences, where AdViewFactory reads it to choose personalised or non-personalised requests.
 */
public class ConsentManager {

    public interface ConsentCallback {
        void onConsentStatus(ConsentStatus status);
    }

    /**
     * underAgeOfConsent is passed to the SDK as its under-age tag. The callback runs on the UI
     * thread once the status is stored; a failed request stores and reports UNKNOWN, so ads are
     * then requested as non-personalised.
     */
    public static void requestConsent(final Activity activity, boolean underAgeOfConsent, final ConsentCallback callback) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        consentInformation.setTagForUnderAgeOfConsent(underAgeOfConsent);

        String[] publisherIds = {activity.getResources().getString(R.string.admobPublisherID)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                onStatus(activity, consentStatus, callback);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                onStatus(activity, ConsentStatus.UNKNOWN, callback);
            }
        });
    }

    private static void onStatus(Activity activity, final ConsentStatus status, final ConsentCallback callback) {
        Preferences.getInstance().putInt("ConsentStatus", status.ordinal());
        activity.runOnUiThread(() -> callback.onConsentStatus(status));
    }
}
