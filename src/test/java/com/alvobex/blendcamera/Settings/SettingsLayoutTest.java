/*
 * Drives the settings drawer of a launched MainActivity under Robolectric. It checks four things:
 * that the drawer opens and closes by touch and Back, what each switch stores in Preferences and
 * posts on the EventBus, what the gated switches refuse, and what the feedback, version and
 * tutorial rows do. setUp resets app state, launches the activity, subscribes to settings-change
 * events and opens the drawer, so every test body begins with the drawer shown. The touch and
 * click helpers dispatch straight to the drawer view and drain the main looper before the asserts
 * run.
 */
package com.alvobex.blendcamera.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvobex.blendcamera.AppStateReset;
import com.alvobex.blendcamera.EventBus;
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

import pattern.PatternManager;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsLayoutTest {
    private MainActivity activity;
    private SettingsLayout settings;
    /**
     * Payloads of each N_ON_SETTINGS_CHANGED event seen since setUp, in posting order; JUnit
     * builds a new test object for each test, so the list starts empty every time.
     */
    private final List<SettingsManager.SettingChangedEvent> changes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Comes before launch so the activity starts from the reset state rather than one left by
        // an earlier test in the same process.
        AppStateReset.reset();
        activity = MainActivityTest.launch(true);
        settings = activity.settingsLayout;
        // Subscribed before the drawer opens, so an event posted while opening would be counted
        // too; the tests that check the list expect only their own clicks.
        EventBus.getInstance().addObserver("N_ON_SETTINGS_CHANGED",
                (o, arg) -> changes.add((SettingsManager.SettingChangedEvent) ((EventBus.Event) arg).payload));
        activity.showSettings(null);
        // Lets the opening settle before any test reads the panel position or the background
        // alpha.
        MainActivityTest.idle();
    }

    /**
     * Builds an event with down time 0 and a fixed y of 100, so only x and the event time vary; it
     * goes straight to the drawer view, not through the activity window.
     */
    private void touch(int action, float x, long time) {
        settings.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
    }

    /**
     * Clicks the view with this id inside the drawer and drains the main looper, so stored
     * preferences, posted events and any dialog or layout change are in place for the asserts.
     */
    private void click(int id) {
        settings.findViewById(id).performClick();
        MainActivityTest.idle();
    }

    @Test
    public void drawerOpensAndClosesByDimAreaDragAndBack() {
        // Fully open means the panel sits at the left edge, the background is dimmed to 0.8 alpha,
        // and the panel is four fifths of the main layout wide.
        assertEquals(0f, settings.panel.getX(), 0.01f);
        assertEquals(0.8f, settings.background.getAlpha(), 0.01f);
        assertEquals(activity.mainLayout.getWidth() * 4 / 5, settings.panel.getWidth());

        // Twenty pixels right of the panel's right edge, so the press and release land outside the
        // panel; a tap there closes the drawer and leaves the back stack empty.
        float x = settings.panel.getWidth() + 20;
        touch(MotionEvent.ACTION_DOWN, x, 0);
        touch(MotionEvent.ACTION_UP, x, 10);
        MainActivityTest.idle();
        assertNull(settings.getParent());
        assertTrue(activity.backStack.empty());

        // A drag of more than a quarter of the panel to the left.
        activity.showSettings(null);
        MainActivityTest.idle();
        touch(MotionEvent.ACTION_DOWN, x, 0);
        // Four moves of 30 pixels, 10 ms apart, reach x-120; the panel follows the finger, so it
        // is already left of zero before the release.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x - 30 * i, 10 * i);
        }
        assertTrue(settings.panel.getX() < 0);
        touch(MotionEvent.ACTION_UP, x - 120, 60);
        MainActivityTest.idle();
        assertNull(settings.getParent());

        activity.showSettings(null);
        MainActivityTest.idle();
        // Back is the third way to close the drawer, which is then detached from its parent again.
        activity.onBackPressed();
        MainActivityTest.idle();
        assertNull(settings.getParent());
    }

    @Test
    public void plainSwitchesAreStoredAndPosted() {
        click(R.id.settings_switch_show_grid);
        assertEquals(1, Preferences.getInstance().getInt("SettingsSwitchGrid"));
        // Each click flips a switch from its start state and stores 1 for on, 0 for off; the grid
        // view in the main layout shows as soon as the grid switch turns on.
        assertEquals(View.VISIBLE, MainActivityTest.findByClass(activity.mainLayout, GridAlignment.class).getVisibility());
        click(R.id.settings_switch_save_every_frame);
        assertEquals(1, Preferences.getInstance().getInt("SettingsSwitchSaveEveryFrame"));
        // On from the first start; turning it off drops the sensor listener.
        click(R.id.settings_switch_shake);
        assertEquals(0, Preferences.getInstance().getInt("SettingsSwitchShakeToDiscard"));
        assertNull(activity.sensorManager);
        // Turning the random pattern on picks one at once.
        click(R.id.settings_switch_random_pattern);
        assertEquals(1, Preferences.getInstance().getInt("SettingsSwitchRandomPattern"));
        assertNotNull(PatternManager.getInstance().currentPattern);

        // One event per click, in order grid, save every frame, shake, random pattern, so index 2
        // is the shake switch and its value is false because it was turned off.
        assertEquals(4, changes.size());
        assertEquals(SettingsManager.SettingKey.SettingsSwitchShakeToDiscard, changes.get(2).key);
        assertFalse(changes.get(2).value);
    }

    @Test
    public void gatedSwitchesAreRefusedWithoutPurchaseAndOpenTheStore() {
        // The watermark switch is on at start; the click to turn it off is refused, so it stays
        // checked and on, and the purchase layout is attached to the main layout.
        click(R.id.settings_switch_watermark);
        assertTrue(settings.<SwitchMaterial>findViewById(R.id.settings_switch_watermark).isChecked());
        assertTrue(SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchWatermark));
        assertSame(activity.mainLayout, activity.inAppPurchasesLayout.getParent());

        // Full resolution starts off, and the click to turn it on is undone, leaving both the
        // switch and the setting off.
        click(R.id.settings_switch_full_resolution);
        assertFalse(settings.<SwitchMaterial>findViewById(R.id.settings_switch_full_resolution).isChecked());
        assertFalse(SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto));
        // The switch is put back from inside its own listener, which Android does not re-notify.
        assertTrue(changes.isEmpty());
    }

    @Test
    public void tutorialFeedbackAndVersion() {
        assertEquals("1.0", settings.<TextView>findViewById(R.id.settings_tap_misc_version_number).getText().toString());

        // With no app answering ACTION_SENDTO on a mailto: uri, the feedback click shows an alert
        // with the no-email title instead of starting an activity.
        click(R.id.settings_tap_misc_feedback);
        assertEquals(activity.getString(R.string.SettingsNoEmailAlertTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A fake mail app registered for that same intent makes the next feedback click start a
        // SENDTO intent with exactly one recipient in EXTRA_EMAIL.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        click(R.id.settings_tap_misc_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // Replaying the tutorial closes the drawer and shows the basic intro again.
        MainActivityTest.tap(activity.introLayout, 10, 10);
        // The intro is dismissed first by a tap, so seeing it attached again below can only come
        // from the tutorial row.
        assertNull(activity.introLayout.getParent());
        // That row both closes the drawer and reopens the intro in the basic UI mode.
        click(R.id.settings_tap_tutorial_show_intro_ui);
        assertNull(settings.getParent());
        assertNotNull(activity.introLayout.getParent());
        assertEquals(IntroLayout.IntroMode.IntroModeBasicUI, activity.introLayout.mode);
    }
}
