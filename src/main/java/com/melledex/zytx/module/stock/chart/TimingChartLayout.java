/*
 * Turns a list of per-minute quotes into the arrays and axis labels an intraday chart draws from,
 * and leaves the drawing to subclasses. setStockInfo must run first: it fixes the session length
 * in minutes, the time labels and the row counts for the market. setDatas then clears the working
 * arrays and fills them by each bean's minute index while tracking price, average and volume
 * extremes. It turns those extremes into a rounded price range with price and percent labels, then
 * copies everything into the shown fields before invalidating. Two markets get a rounded price
 * axis; the rest get a range symmetric about the previous close.
 */
package com.melledex.zytx.module.stock.chart;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.model.TimingBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName TimingChartLayout
 * @Description 分时基类
 *
 */
public class TimingChartLayout extends RelativeLayout {

    protected Context context;
    /**
     * Number of minute slots in one session; it sizes every per-minute array, and setStockInfo
     * sets it to 330, 390 or 240 depending on market.
     */
    protected int totalMinutes = 330;
    protected String stockCode;
    protected String marketType;
    protected String stockName;
    protected DecimalFormat priceFormat = createFormat("##0.00");
    /**
     * Minute slot read by updateCursorText; it must stay below the length of the shown arrays.
     */
    protected int cursorIndex = 0;
    protected String[] priceLabels;
    protected int priceRowCount = 5;
    protected int volumeRowCount = 3;
    protected int priceVolumeRowCount = 7;
    protected double maxPrice;
    protected double minPrice;
    // 量值
    protected double maxVolume = 0.0;
    protected String[] volumeAxisLabels;
    protected double volumeUnit = 0.0;
    /**
     * Starts true so nothing is drawn before the first non-empty setDatas; a null or empty list
     * sets it back to true.
     */
    protected boolean hasNoData = true;
    protected String[] shownVolumeLabels = new String[volumeRowCount];
    protected String[] shownPercentLabels = new String[2];
    protected String[] shownPriceLabels = new String[2];
    protected String[] percentLabels;
    protected String[] timeLabels;
    protected String emptyText = null;
    /**
     * The shown fields hold what the last successful setDatas committed, kept apart from the
     * working fields that computeRanges writes into.
     */
    protected double shownMaxPrice;
    protected double shownMinPrice;

    /**
     * Highest minute index seen in the current data, or -1 before any; drawing loops up to and
     * including it.
     */
    protected int lastPointIndex = -1;

    // 分时
    protected double[] shownLastPrices = new double[totalMinutes];
    /**
     * Parallel per-minute arrays indexed by a bean's point value; a slot without data stays 0,
     * which the drawing code treats as no value. resetData replaces the initial length of 330 with
     * the market's totalMinutes.
     */
    protected double[] lastPrices = new double[totalMinutes];
    protected double[] shownAveragePrices = new double[totalMinutes];
    protected double[] averagePrices = new double[totalMinutes];
    protected long[] shownVolumes = new long[totalMinutes];
    protected long[] volumes = new long[totalMinutes];

    protected int shownLastPointIndex = -1;
    protected double shownMaxVolume = 0.0;

    protected double shownClosePrice = 0.0;
    protected double closePrice = 0.0;

    /**
     * Re-entry guard for setDatas that is set and cleared within one call; if computeRanges
     * throws, it stays true and every later setDatas returns at once.
     */
    protected boolean dataLoading = false;

    public TimingChartLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public TimingChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * 设置股票信息
     *
     * @param code
     * @param name
     */
    public void setStockInfo(Context context, String code, String flag, String name) {
        this.context = context;
        this.stockCode = code;
        this.marketType = flag;
        this.stockName = name;
        // The equals is called on the enum constant, so a null market type falls through to the
        // 240-minute case like any other unmatched value.
        if (StockEnum.HK.type.equals(marketType)) {
            totalMinutes = 330;
            timeLabels = this.context.getResources().getStringArray(R.array.minute_texts_E);
        } else if (StockEnum.US.type.equals(marketType)) {
            totalMinutes = 390;
            timeLabels = this.context.getResources().getStringArray(R.array.minute_texts_N);
        } else {
            totalMinutes = 240;
            timeLabels = this.context.getResources().getStringArray(R.array.minute_texts_A);
        }
        // Row counts come from integer resources and replace the field defaults of 5, 3 and 7;
        // buildVolumeLabels sizes its labels by volumeRowCount, so this must run before data is
        // set.
        loadRowCounts(context);
    }

