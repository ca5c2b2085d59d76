/*
 * Marks a focus point: on each focus event the image is centered on the event's point and blinks
 * by fading its alpha in and out, restarting the blink if one is already running.
 */
package com.alvobex.blendcamera.UI;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import java.util.Observable;
import java.util.Observer;

public class FocusIndicator extends AppCompatImageView implements Observer {
    /**
     * Half the view's width, read at the first focus event; while it reads 0, as before layout, it
     * is read again on the next event.
     */
    private int halfSize;
    private ObjectAnimator fadeAnimator;

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        halfSize = 0;
        this.setAlpha(0f);
        // blink in and out a few times
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f);
        fadeAnimator.setDuration(context.getResources().getInteger(R.integer.animationDuration));
        // Five reversed repeats make six passes, 0 to 1 and back three times, so the blink ends
        // transparent after six durations.
        fadeAnimator.setRepeatCount(5);
        fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);

        EventBus.getInstance().addObserver("N_ON_FOCUS", this);
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;

        switch (event.name) {
            case "N_ON_FOCUS":
                PointF point = (PointF) event.payload;
                if (halfSize == 0)
                    halfSize = this.getWidth() / 2;
                this.setX(point.x - halfSize);
                this.setY(point.y - halfSize);
                if (fadeAnimator.isRunning())
                    fadeAnimator.cancel();
                // ofFloat with one value takes its start from the current alpha, so resetting to 0
                // makes each blink begin transparent even after a cancel mid-fade.
                this.setAlpha(0f);
                fadeAnimator.start();
                break;
            default:
                break;
        }
    }
}
