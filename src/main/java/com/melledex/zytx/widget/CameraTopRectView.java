/*
 * Draws a camera-framing overlay: a half-transparent dark mask with a rectangular hole, outlined
 * by a blue border. All geometry is computed once in the constructor from the screen size that
 * DeviceManager reports, not from the view's measured size, and onDraw only reuses those fields.
 * The view is taken to be the screen width minus 170 dp wide and the full screen height tall. The
 * hole is a fixed 430 by 266 dp, centered in that area and then shifted up by tipsHeight when
 * drawn.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.DeviceManager;

public class CameraTopRectView extends View {

    private int viewWidth;          //视图宽度
    private int viewHeight;         //视图高度
    /**
     * Upward shift of 20 dp, applied to both the mask hole and the border so the frame sits above
     * the view's center.
     */
    private int tipsHeight;

    public int rectWidth;           //矩形宽度
    public int rectHeght;           //矩形高度
    private int rectTop;            //距离视图顶边的距离
    private int rectLeft;           //距离视图左边的距离
    private int rectRight;          //矩形右边到左边的距离
    private int rectBottom;         //矩形底边到顶边的距离

    private int lineLen;
    private int lineWidht;

    private Paint linePaint;        //画刷

    private int panelWidth; //扫描面板的大小
    private int panelHeght;

    private static final int LINE_WIDTH = 2;

    private Paint wordPaint;
    private int baseline;
    private Rect rect;

    public CameraTopRectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        panelWidth = DeviceManager.getScreenWidth(AppContext.appContext);
        panelHeght = DeviceManager.getScreenHeight(AppContext.appContext);

        int topBottomWidth = DeviceManager.dip2px(AppContext.appContext, 170);
        this.tipsHeight = DeviceManager.dip2px(AppContext.appContext, 20);

        viewWidth = (panelWidth - topBottomWidth);
        viewHeight = panelHeght;

        this.rectWidth = DeviceManager.dip2px(AppContext.appContext, 430);
        this.rectHeght = DeviceManager.dip2px(AppContext.appContext, 266);
        // Centers the frame vertically: with a screen height of 1080 px and a frame height of 532
        // px, rectTop is (1080 - 532) / 2 = 274 and rectBottom is 806.
        this.rectTop = (viewHeight - rectHeght) / 2;
        this.rectLeft = (viewWidth - rectWidth) / 2;
        this.rectBottom = this.rectTop + rectHeght;
        this.rectRight = this.rectLeft + rectWidth;

        this.lineLen = panelWidth / 8;

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.rgb(61, 126, 255));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(LINE_WIDTH);
        linePaint.setAlpha(255);

        wordPaint = new Paint();
        wordPaint.setAntiAlias(true);
        wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wordPaint.setStrokeWidth(3);
        wordPaint.setTextSize(35);
        // Text box 70 px tall, ending 10 px above the frame top.
        rect = new Rect(rectLeft, rectTop - 80, rectRight, rectTop - 10);
        Paint.FontMetricsInt fontMetricsInt = wordPaint.getFontMetricsInt();
        // Baseline that centers one line of text vertically in rect. With rect top T, height 70,
        // font metrics top -37 and bottom 10, the text is 47 px tall, (70 - 47) / 2 = 11, so the
        // baseline is T + 11 + 37 = T + 48.
        baseline = rect.top + (rect.bottom - rect.top - fontMetricsInt.bottom + fontMetricsInt.top)
                / 2 - fontMetricsInt.top;
        // 设置文字居中
        wordPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        wordPaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(rect, wordPaint);

        // Half-transparent black, used for the four mask pieces below.
        wordPaint.setColor(0x7f000000);

        // The four rects tile the view around the hole. The bottom band runs from the hole's
        // bottom edge to past the view bottom, and the top band from 0 to the hole's top edge. The
        // left and right pieces are each (viewWidth - rectWidth) / 2 wide and span the hole's
        // height.
        rect = new Rect(0, (viewHeight / 2 + rectHeght / 2 - tipsHeight), viewWidth, (viewHeight + tipsHeight));
        canvas.drawRect(rect, wordPaint);

        rect = new Rect(0, 0, viewWidth, (viewHeight / 2 - rectHeght / 2 - tipsHeight));
        canvas.drawRect(rect, wordPaint);

        rect = new Rect(0, (viewHeight / 2 - rectHeght / 2 - tipsHeight), (viewWidth - rectWidth) / 2, (viewHeight / 2 + rectHeght / 2 - tipsHeight));
        canvas.drawRect(rect, wordPaint);

        rect = new Rect(viewWidth - ((viewWidth - rectWidth) / 2), (viewHeight / 2 - rectHeght / 2 - tipsHeight), viewWidth, (viewHeight / 2 + rectHeght / 2 - tipsHeight));
        canvas.drawRect(rect, wordPaint);

        // Border of the hole, drawn after the mask so it stays fully opaque; each edge uses the
        // same tipsHeight shift as the mask.
        canvas.drawLine(rectLeft, rectTop - tipsHeight, rectRight, rectTop - tipsHeight, linePaint);
        canvas.drawLine(rectLeft, rectTop - tipsHeight, rectLeft, rectBottom - tipsHeight, linePaint);
        canvas.drawLine(rectRight, rectTop - tipsHeight, rectRight, rectBottom - tipsHeight, linePaint);
        canvas.drawLine(rectLeft, rectBottom - tipsHeight, rectRight, rectBottom - tipsHeight, linePaint);
    }
}
