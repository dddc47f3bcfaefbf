package com.melledex.zytx.module.stock.kchat.ui.fragment;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.fragment.helper.StockMinuteTradingItemizedHelper;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.MyTextUtils;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Minute-line chart fragment. It rebuilds the price and volume charts on every resume when the
 * chart view exists. It then asks for either one-day or five-day time-share data.
 */
public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {

    /**
     * X-axis labels from setXLabels(). They are rebuilt in onViewCreated and again on each resume
     * when mChartPrice exists.
     */
    protected SparseArray<String> stringSparseArray;

    /***************** price-start **************************/
    private MyCombinedChartX mChartPrice;

    /**
     * 左右y轴
     */
    protected MyYAxis axisLeftPrice, axisRightPrice;
    private boolean isDarkMarket;
    private boolean isDarkStock = false;

    /**
     * 是否需要刷新??
     */
    private boolean isRefreshChart = true;
    // 昨收价
    private String zs;

    /**
     * sStockFlag + sKCode, joined with no separator, form the key that onResume checks against
     * DarkStockManager.
     */
    private String sStockFlag;
    private String sKCode;

    private boolean isUSStock = false; // 是否为美股
    private boolean isHKStock = false; // 是否为港股
    private boolean isPinkStock = false;
    private boolean isUSHalfTrading = false;
    private boolean isScienceBoard;

    private boolean isBStock = false;//是否为B股

    private boolean isHSETF = false;//是否为沪深ETF


    /**
     * This is a field, not a local. Once it is set, later parseMinuteData calls widen the existing
     * range instead of starting a new one. mMinPercent and mMaxPercent are meaningful only while
     * this is true.
     */
    private boolean isSetMaxAndMinPercent = false; // 是否有最大值和最小值(涨跌幅百分比)
    private float mMinPercent; // 最小值(涨跌幅百分比)
    private float mMaxPercent; // 最大值(涨跌幅百分比)

    private boolean is5DayTimeShare; // 是否是5日分时

    private boolean mIsLandScape = false; // 是否横屏
    private StockMinuteTradingItemizedHelper mStockMinuteTradingItemizedHelper;
    private View mViewDividerTrading;
    private TextView mTvTradingItemized; // 逐笔


    private View tradingTipsView;

    @Override
    public void onResume() {
        super.onResume();
        isRefreshChart = true;
        // This only ever switches the dark flags on. Nothing here clears them when the stock is no
        // longer reported as dark.
        if (DarkStockManager.isDarkStock(sStockFlag + sKCode)) {
            isDarkStock = true;
            isDarkMarket = true;
        }
        // The right axis is used under the left axis's null check, so both must be assigned
        // together.
        if (axisLeftPrice != null) {
            // Locks the axis max/min until 5 seconds from now (5 * 1000 ms), for both axes.
            axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000;
            axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000;
        }
        // mChartPrice is null before the view exists. The data request below still runs in that
        // case.
        if (mChartPrice != null) {
            stringSparseArray = setXLabels();
            // 切换分时-价格表
            initChartPrice();
            // 切换分时-成交量
            initChartVolume();
            // 切换分时-参数设置
            setKLineDatas();
            setShowLabels(stringSparseArray);
            showChat();
        }

        // Five-day data is requested through the WebSocket handler; one-day data goes through
        // getOneDayTimeShare(false).
        if (is5DayTimeShare) {
            WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag, sKCode);
        } else {
            getOneDayTimeShare(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stringSparseArray = setXLabels();
        // 初始化View
        initView(view);
        // 监听事件
        initListener();
        // 初始化监听
        initChartListener();
        // 切换分时-价格表
        initChartPrice();
        // 切换分时-成交量
        initChartVolume();
    }

    /**
     * 解析分时数据
     */
    protected ArrayList<MinutesBean> parseMinuteData(List<StockTimeShareItemModel> datas) {
        ArrayList<MinutesBean> data = new ArrayList<>();
        List<String[]> tradingTime = new ArrayList<>();
        // Sessions are HHMM strings read with Integer.parseInt, so "930" is 09:30 and "1130" is
        // 11:30. The list must always hold two entries because get(1) is read unconditionally.
        // Hong Kong uses 09:30–12:00 and 13:00–16:00.
        if (isHKStock) {
            String[] tradingTime0 = {"930", "1200"};
            tradingTime.add(tradingTime0);
            String[] tradingTime1 = {"1300", "1600"};
            tradingTime.add(tradingTime1);
        } else if (isUSStock) {
            // US stocks list the same window twice. An item can then never be after the first
            // window's end yet not after the second's, so every US item goes through the
            // single-session path.
            int zdesTimeShareType = AppConfig.getUSTimeShareType();
            // In a portrait one-day view, type 2 picks 16:00–20:00, or 13:00–17:00 when
            // isUSHalfTrading is set. Other non-zero types, landscape, five-day and pink stocks
            // use 09:30–16:00. Type 0 in the remaining case uses 04:00–09:30.
            if (is5DayTimeShare || zdesTimeShareType != 0 || mIsLandScape || isPinkStock) {
                if (!is5DayTimeShare && zdesTimeShareType == 2 && !mIsLandScape && !isPinkStock) {
                    if (isPinkStock) {
                        String[] tradingTime0 = {"1600", "1800"};
                        tradingTime.add(tradingTime0);
                        String[] tradingTime1 = {"1600", "1800"};
                        tradingTime.add(tradingTime1);
                    } else {
                        if (isUSHalfTrading) {
                            String[] tradingTime0 = {"1300", "1700"};
                            tradingTime.add(tradingTime0);
                            String[] tradingTime1 = {"1300", "1700"};
                            tradingTime.add(tradingTime1);
                        } else {
                            String[] tradingTime0 = {"1600", "2000"};
                            tradingTime.add(tradingTime0);
                            String[] tradingTime1 = {"1600", "2000"};
                            tradingTime.add(tradingTime1);
                        }
                    }

                } else {
                    String[] tradingTime0 = {"930", "1600"};
                    tradingTime.add(tradingTime0);
                    String[] tradingTime1 = {"930", "1600"};
                    tradingTime.add(tradingTime1);
                }
            } else if (isPinkStock) {
                String[] tradingTime0 = {"800", "930"};
                tradingTime.add(tradingTime0);
                String[] tradingTime1 = {"800", "930"};
                tradingTime.add(tradingTime1);
            } else {
                String[] tradingTime0 = {"400", "930"};
                tradingTime.add(tradingTime0);
                String[] tradingTime1 = {"400", "930"};
                tradingTime.add(tradingTime1);
            }
        } else {
            // Other markets use 09:30–11:30 for the first session. The second session ends at
            // 15:30 for the science board and at 15:00 otherwise.
            String[] tradingTime0 = {"930", "1130"};
            tradingTime.add(tradingTime0);
            if (isScienceBoard) {
                String[] tradingTime1 = {"1300", "1530"};
                tradingTime.add(tradingTime1);
            } else {
                String[] tradingTime1 = {"1300", "1500"};
                tradingTime.add(tradingTime1);
            }
        }

        String[] tradingTime0 = tradingTime.get(0);
        if (datas != null && datas.size() > 0) {
            // A missing or unparsable zs gives 0 here. Any exception from the percent division
            // below is caught, and the percent then stays 0.
            float last = FloatParseUtil.parseFloatWithExceptionToZero(zs);

            // 0 means no point has been placed yet. The second-session branch relies on this.
            int lastPoint = 0;

            double currentPrice = 0;
            for (int i = 0; i < datas.size(); i++) {
                StockTimeShareItemModel item = datas.get(i);
                // A zero or negative price takes the last positive price seen, and that value is
                // written back into the caller's item. Non-positive prices before the first
                // positive one are left unchanged.
                if (item.price > 0) {
                    currentPrice = item.price;
                } else if ((currentPrice > 0)) {
                    item.price = currentPrice;
                }
                MinutesBean minutesBean = new MinutesBean();

                // Only for the second item: when it already falls in the second session, the gap
                // up to the first session's end is filled first. lastPoint then moves to that end.
                if (i == 1 && item.minute > Integer.parseInt(tradingTime0[1]) && item.minute <= Integer.parseInt(tradingTime.get(1)[1])) {
                    int point = CalTimePoint(tradingTime0[0] + "", tradingTime0[1] + "");
                    int ab = point - lastPoint;
                    // Adds ab - 1 entries, one for each k from 1 to ab - 1. For example, lastPoint
                    // 3 and point 7 add three entries, with k = 1, 2, 3.
                    if (ab > 1) {
                        for (int k = 1; k < ab; k++) {
                            if (isHKStock || isUSStock || isBStock || isHSETF) {
                                if (isUSStock && item.price < 1) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                                }
                            } else {
                                minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(item.price + "");
                            }
                            minutesBean.setLast((float)item.price);
                            minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                            minutesBean.setTotalVolume(item.volume);
                            minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                            if (i > 0) {
                                // Volume and turnover arrive as running totals, so the per-minute
                                // figure is the difference from the previous item. Totals of 1200
                                // then 1500 give 300. The first item uses its total as is.
                                minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                                minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                            } else {
                                minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                                minutesBean.setVolume(item.volume);
                            }

                            minutesBean.setTradingDay(CalTimePoint(tradingTime0[0] + "", lastPoint + k));

                            float priceRatio = 0;
                            try {
                                // Change against the previous close, rounded to 4 decimals before
                                // scaling by 100. With zs 10.00 and a price of 10.25: 0.25 / 10.00
                                // = 0.0250, giving 2.5.
                                priceRatio = MathConvertUtils.double2Float(BigDecimalUtil.div(minutesBean.getLast() - last, last, 4) * 100);
                                minutesBean.setPercent(priceRatio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            minutesBean.dif = MathConvertUtils.double2Float(item.price);

                            // 记录最大和最小值
                            if (!isSetMaxAndMinPercent) {
                                isSetMaxAndMinPercent = true;
                                mMaxPercent = priceRatio;
                                mMinPercent = priceRatio;
                            } else {
                                mMaxPercent = Math.max(priceRatio, mMaxPercent);
                                mMinPercent = Math.min(priceRatio, mMinPercent);
                            }

                            data.add(minutesBean);

                            minutesBean.setPoint(point);
                        }

                        // 设置右边的y轴的最大值和最小值
                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    }

                    lastPoint = point;
                }


                // Items up to the first window's end are placed by their offset from the first
                // window's start.
                if (item.minute <= Integer.parseInt(tradingTime0[1])) {
                    int point = CalTimePoint(tradingTime0[0] + "", item.minute + "");
                    int ab = point - lastPoint;
                    if (ab > 1) {
                        for (int k = 1; k < ab; k++) {
                            if (isHKStock || isUSStock || isBStock || isHSETF) {
                                if (isUSStock && item.price < 1) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                                }
                            } else {
                                minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(item.price + "");
                            }
                            minutesBean.setLast((float)item.price);
                            minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                            minutesBean.setTotalVolume(item.volume);
                            minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                            if (i > 0) {
                                minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                                minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                            } else {
                                minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                                minutesBean.setVolume(item.volume);
                            }
                            minutesBean.setTradingDay(CalTimePoint(tradingTime0[0] + "", lastPoint + k));

                            float priceRatio = 0;
                            try {
                                priceRatio = MathConvertUtils.double2Float(BigDecimalUtil.div(minutesBean.getLast() - last, last, 4) * 100);
                                minutesBean.setPercent(priceRatio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            minutesBean.dif = MathConvertUtils.double2Float(item.price);

                            // 记录最大和最小值
                            if (!isSetMaxAndMinPercent) {
                                isSetMaxAndMinPercent = true;
                                mMaxPercent = priceRatio;
                                mMinPercent = priceRatio;
                            } else {
                                mMaxPercent = Math.max(priceRatio, mMaxPercent);
                                mMinPercent = Math.min(priceRatio, mMinPercent);
                            }

                            data.add(minutesBean);

                            minutesBean.setPoint(point);
                        }

                        // 设置右边的y轴的最大值和最小值
                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    } else {
                        minutesBean.setPoint(point);
                    }
                    lastPoint = point;
                } else if (item.minute <= Integer.parseInt(tradingTime.get(1)[1])) {
                    String[] firstItem = tradingTime0;
                    String[] nextItem = tradingTime.get(1);

                    int firstPoint = CalTimePoint(firstItem[0], firstItem[1]);
                    int nextPoint = CalTimePoint(nextItem[0] + "", item.minute + "");

                    // Data that begins in the second session jumps lastPoint to the first
                    // session's end, without filling the first session.
                    if (lastPoint == 0) {
                        lastPoint = firstPoint;
                    } else if (lastPoint < firstPoint) {
                        int num = CalTimePoint(tradingTime0[0] + "", tradingTime0[1] + "");
                        int ab = num - lastPoint;
                        if (ab > 1) {
                            for (int k = 1; k < ab; k++) {
                                if (isHKStock || isUSStock || isBStock || isHSETF) {
                                    if (isUSStock && item.price < 1) {
                                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                                    } else {
                                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                                    }
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(item.price + "");
                                }
                                minutesBean.setLast((float)item.price);
                                minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                                minutesBean.setTotalVolume(item.volume);
                                minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                                if (i > 0) {
                                    minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                                    minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                                } else {
                                    minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                                    minutesBean.setVolume(item.volume);
                                }
                                minutesBean.setTradingDay(CalTimePoint(tradingTime0[0] + "", lastPoint + k));

                                float priceRatio = 0;
                                try {
                                    priceRatio = (float) BigDecimalUtil.div(minutesBean.getLast() - last, last, 4) * 100;
                                    minutesBean.setPercent(priceRatio);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                minutesBean.dif = MathConvertUtils.double2Float(item.price);

                                // 记录最大和最小值
                                if (!isSetMaxAndMinPercent) {
                                    isSetMaxAndMinPercent = true;
                                    mMaxPercent = priceRatio;
                                    mMinPercent = priceRatio;
                                } else {
                                    mMaxPercent = Math.max(priceRatio, mMaxPercent);
                                    mMinPercent = Math.min(priceRatio, mMinPercent);
                                }

                                data.add(minutesBean);
                                minutesBean.setPoint(num);
                            }

                            // 设置右边的y轴的最大值和最小值
                            if (axisRightPrice != null) {
                                axisRightPrice.resetAxisMaxValue();
                                axisRightPrice.resetAxisMinValue();
                                axisRightPrice.setAxisMaxValue(mMaxPercent);
                                axisRightPrice.setAxisMinValue(mMinPercent);
                            }
                        }

                        lastPoint = num;
                    }


                    // Second-session points are offset by firstPoint, so x positions continue
                    // after the first session. For example, firstPoint 120 and nextPoint 5 give
                    // 125.
                    int point = nextPoint + firstPoint;
                    int ab = point - lastPoint;
                    if (ab > 1) {
                        for (int k = 1; k < ab; k++) {
                            if (isHKStock || isUSStock || isBStock || isHSETF) {
                                if (isUSStock && item.price < 1) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                                }
                            } else {
                                minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(item.price + "");
                            }
                            minutesBean.setLast((float)item.price);
                            minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                            minutesBean.setTotalVolume(item.volume);
                            minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                            if (i > 0) {
                                minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                                minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                            } else {
                                minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                                minutesBean.setVolume(item.volume);
                            }
                            //计算时间点，其中0时间为CalTimePoint(tradingTime0[0] + "", tradingTime0[1] + "")
                            int timepoint = lastPoint + k - firstPoint;
                            CalTimePoint(nextItem[0] + "", timepoint);
                            minutesBean.setTradingDay(getFomatString(item.minute + ""));
                            minutesBean.dif = MathConvertUtils.string2Float(zs);
                            float priceRatio = 0;
                            try {
                                priceRatio = (float) BigDecimalUtil.div(minutesBean.getLast() - last, last, 4) * 100;
                                minutesBean.setPercent(priceRatio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 记录最大和最小值
                            if (!isSetMaxAndMinPercent) {
                                isSetMaxAndMinPercent = true;
                                mMaxPercent = priceRatio;
                                mMinPercent = priceRatio;
                            } else {
                                mMaxPercent = Math.max(priceRatio, mMaxPercent);
                                mMinPercent = Math.min(priceRatio, mMinPercent);
                            }

                            data.add(minutesBean);
                            minutesBean.setPoint(point);
                        }

                        // 设置右边的y轴的最大值和最小值
                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    } else {
                        minutesBean.setPoint(point);
                    }
                    lastPoint = point;
                }
                // The entry for the item itself. Hong Kong, US, B-share and HS ETF prices keep
                // three decimals. US prices below 1 keep four.
                if (isHKStock || isUSStock || isBStock || isHSETF) {
                    if (isUSStock && item.price < 1) {
                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                    } else {
                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                    }
                } else {
                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepDouble(item.price + "");
                }
                minutesBean.setLast((float)item.price);
                minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                minutesBean.setTradingDay(getFomatString(item.minute + ""));
                minutesBean.setTotalVolume(item.volume);
                minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                minutesBean.dif = MathConvertUtils.string2Float(zs);
                if (i > 0) {
                    minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                    minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                } else {
                    minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                    minutesBean.setVolume(item.volume);
                }
                float div = 0;
                try {
                    div = ((float) (BigDecimalUtil.div(minutesBean.getLast() - last, last, 4))) * 100;
                    minutesBean.setPercent(div);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setPercent is called again outside the try, so the percent is still set (to 0)
                // when the division throws.
                minutesBean.setTime(item.time);
                minutesBean.setPercent(div);

                // 记录最大和最小值
                if (!isSetMaxAndMinPercent) {
                    isSetMaxAndMinPercent = true;
                    mMaxPercent = div;
                    mMinPercent = div;
                } else {
                    mMaxPercent = Math.max(div, mMaxPercent);
                    mMinPercent = Math.min(div, mMinPercent);
                }

                data.add(minutesBean);
            }

            // 设置右边的y轴的最大值和最小值
            if (axisRightPrice != null) {
                axisRightPrice.resetAxisMaxValue();
                axisRightPrice.resetAxisMinValue();
                axisRightPrice.setAxisMaxValue(mMaxPercent);
                axisRightPrice.setAxisMinValue(mMinPercent);
            }
        }
        return data;
    }

    /**
     * 监听用户登录事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginEvent(LoginEvent event) {
        // Only a false state is handled. It drops the itemized-trading helper and hides its
        // divider, label and tips views. Errors are logged rather than rethrown out of this
        // main-thread subscriber.
        if (!event.state) {
            try {
                mStockMinuteTradingItemizedHelper = null;
                if (mViewDividerTrading != null && mViewDividerTrading.getVisibility() == View.VISIBLE) {
                    mViewDividerTrading.setVisibility(View.GONE);
                }

                if (mTvTradingItemized != null && mTvTradingItemized.getVisibility() == View.VISIBLE) {
                    mTvTradingItemized.setVisibility(View.GONE);
                }
                if (tradingTipsView!=null && tradingTipsView.getVisibility() == View.VISIBLE) {
                    tradingTipsView.setVisibility(View.GONE);
                }
                hideRecyclerViewTradingItemized();
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }

}
