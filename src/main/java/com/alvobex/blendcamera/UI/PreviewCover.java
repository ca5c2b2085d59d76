/*
 * Covers the camera preview while a capture is in progress. It listens for the start and end
 * events of both normal and multi-blend capture. Either start event makes it visible and opaque,
 * and either end event makes it invisible and transparent. Any other event name leaves it as it
 * is.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alvobex.blendcamera.EventBus;

import java.util.Observable;
import java.util.Observer;

public class PreviewCover extends View implements Observer {

    public PreviewCover(Context context, AttributeSet attrs) {
        super(context, attrs);

        EventBus.getInstance().addObserver("N_ON_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_POST_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_POST_TAKE_PHOTO", this);
    }

    @Override
    public void update(Observable o, Object arg) {
        EventBus.EventMessage message = (EventBus.EventMessage)arg;

        if(message.name.equals("N_ON_MULTI_BLEND_PHOTO") || message.name.equals("N_ON_TAKE_PHOTO")) {
            setVisibility(VISIBLE);
            setAlpha(1);
        } else if(message.name.equals("N_POST_MULTI_BLEND_PHOTO") || message.name.equals("N_POST_TAKE_PHOTO")) {
            setVisibility(INVISIBLE);
            setAlpha(0);
        }
    }
}
