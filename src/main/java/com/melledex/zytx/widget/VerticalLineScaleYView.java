/*
 * Draws a bar that, once started, pulses its vertical scale forever; the tag present at
 * construction decides whether it animates and in which direction. toggleAnimator starts or stops
 * the pulse. Detaching from the window stops a running pulse and remembers it, and the next attach
 * restarts it.
 */
package com.melledex.zytx.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;

public class VerticalLineScaleYView extends View {

    private Context mContext;
    private ObjectAnimator mAnimator;
    private boolean mStartAnimator;
    private boolean mResumeOnAttach;
    private String viewTag;

    public VerticalLineScaleYView(Context context) {
        this(context, null);
    }

    public VerticalLineScaleYView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalLineScaleYView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context.getApplicationContext();
        // Without a tag, the view is treated as "unnecessary" and never animates.
        viewTag = getTag() == null ? "unnecessary" : getTag().toString();
        // The tag "upsize_anim_0" gets a transparent background; every other tag gets the shaped
        // bar drawable.
        if("upsize_anim_0".equals(viewTag)){
            setBackgroundColor(0);
        } else {
            setBackgroundResource(R.drawable.shape_audio_record_animation_bar_bg);
        }

    }

    /**
     * 启动动画
     */
    private void startAnimator() {

        // Guards against building a second animator while one is running; stopAnimator resets the
        // flag.
        if(mStartAnimator){
            return;
        }

        clearAnimation();

        // Returns before mStartAnimator is set, so a non-animating bar also has nothing to resume
        // after reattachment.
        if(viewTag.startsWith("unnecessary")){
            return;
        }

        // The default shrinks from full height to 20%; tags starting with "upsize" grow from 20%
        // to full height instead.
        float[] scaleYArray = {1.0f,0.2f};
        if(viewTag.startsWith("upsize")){
            scaleYArray[0] = 0.2f;
            scaleYArray[1] = 1.0f;
        }

        printLog("startAnimator() mAnimator = " + mAnimator + ", viewTag = " + viewTag);

        // Each cycle takes 800 ms at linear speed and reverses on repeat, so the bar moves
        // smoothly back and forth.
        mAnimator = ObjectAnimator.ofFloat(this, "scaleY", scaleYArray);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
        mStartAnimator = true;
    }

    /**
     * 结束动画
     */
    private void stopAnimator() {

        printLog("stopAnimator()  mAnimator = " + mAnimator);

        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }

        clearAnimation();
        mStartAnimator = false;
        // A plain stop also cancels any pending resume from an earlier detach.
        mResumeOnAttach = false;
    }

    public void toggleAnimator(boolean isOpenAnim) {

        printLog("toggleAnimator() mAnimator = " + mAnimator + ", isOpenAnim = " + isOpenAnim);

        if (isOpenAnim) {
            startAnimator();
        } else {
            stopAnimator();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before the restart, so a later attach without a detach in between
        // does not start the pulse again.
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The running state is read before stopAnimator resets mResumeOnAttach and written back
        // afterwards; reversing that order would lose the resume.
        boolean wasRunning = mStartAnimator;
        stopAnimator();
        mResumeOnAttach = wasRunning;
        super.onDetachedFromWindow();
    }

    private void printLog(String des){
    }

}