    /**
     * 绘制分时线
     *
     * @param assetName
     * @param notifyData
     */
    public void setDatas(ArrayList<TimingBean> assetName, boolean notifyData) {
        if (dataLoading) return;

        dataLoading = true;
        // Only a non-empty list recomputes; null or empty keeps the previous shown arrays but
        // hides them through hasNoData. notifyData is not passed on: computeRanges always receives
        // true, so each call starts from cleared arrays.
        if (assetName != null && assetName.size() > 0) {
            computeRanges(assetName, true);
            // commitData runs after computeRanges, so the shown fields switch to a complete new
            // set in one step.
            commitData();
            hasNoData = false;

            invalidate();
            dataLoading = false;
        } else {
            hasNoData = true;
            invalidate();
            dataLoading = false;
        }

    }

    /**
     * 加载总行数
     */
    private void loadRowCounts(Context context) {
        Resources config = context.getResources();
        priceRowCount = config.getInteger(R.integer.timing_price_row_no);
        volumeRowCount = config.getInteger(R.integer.timing_volume_row_no);
        priceVolumeRowCount = config.getInteger(R.integer.timing_price_volume_no);
    }


    /**
     * 计算最大最小价格及比率
     *
     * @param assetName
     * @param notifyData
     */
    private void computeRanges(List<TimingBean> assetName, boolean notifyData) {
        // resetData allocates new working arrays, so the arrays the shown fields still reference
        // are not overwritten while new data is computed.
        if (notifyData) {
            resetData();
        }

        // The first bean seeds the extremes: lowest takes its last price, and the price high
        // starts at the previous close, so the top of the range is never below that close.
        TimingBean firstBean = assetName.get(0);
        double close = firstBean.getClose();
        double lowest = firstBean.getLast();
        double highest = 0.0;
        double averageLowest = 0.0;
        double highestVolume = 0.0;
        double priceHighest = close;
        for (int index = 0; index < assetName.size(); index++) {
            TimingBean bean = assetName.get(index);
            int point = bean.getPoint();
            // A point at or past the session length stops the scan, so any later beans are ignored
            // as well.
            if (point >= totalMinutes)
                break;
            if (point >= lastPointIndex) {
                lastPointIndex = point;
            }

            // Only the first bean can reach the else branch, and only when its point is above 0.
            // Slot 0 is then seeded with the previous close and zero volume, and that bean's own
            // last price and volume are not stored. Example: a first bean at point 3 leaves
            // lastPrices[0] = close and lastPrices[3] = 0.
            if (index >= point || index != 0) {
                lastPrices[point] = bean.getLast();
                volumes[point] = bean.getVolume();
            } else {
                lastPrices[index] = close;
                volumes[index] = 0;
            }
            if (index == 0) {
                // An average of 0 on the first bean falls back to its last price; otherwise
                // averageLowest would start at 0 and the > 0 test below could never raise the
                // floor.
                if (bean.getAverage() == 0) {
                    highest = bean.getLast();
                    averageLowest = bean.getLast();
                    averagePrices[point] = bean.getLast();
                } else {
                    highest = bean.getAverage();
                    averageLowest = bean.getAverage();
                    averagePrices[point] = bean.getAverage();
                }
            } else {
                averagePrices[point] = bean.getAverage();
            }
            if (lastPrices[point] > priceHighest) {
                priceHighest = lastPrices[point];
            }
            // Zero prices mark minutes without a trade and are kept out of the lows.
            if (lastPrices[point] < lowest && lastPrices[point] > 0) {
                lowest = lastPrices[point];
            }
            if (averagePrices[point] > highest) {
                highest = averagePrices[point];
            }
            if (averagePrices[point] < averageLowest && averagePrices[point] > 0) {
                averageLowest = averagePrices[point];
            }
            if (volumes[point] > highestVolume) {
                highestVolume = volumes[point];
            }
        }

        // Combines both series: the top is the larger of the price and average highs, and the
        // bottom is the smaller of the two lows.
        if (!(highest > priceHighest)) {
            highest = priceHighest;
        }

        if (averageLowest < lowest) {
            lowest = averageLowest;
        }

        // 最大最小价格相等时，按昨收上下浮动10%
        if (highest == lowest) {
            highest = Double.valueOf(priceFormat.format(close * 1.1));
            lowest = Double.valueOf(priceFormat.format(close * 0.9));
        }

        // A previous close of 0 is replaced by the high before the percent labels divide by it.
        if (close == 0) {
            close = highest;
        }

        buildVolumeLabels(highestVolume);
        buildPriceLabels(highest, close, lowest);
    }

