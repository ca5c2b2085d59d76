/*
 * Overlays the gradient-mode picker: a grid with two lines each way plus eight arrow images placed
 * in the eight outer cells of a three by three split, around an empty center. setOffset and setEnd
 * move the grid's corners and flag a relayout so onLayout can move the arrows into the new cells.
 * A photo-ratio event sets both corners to the photo frame, a gradient-button event toggles the
 * whole overlay, and a gradient-mode selection hides it.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.secure.SizeUtils;

import app.ui.GridView;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;

import java.util.Observable;
import java.util.Observer;

public class GridViewGradient extends FrameLayout implements Observer {

    public GridView gridView;
    /**
     * Index order is row-major over the outer cells, top-left to bottom-right skipping the center;
     * the named fields below alias the same eight views.
     */
    public ImageView[] arrowViews;
    public ImageView topLeftArrow;
    public ImageView topArrow;
    public ImageView topRightArrow;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public ImageView bottomLeftArrow;
    public ImageView bottomArrow;
    public ImageView bottomRightArrow;

    /**
     * offset is the grid's top-left corner and end its bottom-right corner, in this view's
     * coordinates; both start at (0, 0), which onLayout reads as not yet set.
     */
    private PointF offset;
    private PointF end;

    /**
     * Set by setOffset and setEnd so the next onLayout repositions the arrows even when this
     * view's own bounds did not change.
     */
    private boolean needsLayout;

    public GridViewGradient(Context context, AttributeSet attrs) {
        super(context, attrs);

        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_GRADIENT", this);
        EventBus.getInstance().addObserver("N_ON_PHOTO_RATIO_CHANGED", this);
        EventBus.getInstance().addObserver("N_ON_GRADIENT_MODE_SELECTED", this);

        gridView = new GridView(context, attrs);
        gridView.setLineCountHorizontal(2);
        gridView.setLineCountVertical(2);
        gridView.setVisibility(VISIBLE);
        addView(gridView);

        // One LayoutParams object is shared by all eight arrows; its 138 size must match the 138
        // subtracted in onLayout.
        LayoutParams layoutParams = new LayoutParams(138, 138);
        arrowViews = new ImageView[8];
        for (int i = 0; i < arrowViews.length; i++) {
            arrowViews[i] = new ImageView(context, attrs);
            arrowViews[i].setLayoutParams(layoutParams);
            arrowViews[i].setVisibility(VISIBLE);
            addView(arrowViews[i]);

            // Edge positions 1, 3, 4 and 6 use the straight arrow and the four corners the
            // diagonal one; the scale flips and rotations below set each copy's direction.
            if (i == 1 || i == 3 || i == 4 || i == 6)
                arrowViews[i].setImageResource(SizeUtils.getDrawableId(getResources(), "select_gradient_mode_arrow_up"));
            else
                arrowViews[i].setImageResource(SizeUtils.getDrawableId(getResources(), "select_gradient_mode_arrow_up_right"));
        }

        topLeftArrow = arrowViews[0];
        topLeftArrow.setScaleX(-1);
        topArrow = arrowViews[1];
        topRightArrow = arrowViews[2];
        leftArrow = arrowViews[3];
        leftArrow.setRotation(-90);
        rightArrow = arrowViews[4];
        rightArrow.setRotation(90);
        bottomLeftArrow = arrowViews[5];
        bottomLeftArrow.setScaleX(-1);
        bottomLeftArrow.setRotation(-90);
        bottomArrow = arrowViews[6];
        bottomArrow.setScaleY(-1);
        bottomRightArrow = arrowViews[7];
        bottomRightArrow.setScaleY(-1);

        offset = new PointF(0, 0);
        end = new PointF(0, 0);

        this.needsLayout = true;
    }

    /**
     * x and y are the grid's end coordinates, not extents; onLayout subtracts the offset to get the
     * grid size.
     */
    public void setEnd(float x, float y) {
        this.end.set(x, y);
        gridView.setEnd(x, y);
        this.needsLayout = true;
        this.requestLayout();
    }

    /**
     * Moves the grid's start point and flags the arrows for repositioning at the next layout pass.
     */
    public void setOffset(float left, float top) {
        this.offset.set(left, top);
        gridView.setStart(left, top);
        this.needsLayout = true;
        this.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed || needsLayout) {
            // Only when both corners are still (0, 0) does the grid default to the whole view, and
            // that size is then kept in end.
            if (this.offset.equals(0, 0) && this.end.equals(0, 0))
                this.end.set(getWidth(), getHeight());

            // Example: offset (0, 180) and end (1080, 1260) give a 1080 by 1080 grid.
            float gridWidth = this.end.x - this.offset.x;
            float gridHeight = this.end.y - this.offset.y;

            // Each arrow's bottom-right corner lands on its cell's bottom-right corner: a 1080 by
            // 1080 grid at offset (0, 180) puts the top-left arrow at (222, 402) and the
            // bottom-right arrow at (942, 1122).
            for (int j = 0; j < 3; j++) {
                for (int i = 0; i < 3; i++) {
                    int index = j * 3 + i;
                    if (index == 4) continue; // skip the center view
                    // Maps the nine cell positions to the eight arrows: cells 0 to 3 keep their
                    // index and cells 5 to 8 become 4 to 7.
                    if (index > 4) index--;

                    // arrowSize is 138
                    this.arrowViews[index].setX(gridWidth / 3 * (i + 1) + this.offset.x - 138);
                    this.arrowViews[index].setY(gridHeight / 3 * (j + 1) + this.offset.y - 138);
                }
            }
            needsLayout = false;
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event) o;

        if (event.name.equals("N_ON_PHOTO_RATIO_CHANGED")) {
            CameraRenderer.PhotoRatio photoRatio = (CameraRenderer.PhotoRatio) event.payload;
            switch (photoRatio) {
                case PhotoRatio1x1:
                    // setOffset and setEnd each request a layout, but both run before the layout
                    // pass, so onLayout sees the new pair together; the frames match those
                    // GridAlignment uses for the same event.
                    setOffset(0, ((float) getHeight() - getWidth()) / 2);
                    setEnd(getWidth(), ((float) getHeight() - getWidth()) / 2 + getWidth());
                    break;
                case PhotoRatio4x3:
                    setOffset(0, 0);
                    setEnd(getWidth(), getHeight());
                    break;
                case PhotoRatio3x2:
                    float photoWidth = getHeight() / 3 * 2;
                    setOffset((getWidth() - photoWidth) / 2, 0);
                    setEnd((getWidth() - photoWidth) / 2 + photoWidth, getHeight());
                    break;
                default:
                    break;
            }
        } else if (event.name.equals("N_ON_CLICK_BUTTON_GRADIENT")) {
            // A view that is INVISIBLE or GONE becomes VISIBLE, and a visible one becomes
            // INVISIBLE.
            if (this.getVisibility() == VISIBLE)
                this.setVisibility(INVISIBLE);
            else
                this.setVisibility(VISIBLE);
        } else if (event.name.equals("N_ON_GRADIENT_MODE_SELECTED")) {
            // Choosing a gradient mode hides the overlay whatever its current state.
            setVisibility(INVISIBLE);
        }
    }
}
