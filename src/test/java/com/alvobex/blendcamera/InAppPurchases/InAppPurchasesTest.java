/*
 * Robolectric tests that drive the in-app purchase store through MainActivity and check what a
 * purchase result changes across the app. Each test resets app state, builds the activity, takes
 * the BillingManager singleton and records every purchase-result event from the EventBus in order.
 * Purchases are not made through Play. The tests call the manager's purchasesHandler directly with
 * a chosen response code and hand-built Purchase JSON, then advance the main looper so posted UI
 * work runs. Assertions then read the store rows, the settings switches, the ad banner, the stored
 * preferences and any dialog shown. The store is opened either through a gated settings switch the
 * user tries to flip or through showInAppPurchases.
 */
package com.alvobex.blendcamera.InAppPurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvobex.blendcamera.AppStateReset;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.MainActivity;
import com.alvobex.blendcamera.R;
import com.alvobex.blendcamera.Settings.SettingsManager;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
    /**
     * Product ids come from the enum, so the JSON built by purchase() names exactly the ids the
     * manager matches against.
     */
    private static final String SKU_1 = BillingManager.Product.TurnOffWatermark.getSku();
    private static final String SKU_2 = BillingManager.Product.SaveFullResolutionPhoto.getSku();

    private MainActivity activity;
    private BillingManager billing;
    /**
     * Filled by the observer registered in start(), in posting order, so results.get(0) is the
     * first handler call of a test; JUnit builds a new test instance per method, so it starts
     * empty each time.
     */
    private final List<BillingManager.IAPPurchaseResult> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Runs before buildActivity so the activity is created after the reset rather than on top
        // of state left by an earlier test.
        AppStateReset.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets startup work posted by the activity run before the singleton is read and the
        // observer is added.
        idle(500);
        // The same call with null later builds a fresh manager once instance is cleared, so no
        // argument is needed here.
        billing = BillingManager.Companion.getInstance(null);
        // Both casts run inside the bus dispatch; an event on this name with another payload type
        // would throw ClassCastException there.
        EventBus.getInstance().addObserver("N_ON_IAP_PURCHASE_RESULT",
                (o, arg) -> results.add((BillingManager.IAPPurchaseResult) ((EventBus.Event) arg).payload));
    }

    /**
     * Advances the Robolectric main looper clock by millis and runs every task due within that
     * window, delayed posts included; later tasks stay queued.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls at most 100 times with 100 ms of looper time between checks, so up to 10 s; e.g. a
     * condition that turns true after the third step exits at i = 3 after 300 ms. The last check
     * is returned, so a condition that never holds yields false and the caller's assertTrue fails
     * with its message.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) idle(100);
        return condition.getAsBoolean();
    }

    /**
     * Only the response code is set; that is all the handler is given to tell success from cancel
     * or error.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** A purchase as Play would report it; purchaseState 4 is pending, anything else purchased. */
    private static Purchase purchase(int state, String... skus) throws Exception {
        // The ids are joined into the JSON array, e.g. purchase(0, A, B) gives
        // "productIds":["A","B"]; the Purchase constructor parses this JSON and throws
        // JSONException on malformed text, hence throws Exception.
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.alvobex.blendcamera\","
                + "\"productIds\":[\"" + String.join("\",\"", skus) + "\"],\"purchaseTime\":1,"
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"token\",\"acknowledged\":false}";
        return new Purchase(json, "signature");
    }

    /** Opens the store the way a user does: the gated switch in the settings drawer is refused. */
    private InAppPurchasesLayout openStoreFromWatermarkSwitch() {
        // Each assertion in this helper is a precondition for the tests that call it: the
        // watermark switch starts checked, turning it off is refused and the store gets a parent.
        activity.showSettings(null);
        idle(500);
        SwitchMaterial watermark = activity.findViewById(R.id.settings_switch_watermark);
        assertTrue(watermark.isChecked());
        watermark.setChecked(false);
        assertTrue("refused without the purchase", watermark.isChecked());
        idle(500);
        assertNotNull(activity.inAppPurchasesLayout.getParent());
        return activity.inAppPurchasesLayout;
    }

    private static TextView price(InAppPurchasesLayout store, BillingManager.Product product) {
        // Relies on item_list holding one row per product in Product ordinal order, with the
        // restore row after them, so a product's row index equals its ordinal.
        ViewGroup row = (ViewGroup) ((ViewGroup) store.findViewById(R.id.item_list)).getChildAt(product.ordinal());
        return row.findViewById(R.id.price_text);
    }

    @Test
    public void storeOpensFromRefusedSwitchAndClosesByButtonAndBack() {
        InAppPurchasesLayout store = openStoreFromWatermarkSwitch();
        ViewGroup list = store.findViewById(R.id.item_list);
        // One row per product plus the restore row, which the check after the loop expects as the
        // last child.
        assertEquals(BillingManager.Product.values().length + 1, list.getChildCount());
        for (BillingManager.Product product : BillingManager.Product.values()) {
            View row = list.getChildAt(product.ordinal());
            assertEquals(billing.getTitle(product), ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(billing.getDescription(product), ((TextView) row.findViewById(R.id.description)).getText().toString());
            // No Play billing service here: no price arrives and the spinner stays.
            assertEquals(View.VISIBLE, row.findViewById(R.id.price_loading).getVisibility());
        }
        assertEquals(activity.getString(R.string.IAPRestore),
                ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());

        store.findViewById(R.id.store_cancel).performClick();
        // One second of looper time lets the posted removal finish before parent and back stack
        // are checked.
        idle(1000);
        assertNull(store.getParent());
        assertFalse(activity.backStack.contains(store));

        // The second gated switch opens it again; back closes it.
        SwitchMaterial fullResolution = activity.findViewById(R.id.settings_switch_full_resolution);
        // Turning full resolution on is refused as well, so the switch snaps back to off and the
        // store is attached again.
        fullResolution.setChecked(true);
        assertFalse(fullResolution.isChecked());
        idle(500);
        assertNotNull(store.getParent());
        activity.onBackPressed();
        idle(1000);
        assertNull(store.getParent());
    }

    @Test
    public void purchaseGrantsProductsAndStateSurvivesNewBillingManager() throws Exception {
        InAppPurchasesLayout store = openStoreFromWatermarkSwitch();
        assertNotNull("ad shown before", activity.settingsLayout.adView);

        // State 0 is purchased, and one purchase carries both ids, so a single handler call must
        // grant both products.
        billing.purchasesHandler.invoke(result(BillingResponseCode.OK),
                Collections.singletonList(purchase(0, SKU_1, SKU_2)));
        idle(100);

        String purchased = activity.getString(R.string.IAPPurchased);
        assertEquals(purchased, price(store, BillingManager.Product.TurnOffWatermark).getText().toString());
        assertEquals(purchased, price(store, BillingManager.Product.SaveFullResolutionPhoto).getText().toString());
        ViewGroup snackbarContainer = store.findViewById(R.id.snackbarContainer);
        // The snackbar text appears through posted work, so it is polled rather than read at once.
        assertTrue("snackbar shown", waitFor(() -> {
            TextView text = snackbarContainer.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && text.getText().toString().equals(activity.getString(R.string.IAPPurchaseSucceeded));
        }));
        // The grant reaches both the drawer switches and SettingsManager: watermark off, full
        // resolution on.
        assertFalse(((SwitchMaterial) activity.findViewById(R.id.settings_switch_watermark)).isChecked());
        assertTrue(((SwitchMaterial) activity.findViewById(R.id.settings_switch_full_resolution)).isChecked());
        assertFalse(SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchWatermark));
        assertTrue(SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto));
        assertNull("ads removed", activity.settingsLayout.adView);

        // Stored encrypted, and read back by a rebuilt singleton through the key store.
        String stored = Preferences.getInstance().getString("IAPStatus");
        assertNotNull(Preferences.getInstance().getString("IVString"));
        // ISO-8859-1 maps each byte to one character, so any decoded byte sequence becomes a
        // string; the check shows the stored value does not hold the id as plain text.
        assertFalse(new String(Base64.decode(stored, Base64.DEFAULT), "ISO-8859-1").contains(SKU_1));
        // Clearing the static instance makes getInstance build a new manager, which can only know
        // the purchases by reading them back from preferences.
        BillingManager.instance = null;
        BillingManager rebuilt = BillingManager.Companion.getInstance(null);
        assertNotSame(billing, rebuilt);
        assertTrue(rebuilt.isPurchased(BillingManager.Product.TurnOffWatermark));
        assertTrue(rebuilt.isPurchased(BillingManager.Product.SaveFullResolutionPhoto));
        assertFalse(rebuilt.isEnabled(BillingManager.Product.TurnOffWatermark));
    }

    @Test
    public void pendingPurchaseShowsProcessingDialogAndGrantsNothing() throws Exception {
        InAppPurchasesLayout store = openStoreFromWatermarkSwitch();

        // State 4 marks the purchase as pending.
        billing.purchasesHandler.invoke(result(BillingResponseCode.OK),
                Collections.singletonList(purchase(4, SKU_1)));
        idle(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.IAPPurchaseProcessingMessage),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A pending purchase still posts one result event, with state Pending.
        assertEquals(BillingManager.IAPPurchaseState.Pending, results.get(0).getState());
        assertFalse(billing.isPurchased(BillingManager.Product.TurnOffWatermark));
        assertFalse(activity.getString(R.string.IAPPurchased)
                .equals(price(store, BillingManager.Product.TurnOffWatermark).getText().toString()));
        // Nothing is written to preferences while the purchase is pending.
        assertNull(Preferences.getInstance().getString("IAPStatus"));
    }

    @Test
    public void cancelledOrFailedResultGrantsNothingEvenWithAPurchase() throws Exception {
        // Opens the store directly, without the refused-switch path.
        activity.showInAppPurchases();
        idle(500);
        List<Purchase> purchases = Collections.singletonList(purchase(0, SKU_1, SKU_2));

        // Each call posts one result, in call order; the purchase list is ignored for both codes.
        billing.purchasesHandler.invoke(result(BillingResponseCode.USER_CANCELED), purchases);
        billing.purchasesHandler.invoke(result(BillingResponseCode.ERROR), purchases);
        idle(100);

        assertEquals(2, results.size());
        assertEquals(BillingManager.IAPPurchaseState.Cancelled, results.get(0).getState());
        assertEquals(BillingManager.IAPPurchaseState.Error, results.get(1).getState());
        assertFalse(billing.isPurchased(BillingManager.Product.TurnOffWatermark));
        assertFalse(billing.isPurchased(BillingManager.Product.SaveFullResolutionPhoto));
        // The watermark setting keeps its on state.
        assertTrue(SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchWatermark));
    }

    @Test
    public void restoreRowQueriesPurchasesThroughTheBillingClient() {
        activity.showInAppPurchases();
        idle(500);
        ViewGroup list = activity.inAppPurchasesLayout.findViewById(R.id.item_list);

        // The last row of the list is the restore row.
        list.getChildAt(list.getChildCount() - 1).performClick();
        idle(100);

        // queryPurchasesAsync answers through the handler; with no Play service it is a failure.
        assertEquals(1, results.size());
        assertEquals(BillingManager.IAPPurchaseState.Error, results.get(0).getState());
        assertFalse(billing.isPurchased(BillingManager.Product.TurnOffWatermark));
    }
}
