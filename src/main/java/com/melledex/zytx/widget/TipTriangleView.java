/*
 * Draws a small filled triangle, such as the arrow of a tip bubble. Its color, size and pointing
 * direction come from XML attributes, or default to black, 16 by 8 pixels, pointing up. onMeasure
 * always reports exactly that width and height, ignoring the parent's constraints, and onDraw
 * fills the triangle within that box.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;

public class TipTriangleView extends View {

    private final int TOP = 0;//上
    private final int BOTTOM = 1;//下
    private final int RIGHT = 2;//右
    private final int LEFT = 3;//左


    private Paint mPaint;

    private int color;
    private int width;
    private int height;
    private int direction;

    public TipTriangleView(Context context) {
        super(context);
        mPaint = new Paint();
        color = Color.BLACK;
        width = 16;
        height = 8;
        direction = TOP;
    }

    public TipTriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        color = Color.BLACK;
        width = 16;
        height = 8;
        direction = TOP;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TipTriangleView, 0, 0);
        color = a.getColor(R.styleable.TipTriangleView_color, color);
        // getDimension returns pixels, truncated to int here, while the defaults of 16 and 8 are
        // raw pixels, not dp.
        width = (int) a.getDimension(R.styleable.TipTriangleView_width, width);
        height = (int) a.getDimension(R.styleable.TipTriangleView_height, height);
        direction = a.getInt(R.styleable.TipTriangleView_direction, direction);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // For TOP at 16 by 8, the base runs from (0,8) to (16,8) and the apex is at (8,0). Halves
        // use integer division, so a width of 15 puts the apex at 7. A direction other than 0 to 3
        // leaves the path empty, and nothing is drawn.
        switch (direction) {
            case TOP:
                path.moveTo(0, height);
                path.lineTo(width, height);
                path.lineTo(width / 2, 0);
                break;
            case BOTTOM:
                path.moveTo(0, 0);
                path.lineTo(width / 2, height);
                path.lineTo(width, 0);
                break;
            case RIGHT:
                path.moveTo(0, 0);
                path.lineTo(0, height);
                path.lineTo(width, height / 2);
                break;
            case LEFT:
                path.moveTo(0, height / 2);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
        }
        path.close();
        canvas.drawPath(path, mPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the result of super.onMeasure, so layout_width and layout_height values have no
        // effect on the size.
        setMeasuredDimension(width, height);
    }

}
