/*
 * Shows or hides a button that re-posts the stored pattern, and it is driven entirely by event-bus
 * notifications. The constructor subscribes it to five event names. update hides the button during
 * photo capture and later restores the visibility it remembered. The pattern and visibility
 * learned from N_ON_PATTERN_SET stay in fields so that later events can bring them back.
 */
package com.alvobex.blendcamera.Pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alvobex.blendcamera.EventBus;

import pattern.PatternConfig;

import app.ui.DisableableView;

import java.util.Observable;
import java.util.Observer;

public class ButtonPatternRandom extends DisableableView implements Observer {
    /**
     * Visibility to restore after a capture: VISIBLE while a pattern is set, INVISIBLE otherwise.
     */
    public int shownVisibility = INVISIBLE;
    /**
     * Last payload of N_ON_PATTERN_SET; null means no pattern, which also keeps the button hidden.
     */
    public PatternConfig currentPattern;

    public ButtonPatternRandom(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVisibility(INVISIBLE);
        currentPattern = null;

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-posts the stored pattern under N_ON_PATTERN_SET, an event name this view also
                // subscribes to below.
                EventBus.getInstance().postEvent("N_ON_PATTERN_SET", currentPattern);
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
        // Every observed event must arrive as an EventBus.Event; any other argument makes this
        // cast throw ClassCastException.
        final EventBus.Event event = (EventBus.Event) arg;

        String name = event.name;
        Object payload = event.payload;

        switch (name) {
            case "N_ON_MULTI_BLEND_PHOTO":
            case "N_ON_TAKE_PHOTO": {
                // Hides the button during capture without touching shownVisibility, so the earlier
                // state can come back afterwards.
                setVisibility(INVISIBLE);
                break;
            }

            case "N_POST_MULTI_BLEND_PHOTO": {
                setVisibility(shownVisibility);
                break;
            }

            case "N_ON_PATTERN_SET": {
                currentPattern = (PatternConfig) payload;
                if (currentPattern != null) {
                    shownVisibility = VISIBLE;
                }
                else {
                    shownVisibility = INVISIBLE;
                }
                setVisibility(shownVisibility);
                break;
            }

            case "N_ON_RETURN_TO_SHOOT_MODE": {
                // When returning to shooting, a remembered pattern is posted again; with none set,
                // only the visibility is restored.
                if (currentPattern != null) {
                    EventBus.getInstance().postEvent("N_ON_PATTERN_SET", currentPattern);
                }
                setVisibility(shownVisibility);
                break;
            }
        }
    }
}
