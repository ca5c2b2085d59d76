/*
 * Slides an action bar between y 0 and one bar height above the top edge, following the same
 * camera bus events and hideOnPreview rule as the effect strip. A posted photo slides it in, going
 * back to the preview or returning to shoot mode slides it out, and a preview start snaps it to
 * the remembered state. Nothing is cleared when it hides.
 */
package com.alvobex.blendcamera.UI;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import java.util.Observable;
import java.util.Observer;

public class EditActionBar extends ConstraintLayout implements Observer {

    private boolean hideOnPreview;
    /**
     * Measured at the first changed layout; until then it is 0, so hidden and shown both mean y 0.
     */
    private int barHeight = 0;

    public EditActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        EventBus.getInstance().addObserver("N_ON_START_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_BACK_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_POST_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);

        hideOnPreview = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // start hidden above the top edge
        if (changed && barHeight == 0) {
            barHeight = getHeight();
            setY(-barHeight);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;

        ObjectAnimator animator;

        switch (event.name) {
            case "N_ON_BACK_CAMERA_PREVIEW":
                hideOnPreview = true;
                // Hides only from the fully shown position, compared within 0.01 for float
                // positions; a bar mid-slide is left where it is.
                if (Math.abs(this.getY() - 0) < 0.01f) {
                    animator = ObjectAnimator.ofFloat(this, "y", -barHeight);
                    animator.setDuration(getResources().getInteger(R.integer.animationDuration));
                    animator.start();
                }
                break;
            case "N_ON_RETURN_TO_SHOOT_MODE":
                hideOnPreview = true;
                animator = ObjectAnimator.ofFloat(this, "y", -barHeight);
                animator.setDuration(getResources().getInteger(R.integer.animationDuration));
                animator.start();
                break;
            // Snaps without animation so a restarted preview shows the bar as the last event left
            // it.
            case "N_ON_START_CAMERA_PREVIEW":
                if (hideOnPreview)
                    setY(-barHeight);
                else
                    setY(0);
                break;
            case "N_POST_TAKE_PHOTO":
                hideOnPreview = false;
                // getY() + barHeight is near 0 only when the bar sits fully hidden: with a height
                // of 120, that means y -120.
                if (Math.abs(this.getY() + barHeight) < 0.01f) {
                    animator = ObjectAnimator.ofFloat(this, "y", 0);
                    animator.setDuration(getResources().getInteger(R.integer.animationDuration));
                    animator.start();
                }
                break;
            default:
                break;
        }
    }

}
