/*
 * Draws the portrait intraday chart from the data the base class prepares. setDatas picks the line
 * and shadow colours from notifyData before the base class computes the data, and onLayout stores
 * the view size. When data is present, onDraw first lays out the frame geometry in drawFrame. It
 * then draws the price, average and volume series, the time axis and the labels, all reading
 * coordinates drawFrame set. A tap in portrait opens the landscape stock screen with the name,
 * code and market flag.
 */
package com.melledex.zytx.module.stock.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.StockInfoLandActivity;
import com.melledex.zytx.module.stock.model.TimingBean;
import com.melledex.zytx.utils.UITools;

import java.util.ArrayList;

/**
 * 分时
 */
public class TimingChartPort extends TimingChartLayout implements View.OnClickListener {

    private int gapTop;//上间隙
    private int gapDown;//下间隙
    private int leftGap;//左、右间隙
    private int gapTimeVolume;
    private int gapHighTop;
    private int gapTimeCharacterBottom;
    private int volumeHeight;// 设置交易量高度
    /**
     * Height of the digit "0" at the time text size, used to place the time labels below the price
     * box.
     */
    private int textHeight;
    //****************画笔****************//
    private Paint linePaint = new Paint();//线画笔
    private Paint gridPaint = new Paint();//网格画笔
    private Paint textPaint = new Paint();//文字画笔
    private Paint volumePaint = new Paint();//量画笔
    private Paint shadowPaint = new Paint();//阴影画笔
    //****************颜色****************//
    private int priceColor;
    private int averageColor;//均线
    private int rectColor;//框颜色
    private int downColor;//跌幅值颜色
    private int upColor;//增幅值颜色
    private int flatColor;//平幅值颜色
    private int closeColor;//昨收线颜色
    private int priceShadowColor;//阴影
    //****************尺寸****************//
    private float solidLineWidth;//实线尺寸
    private float rectLineWidth;//框尺寸
    private float shadowWidth;//阴影尺寸
    private float timeTextSize = 11.0F;//字体尺寸
    //****************单边距****************//
    private int viewWidth;// 设置视图区域宽度
    private int viewHeight;// 设置视图高度
    private int topY;//设置顶部Y轴位置
    private int priceTopY;//设置价格顶部Y轴位置
    private int priceAreaBottomY;//设置价格区域底部Y轴位置
    private int priceBottomY;//设置价格底部Y轴位置
    private int plotWidth;//设置走势线宽度
    private int priceHeight;//设置价格高度
    private int leftX;// 设置左边X轴位置
    private int rightX;// 设置右边X轴位置
    /**
     * Measured on each draw so time labels can be centred on dividers or right-aligned at the
     * edge.
     */
    private int[] xLabelWidths;// X轴时间文字宽度
    private String[] xLabels = null;// 设置X轴时间
    private Rect textBounds = new Rect();
    private int volumeBottomY;//设置成交量底部Y轴位置
    private int volumeTopY;//设置成交量顶部Y轴位置


    public TimingChartPort(Context context) {
        super(context);
        init(context);
    }

