package com.alvobex.blendcamera.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvobex.blendcamera.AppStateReset;
import com.alvobex.blendcamera.MainActivity;
import com.alvobex.blendcamera.MainActivityTest;
import com.alvobex.blendcamera.R;
import com.alvobex.blendcamera.UI.GridAlignment;
import com.alvobex.blendcamera.UI.IntroLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import pattern.PatternManager;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsLayoutTest {
    private MainActivity activity;
    private SettingsLayout settings;
    private final List<Object> changes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppStateReset.reset();
        activity = MainActivityTest.launch(true);
        settings = activity.settingsLayout;
        Observer recorder = (o, arg) -> changes.add(((com.alvobex.blendcamera.EventBus.Event) arg).payload);
        com.alvobex.blendcamera.EventBus.getInstance().addObserver("N_ON_SETTINGS_CHANGED", recorder);
        activity.showSettings(null);
        MainActivityTest.idle();
    }

    private void touch(int action, float x, long time) {
        settings.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
    }

    @Test
    public void drawerOpensAndClosesByDimAreaAndByDrag() {
        assertSame(activity.mainLayout, settings.getParent());
        assertEquals(0f, settings.panel.getX(), 0.01f);
        assertEquals(0.8f, settings.background.getAlpha(), 0.01f);
        assertEquals(activity.mainLayout.getWidth() * 4 / 5, settings.panel.getWidth());

        // A tap on the dimmed area right of the panel closes it.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, settings.panel.getWidth() + 20, t);
        touch(MotionEvent.ACTION_UP, settings.panel.getWidth() + 20, t + 10);
        MainActivityTest.idle();
        assertNull(settings.getParent());
        assertTrue(activity.backStack.empty());

        // A drag of more than a quarter of the panel to the left closes it too.
        activity.showSettings(null);
        MainActivityTest.idle();
        float x = settings.panel.getWidth() + 20;
        touch(MotionEvent.ACTION_DOWN, x, t);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x - 30 * i, t + 10 * i);
        }
        assertTrue(settings.panel.getX() < 0);
        touch(MotionEvent.ACTION_UP, x - 120, t + 60);
        MainActivityTest.idle();
        assertNull(settings.getParent());
    }

    @Test
    public void plainSwitchesAreStoredAndPosted() {
        SwitchMaterial grid = settings.findViewById(R.id.settings_switch_show_grid);
        grid.performClick();
        assertEquals(1, Preferences.getInstance().getInt("SettingsSwitchGrid"));
        assertEquals(View.VISIBLE, MainActivityTest.findByClass(activity.mainLayout, GridAlignment.class).getVisibility());

        settings.<SwitchMaterial>findViewById(R.id.settings_switch_save_every_frame).performClick();
        assertEquals(1, Preferences.getInstance().getInt("SettingsSwitchSaveEveryFrame"));

        // Shake to discard is on from the first start; turning it off drops the sensor listener.
        SwitchMaterial shake = settings.findViewById(R.id.settings_switch_shake);
        assertTrue(shake.isChecked());
        shake.performClick();
        assertEquals(0, Preferences.getInstance().getInt("SettingsSwitchShakeToDiscard"));
        assertNull(activity.sensorManager);

        // Turning the random pattern on picks one at once.
        settings.<SwitchMaterial>findViewById(R.id.settings_switch_random_pattern).performClick();
        assertEquals(1, Preferences.getInstance().getInt("SettingsSwitchRandomPattern"));
        assertNotNull(PatternManager.getInstance().currentPattern);

        assertEquals(4, changes.size());
        SettingsManager.SettingChangedEvent last = (SettingsManager.SettingChangedEvent) changes.get(3);
        assertEquals(SettingsManager.SettingKey.SettingsSwitchRandomPattern, last.key);
        assertTrue(last.value);
    }

    @Test
    public void gatedSwitchesAreRefusedWithoutPurchaseAndOpenTheStore() {
        SwitchMaterial watermark = settings.findViewById(R.id.settings_switch_watermark);
        SwitchMaterial fullResolution = settings.findViewById(R.id.settings_switch_full_resolution);
        assertTrue(watermark.isChecked());
        assertFalse(fullResolution.isChecked());

        watermark.performClick();
        assertTrue(watermark.isChecked());
        assertTrue(SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchWatermark));
        assertSame(activity.mainLayout, activity.inAppPurchasesLayout.getParent());

        fullResolution.performClick();
        assertFalse(fullResolution.isChecked());
        assertFalse(SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto));
        // The opposite ways are always allowed.
        assertEquals(SettingsManager.SettingSetStatus.SettingsSwitchCanSetStatusOK,
                SettingsManager.getInstance().canSetStatus(SettingsManager.SettingKey.SettingsSwitchWatermark, true));
    }

    @Test
    public void tutorialFeedbackAndVersion() {
        assertEquals("1.0", settings.<TextView>findViewById(R.id.settings_tap_misc_version_number).getText().toString());

        // No mail app: an alert instead.
        settings.findViewById(R.id.settings_tap_misc_feedback).performClick();
        assertEquals(activity.getString(R.string.SettingsNoEmailAlertTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        settings.findViewById(R.id.settings_tap_misc_feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // Replaying the tutorial closes the drawer and shows the basic intro again.
        Preferences.getInstance().putInt("INTRO_BASIC_UI_SHOWED", 1);
        settings.findViewById(R.id.settings_tap_tutorial_show_intro_ui).performClick();
        MainActivityTest.idle();
        assertNull(settings.getParent());
        assertNotNull(activity.introLayout.getParent());
        assertEquals(IntroLayout.IntroMode.IntroModeBasicUI, activity.introLayout.mode);
    }
}
