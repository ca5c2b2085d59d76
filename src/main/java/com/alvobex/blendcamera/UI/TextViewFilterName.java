/*
 * Shows the name of a newly chosen filter as a short fade in and out. The view starts transparent
 * and listens for the filter-change event. Each such event carries a string resource id, which
 * becomes the text before a new fade starts.
 */
package com.alvobex.blendcamera.UI;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import java.util.Observable;
import java.util.Observer;

public class TextViewFilterName extends AppCompatTextView implements Observer {

    public TextViewFilterName(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAlpha(0);

        fadeAnimator = null;

        EventBus.getInstance().addObserver("N_ON_FILTER_CHANGE", this);
    }

    @Override
    public void update(Observable o, Object arg) {
        EventBus.EventMessage message = (EventBus.EventMessage)arg;
        switch (message.name){

            case "N_ON_FILTER_CHANGE":

                // Choosing no filter shows nothing and leaves any running fade as it is.
                if((int)message.payload == R.string.FilterNameNone) {
                    break;
                }

                setText((int)message.payload);

                // Cancelling first means a quick second change restarts the fade from zero instead
                // of leaving two animators driving alpha.
                if(fadeAnimator != null && fadeAnimator.isRunning())
                    fadeAnimator.cancel();

                setAlpha(0);

                fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1);
                fadeAnimator.setDuration(getResources().getInteger(R.integer.animationDuration) * 3);
                // One reversed repeat fades the text back out; with duration D it rises over 3D
                // and falls over 3D.
                fadeAnimator.setRepeatCount(1);
                fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
                fadeAnimator.start();
                break;
        }
    }

    public ObjectAnimator fadeAnimator;
}
