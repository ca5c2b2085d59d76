/*
 * Photo-ratio button that shows the current ratio's icon and is disabled while blending or in the
 * back-camera preview. N_ON_PHOTO_RATIO_CHANGED swaps the background among the 4:3, 1:1 and 3:2
 * drawables. N_ON_RETURN_TO_SHOOT_MODE enables it again.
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

public class ButtonPhotoRatio extends DisableableView implements Observer{
    public ButtonPhotoRatio(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratio4x3Drawable = ContextCompat.getDrawable(context, R.drawable.button_photo_ratio_4x3);
        ratio1x1Drawable = ContextCompat.getDrawable(context, R.drawable.button_photo_ratio_1x1);
        ratio3x2Drawable = ContextCompat.getDrawable(context, R.drawable.button_photo_ratio_3x2);
        // 4:3 is the starting icon; it is only assigned here, and the background is first set when
        // a ratio-change event arrives.
        currentDrawable = ratio4x3Drawable;

        EventBus.getInstance().addObserver("N_ON_MULTI_BLEND_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_BACK_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_PHOTO_RATIO_CHANGED", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;
        // Disabled until N_ON_RETURN_TO_SHOOT_MODE re-enables it.
        if(event.name.equals("N_ON_MULTI_BLEND_PHOTO") || event.name.equals("N_ON_BACK_CAMERA_PREVIEW")) {
            setEnabled(false);
        }
        else if(event.name.equals("N_ON_PHOTO_RATIO_CHANGED")) {
            // Payload must be a CameraRenderer.PhotoRatio; a value outside the three cases keeps
            // the previous drawable, which is then reapplied.
            CameraRenderer.PhotoRatio ratio = (CameraRenderer.PhotoRatio) event.payload;
            switch(ratio) {
                case PhotoRatio4x3:
                    currentDrawable = ratio4x3Drawable;
                    break;
                case PhotoRatio1x1:
                    currentDrawable = ratio1x1Drawable;
                    break;
                case PhotoRatio3x2:
                    currentDrawable = ratio3x2Drawable;
                    break;
                default:
                    break;
            }
            setBackground(currentDrawable);
        }
        else if(event.name.equals("N_ON_RETURN_TO_SHOOT_MODE")) {
            this.setEnabled(true);
        }
    }

    /**
     * Loaded once in the constructor; currentDrawable always points at one of these three.
     */
    public Drawable ratio4x3Drawable;
    public Drawable ratio1x1Drawable;
    public Drawable ratio3x2Drawable;
    public Drawable currentDrawable;
}
