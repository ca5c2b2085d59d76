/*
 * Shutter button with the same enable logic as ButtonBlend: it is disabled from the start of a
 * photo or multi-blend capture until the matching post event, on top of the temporary disabling
 * inherited from ButtonMainUIBasic.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.alvobex.blendcamera.EventBus;

import java.util.Observable;

public class ButtonShoot extends ButtonMainUIBasic{

    public ButtonShoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getInstance().addObserver("N_ON_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_POST_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_POST_TAKE_PHOTO", this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // The base handler runs first, so both the full-screen rule and the capture rule are
        // applied to each event.
        super.update(observable, o);
        EventBus.Event event = (EventBus.Event) o;
        switch (event.name) {
            case "N_ON_TAKE_PHOTO":
            case "N_ON_MULTI_BLEND_PHOTO":
                this.setEnabled(false);
                break;
            case "N_POST_MULTI_BLEND_PHOTO":
            case "N_POST_TAKE_PHOTO":
                this.setEnabled(true);
                break;
        }
    }
}
