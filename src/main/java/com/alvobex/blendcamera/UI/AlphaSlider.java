/*
 * Seek bar that drives either the renderer's blend alpha or its filter intensity, switching role
 * and visibility in response to EventBus camera and editing events. It keeps a separate remembered
 * progress for each role, so moving between blending and color-effect editing restores the value
 * last used for that role. User drags flow through seekBarListener to the renderer, which is
 * supplied with setRenderer; until then progress is only recorded.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import filter.ColorEffectFilter;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;

import java.util.Observable;
import java.util.Observer;

public class AlphaSlider extends AppCompatSeekBar implements Observer{
    public enum SliderMode {
        BlendAlpha,
        ColorEffectDegree;

        public static SliderMode[] getAllModes() {
            return new SliderMode[] {BlendAlpha, ColorEffectDegree};
        }
    }

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        EventBus.getInstance().addObserver("N_ON_START_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_BACK_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_POST_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_COLOR_EFFECT_SELECTED", this);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_GRADIENT", this);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_LUMINANCE", this);
        EventBus.getInstance().addObserver("N_ON_LUMINANCE_MODE_SELECTED", this);
        EventBus.getInstance().addObserver("N_ON_GRADIENT_MODE_SELECTED", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);

        visibility = View.INVISIBLE;
        // seekBarListener has a field initializer, which Java runs after super() and before this
        // line, so it is already non-null here.
        setOnSeekBarChangeListener(seekBarListener);

        // Blend starts at half strength and the color effect at full, that is 0.5 and 1.0 once
        // divided by 100.
        blendAlphaProgress = 50;
        colorEffectProgress = 100;

        renderer = null;
    }

    /* DATA */
    public SliderMode mode;            //indicate what's the slider for
    /**
     * Last visibility chosen by an event, reapplied on N_ON_START_CAMERA_PREVIEW so the slider
     * returns as it was left.
     */
    public int visibility;             //saved visibility
    public int blendAlphaProgress;
    public int colorEffectProgress;
    public CameraRenderer renderer;

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;
        switch (event.name) {
            case "N_ON_START_CAMERA_PREVIEW":
                setVisibility(visibility);
                break;

            case "N_ON_BACK_CAMERA_PREVIEW":
                // mode is set before setProgress because setProgress can call onProgressChanged,
                // which routes the value by mode.
                mode = SliderMode.BlendAlpha;
                setProgress(blendAlphaProgress);
                visibility = View.VISIBLE;
                setVisibility(visibility);
                break;

            case "N_ON_COLOR_EFFECT_SELECTED":
                ColorEffectFilter.ColorEffect effect = (ColorEffectFilter.ColorEffect) event.payload;
                // Hidden only for ColorEffectNormal; any other effect shows it.
                visibility = (effect == ColorEffectFilter.ColorEffect.ColorEffectNormal) ? View.INVISIBLE : View.VISIBLE;
                setVisibility(visibility);
                break;

            case "N_ON_CLICK_BUTTON_GRADIENT":
            case "N_ON_CLICK_BUTTON_LUMINANCE":
                // Payload is the renderer's RenderMode; the slider shows only in full-screen
                // preview and hides for any other mode.
                boolean isFullScreen = (((CameraRenderer.RenderMode) event.payload) == CameraRenderer.RenderMode.PreviewRenderModeFullScreen);
                visibility = isFullScreen ? View.VISIBLE : View.INVISIBLE;
                setVisibility(visibility);
                break;

            case "N_ON_LUMINANCE_MODE_SELECTED":
            case "N_ON_GRADIENT_MODE_SELECTED":
                visibility = View.VISIBLE;
                setVisibility(visibility);
                break;

            case "N_ON_MULTI_BLEND_PHOTO":
                mode = SliderMode.BlendAlpha;
                setProgress(blendAlphaProgress);
                visibility = View.VISIBLE;
                setVisibility(visibility);
                break;

            case "N_POST_TAKE_PHOTO":
                // Switches to effect strength and loads its saved progress while hidden; a later
                // N_ON_COLOR_EFFECT_SELECTED with a non-normal effect shows it.
                mode = SliderMode.ColorEffectDegree;
                setProgress(colorEffectProgress);
                visibility = View.INVISIBLE;
                setVisibility(View.INVISIBLE);
                break;

            case "N_ON_RETURN_TO_SHOOT_MODE":
                mode = SliderMode.BlendAlpha;
                // Only the stored value is reset; setProgress is not called, so the bar shows 50
                // on the next back-preview or multi-blend event. colorEffectProgress is kept as it
                // was.
                blendAlphaProgress = 50;                //reset blendalpha progress
                visibility = View.INVISIBLE;
                setVisibility(View.INVISIBLE);
                break;
        }
    }

    public OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is divided by 100. With a max of 100 this gives 0.0 to 1.0, so 50 becomes
            // 0.5f. Blend progress goes to setBlendAlpha.
            if(mode == SliderMode.BlendAlpha) {
                // Stored even when renderer is null, so the value survives until setRenderer is
                // called.
                blendAlphaProgress = progress;
                if(renderer!= null)
                    renderer.setBlendAlpha((float)blendAlphaProgress / 100.0f);
            }
            else {
                colorEffectProgress = progress;
                if(renderer!= null) {
                    renderer.setFilterIntensity((float) colorEffectProgress / 100.0f);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public void setRenderer(CameraRenderer renderer) {
        this.renderer = renderer;
    }
}
