/*
 * Runs the blend camera screen. It wires a GL camera preview and its renderer to the alpha slider,
 * the post-edit overlay and the sharing handlers, then reacts to button clicks and to named events
 * from the shared EventBus. Overlays for settings, patterns, purchases, the intro and post-editing
 * are added to and removed from their containers on demand, and backStack records which of them
 * the back key should close. Capture and photo loading hand a Runnable to the renderer, which
 * moves its follow-up work onto the UI thread with runOnUiThread. Permission requests use codes 1,
 * 2 and 3, and a grant resumes the matching action.
 */
package com.alvobex.blendcamera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alvobex.blendcamera.Image.ImageManager;
import com.alvobex.blendcamera.InAppPurchases.BillingManager;
import com.alvobex.blendcamera.InAppPurchases.InAppPurchasesLayout;
import com.alvobex.blendcamera.Pattern.PatternLayout;
import com.alvobex.blendcamera.Settings.SettingsLayout;
import com.alvobex.blendcamera.Settings.SettingsManager;
import com.alvobex.blendcamera.UI.AlphaSlider;
import com.alvobex.blendcamera.UI.ColorEffectLayout;
import com.alvobex.blendcamera.UI.IntroLayout;
import com.alvobex.blendcamera.UI.PostEditLayout;

import util.ShakeDetector;
import util.AppUtils;
import prefs.Preferences;
import pattern.PatternManager;
import common.PurchaseObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

/**
 * Implements Observer so EventBus can deliver events to update(), and PurchaseObserver so the
 * activity itself can sit on backStack and be closed through dismiss().
 */
public class MainActivity extends AppCompatActivity implements Observer, PurchaseObserver {
    /**
     * Static handle to the live activity, set in onCreate. Dialogs, the consent callback and the
     * back-stack checks in backToPreview and returnToShootMode reach the screen through it.
     */
    public static MainActivity instance = null;

    /**
     * Guards globalLayoutListener so restoreSettings runs on the first layout pass only; nothing
     * in this class sets it back to false.
     */
    public boolean settingsApplied = false;
    /**
     * Root container that the settings, pattern, purchases and post-edit overlays are attached to
     * and removed from.
     */
    public ViewGroup mainLayout = null;
    public CameraPreviewGLSurfaceView cameraPreview; // 相机预览
    public SettingsLayout settingsLayout;
    public PatternLayout patternLayout;
    public PostEditLayout postEditLayout;
    public IntroLayout introLayout;
    public InAppPurchasesLayout inAppPurchasesLayout;
    /**
     * Built lazily the first time the random-pattern hint is needed, then reused; each show() on
     * the builder creates a new dialog from the same settings.
     */
    public AlertDialog.Builder patternHintDialog;
    /**
     * Also acts as the shake-on flag. It is non-null only after registerShakeListener has set up
     * detection, and onResume and onPause test it before re-registering or unregistering.
     */
    public SensorManager sensorManager;
    /**
     * Entries the back key should close, newest on top, each closed through its dismiss(). The
     * activity pushes itself after a photo is taken for editing, so back then leaves the edit
     * screen via MainActivity.dismiss().
     */
    public Stack<PurchaseObserver> backStack;
    public ShakeDetector shakeDetector;
    public Sensor accelerometer;
    /**
     * True while the shake-to-discard dialog is up, so repeated shakes don't open more dialogs;
     * the yes, no and cancel paths each clear it.
     */
    public boolean shakeDialogShowing;
    public AlertDialog.Builder shakeDialog;

    public IWXAPI wxApi;
    public WbShareHandler weiboShareHandler;