    public TimingChartPort(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Gaps are truncated to whole pixels, while line widths and text size stay floats; setDatas
     * may later change the price and shadow colours that initPaints applies here.
     */
    private void init(Context context) {
        // The hardware layer is skipped in the layout editor preview.
        if (!isInEditMode())
            setLayerType(View.LAYER_TYPE_HARDWARE, null);

        Resources config = context.getResources();
        gapTop = (int) config.getDimension(R.dimen.gap_top_timing);
        gapDown = (int) config.getDimension(R.dimen.gap_down_timing);
        leftGap = (int) config.getDimension(R.dimen.left_gap);
        gapTimeVolume = (int) config.getDimension(R.dimen.gap_time_volume);
        gapHighTop = (int) config.getDimension(R.dimen.gap_high_top);
        gapTimeCharacterBottom = (int) config.getDimension(R.dimen.gap_timecharacter_bottom_rect);

        solidLineWidth = config.getDimension(R.dimen.size_solid_line);
        rectLineWidth = config.getDimension(R.dimen.size_rect);
        shadowWidth = config.getDimension(R.dimen.size_shadow);
        timeTextSize = config.getDimension(R.dimen.textsize_time_kline);

        rectColor = config.getColor(R.color.rect);
        // Up, down and flat all read the same colour resource, so price labels keep one colour
        // whichever side of the close they fall on.
        downColor = config.getColor(R.color.character);
        upColor = config.getColor(R.color.character);
        flatColor = config.getColor(R.color.character);
        priceColor = config.getColor(R.color.price);
        averageColor = config.getColor(R.color.average);
        closeColor = config.getColor(R.color.close);//昨收
        priceShadowColor = config.getColor(R.color.price_shadow);
        initPaints();

        setOnClickListener(this);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        //文字画笔
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(timeTextSize);
        //实线画笔
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(solidLineWidth);
        //交易量画笔
        volumePaint.setStyle(Paint.Style.FILL);
        volumePaint.setColor(priceColor);
        //表格画笔
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(rectColor);
        gridPaint.setStrokeWidth(rectLineWidth);
        //阴影画笔
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(priceShadowColor);
        shadowPaint.setStrokeWidth(shadowWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is cached here and read by drawFrame; a draw before the first layout would use 0
        // for both.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With hasNoData set, nothing is drawn, not even the frame.
        if (!hasNoData) {
            drawFrame(canvas);
            drawChart(canvas);
        }
    }

    @Override
    public void onClick(View v) {
        // context here is the field set by setStockInfo, so that method must have run before a
        // tap; the bundle carries the name, code and flag it stored.
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Bundle bundle = new Bundle();
            bundle.putString("name", stockName);
            bundle.putString("code", stockCode);
            bundle.putString("flag", marketType);
            UITools.intent(context, StockInfoLandActivity.class, bundle);
        }
    }


    @Override
    public void setDatas(ArrayList<TimingBean> assetName, boolean notifyData) {
        //设置走势线颜色
        if (notifyData) {
            priceColor = getResources().getColor(R.color.price);
            priceShadowColor = getResources().getColor(R.color.price_shadow);
        } else {
            priceColor = getResources().getColor(R.color.price_drop);
            priceShadowColor = getResources().getColor(R.color.price_drop_shadow);
        }
        shadowPaint.setColor(priceShadowColor);
        volumePaint.setColor(priceColor);
        super.setDatas(assetName, notifyData);
    }


    /**
     * @param canvas 直接传参
     * @description 绘制边界
     */
    private void drawFrame(Canvas canvas) {
        // Geometry is recomputed on every draw from the cached size: the price box runs from topY
        // to priceAreaBottomY, the time labels sit in the gap below, and the volume box at the
        // bottom takes one fifth of the space.
        topY = gapTop;
        priceTopY = topY + gapHighTop;
        //设置时间标识
        if (StockEnum.HK.type.equals(marketType)) {
            // Label sets follow the session lengths chosen in setStockInfo; the middle label of
            // the two three-label sets spans the lunch break.
            xLabels = new String[]{"9:30", "12:00/13:00", "16:00"};
        } else if (StockEnum.US.type.equals(marketType)) {
            xLabels = new String[]{"10:00", "12:00", "14:00", "16:00"};
        } else {
            xLabels = new String[]{"9:30", "11:30/13:00", "15:00"};
        }

        textPaint.setTextSize(timeTextSize);
        String maxPrice = priceFormat.format(shownMaxPrice);
        //计算主文字
        textPaint.getTextBounds("0", 0, "0".length(), textBounds);
        textHeight = textBounds.height();
        //最大价格文字宽度
        if (maxPrice != null) {
            String replace = maxPrice.replace("1", "0");
            textPaint.getTextBounds(replace, 0, replace.length(), textBounds);
        } else {
            textPaint.getTextBounds("100000.00", 0, "100000.00".length(), textBounds);
        }

        //涨跌百分比文字宽度
        if (shownPercentLabels[0] != null) {
            textPaint.getTextBounds(shownPercentLabels[0], 0, shownPercentLabels[0].length(), textBounds);
        } else {
            textPaint.getTextBounds("00.00%", 0, "00.00%".length(), textBounds);
        }

        leftX = leftGap;
        rightX = viewWidth - leftGap;

        xLabelWidths = new int[xLabels.length];
        for (int index = 0; index < xLabels.length; index++) {
            textPaint.getTextBounds(xLabels[index], 0, xLabels[index].length(), textBounds);
            xLabelWidths[index] = textBounds.width();
        }

        volumeBottomY = viewHeight - gapDown;

        // Example: height 500, gapDown 10, gapTop 20 and both middle gaps 10 give volumeBottomY
        // 490, volumeHeight (490-20-10-10)/5 = 90, volumeTopY 400 and priceAreaBottomY 380;
        // priceBottomY is 380 less gapHighTop.
        volumeHeight = (volumeBottomY - topY - gapTimeVolume - gapTimeCharacterBottom) * 1 / 5;
        priceAreaBottomY = volumeBottomY - volumeHeight - gapTimeVolume - gapTimeCharacterBottom;
        priceBottomY = priceAreaBottomY - gapHighTop;
        plotWidth = rightX - leftX;
        priceHeight = priceBottomY - priceTopY;
        volumeTopY = volumeBottomY - volumeHeight;
        Paint framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(rectColor);
        framePaint.setStrokeWidth(rectLineWidth);

        // 画上下边框
        canvas.drawRect(leftX, topY, rightX, priceAreaBottomY, framePaint);
        canvas.drawRect(leftX, volumeTopY, rightX, volumeBottomY, framePaint);
    }


    /**
     * 绘制走势图(.画线)
     */
    private void drawChart(Canvas canvas) {
        // The series are drawn first, so the time axis and labels are painted over them;
        // drawPriceLine also draws the close line.
        drawPriceLine(canvas);//分时、均线、量
        drawTimeAxis(canvas);
        drawPriceLabels(canvas);
    }

    private void drawPriceLabels(Canvas canvas) {

        //设置文字样式
        textPaint.setTextSize(timeTextSize);
        textPaint.setColor(upColor);
        // 画价格上下横线
        canvas.drawLine(leftX, priceTopY, rightX, priceTopY, gridPaint);
        canvas.drawLine(leftX, priceBottomY, rightX, priceBottomY, gridPaint);
        for (int index = 0; index < 2; index++) {
            //上下价格
            if (shownPriceLabels[index] != null) {
                // The label is parsed back to a number to compare with the close, which relies on
                // the '.' separator from createFormat.
                double value = Double.valueOf(shownPriceLabels[index]);

                if (value > shownClosePrice) {
                    textPaint.setColor(upColor);
                } else if (value == shownClosePrice) {
                    textPaint.setColor(flatColor);
                } else {
                    textPaint.setColor(downColor);
                }

                textPaint.getTextBounds(shownPriceLabels[index], 0, shownPriceLabels[index].length(), textBounds);
                if (index == 0) {
                    // The baseline is the grid line plus half the text height, which roughly
                    // centres the text on the line; price labels sit leftGap/3 inside the left
                    // edge, and percent labels are right-aligned leftGap/3 inside the right edge.
                    canvas.drawText(shownPriceLabels[0], leftX + (leftGap / 3), priceTopY + (textBounds.height() / 2), textPaint);
                }
                if (index == 1) {
                    canvas.drawText(shownPriceLabels[1], leftX + (leftGap / 3), priceBottomY + (textBounds.height() / 2), textPaint);
                }
            }

            //涨跌幅
            if (shownPercentLabels[index] != null) {
                textPaint.getTextBounds(shownPercentLabels[index], 0, shownPercentLabels[index].length(), textBounds);
                if (index == 0) {
                    canvas.drawText(shownPercentLabels[0], rightX - (leftGap / 3) - textBounds.width(), priceTopY + (textBounds.height() / 2), textPaint);
                } else if (index == 1) {
                    canvas.drawText(shownPercentLabels[1], rightX - (leftGap / 3) - textBounds.width(), priceBottomY + (textBounds.height() / 2), textPaint);
                }
            }
        }
    }

    private void drawTimeAxis(Canvas canvas) {

        //时间标识
        int labelY = priceAreaBottomY + gapTimeCharacterBottom * 2 + textHeight;
        textPaint.setColor(flatColor);
        if (StockEnum.HK.type.equals(marketType)) {
            // HK: 330 minutes split into 11 units of 30; the divider at 5 units (150 minutes)
            // falls under the "12:00/13:00" label and runs through both boxes.
            float sr = plotWidth / 11f;
            float isFirst = leftX + 5 * (sr);//輔助線X軸位置
            canvas.drawLine(isFirst, topY, isFirst, priceAreaBottomY, gridPaint);
            canvas.drawLine(isFirst, volumeTopY, isFirst, volumeBottomY, gridPaint);

            canvas.drawText(xLabels[0], leftX, labelY, textPaint);
            canvas.drawText(xLabels[1], isFirst - (xLabelWidths[1] / 2), labelY, textPaint);
            canvas.drawText(xLabels[2], rightX - xLabelWidths[2], labelY, textPaint);

        } else if (StockEnum.US.type.equals(marketType)) {

            // US: 390 minutes in 13 units of 30; lines at 1, 5 and 9 units sit 4 units (120
            // minutes) apart under 10:00, 12:00 and 14:00, and 16:00 is right-aligned at the edge.
            float sr = plotWidth / 13f;
            float isFirst = leftX + sr;//輔助線X軸位置
            //3条竖向辅助线
            for (int index = 0; index < 3; index++) {

                if (index == 0) {
                    canvas.drawLine(isFirst, topY, isFirst, priceAreaBottomY, gridPaint);
                    canvas.drawLine(isFirst, volumeTopY, isFirst, volumeBottomY, gridPaint);
                    canvas.drawText(xLabels[0], isFirst - (xLabelWidths[index] / 2), labelY, textPaint);
                } else {
                    float lineX = isFirst + index * sr * 4;
                    canvas.drawLine(lineX, topY, lineX, priceAreaBottomY, gridPaint);
                    canvas.drawLine(lineX, volumeTopY, lineX, volumeBottomY, gridPaint);
                    canvas.drawText(xLabels[index], lineX - (xLabelWidths[index] / 2), labelY, textPaint);
                }

            }
            canvas.drawText(xLabels[3], rightX - xLabelWidths[3], labelY, textPaint);

        } else {
            // Other markets: one divider at half of 240 minutes, drawn through the price box only.
            float isFirst = leftX + plotWidth / 2;//輔助線X軸位置
            canvas.drawLine(isFirst, topY, isFirst, priceAreaBottomY, gridPaint);

            canvas.drawText(xLabels[0], leftX, labelY, textPaint);
            canvas.drawText(xLabels[1], isFirst - (xLabelWidths[1] / 2), labelY, textPaint);
            canvas.drawText(xLabels[2], rightX - xLabelWidths[2], labelY, textPaint);
        }
    }


    /**
     * 绘制分时
     */
    private void drawPriceLine(Canvas canvas) {

        float half = 1.0f / 2;
        // Each minute gets an equal slot of plotWidth / totalMinutes and is plotted at the slot's
        // centre. priceScale is pixels per price unit: priceHeight 200 with an axis from 9.5 to
        // 10.5 gives 200, so 10.0 lands at priceTopY + 100.
        float step = (float) plotWidth / totalMinutes;
        float startX = leftX + step * half;
        float priceScale = (float) (priceHeight / (Math.abs(shownMaxPrice - shownMinPrice)));
        // A max volume of 0 makes this scale infinite, but then no volume is positive, so no bar
        // uses it.
        float volumeScale = (float) (volumeHeight / shownMaxVolume);
        float lastAverageY = 0.0F;
        float currentPriceY = 0.0F;
        float lastX = leftX + rectLineWidth;
        float lastPriceY;
        // When the close equals the axis max or min, the close line is pinned to that grid line
        // instead of being computed.
        if (shownMaxPrice == shownClosePrice) {
            lastPriceY = priceTopY;
        } else if (shownMinPrice == shownClosePrice) {
            lastPriceY = priceBottomY;
        } else {
            lastPriceY = toY(shownClosePrice, shownMaxPrice, priceScale, priceTopY);
        }
        gridPaint.setColor(closeColor);
        gridPaint.setStrokeWidth(1.0F);
        canvas.drawLine(lastX, lastPriceY, rightX, lastPriceY, gridPaint);
        gridPaint.setColor(rectColor);
        gridPaint.setStrokeWidth(rectLineWidth);
        // Minutes before the first positive price only draw volume bars. The first priced minute
        // sets the starting heights without drawing, and lastX stays at the frame's left edge, so
        // the first segment starts there.
        boolean started = false;
        for (int index = 0; index <= shownLastPointIndex; index++) {
            float x = startX + index * step;
            float averageY;
            if (started) {
                if (shownAveragePrices[index] == 0.0D) {
                    averageY = lastAverageY;
                } else {
                    averageY = toY(shownAveragePrices[index], shownMaxPrice, priceScale, priceTopY);
                }
                //画均线
                linePaint.setColor(averageColor);
                canvas.drawLine(lastX, lastAverageY, x, averageY, linePaint);

                // After the start, a zero price keeps the previous height, so gaps show as flat
                // segments; a zero average does the same for the average line.
                if (shownLastPrices[index] == 0.0D) {
                    currentPriceY = lastPriceY;
                }
                if (shownLastPrices[index] > 0.0D) {
                    currentPriceY = toY(shownLastPrices[index], shownMaxPrice, priceScale, priceTopY);
                }
                //画分时
                linePaint.setColor(priceColor);
                canvas.drawLine(lastX, lastPriceY, x, currentPriceY, linePaint);

                //画阴影
                canvas.drawLine(x, currentPriceY, x, priceAreaBottomY, shadowPaint);
                lastPriceY = currentPriceY;
                lastX = x;
            } else if (shownLastPrices[index] > 0.0D) {
                lastPriceY = toY(shownLastPrices[index], shownMaxPrice, priceScale, priceTopY);
                if (shownAveragePrices[index] == 0.0D) {
                    averageY = lastPriceY;
                } else {
                    averageY = toY(shownAveragePrices[index], shownMaxPrice, priceScale, priceTopY);
                }
                started = true;
            } else {
                averageY = lastAverageY;
            }
            //量
            if (shownVolumes[index] > 0) {
                // Bars scale by shownMaxVolume, so the busiest minute fills volumeHeight exactly.
                int barHeight = (int) (shownVolumes[index] * volumeScale);
                int barTopY = volumeBottomY - barHeight;
                volumePaint.setStrokeWidth(2);
                canvas.drawLine(x, barTopY, x, volumeBottomY, volumePaint);
            }

            lastAverageY = averageY;
        }
    }


    /**
     * Maps a price to a y coordinate: maxValue lands on top, and lower values sit further down at
     * scale pixels per unit.
     */
    public static float toY(double value, double maxValue, double scale, float top) {
        return (float) (top + (maxValue - value) * scale);
    }

}
