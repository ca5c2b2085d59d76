/*
 * Holds the app's on/off settings behind one process-wide instance. Plain switches are stored in
 * Preferences as the ints 1 or 0, while the watermark and full-resolution switches are delegated
 * to BillingManager products. Keys map to storage names through switchNames by enum ordinal, and
 * to products through purchaseStates. Every change made through set is posted on the EventBus as
 * N_ON_SETTINGS_CHANGED. set itself never consults canSetStatus; the purchase check lives only
 * there.
 */
package com.alvobex.blendcamera.Settings;

import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.InAppPurchases.BillingManager;
import prefs.Preferences;

import java.util.HashMap;

public class SettingsManager {
    /**
     * Indexed by SettingKey.ordinal(), so entry order must match the enum's declaration order;
     * adding an element to one without the other shifts every later lookup. Only the plain-switch
     * entries are used as Preferences keys in this class.
     */
    public static final String[] switchNames = {
            "SettingsSwitchGrid",
            "SettingsSwitchSaveEveryFrame",
            "SettingsSwitchShakeToDiscard",
            "SettingsSwitchRandomPattern",
            "SettingsSwitchRemoveWatermark",
            "SettingsSwitchSaveFullResolutionPhoto"
    };

    public enum SettingKey {
        SettingsSwitchGrid,
        SettingsSwitchSaveEveryFrame,
        SettingsSwitchShakeToDiscard,
        SettingsSwitchRandomPattern,
        SettingsSwitchWatermark,
        SettingsSwitchSaveFullResolutionPhoto;

        public static SettingKey[] getAllKeys() {
            return new SettingKey[] {
                    SettingsSwitchGrid,
                    SettingsSwitchSaveEveryFrame,
                    SettingsSwitchShakeToDiscard,
                    SettingsSwitchRandomPattern,
                    SettingsSwitchWatermark,
                    SettingsSwitchSaveFullResolutionPhoto
            };
        }
    }

    public enum SettingSetStatus {
        SettingsSwitchCanSetStatusOK,
        SettingsSwitchCanSetStatusNotPurchased,
        SettingsSwitchCanSetStatusHardwareLimit;

        public static SettingSetStatus[] getAllStatuses() {
            return new SettingSetStatus[] {
                    SettingsSwitchCanSetStatusOK,
                    SettingsSwitchCanSetStatusNotPurchased,
                    SettingsSwitchCanSetStatusHardwareLimit
            };
        }
    }

    /**
     * Payload posted with N_ON_SETTINGS_CHANGED. For purchase-backed keys, value is the boolean
     * BillingManager returns, not the requested one.
     */
    static public class SettingChangedEvent {
        public SettingKey key;
        public boolean value;

        public SettingChangedEvent(SettingKey key, boolean value) {
            this.key = key;
            this.value = value;
        }
    }

    public final BillingManager purchases;
    /**
     * Filled in the constructor for the watermark and full-resolution keys only. A lookup miss
     * makes isOn return false and set do nothing.
     */
    public final HashMap<SettingKey, BillingManager.Product> purchaseStates;

    public SettingsManager() {
        purchases = BillingManager.Companion.getInstance(null);
        purchaseStates = new HashMap<>();

        // First-run defaults: the grid key's presence stands for all three switches, so they are
        // written only when it is missing. These calls take the Preferences branch of set, so they
        // do not need purchaseStates, which is filled afterwards. Each call still posts a change
        // event.
        if (!Preferences.getInstance().contains(switchNames[SettingKey.SettingsSwitchGrid.ordinal()])) {
            set(SettingKey.SettingsSwitchGrid, false);
            set(SettingKey.SettingsSwitchSaveEveryFrame, false);
            set(SettingKey.SettingsSwitchShakeToDiscard, true);
        }

        purchaseStates.put(SettingKey.SettingsSwitchWatermark, BillingManager.Product.TurnOffWatermark);
        purchaseStates.put(SettingKey.SettingsSwitchSaveFullResolutionPhoto, BillingManager.Product.SaveFullResolutionPhoto);
    }
    /**
     * Created eagerly when the class loads, which runs the constructor, its default writes and
     * their events at that moment.
     */
    static public final SettingsManager instance = new SettingsManager();
    static public SettingsManager getInstance() {
        return instance;
    }

    /**
     * Only two requests are refused, and only without the matching purchase: turning the watermark
     * off and turning full resolution on. For example, (SettingsSwitchWatermark, false) with no
     * purchase gives NotPurchased, while (SettingsSwitchWatermark, true) gives OK. Every other key
     * gets OK.
     */
    public SettingSetStatus canSetStatus(SettingKey key, boolean value) {
        if (key == SettingKey.SettingsSwitchWatermark || key == SettingKey.SettingsSwitchSaveFullResolutionPhoto) {
            BillingManager.Product purchaseId = purchaseStates.get(key);
            if (!(purchaseId != null && purchases.isPurchased(purchaseId))) {
                // does not have such purchase
                if ((key == SettingKey.SettingsSwitchWatermark && !value) ||
                        (key == SettingKey.SettingsSwitchSaveFullResolutionPhoto && value)) {
                    return SettingSetStatus.SettingsSwitchCanSetStatusNotPurchased;
                }
            }
        }
        return SettingSetStatus.SettingsSwitchCanSetStatusOK;
    }

    /**
     * Purchase-backed keys read isEnabled from billing. All other keys are on only when the
     * stored int is exactly 1.
     */
    public boolean isOn(SettingKey key) {
        boolean isOn = false;
        if (key == SettingKey.SettingsSwitchWatermark || key == SettingKey.SettingsSwitchSaveFullResolutionPhoto) {
            BillingManager purchases = BillingManager.Companion.getInstance(null);
            BillingManager.Product purchaseId = purchaseStates.get(key);
            if (purchaseId != null) {
                isOn = purchases.isEnabled(purchaseId);
            }
        } else {
            isOn = (Preferences.getInstance().getInt(switchNames[key.ordinal()]) == 1);
        }
        return isOn;
    }

    public void set(SettingKey key, boolean value) {
        if (key == SettingKey.SettingsSwitchWatermark || key == SettingKey.SettingsSwitchSaveFullResolutionPhoto) {
            BillingManager.Product purchaseId = purchaseStates.get(key);
            if (purchaseId != null) {
                // The event reports the boolean that setEnabled returns, so listeners get
                // BillingManager's resulting state rather than the requested value.
                boolean isOn = purchases.setEnabled(purchaseId, value);

                // fire event to let others body know the change.
                SettingChangedEvent event = new SettingChangedEvent(key, isOn);
                EventBus.getInstance().postEvent("N_ON_SETTINGS_CHANGED", event);
            }
        }
        else {
            Preferences.getInstance().putInt(switchNames[key.ordinal()], value ? 1 : 0);
            // fire event to let others body know the change.
            SettingChangedEvent event = new SettingChangedEvent(key, value);
            EventBus.getInstance().postEvent("N_ON_SETTINGS_CHANGED", event);
        }
    }
}
