// Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (play-services-ads), which
// is not served here. It keeps the global request configuration and completes initialisation
// through the listener; there is no ad server behind it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static InitializationStatus initializationStatus;

    private MobileAds() {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("Null passed to setRequestConfiguration.");
        }
        requestConfiguration = configuration;
    }

    /**
     * Like the SDK, the listener is told on the main thread once initialisation is done, after
     * this call has returned.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            initializationStatus = new InitializationStatus() {
            };
            if (listener != null) {
                listener.onInitializationComplete(initializationStatus);
            }
        });
    }

    /** Null until initialisation has completed. */
    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }
}