    /**
     * Fires on every global layout of mainLayout and stays attached, but applies the saved
     * settings only once, after views have been laid out.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!settingsApplied) {
                restoreSettings();
                settingsApplied = true;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set early so that anything reaching MainActivity.instance later in this method, such as
        // the consent callback, sees this activity.
        instance = this;

        // The child-directed tag is put on the request configuration before the ads SDK is
        // initialized on the next call.
        MobileAds.setRequestConfiguration(
                MobileAds
                        .getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(1)
                        .build()
        );

        // 初始化移动广告SDK
        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));
        mainLayout = findViewById(R.id.main_layout);
        // Hooks the one-time settings restore to the root layout's layout passes.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        cameraPreview = findViewById(R.id.camera_preview);

        // 设置透明度滑块
        AlphaSlider slider = findViewById(R.id.alpha_slider);
        // The slider and postEditLayout (below) work on the preview's own renderer rather than on
        // a separate one.
        slider.setRenderer(cameraPreview.getRenderer());

        // The purchases overlay is inflated on first use in showInAppPurchases, and shake sensing
        // starts only when its setting is on.
        inAppPurchasesLayout = null;
        sensorManager = null;
        shakeDialogShowing = false;

        // The same app ID string creates the wxApi client and registers it; both sharing handlers
        // are passed to postEditLayout below.
        wxApi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.weixinAppID));
        wxApi.registerApp(getResources().getString(R.string.weixinAppID));
        WbSdk.install(this, new AuthInfo(this, getResources().getString(R.string.weiboAppKey), "https://api.weibo.com/oauth2/default.html", ""));
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();

        LayoutInflater inflater = LayoutInflater.from(this);
        // The settings and pattern overlays are inflated against mainLayout for their layout
        // params but not attached (false); showSettings and loadPattern attach them.
        // postEditLayout is inflated without a parent.
        settingsLayout = (SettingsLayout) inflater.inflate(R.layout.layout_settings, mainLayout, false);
        patternLayout = (PatternLayout) inflater.inflate(R.layout.layout_pattern, mainLayout, false);
        postEditLayout = (PostEditLayout) inflater.inflate(R.layout.layout_post_edit, null, false);
        postEditLayout.setRenderer(cameraPreview.getRenderer());
        postEditLayout.setIWXAPI(wxApi);
        postEditLayout.setWbShareHandler(weiboShareHandler);

        // These singletons are initialized before any handler here reads them, such as
        // restoreSettings, the intro flags and changeRatio.
        Preferences.getInstance().init(this);
        PatternManager.getInstance().init(this);
        backStack = new Stack<>();

        // Subscribes to each of the ten event names that update() switches on.
        EventBus.getInstance().addObserver("N_ON_START_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_SETTINGS_DISMISSED", this);
        EventBus.getInstance().addObserver("N_ON_PATTERN_LAYOUT_DISMISSED", this);
        EventBus.getInstance().addObserver("N_ON_PATTERN_SET", this);
        EventBus.getInstance().addObserver("N_ON_SETTINGS_CHANGED", this);
        EventBus.getInstance().addObserver("N_ON_INTRO_DISMISSED", this);
        EventBus.getInstance().addObserver("N_ON_INTRO_REQUEST", this);
        EventBus.getInstance().addObserver("N_ON_PATTERN_SHOW_HINT", this);
        EventBus.getInstance().addObserver("N_ON_IAP_LAYOUT_DISMISSED", this);
        EventBus.getInstance().addObserver("N_ON_IAP_PURCHASE_RESULT", this);

        // 添加结果回调
        ConsentManager.requestConsent(instance, false, status -> MainActivity.instance.refreshLayouts());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once onCreate has finished. Without camera permission it starts request code 1,
        // whose grant reopens the camera in onRequestPermissionsResult.
        checkCameraPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on return to the foreground, but only if shake-to-discard had been switched
        // on; onPause unregisters, so the accelerometer listener is detached while the activity is
        // paused.
        if (sensorManager != null) {
            sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeDetector);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The bus outlives this screen, so its views, renderer and the activity leave it here.
        EventBus.getInstance().removeObservers(this);
        super.onDestroy();
    }

    // 转到预览模式
    public void backToPreview(View sender) {
        // Pops the activity's own entry only when it is on top, so an overlay pushed above it
        // keeps its place; with nothing matching, nothing is popped.
        if (!backStack.empty() && backStack.peek().equals(MainActivity.instance)) {
            backStack.pop();
        }
        cameraPreview.getRenderer().showBackCameraPreview();

        // 若是首次拍摄照片，弹出介绍
        if (Preferences.getInstance().getInt("INTRO_BLEND_UI_SHOWED") == 0) {
            // The blend intro shows once; the stored flag stops it repeating until
            // N_ON_INTRO_REQUEST clears it, which happens only when there are no captures.
            showIntro(IntroLayout.IntroMode.IntroModeBlendUI);
            Preferences.getInstance().putInt("INTRO_BLEND_UI_SHOWED", 1);
        }
    }

    // 改变照片比例
    public void changeRatio(View sender) {
        // Steps through PhotoRatio in declaration order and wraps. With three values, for example,
        // ordinal 2 gives nextIndex 3, which resets to 0.
        int nextIndex = cameraPreview.getRenderer().getPhotoRatio().ordinal() + 1;
        if (nextIndex >= CameraRenderer.PhotoRatio.values().length) {
            nextIndex = 0;
        }
        CameraRenderer.PhotoRatio newRatio = CameraRenderer.PhotoRatio.values()[nextIndex];
        cameraPreview.getRenderer().setPhotoRatio(newRatio);
        // The ordinal is stored, and restoreSettings indexes PhotoRatio.values() with it, so
        // reordering the enum changes which ratio a saved value means.
        Preferences.getInstance().putInt("PhotoRatio", newRatio.ordinal());
        EventBus.getInstance().postEvent("N_ON_PHOTO_RATIO_CHANGED", newRatio);
    }

    // 编辑界面显示时返回拍摄模式，否则返回预览
    @Override
    public void dismiss() {
        // A non-null parent means the edit overlay is attached. onBackPressed reaches this method
        // when the activity's own entry is on top.
        if (postEditLayout != null && postEditLayout.getParent() != null) {
            returnToShootMode(null);
        } else {
            backToPreview(null);
        }
    }

    // 使图片翻转
    public void flipHorizontal(View sender) {
        // Toggles the renderer's flag and posts the new boolean as the event payload.
        boolean newFlipHorizontal = !cameraPreview.getRenderer().isFlipHorizontal();
        cameraPreview.getRenderer().setFlipHorizontal(newFlipHorizontal);
        EventBus.getInstance().postEvent("N_ON_FLIP_HORIZONTAL_SET", newFlipHorizontal);
    }

    // 使图片翻转
    public void flipVertical(View sender) {
        boolean newFlipVertical = !cameraPreview.getRenderer().isFlipVertical();
        cameraPreview.getRenderer().setFlipVertical(newFlipVertical);
        EventBus.getInstance().postEvent("N_ON_FLIP_VERTICAL_SET", newFlipVertical);
    }

    // 加载套入的图片
    public void loadPattern(View sender) {
        // Without camera permission the tap only fires the request; the overlay is not shown, and
        // the user has to tap again after granting.
        if (checkCameraPermission()) {
            // Attaching and pushing go together; N_ON_PATTERN_LAYOUT_DISMISSED undoes both.
            mainLayout.addView(patternLayout);
            backStack.push(patternLayout);
        }
    }

    // 加载照片
    public void loadPhoto(View sender) {
        // The checks short-circuit in order, so storage is not requested unless camera permission
        // is already held. The storage request uses code 2, whose grant calls pickImage directly.
        if (checkCameraPermission() && checkStoragePermission(2)) {
            pickImage();
        }
    }

    public void multiBlendPhoto(View sender) {
        if (checkCameraPermission()) {
            // Listeners hear that a blend capture is starting before the renderer captures; the
            // Runnable then runs once the capture is done.
            EventBus.getInstance().postEvent("N_ON_MULTI_BLEND_PHOTO", null);
            cameraPreview.getRenderer().takePhoto(new Runnable() {
                @Override
                public void run() {
                    // Sets the blend alpha to 0.5 after each new blend capture.
                    cameraPreview.getRenderer().setBlendAlpha(0.5f);
                    // The follow-up event and the intro overlay, which adds a view, are queued
                    // onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getInstance().postEvent("N_POST_MULTI_BLEND_PHOTO", null);
                            if (Preferences.getInstance().getInt("INTRO_BLEND_UI_SHOWED") == 0) {
                                showIntro(IntroLayout.IntroMode.IntroModeBlendUI);
                                Preferences.getInstance().putInt("INTRO_BLEND_UI_SHOWED", 1);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 is the one pickImage gives ImageManager; other codes and cancelled picks are
        // ignored.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            try {
                // 读取图片
                String imageFilePath = data.getStringExtra("IMAGE_FILE_EXTRA");
                Uri imageUri = data.getData();
                Bitmap selectedImage;
                // The image comes from one of two sources. A file name in IMAGE_FILE_EXTRA is read
                // from the app's private files, decoded and then deleted; without it, the result
                // Uri is decoded through the content resolver.
                if (imageFilePath != null) {
                    FileInputStream imageInputStream = openFileInput(imageFilePath);
                    selectedImage = BitmapFactory.decodeStream(imageInputStream);
                    imageInputStream.close();
                    // Rebuilds the private-files path from the same name openFileInput used, so
                    // the file deleted is the one just read.
                    File f = new File(getFilesDir() + "/", imageFilePath);
                    f.delete();

                } else {
                    selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                }

                // 读取图片元数据
                int orientation = 0;
                // EXIF needs a path: content Uris are resolved through the DATA column, and other
                // Uris use their own path. Any failure leaves orientation at 0
                // (ORIENTATION_UNDEFINED), and loading carries on with that value.
                try {
                    String imagePath = "";
                    if (imageUri.getScheme().equals("content")) {
                        try (Cursor cursor = this.getContentResolver().query(imageUri, null, null, null, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                // getColumnIndex returns -1 when the provider has no DATA column,
                                // and imagePath then stays as it was initialized.
                                if (columnIndex >= 0) {
                                    imagePath = cursor.getString(columnIndex);
                                }
                            }
                        }
                    } else {
                        imagePath = imageUri.getPath();
                    }

                    ExifInterface exif = new ExifInterface(imagePath);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                } catch (Exception e) {
                // 忽略错误，继续执行后续代码
                }

                // 加载图片
                EventBus.getInstance().postEvent("N_ON_MULTI_BLEND_PHOTO", null);

                // A loaded photo follows the same steps as a live blend capture: renderer load,
                // alpha 0.5, then N_POST_MULTI_BLEND_PHOTO and the one-time blend intro on the UI
                // thread.
                cameraPreview.getRenderer().loadSavedPhoto(selectedImage, orientation, new Runnable() {
                    @Override
                    public void run() {
                        cameraPreview.getRenderer().setBlendAlpha(0.5f);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getInstance().postEvent("N_POST_MULTI_BLEND_PHOTO", null);
                                if (Preferences.getInstance().getInt("INTRO_BLEND_UI_SHOWED") == 0) {
                                    showIntro(IntroLayout.IntroMode.IntroModeBlendUI);
                                    Preferences.getInstance().putInt("INTRO_BLEND_UI_SHOWED", 1);
                                }
                            }
                        });
                    }
                });
            }
            catch (IOException e) {
                // Covers opening, decoding and closing the private file and getBitmap. It is only
                // printed, so nothing is loaded, no event is posted and the user sees no alert.
                System.out.println("Image not found.");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes: 1 is camera (checkCameraPermission), 2 is storage to pick an image
        // (loadPhoto) and 3 is storage to save (saveEditedPhoto). Only the first grant result is
        // inspected.
        switch (requestCode) {
            case 1: {
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 若权限申请成功，重新打开摄像头
                    cameraPreview.getRenderer().openCamera();
                    // After the camera is reopened, requestRender asks the GL view for a new
                    // frame.
                    cameraPreview.requestRender();
                } else {
                    // 若权限申请失败，弹出对话框
                    AppUtils.showAlert(this,
                            getResources().getString(R.string.PermissionNoCameraTitle),
                            String.format(getResources().getString(R.string.PermissionNoCameraBody),
                                    getResources().getString(R.string.app_name))
                    );
                }
                break;
            }
            case 2:
            {
                // A grant resumes the pick that loadPhoto could not start.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 若权限申请成功，选择图片
                    pickImage();
                } else {
                    // 若权限申请失败，弹出对话框
                    AppUtils.showAlert(this,
                            getResources().getString(R.string.PermissionNoStorageTitle),
                            String.format(getResources().getString(R.string.PermissionNoStorageBody),
                                    getResources().getString(R.string.app_name))
                    );
                }
                break;
            }

            case 3:
            {
                // A grant resumes the save that saveEditedPhoto deferred; a denial shows the same
                // storage alert as code 2.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 若权限申请成功，显示编辑后的照片
                    showEditedPhoto();
                } else {
                    AppUtils.showAlert(this,
                            getResources().getString(R.string.PermissionNoStorageTitle),
                            String.format(getResources().getString(R.string.PermissionNoStorageBody),
                                    getResources().getString(R.string.app_name))
                    );
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the newest entry through its dismiss(). If that later posts a *_DISMISSED event,
        // the handler's peek check no longer finds the entry on top, so nothing else is popped.
        // With an empty stack the default back action runs.
        if (!backStack.empty()) {
            backStack.pop().dismiss();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only if CAMERA is already granted. Otherwise it fires request code 1 and
     * returns false at once, so callers drop the current action instead of waiting for the answer.
     */
    public final boolean checkCameraPermission() {

        // 获取权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 对于没有权限的，申请权限
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, 1);
            return false;
        }
        return true;
    }

    /**
     * From API 33 (TIRAMISU) only READ_MEDIA_IMAGES is needed; below that, both READ_ and
     * WRITE_EXTERNAL_STORAGE must be granted. requestCode is passed through so
     * onRequestPermissionsResult knows which action to resume.
     */
    public final boolean checkStoragePermission(int requestCode) {
        boolean granted = false;
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ) {
            granted = ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED;
            permissions = new String[]{ android.Manifest.permission.READ_MEDIA_IMAGES };
        }
        else {
            granted = ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED;
            permissions = new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        // 若权限未被允许，则申请权限
        if (!granted) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return false;
        }
        return true;
    }

    // 拍摄照片
    public void takePhoto(View sender) {
        // Before capture, the color-effect buttons are handed to the renderer and the renderer to
        // the effect layout, linking them both ways.
        if (checkCameraPermission()) {
            EventBus.getInstance().postEvent("N_ON_TAKE_PHOTO", null);
            ColorEffectLayout colorEffectLayout = findViewById(R.id.color_effect_layout);
            cameraPreview.getRenderer().setFilterButtons(colorEffectLayout.getEffectButtons());
            colorEffectLayout.setRenderer(cameraPreview.getRenderer());
            // Once takePhotoForEdit finishes, N_POST_TAKE_PHOTO is posted on the UI thread and the
            // activity pushes itself, so back now goes through dismiss().
            cameraPreview.getRenderer().takePhotoForEdit(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getInstance().postEvent("N_POST_TAKE_PHOTO", null);
                            backStack.push(instance);
                        }
                    });
                }
            });
        }
    }

    /**
     * Called from the consent callback. Ads are loaded into the three overlays only while the
     * full-resolution product is not purchased; settings gets mainLayout's current width, which is
     * 0 until the first layout.
     */
    public void refreshLayouts() {
        // 检测未购买
        if (!BillingManager.Companion.getInstance(null).isPurchased(BillingManager.Product.SaveFullResolutionPhoto)) {
            settingsLayout.loadAd(mainLayout.getWidth());
            patternLayout.loadAd();
            postEditLayout.loadAd();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Each subscribed event arrives with an EventBus.Event as arg. Cases switch on its name,
        // and names without a case are left untouched.
        EventBus.Event event = (EventBus.Event) arg;
        switch (event.name) {
            case "N_ON_START_CAMERA_PREVIEW": {
                // 显示基本使用介绍
                if (cameraPreview.getRenderer().getRenderMode() == CameraRenderer.RenderMode.PreviewRenderModeFullScreen &&
                        Preferences.getInstance().getInt("INTRO_BASIC_UI_SHOWED") == 0)
                {
                    // The basic intro shows only in full-screen preview mode and only once, until
                    // an intro request clears INTRO_BASIC_UI_SHOWED.
                    showIntro(IntroLayout.IntroMode.IntroModeBasicUI);
                    Preferences.getInstance().putInt("INTRO_BASIC_UI_SHOWED", 1);
                }
                break;
            }

            case "N_ON_SETTINGS_DISMISSED": {
                // Removes the view, and pops only if settings is the top entry. When the dismissal
                // began in onBackPressed the entry is already gone, so a different entry is not
                // popped.
                mainLayout.removeView(settingsLayout);
                if (!backStack.empty() && backStack.peek().equals(settingsLayout)) {
                    backStack.pop();
                }
                break;
            }

            case "N_ON_SETTINGS_CHANGED": {
                // Only the shake-to-discard switch is handled; its value turns accelerometer
                // listening on or off.
                SettingsManager.SettingChangedEvent ev = (SettingsManager.SettingChangedEvent)event.payload;
                if (ev.key == SettingsManager.SettingKey.SettingsSwitchShakeToDiscard) {
                    if (ev.value) {
                        registerShakeListener();
                    }
                    else {
                        unregisterShakeListener();
                    }
                }
                break;
            }

            case "N_ON_PATTERN_LAYOUT_DISMISSED": {
                mainLayout.removeView(patternLayout);
                if (!backStack.empty() && backStack.peek().equals(patternLayout)) {
                    backStack.pop();
                }
                break;
            }

            case "N_ON_PATTERN_SET": {
                if (Preferences.getInstance().getInt("INTRO_PATTERN_UI_SHOWED") == 0) {
                    showIntro(IntroLayout.IntroMode.IntroModePatternUI);
                    Preferences.getInstance().putInt("INTRO_PATTERN_UI_SHOWED", 1);
                }
                break;
            }

            case "N_ON_INTRO_DISMISSED": {
                ViewGroup cameraPreviewLayout = findViewById(R.id.camera_preview_layout);
                // The intro lives in camera_preview_layout, not mainLayout, and introLayout keeps
                // the view for showIntro to reuse.
                cameraPreviewLayout.removeView(introLayout);
                break;
            }

            case "N_ON_INTRO_REQUEST": {
                // With captures, the basic flag is cleared and the blend intro is shown now; with
                // none, the blend flag is cleared and the basic intro is shown now. In both cases
                // the intro not shown now can appear again at its usual trigger, and the pattern
                // intro flag is cleared as well.
                Preferences.getInstance().putInt(cameraPreview.getRenderer().getCaptureCount() > 0 ? "INTRO_BASIC_UI_SHOWED" : "INTRO_BLEND_UI_SHOWED", 0);
                Preferences.getInstance().putInt("INTRO_PATTERN_UI_SHOWED", 0);
                showIntro(cameraPreview.getRenderer().getCaptureCount() > 0 ? IntroLayout.IntroMode.IntroModeBlendUI : IntroLayout.IntroMode.IntroModeBasicUI);
                break;
            }

            case "N_ON_PATTERN_SHOW_HINT": {
                // 提示用户在设置中打开随机图片加载
                if (!SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchRandomPattern)) {
                    // The hint appears only while random pattern is off. Yes switches it on
                    // through SettingsManager, and no simply closes the dialog.
                    if (patternHintDialog == null) {
                        patternHintDialog = new AlertDialog.Builder(MainActivity.instance, android.R.style.Theme_Material_Dialog_Alert);
                        patternHintDialog.setTitle(R.string.RandomPatternOnStartHintTitle)
                                .setMessage(
                                        String.format(
                                                getResources().getString(R.string.RandomPatternOnStartHintBody),
                                                getResources().getString(R.string.app_name)
                                        )
                                )
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SettingsManager.getInstance().set(SettingsManager.SettingKey.SettingsSwitchRandomPattern, true);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert);
                    }
                    patternHintDialog.show();
                }
                break;
            }

            case "N_ON_IAP_LAYOUT_DISMISSED": {
                // Same removal and conditional pop as in the settings case.
                mainLayout.removeView(inAppPurchasesLayout);
                if (!backStack.empty() && backStack.peek().equals(inAppPurchasesLayout)) {
                    backStack.pop();
                }
                break;
            }

            case "N_ON_IAP_PURCHASE_RESULT": {
                // Removes ads only if the product now reads as purchased; otherwise nothing
                // changes.
                onIapPurchased();
                break;
            }
        }
    }

    // 改变渲染模式
    public void selectLuminanceTransparencyMode(View sender) {
        CameraRenderer.RenderMode curMode = cameraPreview.getRenderer().getRenderMode();
        // Toggles between full screen and three blocks. From nine-block mode, set by
        // selectGradientMode, it returns to full screen rather than going to three blocks.
        CameraRenderer.RenderMode newMode = curMode == CameraRenderer.RenderMode.PreviewRenderModeFullScreen ?
                CameraRenderer.RenderMode.PreviewRenderModeThreeBlocks :
                CameraRenderer.RenderMode.PreviewRenderModeFullScreen;
        cameraPreview.getRenderer().setRenderMode(newMode);
        EventBus.getInstance().postEvent("N_ON_CLICK_BUTTON_LUMINANCE", newMode);
    }

    // 改变渲染模式
    public void selectGradientMode(View sender) {
        CameraRenderer.RenderMode curMode = cameraPreview.getRenderer().getRenderMode();
        // Mirrors the luminance toggle with nine blocks; from three-block mode it returns to full
        // screen first.
        CameraRenderer.RenderMode newMode = curMode == CameraRenderer.RenderMode.PreviewRenderModeFullScreen ?
                CameraRenderer.RenderMode.PreviewRenderModeNineBlocks :
                CameraRenderer.RenderMode.PreviewRenderModeFullScreen;
        cameraPreview.getRenderer().setRenderMode(newMode);
        EventBus.getInstance().postEvent("N_ON_CLICK_BUTTON_GRADIENT", newMode);
    }

    public void showSettings(View sender) {
        // Attaching and pushing go together, and N_ON_SETTINGS_DISMISSED reverses both.
        mainLayout.addView(settingsLayout);
        backStack.push(settingsLayout);
    }

    public void switchCamera(View sender) {
        if (checkCameraPermission()) {
            // Switching is skipped when permission is missing, since checkCameraPermission only
            // fires the request; requestRender then redraws with the new camera.
            cameraPreview.getRenderer().switchCamera();
            cameraPreview.requestRender();
        }
    }

    public final void restoreSettings() {
        // 设置照片比例
        CameraRenderer.PhotoRatio ratio = CameraRenderer.PhotoRatio.values()[Preferences.getInstance().getInt("PhotoRatio")];
        cameraPreview.getRenderer().setPhotoRatio(ratio);
        // The grid switch is written back with its own stored value, so SettingsManager.set runs
        // for it at startup without the user touching it.
        EventBus.getInstance().postEvent("N_ON_PHOTO_RATIO_CHANGED", ratio);
        // 重新应用网格设置
        SettingsManager.getInstance().set(
                SettingsManager.SettingKey.SettingsSwitchGrid,
                SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchGrid));

        // 若打开摇动清除，则注册监听
        if (SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchShakeToDiscard)) {
            // Shake detection starts at launch only if its switch was left on; later toggles
            // arrive through N_ON_SETTINGS_CHANGED.
            registerShakeListener();
        }
    }

    /**
     * Runs on N_ON_IAP_PURCHASE_RESULT. It is the reverse of refreshLayouts, removing the three
     * overlays' ads once the full-resolution product is owned.
     */
    public void onIapPurchased() {
        // 高级购买
        if (BillingManager.Companion.getInstance(null).isPurchased(BillingManager.Product.SaveFullResolutionPhoto)) {
            settingsLayout.removeAd();
            patternLayout.unloadAd();
            postEditLayout.removeAd();
        }
    }

    public final void registerShakeListener() {
        // Builds the manager, sensor and detector only when sensorManager is null, and later calls
        // just re-register. unregisterShakeListener nulls all three, so the next call builds them
        // again.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeDetector = new ShakeDetector();
            shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake(int count) {
                    // Counts of 0 or 1 are ignored, so the dialog needs at least two shakes.
                    if (count <= 1) {
                        return;
                    }

                    // 检测到震动至少2次
                    if (cameraPreview.getRenderer().getRenderMode() == CameraRenderer.RenderMode.PreviewRenderModeFullScreen &&
                            cameraPreview.getRenderer().getCaptureCount() > 0 && !shakeDialogShowing) {
                        // The dialog opens only in full-screen mode, with at least one capture,
                        // and when none is already showing. The flag is set before show().
                        shakeDialogShowing = true;
                        if (shakeDialog == null) {
                            shakeDialog = new AlertDialog.Builder(instance, android.R.style.Theme_Material_Dialog_Alert);
                            shakeDialog.setTitle(R.string.EraseViewAlertTitle)
                                    .setMessage(R.string.EraseViewAlertBody)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            shakeDialogShowing = false;
                                            // Yes clears the flag and discards the current result
                                            // through resetShootMode.
                                            resetShootMode();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            shakeDialogShowing = false;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            shakeDialogShowing = false;
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert);
                        }
                        shakeDialog.show();
                    }
                }
            });
        }

        // Uses the same SENSOR_DELAY_UI rate as onResume when re-registering.
        sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public final void unregisterShakeListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeDetector);
            // Nulling sensorManager is what tells onResume, onPause and the next
            // registerShakeListener call that shake sensing is off.
            shakeDetector = null;
            accelerometer = null;
            sensorManager = null;
        }
    }

    public final void resetShootMode() {
        // The edit screen has the preview stopped and its back-stack entry in place: leave it as
        // New does.
        if (cameraPreview.getRenderer().isEditing()) {
            returnToShootMode(null);
            return;
        }
        // Outside editing, only the renderer state is reset and listeners are told; no view is
        // removed and the preview is not restarted here.
        cameraPreview.getRenderer().resetState();
        EventBus.getInstance().postEvent("N_ON_RETURN_TO_SHOOT_MODE", null);
    }

    public void returnToShootMode(View sender) {
        // Pops the entry takePhoto pushed, but only while it is on top.
        if (!backStack.empty() && backStack.peek().equals(MainActivity.instance)) {
            backStack.pop();
        }

        // The renderer is reset and the preview restarted before the slide-out animation starts.
        cameraPreview.getRenderer().resetState();
        cameraPreview.getRenderer().startCameraPreview();
        // Animates the overlay's x to its own width; for example, a 1080-px overlay starting at x
        // 0 ends at x 1080, one full width to the right.
        ObjectAnimator animator = ObjectAnimator.ofFloat(postEditLayout, "x", postEditLayout.getWidth());
        animator.setDuration(getResources().getInteger(R.integer.animationDuration)); // Set the animation duration
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal and N_ON_RETURN_TO_SHOOT_MODE wait for the slide to end, so until then
                // postEditLayout is still attached and dismiss() still routes here.
                mainLayout.removeView(postEditLayout);
                EventBus.getInstance().postEvent("N_ON_RETURN_TO_SHOOT_MODE", null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();  // Start the animation
    }

    // 保存照片
    public void saveEditedPhoto(View sender) {
        // Uses request code 3; if it is granted later, onRequestPermissionsResult calls
        // showEditedPhoto directly.
        if (checkStoragePermission(3)) {
            showEditedPhoto();
        }
    }

    public final void showEditedPhoto() {
        // One watermark flag feeds both the on-screen snapshot and savePhoto, so both are rendered
        // with the same setting.
        boolean watermark = SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchWatermark);
        Bitmap bitmap = cameraPreview.getRenderer().renderEditSnapshot(watermark);
        postEditLayout.setImage(bitmap);
        // The overlay is attached before saving starts; dismiss() checks this attached state.
        mainLayout.addView(postEditLayout);

        cameraPreview.getRenderer().savePhoto(watermark);
    }

    public final void showIntro(IntroLayout.IntroMode mode) {
        // Inflated once and reused, with only the mode changing between shows. It is attached only
        // when detached, so a second request while visible just switches the mode.
        if (introLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(instance);
            introLayout = (IntroLayout) inflater.inflate(R.layout.layout_intro, null, false);
        }

        introLayout.setIntroMode(mode);
        if (introLayout.getParent() == null) {
            ViewGroup cameraPreviewLayout = findViewById(R.id.camera_preview_layout);
            cameraPreviewLayout.addView(introLayout);
        }
    }

    // 图片自由组合
    public final void pickImage() {
        // Presents the picker with request code 11, which onActivityResult matches.
        ImageManager.getInstance().setPresentActivity(instance);
        ImageManager.getInstance().present(11);

    }

    // 点击购买商品按钮
    public void showInAppPurchases() {
        // Lazily inflated and reused. It is attached and pushed only when detached, so repeated
        // taps don't add it twice.
        if (inAppPurchasesLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            inAppPurchasesLayout = (InAppPurchasesLayout)inflater.inflate(R.layout.layout_in_app_purchases, mainLayout, false);
        }
        if (inAppPurchasesLayout.getParent() == null) {
            mainLayout.addView(inAppPurchasesLayout);
            backStack.push(inAppPurchasesLayout);
        }
    }

    public static void onAdsInitialized(InitializationStatus initializationStatus) {
    }
}
