/*
 * Draws a landscape intraday stock chart with two panels. The upper price panel holds a price
 * line, an average-price line, area shading and a previous-close dashed line; the lower panel
 * holds volume bars, and price, percentage and session-time labels are drawn around them. Each
 * onDraw first runs layoutChart, which derives every coordinate from the view size captured in
 * onLayout and the dimensions loaded at construction. drawChart then paints the curves, the price
 * labels and the time labels, in that order, from those coordinates. drawPriceCurve also rebuilds
 * the per-minute touch rectangles that onTouchEvent hit-tests to move cursorIndex, and lifting the
 * finger snaps the cursor back to the last data point and posts a redraw message to landHandler.
 */
package com.melledex.zytx.module.stock.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melledex.zytx.R;
import com.melledex.zytx.context.ChartConstant;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.model.TimingBean;
import com.melledex.base.util.StringUtil;

import java.util.ArrayList;

public class TimingChartLand extends TimingChartLayout {
    private Paint borderPaint = new Paint(); // 边框画笔
    private Paint linePaint = new Paint(); // 线画笔
    private Paint dashPaint = new Paint(); // 虚线画笔
    private Paint textPaint = new Paint(); // 字体画笔
    private Paint barPaint = new Paint(); // 柱型画笔
    private Paint shadowPaint = new Paint();   //阴影画笔
    // 分时图行间距等
    private int gapTop; // 上间隙
    private int gapBottom; // 下间隙
    private int leftGap; // 左右间隙
    private int gapTimeVolume; // 价格图、成交量的时间坐标到图大框的距离
    private int gapHighTop; // 现价区上方值与边框以及中线的距离
    private int gapTimeCharBottom; // 时间坐标至成交量底边框的距离
    private float textSize = 11.0F;

    private float solidLineWidth; // 实线粗度
    private float rectStrokeWidth; // 边框粗度
    private float shadowLineWidth;    //阴影线宽度

    private int textHeight; // 单个字符高度
    private int halfTextWidth; // 单个字符1/2宽度
    private int contentBottom; // 底边坐标
    private int volumeUnit2; // 成交量局部图高度
    private int leftX; // 左X坐标（最小值）
    private int rightX; // 右X坐标（最大值）
    private int topY; // 上Y坐标（最小值）
    private int bottomY; // 下Y坐标（最大值）
    private int highLineY; // 与最高价所在实线的XY坐标
    private int lowLineY; // 最低价所在实线的XY坐标
    private int chartWidth; // 图形宽度
    private int priceSpan; // 价格图上下高度差
    private int volumeTopY; // 成交量局部图上坐标
    private String[] timeLabels2 = null; // 市场时间坐标
    private String marketType2 = ""; // 市场类型
    private int priceColor; // 线条颜色
    private int averageColor;
    private int closeColor; // 昨日收盘线颜色
    /**
     * One touch rectangle per minute slot, reallocated in every layoutChart pass. Only slots 0 to
     * shownLastPointIndex are filled by drawPriceCurve, so later slots stay null and the touch
     * code skips them.
     */
    private Rect[] hitAreas;
    private Rect textBounds = new Rect(); // 缓存文本大小
    private int[] labelWidths; // 文本宽度
    private float circleRadius;  //正在交易点的大小
    private int priceUpColor;       // 涨
    private int priceDownColor;     // 跌
    private int rectColor;      //方框以及基准线的颜色
    private int characterColor; // 文字颜色
    private int priceShadowColor;   //底部面积的阴影颜色
    /**
     * Captured in onLayout and read by layoutChart. Both stay 0 until the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Receives the cursor redraw message sent when a touch ends; setLandHandler replaces this
     * default instance.
     */
    private Handler landHandler = new Handler();

    public TimingChartLand(Context context) {
        super(context);
        loadRowCounts(context);
    }

