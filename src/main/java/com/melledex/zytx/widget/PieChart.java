/*
 * Draws a donut-style pie chart from an array of values and a matching array of hex colour
 * strings. setItem sums the values and turns each one into a start angle and a sweep. onDraw
 * paints these as filled wedges, then covers the centre with a white circle of half the radius.
 * The view measures itself as a square twice the radius wide, with the radius read from a
 * dimension resource and changeable through setRadius.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melledex.zytx.R;

public class PieChart extends View {

    private Paint paint;
    private float[] item;//每项数值
    private float total;
    private String[] colors;
    /**
     * init overwrites this with the pie_radius dimension during construction, so this initial
     * value is never used for drawing.
     */
    private float radius = 230;
    private float centerXY;
    /**
     * Sweep and start angle for each item, in degrees; refreshItemsAngs rebuilds both whenever
     * setItem gets a non-empty array.
     */
    private float[] itemsAngle;
    private float[] itemsBeginAngle;
    private Paint linePaint;
    private RectF oval;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        radius = getResources().getDimension(R.dimen.pie_radius);
        centerXY = radius;

        paint = new Paint();
        paint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.pie_line_width));
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        oval = new RectF(0, 0, radius * 2, radius * 2);
    }

    private void jsTotal() {
        total = 0;
        for (float i : item)
            total += i;
    }

    private void refreshItemsAngs() {
        if (item != null && item.length > 0) {
            float[] ratio = new float[item.length];
            itemsBeginAngle = new float[item.length];
            itemsAngle = new float[item.length];

            for (int i = 0; i < item.length; i++) {
                ratio[i] = (float) (item[i] * 1.0 / total * 1.0);
            }
            // Android measures angles clockwise from three o'clock, so 270 degrees starts the
            // first wedge at twelve o'clock. For example, values {1, 3} give a total of 4, sweeps
            // of 90 and 270, and start angles of 270 and 360.
            float begin = 270f;
            for (int i = 0; i < item.length; i++) {
                if (i > 0) {
                    begin = begin + ratio[i - 1] * 360;
                }
                itemsBeginAngle[i] = begin;
                itemsAngle[i] = ratio[i] * 360;
            }
        }
    }

    public void initSrc(float[] item, String[] colors) {
        setItem(item);
        setColors(colors);
        notifyDraw();
    }

    public void notifyDraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (item == null || item.length == 0)
            return;

        float startAngle = 0;
        float endAngle = 0;

        for (int i = 0; i < item.length; i++) {
            startAngle = itemsBeginAngle[i];
            endAngle = itemsAngle[i];

            // colors must hold a parseable colour string at every item index.
            paint.setColor(Color.parseColor(colors[i]));

            // Passing true for useCenter closes each arc to the centre, which draws it as a wedge.
            canvas.drawArc(oval, startAngle, endAngle, true, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFFFFF"));

        // A white disc of half the radius drawn over the wedges leaves only a ring visible.
        canvas.drawCircle(centerXY, centerXY, radius / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints; the size comes only from the radius, for example a
        // radius of 100 px gives 200 by 200.
        setMeasuredDimension((int) (radius * 2), (int) (radius * 2));
    }

    public void setColors(String[] colors) {
        // A null or empty array is ignored and the previous colours are kept.
        if (colors != null && colors.length > 0)
            this.colors = colors;
    }

    public void setItem(float[] item) {
        this.item = item;
        // For a null or empty array the old angles remain, but onDraw checks item first and draws
        // nothing.
        if (item != null && item.length > 0) {
            jsTotal();
            refreshItemsAngs();
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
        centerXY = radius;
        oval.set(0, 0, radius * 2, radius * 2);
        // requestLayout is needed because onMeasure derives the view's size from the radius.
        requestLayout();
        invalidate();
    }
}
