/*
 * Launches MainActivity after resetting app state and granting the camera permission, then checks
 * the ad setup. That means a child-directed request configuration, initialised ads, consent stored
 * as UNKNOWN, and one non-personalised banner in each of the three ad containers. A second test
 * marks the full-resolution product as bought and posts a successful purchase event. Every
 * container must then be empty and the post-edit layout must hold no ad view.
 */
package com.alvobex.blendcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alvobex.blendcamera.InAppPurchases.BillingManager;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AdsAndConsentTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Runs first, so state kept in static singletons from earlier tests in the same process
        // does not leak into this launch.
        AppStateReset.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs posted work, such as banner requests loaded on a later main-loop turn,
        // before any test looks at the banners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchConfiguresAdsStoresConsentAndAddsBanners() {
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertNotNull(MobileAds.getInitializationStatus());
        assertTrue(Preferences.getInstance().contains("ConsentStatus"));
        assertEquals(ConsentStatus.UNKNOWN.ordinal(), Preferences.getInstance().getInt("ConsentStatus"));

        for (View container : adContainers()) {
            FrameLayout frame = (FrameLayout) container;
            assertEquals(1, frame.getChildCount());
            AdView banner = (AdView) frame.getChildAt(0);
            // Loaded as a non-personalised request, since the consent is not PERSONALIZED.
            assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(
                    com.google.ads.mediation.admob.AdMobAdapter.class).getString("npa"));
        }
    }

    @Test
    public void buyingFullResolutionRemovesEveryBanner() {
        BillingManager.Product product = BillingManager.Product.SaveFullResolutionPhoto;
        // The product is marked purchased before the event is posted, so whatever handles the
        // event finds it owned.
        BillingManager.Companion.getInstance(null).setProductPurchased(product, true);
        EventBus.getInstance().postEvent("N_ON_IAP_PURCHASE_RESULT", new BillingManager.IAPPurchaseResult(
                BillingManager.IAPPurchaseState.Succeeded, Collections.singletonList(product.getSku())));
        // Idle so that work posted in response to the event has run before the containers are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        for (View container : adContainers()) {
            assertEquals(0, ((FrameLayout) container).getChildCount());
        }
        assertEquals(null, activity.postEditLayout.adView);
    }

    /**
     * The three ad containers, one per screen layout; both tests walk all of them.
     */
    private View[] adContainers() {
        return new View[] {
                activity.settingsLayout.findViewById(R.id.settings_ad_container),
                activity.patternLayout.findViewById(R.id.pattern_ad_container),
                activity.postEditLayout.findViewById(R.id.post_edit_ad_container)};
    }
}
