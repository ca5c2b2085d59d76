/*
 * Hides the parts of the preview outside the chosen photo ratio with black bars. Two pairs of
 * child views are made up front. The first changed layout sizes them: top and bottom bands leave a
 * centered width-by-width square for 1:1, and left and right bars leave a centered area two thirds
 * of the height wide for 3:2. N_ON_PHOTO_RATIO_CHANGED events then show one pair or hide the whole
 * cover.
 */
package com.alvobex.blendcamera.UI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;

import java.util.Observable;
import java.util.Observer;

/**
 * 촬영 비율에 따라 화면을 가리는 검은 커버
 */
public class PhotoRatioCover extends FrameLayout implements Observer {

    /**
     * Each array holds two black views: index 0 is the top or left cover and index 1 is the bottom
     * or right cover.
     */
    public View[] squareCovers;
    public View[] wideCovers;

    public PhotoRatioCover(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        //EventBus
        EventBus.getInstance().addObserver("N_ON_PHOTO_RATIO_CHANGED", this);

        //커버 생성
        squareCovers = new View[2];
        wideCovers = new View[2];
        // One zero-size params object is shared by all four covers, so each one has zero width
        // until onLayout replaces its params.
        LayoutParams layoutParams = new LayoutParams(0, 0);
        for (int i=0; i<2; i++) {
            squareCovers[i] = new View(context, attributeSet);
            squareCovers[i].setBackgroundColor(Color.BLACK);
            squareCovers[i].setLayoutParams(layoutParams);
            addView(squareCovers[i]);
            wideCovers[i] = new View(context, attributeSet);
            wideCovers[i].setBackgroundColor(Color.BLACK);
            wideCovers[i].setLayoutParams(layoutParams);
            addView(wideCovers[i]);
        }
    }

    public final void showSquareCovers() {
        // The whole cover must be made visible again, because the default ratio branch hides it.
        setVisibility(VISIBLE);
        for (int i=0; i<2; i++) {
            squareCovers[i].setVisibility(VISIBLE);
            wideCovers[i].setVisibility(INVISIBLE);
        }
    }

    public final void showWideCovers() {
        setVisibility(VISIBLE);
        for (int i=0; i<2; i++) {
            squareCovers[i].setVisibility(INVISIBLE);
            wideCovers[i].setVisibility(VISIBLE);
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are computed only while the first square cover still has zero width, so later
        // changes to the bounds keep the first sizes.
        if (changed && squareCovers[0].getWidth() == 0) {
            int width = getWidth();
            int height = getHeight();
            // For a 1080x1440 view, photoWidth is 960. The square covers are 1080x180, placed at y
            // 0 and y 1260. The wide covers are 60 wide, placed at x 0 and x 1020.
            float photoWidth = height / 3.0f * 2.0f;
            int squareCoverHeight = (height - width) / 2;
            LayoutParams squareCoverLayoutParams = new LayoutParams(width, squareCoverHeight);
            float wideCoverWidth = (width - photoWidth) / 2;
            LayoutParams wideCoverLayoutParams = new LayoutParams((int)wideCoverWidth, height);
            for (int i=0; i<2; i++) {
                squareCovers[i].setLayoutParams(squareCoverLayoutParams);
                wideCovers[i].setLayoutParams(wideCoverLayoutParams);
            }

            squareCovers[0].setX(0);
            squareCovers[0].setY(0);
            squareCovers[1].setX(0);
            squareCovers[1].setY(height - squareCoverHeight);
            wideCovers[0].setX(0);
            wideCovers[0].setY(0);
            // The right bar starts where the centered area, photoWidth wide, ends.
            wideCovers[1].setX(wideCoverWidth + photoWidth);
            wideCovers[1].setY(0);
        }
    }

    //------------------------------------------------------------------------------------------------

    /**
     * EventBus Observer
     */

    @Override
    public void update(Observable o, Object arg) {
        EventBus.Event event = (EventBus.Event) arg;
        if (event.name.equals("N_ON_PHOTO_RATIO_CHANGED")) {
            CameraRenderer.PhotoRatio photoRatio = (CameraRenderer.PhotoRatio) event.payload;
            switch (photoRatio) {
                case PhotoRatio1x1:     //1:1 비율에서는 상/하단에 셔터 요소 표시
                    this.showSquareCovers();
                    break;
                case PhotoRatio3x2:     //3:2 비율에서는 좌/우단에 셔터 요소 표시
                    this.showWideCovers();
                    break;
                // Every other ratio hides the whole cover. The child visibilities stay as they
                // were until a show method resets them.
                default:
                    setVisibility(INVISIBLE);
            }
        }
    }
}
