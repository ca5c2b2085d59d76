/*
 * Checks that AdLoader.load builds a token from the format, the package name and the request's
 * network extras, and reports it to the listener. By default the callback runs on the calling
 * thread. After the google_ads_flags preference turns on background query info, the callback runs
 * on another thread, so that case waits on a latch.
 */
package app.ads.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import app.ads.AdFormatType;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

  /**
   * Records the token or the failure text, and the thread of the callback. It opens the latch
   * either way, so a failure cannot hang the wait.
   */
  static final class Recorder extends AdLoadListener {
    final CountDownLatch done = new CountDownLatch(1);
    String token;
    String thread;

    @Override
    public void onSuccess(AdLoader adLoader) {
      token = adLoader.getToken();
      thread = Thread.currentThread().getName();
      done.countDown();
    }

    @Override
    public void onFailure(String error) {
      token = "failed: " + error;
      done.countDown();
    }
  }

  private static String decode(String token) {
    return new String(Base64.decode(token, Base64.URL_SAFE), StandardCharsets.UTF_8);
  }

  @Test
  public void loadsTokenDirectlyAndThroughAdLoadTask() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Bundle extras = new Bundle();
    extras.putString("npa", "1");
    AdRequest request = new AdRequest.Builder()
        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

    Recorder direct = new Recorder();
    AdLoader.load(context, AdFormatType.BANNER, request, direct);
    // No wait is needed here, since the callback already ran inside load.
    assertEquals(Thread.currentThread().getName(), direct.thread);
    assertEquals("BANNER|" + context.getPackageName()
        + "|{com.google.ads.mediation.admob.AdMobAdapter={npa=1}}", decode(direct.token));

    // commit() writes synchronously, so the flag is in place before the next load call reads it.
    context.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE).edit()
        .putBoolean("gads:query_info:background_thread", true).commit();
    Recorder deferred = new Recorder();
    AdLoader.load(context, AdFormatType.REWARDED, null, deferred);
    // A bounded wait: if no callback comes, the assertion fails after five seconds instead of
    // blocking forever.
    assertTrue(deferred.done.await(5, TimeUnit.SECONDS));
    assertNotEquals(Thread.currentThread().getName(), deferred.thread);
    // A null request gives empty extras, which appear as {}.
    assertEquals("REWARDED|" + context.getPackageName() + "|{}", decode(deferred.token));
  }
}
