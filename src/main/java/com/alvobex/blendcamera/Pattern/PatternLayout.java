/*
 * Bottom sheet that lists patterns as thumbnail buttons and slides vertically in and out. On first
 * attach it builds one ImageButton per entry of PatternManager's list, in list order, so a
 * button's index is also its pattern's index. A click sets that pattern as current and dismisses
 * the sheet. Attaching places the view below its parent and animates y to 0; dismiss animates it
 * back down and posts N_ON_PATTERN_LAYOUT_DISMISSED when the animation ends. loadAd and unloadAd
 * manage a single banner in the ad container, and removal is handed to the UI thread when called
 * from another thread.
 */
package com.alvobex.blendcamera.Pattern;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import app.secure.AdViewFactory;

import common.PurchaseObserver;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import pattern.PatternConfig;
import pattern.PatternManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PatternLayout extends ConstraintLayout implements PurchaseObserver {
    /**
     * Read from resources when the view is built and used by the slide-in animation.
     */
    public final int animationDuration = getResources().getInteger(R.integer.animationDuration);
    /**
     * Null until the first attach; after that, index i holds the button for pattern i.
     */
    public ImageButton[] patternButtons = null;
    /**
     * Null when no banner is loaded; loadAd creates one only while this is null, so a later loadAd
     * after unloadAd builds a new banner.
     */
    public AdView adView = null;

    public PatternLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * UI-thread half of unloadAd, scheduled through runOnUiThread.
     */
    private void removeAdView(FrameLayout frameLayout) {
        frameLayout.removeView(adView);
        adView = null;
    }

    public void loadAd() {
        if (adView == null) {
            adView = AdViewFactory.INSTANCE
                .createBannerView(getContext(),
                                  AdSize.BANNER,
                                  getResources().getString(R.string.admobUnitIDPatterns));
            FrameLayout frameLayout = findViewById(R.id.pattern_ad_container);
            frameLayout.addView(adView);
        }
    }

    public void onPatternClicked(View view) {
        // Finds the clicked button's position and picks the pattern at the same index of
        // PatternManager's list.
        for (int i = 0; i < patternButtons.length; i++) {
            if (patternButtons[i].equals(view)) {
                List<PatternConfig> patterns = PatternManager.getInstance().getPatterns();
                PatternManager.getInstance().setCurrentPattern(patterns.get(i));
                dismiss();
                break;
            }
        }
    }

    public void unloadAd() {
        if (adView != null && adView.getParent() != null) {
            FrameLayout frameLayout = findViewById(R.id.pattern_ad_container);
            // Views may only be changed on the main thread, so other threads hand the removal to
            // the Activity's UI thread, which requires the context to be an Activity. If adView is
            // set but has no parent, nothing happens and it stays set.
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
     * Public methods
     */

    @Override
    public void dismiss() {
        // Animate away
        ObjectAnimator animator =
            ObjectAnimator.ofFloat(this, "y", getHeight());
        // Moving y to the view's own height pushes it down out of view; the dismissed event is
        // posted only when this animation ends.
        animator.setDuration(getResources().getInteger(R.integer.animationDuration));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                EventBus.getInstance()
                        .postEvent("N_ON_PATTERN_LAYOUT_DISMISSED", null);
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
    }

    /*
     * Overrides
     */

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set ourselves to be off the bottom
        final View parent = (View) getParent();
        final LinearLayout patternList = findViewById(R.id.pattern_pattern_list);
        // Start just past the parent's bottom edge, so the opening animation slides the panel up
        // to y = 0.
        setY(parent.getHeight());

        // We need to get all the patterns
        if (patternButtons == null) {
            // Runs only on the first attach, so buttons are not added to the list twice when the
            // view is attached again.
            List<PatternConfig> patterns = PatternManager.getInstance().getPatterns();
            patternButtons = new ImageButton[patterns.size()];

            Context context = getContext();
            for (int i = 0; i < patterns.size(); i++) {
                patternButtons[i] = new ImageButton(context);
                // Each button takes the full parent width and one fifth of that as height; a
                // 1080-pixel-wide parent gives 1080 x 216.
                LayoutParams params =
                    new LayoutParams(parent.getWidth(), parent.getWidth() / 5);
                patternButtons[i].setLayoutParams(params);
                // Thumbnail asset for the pattern in the current locale
                String assetName = "pattern/" + patterns.get(i).category +
                                   "_" + context.getResources().getString(R.string.LocaleSuffix) + ".jpg";
                // try-with-resources closes the asset stream; for example, category stripes with
                // suffix en opens pattern/stripes_en.jpg.
                try (InputStream thumbnail = context.getAssets().open(assetName)) {
                    patternButtons[i].setImageBitmap(BitmapFactory.decodeStream(thumbnail));

                } catch (IOException e) {
                    // A missing thumbnail is only logged; the button is still added, just without
                    // an image.
                    Log.e("PatternLayout", e.getMessage());
                }
                patternButtons[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPatternClicked(view);
                    }
                });

                patternList.addView(patternButtons[i]);
            }
        }

        final Button cancel = findViewById(R.id.pattern_cancel);
        // Set on every attach; each call simply replaces the previous listener.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Animate in
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "y", 0);
        // Animates y from the off-screen start set above up to 0.
        animator.setDuration(animationDuration);
        animator.start();
    }
}
