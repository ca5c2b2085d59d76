/*
 * Shows a button that clears the active pattern, and it is visible only while a pattern is set. A
 * click posts N_ON_PATTERN_SET with a null payload. update reads that same event to decide
 * visibility. It also hides the button during photo capture and restores the remembered state
 * after multi-blend or on return to shoot mode.
 */
package com.alvobex.blendcamera.Pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alvobex.blendcamera.EventBus;

import app.ui.DisableableView;

import java.util.Observable;
import java.util.Observer;

public class ButtonPatternRemove extends DisableableView implements Observer {
    /**
     * Visibility to come back to after a capture, set from whether the last N_ON_PATTERN_SET
     * payload was null.
     */
    public int shownVisibility = INVISIBLE;

    public ButtonPatternRemove(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVisibility(INVISIBLE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This view's own handler for this event treats a null payload as no pattern and
                // hides the button.
                EventBus.getInstance().postEvent("N_ON_PATTERN_SET", null);
            }
        });

        EventBus.getInstance().addObserver("N_ON_PATTERN_SET", this);
        EventBus.getInstance().addObserver("N_ON_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_POST_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void update(Observable o, Object arg) {
        final EventBus.Event event = (EventBus.Event) arg;

        String name = event.name;
        Object payload = event.payload;

        switch (name) {
            case "N_ON_MULTI_BLEND_PHOTO":
            case "N_ON_TAKE_PHOTO": {
                // shownVisibility is left as it is, so the later restore events bring back the
                // state from before the capture.
                setVisibility(INVISIBLE);
                break;
            }

            case "N_POST_MULTI_BLEND_PHOTO":
            case "N_ON_RETURN_TO_SHOOT_MODE": {
                setVisibility(shownVisibility);
                break;
            }

            case "N_ON_PATTERN_SET": {
                // Only null versus non-null matters here; the payload itself is not stored.
                if (payload != null) {
                    shownVisibility = VISIBLE;
                }
                else {
                    shownVisibility = INVISIBLE;
                }
                setVisibility(shownVisibility);
                break;
            }
        }
    }
}
