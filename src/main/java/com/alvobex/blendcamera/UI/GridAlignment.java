/*
 * Draws a grid overlay with two lines each way over the preview, its visibility following the grid
 * setting and its bounds following the selected photo ratio. It is hidden while the three-block
 * luminance mode or a taken photo is shown. gridVisibility holds the user's setting, and each
 * temporary hide is undone by restoring that value rather than forcing the grid visible.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.GridView;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.Settings.SettingsManager;

import java.util.Observable;
import java.util.Observer;

public class GridAlignment extends GridView implements Observer {

    /**
     * Starts INVISIBLE until a settings-changed event for the grid switch arrives.
     */
    private int gridVisibility;

    public GridAlignment(Context context, AttributeSet attrs) {
        super(context, attrs);

        horizontalLineCount = 2;
        verticalLineCount = 2;

        gridVisibility = INVISIBLE;

        EventBus.getInstance().addObserver("N_ON_SETTINGS_CHANGED", this);
        EventBus.getInstance().addObserver("N_ON_PHOTO_RATIO_CHANGED", this);
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_LUMINANCE", this);
        EventBus.getInstance().addObserver("N_ON_LUMINANCE_MODE_SELECTED", this);
        EventBus.getInstance().addObserver("N_POST_TAKE_PHOTO", this);
        EventBus.getInstance().addObserver("N_ON_BACK_CAMERA_PREVIEW", this);
        EventBus.getInstance().addObserver("N_ON_RETURN_TO_SHOOT_MODE", this);
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;

        switch (event.name) {
            case "N_ON_SETTINGS_CHANGED":
                SettingsManager.SettingChangedEvent settingChangedEvent = (SettingsManager.SettingChangedEvent) event.payload;
                if (settingChangedEvent.key == SettingsManager.SettingKey.SettingsSwitchGrid) {
                    gridVisibility = settingChangedEvent.value ? VISIBLE : INVISIBLE;
                    setVisibility(gridVisibility);
                }
                break;
            case "N_ON_PHOTO_RATIO_CHANGED":
                // Bounds come from the current size, so a ratio event arriving before layout sets
                // a zero-sized frame.
                CameraRenderer.PhotoRatio photoRatio = (CameraRenderer.PhotoRatio) event.payload;
                switch (photoRatio) {
                    case PhotoRatio1x1:
                        // Example: a 1080 by 1440 view gives a square from (0, 180) to (1080,
                        // 1260), centered vertically.
                        setStart(0, ((float) getHeight() - getWidth()) / 2);
                        setEnd(getWidth(), ((float) getHeight() - getWidth()) / 2 + getWidth());
                        break;
                    case PhotoRatio4x3:
                        setStart(0, 0);
                        setEnd(getWidth(), getHeight());
                        break;
                    case PhotoRatio3x2:
                        // getHeight() is an int, so the division truncates before the multiply: a
                        // height of 1440 gives 960 and one of 1000 gives 666; with width 1080 and
                        // height 1440 the frame runs from x 60 to 1020.
                        float photoWidth = getHeight() / 3 * 2;
                        setStart((getWidth() - photoWidth) / 2, 0);
                        setEnd((getWidth() - photoWidth) / 2 + photoWidth, getHeight());
                        break;
                    default:
                        break;
                }
                break;
            case "N_ON_CLICK_BUTTON_LUMINANCE":
                CameraRenderer.RenderMode renderMode = (CameraRenderer.RenderMode) event.payload;
                // Any other render mode restores the user's setting rather than forcing VISIBLE.
                setVisibility(renderMode == CameraRenderer.RenderMode.PreviewRenderModeThreeBlocks ? INVISIBLE : gridVisibility);
                break;
            case "N_ON_LUMINANCE_MODE_SELECTED":
            case "N_ON_BACK_CAMERA_PREVIEW":
            case "N_ON_RETURN_TO_SHOOT_MODE":
                setVisibility(gridVisibility);
                break;
            case "N_POST_TAKE_PHOTO":
                setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }
}
