/*
 * Checks that AppIdResolver.getAppId returns the app's google_app_id string when the third
 * argument is "", and null when it is "android".
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIdResolverTest {

  @Test
  public void resolvesTheAppsGoogleAppIdAndNullWhereThereIsNone() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals(context.getString(com.alvobex.blendcamera.R.string.google_app_id),
        AppIdResolver.getAppId(context, null, ""));
    assertNull(AppIdResolver.getAppId(context, null, "android"));
  }
}
