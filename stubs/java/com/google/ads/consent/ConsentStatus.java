// Stand-in for com.google.ads.consent.ConsentStatus of Google's Consent SDK (consent-library),
// which is not served here. The order is the SDK's, so ordinals match.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
