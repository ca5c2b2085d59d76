/*
 * Base for main-screen buttons that are temporarily disabled while a gradient or luminance click
 * reports a non-full-screen render mode, and re-enabled once a gradient or luminance mode is
 * selected.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;

import app.ui.DisableableView;

import java.util.Observable;
import java.util.Observer;

public class ButtonMainUIBasic extends DisableableView implements Observer {

    public ButtonMainUIBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_GRADIENT", this);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_LUMINANCE", this);
        EventBus.getInstance().addObserver("N_ON_GRADIENT_MODE_SELECTED", this);
        EventBus.getInstance().addObserver("N_ON_LUMINANCE_MODE_SELECTED", this);
    }

    /**
     * Subclasses call this first from their own update, so it also receives their events; names
     * outside its four cases have no effect here.
     */
    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;
        switch(event.name) {
            case "N_ON_CLICK_BUTTON_GRADIENT":
            case "N_ON_CLICK_BUTTON_LUMINANCE":
                boolean isFullScreen = (((CameraRenderer.RenderMode) event.payload) == CameraRenderer.RenderMode.PreviewRenderModeFullScreen);
                setTemporaryDisabled(!isFullScreen);
                break;
            case "N_ON_GRADIENT_MODE_SELECTED":
            case "N_ON_LUMINANCE_MODE_SELECTED":
                setTemporaryDisabled(false);
                break;
        }
    }
}
