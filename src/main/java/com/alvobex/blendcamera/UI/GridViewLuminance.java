package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.GridView;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 밝기 조절 그리드
 */
public class GridViewLuminance extends FrameLayout implements Observer {

    public GridView gridView;              //2분할 그리드뷰
    public TextView[] labels;              //텍스트 라벨
    public TextView darkerLabel;
    public TextView normalLabel;
    public TextView lighterLabel;
    public PointF origin;
    public PointF end;
    public boolean needsLayout;

    public GridViewLuminance(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        //EventBus
        EventBus.getInstance().addObserver("N_ON_CLICK_BUTTON_LUMINANCE", this);
        EventBus.getInstance().addObserver("N_ON_PHOTO_RATIO_CHANGED", this);
        EventBus.getInstance().addObserver("N_ON_LUMINANCE_MODE_SELECTED", this);

        //2분할 그리드 뷰
        gridView = new GridView(context, attributeSet);
        gridView.setLineCountHorizontal(2);
        gridView.setVisibility(VISIBLE);
        addView(gridView);

        //텍스트 라벨
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labels = new TextView[3];
        for (int i=0; i<labels.length; i++) {
            labels[i] = new TextView(context, attributeSet);
            labels[i].setLayoutParams(labelLayoutParams);
            labels[i].setPadding(32, 9, 32, 9);
            labels[i].setBackgroundColor(0x7F545454);
            labels[i].setTextColor(Color.WHITE);
            labels[i].setTextSize(15);
            labels[i].setGravity(Gravity.CENTER);
            labels[i].setVisibility(VISIBLE);
            addView(labels[i]);
        }
        darkerLabel = labels[0];
        darkerLabel.setText(R.string.luminance_label_darker);
        normalLabel = labels[1];
        normalLabel.setText(R.string.luminance_label_normal);
        lighterLabel = labels[2];
        lighterLabel.setText(R.string.luminance_label_lighter);

        origin = new PointF(0, 0);
        end = new PointF(0, 0);
        needsLayout = true;
    }

    public void setEnd(float x, float y) {
        end.set(x, y);
        gridView.setEnd(x, y);
        needsLayout = true;
        requestLayout();
    }

    public void setOrigin(float x, float y) {
        origin.set(x, y);
        gridView.setStart(x, y);
        needsLayout = true;
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // needsLayout lets setOrigin and setEnd move the labels even when the view's own bounds
        // did not change.
        if (changed || needsLayout) {
            // An all-zero origin and end means no ratio has been applied yet, so the grid
            // defaults to the whole view.
            if (origin.x == 0 && end.x == 0 && origin.y == 0 && end.y == 0) {
                end.set(getWidth(), getHeight());
            }
            // end holds the grid's end point, not a width and height (setEnd passes it on to
            // gridView.setEnd), so the band height is end minus start. For 1x1 on a 1080x1920
            // view, origin.y is 420, end is 1500 and gridHeight is 1080.
            float gridHeight = end.y - origin.y;
            for (int i=0; i<3; i++) {
                // Labels are centered on the whole view width, not between origin.x and end.x.
                labels[i].setX(((float) getWidth() - labels[i].getWidth()) / 2);
                // Each label is centered in its own third of the band. With gridHeight 1080 a
                // third is 360, so label i sits at 360*i + (360 - labelHeight)/2 + origin.y.
                labels[i].setY(gridHeight / 3 * i + (gridHeight / 3 - labels[i].getHeight()) / 2 + origin.y);
            }
            needsLayout = false;
        }
    }


    //------------------------------------------------------------------------------------------------

    /**
     * EventBus Observer
     */
    @Override
    public void update(Observable o, Object arg) {
        EventBus.Event event = (EventBus.Event) arg;
        if (event.name.equals("N_ON_PHOTO_RATIO_CHANGED")) {    //촬영 비율 변경
            // The payload of this event must be a PhotoRatio. 4:3 uses the whole view.
            CameraRenderer.PhotoRatio photoRatio = (CameraRenderer.PhotoRatio) event.payload;
            switch (photoRatio) {
                case PhotoRatio1x1:
                    // This uses the view's current size: a full-width square, centered vertically.
                    setOrigin(0, ((float) getHeight() - getWidth()) / 2);
                    setEnd(getWidth(), ((float) getHeight() - getWidth()) / 2 + getWidth());
                    break;
                case PhotoRatio4x3:
                    setOrigin(0, 0);
                    setEnd(getWidth(), getHeight());
                    break;
                case PhotoRatio3x2:
                    // The 3:2 area is two thirds of the height wide and centered. A height of 900
                    // gives 600, so on a 1080-wide view it starts at x 240 and ends at x 840.
                    float photoWidth = getHeight() / 3.0f * 2.0f;
                    setOrigin((getWidth() - photoWidth) / 2, 0);
                    setEnd((getWidth() - photoWidth) / 2 + photoWidth, getHeight());
                    break;
            }
        }
        else if (event.name.equals("N_ON_CLICK_BUTTON_LUMINANCE")) { //UI 밝기 버튼 클릭 (가시성 토글)
            if (getVisibility() == VISIBLE)
                setVisibility(INVISIBLE);
            else
                setVisibility(VISIBLE);
        }
        else if (event.name.equals("N_ON_LUMINANCE_MODE_SELECTED")) { //밝기 모드 선택 시 숨김
            setVisibility(INVISIBLE);
        }
    }
}
