/*
 * Shows a row of dots, one per blend filter, with the dot of the active filter highlighted. A
 * filter-change event carries the filter's name string resource id, which is matched against a
 * fixed list to find its dot. Taking a photo removes the row, and going back to the preview or
 * shoot mode shows it again.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import java.util.Observable;
import java.util.Observer;

public class FilterIndicator extends LinearLayout implements Observer {
    /**
     * The order here sets both the dot order and the lookup in update; a filter whose id is not
     * listed never moves the highlight.
     */
    private static final int[] filterNameResIds = {
            R.string.FilterNameAlphaBlend,
            R.string.FilterNameOverlay,
            R.string.FilterNameMultiply,
            R.string.FilterNameSoftLight,
            R.string.FilterNameLighten,
            R.string.FilterNameColorBurn,
            R.string.FilterNameColorDodge,
            R.string.FilterNameBokeh
    };

    private ImageView[] indicators;

    public FilterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        indicators = new ImageView[filterNameResIds.length];
        // The first dot starts selected before any filter-change event arrives.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(context, attrs);
            if (i == 0)
                indicators[i].setImageResource(R.drawable.indicator_selected);
            else
                indicators[i].setImageResource(R.drawable.indicator_default);
            // Dots are added left to right in list order, so dot i stands for filterNameResIds[i].
            indicators[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(indicators[i]);
        }

        EventBus.getInstance().addObserver("N_ON_FILTER_CHANGE", this);
        EventBus.getInstance().addObserver("N_ON_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_BACK_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);
    }

    /**
     * Selects the dot at index. An index outside the array leaves every dot unselected.
     */
    private void selectIndicator(int index) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == index)
                indicators[i].setImageResource(R.drawable.indicator_selected);
            else
                indicators[i].setImageResource(R.drawable.indicator_default);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;

        switch (event.name) {
            case "N_ON_FILTER_CHANGE":
                // The payload must be an Integer or the cast fails; an id not in the list finds no
                // match and the current dot stays selected.
                int filterNameResId = (Integer) event.payload;
                for (int i = 0; i < indicators.length; i++) {
                    if (filterNameResIds[i] == filterNameResId) {
                        selectIndicator(i);
                        break;
                    }
                }
                break;
            case "N_ON_TAKE_PHOTO":
                // GONE rather than INVISIBLE removes the row from layout while a photo is shown.
                this.setVisibility(GONE);
                break;
            case "N_ON_BACK_CAMERA_PREVIEW":
            case "N_ON_RETURN_TO_SHOOT_MODE":
                this.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
