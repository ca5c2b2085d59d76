/*
 * Builds a horizontal strip of tappable color-effect thumbnails, one column per effect, with a
 * square button frame above a small label, and keeps one shared highlight image inside the frame
 * of the selected effect. A tap maps the button's position to the effect of the same ordinal,
 * hands that effect to the renderer and announces it on the event bus. A posted-photo event moves
 * the highlight back to the first effect. Column sizes are recomputed from the strip's height
 * whenever its bounds change, and the renderer starts null until setRenderer is called.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.secure.SizeUtils;

import filter.ColorEffectFilter;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;

import java.util.Observable;
import java.util.Observer;

public class ColorEffectLayout extends LinearLayout implements Observer {
    private final LinearLayout[] effectContainers;
    private final FrameLayout[] effectFrames;
    private final ImageButton[] effectButtons;
    private final TextView[] effectLabels;
    private final ImageView selectedIndicator;
    /**
     * The frame that now holds selectedIndicator; handlers remove the indicator from this frame
     * before adding it to another, since a view can have only one parent.
     */
    private FrameLayout selectedFrame;

    private CameraRenderer renderer;

    /**
     * Upper bound in pixels on a column's total height, shared by every instance because it is
     * static.
     */
    private static int maxHeight = 300;

    private View.OnClickListener effectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are matched by the clicked view, so index i is both the array slot and the
            // ordinal used below; the order of ColorEffect values must match the order the buttons
            // were built in.
            for (int i = 0; i < effectButtons.length; i++)
                if (v.equals(effectButtons[i])) {
                    // With no renderer set, no effect is applied or announced, yet the highlight
                    // still moves below.
                    if (renderer != null) {
                        ColorEffectFilter.ColorEffect effect = ColorEffectFilter.ColorEffect.values()[i];
                        renderer.setColorEffect(effect);
                        EventBus.getInstance().postEvent("N_ON_COLOR_EFFECT_SELECTED", effect);
                    }

                    // move the selection marker onto the tapped effect
                    selectedFrame.removeView(selectedIndicator);
                    effectFrames[i].addView(selectedIndicator);
                    selectedFrame = effectFrames[i];
                }
        }
    };

    public ColorEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        EventBus.getInstance().addObserver("N_POST_TAKE_PHOTO", this);

        effectContainers = new LinearLayout[ColorEffectFilter.EFFECT_COUNT];
        effectFrames = new FrameLayout[ColorEffectFilter.EFFECT_COUNT];
        effectButtons = new ImageButton[ColorEffectFilter.EFFECT_COUNT];
        effectLabels = new TextView[ColorEffectFilter.EFFECT_COUNT];
        // Column i is added in array order, so it is effect i on screen; its frame stacks the
        // button with the highlight on top when selected, and the label sits below.
        for (int i = 0; i < ColorEffectFilter.EFFECT_COUNT; i++) {
            effectContainers[i] = new LinearLayout(context, attrs);
            effectContainers[i].setOrientation(VERTICAL);

            effectFrames[i] = new FrameLayout(context, attrs);
            effectButtons[i] = new ImageButton(context, attrs);
            effectButtons[i].setOnClickListener(effectClickListener);
            // The button fills its frame so the whole square is tappable, and the highlight, added
            // later with the same match-parent size, covers it exactly.
            effectButtons[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            effectFrames[i].addView(effectButtons[i]);

            effectContainers[i].addView(effectFrames[i]);

            effectLabels[i] = new TextView(context, attrs);
            effectLabels[i].setTextColor(0xFF999999);
            effectLabels[i].setTextSize(9);
            effectLabels[i].setTextAlignment(TEXT_ALIGNMENT_CENTER);
            // EFFECT_NAMES is indexed with the same i as the buttons, so it needs at least
            // EFFECT_COUNT entries.
            effectLabels[i].setText(ColorEffectFilter.EFFECT_NAMES[i]);
            effectContainers[i].addView(effectLabels[i]);

            addView(effectContainers[i]);
        }

        selectedIndicator = new ImageView(context, attrs);
        selectedIndicator.setImageResource(SizeUtils.getDrawableId(getResources(), "button_effect_selected"));
        selectedIndicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Effect 0 starts highlighted, the same state the posted-photo event restores.
        effectFrames[0].addView(selectedIndicator);
        selectedFrame = effectFrames[0];

        renderer = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // setLayoutParams below requests a new layout, and this check keeps that pass from
        // resizing again unless the bounds moved.
        if (changed) {
            // Example: a height of 200 gives size min(180, 300) = 180, margin max(10, 10) = 10 and
            // containerSize 138; a height of 400 gives size 300, margin 50 and containerSize 258.
            int size = Math.min(getHeight() - 20, maxHeight);
            int margin = Math.max(10, (getHeight() - size) / 2);
            // leave room for the 36px label and the 6px gap under the button
            int containerSize = size - 36 - 6;
            for (int i = 0; i < effectButtons.length; i++) {
                // Only the last column gets a 10 px right margin, so the strip ends with the same
                // gap it starts with; the other columns rely on the next column's left margin.
                if (i == effectButtons.length - 1) {
                    LayoutParams params = (LayoutParams) effectContainers[i].getLayoutParams();
                    params.width = containerSize;
                    params.height = size;
                    params.setMargins(10, margin, 10, margin);
                    effectContainers[i].setLayoutParams(params);
                } else {
                    LayoutParams params = (LayoutParams) effectContainers[i].getLayoutParams();
                    params.width = containerSize;
                    params.height = size;
                    params.setMargins(10, margin, 0, margin);
                    effectContainers[i].setLayoutParams(params);
                }
                // The frame is a containerSize square with 6 px beneath it, which together with
                // the 36 px label adds up to the column height size.
                LayoutParams params = (LayoutParams) effectFrames[i].getLayoutParams();
                params.width = containerSize;
                params.height = containerSize;
                params.setMargins(0, 0, 0, 6);
                effectFrames[i].setLayoutParams(params);
                params = (LayoutParams) effectLabels[i].getLayoutParams();
                params.width = containerSize;
                params.height = 36;
                effectLabels[i].setLayoutParams(params);
            }
        }
    }

    /**
     * Drops every button's bitmap; the buttons stay in place and keep their click listener.
     */
    public void clearEffectImages() {
        for (int i = 0; i < effectButtons.length; i++)
            effectButtons[i].setImageBitmap(null);
    }

    /**
     * Returns the internal array itself, in effect order, so callers can set thumbnails on the
     * buttons directly.
     */
    public ImageButton[] getEffectButtons() {
        return effectButtons;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Every notification is cast to EventBus.Event, so this observer expects only bus events.
        EventBus.Event event = (EventBus.Event) o;

        switch (event.name) {
            case "N_POST_TAKE_PHOTO":
                // Resets the highlight to effect 0 after a photo is taken; the renderer's effect
                // is not changed here.
                if (!selectedFrame.equals(effectFrames[0])) {
                    selectedFrame.removeView(selectedIndicator);
                    effectFrames[0].addView(selectedIndicator);
                    selectedFrame = effectFrames[0];
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clicks read this field at the moment they happen, so setting or replacing the renderer takes
     * effect on the next tap.
     */
    public void setRenderer(CameraRenderer renderer) {
        this.renderer = renderer;
    }
}
