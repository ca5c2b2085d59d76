/*
 * Shows one of three help panels chosen by mode and, for the blend panel, loops two swipe arrows
 * 81px outward from their laid-out positions. onAttachedToWindow finds the panels and arrows;
 * onLayout records the arrows' base X and calls applyMode when bounds change; setIntroMode stores
 * a mode and applies it at once. A touch anywhere, or an N_ON_TAKE_PHOTO event, calls
 * stopAnimations, which cancels the arrows and posts N_ON_INTRO_DISMISSED. The animators are
 * created once and reused across mode changes.
 */
package com.alvobex.blendcamera.UI;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 앱 UI 사용법을 알려주는 레이아웃
 */
public class IntroLayout extends FrameLayout implements Observer {

    /**
     * Only N_ON_TAKE_PHOTO, registered in the constructor, is acted on, and it ends the intro the
     * same way a touch does.
     */
    @Override
    public void update(Observable observable, Object o) {
        EventBus.Event event = (EventBus.Event)o;
        switch (event.name) {
            case "N_ON_TAKE_PHOTO":     //표시를 끄는 동작 중 하나: 사진 찍기
                stopAnimations();
        }
    }

    public enum IntroMode {
        IntroModeBasicUI,   //버튼별 설명
        IntroModeBlendUI,   //섞어찍기 UI 설명
        IntroModePatternUI;

        public static IntroMode[] all() {
            return new IntroMode[] { IntroModeBasicUI, IntroModeBlendUI, IntroModePatternUI };
        }
    }

    public ConstraintLayout basicUi;
    public ConstraintLayout blendUi;
    public ConstraintLayout patternUi;
    public ImageView swipeLeftArrow;
    public ImageView swipeRightArrow;
    /**
     * Both stay 0 until onLayout reads the arrows' laid-out X; the animations move relative to
     * these values.
     */
    public float leftArrowBaseX = 0;
    public float rightArrowBaseX = 0;
    public IntroMode mode = IntroMode.IntroModeBasicUI;
    /**
     * Created on the first blend-mode applyMode and reused afterwards; null before that, which
     * stopAnimations and applyMode check.
     */
    public ObjectAnimator leftAnimator;
    public ObjectAnimator rightAnimator;

    public IntroLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setOnTouchListener(new OnTouchListener() {
            //화면을 터치하면? stopAnimations()
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this layout, so touches dismiss the intro
                // instead of passing through.
                stopAnimations();
                return true;
            }
        });
        EventBus.getInstance().addObserver("N_ON_TAKE_PHOTO", this);
    }

    /**
     * Cancels whichever animators exist and always posts N_ON_INTRO_DISMISSED, even when nothing
     * was animating.
     */
    public final void stopAnimations() {
        if (leftAnimator != null)
            leftAnimator.cancel();
        if (rightAnimator != null)
            rightAnimator.cancel();
        EventBus.getInstance().postEvent("N_ON_INTRO_DISMISSED", null);
    }

    public final void applyMode() {
        // The panels are found in onAttachedToWindow, so a setIntroMode before attachment only
        // stores the mode; the next changed layout applies it.
        if (basicUi == null || blendUi == null || patternUi == null)
            return;

        switch (mode) {
            case IntroModeBasicUI:
                basicUi.setVisibility(VISIBLE);
                blendUi.setVisibility(GONE);
                patternUi.setVisibility(GONE);
                break;
            case IntroModeBlendUI:
                basicUi.setVisibility(GONE);
                blendUi.setVisibility(VISIBLE);
                patternUi.setVisibility(GONE);
                break;
            case IntroModePatternUI:
                basicUi.setVisibility(GONE);
                blendUi.setVisibility(GONE);
                patternUi.setVisibility(VISIBLE);
                break;
        }

        //섞어찍기 UI: 스와이프 화살표를 좌우로 81px씩 반복 이동
        if (mode == IntroMode.IntroModeBlendUI && this.swipeLeftArrow != null && this.swipeRightArrow != null) {
            // A one-value ObjectAnimator starts from the property's current value, so resetting X
            // makes each start run from the base: with base 300 the left arrow moves from 300 to
            // 219.
            this.swipeLeftArrow.setX(leftArrowBaseX);
            this.swipeRightArrow.setX(rightArrowBaseX);
            if (this.leftAnimator == null) {
                this.leftAnimator = ObjectAnimator.ofFloat(this.swipeLeftArrow, "x", leftArrowBaseX - 81);
                // Three times R.integer.animationDuration; with RESTART the arrow jumps back to
                // its base on each infinite repeat.
                this.leftAnimator.setDuration(getContext().getResources().getInteger(R.integer.animationDuration) * 3);
                this.leftAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.leftAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
            if (this.rightAnimator == null) {
                this.rightAnimator = ObjectAnimator.ofFloat(this.swipeRightArrow, "x", rightArrowBaseX + 81);
                this.rightAnimator.setDuration(getContext().getResources().getInteger(R.integer.animationDuration) * 3);
                this.rightAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.rightAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
            this.leftAnimator.start();
            this.rightAnimator.start();
            return;
        }

        // In the other modes the blend arrows are hidden, so their animators are cancelled.
        if (leftAnimator != null)
            leftAnimator.cancel();
        if (rightAnimator != null)
            rightAnimator.cancel();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //기본 UI
        if (basicUi == null)
            basicUi = findViewById(R.id.intro_basic_ui);
        //섞어찍기 비율 UI
        if (blendUi == null)
            blendUi = findViewById(R.id.intro_blend_ui);
        //패턴 섞어찍기 UI
        if (patternUi == null)
            patternUi = findViewById(R.id.intro_pattern_ui);
        //섞어찍기 UI: 왼쪽 스와이프 화살표
        if (swipeLeftArrow == null)
            swipeLeftArrow = findViewById(R.id.intro_arrow_swipe_left);
        //섞어찍기 UI: 오른쪽 스와이프 화살표
        if (swipeRightArrow == null)
            swipeRightArrow = findViewById(R.id.intro_arrow_swipe_right);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Retried on every layout until both arrows report an X of at least 0.01, because before
        // the first layout their X reads 0.
        if (this.leftArrowBaseX < 0.01f || this.rightArrowBaseX < 0.01f) {
            this.leftArrowBaseX = swipeLeftArrow.getX();
            this.rightArrowBaseX = swipeRightArrow.getX();
        }

        // The mode is reapplied only when the bounds change, which also restarts the blend arrows
        // from their bases.
        if (changed)
            applyMode();
    }

    /**
     * IntroLayout에 표시할 사용자 설명 모드를 설정
     * @param inMode 표시할 모드
     */
    public void setIntroMode(IntroMode inMode) {
        this.mode = inMode;
        applyMode();
    }
}
