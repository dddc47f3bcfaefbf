/*
 * Draws a circular progress indicator: a full ring as the track, a colored arc over it that starts
 * at 12 o'clock, and a percentage label in the middle. Colors, padding and text size come from XML
 * attributes when the two-argument constructor is used, and from the field defaults otherwise.
 * Paint settings and the ring bounds are applied in onAttachedToWindow, and onDraw only reads the
 * prepared paints and rect. The arc sweep and the label number are separate values, set together
 * through setTextProgress, the one setter that redraws.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melledex.zytx.R;

public class CircleProgressBar extends View {
    // floats
    private float mProgress = 0.0f;
    /**
     * Inset in pixels of the ring from each side of the view.
     */
    private float mPadding = 3.0f;

    // ints
    private int mBarColor = Color.RED;
    private int mCircleColor = Color.GRAY;
    private int mBarStrokeWidth = 4;
    private int mCircleStrokeWidth = 4;
    private int mTextColor = Color.GRAY;
    private int mTextSize = 12;

    /**
     * Whole number shown as the label, followed by a percent sign.
     */
    private int mTextProgress = 0;

    // objects
    private Paint mBarPaint;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    private RectF mCircleRectF;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        extraAttributes(context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar));
        init();
    }

    // indices into R.styleable.CircleProgressBar
    private void extraAttributes(TypedArray array) {
        mCircleColor = array.getColor(R.styleable.CircleProgressBar_circleColor, mCircleColor);
        mBarColor = array.getColor(R.styleable.CircleProgressBar_barColor, mBarColor);
        mTextColor = array.getColor(R.styleable.CircleProgressBar_progressTextColor, mTextColor);
        mPadding = array.getDimension(R.styleable.CircleProgressBar_circlePadding, mPadding);
        // The dimension is truncated to whole pixels, so 12.7 becomes 12.
        mTextSize = (int) array.getDimension(R.styleable.CircleProgressBar_progressTextSize, mTextSize);
        array.recycle();
    }

    private void init() {
        mCirclePaint = new Paint();
        mBarPaint = new Paint();
        mTextPaint = new Paint();
    }

    private void setUpBounds() {
        // Bounds come from the layout params, not the measured size, so they must hold real pixel
        // values; onAttachedToWindow ensures this before calling here. A 100 by 100 view with
        // padding 3 gives the square 3, 3, 97, 97.
        mCircleRectF = new RectF(mPadding,                          // left
                mPadding,                       // top
                getLayoutParams().width - mPadding,      // right
                getLayoutParams().height - mPadding);    // bottom
    }

    private void setUpPaints() {
        // setting the circle's paint properties
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mCircleStrokeWidth);

        // setting the bar's paint properties
        mBarPaint.setColor(mBarColor);
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mBarStrokeWidth);

        // setting the text's paint properties
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
    }

    public float getPadding() {
        return mPadding;
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        /**
         * Checking if layout parameters are set, if not a
         * default value of 100px is set for both width and height.
         */
        if (getLayoutParams().width < 0 || getLayoutParams().height < 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            getLayoutParams().height = 100;
            layoutParams.width = 100;
        }

        this.setUpBounds();
        this.setUpPaints();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawing the circle
        canvas.drawArc(mCircleRectF,        // bounds of the shape
                360,                 // start angle
                360,                   // sweep angle
                false,               // useCenter
                mCirclePaint         // paint
        );

        // drawing the angular bar representing the progress
        canvas.drawArc(mCircleRectF,        // bounds of the shape
                -90,                 // start angle, 12'o clock is -90
                mProgress,                   // sweep angle
                false,               // useCenter
                mBarPaint            // paint
        );

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Centers the text box vertically: for height 100 and font top -11, bottom 3, the box is
        // 14 tall and newY is 100 - 43 - 3 = 54.
        float newY = getHeight() - (getHeight() - fontTotalHeight) / 2.0f - fontMetrics.bottom;
        canvas.drawText(mTextProgress + "%", getWidth() / 2, newY, mTextPaint);
    }

    public void setBarColor(int barColor) {
        // Copied into the bar paint only by setUpPaints, which runs in onAttachedToWindow.
        this.mBarColor = barColor;
    }


    public void setCircleColor(int circleColor) {
        this.mCircleColor = circleColor;
    }

    public void setPadding(float padding) {
        // Read by setUpBounds when the view is attached; later changes don't move the ring.
        this.mPadding = padding;
    }


    public void setProgress(float progress) {
        // Doesn't invalidate, so the new sweep shows on the next redraw.
        this.mProgress = progress;
    }

    public void setTextProgress(int textProgress, float progress){
        // Takes the label value and the sweep angle separately, so a caller showing 25% passes 25
        // and 90.
        this.mTextProgress = textProgress;
        this.mProgress = progress;
        this.invalidate();
    }
}
