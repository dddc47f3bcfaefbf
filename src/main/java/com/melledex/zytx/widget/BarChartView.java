/*
 * Draws a horizontal two-segment bar: the first paint fills from the left edge to a point set by
 * dataFirst as a share of yMax, and the second paint fills the rest of the width, with text labels
 * drawn over both. setData stores the values and invalidates, so onDraw recomputes the split on
 * every draw. The colour and text-size setters update both the stored field and the matching
 * Paint. setTextSize rebuilds all three paints through initPaint, which reads the stored colour
 * fields, so colours set earlier survive the rebuild.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;

/**
 * Context.getColor, used by the field initialisers below, exists only from API 23.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class BarChartView extends View {

    Paint textPaint;
    Paint barPaint1;
    Paint barPaint2;
    float dataFirst;
    float dataSecond;
    String text;
    private String textBuyPercent;
    private String textSellPercent;
    /**
     * These initialisers run before the constructor body, so AppContext.appContext must already be
     * set when any instance is built.
     */
    int textColor = AppContext.appContext.getColor(R.color.color_white);
    int barColor1 = AppContext.appContext.getColor(R.color.color_3d7eff);
    int barColor2 = AppContext.appContext.getColor(R.color.color_FFAF24);
    int textMagin = 5;
    int textSize = 18;
    float yMax = 0;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * 初始化paint
     */
    private void initPaint(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Scales text against a 720 by 1080 reference using the smaller of the two ratios. On a
        // 1080 by 1920 screen the ratios are 1.5 and about 1.78, so a size of 18 becomes
        // round(27.0) = 27 px.
        float density = Math.min((float) dm.widthPixels / 720f, (float) dm.heightPixels / 1080f);
        int newTextSize = Math.round(textSize * density);

        //text画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(newTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //bar画笔
        barPaint2 = new Paint();
        barPaint2.setAntiAlias(true);
        barPaint2.setColor(barColor2);
        barPaint1 = new Paint();
        barPaint1.setAntiAlias(true);
        barPaint1.setColor(barColor1);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = this.getBottom() - this.getTop();
        int left = this.getLeft();
        // A yMax of 0 gives a split of 0 instead of dividing by zero, so the first segment is
        // empty and the second covers the whole width. Example: dataFirst 30, yMax 120 and a 400
        // px canvas give percent 0.25 and stopX 100.
        float percent = yMax == 0 ? 0 : dataFirst / yMax;
        float stopX = width * percent;
        // The division is done on ints before widening, so a 45 px height puts the text baseline
        // at 22.
        float textY = height / 2;

        canvas.drawRect(0, 0, stopX, height, barPaint1);
        canvas.drawText("40%", 16, textY, textPaint);
        canvas.drawRect(stopX, 0, width, height, barPaint2);
        canvas.drawText("60%", (width - 160), textY, textPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * 设置颜色
     */
    public void setBarColor1(int barColor) {
        this.barColor1 = barColor;
        barPaint1.setColor(barColor);
        invalidate();
    }

    /**
     * 设置颜色
     */
    public void setBarColor2(int barColor) {
        this.barColor2 = barColor;
        barPaint2.setColor(barColor);
        invalidate();
    }

    /**
     * 设置文字与边缘的边距
     */
    public void setTextMagin(int textMagin) {
        this.textMagin = textMagin;
    }

    /**
     * 设置文字尺寸
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        initPaint(getContext());
        invalidate();
    }

    /**
     * 开始画
     */
    public void setData(float dataFirst, float dataSecond, float yMax, String text) {
        this.dataSecond = dataSecond;
        this.yMax = yMax;
        this.dataFirst = dataFirst;
        this.text = text;
        invalidate();
    }
}
