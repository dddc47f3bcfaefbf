/*
 * Custom view that paints a filled blue curved shape taken from an oval larger than the view. init
 * reads the horizontal and vertical overhangs from dimension resources and prepares the fill
 * paint, and onDraw uses them on each draw.
 */
package com.melledex.zytx.module.main.person;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melledex.zytx.R;

public class TopView extends View {

    private Paint mPaint;

    private int mLeft;
    private int mTop;

    public TopView(Context context) {
        super(context);
        init();
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLeft = (int) getResources().getDimension(R.dimen.personal_top_view_left);
        mTop = (int) getResources().getDimension(R.dimen.personal_top_view_top);

        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.color_1F8ADB));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void initAttr() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The oval extends mLeft past both sides and mTop above the top, so its centre sits at y =
        // (height - mTop) / 2; e.g. height 200 and mTop 200 put the centre at y 0.
        RectF oval1 = new RectF(-mLeft, -mTop,
                getWidth() + mLeft, getHeight());
        // Sweeping 180 degrees clockwise from 0 draws the lower half of the oval. With useCenter
        // false the fill closes along the chord, giving a half-ellipse that bulges toward the
        // bottom edge.
        canvas.drawArc(oval1, 0, 180, false, mPaint);
    }
}
