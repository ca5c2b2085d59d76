/*
 * Checks the screen shown after a photo is taken and saved: the preview, the saved file, the
 * finished save indicator and the button panel that rises into view, and what each share button
 * does when its app is present or missing. setUp reaches that screen as a user would, by granting
 * the camera and storage permissions, taking a photo, saving it and letting the main looper run
 * for a second. The tests address share buttons by index in shareButtons: 0 and 1 WeChat, 2 Weibo,
 * 3 Instagram, 4 Facebook, 5 Twitter, 6 the general chooser. The helpers click one button, check
 * the alert it raised or unpack the chooser intent it started.
 */
package com.alvobex.blendcamera.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.alvobex.blendcamera.AppStateReset;
import com.alvobex.blendcamera.MainActivity;
import com.alvobex.blendcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostEditLayoutTest {
    private MainActivity activity;
    private PostEditLayout postEdit;

    @Before
    public void takeAndSavePhoto() throws Exception {
        // FileProvider caches its roots per authority in a static map, which outlives the
        // per-test data folders of one Robolectric sandbox; a process on a device has one.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Reflection reaches the private static field; clearing it makes FileProvider read its
        // roots again for this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // On a device the public Pictures folder lies inside external storage; Robolectric keeps
        // them apart unless told.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        AppStateReset.reset();
        // Granted up front so taking and saving the photo are not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create, start and resume, so the activity is laid out before takePhoto.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.takePhoto(null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.saveEditedPhoto(null);
        // Advances the main looper clock by one second so delayed work posted by the save has run
        // before the tests read the layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        postEdit = activity.postEditLayout;
    }

    @Test
    public void savedPhotoShowsSnapshotTickAndShareButtons() {
        assertSame(activity.mainLayout, postEdit.getParent());
        // The layout has slid fully in at x 0, with a preview drawable and a real file at
        // savedPhotoPath.
        assertEquals(0f, postEdit.getX(), 0f);
        assertNotNull(((ImageView) postEdit.findViewById(R.id.post_edit_image_preview)).getDrawable());
        assertTrue(new File(postEdit.savedPhotoPath).isFile());
        // The progress bar is faded out and the saving-complete tick faded in.
        assertEquals(0f, postEdit.findViewById(R.id.post_edit_progress_bar).getAlpha(), 0f);
        assertEquals(1f, postEdit.findViewById(R.id.post_edit_saving_complete).getAlpha(), 0f);
        // The panel rose from below the bottom edge into the layout.
        LinearLayout panel = postEdit.findViewById(R.id.post_edit_buttons_panel);
        // The panel has a height and its bottom is at or above the layout's bottom edge.
        assertTrue(panel.getHeight() > 0);
        assertTrue(panel.getY() <= postEdit.getHeight() - panel.getHeight());
    }

    @Test
    public void weChatButtonsAlertWithoutWeChat() {
        // Both WeChat buttons, indices 0 and 1, show the no-WeChat alert when that app is not
        // installed.
        for (int i = 0; i < 2; i++) {
            clickShare(i);
            assertAlert(R.string.ShareServiceNoWeChatTitle);
        }
    }

    @Test
    public void instagramFacebookTwitterAlertWhenMissing() {
        int[] titles = {R.string.ShareServiceNoInstagramTitle, R.string.ShareServiceNoFacebookTitle,
                R.string.ShareServiceNoTwitterTitle};
        // Indices 3 to 5 in turn; each shows its own missing-app alert and starts no activity.
        for (int i = 0; i < 3; i++) {
            clickShare(3 + i);
            assertAlert(titles[i]);
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void moreStartsChooserWithProviderUriOfSavedPhoto() {
        // The general share button opens a chooser whose share intent names no package; the
        // content uri ends in the saved file's name.
        clickShare(6);
        Uri uri = sharedUri(null);
        assertEquals(new File(postEdit.savedPhotoPath).getName(), uri.getLastPathSegment());
    }

    @Test
    public void instagramSharesAFreshCopyThroughTheProvider() {
        // A launcher entry for the Instagram package makes that app look installed to the package
        // manager.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "com.instagram.android.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"), info);

        clickShare(3);
        Uri uri = sharedUri("com.instagram.android");
        // The uri's first segment is shared, and its last segment names a non-empty file in the
        // cache's shared folder.
        assertEquals("shared", uri.getPathSegments().get(0));
        File copy = new File(new File(activity.getCacheDir(), "shared"), uri.getLastPathSegment());
        assertTrue(copy.length() > 0);
    }

    @Test
    public void weiboHandsItsMessageToTheSdk() {
        clickShare(2);
        // No Weibo app here, so the SDK opens its web share page with the post text.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("service.weibo.com", intent.getData().getHost());
        // The title query parameter is the app name wrapped in # signs.
        assertEquals("#" + activity.getString(R.string.app_name) + "#", intent.getData().getQueryParameter("title"));
    }

    private void clickShare(int index) {
        // Clicks the button object directly and drains the main looper so any alert or started
        // activity is in place.
        postEdit.shareButtons.get(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the latest dialog is showing with the given title, then dismisses it; in a loop,
     * the next call fails unless a new dialog has appeared.
     */
    private void assertAlert(int titleId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(titleId), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
    }

    /**
     * Pops the next started activity and checks it is a chooser wrapping an ACTION_SEND intent for
     * targetPackage (null for no package). The wrapped intent must grant read permission on a
     * content uri of the app's provider authority, and that uri is returned.
     */
    private Uri sharedUri(String targetPackage) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(targetPackage, share.getPackage());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.alvobex.blendcamera.provider", uri.getAuthority());
        return uri;
    }
}
