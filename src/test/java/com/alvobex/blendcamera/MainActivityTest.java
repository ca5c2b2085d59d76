/*
 * Robolectric tests of MainActivity covering startup controls and overlays, the camera permission
 * flow, settings restored on first layout, the back stack, shake-to-discard, event bus
 * registration across activity instances, bar button art and intro overlays. setUp resets app
 * state and registers a host accelerometer before any activity is built, so the shake listener has
 * a sensor to attach to. The public static helpers launch, idle, tap and findByClass are shared
 * with other test classes. Reflection reads private framework and EventBus fields to list
 * android:onClick handler names and registered observers.
 */
package com.alvobex.blendcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvobex.blendcamera.UI.ButtonGradient;
import com.alvobex.blendcamera.UI.ButtonLuminance;
import com.alvobex.blendcamera.UI.ButtonPhotoRatio;
import com.alvobex.blendcamera.UI.EditActionBar;
import com.alvobex.blendcamera.UI.FilterIndicator;
import com.alvobex.blendcamera.UI.FocusIndicator;
import com.alvobex.blendcamera.UI.GridAlignment;
import com.alvobex.blendcamera.UI.IntroLayout;
import com.alvobex.blendcamera.UI.PhotoRatioCover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import pattern.PatternManager;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used both to grant the permission and to compare with what the activity requested.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Before
    public void setUp() throws Exception {
        AppStateReset.reset();
        // The host's accelerometer, which the shake listener registers for.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * The grant has to happen before the activity is built, because the permission is checked at
     * startup; with false the activity asks for it, as the permission test expects.
     */
    public static MainActivity launch(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Two seconds of main-looper time, enough for the delayed startup and transition work
        // these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * DOWN and UP go straight to the view at the same point 10 ms apart, with no meta state;
     * idling afterwards runs any work the touch posted.
     */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the exact class, so for any View the
        // lookup goes to View.class, where mListenerInfo lives; other objects use their own
        // runtime class, and a field inherited from a superclass would throw NoSuchFieldException.
        Field f = (o instanceof View ? View.class : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The android:onClick handler names bound in a view tree. */
    private static void collectHandlers(View view, Set<String> names) throws Exception {
        // mListenerInfo stays null on a view that never had a listener set, so such views are
        // skipped.
        Object info = field(view, "mListenerInfo");
        Object listener = info == null ? null : field(info, "mOnClickListener");
        // Only the framework wrapper created for XML android:onClick has a class name ending in
        // DeclaredOnClickListener; listeners set in code are ignored.
        if (listener != null && listener.getClass().getName().endsWith("DeclaredOnClickListener")) {
            names.add((String) field(listener, "mMethodName"));
        }
        // The instanceof test in the loop condition stops leaf views at once; groups are walked
        // depth-first, each child fully before the next.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectHandlers(((ViewGroup) view).getChildAt(i), names);
        }
    }

    private static void shake(MainActivity activity, long millis) {
        // One reading of 40 on x plus gravity on z; the timestamp is in nanoseconds, e.g. 9000 ms
        // becomes 9,000,000,000 ns, so the gaps between calls set how the detector groups
        // readings.
        shadowOf(activity.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(activity.accelerometer)
                .setValues(new float[] {40f, 0f, 9.8f})
                .setTimestamp(millis * 1000000L)
                .build());
        idle();
    }

    @Test
    public void launchShowsMainScreenControlsAndOverlays() throws Exception {
        MainActivity activity = launch(false);

        // The renderer exists even when launched without the camera permission.
        assertNotNull(activity.cameraPreview.getRenderer());
        // The overlays are inflated, not yet shown.
        assertNull(activity.settingsLayout.getParent());
        assertNull(activity.postEditLayout.getParent());
        assertFalse(PatternManager.getInstance().getPatterns().isEmpty());
        // Consent answered, an unpaid user gets the drawer's banner.
        assertEquals(1, ((ViewGroup) activity.settingsLayout.findViewById(R.id.settings_ad_container)).getChildCount());

        Set<String> handlers = new HashSet<>();
        collectHandlers(activity.mainLayout, handlers);
        // The set must match exactly, so adding, removing or renaming an android:onClick in the
        // main layout fails this test.
        assertEquals(new HashSet<>(Arrays.asList("changeRatio", "flipHorizontal", "flipVertical",
                "loadPattern", "loadPhoto", "multiBlendPhoto", "takePhoto",
                "selectLuminanceTransparencyMode", "selectGradientMode", "showSettings", "switchCamera",
                "backToPreview", "returnToShootMode", "saveEditedPhoto")), handlers);
    }

    @Test
    public void cameraPermissionAskedAtStartDenialAlertsAndGrantOpensCamera() {
        MainActivity activity = launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 with only the camera permission.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));

        // The result is delivered directly: denial shows the alert and opens no camera.
        activity.onRequestPermissionsResult(1, CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.PermissionNoCameraTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(activity.cameraPreview.getRenderer().camera);

        // Granted in the shadow application as well, so the application's permission state matches
        // the result passed in.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(1, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(activity.cameraPreview.getRenderer().camera);
    }

    @Test
    public void storedRatioGridAndShakeAreRestoredOnFirstLayout() {
        // The ratio is stored as an enum ordinal and the grid switch as 1.
        Preferences.getInstance().putInt("PhotoRatio", CameraRenderer.PhotoRatio.PhotoRatio3x2.ordinal());
        Preferences.getInstance().putInt("SettingsSwitchGrid", 1);
        MainActivity activity = launch(true);

        assertTrue(activity.settingsApplied);
        assertEquals(CameraRenderer.PhotoRatio.PhotoRatio3x2, activity.cameraPreview.getRenderer().getPhotoRatio());
        assertEquals(View.VISIBLE, findByClass(activity.mainLayout, GridAlignment.class).getVisibility());
        // Shake to discard is on from the first start.
        assertTrue(shadowOf(activity.sensorManager).hasListener(activity.shakeDetector));
    }

    @Test
    public void backKeyWalksTheBackStack() {
        MainActivity activity = launch(true);
        // Opening the picker pushes patternLayout; back pops it and detaches it.
        activity.loadPattern(null);
        idle();
        assertSame(activity.patternLayout, activity.backStack.peek());
        activity.onBackPressed();
        idle();
        assertNull(activity.patternLayout.getParent());

        // The edit screen is marked on the stack by the activity itself; one back returns to
        // preview and empties the stack, and a further back with an empty stack finishes the
        // activity.
        activity.takePhoto(null);
        idle();
        assertSame(activity, activity.backStack.peek());
        activity.onBackPressed();
        idle();
        assertTrue(activity.backStack.empty());
        // Back to the preview: the blend slider shows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alpha_slider).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoShakesWhileBlendingAskAndReset() {
        MainActivity activity = launch(true);
        shake(activity, 1000);
        // Readings before anything is blended never open the dialog.
        shake(activity, 2000);
        assertFalse("nothing blended yet", activity.shakeDialogShowing);

        activity.multiBlendPhoto(null);
        idle();
        // 9000 and 9200 are 200 ms apart and count as one shake; after the 7 s pause since 2000
        // the count starts again, so only the reading at 9700 makes the second shake and opens the
        // dialog.
        shake(activity, 9000);
        shake(activity, 9200);
        assertFalse("count restarts after a pause; one shake's readings count once", activity.shakeDialogShowing);
        shake(activity, 9700);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.EraseViewAlertTitle), shadowOf(dialog).getTitle().toString());
        // Closed with back, not Yes or No: the next two shakes ask again.
        dialog.onBackPressed();
        // These readings are 700 ms apart, two shakes, and ask again because the back dismissal
        // left no dialog marked as showing.
        shake(activity, 12000);
        shake(activity, 12700);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Yes discards every capture and clears the showing flag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.shakeDialogShowing);
        assertEquals(0, activity.cameraPreview.getRenderer().getCaptureCount());
    }

    @Test
    public void twoShakesOnTheEditScreenDiscardToALiveShootMode() {
        MainActivity activity = launch(true);
        // Blending and then taking the photo puts the renderer on the edit screen.
        activity.multiBlendPhoto(null);
        activity.takePhoto(null);
        idle();
        shake(activity, 9000);
        shake(activity, 9700);
        // After Yes the renderer leaves editing, the camera previews again and the stack is empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        CameraRenderer renderer = activity.cameraPreview.getRenderer();
        assertEquals(0, renderer.getCaptureCount());
        assertFalse(renderer.isEditing());
        assertTrue(shadowOf(renderer.camera).isPreviewing());
        assertTrue(activity.backStack.empty());
    }

    @Test
    public void aDestroyedScreenLeavesTheBusAndTheNextOneListens() throws Exception {
        // The first activity, its overlays and the views that listen on the bus are recorded
        // before it is destroyed, so the check can find any of them still registered.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = first.get();
        List<Object> gone = new ArrayList<>(Arrays.asList(old, old.settingsLayout, old.cameraPreview.getRenderer(),
                old.postEditLayout));
        for (Class<? extends View> type : Arrays.asList(EditActionBar.class, PhotoRatioCover.class, FilterIndicator.class,
                FocusIndicator.class, GridAlignment.class)) {
            View view = findByClass(old.mainLayout, type);
            assertNotNull(type.getName(), view);
            gone.add(view);
        }
        first.pause().stop().destroy();
        MainActivity activity = launch(false);
        Field field = EventBus.class.getDeclaredField("observers");
        field.setAccessible(true);
        // Private map from event name to observer list; the cast is unchecked and relies on that
        // field's declared shape.
        Map<String, List<Observer>> observers = (Map<String, List<Observer>>) field.get(EventBus.getInstance());
        for (List<Observer> list : observers.values()) {
            assertTrue(Collections.disjoint(list, gone));
        }
        // The new activity and its settings drawer are registered for purchase results, and its
        // ratio cover for ratio changes.
        assertTrue(observers.get("N_ON_IAP_PURCHASE_RESULT").containsAll(Arrays.asList(activity, activity.settingsLayout)));
        assertTrue(observers.get("N_ON_PHOTO_RATIO_CHANGED").contains(findByClass(activity.mainLayout, PhotoRatioCover.class)));
    }

    @Test
    public void barButtonsShowAWordAndEachRatioAndGradientItsOwnColour() {
        MainActivity activity = launch(false);
        for (Class<? extends TextView> type : Arrays.asList(ButtonPhotoRatio.class, ButtonLuminance.class, ButtonGradient.class)) {
            assertFalse(findByClass(activity.mainLayout, type).getText().toString().isEmpty());
        }
        Set<Integer> colours = new HashSet<>();
        // Each drawable's first fully opaque pixel, found scanning row-major from the top-left,
        // must differ from every other; Set.add returns false on a repeat and fails with that
        // drawable's name.
        for (String name : new String[] {"button_photo_ratio_4x3", "button_photo_ratio_1x1", "button_photo_ratio_3x2",
                "button_gradient", "button_gradient_0", "button_gradient_1", "button_gradient_2", "button_gradient_3",
                "button_gradient_5", "button_gradient_6", "button_gradient_7", "button_gradient_8"}) {
            Bitmap art = BitmapFactory.decodeResource(activity.getResources(),
                    activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
            int colour = 0;
            // Index i maps to x = i % width, y = i / width, e.g. width 10 and i = 23 gives (3, 2);
            // each drawable needs an opaque pixel, or the scan goes past the last row and getPixel
            // throws.
            for (int i = 0; colour == 0; i++) {
                int pixel = art.getPixel(i % art.getWidth(), i / art.getWidth());
                // Zero can serve as the not-found mark because any opaque pixel has alpha 255 and
                // so is never 0, opaque black included.
                colour = Color.alpha(pixel) == 255 ? pixel : 0;
            }
            assertTrue(name, colours.add(colour));
        }
    }

    @Test
    public void introsShowOnFirstPreviewBlendAndPatternAndCloseOnTouch() {
        MainActivity activity = launch(true);
        ViewGroup previewLayout = activity.findViewById(R.id.camera_preview_layout);
        assertSame(previewLayout, activity.introLayout.getParent());
        assertEquals(View.VISIBLE, activity.introLayout.findViewById(R.id.intro_basic_ui).getVisibility());
        // A touch anywhere on the overlay closes it.
        tap(activity.introLayout, 10, 10);
        assertNull(activity.introLayout.getParent());

        activity.multiBlendPhoto(null);
        idle();
        assertEquals(View.VISIBLE, activity.introLayout.findViewById(R.id.intro_blend_ui).getVisibility());
        tap(activity.introLayout, 10, 10);
        // Only the first blend shows it.
        activity.multiBlendPhoto(null);
        idle();
        assertNull(activity.introLayout.getParent());

        // Setting a pattern through the manager, without the picker, is enough to show the pattern
        // intro.
        PatternManager.getInstance().setCurrentPattern(PatternManager.getInstance().getPatterns().get(0));
        idle();
        assertSame(previewLayout, activity.introLayout.getParent());
        assertEquals(IntroLayout.IntroMode.IntroModePatternUI, activity.introLayout.mode);
    }

    /**
     * Pre-order depth-first search: the view itself if it matches, otherwise the first match among
     * its descendants in child order, or null if none.
     */
    public static <T extends View> T findByClass(View view, Class<T> type) {
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findByClass(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }
}
