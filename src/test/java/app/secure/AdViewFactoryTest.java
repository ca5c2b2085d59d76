/*
 * For each consent status, stores it in Preferences, creates a banner, runs the main looper so the
 * deferred request is loaded, and collects that request's AdMob extras. Unknown and
 * non-personalised consent must carry npa=1; personalised consent must carry no AdMob extras
 * bundle.
 */
package app.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AdViewFactoryTest {

    @Test
    public void onlyPersonalizedConsentLoadsWithoutTheNpaFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Indexed by ordinal, so each status's extras can be checked after the loop.
        Bundle[] extras = new Bundle[ConsentStatus.values().length];
        for (ConsentStatus status : ConsentStatus.values()) {
            // Written before createBannerView, since the stored status is what the test expects to
            // decide the extras.
            Preferences.getInstance().putInt("ConsentStatus", status.ordinal());
            AdView banner = AdViewFactory.INSTANCE.createBannerView(activity, AdSize.BANNER, "unit");
            // The request is loaded on the next main-loop turn, not inside createBannerView.
            assertNull(banner.getAdRequest());
            shadowOf(Looper.getMainLooper()).idle();
            extras[status.ordinal()] = banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        }
        assertEquals("1", extras[ConsentStatus.UNKNOWN.ordinal()].getString("npa"));
        assertEquals("1", extras[ConsentStatus.NON_PERSONALIZED.ordinal()].getString("npa"));
        assertNull(extras[ConsentStatus.PERSONALIZED.ordinal()]);
    }
}
