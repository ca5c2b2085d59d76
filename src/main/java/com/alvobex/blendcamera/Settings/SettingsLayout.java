/*
 * Slide-in settings drawer made of a panel four fifths of the parent's width and a dimmed
 * background. It holds one switch per SettingsManager.SettingKey plus taps for the intro, feedback
 * and version. Switch changes go through onSwitchChanged, which asks SettingsManager whether the
 * value may be set; if not, it reverts the switch and may open the purchase screen. Touches pass
 * through a GestureDetector so the panel can be dragged left and then snapped open or dismissed,
 * and a tap outside the panel closes it. It also listens for purchase results on the EventBus and,
 * on success, updates the matching switches.
 */
package com.alvobex.blendcamera.Settings;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import common.PurchaseObserver;

import app.secure.AdViewFactory;
import util.AppUtils;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.InAppPurchases.BillingManager;
import com.alvobex.blendcamera.MainActivity;
import com.alvobex.blendcamera.R;

import java.util.Observable;
import java.util.Observer;

import com.google.android.gms.ads.AdView;

public class SettingsLayout extends FrameLayout implements PurchaseObserver, Observer {
    /**
     * Looked up on first attach; its x is 0 when fully open and minus its width when closed.
     */
    public ConstraintLayout panel = null;
    /**
     * Dimming layer whose alpha goes from 0 when closed to 0.8 when fully open.
     */
    public View background = null;
    public SwitchMaterial adsSwitch;
    // Indexed by SettingKey ordinal
    public final SwitchMaterial[] switches = new SwitchMaterial[SettingsManager.SettingKey.values().length];
    public TextView introTutorialButton;
    public TextView feedbackButton;
    public TextView versionText;
    public final GestureDetector gestureDetector;
    /**
     * Set by onScroll and cleared on the next finger lift handled in onTouchEvent, so every drag
     * ends in a snap back or a dismiss.
     */
    public boolean scrolling;
    /**
     * Null when no banner is loaded; loadAd creates one only while this is null.
     */
    public AdView adView;

    /**
     * Shared by every switch: maps the view id to its key, and any unknown id falls back to the
     * grid key.
     */
    public static void onSwitchChanged(Context context, CompoundButton view, boolean value) {
        SettingsManager.SettingKey theKey;
        switch (view.getId()) {
            case R.id.settings_switch_show_grid:
                theKey = SettingsManager.SettingKey.SettingsSwitchGrid;
                break;
            case R.id.settings_switch_save_every_frame:
                theKey = SettingsManager.SettingKey.SettingsSwitchSaveEveryFrame;
                break;
            case R.id.settings_switch_shake:
                theKey = SettingsManager.SettingKey.SettingsSwitchShakeToDiscard;
                break;
            case R.id.settings_switch_random_pattern:
                theKey = SettingsManager.SettingKey.SettingsSwitchRandomPattern;
                break;
            case R.id.settings_switch_watermark:
                theKey = SettingsManager.SettingKey.SettingsSwitchWatermark;
                break;
            case R.id.settings_switch_full_resolution:
                theKey = SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto;
                break;
            default:
                theKey = SettingsManager.SettingKey.SettingsSwitchGrid;
        }

        // SettingsManager decides, and only an OK status stores the value.
        SettingsManager.SettingSetStatus status = SettingsManager.getInstance().canSetStatus(theKey, value);
        if (status == SettingsManager.SettingSetStatus.SettingsSwitchCanSetStatusOK) {
            SettingsManager.getInstance().set(theKey, value);
        } else {
            // Reverting fires the change listener again with the opposite value, and that value
            // goes through the same check.
            view.setChecked(!value);

            if (status == SettingsManager.SettingSetStatus.SettingsSwitchCanSetStatusNotPurchased) {
                // Open the IAPs shop
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.showInAppPurchases();
            }
        }
    }

