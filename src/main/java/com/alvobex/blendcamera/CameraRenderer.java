/*
 * OpenGL ES 2.0 renderer for a multiple-exposure camera. It opens a camera with the largest 4:3
 * preview and picture sizes and streams preview frames into an external texture through a
 * SurfaceTexture. Each frame copies the live image into cameraFrame, runs queued GL tasks, then
 * draws either the finished image or a chooser grid to the screen. Blend shots copy the composite
 * into layerFrame and raise captureCount; a final shot copies it into editFrame and sets editing,
 * after which the pattern and colour effect are applied to that frozen image. Other threads hand
 * GL work to runOnDraw; renderAndWait blocks on such a task for a Bitmap, and results reach the UI
 * through uiHandler and EventBus.
 */
package com.alvobex.blendcamera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.alvobex.blendcamera.Settings.SettingsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.secure.Size;
import app.secure.Viewport;
import filter.ColorEffectFilter;
import gpu.filter.AlphaBlendFilter;
import gpu.filter.BokehFilter;
import gpu.filter.ColorBurnFilter;
import gpu.filter.ColorDodgeFilter;
import gpu.filter.ExternalOesFilter;
import gpu.filter.FilterChain;
import gpu.filter.FramebufferTarget;
import gpu.filter.GpuFilter;
import gpu.filter.LightenFilter;
import gpu.filter.MultiplyFilter;
import gpu.filter.OverlayFilter;
import gpu.filter.SoftLightFilter;
import gpu.filter.VideoBlendFilter;
import gpu.filter.ViewportStage;
import gpu.filter.WatermarkFilter;
import pattern.PatternConfig;
import pattern.PatternFilter;

/**
 * Renders the camera preview through the blend filters. The live camera frame is blended with the
 * blend layer (the composite captured by the last blend shot or a loaded picture); a pattern may
 * lie over the result, and after a final shot the frozen image takes a colour effect. Setters are
 * called on the UI thread and take effect at the next frame; GL work runs on the GL thread in
 * onDrawFrame. Events are posted on the UI thread.
 */
public class CameraRenderer implements GLSurfaceView.Renderer, Observer {
    private static final String TAG = "CameraRenderer";

    /**
     * Chooses what onDrawFrame puts on screen: the single image, or one of the two choosers drawn
     * by drawChooser and hit-tested by the preview view's onTap.
     */
    public enum RenderMode {
        PreviewRenderModeFullScreen,
        PreviewRenderModeThreeBlocks,
        PreviewRenderModeNineBlocks
    }

    /**
     * Output crop of the portrait 3:4 frame; each value maps to crop texture coordinates in
     * cropCoords and to a screen rectangle in getPhotoArea, and 4x3 leaves the frame uncut.
     */
    public enum PhotoRatio {
        PhotoRatio4x3,
        PhotoRatio1x1,
        PhotoRatio3x2
    }

    /** AlphaBlendFilter's plain alpha mode, the gradient mode of the centre cell. */
    public static final int GRADIENT_MODE_NONE = 4;
    /** AlphaBlendFilter's luminance mode without luminance weighting, the middle band. */
    public static final int LUMINANCE_MODE_NONE = 1;
    /** AlphaBlendFilter's luminance mode that draws the three bands at once. */
    public static final int LUMINANCE_MODE_THREE_BANDS = 3;
    /**
     * Pixel width of each colour-effect thumbnail; the height follows the crop's aspect, so a 1:1
     * crop gives 160x160 and an uncut 3:4 frame 160x213 (160 * 4 / 3 = 213.3, rounded).
     */
    public static final int THUMBNAIL_WIDTH = 160;
    /**
     * Tasks only run inside onDrawFrame, so a surface that is not drawing leaves a renderAndWait
     * caller blocked until this many seconds pass.
     */
    public static final long RENDER_TIMEOUT_SECONDS = 10;

    public final Context context;
    public final GLSurfaceView view;
    /**
     * Main-looper handler used to move events and thumbnail bitmaps from the GL thread to the UI
     * thread.
     */
    public final Handler uiHandler;
    /**
     * Filled from any thread by runOnDraw and drained once per onDrawFrame; every access holds
     * this list's monitor, since the UI and GL threads both touch it.
     */
    public final List<Runnable> drawTasks = new ArrayList<>();

    public volatile RenderMode renderMode = RenderMode.PreviewRenderModeFullScreen;
    public volatile PhotoRatio photoRatio = PhotoRatio.PhotoRatio4x3;
    /**
     * Number of layers merged so far. At 0 no blend layer exists: renderComposite returns the
     * camera frame alone, the choosers are not drawn, and ensureFrames may still resize
     * layerFrame.
     */
    public volatile int captureCount = 0;
    /**
     * Index into blendFilters; changeFilter keeps it within 0..length-1.
     */
    public volatile int filterIndex = 0;
    public volatile float blendAlpha = 0.5f;
    public volatile int gradientMode = GRADIENT_MODE_NONE;
    public volatile int luminanceMode = LUMINANCE_MODE_NONE;
    public volatile boolean flipHorizontal = false;
    public volatile boolean flipVertical = false;
    public volatile ColorEffectFilter.ColorEffect colorEffect = ColorEffectFilter.ColorEffect.ColorEffectNormal;
    public volatile float filterIntensity = 1.0f;
    /** True from a final shot until the preview is shown again: the frozen image is edited. */
    public volatile boolean editing = false;
    /**
     * Buttons that receive the effect thumbnails after a final shot; while null, thumbnail
     * rendering is skipped.
     */
    public volatile ImageButton[] filterButtons;

