/*
 * Draws one stroked curve, red by default, that runs from the top-left corner down toward the
 * bottom centre and back up to the top-right corner. onMeasure records the measured size, and
 * onDraw rebuilds the path from it on every draw. setArcLineColor changes the paint and requests a
 * redraw.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ArcIndicatorView extends View {

    //context
    private Context mContext;

    //弧形线
    private Paint mArcPaint;
    private Path mArcPath;
    private int mArcLineColor = Color.RED;

    //宽高
    private int mWidth;
    private int mHeight;


    public ArcIndicatorView(Context context) {
        this(context, null);
    }

    public ArcIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context.getApplicationContext();

        initArcPaint();
        initArcPath();
    }

    private void initArcPaint() {
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(mArcLineColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(6);
    }

    private void initArcPath() {
        mArcPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is reset on each draw so the curve is not appended to the one from the previous
        // frame.
        mArcPath.reset();
        mArcPath.moveTo(0,0);
        // This is a quadratic curve whose control point is at the bottom centre, so its lowest
        // point reaches only half the height. In a 200 by 100 view the vertex sits at (100, 50).
        mArcPath.quadTo(mWidth/2, mHeight, mWidth,0);
        canvas.drawPath(mArcPath, mArcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        // The measured size is stored for onDraw, which uses it as the curve's end points and
        // control point.
        mHeight = getMeasuredHeight();

        printLog("onMeasure: mWidth = " + mWidth +
                ", mHeight = " + mHeight);
    }

    public void setArcLineColor(int color) {
        mArcLineColor = color;
        // The paint is updated as well as the field, because onDraw uses the paint and never reads
        // the field.
        mArcPaint.setColor(mArcLineColor);
        invalidate();
    }

    private void printLog(String log) {
    }
}
