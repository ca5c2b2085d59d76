/*
 * Luminance button that mirrors the selected luminance level with one of three icons. It shows a
 * cross when N_ON_CLICK_BUTTON_LUMINANCE carries a non-full-screen render mode. It starts disabled
 * and is enabled when a blend or back-camera preview begins. On return to shoot mode it goes back
 * to the middle icon and is disabled. Gradient events enable and disable it the way ButtonGradient
 * reacts to luminance events.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import app.ui.DisableableView;

import androidx.core.content.ContextCompat;

import java.util.Observable;
import java.util.Observer;

public class ButtonLuminance extends DisableableView implements Observer{
    public ButtonLuminance(Context context, AttributeSet attrs) {
        super(context, attrs);

        EventBus.getInstance().addObserver("N_ON_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_BACK_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_GRADIENT", this);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_LUMINANCE", this);
        EventBus.getInstance().addObserver("N_ON_LUMINANCE_MODE_SELECTED", this);
        EventBus.getInstance().addObserver("N_ON_GRADIENT_MODE_SELECTED", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);

        crossDrawable = ContextCompat.getDrawable(context, R.drawable.button_cross);
        darkLuminanceDrawable = ContextCompat.getDrawable(context, R.drawable.button_luminance_darker);
        luminanceDrawable = ContextCompat.getDrawable(context, R.drawable.button_luminance);
        lightLuminanceDrawable = ContextCompat.getDrawable(context, R.drawable.button_luminance_lighter);

        // The middle icon is the starting state, matching level 1 and the reset on
        // N_ON_RETURN_TO_SHOOT_MODE.
        currentDrawable = luminanceDrawable;
        this.setEnabled(false);
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;

        switch (event.name) {
            case "N_ON_LUMINANCE_MODE_SELECTED":
                // Payload is an int level: 0 darker, 1 normal, 2 lighter. Any other value leaves
                // currentDrawable unchanged, though setBackground still reapplies it.
                int level = (int) event.payload;
                switch(level) {
                    case 0:
                        currentDrawable = darkLuminanceDrawable;
                        break;
                    case 1:
                        currentDrawable = luminanceDrawable;
                        break;
                    case 2:
                        currentDrawable = lightLuminanceDrawable;
                        break;
                }
                setBackground(currentDrawable);
                break;

            case "N_ON_CLICK_BUTTON_GRADIENT":
                // Enabled only while the gradient click reports full-screen, so this button is off
                // while the gradient button shows its cross.
                this.setEnabled(((CameraRenderer.RenderMode) event.payload) == CameraRenderer.RenderMode.PreviewRenderModeFullScreen);
                break;

            case "N_ON_CLICK_BUTTON_LUMINANCE":
                if(((CameraRenderer.RenderMode) event.payload) == CameraRenderer.RenderMode.PreviewRenderModeFullScreen)
                    setBackground(currentDrawable);
                else
                    setBackground(crossDrawable);
                break;
            case "N_ON_GRADIENT_MODE_SELECTED":
                // Choosing a gradient mode re-enables this button after a gradient click may have
                // disabled it.
                this.setEnabled(true);
                break;

            case "N_ON_BACK_CAMERA_PREVIEW":
            case "N_ON_MULTI_BLEND_PHOTO":
                this.setEnabled(true);
                break;

            case "N_ON_RETURN_TO_SHOOT_MODE":
                this.setEnabled(false);
                currentDrawable = luminanceDrawable;
                setBackground(currentDrawable);
                break;
        }
    }

    public Drawable darkLuminanceDrawable;
    public Drawable luminanceDrawable;
    public Drawable lightLuminanceDrawable;
    /**
     * Icon for the chosen level, restored whenever the luminance click reports full-screen.
     */
    public Drawable currentDrawable;
    public Drawable crossDrawable;

}