    public TimingChartLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadRowCounts(context);
    }

    @Override
    public boolean willNotDraw() {
        return super.willNotDraw();

    }

    /**
     * Reads every gap, stroke width, text size and colour from resources, then configures the
     * paints. Both constructors call it, so the values are ready before any draw.
     */
    private void loadRowCounts(Context context) {
        Resources mResources = context.getResources();
        gapTop = (int) mResources.getDimension(R.dimen.gap_top_timing);
        gapBottom = (int) mResources.getDimension(R.dimen.gap_down_timing);
        leftGap = (int) mResources.getDimension(R.dimen.left_gap);
        gapTimeVolume = (int) mResources.getDimension(R.dimen.gap_time_volume);
        gapHighTop = (int) mResources.getDimension(R.dimen.gap_high_top);
        gapTimeCharBottom = (int) mResources.getDimension(R.dimen.gap_timecharacter_bottom_rect);

        solidLineWidth = mResources.getDimension(R.dimen.size_solid_line);
        rectStrokeWidth = mResources.getDimension(R.dimen.size_rect);
        shadowLineWidth = mResources.getDimension(R.dimen.size_shadow_land);

        // Replaces the 11.0F field default with the resource value.
        textSize = mResources.getDimension(R.dimen.textsize_time_kline);

        rectColor = mResources.getColor(R.color.rect); // 边框颜色
        priceDownColor = mResources.getColor(R.color.price_down_green); // 跌价格线颜色
        priceUpColor = mResources.getColor(R.color.price_up_red); // 涨价格颜色
        characterColor = mResources.getColor(R.color.character); // 字符颜色
        priceColor = mResources.getColor(R.color.price); // 价格线
        averageColor = mResources.getColor(R.color.average); // 均价线
        closeColor = mResources.getColor(R.color.close); // 昨收线

        circleRadius = mResources.getDimension(R.dimen.circus);

        priceShadowColor = mResources.getColor(R.color.price_shadow);
        // Must run after the reads above, because it copies rectColor, rectStrokeWidth,
        // solidLineWidth, shadowLineWidth and priceShadowColor into the paints.
        resetData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Must run first. It sets leftX, topY, bottomY, chartWidth, priceSpan and the other
        // coordinates that every drawing step reads, and draws the two panel borders beneath the
        // curves.
        this.layoutChart(canvas);
        this.drawChart(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Stored for layoutChart, which works from these values instead of measuring during
        // onDraw.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * 在调用该方法的时候，先给priceColor赋值。
     *
     * @param datas List<TimingBean>
     * @param isRise boolean
     */
    @Override
    public void setDatas(ArrayList<TimingBean> datas, boolean isRise) {
        // Colours are set before the data is handed to the parent, so the next draw uses the
        // rising or falling palette. shadowPaint gets its colour directly because resetData only
        // runs at construction.
        if (isRise) {
            priceColor = getResources().getColor(R.color.price);             // 涨价格颜色
            priceShadowColor = getResources().getColor(R.color.price_shadow);
            shadowPaint.setColor(priceShadowColor);
        } else {
            priceColor = getResources().getColor(R.color.price_drop);   // 跌价格颜色
            priceShadowColor = getResources().getColor(R.color.price_drop_shadow);
            shadowPaint.setColor(priceShadowColor);
        }
        super.setDatas(datas, isRise);
    }

    /**
     * 重置变量
     */
    private void resetData() {
        // 文本
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Style.FILL);
        textPaint.setTextSize(textSize);
        // 矩形
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setColor(rectColor);
        borderPaint.setStrokeWidth(rectStrokeWidth);
        // 实线
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(solidLineWidth);
        // 柱状图
        barPaint.setStyle(Style.FILL);
        // 虚线
        dashPaint.setStyle(Style.STROKE);
        dashPaint.setColor(rectColor);
        dashPaint.setStrokeWidth(rectStrokeWidth);
        dashPaint.setPathEffect(ChartConstant.dotLineEffect);
        //阴影
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(priceShadowColor);
        shadowPaint.setStrokeWidth(shadowLineWidth);
    }

    private void drawChart(Canvas canvas) {
        // Curves are drawn first so that the labels painted afterwards sit on top of the price
        // line and shading.
        this.drawPriceCurve(canvas); // 价格和成交量曲线
        this.drawPriceLabels(canvas); // 价格信息
        this.drawTimeLabels(canvas); // 时间信息
    }

    /**
     * 计算各个线段的X Y坐标
     *
     * @param canvas
     */
    private void layoutChart(Canvas canvas) {
        // A fresh array on each layout means rectangles from an earlier data set or size never
        // survive; drawPriceCurve refills it during the same onDraw.
        hitAreas = new Rect[totalMinutes];

        topY = gapTop;
        highLineY = topY + gapHighTop;

        // 获取当前市场类型
        if (StringUtil.isNotNullOrEmpty(stockCode)) {
            // The market is taken from the first character of stockCode. When stockCode is null or
            // empty, the previous marketType2 is kept, and the initial empty value falls through
            // to the A-share labels.
            marketType2 = stockCode.substring(0, 1);
        }
        // 港股
        if (StockEnum.HK.type.equals(marketType2)) {
            // HK gets three labels, US four and everything else three; drawTimeLabels reads these
            // arrays at fixed positions matching each count.
            timeLabels2 = new String[]{"9:30", "12:00/13:00", "16:00"};
        } // 美股
        else if (StockEnum.US.type.equals(marketType2)) {
            timeLabels2 = new String[]{"10:00", "12:00", "14:00", "16:00"};
        }
        // A股
        else {
            timeLabels2 = new String[]{"9:30", "11:30/13:00", "15:00"};
        }

        textPaint.setTextSize(textSize);

        // 格式化最高价以测量文本
        String f = priceFormat.format(shownMaxPrice);
        // The bounds of a single "0" give textHeight, which places the time row, and
        // halfTextWidth.
        textPaint.getTextBounds("0", 0, "0".length(), textBounds);
        textHeight = textBounds.height();
        halfTextWidth = textBounds.width() / 2;
        if (f != null) {
            f = f.replace("1", "0");
            textPaint.getTextBounds(f, 0, f.length(), textBounds);
        } else {
            // 默认占位文本
            textPaint.getTextBounds("100000.00", 0, "100000.00".length(), textBounds);
        }
        if (shownPercentLabels[0] != null) {
            textPaint.getTextBounds(shownPercentLabels[0], 0, shownPercentLabels[0].length(),
                    textBounds);
        } else {
            textPaint.getTextBounds("00.00%", 0, "00.00%".length(), textBounds);
        }

        // The chart spans the view width minus leftGap on each side.
        leftX = leftGap;
        rightX = viewWidth - leftGap;

        labelWidths = new int[timeLabels2.length];
        for (int i = 0; i < timeLabels2.length; i++) {
            textPaint.getTextBounds(timeLabels2[i], 0,
                    timeLabels2[i].length(), textBounds);
            labelWidths[i] = textBounds.width();
        }

        contentBottom = viewHeight - gapBottom;

        // 成交量区域占剩余高度的五分之一
        volumeUnit2 = (contentBottom - topY - gapTimeVolume - gapTimeCharBottom) * 1 / 5;
        // Example: with contentBottom 600, topY 20, gapTimeVolume 10 and gapTimeCharBottom 10,
        // volumeUnit2 = (600-20-20)/5 = 112 and bottomY = 600-112-20 = 468. The price panel then
        // runs from 20 to 468 and the volume panel from 488 to 600.
        bottomY = contentBottom - volumeUnit2 - gapTimeVolume - gapTimeCharBottom;

        // highLineY and lowLineY are inset by gapHighTop from the price panel's top and bottom.
        // The maximum shown price maps to highLineY and the minimum to lowLineY, so priceSpan is
        // the usable curve height.
        lowLineY = bottomY - gapHighTop;

        chartWidth = rightX - leftX;
        priceSpan = lowLineY - highLineY;

        // Top of the volume panel. The gap between bottomY and this line holds the time labels.
        volumeTopY = contentBottom - volumeUnit2;

        // 上下的边框
        canvas.drawRect(leftX, topY, rightX, bottomY, borderPaint);
        canvas.drawRect(leftX, volumeTopY, rightX, contentBottom,
                borderPaint);
    }

    /**
     * 显示所有价格文本
     *
     * @param canvas
     */
    private void drawPriceLabels(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setColor(priceUpColor);

        // These two dashed guide lines mark the maximum and minimum shown price; label index 0
        // belongs to the high line and index 1 to the low line.
        canvas.drawLine(leftX, highLineY, rightX, highLineY, dashPaint);
        canvas.drawLine(leftX, lowLineY, rightX, lowLineY, dashPaint);

        for (int i = 0; i < 2; i++) {
            if (shownPriceLabels[i] != null) {
                // The label text is parsed as a double and compared with shownClosePrice to choose
                // the up, neutral or down colour.
                double currentValue = Double.valueOf(shownPriceLabels[i]);
                if (currentValue > shownClosePrice) {
                    textPaint.setColor(priceUpColor);
                } else if (currentValue == shownClosePrice) {
                    textPaint.setColor(characterColor);
                } else {
                    textPaint.setColor(priceDownColor);
                }
                textPaint.getTextBounds(shownPriceLabels[i], 0,
                        shownPriceLabels[i].length(), textBounds);
                if (i == 0) {
                    // The baseline sits half a text height below the guide line so the text is
                    // roughly centred on it, inset leftGap/3 from the left border.
                    canvas.drawText(shownPriceLabels[0], leftX + leftGap / 3,
                            highLineY + textBounds.height() / 2, textPaint);
                }

                if (i == 1) {
                    canvas.drawText(shownPriceLabels[1], leftX + leftGap / 3,
                            lowLineY + textBounds.height() / 2, textPaint);
                }
            }
            // Percentage labels are not recoloured. They reuse whatever colour the matching price
            // label set, or the earlier colour if that price label is null.
            if (shownPercentLabels[i] != null) {
                textPaint.getTextBounds(shownPercentLabels[i], 0,
                        shownPercentLabels[i].length(), textBounds);

                if (i == 0) {
                    // Right-aligned: the measured width is subtracted so the text ends leftGap/3
                    // inside the right border.
                    canvas.drawText(shownPercentLabels[0],
                            rightX - leftGap / 3 - textBounds.width(), highLineY
                                    + textBounds.height() / 2, textPaint);
                } else {
                    if (i == 1) {
                        canvas.drawText(shownPercentLabels[1],
                                rightX - leftGap / 3 - textBounds.width(), lowLineY
                                        + textBounds.height() / 2, textPaint);
                    }

                }
            }
        }
    }

    /**
     * 显示所有时间文本
     *
     * @param canvas
     */
    private void drawTimeLabels(Canvas canvas) {
        // 时间的起始Y坐标
        int timeDrawY2 = bottomY + gapTimeCharBottom * 2 + textHeight;
        float unitWidth = (float)chartWidth / (priceVolumeRowCount + 1);
        textPaint.setColor(characterColor);

        // Time labels share the baseline bottomY + 2*gapTimeCharBottom + textHeight, which falls
        // in the gap above the volume panel.
        if (StockEnum.HK.type.equals(marketType2)) {
            // HK places its divider at 5/11 of the width, so with chartWidth 1100 it sits at leftX
            // + 500. The divider runs through both panels and the midday label is centred on it,
            // while the open and close labels align to the left and right edges.
            float gap = (float) chartWidth / 11;
            float xHk = leftX + gap * 5;
            canvas.drawLine(xHk, topY, xHk, bottomY, dashPaint);
            canvas.drawLine(xHk, volumeTopY, xHk, contentBottom, dashPaint);
            canvas.drawText(timeLabels2[0], leftX, timeDrawY2, textPaint);
            canvas.drawText(timeLabels2[1], xHk - labelWidths[1] / 2, timeDrawY2, textPaint);
            canvas.drawText(timeLabels2[2], rightX - labelWidths[2], timeDrawY2, textPaint);
        } else if (StockEnum.US.type.equals(marketType2)) {
            // US uses a gap of chartWidth/13, with dividers at leftX + gap, + 5*gap and + 9*gap,
            // i.e. x + usI*4*gap. For a width of 1300 these fall at 100, 500 and 900, each with
            // its label centred; the fourth label aligns right at rightX with no divider.
            float gap = (float) chartWidth / 13;
            float x = leftX + gap;
            for (int usI = 0; usI < 3; usI++) {
                if (usI == 0) {
                    canvas.drawLine(x, topY, x, bottomY, dashPaint);
                    canvas.drawLine(x, volumeTopY, x, contentBottom, dashPaint);
                    canvas.drawText(timeLabels2[usI], x - labelWidths[usI] / 2, timeDrawY2, textPaint);
                } else {
                    float xus = x + usI * gap * 4;
                    canvas.drawLine(xus, topY, xus, bottomY, dashPaint);
                    canvas.drawLine(xus, volumeTopY, xus, contentBottom, dashPaint);
                    canvas.drawText(timeLabels2[usI], xus - labelWidths[usI] / 2, timeDrawY2, textPaint);
                }
            }
            canvas.drawText(timeLabels2[3], rightX - labelWidths[3], timeDrawY2, textPaint);
        } else {
            // A single divider at the horizontal middle, drawn through the price panel only.
            // chartWidth / 2 is integer division.
            float x = leftX + chartWidth / 2;
            canvas.drawLine(x, topY, x, bottomY, dashPaint);
            canvas.drawText(timeLabels2[0], leftX, timeDrawY2, textPaint);
            canvas.drawText(timeLabels2[1], x - labelWidths[1] / 2, timeDrawY2, textPaint);
            canvas.drawText(timeLabels2[2], rightX - labelWidths[2], timeDrawY2, textPaint);
        }

    }

    /**
     * 绘制价格线、均价线、成交量柱并计算触摸区域
     */
    private void drawPriceCurve(Canvas canvas) {
        // Each minute gets an equal slot of chartWidth/totalMinutes, and xOffset puts points in
        // the slot centres.
        float unitWidth = (float) chartWidth / totalMinutes;
        float xOffset = leftX + unitWidth / 2;
        // Pixels per price unit. With priceSpan 400 and a shown range of 10.0 to 12.0 this is 200,
        // so a price of 11.5 maps to highLineY + 0.5*200 = highLineY + 100.
        float priceScale = (float) (priceSpan / Math.abs(shownMaxPrice - shownMinPrice));
        // Pixels per volume unit: a bar of shownMaxVolume reaches volumeTopY.
        float volumeScale = (float) (volumeUnit2 / shownMaxVolume);
        float currentX;
        float currentPriceY = 0f;
        float currentAverageY = 0f;
        float priceStartX = leftX + rectStrokeWidth;
        float priceStartY;
        boolean priceStarted = false;
        double lastPrice = shownClosePrice;

        // The close line snaps to a guide line when the close equals the shown maximum or minimum,
        // and is mapped otherwise. priceStartY also serves as the price line's starting point
        // until the first valid price replaces it.
        if (shownMaxPrice == shownClosePrice) {
            priceStartY = highLineY;
        } else if (shownMinPrice == shownClosePrice) {
            priceStartY = lowLineY;
        } else {
            priceStartY = priceToY(shownClosePrice, shownMaxPrice,
                    priceScale, highLineY);
        }

        // 绘制收盘虚线
        dashPaint.setColor(closeColor);
        // dashPaint is switched to the close colour and width 1 only for this line, then restored,
        // because drawPriceLabels and drawTimeLabels later reuse it for the border-coloured guide
        // lines.
        dashPaint.setStrokeWidth(1);
        canvas.drawLine(priceStartX, priceStartY, rightX, priceStartY, dashPaint);
        dashPaint.setColor(rectColor);
        dashPaint.setStrokeWidth(rectStrokeWidth);

        // 逐个绘制
        for (int i = 0; i <= shownLastPointIndex; i++) {
            // Points before the first positive last price draw no line. The first such point only
            // sets priceStartY and currentAverageY, and every later point draws segments from the
            // previous point to this one.
            currentX = xOffset + i * unitWidth;
            float currentY;

            // 绘制价格曲线
            if (priceStarted) {
                // 均价
                if (shownAveragePrices[i] == 0) {
                    // A zero average reuses the previous average Y, giving a flat segment.
                    currentY = currentAverageY;
                } else {
                    currentY = priceToY(shownAveragePrices[i], shownMaxPrice,
                            priceScale, highLineY);
                }
                // The average segment starts at priceStartX, the x it shares with the price line.
                // For the first segment after the start point, priceStartX is still leftX +
                // rectStrokeWidth, so that segment begins at the panel's left edge.
                linePaint.setColor(averageColor);
                canvas.drawLine(priceStartX, currentAverageY,
                        currentX, currentY,linePaint);
                currentAverageY = currentY;

                // 价格
                if (shownLastPrices[i] == 0) {
                    // A zero last price keeps the previous point's Y and draws a flat segment; a
                    // negative value leaves currentPriceY unchanged.
                    currentPriceY = priceStartY;
                }
                if (shownLastPrices[i] > 0) {
                    currentPriceY = priceToY(shownLastPrices[i], shownMaxPrice,
                            priceScale, highLineY);
                }
                // After the price segment, a vertical shadowPaint line from the point down to
                // bottomY fills the area under the curve minute by minute.
                linePaint.setColor(priceColor);
                canvas.drawLine(priceStartX, priceStartY,
                        currentX, currentPriceY, linePaint);
                //增加阴影
                canvas.drawLine(currentX, currentPriceY, currentX, bottomY, shadowPaint);
                linePaint.setColor(priceColor);
                // The cursor minute gets a vertical line through both panels, a filled dot of
                // circleRadius and a border ring of radius 7 px.
                if (i == cursorIndex) {
                    // 画竖线
                    canvas.drawLine(currentX, topY, currentX, bottomY, linePaint);
                    canvas.drawLine(currentX, volumeTopY, currentX,
                            contentBottom, linePaint);
                    canvas.drawCircle(currentX, currentPriceY, circleRadius, linePaint);
                    canvas.drawCircle(currentX, currentPriceY, 7, borderPaint);
                }
                // The current point becomes the start of the next price and average segments.
                priceStartY = currentPriceY;
                priceStartX = currentX;
            } else if (shownLastPrices[i] > 0) {
                // 第一个价格点
                currentY = priceToY(shownLastPrices[i], shownMaxPrice,
                        priceScale, highLineY);
                // 均价
                if (shownAveragePrices[i] == 0) {
                    // If the first average is missing, the average line starts at the same Y as
                    // the price.
                    currentAverageY = currentY;
                } else {
                    currentAverageY = priceToY(shownAveragePrices[i], shownMaxPrice,
                            priceScale, highLineY);
                }

                priceStartY = currentY;
                priceStarted = true;
            }

            // 绘制成交量（value为0不绘制）
            if (shownVolumes[i] > 0) {
                // The bar colour compares this price with the previous minute's price, or with
                // lastPrice (the latest earlier positive price) when that one is zero. At index 0
                // the comparison is with the previous close; equal prices use the down colour.
                if (i != 0) {
                    // 第一种情况 是判断当前的价格和前移一个点的价格大小
                    double marketPrice;
                    if (shownLastPrices[i - 1] == 0) {
                        marketPrice = lastPrice;
                    } else {
                        marketPrice = shownLastPrices[i - 1];
                    }
                    if (marketPrice < shownLastPrices[i]) {
                        barPaint.setColor(priceUpColor);
                    } else {
                        barPaint.setColor(priceDownColor);
                    }
                } else {
                    // 第二种情况 是判断当前的价格和上一天的收盘价格的大小
                    if (shownLastPrices[i] > shownClosePrice) {
                        barPaint.setColor(priceUpColor);
                    } else {
                        barPaint.setColor(priceDownColor);
                    }
                }

                // The bar rises volume*volumeScale from contentBottom. With volumeUnit2 112 and a
                // maximum volume of 5600, a volume of 2800 reaches 56 px above the bottom.
                int top = contentBottom - (int) (shownVolumes[i] * volumeScale);

                barPaint.setStrokeWidth(3.0f);

                // 绘制不会越出volumeRect
                canvas.drawLine(currentX, top, currentX, contentBottom, barPaint);
            }

            // Carries the latest positive price forward for the next bar's colour comparison.
            lastPrice = shownLastPrices[i] > 0 ? shownLastPrices[i] : lastPrice;
            // The hit rectangle covers the minute's slot horizontally and runs from highLineY to
            // contentBottom vertically. With chartWidth 240 and 241 minutes, unitWidth is about
            // 0.996, so the left and right edges can truncate to the same int; the right edge is
            // then pushed out one pixel to keep the Rect non-empty.
            int hitLeft = (int) (leftX + i * unitWidth), hitRight = (int) (hitLeft + unitWidth);
            if (hitLeft == hitRight) {
                ++hitRight;
            }
            hitAreas[i] = new Rect(hitLeft, highLineY,
                    hitRight, contentBottom);
        }
    }

    /**
     * 计算 Y
     *
     * @param price 均线/价格
     * @param maxPrice 最高价
     * @param priceScale 每单位价格对应的高度
     * @param baseY 最高价所在的Y坐标
     * @return 价格对应的Y坐标
     */
    public static float priceToY(double price, double maxPrice, double priceScale,
                                 float baseY) {
        // Higher prices give smaller Y. For example, baseY 20, maxPrice 10.5, price 10.2 and
        // priceScale 100 give 20 + 0.3*100 = 50.
        return (float) (baseY + (maxPrice - price) * priceScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        // Returning true for every event keeps the gesture's move and up events coming to this
        // view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // hasNoData blocks selection here, but a release still resets the cursor.
                if (!hasNoData) {
                    // 触摸点未超出最后一个数据点
                    if (!isTouchInChart(touchX)) {
                        for (int i = 0; i < hitAreas.length; ++i) {
                            if (hitAreas[i] != null && hitAreas[i].contains((int)touchX, (int)event.getY())) {
                                selectIndex(i);
                            }
                        }
                    } else {
                        if (shownLastPointIndex >= 0) {
                            selectIndex(shownLastPointIndex);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the cursor returns to the last data point, or to 0 when there is
                // none, and landHandler is told to redraw the landscape cursor.
                if (shownLastPointIndex < 0) {
                    cursorIndex = 0;
                } else {
                    cursorIndex = shownLastPointIndex;
                }
                postInvalidate();
                sendRedrawMessage();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!hasNoData) {
                    if (!isTouchInChart(touchX)) {
                        for (int i = 0; i < hitAreas.length; ++i) {
                            // Unlike ACTION_DOWN, rectangle selection during a move is skipped
                            // when emptyText equals "5".
                            if (hitAreas[i] != null && hitAreas[i].contains((int)touchX, (int)event.getY())
                                    && !"5".equals(emptyText)) {
                                selectIndex(i);
                            }
                        }
                    } else {
                        if (shownLastPointIndex >= 0) {
                            selectIndex(shownLastPointIndex);
                        }
                    }
                }
                break;
        }

        return true;
    }

    private void sendRedrawMessage() {
        Message message = new Message();
        // 横屏光标重绘消息
        message.what = 401;
        // sendToTarget enqueues the message on whichever handler setLandHandler last supplied.
        message.setTarget(landHandler);
        message.sendToTarget();
    }

    public void setLandHandler(Handler landHandler) {
        this.landHandler = landHandler;
    }

    /**
     * 触摸点是否位于最后一个数据点的右侧
     *
     * @return boolean
     */
    private boolean isTouchInChart(float touchX) {
        float unitWidth = (float) chartWidth / totalMinutes;
        float xoffset = leftX;
        // True when the touch lies right of the last data point's slot. With chartWidth 240,
        // totalMinutes 240, leftX 10 and shownLastPointIndex 99, the threshold is 10 + 100 = 110,
        // so a touch at x 150 returns true.
        return touchX > (unitWidth * (shownLastPointIndex + 1) + xoffset);
    }

    private void selectIndex(int index) {
        // Moves the shared cursor, schedules a redraw and refreshes the cursor text through the
        // parent.
        cursorIndex = index;
        postInvalidate();
        updateCursorText();
    }
}
