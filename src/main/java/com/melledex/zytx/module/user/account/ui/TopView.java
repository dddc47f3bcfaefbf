/*
 * Draws a filled half-ellipse in a fixed blue color. Its oval is widened past both side edges and
 * raised above the top edge by amounts taken from dimension resources.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melledex.zytx.R;

public class TopView extends View {
    private Paint mPaint;
    private int mTop;
    private int mLeft;

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLeft = (int) getResources().getDimension(R.dimen.personal_login_top_view_left);
        mTop = (int) getResources().getDimension(R.dimen.personal_login_top_view_top);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.color_1F8ADB));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, with a 300x200 view, mLeft 20 and mTop 100, the oval spans x -20..320 and y
        // -100..200. Sweeping 0 to 180 degrees clockwise fills its lower half, from y 50 down to
        // 200, while the strip above stays unpainted.
        RectF rectF = new RectF(-mLeft,-mTop,getWidth()+mLeft,getHeight());
        canvas.drawArc(rectF, 0, 180, false, mPaint);
    }
}
