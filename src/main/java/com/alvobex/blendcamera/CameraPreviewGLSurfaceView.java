package com.alvobex.blendcamera;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The camera preview. Its renderer draws the blend; touches on it choose a gradient cell or a
 * luminance band while a chooser is open, focus the camera in full screen, and a horizontal swipe
 * moves to the next or previous blend filter.
 */
public class CameraPreviewGLSurfaceView extends GLSurfaceView {
    private final CameraRenderer renderer;
    private final int touchSlop;
    private final int swipeDistance;
    private float downX;
    private float downY;

    public CameraPreviewGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        renderer = new CameraRenderer(context, this);
        setRenderer(renderer);
        // Frames are drawn when the camera delivers one or a setting changes.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipeDistance = touchSlop * 4;
    }

    public CameraRenderer getRenderer() {
        return renderer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) >= swipeDistance && Math.abs(dx) > Math.abs(dy)) {
                    onSwipe(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * A swipe to the left (step 1) shows the next blend filter, to the right the previous one.
     */
    public final void onSwipe(int step) {
        if (renderer.isEditing() || renderer.getRenderMode() != CameraRenderer.RenderMode.PreviewRenderModeFullScreen) {
            return;
        }
        EventBus.getInstance().postEvent("N_ON_FILTER_CHANGE", renderer.changeFilter(step));
    }

    public final void onTap(float x, float y) {
        CameraRenderer.RenderMode mode = renderer.getRenderMode();
        if (mode == CameraRenderer.RenderMode.PreviewRenderModeFullScreen) {
            if (!renderer.isEditing()) {
                renderer.focusAt(x, y, getWidth(), getHeight());
                EventBus.getInstance().postEvent("N_ON_FOCUS", new PointF(x, y));
            }
            return;
        }
        // Cells and bands lie within the part of the view the photo ratio leaves.
        RectF area = CameraRenderer.getPhotoArea(renderer.getPhotoRatio(), getWidth(), getHeight());
        if (!area.contains(x, y)) {
            return;
        }
        int row = Math.min(2, (int) ((y - area.top) * 3 / area.height()));
        if (mode == CameraRenderer.RenderMode.PreviewRenderModeNineBlocks) {
            int column = Math.min(2, (int) ((x - area.left) * 3 / area.width()));
            int gradientMode = row * 3 + column;
            renderer.setGradientMode(gradientMode);
            renderer.setRenderMode(CameraRenderer.RenderMode.PreviewRenderModeFullScreen);
            EventBus.getInstance().postEvent("N_ON_GRADIENT_MODE_SELECTED", gradientMode);
        } else {
            renderer.setLuminanceMode(row);
            renderer.setRenderMode(CameraRenderer.RenderMode.PreviewRenderModeFullScreen);
            EventBus.getInstance().postEvent("N_ON_LUMINANCE_MODE_SELECTED", row);
        }
    }
}
