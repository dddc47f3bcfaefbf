/*
 * Draws a gradient-filled rounded bar whose vertical span is chosen at random on each draw, to
 * suggest live recording volume. onSizeChanged stores the size and builds the gradient shader used
 * by the paint. onDraw picks a random span and, while mCanPostInvalidate is true, queues a Handler
 * message that triggers another draw 300 ms later; setCanInvalidateView therefore starts and stops
 * this loop. The constructor also builds a repeating ValueAnimator whose update listener stores
 * its values and calls invalidate.
 */
package com.melledex.zytx.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.utils.DeviceManager;

/**
 * 录音音量控件,代码实现，非xml
 */
public class RecordVolumeView extends View {

    private final String TAG = "RecordVolumeView";
    private Context mContext;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int mTopLinearColor; // 起始颜色
    private int mBottomLinearColor; // 结束颜色
    private int mPaintStrokeWidth; // 画笔的粗细
    private LinearGradient mLinearGradient;

    /**
     * A fresh value is drawn for each bar on every draw.
     */
    private double mRandom;
    //柱状图的数量
    private final int mRectCount = 1;
    //每个柱状图的宽度
    private int mRectWidth;
    /**
     * This is the gap used to place each bar after the first one; the constructor replaces the
     * pixel default with 10dp.
     */
    private int offset = 10;
    private float fraction;
    private float animatedValue;
    private float top;
    private float bottom;
    private float left;
    private RectF mRectF;
    private boolean mCanPostInvalidate;
    private ValueAnimator mValueAnimator;

    public RecordVolumeView(Context context) {
        this(context, null);
    }

    public RecordVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context.getApplicationContext();
        mTopLinearColor = ContextCompat.getColor(mContext, R.color.color_3d7eff);
        mBottomLinearColor = ContextCompat.getColor(mContext, R.color.color_ADC9FF);
        mPaintStrokeWidth = DeviceManager.dip2px(mContext, 2);
        offset = DeviceManager.dip2px(mContext, 10);
        initPaint();
        createValueAnimator();
    }

    /**
     * The Handler redraws only while the flag is set, so a message queued before the flag was
     * cleared draws nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (mCanPostInvalidate) {
                RecordVolumeView.this.invalidate();
            }
            return false;
        }
    });

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//去除锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mPaintStrokeWidth);
        mPaint.setColor(mTopLinearColor);
    }

    private void printLog(String msg) {
        LogTool.error(TAG, msg);
    }

    public void createValueAnimator() {
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        // Infinite repetition combined with REVERSE makes the value run 0 to 1 to 0 repeatedly.
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);//表示次数不确定,无限循环

        /**设置重复模式(从头开始执行还是从结尾开始执行)，需要与RepeatCount配合使用
         * RESTART 正序
         * REVERSE 倒序
         */
        mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = animation.getAnimatedFraction();
                animatedValue = (float) animation.getAnimatedValue();
                printLog("fraction = " + fraction + ", animatedValue = " + animatedValue);
                invalidate();
            }
        });
    }

    /**
     * 视图绑定到窗口的时候触发
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        printLog("onAttachedToWindow() mValueAnimator = " + mValueAnimator);
    }

    /**
     * 视图和窗口解绑的时候触发
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        printLog("onDetachedFromWindow()  mValueAnimator = " + mValueAnimator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LogTool.error(TAG,"mWidth = "+mWidth+", mHeight = "+mHeight+", mRectWidth = "+mRectWidth+", offset = "+offset);

        for (int i = 0; i < mRectCount; i++) {
            mRandom = Math.random();
            // Math.random returns a value in [0,1), so a zero result is replaced by 0.2.
            if (mRandom == 0) {
                mRandom = 0.2d;
            }
            // mHeight / 2 is integer division; for example, with mHeight 101 and random 0.5, top
            // is 25.0 and bottom is 50.5.
            top = (float) (mHeight / 2 * (mRandom));
            bottom = (float) (mHeight * (mRandom));
            // This enforces a span of at least 15 px; for example, with mHeight 40 and random 0.5,
            // top is 10 and bottom 20, so bottom becomes 25.
            if (bottom - top < 15) {
                bottom = top + 15;
            }
            if (i == 0) {
                // The first bar starts at 32% of the width.
                left = mWidth * 0.32f;
            } else {
                left = mRectF.right + offset;
            }
            mRectF = new RectF(left, top, left + mRectWidth, bottom);
            // The corner radius is half the bar width by integer division, so a width of 5 px
            // gives a radius of 2.
            canvas.drawRoundRect(mRectF, mRectWidth / 2, mRectWidth / 2, mPaint);

            Log.e(TAG,"onDraw: mRectF = "+mRectF+", bottom = "+ bottom+",  i = "+i);
        }

        //重新绘制
        if (mCanPostInvalidate) {
            // Clearing pending messages first keeps at most one redraw queued, so draws triggered
            // from elsewhere do not stack extra loops.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1, 300);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The bar width is set only here, so it stays 0 until the first layout.
        mRectWidth = DeviceManager.dip2px(mContext, 2);
        // 创建颜色组件列表，通常为16进制的颜色值
        int[] linearArr = new int[]{mTopLinearColor, mTopLinearColor, mBottomLinearColor}; // 颜色渲染，
        // 各颜色在渐变中的相对位置，小于1.0
        float[] positionArr = new float[]{0.1f, 0.5f, 0.8f};
        // 使用线性渐变器，配合画笔
        mLinearGradient = new LinearGradient(0f, 0f, mPaintStrokeWidth, mHeight, linearArr, positionArr, Shader.TileMode.MIRROR);
        // The gradient runs from (0,0) to (stroke width, height): the top colour holds from 10% to
        // 50% of that span and fades into the bottom colour at 80%, and MIRROR reflects it beyond
        // the ends.
        mPaint.setShader(mLinearGradient);
    }

    /**
     * 设置是否持续刷新视图
     */
    public void setCanInvalidateView(boolean canInvalidate) {
        mCanPostInvalidate = canInvalidate;
        // Enabling the flag draws at once, which queues the next draw; disabling it lets the
        // Handler skip its pending message and the next onDraw clear the queue.
        if (mCanPostInvalidate) {
            invalidate();
        }
    }
}
