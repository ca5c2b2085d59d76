/*
 * Slides the horizontally scrolling effect strip up and down between its laid-out position and a
 * position one strip height lower, driven by camera bus events. A posted photo brings it up and
 * scrolls back to the start; returning to the camera preview or to shoot mode slides it down and,
 * once the slide ends, clears the thumbnails of its color_effect_layout child. hideOnPreview
 * remembers which state a restarted preview should restore without animation.
 */
package com.alvobex.blendcamera.UI;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import java.util.Observable;
import java.util.Observer;

public class ColorEffectScrollView extends HorizontalScrollView implements Observer {

    /**
     * True when the strip belongs hidden; set by the two leave events, cleared by a posted photo,
     * and read on preview start.
     */
    boolean hideOnPreview;
    /**
     * Both are 0 until the first changed layout records them, so events arriving before that move
     * the strip to y 0.
     */
    private float shownY;
    private float hiddenY;

    /**
     * Clears thumbnails only after the slide-down ends, so the images vanish while off-screen;
     * findViewById searches this view's own subtree by id.
     */
    private Animator.AnimatorListener clearEffectImagesListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ((ColorEffectLayout) findViewById(R.id.color_effect_layout)).clearEffectImages();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public ColorEffectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        EventBus.getInstance().addObserver("N_ON_START_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_BACK_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_POST_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);

        shownY = 0;
        hiddenY = 0;

        hideOnPreview = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // remember the laid-out position and start hidden just below it
        if (changed && shownY == 0) {
            shownY = getY();
            // Example: laid out at y 1500 with height 300, shownY becomes 1500 and hiddenY 1800.
            setY(hiddenY = shownY + getHeight());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;

        ObjectAnimator animator;

        switch (event.name) {
            case "N_ON_BACK_CAMERA_PREVIEW":
                hideOnPreview = true;
                // Positions are compared within 0.01 because they are animated floats; the
                // slide-down starts only from fully shown, so a strip mid-slide or already hidden
                // is left alone.
                if (Math.abs(this.getY() - shownY) < 0.01f) {
                    animator = ObjectAnimator.ofFloat(this, "y", hiddenY);
                    animator.setDuration(getResources().getInteger(R.integer.animationDuration));
                    animator.addListener(clearEffectImagesListener);
                    animator.start();
                }
                break;
            case "N_ON_RETURN_TO_SHOOT_MODE":
                hideOnPreview = true;
                // Unlike the back-to-preview case, this slide starts from wherever the strip
                // currently is.
                animator = ObjectAnimator.ofFloat(this, "y", hiddenY);
                animator.setDuration(getResources().getInteger(R.integer.animationDuration));
                animator.addListener(clearEffectImagesListener);
                animator.start();
                break;
            case "N_ON_START_CAMERA_PREVIEW":
                // Snaps without animation so a restarted preview shows the strip in the state the
                // last event left.
                if (hideOnPreview)
                    setY(hiddenY);
                else
                    setY(shownY);
                break;
            case "N_POST_TAKE_PHOTO":
                hideOnPreview = false;
                // Scrolls back to the first effect, where ColorEffectLayout moves its highlight on
                // this same event.
                setScrollX(0);
                if (Math.abs(this.getY() - hiddenY) < 0.01f) {
                    animator = ObjectAnimator.ofFloat(this, "y", shownY);
                    animator.setDuration(getResources().getInteger(R.integer.animationDuration));
                    animator.start();
                }
                break;
            default:
                break;
        }
    }
}
