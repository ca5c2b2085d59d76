/*
 * Blend button that disables itself while a photo or multi-blend capture is in progress and
 * re-enables on the matching post event. super.update runs first so the full-screen temporary
 * disabling from ButtonMainUIBasic also applies.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.alvobex.blendcamera.EventBus;

import java.util.Observable;

public class ButtonBlend extends ButtonMainUIBasic {
    public ButtonBlend(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These add to the four events the superclass constructor registers; update dispatches on
        // event name.
        EventBus.getInstance().addObserver("N_ON_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_POST_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_POST_TAKE_PHOTO", this);
    }

    @Override
    public void update(Observable observable, Object o) {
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
            default:
                break;
        }
    }

}
