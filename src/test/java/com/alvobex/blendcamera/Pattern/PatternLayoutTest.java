/*
 * Tests of the pattern picker panel and of how a picked pattern reaches the camera renderer. setUp
 * installs the key store stub, resets state, launches MainActivity with the camera granted through
 * MainActivityTest.launch, and records every pattern-set payload from the EventBus, null included.
 * pick opens the picker, clicks the thumbnail at an index and returns the PatternManager entry at
 * that index, so it relies on buttons and patterns sharing one order. Tests then read the panel,
 * the intro overlay, the random and remove buttons, the dialogs and the renderer's pattern fields.
 */
package com.alvobex.blendcamera.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alvobex.blendcamera.AppStateReset;
import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.MainActivity;
import com.alvobex.blendcamera.MainActivityTest;
import com.alvobex.blendcamera.R;
import com.alvobex.blendcamera.Settings.SettingsManager;
import com.alvobex.blendcamera.UI.IntroLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import host.AndroidKeyStoreStub;

import pattern.PatternConfig;
import pattern.PatternManager;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PatternLayoutTest {
    /** Rows of the shipped assets/pattern/pattern.db: Dots, Skyline (cut), Confetti (multiple), Block. */
    private static final int SHIPPED_PATTERNS = 4;

    /**
     * Payloads in posting order; a removal shows up as a null entry.
     */
    private final List<Object> patternsSet = new ArrayList<>();
    private MainActivity activity;
    private CameraRenderer renderer;

    @Before
    public void setUp() throws Exception {
        // Installed before the reset and the launch, so both run with the stub in place.
        AndroidKeyStoreStub.install();
        AppStateReset.reset();
        activity = MainActivityTest.launch(true);
        renderer = activity.cameraPreview.getRenderer();
        // Added after the launch, so pattern events posted during startup are not recorded.
        EventBus.getInstance().addObserver("N_ON_PATTERN_SET", (o, arg) -> patternsSet.add(((EventBus.Event) arg).payload));
    }

    private PatternLayout openPicker() {
        activity.loadPattern(null);
        MainActivityTest.idle();
        return activity.patternLayout;
    }

    private PatternConfig pick(int index) {
        // Assumes patternButtons follows the order of getPatterns, so index 2 clicks and returns
        // the same pattern.
        openPicker().patternButtons[index].performClick();
        MainActivityTest.idle();
        return PatternManager.getInstance().getPatterns().get(index);
    }

    /**
     * Depth-first, returning the first match in child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickerShowsOneThumbnailPerPatternAndClosesByButtonAndBack() {
        PatternLayout picker = openPicker();
        assertSame(activity.mainLayout, picker.getParent());
        assertEquals(SHIPPED_PATTERNS, picker.patternButtons.length);
        // One thumbnail button per pattern, and the list holds nothing else.
        assertEquals(SHIPPED_PATTERNS, ((LinearLayout) picker.findViewById(R.id.pattern_pattern_list)).getChildCount());
        for (View button : picker.patternButtons) {
            assertNotNull("thumbnail <category>_en.jpg loaded", ((ImageButton) button).getDrawable());
        }

        picker.findViewById(R.id.pattern_cancel).performClick();
        MainActivityTest.idle();
        assertNull(picker.getParent());

        openPicker();
        activity.onBackPressed();
        MainActivityTest.idle();
        assertNull(picker.getParent());
        assertTrue(activity.backStack.empty());
    }

    @Test
    public void pickSetsPatternDismissesPanelShowsIntroThenHintOnThirdPick() {
        // Index 2 is Confetti, a multiple-file pattern.
        PatternConfig confetti = pick(2);

        assertSame(confetti, patternsSet.get(0));
        assertNull(activity.patternLayout.getParent());
        assertNotNull(activity.introLayout.getParent());
        assertEquals(IntroLayout.IntroMode.IntroModePatternUI, activity.introLayout.mode);
        // The intro is marked as shown after the first pick.
        assertEquals(1, Preferences.getInstance().getInt("INTRO_PATTERN_UI_SHOWED"));
        assertEquals(View.VISIBLE, find(activity.mainLayout, ButtonPatternRandom.class).getVisibility());
        assertEquals(View.VISIBLE, find(activity.mainLayout, ButtonPatternRemove.class).getVisibility());
        // The renderer draws it with its blend program and ratio coordinates.
        assertSame(confetti, renderer.pattern);
        assertTrue(renderer.patternShown);
        // The program comes from blendPrograms indexed by the pattern's blendType ordinal.
        assertSame(renderer.patternFilter.blendPrograms[confetti.blendType.ordinal()], renderer.patternFilter.program);
        assertTrue(renderer.patternFilter.hasPattern);

        // Pick 2, then 0, then 3: the hint is a new dialog on the third pick, so the one taken
        // after the second pick must differ.
        pick(0);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pick(3);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, hint);
        assertTrue(hint.isShowing());
        assertEquals(activity.getString(R.string.RandomPatternOnStartHintTitle), shadowOf(hint).getTitle().toString());
    }

    @Test
    public void randomiseGivesANewCropOrFileAndRemoveClearsIt() {
        ButtonPatternRandom random = find(activity.mainLayout, ButtonPatternRandom.class);
        PatternConfig skyline = pick(1);
        // Skyline is a cut pattern: randomising reposts the same pattern with a new crop, so
        // lastCutX must change.
        int cutX = renderer.patternFilter.lastCutX;
        random.performClick();
        assertSame(skyline, patternsSet.get(patternsSet.size() - 1));
        assertNotEquals(cutX, renderer.patternFilter.lastCutX);

        pick(2);
        // Confetti draws from several files: randomising must pick a different file index.
        int file = renderer.patternFilter.lastMultipleIndex;
        random.performClick();
        assertNotEquals(file, renderer.patternFilter.lastMultipleIndex);

        ButtonPatternRemove remove = find(activity.mainLayout, ButtonPatternRemove.class);
        // Remove posts null, hides both buttons and clears the renderer's pattern.
        remove.performClick();
        assertNull(patternsSet.get(patternsSet.size() - 1));
        assertEquals(View.INVISIBLE, random.getVisibility());
        assertEquals(View.INVISIBLE, remove.getVisibility());
        assertNull(renderer.pattern);
        assertFalse(renderer.patternShown);
    }

    @Test
    public void previewStartPicksARandomPatternOnlyWhenTheSettingIsOn() {
        // With the setting off, starting the preview posts no pattern.
        renderer.startCameraPreview();
        assertTrue(patternsSet.isEmpty());

        SettingsManager.getInstance().set(SettingsManager.SettingKey.SettingsSwitchRandomPattern, true);
        // Cleared so the size check counts only events from the next start.
        patternsSet.clear();
        renderer.startCameraPreview();
        assertEquals(1, patternsSet.size());
        // Exactly one pattern is posted, taken from the manager's list and handed to the renderer.
        assertTrue(PatternManager.getInstance().getPatterns().contains(patternsSet.get(0)));
        assertSame(patternsSet.get(0), renderer.pattern);
    }
}
