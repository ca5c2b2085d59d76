/*
 * Gradient button that mirrors the renderer's gradient mode. Its background shows the selected
 * mode's icon, or a cross when N_ON_CLICK_BUTTON_GRADIENT carries a non-full-screen render mode.
 * It starts disabled and is enabled when a blend or back-camera preview begins. Return to shoot
 * mode resets it to the no-gradient icon and disables it. Luminance clicks leave it enabled only
 * in full-screen.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import app.secure.SizeUtils;

import app.ui.DisableableView;

import androidx.core.content.ContextCompat;

import java.util.Observable;
import java.util.Observer;

public class ButtonGradient extends DisableableView implements Observer{
    public ButtonGradient(Context context, AttributeSet attrs) {
        super(context, attrs);

        EventBus.getInstance().addObserver("N_ON_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_BACK_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_GRADIENT", this);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_LUMINANCE", this);
        EventBus.getInstance().addObserver("N_ON_GRADIENT_MODE_SELECTED", this);
        EventBus.getInstance().addObserver("N_ON_LUMINANCE_MODE_SELECTED", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);

        crossDrawable = ContextCompat.getDrawable(context, R.drawable.button_cross);
        // One drawable per gradient mode, indexed by mode number. Slot GRADIENT_MODE_NONE uses
        // button_gradient; each other slot i is looked up by resource name, e.g. button_gradient_3
        // for i = 3.
        gradientDrawables = new Drawable[9];
        for(int i = 0; i < gradientDrawables.length; ++i) {
            if(i == CameraRenderer.GRADIENT_MODE_NONE)
                gradientDrawables[i] = ContextCompat.getDrawable(context, R.drawable.button_gradient);
            else {
                gradientDrawables[i] = ContextCompat.getDrawable(context, SizeUtils.getDrawableId(getResources(), "button_gradient_" + i));
            }
        }
        currentDrawable = gradientDrawables[CameraRenderer.GRADIENT_MODE_NONE];
        this.setEnabled(false);
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;

        switch (event.name) {
            case "N_ON_GRADIENT_MODE_SELECTED":
                // The payload is an int mode index used directly into gradientDrawables, so it
                // must lie in 0 to 8.
                int index = (int) event.payload;
                currentDrawable = gradientDrawables[index];
                setBackground(currentDrawable);
                break;

            case "N_ON_CLICK_BUTTON_GRADIENT":
                if(((CameraRenderer.RenderMode) event.payload) == CameraRenderer.RenderMode.PreviewRenderModeFullScreen)
                    setBackground(currentDrawable);
                else
                    setBackground(crossDrawable);
                break;

            case "N_ON_CLICK_BUTTON_LUMINANCE":
                this.setEnabled(((CameraRenderer.RenderMode) event.payload) == CameraRenderer.RenderMode.PreviewRenderModeFullScreen);
                break;
            case "N_ON_LUMINANCE_MODE_SELECTED":
            // A luminance selection re-enables this button, undoing a disable from
            // N_ON_CLICK_BUTTON_LUMINANCE.
            case "N_ON_BACK_CAMERA_PREVIEW":
            case "N_ON_MULTI_BLEND_PHOTO":
                this.setEnabled(true);
                break;


            case "N_ON_RETURN_TO_SHOOT_MODE":
                this.setEnabled(false);
                // Back to the no-gradient icon, the same state the constructor sets up.
                currentDrawable = gradientDrawables[CameraRenderer.GRADIENT_MODE_NONE];
                setBackground(currentDrawable);
                break;
        }
    }

    /* DATA */
    public Drawable[] gradientDrawables;
    public Drawable currentDrawable;
    public Drawable crossDrawable;
}