    /**
     * The open camera, or null; set by openDevice and cleared by releaseCamera, both reached only
     * through synchronized methods.
     */
    public Camera camera;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Sensor orientation in degrees of the open camera; it decides whether sizes swap in portrait,
     * turns the texture in cameraMatrix and maps taps in focusAt.
     */
    public int cameraOrientation = 0;
    /**
     * Set once startPreview succeeds and cleared by stopPreview; onDrawFrame reads camera frames
     * only while this is true and editing is false.
     */
    public volatile boolean previewing = false;
    /** Camera preview and picture sizes turned to portrait; null until a camera is open. */
    public volatile Size previewSize;
    public volatile Size pictureSize;

    /**
     * GL surface size from onSurfaceChanged; 0x0 until then, in which case getRotatedScreenSize
     * falls back to the view's size and frameSize without a camera gives 0x0.
     */
    public final Size surfaceSize = new Size(0, 0);
    /**
     * Texture id of the external OES texture the SurfaceTexture fills with preview frames.
     */
    public int cameraTexture;
    public SurfaceTexture surfaceTexture;
    /**
     * SurfaceTexture's own transform, refreshed with every camera frame and combined with the
     * sensor turn in cameraMatrix.
     */
    public final float[] textureMatrix = new float[16];
    public ExternalOesFilter cameraFilter;
    /**
     * Plain copy pass, used for every frame-to-frame copy and for the final screen draw.
     */
    public GpuFilter copyFilter;
    /**
     * Pass for a picked picture's uploaded bitmap; its texture lives only during one
     * loadSavedPhoto task.
     */
    public GpuFilter photoFilter;
    /**
     * Built in onSurfaceCreated, so null until the first GL context exists; changeFilter checks
     * for that.
     */
    public ViewportStage[] blendFilters;
    public PatternFilter patternFilter;
    public PatternConfig pattern;
    /**
     * True only when a pattern is set and its texture loaded; renderPattern passes images through
     * unchanged otherwise.
     */
    public boolean patternShown = false;
    public ColorEffectFilter colorEffectFilter;
    public WatermarkFilter watermarkFilter;
    /**
     * Offscreen targets, all of frameSize(): live frame, blend layer, blend output, frozen shot,
     * pattern output and effect output. A null cameraFrame tells ensureFrames that none exist yet.
     */
    public FramebufferTarget cameraFrame;
    public FramebufferTarget layerFrame;
    public FramebufferTarget compositeFrame;
    public FramebufferTarget editFrame;
    public FramebufferTarget patternFrame;
    public FramebufferTarget effectFrame;

    /**
     * Subscribes to pattern and ratio events at construction; update defers any GL part through
     * runOnDraw, so events before the surface exists are applied on the first frame.
     */
    public CameraRenderer(Context context, GLSurfaceView view) {
        this.context = context;
        this.view = view;
        this.uiHandler = new Handler(Looper.getMainLooper());
        EventBus.getInstance().addObserver("N_ON_PATTERN_SET", this);
        EventBus.getInstance().addObserver("N_ON_PHOTO_RATIO_CHANGED", this);
    }

    /**
     * Reached from the UI and from onSurfaceCreated. Before the SurfaceTexture exists only the
     * device is opened; onSurfaceCreated later starts the preview because camera is then non-null.
     */
    public synchronized void openCamera() {
        if (camera == null) {
            openDevice();
        }
        if (surfaceTexture != null) {
            startCameraPreview();
        }
    }

    /**
     * The open camera is released before the other facing is opened. While editing the new camera
     * is opened but its preview is not started, so the frozen image stays on screen.
     */
    public synchronized void switchCamera() {
        releaseCamera();
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openDevice();
        if (!editing) {
            startPreview();
        }
    }

    /**
     * Starts the live preview (again) and tells the UI: N_ON_START_CAMERA_PREVIEW, then
     * N_POST_START_CAMERA_PREVIEW.
     */
    public void startCameraPreview() {
        // Clearing editing first lets onDrawFrame read camera frames again and lets ensureFrames
        // resize editFrame.
        editing = false;
        startPreview();
        // Posted in this order through runOnUi, so observers see the start event before the
        // post-start one.
        postEvent("N_ON_START_CAMERA_PREVIEW", null);
        postEvent("N_POST_START_CAMERA_PREVIEW", null);
        view.requestRender();
    }

    /**
     * Leaves the edit screen for the blending preview, keeping the blend layer.
     */
    public void showBackCameraPreview() {
        // captureCount and layerFrame are left alone, so blending continues on the same layer;
        // only the edit state and colour effect are dropped.
        editing = false;
        colorEffect = ColorEffectFilter.ColorEffect.ColorEffectNormal;
        startPreview();
        postEvent("N_ON_BACK_CAMERA_PREVIEW", null);
        view.requestRender();
    }