    /**
     * Handles dragging and tap-to-close on behalf of onTouchEvent.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Claiming the down event makes onTouchEvent return true for it, so this view keeps
            // receiving the moves and the lift of the same gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // An x beyond the panel's width means the tap landed on the background to its right.
            if (event.getX() > panel.getWidth()) {
                dismiss();
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only mostly horizontal drags move the panel; vertical ones are left unhandled.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // distanceX is the last position minus the new one, so subtracting it makes the
                // panel follow the finger; min with 0 keeps the panel from going past fully open.
                panel.setX(Math.min(panel.getX() - distanceX, 0));
                // Dims in step with how much of the panel is visible: with width 800 and x -200,
                // alpha becomes 600/800*0.8 = 0.6.
                background.setAlpha((panel.getWidth() + panel.getX()) / panel.getWidth() * 0.8f);
                scrolling = true;
                return true;
            }
            return false;
        }
    }

    /**
     * Called on the UI thread from update; ignores any event other than N_ON_IAP_PURCHASE_RESULT.
     */
    private void handlePurchaseResult(Object arg) {
        final EventBus.Event event = (EventBus.Event) arg;

        if ("N_ON_IAP_PURCHASE_RESULT".equals(event.name)) {
            BillingManager.IAPPurchaseResult purchaseResult = (BillingManager.IAPPurchaseResult) event.payload;
            // Only a successful purchase triggers changes, and each product is checked on its own,
            // so one result can update both switches.
            if (purchaseResult.getState() == BillingManager.IAPPurchaseState.Succeeded) {
                BillingManager billingManager =
                    BillingManager.Companion.getInstance(null);
                SettingsManager settingsManager = SettingsManager.getInstance();
                SettingsManager.SettingKey switchKey;
                // Disable watermark
                if (billingManager.isPurchased(BillingManager.Product.TurnOffWatermark)) {
                    switchKey = SettingsManager.SettingKey.SettingsSwitchWatermark;
                    // The switch and the stored setting change only if SettingsManager allows the
                    // new value.
                    if (settingsManager.canSetStatus(switchKey, false) == SettingsManager.SettingSetStatus.SettingsSwitchCanSetStatusOK) {
                        SwitchMaterial theSwitch = findViewById(R.id.settings_switch_watermark);
                        theSwitch.setChecked(false);
                        settingsManager.set(switchKey, false);
                    }
                }

                // Enable save full res
                if (billingManager.isPurchased(BillingManager.Product.SaveFullResolutionPhoto)) {
                    switchKey = SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto;
                    if (settingsManager.canSetStatus(switchKey, true) == SettingsManager.SettingSetStatus.SettingsSwitchCanSetStatusOK) {
                        SwitchMaterial theSwitch = findViewById(R.id.settings_switch_full_resolution);
                        theSwitch.setChecked(true);
                        settingsManager.set(switchKey, true);
                    }
                }
            }
        }
    }

    public SettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // One detector per layout, fed from onTouchEvent.
        gestureDetector = new GestureDetector(context, new GestureListener());
        scrolling = false;

        // Built here because it captures the constructor's context for onSwitchChanged.
        checkedListener = (buttonView, isChecked) -> onSwitchChanged(context, buttonView, isChecked);