    /**
     * 根据数量级指定delta
     *
     * @param volume
     */
    private void buildVolumeLabels(double volume) {
        // maxVolume keeps the raw value for bar scaling; only the local copy is divided. Example:
        // 250000 gives unit 10000, label[0] "万" and local volume 25. With 3 rows, delta is 12.5
        // and labels 1 and 2 are "12.5" and "25.0". Index 0 carries the unit text, not a number.
        maxVolume = volume;
        volumeAxisLabels = new String[volumeRowCount];
        if (volume >= 100000) {
            volume /= 10000;
            volumeUnit = 10000;
            volumeAxisLabels[0] = "万";
        } else if (volume >= 10000) {
            volume /= 1000;
            volumeUnit = 1000;
            volumeAxisLabels[0] = "千";
        } else if (volume >= 1000) {
            volume /= 100;
            volumeUnit = 100;
            volumeAxisLabels[0] = "百";
        } else if (volume >= 100) {
            volume /= 10;
            volumeUnit = 10;
            volumeAxisLabels[0] = "十";
        } else {
            volumeUnit = 1;
            volumeAxisLabels[0] = "0";
        }

        // counter starts at rows - 1 and falls by one per row, so label i equals volume * i /
        // (rows - 1), ascending from index 1.
        int counter = volumeRowCount - 1;
        double delta = volume / counter;
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        for (int index = 0; index < volumeAxisLabels.length; index++) {
            if (index != 0) {
                volumeAxisLabels[index] = decimalFormat.format(volume - (counter * delta));
            }
            counter--;
        }
    }


