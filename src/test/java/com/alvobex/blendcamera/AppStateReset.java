package com.alvobex.blendcamera;

import com.alvobex.blendcamera.Settings.SettingsManager;

import java.lang.reflect.Field;
import java.util.Map;

import pattern.PatternManager;

/**
 * Robolectric keeps one class loader, and so the app's singletons, across tests, while each test
 * gets a fresh application and fresh preferences. This puts the singletons back to a first start:
 * no observers from earlier tests' views, PatternManager not yet started, and SettingsManager's
 * first-start defaults written into this test's preferences (its constructor writes them).
 */
public final class AppStateReset {
    private AppStateReset() {
    }

    public static void reset() throws Exception {
        // BillingManager, which SettingsManager creates, needs the device's key store.
        host.AndroidKeyStoreStub.install();
        Field observers = EventBus.class.getDeclaredField("observers");
        observers.setAccessible(true);
        ((Map<?, ?>) observers.get(EventBus.getInstance())).clear();

        PatternManager.getInstance().started = false;
        PatternManager.getInstance().currentPattern = null;

        new SettingsManager();
    }
}