        EventBus.getInstance().addObserver("N_ON_IAP_PURCHASE_RESULT", this);
    }

    /**
     * Attached to every switch on first attach.
     */
    public final CompoundButton.OnCheckedChangeListener checkedListener;

    private void removeAdView(FrameLayout frameLayout) {
        frameLayout.removeView(adView);
        adView = null;
    }

    /**
     * The banner is sized to the panel's share of the width; integer arithmetic gives 864 for a
     * width of 1080.
     */
    public void loadAd(int width) {
        if (adView == null) {
            adView = AdViewFactory.INSTANCE
                .createAdaptiveBanner(getContext(),
                                      width * 4 / 5,
                                      getResources().getString(R.string.admobUnitIDSettings));
            FrameLayout frameLayout = findViewById(R.id.settings_ad_container);
            frameLayout.addView(adView);
        }
    }

    public void removeAd() {
        if (adView != null && adView.getParent() != null) {
            FrameLayout frameLayout = findViewById(R.id.settings_ad_container);
            // Views may only be changed on the main thread, so other threads hand the removal to
            // the Activity's UI thread, which requires an Activity context. A banner with no
            // parent is left as it is.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                frameLayout.removeView(adView);
                adView = null;
            }
            else {
                // Do a run on UI thread
                ((Activity) getContext()).runOnUiThread(() -> removeAdView(frameLayout));
            }
        }
    }

    /*
     * Overrides
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (panel == null) {
            panel = findViewById(R.id.settings_panel);
        }
        if (background == null) {
            background = findViewById(R.id.settings_background);
        }

        // Slot 0 serves as a marker that the array is filled, so lookups and listeners are set up
        // only once, even across re-attachment.
        if (switches[0] == null) {
            switches[SettingsManager.SettingKey.SettingsSwitchGrid.ordinal()] = findViewById(R.id.settings_switch_show_grid);
            switches[SettingsManager.SettingKey.SettingsSwitchSaveEveryFrame.ordinal()] = findViewById(R.id.settings_switch_save_every_frame);
            switches[SettingsManager.SettingKey.SettingsSwitchShakeToDiscard.ordinal()] = findViewById(R.id.settings_switch_shake);
            switches[SettingsManager.SettingKey.SettingsSwitchRandomPattern.ordinal()] = findViewById(R.id.settings_switch_random_pattern);
            switches[SettingsManager.SettingKey.SettingsSwitchWatermark.ordinal()] = findViewById(R.id.settings_switch_watermark);
            switches[SettingsManager.SettingKey.SettingsSwitchSaveFullResolutionPhoto.ordinal()] = findViewById(R.id.settings_switch_full_resolution);

            // Walks every SettingKey, so each key needs a switch assigned above. The checked state
            // is set before the listener is attached, so loading stored values does not call
            // onSwitchChanged.
            for (int i = 0; i < SettingsManager.SettingKey.values().length; i++) {
                switches[i].setChecked(
                    SettingsManager.getInstance().isOn(SettingsManager.SettingKey.values()[i]));
                switches[i].setOnCheckedChangeListener(checkedListener);
            }
        }

        if (introTutorialButton == null) {
            introTutorialButton = findViewById(R.id.settings_tap_tutorial_show_intro_ui);
            introTutorialButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getInstance()
                            .postEvent("N_ON_INTRO_REQUEST", null);

                    // Posts the request first, then slides the drawer closed.
                    dismiss();
                }
            });
        }

        if (feedbackButton == null) {
            feedbackButton = findViewById(R.id.settings_tap_misc_feedback);
            feedbackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] recipients = {"feedback@mail.example"};
                    // ACTION_SENDTO with a mailto: URI only resolves to email apps; when none
                    // resolves, an alert is shown instead of starting the intent.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.SettingsTapMiscFeedbackSubject));
                    if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(emailIntent);
                    } else {
                        AppUtils.showAlert(getContext(),
                            getContext().getResources().getString(R.string.SettingsNoEmailAlertTitle),
                            getContext().getResources().getString(R.string.SettingsNoEmailAlertBody));
                    }
                }
            });
        }

        if (adsSwitch == null) {
            adsSwitch = findViewById(R.id.settings_switch_misc_ads);
            // Hide the ads switch
            adsSwitch.setVisibility(GONE);
        }

        if (versionText == null) {
            versionText = findViewById(R.id.settings_tap_misc_version_number);
            try {
                // The version comes from the installed package; the fixed text in the catch is
                // shown only if that lookup fails.
                PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                versionText.setText(packageInfo.versionName);
            }
            catch (PackageManager.NameNotFoundException e) {
                versionText.setText("1.0.0e");
            }
        }

        // Animate in
        final View parent = (View) getParent();
        // Resizes the panel to four fifths of the parent on every attach and parks it fully off
        // the left edge with a clear background, so each opening starts from the closed state.
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams((int) (parent.getWidth() * 4.f / 5.f), parent.getHeight());
        panel.setLayoutParams(layoutParams);
        panel.setX(-parent.getWidth() * 4.f / 5.f);
        background.setAlpha(0);

        // The panel slide and the background fade both run 300 ms toward their open values.
        ObjectAnimator animator =
            ObjectAnimator.ofFloat(panel, "x", 0);
        animator.setDuration(300);
        animator.start();
        animator =
            ObjectAnimator.ofFloat(background, "alpha", 0.8f);
        animator.setDuration(300);
        animator.start();
    }

    /*
     * Override the method to capture taps
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Listen for scrolling
        if (gestureDetector.onTouchEvent(event)) {
            // The detector consumed it: a down, a tap outside the panel or a horizontal drag move.
            return true;
        }
        // Handle lifting the finger while scrolling (tap is handled in gestureDetector)
        else if (event.getAction() == MotionEvent.ACTION_UP &&
                 scrolling) {
            // Clears the flag first so that a later lift without a drag is not treated as the end
            // of one.
            scrolling = false;
            // Snap back open if dragged less than a quarter of the width, else dismiss
            if (-panel.getX() < panel.getWidth() / 4.f) {
                ObjectAnimator animator =
                    ObjectAnimator.ofFloat(panel, "x", 0);
                ObjectAnimator backgroundAlpha =
                    ObjectAnimator.ofFloat(background, "alpha", 0.8f);
                // Time scales with the distance left to travel: with width 800 and x -150, 150 <
                // 200 keeps the drawer open, and the snap takes 150/800*300 = 56 ms.
                int duration = (int) (-panel.getX() / panel.getWidth() * 300.f);
                animator.setDuration(Math.max(duration, 0));
                backgroundAlpha.setDuration(Math.max(duration, 0));
                animator.start();
                backgroundAlpha.start();
            } else {
                dismiss();
            }
            return true;
        }

        // Unhandled touches are not consumed.
        return false;
    }

    /*
     * Public methods
     */

    @Override
    public void dismiss() {
        // Animate away
        float currentX = panel.getX();
        float currentWidth = panel.getWidth();
        ObjectAnimator animator =
            ObjectAnimator.ofFloat(panel, "x", -panel.getWidth());
        ObjectAnimator backgroundFade =
            ObjectAnimator.ofFloat(background, "alpha", 0);
        // Scales the full 300 ms by how much of the panel is still visible: x 0 gives 300 ms, and
        // x -400 with width 800 gives 150 ms. max with 0 prevents a negative duration.
        int duration = (int) ((currentX + currentWidth) / currentWidth * 300.f);
        animator.setDuration(Math.max(duration, 0));
        backgroundFade.setDuration(Math.max(duration, 0));
        // The dismissed event waits for the panel animation to end; the background fade runs
        // alongside it with the same duration.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                EventBus.getInstance()
                        .postEvent("N_ON_SETTINGS_DISMISSED", null);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        backgroundFade.start();
    }

    /**
     * Handling is moved to the UI thread because it changes switch views.
     */
    @Override
    public void update(Observable o, Object arg) {
        ((Activity) getContext()).runOnUiThread(() -> handlePurchaseResult(arg));
    }
}