    /**
     * Drops the blend layer and the chosen modes: the next shot starts a new blend.
     */
    public void resetState() {
        // Zeroing captureCount is what drops the layer: renderComposite then returns the camera
        // frame. The layer's pixels stay until the next blend shot or loaded picture overwrites
        // them.
        captureCount = 0;
        editing = false;
        renderMode = RenderMode.PreviewRenderModeFullScreen;
        gradientMode = GRADIENT_MODE_NONE;
        luminanceMode = LUMINANCE_MODE_NONE;
        blendAlpha = 0.5f;
        colorEffect = ColorEffectFilter.ColorEffect.ColorEffectNormal;
        view.requestRender();
    }

    public int getCaptureCount() {
        return captureCount;
    }

    /**
     * Takes the first camera whose facing matches cameraFacing and remembers its orientation. With
     * no match, or when open throws, camera stays null and previewSize and pictureSize keep their
     * earlier values.
     */
    private void openDevice() {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraId = i;
                cameraOrientation = info.orientation;
                break;
            }
        }
        if (cameraId < 0) {
            Log.e(TAG, "No camera facing " + cameraFacing);
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera not opened", e);
            camera = null;
            return;
        }
        // Preview and picture are forced to 4:3 where offered, matching the 3:4 portrait frames
        // the crops assume; when a list has no 4:3 entry the camera's default stays.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size preview = largest4x3(parameters.getSupportedPreviewSizes());
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = largest4x3(parameters.getSupportedPictureSizes());
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Read back from the parameters so the sizes are the ones actually in effect, defaults
        // included.
        previewSize = portrait(parameters.getPreviewSize());
        pictureSize = portrait(parameters.getPictureSize());
    }

    /**
     * Largest size whose ratio is exactly 4:3, tested by cross-multiplying to avoid float
     * rounding: 1920x1440 passes (5760 == 5760), 1920x1080 does not. Equal widths keep the first
     * found; a null list or no match gives null.
     */
    private static Camera.Size largest4x3(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width * 3 == size.height * 4 && (best == null || size.width > best.width)) {
                    best = size;
                }
            }
        }
        return best;
    }

    /**
     * Sensor sizes are landscape; at 90 or 270 degrees width and height swap, so 1440x1080 becomes
     * 1080x1440.
     */
    private Size portrait(Camera.Size size) {
        if (cameraOrientation == 90 || cameraOrientation == 270) {
            return new Size(size.height, size.width);
        }
        return new Size(size.width, size.height);
    }

    /**
     * Needs both a camera and the SurfaceTexture, otherwise returns silently. A failure is logged
     * and leaves previewing as it was.
     */
    private synchronized void startPreview() {
        if (camera == null || surfaceTexture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Preview not started", e);
        }
    }

    /**
     * previewing is cleared even without a camera, so onDrawFrame stops calling updateTexImage.
     */
    private synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Focuses the camera on a point of the view (width x height, portrait).
     */
    public synchronized void focusAt(float x, float y, int width, int height) {
        // A zero width or height would make the scale below singular and the inverse undefined, so
        // such calls return.
        if (camera == null || width == 0 || height == 0) {
            return;
        }
        // Maps the camera's focus coordinates (-1000..1000, sensor orientation) to the view, and
        // back by the inverse.
        Matrix toView = new Matrix();
        // Built forward from camera focus space to view space (mirror for front cameras, rotate,
        // scale, centre), then inverted. With a back camera at 90 degrees on a 1080x1920 view,
        // camera point (0, -1000) rotates to (1000, 0), scales to (540, 0) and lands at (1080,
        // 960); so a tap at the right edge's middle maps back to (0, -1000).
        toView.setScale(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        toView.postRotate(cameraOrientation);
        toView.postScale(width / 2000f, height / 2000f);
        toView.postTranslate(width / 2f, height / 2f);
        Matrix toCamera = new Matrix();
        toView.invert(toCamera);
        float[] point = {x, y};
        toCamera.mapPoints(point);
        // Clamped to plus or minus 900 so the 200-wide square built below stays inside the
        // -1000..1000 range the Camera API requires.
        int cx = Math.max(-900, Math.min(900, Math.round(point[0])));
        int cy = Math.max(-900, Math.min(900, Math.round(point[1])));
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The focus area is set only when the device accepts at least one; autofocus still
            // runs otherwise.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000)));
                camera.setParameters(parameters);
            }
            // Any running autofocus is cancelled before the new one starts; the callback ignores
            // the result.
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focusedCamera) {
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "Focus failed", e);
        }
    }

    /**
     * Blend shot: the current composite becomes the blend layer and the capture count goes up.
     * With "save every frame" on, the frame is also saved as a photo.
     */
    public void takePhoto(final Runnable callback) {
        // Settings are read on the calling thread before queuing, so the GL task uses the values
        // in force when the shot was taken.
        final boolean saveEveryFrame = SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchSaveEveryFrame);
        final boolean watermark = SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchWatermark);
        final boolean fullResolution = SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The composite reads layerFrame, so it is drawn before layerFrame is overwritten;
                // with captureCount 0 it is just the camera frame.
                int composite = renderComposite();
                if (saveEveryFrame) {
                    writePhoto(renderOutput(watermark, fullResolution));
                }
                // Copied through copyFilter rather than blended straight into layerFrame, because
                // the blend samples layerFrame and a texture cannot be both sampled and rendered
                // to in one GL pass.
                copyFilter.setOutputSize(composite, frameSize());
                copyFilter.renderToFrame(layerFrame);
                // Raised only after the copy, so captureCount > 0 means layerFrame holds a layer.
                // The callback runs on the GL thread.
                captureCount++;
                callback.run();
            }
        });
    }

    /**
     * Final shot: freezes the current composite for editing and fills the effect thumbnails.
     */
    public void takePhotoForEdit(final Runnable callback) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The same copy as a blend shot, into editFrame, which ensureFrames stops resizing
                // once editing is true.
                copyFilter.setOutputSize(renderComposite(), frameSize());
                copyFilter.renderToFrame(editFrame);
                editing = true;
                colorEffect = ColorEffectFilter.ColorEffect.ColorEffectNormal;
                // Setting editing already stops onDrawFrame from reading camera frames; the
                // preview itself stops until startCameraPreview or showBackCameraPreview restarts
                // it.
                stopPreview();
                // Thumbnails are drawn after editFrame is filled, since they render the frozen
                // shot.
                renderThumbnails();
                callback.run();
            }
        });
    }

    /**
     * A picked picture becomes the blend layer, turned upright by its EXIF orientation and cut to
     * the frame's aspect ratio; the capture count goes up.
     */
    public void loadSavedPhoto(final Bitmap bitmap, final int exifOrientation, final Runnable callback) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Bitmap upright = bitmap;
                Matrix matrix = exifMatrix(exifOrientation);
                if (!matrix.isIdentity()) {
                    // A copy is made only when a turn or flip is needed; filtering smooths the
                    // rotated pixels.
                    upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                Size frame = frameSize();
                // Centre crop to the frame aspect: a 4000x3000 picture against a 1080x1440 frame
                // (aspect 0.75) is wider (1.333 > 0.75), so width becomes round(3000 * 0.75) =
                // 2250 and the cut starts at x = (4000 - 2250) / 2 = 875. Math.max keeps each side
                // at least one pixel for very thin pictures.
                float aspect = frame.getWidth() / frame.getHeight();
                int width = upright.getWidth();
                int height = upright.getHeight();
                if ((float) width / height > aspect) {
                    width = Math.max(1, Math.round(height * aspect));
                } else {
                    height = Math.max(1, Math.round(width / aspect));
                }
                Bitmap cut = Bitmap.createBitmap(upright, (upright.getWidth() - width) / 2, (upright.getHeight() - height) / 2, width, height);
                Size[] uploaded = new Size[1];
                photoFilter.uploadBitmap(cut, uploaded);
                // Bitmap rows run top down; frames keep GL's bottom-up order.
                photoFilter.setFlipVertical(true);
                photoFilter.renderToFrame(layerFrame);
                // The uploaded texture is needed only for this copy into layerFrame, so it is
                // deleted at once.
                photoFilter.deleteTexture();
                captureCount++;
                callback.run();
            }
        });
    }

    /**
     * Matrix that turns a bitmap stored with the given EXIF orientation upright; normal or unknown
     * values give the identity, which loadSavedPhoto uses to skip copying.
     */
    private static Matrix exifMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                break;
        }
        return matrix;
    }

    /**
     * The blend alpha, 0..1 (the video's weight in the blend).
     */
    public void setBlendAlpha(float alpha) {
        // Every setter here writes a volatile field and asks for a frame, because the view only
        // draws when dirty; prepareBlend reads the field on the GL thread.
        blendAlpha = alpha;
        view.requestRender();
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(RenderMode mode) {
        renderMode = mode;
        view.requestRender();
    }

    public PhotoRatio getPhotoRatio() {
        return photoRatio;
    }

    /**
     * The field is written at once for UI-thread readers such as onTap's hit test; the pattern
     * filter is only touched on the GL thread.
     */
    public void setPhotoRatio(final PhotoRatio ratio) {
        photoRatio = ratio;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                patternFilter.setPhotoRatio(ratio);
            }
        });
    }

    /** Gradient mode 0..8 of the blend (cell row * 3 + column of the chooser). */
    public void setGradientMode(int mode) {
        gradientMode = mode;
        view.requestRender();
    }

    /** Luminance mode 0..2 of the blend (band of the chooser, top first). */
    public void setLuminanceMode(int mode) {
        luminanceMode = mode;
        view.requestRender();
    }

    /** Horizontal flip of the image. */
    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean flip) {
        flipHorizontal = flip;
        view.requestRender();
    }

    /** Vertical flip of the image. */
    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flip) {
        flipVertical = flip;
        view.requestRender();
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Moves step places through the blend filters, wrapping around; returns the name of the
     * filter now in use.
     */
    public int changeFilter(int step) {
        // blendFilters exists only after onSurfaceCreated; before that the no-filter name is
        // returned and filterIndex stays as it is.
        if (blendFilters == null) {
            return R.string.FilterNameNone;
        }
        // The second modulo wraps negative steps: with 8 filters at index 0, step -1 gives ((-1 %
        // 8) + 8) % 8 = 7.
        filterIndex = ((filterIndex + step) % blendFilters.length + blendFilters.length) % blendFilters.length;
        view.requestRender();
        // The name is a string resource id.
        return blendFilters[filterIndex].getName();
    }

    public void setFilterButtons(ImageButton[] buttons) {
        filterButtons = buttons;
    }

    public void setColorEffect(ColorEffectFilter.ColorEffect effect) {
        colorEffect = effect;
        view.requestRender();
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
        view.requestRender();
    }

    /**
     * The view's size turned to portrait (width the shorter side).
     */
    public Size getRotatedScreenSize() {
        // Before onSurfaceChanged the surface size is 0 and the view's own size is used; min and
        // max make a 1920x1080 size come back as 1080x1920.
        float width = surfaceSize.getWidth() > 0 ? surfaceSize.getWidth() : view.getWidth();
        float height = surfaceSize.getHeight() > 0 ? surfaceSize.getHeight() : view.getHeight();
        return new Size(Math.min(width, height), Math.max(width, height));
    }

    /**
     * The part of a width x height view that the photo ratio leaves uncovered.
     */
    public static RectF getPhotoArea(PhotoRatio ratio, float width, float height) {
        // 1:1 is a centred square as wide as the view: on 1080x1920 it spans y 420..1500. 3:2 is a
        // centred full-height strip two thirds of the height wide; 4:3 is the whole view.
        switch (ratio) {
            case PhotoRatio1x1:
                return new RectF(0, (height - width) / 2, width, (height - width) / 2 + width);
            case PhotoRatio3x2:
                float photoWidth = height / 3 * 2;
                return new RectF((width - photoWidth) / 2, 0, (width - photoWidth) / 2 + photoWidth, height);
            default:
                return new RectF(0, 0, width, height);
        }
    }

    /**
     * Texture coordinates that cut the 4:3 frame to the ratio.
     */
    public static float[] cropCoords(PhotoRatio ratio) {
        switch (ratio) {
            case PhotoRatio1x1:
                return GpuFilter.CROP_1X1_TEXTURE_COORDS;
            case PhotoRatio3x2:
                return GpuFilter.CROP_3X2_TEXTURE_COORDS;
            default:
                return GpuFilter.TEXTURE_COORDS;
        }
    }

    /**
     * Size of the photo cut from a frame of the given size at the current ratio.
     */
    public Size cropSize(Size frame) {
        // The spans coords[2] - coords[0] and coords[5] - coords[1] serve as the kept fractions of
        // width and height, rounded to whole pixels; fractions 1 and 0.75 on a 1080x1440 frame
        // would give 1080x1080.
        float[] coords = cropCoords(photoRatio);
        return new Size(Math.round(frame.getWidth() * (coords[2] - coords[0])), Math.round(frame.getHeight() * (coords[5] - coords[1])));
    }

    /**
     * The edited photo as shown after saving; rendered on the GL thread, returned here.
     */
    public Bitmap renderEditSnapshot(final boolean watermark) {
        // Blocks the caller until the GL thread has run the task, up to the timeout, and returns
        // null on timeout or failure. Called on the GL thread it would wait on a task only that
        // thread can run, so it would time out.
        return renderAndWait(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return renderOutput(watermark, false);
            }
        });
    }

    /**
     * The photo to share; Instagram gets it centred on a square.
     */
    public Bitmap renderSharePhoto(final boolean watermark, final boolean isInstagram) {
        return renderAndWait(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap photo = renderOutput(watermark, false);
                if (!isInstagram) {
                    return photo;
                }
                // The square's side is the longer side, so a 1080x1440 photo sits on a 1440x1440
                // black square starting at x = 180.
                int side = Math.max(photo.getWidth(), photo.getHeight());
                Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(square);
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(photo, (side - photo.getWidth()) / 2f, (side - photo.getHeight()) / 2f, null);
                return square;
            }
        });
    }

    /**
     * Writes the photo to the device's pictures, at full resolution only when that setting is on,
     * and posts N_ON_PHOTO_SAVED with the file's path.
     */
    public void savePhoto(final boolean watermark) {
        // Read on the calling thread before queuing, like takePhoto's settings.
        final boolean fullResolution = SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final String path = writePhoto(renderOutput(watermark, fullResolution));
                // A null path means the folder or file could not be written, and then no event is
                // posted.
                if (path != null) {
                    // Always posted, so the saved-photo layout is laid out before it hears of it.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getInstance().postEvent("N_ON_PHOTO_SAVED", path);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on whichever thread calls it, the GL thread for both callers here. Saves a JPEG at
     * quality 95 in an app-named folder under the public Pictures directory and asks the media
     * scanner to index it; returns the absolute path, or null when the folder cannot be made or
     * writing throws.
     */
    public String writePhoto(Bitmap photo) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(TAG, "No folder " + directory);
            return null;
        }
        // Millisecond timestamps keep names of shots within the same second apart.
        File file = new File(directory, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Log.e(TAG, "Photo not saved", e);
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }

    /**
     * GL thread: the final image cut to the ratio, with the watermark while watermark is true.
     */
    public Bitmap renderOutput(boolean watermark, boolean fullResolution) {
        // Full resolution only when both asked for and a picture size is known. The target is
        // created and released within each call, so each call allocates and frees its own
        // framebuffer.
        Size base = fullResolution && pictureSize != null ? pictureSize : frameSize();
        FramebufferTarget target = new FramebufferTarget(cropSize(base));
        renderCropped(copyFilter, renderImage(), target);
        if (watermark) {
            // The watermark filter is made on first use and kept for later calls.
            if (watermarkFilter == null) {
                watermarkFilter = new WatermarkFilter(createWatermark());
            }
            // Selected before drawing, as with the other passes that draw with whatever program is
            // in use.
            watermarkFilter.program.use();
            watermarkFilter.renderToFrame(target);
        }
        Bitmap photo = target.captureBitmap(0);
        target.release();
        return photo;
    }

    /**
     * White app name at 48 px with a black shadow on a transparent 64 px tall bitmap, 8 px padding
     * either side: text measuring 200 px gives a 216x64 bitmap, baseline at y 48.
     */
    private Bitmap createWatermark() {
        String text = context.getString(R.string.app_name);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(48);
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
        int width = (int) Math.ceil(paint.measureText(text)) + 16;
        Bitmap bitmap = Bitmap.createBitmap(width, 64, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 8, 48, paint);
        return bitmap;
    }

    /**
     * Draws texture through pass into target, cut to the ratio and with rows top down, as a
     * bitmap read from target expects.
     */
    private void renderCropped(GpuFilter pass, int texture, FramebufferTarget target) {
        // The pass's transform and flip are put back afterwards because the same filter objects
        // are used for screen drawing, which expects full coordinates and no flip.
        pass.setOutputSize(texture, frameSize());
        pass.setTransform(cropCoords(photoRatio));
        pass.setFlipVertical(true);
        pass.renderToFrame(target);
        pass.setFlipVertical(false);
        pass.setTransform(GpuFilter.TEXTURE_COORDS);
    }

    /**
     * Draws the frozen shot, with its pattern, through each colour effect at full intensity, in
     * enum order, one per button up to the effect count. The filter is left on the last effect;
     * renderImage sets it again before each use.
     */
    private void renderThumbnails() {
        final ImageButton[] buttons = filterButtons;
        if (buttons == null) {
            return;
        }
        int image = renderPattern(editFrame.getTexture());
        Size crop = cropSize(frameSize());
        FramebufferTarget target = new FramebufferTarget(new Size(THUMBNAIL_WIDTH, Math.round(THUMBNAIL_WIDTH * crop.getHeight() / crop.getWidth())));
        final Bitmap[] thumbnails = new Bitmap[Math.min(buttons.length, ColorEffectFilter.EFFECT_COUNT)];
        for (int i = 0; i < thumbnails.length; i++) {
            colorEffectFilter.setEffect(ColorEffectFilter.ColorEffect.values()[i]);
            colorEffectFilter.setIntensity(1.0f);
            renderCropped(colorEffectFilter, image, target);
            thumbnails[i] = target.captureBitmap(0);
        }
        target.release();
        // Button views may only be touched on the UI thread, so the finished bitmaps are handed
        // over there.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < thumbnails.length; i++) {
                    buttons[i].setImageBitmap(thumbnails[i]);
                }
            }
        });
    }

    /**
     * Any exception, whether a timeout, an interruption or one thrown by the job, is logged and
     * turned into null, so callers must handle null.
     */
    private Bitmap renderAndWait(Callable<Bitmap> job) {
        FutureTask<Bitmap> task = new FutureTask<>(job);
        runOnDraw(task);
        try {
            return task.get(RENDER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "Render failed", e);
            return null;
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        EventBus.Event event = (EventBus.Event) arg;
        switch (event.name) {
            case "N_ON_PATTERN_SET":
                // The config is also kept in pattern, so onSurfaceCreated can apply it again to a
                // new GL context.
                final PatternConfig config = (PatternConfig) event.payload;
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        pattern = config;
                        patternFilter.setPattern(config);
                        // A pattern whose image did not load leaves no texture: nothing to draw.
                        patternShown = config != null && patternFilter.secondTextureId != 0;
                    }
                });
                break;
            case "N_ON_PHOTO_RATIO_CHANGED":
                // setPhotoRatio both stores the ratio and queues the pattern filter update.
                setPhotoRatio((PhotoRatio) event.payload);
                break;
            default:
                break;
        }
    }

    /**
     * Event posting from GL tasks goes through runOnUi, so observers always hear events on the UI
     * thread.
     */
    public void postEvent(final String name, final Object payload) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().postEvent(name, payload);
            }
        });
    }

    /**
     * Runs at once on the UI thread, otherwise posts; posted runnables run in the order posted.
     */
    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /**
     * Runs the task on the GL thread at the start of the next frame, and asks for that frame.
     */
    public void runOnDraw(Runnable task) {
        synchronized (drawTasks) {
            drawTasks.add(task);
        }
        // Needed because the view only draws when dirty; without it a task would wait for the next
        // camera frame or setting change.
        view.requestRender();
    }

    /**
     * Runs for every new GL context, the first one and any after the context is lost. Every GL
     * object is made again, and cameraFrame is set to null so ensureFrames allocates new targets
     * instead of resizing ones whose ids belonged to the old context.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        cameraTexture = textures[0];
        // External OES textures take only linear or nearest filtering and clamp-to-edge wrapping,
        // hence these settings.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(cameraTexture);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                // The callback only asks for a frame; updateTexImage is called later on the GL
                // thread in onDrawFrame.
                view.requestRender();
            }
        });

        cameraFilter = new ExternalOesFilter();
        copyFilter = new GpuFilter();
        photoFilter = new GpuFilter();
        // In FilterIndicator's order.
        blendFilters = new ViewportStage[]{
                new AlphaBlendFilter(),
                new OverlayFilter(),
                new MultiplyFilter(),
                new SoftLightFilter(),
                new LightenFilter(),
                new ColorBurnFilter(),
                new ColorDodgeFilter(),
                new BokehFilter()
        };
        patternFilter = new PatternFilter(context.getAssets());
        patternFilter.setPhotoRatio(photoRatio);
        if (pattern != null) {
            patternFilter.setPattern(pattern);
            patternShown = patternFilter.secondTextureId != 0;
        }
        colorEffectFilter = new ColorEffectFilter();
        cameraFrame = null;

        // With permission held and no camera, the camera is opened and its preview attached to the
        // new SurfaceTexture. With a camera already open, only the preview is restarted on the new
        // SurfaceTexture. Without permission and without a camera nothing is opened.
        if (camera == null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (camera != null) {
            startCameraPreview();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored so that onDrawFrame can restore the full-surface viewport after offscreen passes.
        surfaceSize.set(width, height);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Targets are sized first, so the camera copy, the tasks and the drawing all see the
        // current frame size.
        ensureFrames();
        if (previewing && !editing) {
            // Called only while previewing, so a stopped camera leaves its last frame in
            // cameraFrame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(textureMatrix);
            cameraFilter.setOutputSize(cameraTexture, frameSize());
            cameraFilter.setTransformMatrix(cameraMatrix());
            // ExternalOesFilter draws with whatever program is in use.
            cameraFilter.program.use();
            cameraFilter.renderToFrame(cameraFrame);
        }
        // Tasks are copied out and the queue cleared under the lock, then run without it, so the
        // list is not changed while iterated; a task that calls runOnDraw queues work for the
        // following frame.
        List<Runnable> tasks;
        synchronized (drawTasks) {
            tasks = new ArrayList<>(drawTasks);
            drawTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }

        // Back to the default framebuffer and the full surface viewport, since the camera copy and
        // the tasks bound offscreen targets.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, (int) surfaceSize.getWidth(), (int) surfaceSize.getHeight());
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Choosers appear only once a layer exists and while not editing; in every other case the
        // full image is drawn uncut.
        if (!editing && captureCount > 0 && renderMode != RenderMode.PreviewRenderModeFullScreen) {
            drawChooser(renderMode == RenderMode.PreviewRenderModeNineBlocks);
        } else {
            copyFilter.setOutputSize(renderImage(), frameSize());
            copyFilter.render(new Viewport(0, 0, (int) surfaceSize.getWidth(), (int) surfaceSize.getHeight()));
        }
    }

    /**
     * Portrait frame size: the camera preview's, or a 3:4 frame as wide as the view while no
     * camera is open.
     */
    public Size frameSize() {
        // Without a camera, a 1080-wide surface gives a 1080x1440 frame; before onSurfaceChanged
        // the width is 0, so the frame is 0x0.
        Size preview = previewSize;
        if (preview != null) {
            return preview;
        }
        return new Size(surfaceSize.getWidth(), Math.round(surfaceSize.getWidth() * 4 / 3f));
    }

    /**
     * Called at the start of every frame: creates all six targets on the first frame after
     * onSurfaceCreated, then keeps them at frameSize().
     */
    private void ensureFrames() {
        Size size = frameSize();
        if (cameraFrame == null) {
            cameraFrame = new FramebufferTarget(size);
            layerFrame = new FramebufferTarget(size);
            compositeFrame = new FramebufferTarget(size);
            editFrame = new FramebufferTarget(size);
            patternFrame = new FramebufferTarget(size);
            effectFrame = new FramebufferTarget(size);
        } else {
            cameraFrame.setSize(size);
            // A resize reallocates the frame, so the blend layer and the frozen shot keep theirs
            // while they are in use (after a camera switch, say).
            if (captureCount == 0) {
                layerFrame.setSize(size);
            }
            compositeFrame.setSize(size);
            if (!editing) {
                editFrame.setSize(size);
            }
            patternFrame.setSize(size);
            effectFrame.setSize(size);
        }
    }

    /**
     * The SurfaceTexture's matrix turned by the sensor orientation into portrait, mirrored for the
     * front camera.
     */
    private float[] cameraMatrix() {
        // Turns about the texture centre (0.5, 0.5): move there, rotate by the sensor orientation
        // about z, mirror x for a front camera, move back. multiplyMM puts the turn on the right,
        // so it applies to the coordinates before SurfaceTexture's own matrix.
        float[] turn = new float[16];
        android.opengl.Matrix.setIdentityM(turn, 0);
        android.opengl.Matrix.translateM(turn, 0, 0.5f, 0.5f, 0);
        android.opengl.Matrix.rotateM(turn, 0, cameraOrientation, 0, 0, 1);
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            android.opengl.Matrix.scaleM(turn, 0, -1, 1, 1);
        }
        android.opengl.Matrix.translateM(turn, 0, -0.5f, -0.5f, 0);
        float[] result = new float[16];
        android.opengl.Matrix.multiplyMM(result, 0, textureMatrix, 0, turn, 0);
        return result;
    }

    /**
     * The pass that reads the blend layer: the blur of a chain, else the blend itself.
     */
    private static GpuFilter layerPass(ViewportStage blend) {
        return blend instanceof FilterChain ? ((FilterChain) blend).me : (GpuFilter) blend;
    }

    /**
     * The pass that reads the live frame: a chain's buffer, else the blend itself, cast to
     * VideoBlendFilter.
     */
    private static VideoBlendFilter videoPass(ViewportStage blend) {
        return (VideoBlendFilter) (blend instanceof FilterChain ? ((FilterChain) blend).buffer : blend);
    }

    /**
     * The chosen blend filter set up with the layer, the live frame and the UI's settings.
     */
    private ViewportStage prepareBlend() {
        // Every setting is pushed from the volatile fields at each call, so a change made on the
        // UI thread reaches whichever filter is current at the next draw.
        ViewportStage blend = blendFilters[filterIndex];
        blend.setAlpha(blendAlpha);
        blend.setMode(gradientMode);
        blend.setLuminanceMode(luminanceMode);
        layerPass(blend).setFlipHorizontal(flipHorizontal);
        layerPass(blend).setFlipVertical(flipVertical);
        // The blend layer goes in as the output texture and the live frame as the stage texture.
        blend.setOutputSize(layerFrame.getTexture(), layerFrame.getSize());
        blend.setStageSize(cameraFrame.getTexture(), cameraFrame.getSize());
        blend.bindTexture(frameSize(), 1, 1.0f);
        blend.markDirty();
        return blend;
    }

    /**
     * The live frame blended with the layer (the live frame alone before the first shot).
     */
    private int renderComposite() {
        // No layer yet, so the live frame is the composite and compositeFrame is left untouched.
        if (captureCount == 0) {
            return cameraFrame.getTexture();
        }
        prepareBlend().renderToFrame(compositeFrame);
        return compositeFrame.getTexture();
    }

    /**
     * Returns its input unchanged when no pattern is shown, so callers can chain it freely.
     */
    private int renderPattern(int image) {
        if (!patternShown) {
            return image;
        }
        patternFilter.setOutputSize(image, frameSize());
        // VideoBlendFilter draws with whatever program is in use.
        patternFilter.program.use();
        patternFilter.renderToFrame(patternFrame);
        return patternFrame.getTexture();
    }

    /**
     * The full frame as it stands: the composite, or the frozen shot while editing, with the
     * pattern and, while editing, the colour effect.
     */
    private int renderImage() {
        // The frozen shot replaces the live composite while editing, so the camera feed no longer
        // reaches the image.
        int image = renderPattern(editing ? editFrame.getTexture() : renderComposite());
        // The Normal effect skips this pass and effectFrame entirely.
        if (editing && colorEffect != ColorEffectFilter.ColorEffect.ColorEffectNormal) {
            colorEffectFilter.setEffect(colorEffect);
            colorEffectFilter.setIntensity(filterIntensity);
            colorEffectFilter.setOutputSize(image, frameSize());
            colorEffectFilter.renderToFrame(effectFrame);
            image = effectFrame.getTexture();
        }
        return image;
    }

    /**
     * The choosers: nine cells with gradient modes 0..8, or three luminance bands, over the part
     * of the view the ratio leaves, each showing the blend cut to the ratio.
     */
    private void drawChooser(boolean nineCells) {
        // Crop coordinates go on both passes so every cell shows only the photo area; prepareBlend
        // does not reset them, so they are put back at the end.
        ViewportStage blend = prepareBlend();
        float[] crop = cropCoords(photoRatio);
        layerPass(blend).setTransform(crop);
        videoPass(blend).setTextureCoords(crop);
        RectF area = getPhotoArea(photoRatio, surfaceSize.getWidth(), surfaceSize.getHeight());
        // RectF runs top down but GL viewports start bottom left, hence bottom measured up from
        // the surface's lower edge and rows taken as 2 - row. On 1080x1920 at 1:1, bottom is 420
        // and cells are 360 square, so cell 0 (top left) sits at x 0, y 420 + 2 * 360 = 1140,
        // matching onTap's row 0.
        float bottom = surfaceSize.getHeight() - area.bottom;
        if (nineCells) {
            float cellWidth = area.width() / 3;
            float cellHeight = area.height() / 3;
            for (int i = 0; i < 9; i++) {
                blend.setMode(i);
                blend.render(new Viewport(Math.round(area.left + i % 3 * cellWidth), Math.round(bottom + (2 - i / 3) * cellHeight), Math.round(cellWidth), Math.round(cellHeight)));
            }
            // The loop left the shared filter at mode 8, so the chosen mode is put back.
            blend.setMode(gradientMode);
        } else {
            // A single pass in this mode draws the three luminance bands at once over the whole
            // area.
            blend.setLuminanceMode(LUMINANCE_MODE_THREE_BANDS);
            blend.render(new Viewport(Math.round(area.left), Math.round(bottom), Math.round(area.width()), Math.round(area.height())));
            blend.setLuminanceMode(luminanceMode);
        }
        layerPass(blend).setTransform(GpuFilter.TEXTURE_COORDS);
        videoPass(blend).setTextureCoords(GpuFilter.TEXTURE_COORDS);
    }
}