    /**
     * 标签格式化
     *
     * @param high
     * @param close
     * @param low
     */
    private void buildPriceLabels(double high, double close, double low) {
        // closePrice is stored here, after computeRanges may have replaced a zero close with the
        // high.
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);
        closePrice = close;
        priceLabels = new String[2];
        percentLabels = new String[2];
        // HK and US go through buildPriceAxis with thresholds 0.5 and 1, below which prices use
        // three decimals; any other market gets a range symmetric about the close.
        if (StockEnum.HK.type.equals(marketType)) {
            buildPriceAxis(high, close, low, 0.5);
        } else if (StockEnum.US.type.equals(marketType)) {
            buildPriceAxis(high, close, low, 1);
        } else {
            buildPercentLabels(high, close, low);
        }
    }

    /**
     * Makes the range symmetric about the close using the larger move. Example: close 10, high
     * 10.5 and low 9.8 give rise 0.50 and fall -0.20, so min becomes 9.50, max stays 10.50, and
     * the labels are 5.00% and -5.00%.
     */
    private void buildPercentLabels(double high, double close, double low) {
        String pattern = "#0.00%";
        // Both moves are rounded to two decimals first, so moves that differ by less than half a
        // cent count as equal and take the last branch.
        double rise = Double.valueOf(priceFormat.format(high - close));
        double fall = Double.valueOf(priceFormat.format(low - close));
        DecimalFormat decimalFormat = createFormat(pattern);
        if (Math.abs(fall) > rise) {
            this.maxPrice = Double.valueOf(priceFormat.format(Math.abs(fall) + close));
            this.minPrice = low;
            percentLabels[0] = decimalFormat.format(Math.abs(fall) / close);
            percentLabels[1] = decimalFormat.format(fall / close);
        } else if (Math.abs(fall) < rise) {
            this.minPrice = Double.valueOf(priceFormat.format(close - rise));
            this.maxPrice = high;
            percentLabels[0] = decimalFormat.format(rise / close);
            percentLabels[1] = decimalFormat.format((0 - rise) / close);
        } else {
            this.maxPrice = high;
            this.minPrice = low;
            percentLabels[0] = decimalFormat.format(rise / close);
            percentLabels[1] = decimalFormat.format(fall / close);
        }
        priceLabels[0] = priceFormat.format(maxPrice);
        priceLabels[1] = priceFormat.format(minPrice);
    }

    private void buildPriceAxis(double high, double close, double low, double threshold) {

        DecimalFormat decimalFormat = createFormat("##0.000");
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);
        double riseRatio = Double.valueOf(decimalFormat.format((high - close) / close));
        double fallRatio = Double.valueOf(decimalFormat.format((close - low) / close));
        // A combined rise and fall of at most 2% of close counts as a narrow day. The larger side
        // is padded out by a half unit (close of 50 or more), a 0.05 step, or a 0.005 step below
        // the threshold, and the other side is rounded outward.
        if (Double.valueOf(decimalFormat.format(riseRatio + fallRatio)) <= 0.02) {
            if (close >= threshold) {
                if (riseRatio >= fallRatio) {
                    if (close >= 50.0) {
                        // Example: close 60, high 60.3 and low 59.9 give ratios 0.005 and 0.002.
                        // The high floors to 60, and the candidate 60.5 exceeds it and becomes the
                        // max. The min rounds down to 59.9, and the labels read 0.83% and -0.17%.
                        double candidate = roundDown(high, "##0.00", "##0") + 0.5;
                        if (candidate > high) {
                            this.maxPrice = candidate;
                        } else if (candidate == high) {
                            this.maxPrice = getPriceStep(close) + high;
                        } else {
                            this.maxPrice = roundUp(high, "##0.00", "##0.0");
                        }
                    } else {
                        double candidate = roundDown(high, "##0.00", "##0.0") + 0.05;
                        this.maxPrice = (candidate >= high) ? candidate : roundUp(high, "##0.00", "##0.0");
                    }
                    this.minPrice = roundDown(low, "##0.00", "##0.0");
                } else {
                    if (close >= 50.0) {
                        double candidate = roundDown(low, "##0.00", "##0") + 0.5;
                        if (candidate < low) {
                            this.minPrice = candidate;
                        } else if (candidate == low) {
                            this.minPrice = candidate - getPriceStep(close);
                        } else {
                            this.minPrice = roundDown(low, "##0.00", "##0.0");
                        }
                    } else {
                        double candidate = roundDown(low, "##0.00", "##0.0") + 0.05;
                        this.minPrice = (candidate <= low) ? candidate : roundDown(low, "##0.00", "##0.0");
                    }
                    this.maxPrice = roundUp(high, "##0.00", "##0.0");
                }
                priceLabels[0] = priceFormat.format(maxPrice);
                priceLabels[1] = priceFormat.format(minPrice);
            } else {
                if (riseRatio >= fallRatio) {
                    // Below the threshold the same padding works one decimal finer: floor to 0.01,
                    // then add 0.005.
                    Double candidate = roundDown(high, "##0.000", "##0.00") + 0.005;
                    maxPrice = candidate >= high ? candidate : roundUp(high, "##0.000", "##0.00");
                    minPrice = roundDown(low, "##0.000", "##0.00");
                } else {
                    double candidate = roundDown(low, "##0.000", "##0.00") + 0.005;
                    maxPrice = roundUp(high, "##0.000", "##0.00");
                    minPrice = candidate <= low ? candidate : roundDown(low, "##0.000", "##0.00");
                }
                priceLabels[0] = decimalFormat.format(maxPrice);
                priceLabels[1] = decimalFormat.format(minPrice);
            }
        } else {
            // Wider moves only round the high up and the low down to one decimal, or to two below
            // the threshold.
            if (close >= threshold) {
                maxPrice = roundUp(high, "##0.00", "##0.0");
                minPrice = roundDown(low, "##0.00", "##0.0");
                priceLabels[0] = priceFormat.format(maxPrice);
                priceLabels[1] = priceFormat.format(minPrice);
            } else {
                maxPrice = roundUp(high, "##0.000", "##0.00");
                minPrice = roundDown(low, "##0.000", "##0.00");
                priceLabels[0] = decimalFormat.format(maxPrice);
                priceLabels[1] = decimalFormat.format(minPrice);
            }

        }

        if (((maxPrice - close) / close) == 0 && maxPrice != close) {
            maxPrice = 1.05 * close;//当四舍五入后涨跌幅=0,但是最高值不等于昨收时强制计算。
        }

        if (((minPrice - close) / close) == 0 && minPrice != close) {
            minPrice = 0.95 * close;//当四舍五入后涨跌幅=0,但是最低值不等于昨收时强制计算。
        }

        // A high or low equal to the close overrides the rounding, so that edge of the axis sits
        // on the close and reads 0.00%.
        if (high == close) {//如果最高==昨收
            maxPrice = high;
        }

        if (low == close) {//如果最低价==昨收
            minPrice = low;
        }
        // Labels are reformatted from the final max and min, replacing those set above: two
        // decimals at or above the threshold, three below.
        if (this.maxPrice >= threshold) {
            priceLabels[0] = priceFormat.format(maxPrice);
        } else {
            priceLabels[0] = decimalFormat.format(maxPrice);
        }

        if (this.minPrice >= threshold) {
            priceLabels[1] = priceFormat.format(minPrice);
        } else {
            priceLabels[1] = decimalFormat.format(minPrice);
        }

        // Percent labels are recomputed from the final axis edges, not from the raw high and low.
        percentLabels[0] = createFormat("#0.00%")
                .format(((maxPrice - close) / close));
        percentLabels[1] = createFormat("#0.00%")
                .format(((minPrice - close) / close));
    }

    /**
     * Rounds up at the precision of s1 (CEILING), then formats at s with its default rounding and
     * parses back; e.g. roundUp(10.23, "##0.00", "##0.0") gives 10.3.
     */
    private double roundUp(double value, String s, String s1) {
        DecimalFormat decimalFormat = createFormat(s);
        DecimalFormat decimalFormat1 = createFormat(s1);
        decimalFormat1.setRoundingMode(RoundingMode.CEILING);
        return Double.valueOf(decimalFormat.format(Double.valueOf(decimalFormat1.format(value))));
    }

    /**
     * Same two-step conversion with FLOOR; e.g. roundDown(59.97, "##0.00", "##0") gives 59.
     */
    private double roundDown(double value, String s, String s1) {
        DecimalFormat decimalFormat = createFormat(s);
        DecimalFormat decimalFormat1 = createFormat(s1);
        decimalFormat1.setRoundingMode(RoundingMode.FLOOR);
        return Double.valueOf(decimalFormat.format(Double.valueOf(decimalFormat1.format(value))));
    }

    /**
     * Tick size by price band; it returns 0 below 0.01 or above 9995, and the step added or
     * subtracted above is then nothing.
     */
    private double getPriceStep(double p) {
        double stepPrice = 0.0;
        if (p >= 0.01 && p < 0.25) {
            stepPrice = 0.001;
        } else if (p >= 0.25 && p < 0.5) {
            stepPrice = 0.005;
        } else if (p >= 0.5 && p < 10) {
            stepPrice = 0.01;
        } else if (p >= 10 && p < 20) {
            stepPrice = 0.02;
        } else if (p >= 20 && p < 100) {
            stepPrice = 0.05;
        } else if (p >= 100 && p < 200) {
            stepPrice = 0.1;
        } else if (p >= 200 && p < 500) {
            stepPrice = 0.2;
        } else if (p >= 500 && p < 1000) {
            stepPrice = 0.5;
        } else if (p >= 1000 && p < 2000) {
            stepPrice = 1;
        } else if (p >= 2000 && p < 5000) {
            stepPrice = 2;
        } else if (p >= 5000 && p <= 9995) {
            stepPrice = 5;
        }
        return stepPrice;
    }

    /**
     * Fixed US symbols give '.' as the decimal separator, which the Double.valueOf parses of
     * formatted strings throughout this class depend on.
     */
    private DecimalFormat createFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * Assigns references rather than copying: the shown arrays are the same objects as the working
     * ones until the next resetData allocates fresh working arrays.
     */
    protected void commitData() {
        shownLastPointIndex = lastPointIndex;
        shownClosePrice = closePrice;
        shownVolumes = volumes;
        shownMaxVolume = maxVolume;

        shownLastPrices = lastPrices;
        shownAveragePrices = averagePrices;
        shownPriceLabels = priceLabels;
        shownPercentLabels = percentLabels;
        shownVolumeLabels = volumeAxisLabels;
        shownMaxPrice = maxPrice;
        shownMinPrice = minPrice;
    }

    protected void updateCursorText() {
        if (!hasNoData) {
            String priceText = priceFormat.format(shownLastPrices[cursorIndex]);
            String changeText = priceFormat.format((shownLastPrices[cursorIndex] - shownClosePrice));
            String volumeText = priceFormat.format(shownVolumes[cursorIndex]);
            volumeText = volumeText + shownVolumeLabels[0];
        }
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Arrays are reallocated at the current totalMinutes, which picks up a session length
        // changed by setStockInfo.
        lastPointIndex = -1;
        closePrice = 0;

        volumes = new long[totalMinutes];
        lastPrices = new double[totalMinutes];
        averagePrices = new double[totalMinutes];
    }

}
