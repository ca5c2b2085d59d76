/*
 * Drives MainActivity under Robolectric on a 360x640 dp screen and checks what its buttons,
 * touches and activity results do to the CameraRenderer, its filters, the shadow camera,
 * preferences and saved files. Before each test, AppStateReset returns the app's singletons to a
 * first start. start then builds the activity and takes its renderer, which the assertions read
 * directly. listen registers EventBus observers that append every posted event to the shared
 * events list, which names and last read back. Only events posted after listen are recorded, so
 * tests call it after the steps whose events they want to ignore.
 */
package com.alvobex.blendcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvobex.blendcamera.InAppPurchases.BillingManager;
import com.alvobex.blendcamera.Settings.SettingsManager;
import com.alvobex.blendcamera.UI.AlphaSlider;
import com.alvobex.blendcamera.UI.ColorEffectLayout;
import com.alvobex.blendcamera.UI.FocusIndicator;
import com.alvobex.blendcamera.UI.PhotoRatioCover;
import com.alvobex.blendcamera.UI.TextViewFilterName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.secure.Size;
import filter.ColorEffectFilter;
import gpu.filter.AlphaBlendFilter;
import pattern.PatternManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CameraRendererTest {
    /**
     * Filled in posting order by the observers that listen adds. JUnit builds a new test instance
     * for each test, so the list starts empty every time.
     */
    private final List<EventBus.Event> events = new ArrayList<>();
    private MainActivity activity;
    private CameraRenderer renderer;

    /**
     * Registers one observer for each name. Each observer casts the posted argument to
     * EventBus.Event, so it expects that type for those names.
     */
    private void listen(String... names) {
        for (String name : names) {
            EventBus.getInstance().addObserver(name, (o, arg) -> events.add((EventBus.Event) arg));
        }
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (EventBus.Event event : events) {
            names.append(event.name).append(' ');
        }
        // trim drops the trailing space left by the loop; with no events the result is the empty
        // string.
        return names.toString().trim();
    }

    /**
     * Scans the whole list so that a later payload overwrites an earlier one. For example, with
     * events A(1), B(2), A(3), last("A") gives 3. It gives null when no event has that name.
     */
    private Object last(String name) {
        Object payload = null;
        for (EventBus.Event event : events) {
            if (event.name.equals(name)) {
                payload = event.payload;
            }
        }
        return payload;
    }

    @Before
    public void reset() throws Exception {
        // Runs before each test so that observers, pattern state and settings left by an earlier
        // test do not leak into this one.
        AppStateReset.reset();
    }

    /**
     * Permissions are granted only when granted is true; every test in this file passes true.
     * setup() takes the activity through its lifecycle up to visible, so the preview already has
     * its size and renderer.
     */
    private void start(boolean granted) {
        Application app = ApplicationProvider.getApplicationContext();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reassigned on each call, so after a second start (as in the watermark test) renderer and
        // activity refer to the new activity.
        renderer = activity.cameraPreview.getRenderer();
    }

    /** A touch on the preview from (x0, y0) to (x1, y1), in fractions of its size. */
    private void touch(float x0, float y0, float x1, float y1) {
        View view = activity.cameraPreview;
        int w = view.getWidth();
        int h = view.getHeight();
        // Coordinates are fractions scaled by the view's current pixel size: on a view 720 pixels
        // wide, x0 = 0.25 becomes 180. Equal start and end points make a tap; different points
        // make a swipe lasting 10 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
    }

    /**
     * Searches only the direct children of camera_preview_layout and returns the first one of the
     * given type, or null when there is none.
     */
    private <T> T child(Class<T> type) {
        ViewGroup layout = activity.findViewById(R.id.camera_preview_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) {
                return type.cast(layout.getChildAt(i));
            }
        }
        return null;
    }

    private static String imageSize(Object path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds fills outWidth and outHeight from the file header without
        // building a bitmap. The payload is cast to String, so callers pass the path posted with
        // N_ON_PHOTO_SAVED.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) path, options);
        return options.outWidth + "x" + options.outHeight;
    }

    private AlphaBlendFilter alphaBlend() {
        // The cast holds only while the filter at index 0 of blendFilters is an AlphaBlendFilter.
        // Tests that call this never swipe to another filter first.
        return (AlphaBlendFilter) renderer.blendFilters[0];
    }

    /**
     * One blend shot sets the capture count to 1 and the blend alpha to 0.5, and posts its two
     * events in that order.
     */
    @Test
    public void blendShotMakesTheCompositeTheBlendLayer() {
        start(true);
        listen("N_ON_MULTI_BLEND_PHOTO", "N_POST_MULTI_BLEND_PHOTO");
        activity.multiBlendPhoto(null);
        assertEquals(1, renderer.getCaptureCount());
        assertEquals(0.5f, renderer.blendAlpha, 0);
        assertEquals("N_ON_MULTI_BLEND_PHOTO N_POST_MULTI_BLEND_PHOTO", names());
        // The blend filter now reads the layer over the live frame.
        assertNotEquals(0, renderer.layerFrame.textureId);
        assertEquals(renderer.layerFrame.textureId, alphaBlend().getTextureId());
        // The second texture is the live camera frame, so the blend mixes the stored layer with
        // the current preview.
        assertEquals(renderer.cameraFrame.textureId, alphaBlend().secondTextureId);
        // A further blend shot adds to the count rather than replacing the layer count, giving 2.
        activity.multiBlendPhoto(null);
        assertEquals(2, renderer.getCaptureCount());
    }

    /**
     * The final shot puts the renderer into editing, stops the camera preview and gives every
     * colour-effect button a thumbnail drawable. Of the listened events, it posts only
     * N_POST_TAKE_PHOTO.
     */
    @Test
    public void finalShotFreezesTheImageAndFillsTheEffectThumbnails() {
        start(true);
        listen("N_POST_TAKE_PHOTO");
        activity.takePhoto(null);
        assertTrue(renderer.isEditing());
        assertFalse(shadowOf(renderer.camera).isPreviewing());
        ColorEffectLayout effects = activity.findViewById(R.id.color_effect_layout);
        for (ImageButton button : effects.getEffectButtons()) {
            assertNotNull(button.getDrawable());
        }
        assertEquals("N_POST_TAKE_PHOTO", names());
        // After the shot, the activity itself sits on top of its own back stack.
        assertSame(activity, activity.backStack.peek());
    }

    @Test
    public void pickedPictureBecomesTheBlendLayer() throws Exception {
        start(true);
        // Writes a 300x200 PNG into the app's private files directory; mode 0 is
        // Context.MODE_PRIVATE.
        try (FileOutputStream out = activity.openFileOutput("picked.png", 0)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 11 is the code that ImagePickerTest checks loadPhoto uses for the chooser.
        // The extra carries a file name relative to the files directory.
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("IMAGE_FILE_EXTRA", "picked.png"));
        assertEquals(1, renderer.getCaptureCount());
        // Uploaded, drawn into the layer and let go.
        assertNotEquals(0, renderer.layerFrame.framebufferId);
        // A zero texture id on photoFilter after the layer framebuffer exists shows that the
        // uploaded picture texture was released.
        assertEquals(0, renderer.photoFilter.getTextureId());
    }

    /**
     * Each changeRatio steps 4:3, then 1:1, then 3:2, then back to 4:3. The preference stores 2
     * for 3:2 and 0 for 4:3.
     */
    @Test
    public void ratioCyclesAndCutsThePhoto() {
        start(true);
        activity.takePhoto(null);
        activity.changeRatio(null);
        // The ratio is also handed to patternFilter, so the pattern overlay follows the crop.
        assertEquals(CameraRenderer.PhotoRatio.PhotoRatio1x1, renderer.patternFilter.photoRatio);
        // The edit snapshot is cut to the chosen ratio, so under 1:1 its width equals its height.
        Bitmap square = renderer.renderEditSnapshot(false);
        assertEquals(square.getWidth(), square.getHeight());
        activity.changeRatio(null);
        assertEquals(CameraRenderer.PhotoRatio.PhotoRatio3x2, renderer.getPhotoRatio());
        assertEquals(2, prefs.Preferences.getInstance().getInt("PhotoRatio"));
        activity.changeRatio(null);
        assertEquals(CameraRenderer.PhotoRatio.PhotoRatio4x3, renderer.getPhotoRatio());
        assertEquals(0, prefs.Preferences.getInstance().getInt("PhotoRatio"));
    }

    /**
     * Each flip toggles both the renderer and the blend filter, so two horizontal flips cancel out
     * while the single vertical flip stays on.
     */
    @Test
    public void flipsTurnTheBlendLayer() {
        start(true);
        activity.multiBlendPhoto(null);
        activity.flipHorizontal(null);
        activity.flipVertical(null);
        assertTrue(alphaBlend().flipHorizontal);
        assertTrue(alphaBlend().flipVertical);
        activity.flipHorizontal(null);
        assertFalse(renderer.isFlipHorizontal());
        assertFalse(alphaBlend().flipHorizontal);
    }

    /**
     * Choosing luminance transparency shows three blocks. A tap at 15% of the height, centred
     * horizontally, is expected to pick mode 0 and return the preview to full screen.
     */
    @Test
    public void tapOnALuminanceBandSelectsItsMode() {
        start(true);
        activity.multiBlendPhoto(null);
        activity.selectLuminanceTransparencyMode(null);
        assertEquals(CameraRenderer.RenderMode.PreviewRenderModeThreeBlocks, renderer.getRenderMode());
        listen("N_ON_LUMINANCE_MODE_SELECTED");
        touch(0.5f, 0.15f, 0.5f, 0.15f);
        assertEquals(0, last("N_ON_LUMINANCE_MODE_SELECTED"));
        assertEquals(CameraRenderer.RenderMode.PreviewRenderModeFullScreen, renderer.getRenderMode());
        assertEquals(0, alphaBlend().ltMode);
    }

    /**
     * A tap at (0.85, 0.85) falls in the bottom-right cell of the nine-block grid. That cell has
     * index 8 whether cells are counted by rows or by columns (2 * 3 + 2).
     */
    @Test
    public void tapOnAGradientCellSelectsItsMode() {
        start(true);
        activity.multiBlendPhoto(null);
        activity.selectGradientMode(null);
        listen("N_ON_GRADIENT_MODE_SELECTED");
        touch(0.85f, 0.85f, 0.85f, 0.85f);
        assertEquals(8, last("N_ON_GRADIENT_MODE_SELECTED"));
        assertEquals(CameraRenderer.RenderMode.PreviewRenderModeFullScreen, renderer.getRenderMode());
        assertEquals(8, alphaBlend().gradientMode);
    }

    /**
     * A right-to-left swipe (0.8 to 0.2) moves to Overlay, and its name appears in the
     * TextViewFilterName child. The two left-to-right swipes that follow undo that step and then
     * go one further the other way, which the test expects to be Bokeh.
     */
    @Test
    public void swipeMovesThroughTheBlendFilters() {
        start(true);
        listen("N_ON_FILTER_CHANGE");
        touch(0.8f, 0.5f, 0.2f, 0.5f);
        assertEquals(R.string.FilterNameOverlay, last("N_ON_FILTER_CHANGE"));
        TextView name = child(TextViewFilterName.class);
        assertEquals("Overlay", name.getText().toString());
        touch(0.2f, 0.5f, 0.8f, 0.5f);
        touch(0.2f, 0.5f, 0.8f, 0.5f);
        assertEquals(R.string.FilterNameBokeh, last("N_ON_FILTER_CHANGE"));
    }

    /**
     * A tap at a quarter of the width posts N_ON_FOCUS with that point (within half a pixel) and
     * requests autofocus on the shadow camera.
     */
    @Test
    public void tapFocusesTheCameraAndShowsTheIndicator() {
        start(true);
        listen("N_ON_FOCUS");
        touch(0.25f, 0.5f, 0.25f, 0.5f);
        PointF point = (PointF) last("N_ON_FOCUS");
        assertEquals(activity.cameraPreview.getWidth() / 4f, point.x, 0.5);
        assertTrue(shadowOf(renderer.camera).hasRequestedAutoFocus());
        FocusIndicator indicator = child(FocusIndicator.class);
        // The indicator's top is placed half its width above the tap point, within one pixel.
        assertEquals(point.y - indicator.getWidth() / 2, indicator.getY(), 1);
    }

    /** A tap at a quarter of the slider's width, dispatched through the window. */
    private void tapSlider(AlphaSlider slider) {
        // Window coordinates are used because the touch goes through the decor view, so it reaches
        // the slider only if no other view in the hierarchy takes it. For example, a slider 400
        // pixels wide at window x 20 is tapped at x 120.
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float x = at[0] + slider.getWidth() / 4f;
        float y = at[1] + slider.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Marking both intros as shown must happen before start, since the activity reads these
     * preferences when it is built.
     */
    @Test
    public void alphaSliderDrivesTheBlendAlphaThenTheEffectIntensityAboveTheEffectStrip() {
        // A user who has closed the intros, which would take the touches.
        prefs.Preferences.getInstance().putInt("INTRO_BASIC_UI_SHOWED", 1);
        prefs.Preferences.getInstance().putInt("INTRO_BLEND_UI_SHOWED", 1);
        start(true);
        activity.multiBlendPhoto(null);
        // Runs posted layout work so that the slider has its place in the window before it is
        // tapped.
        ShadowLooper.idleMainLooper();
        AlphaSlider slider = activity.findViewById(R.id.alpha_slider);
        tapSlider(slider);
        // The alpha equals progress / 100: a tap near a quarter gives about 0.25, well away from
        // the 0.5 set by the blend shot.
        assertEquals(slider.getProgress() / 100f, alphaBlend().videoAlpha, 1e-6);
        assertNotEquals(0.5f, alphaBlend().videoAlpha, 0.1);
        activity.takePhoto(null);
        // Advances the main looper by a second so that delayed work after the final shot has run
        // before the effect strip is used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ColorEffectLayout effects = activity.findViewById(R.id.color_effect_layout);
        // Once an effect is chosen, the slider controls that effect's intensity and has to sit
        // wholly above the strip holding the effect buttons.
        effects.getEffectButtons()[1].performClick();
        View strip = (View) effects.getParent();
        assertTrue(slider.getY() + slider.getHeight() <= strip.getY());
        tapSlider(slider);
        // The second tap moves filterIntensity away from 1.0, and the same value reaches
        // colorEffectFilter.
        assertNotEquals(1.0f, renderer.filterIntensity, 0.1);
        assertEquals(renderer.filterIntensity, renderer.colorEffectFilter.getIntensity(), 1e-6);
    }

    @Test
    public void previewIsThreeByFourAndTheCoversLeaveWhatIsSaved() {
        start(true);
        View area = activity.findViewById(R.id.camera_preview_layout);
        ViewGroup between = (ViewGroup) area.getParent();
        // The preview area keeps a 3:4 shape (height = width * 4 / 3, within one pixel) and fills
        // its parent in at least one dimension.
        assertEquals(area.getWidth() * 4f / 3, area.getHeight(), 1);
        assertTrue(area.getWidth() == between.getWidth() || area.getHeight() == between.getHeight());
        PhotoRatioCover cover = child(PhotoRatioCover.class);
        // Taken before changing the ratio so that both crop checks measure against the same frame.
        Size frame = renderer.frameSize();
        activity.changeRatio(null);
        float left = area.getHeight() - 2 * cover.squareCovers[0].getLayoutParams().height;
        // The part left between the two covers must match the share of the frame kept by the crop.
        // For example, a 480x640 frame cut to 1:1 keeps 480/640 = 0.75; in a view 960 pixels high,
        // that needs two covers of 120.
        assertEquals(renderer.cropSize(frame).getHeight() / frame.getHeight(), left / area.getHeight(), 0.01);
        activity.changeRatio(null);
        left = area.getWidth() - 2 * cover.wideCovers[0].getLayoutParams().width;
        // Under 3:2 the wide covers cut from the sides instead, so the kept width fraction is
        // compared.
        assertEquals(renderer.cropSize(frame).getWidth() / frame.getWidth(), left / area.getWidth(), 0.01);
    }

    @Test
    public void switchingToACameraOfAnotherSizeKeepsTheBlendLayer() {
        // The front camera's preview sizes are limited to 320x240 before start, so switching to it
        // yields a smaller frame than the back camera.
        Camera.Parameters front = Camera.open(1).getParameters();
        shadowOf(front).initSupportedPreviewSizes();
        shadowOf(front).addSupportedPreviewSize(320, 240);
        start(true);
        activity.multiBlendPhoto(null);
        int layer = renderer.layerFrame.textureId;
        activity.switchCamera(null);
        assertEquals(1, renderer.getCaptureCount());
        // The layer texture survives the switch unchanged, and the blend filter still reads it.
        assertEquals(layer, renderer.layerFrame.textureId);
        assertEquals(layer, alphaBlend().getTextureId());
        // The 320x240 preview turned upright gives a frame 240 wide. The blend's second texture
        // follows the new camera frame.
        assertEquals(240, renderer.cameraFrame.getSize().getWidth(), 0);
        assertEquals(renderer.cameraFrame.textureId, alphaBlend().secondTextureId);
    }

    @Test
    public void switchCameraTurnsToTheOtherCamera() {
        start(true);
        Camera back = renderer.camera;
        activity.switchCamera(null);
        // Switching releases the camera in use before opening the other id, and a second switch
        // goes back to id 0.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(renderer.camera).isPreviewing());
        activity.switchCamera(null);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void colourEffectIsAppliedToTheFrozenShot() {
        start(true);
        activity.takePhoto(null);
        listen("N_ON_COLOR_EFFECT_SELECTED");
        ColorEffectLayout effects = activity.findViewById(R.id.color_effect_layout);
        AlphaSlider slider = activity.findViewById(R.id.alpha_slider);
        effects.getEffectButtons()[2].performClick();
        // Button 2 selects sepia and shows the intensity slider. Button 0 hides the slider with
        // INVISIBLE, which keeps its layout space.
        assertEquals(ColorEffectFilter.ColorEffect.ColorEffectSepia, renderer.colorEffectFilter.getEffect());
        assertEquals(View.VISIBLE, slider.getVisibility());
        effects.getEffectButtons()[0].performClick();
        assertEquals(View.INVISIBLE, slider.getVisibility());
        // Exactly one N_ON_COLOR_EFFECT_SELECTED is posted for each of the two clicks.
        assertEquals(2, events.size());
    }

    @Test
    public void saveShowsTheSnapshotAndWritesThePhoto() {
        start(true);
        activity.takePhoto(null);
        listen("N_ON_PHOTO_SAVED");
        activity.saveEditedPhoto(null);
        ShadowLooper.idleMainLooper();
        // A non-null parent shows that the post-edit layout was attached to the view tree, and its
        // preview holds the snapshot.
        assertNotNull(activity.postEditLayout.getParent());
        ImageView preview = activity.postEditLayout.findViewById(R.id.post_edit_image_preview);
        assertNotNull(preview.getDrawable());
        String path = (String) last("N_ON_PHOTO_SAVED");
        assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        // The saved file lies under the public Pictures directory and has the 480x640 preview
        // size.
        assertEquals("480x640", imageSize(path));
    }

    @Test
    public void backKeyReturnsToTheBlendAndShootModeResetsIt() {
        start(true);
        activity.multiBlendPhoto(null);
        activity.takePhoto(null);
        listen("N_ON_BACK_CAMERA_PREVIEW", "N_ON_START_CAMERA_PREVIEW");
        // Back leaves editing but keeps the blend capture and restarts the camera preview.
        // returnToShootMode after a new shot then clears the captures to 0.
        activity.onBackPressed();
        assertFalse(renderer.isEditing());
        assertEquals(1, renderer.getCaptureCount());
        assertTrue(shadowOf(renderer.camera).isPreviewing());
        activity.takePhoto(null);
        activity.returnToShootMode(null);
        assertEquals(0, renderer.getCaptureCount());
        // Across back and shoot mode, each of the two listened events is posted once, with the
        // back event first.
        assertEquals("N_ON_BACK_CAMERA_PREVIEW N_ON_START_CAMERA_PREVIEW", names());
    }

    @Test
    public void patternIsSetOverTheImageAndRemoved() {
        start(true);
        // Posting the first pattern shows it and gives patternFilter a second texture; posting
        // null hides it.
        EventBus.getInstance().postEvent("N_ON_PATTERN_SET", PatternManager.getInstance().getPatterns().get(0));
        assertTrue(renderer.patternShown);
        assertNotEquals(0, renderer.patternFilter.secondTextureId);
        EventBus.getInstance().postEvent("N_ON_PATTERN_SET", null);
        assertFalse(renderer.patternShown);
    }

    @Test
    public void watermarkIsDrawnOnlyWhileTheFlagIsOn() {
        start(true);
        activity.takePhoto(null);
        activity.saveEditedPhoto(null);
        // Unpaid: drawn (placed at the bottom centre).
        assertEquals(0.95f, renderer.watermarkFilter.vertices[7], 1e-6);
        BillingManager.Companion.getInstance(null).setProductPurchased(BillingManager.Product.TurnOffWatermark, true);
        // The switch is set after the purchase, since a switch set without its purchase does not
        // take effect (see the full-resolution test).
        SettingsManager.getInstance().set(SettingsManager.SettingKey.SettingsSwitchWatermark, false);
        // A second start builds a new activity and renderer against the same singletons, so they
        // pick up the purchase and the switch.
        start(true);
        activity.takePhoto(null);
        activity.saveEditedPhoto(null);
        assertNull(renderer.watermarkFilter);
    }

    @Test
    public void fullResolutionOnlyWhenTheSettingIsOn() {
        start(true);
        activity.takePhoto(null);
        SettingsManager.getInstance().set(SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto, true);
        listen("N_ON_PHOTO_SAVED");
        // Calls savePhoto directly, then idles the main looper so that the saved-path event is
        // posted before the size is read.
        renderer.savePhoto(true);
        ShadowLooper.idleMainLooper();
        // Refused without the purchase: preview size.
        assertEquals("480x640", imageSize(last("N_ON_PHOTO_SAVED")));
        BillingManager.Companion.getInstance(null).setProductPurchased(BillingManager.Product.SaveFullResolutionPhoto, true);
        // The switch is set again because the earlier setting, made before the purchase, did not
        // take effect.
        SettingsManager.getInstance().set(SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto, true);
        renderer.savePhoto(true);
        ShadowLooper.idleMainLooper();
        // The camera's largest 4:3 picture size, turned upright.
        assertEquals("600x800", imageSize(last("N_ON_PHOTO_SAVED")));
    }

    @Test
    public void saveEveryFrameWritesEachBlendShot() {
        start(true);
        // The folder is Pictures/<app name>; it must not exist after a shot made while the setting
        // is off.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
        activity.multiBlendPhoto(null);
        assertFalse(folder.exists());
        SettingsManager.getInstance().set(SettingsManager.SettingKey.SettingsSwitchSaveEveryFrame, true);
        activity.multiBlendPhoto(null);
        // With the setting on, one blend shot writes exactly one file.
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void chooserTapsOutsideThePhotoAreaAreIgnored() {
        start(true);
        activity.multiBlendPhoto(null);
        // The ratio is set before the chooser opens, so the grid is laid over the 1:1 area.
        activity.changeRatio(null);
        activity.selectGradientMode(null);
        listen("N_ON_GRADIENT_MODE_SELECTED");
        // 1:1 leaves a strip at the top and bottom of the portrait view.
        touch(0.5f, 0.02f, 0.5f, 0.02f);
        assertTrue(events.isEmpty());
        assertEquals(CameraRenderer.RenderMode.PreviewRenderModeNineBlocks, renderer.getRenderMode());
    }
}
