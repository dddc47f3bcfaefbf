package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.TradingPeriodUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener,
        WebSocketStockInfoDataCallback {

    protected DataParse mData;

    protected MyYAxis axisLeftPrice; //左侧Y轴
    protected MyYAxis axisRightPrice; //右侧Y轴

    private String lastClosePrice; //最新收盘价
    private int highLightIndex;

    private Handler mHandler;
    private String mStockType;
    private boolean isPinkStock = false;
    private boolean isDarkStock = false;
    private boolean isHKStock = false;
    private boolean isUSStock = false;
    private boolean isScienceBoard = false; // 是否为科创板
    private boolean is5DayTimeShare = false; //是否五日分时
    private boolean mIsLandScape = false;
    private boolean mDelay; // 盘口是否延时数据
    private ArrayList<MinutesBean> mMinutesBeanList; //分时图表数据

    private MyCombinedChartX mChartPrice;

    private String zs; //昨收

    private String sKCode; //盘口推送K线接口参数
    private String sStockFlag;
    private StockInfoItemWindowMinuteEvent mEvent;//详情窗口事件

    private boolean isUSHalfTrading = false; // 是否为美股半日市标识
    public int tradeSection = -1;
    private String mDarkMarketStartTime = "16:15"; // 港股默认暗盘开始时间
    SimpleDateFormat sdf_la_us = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf_la_sh = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int currUSSecStatus = -1; // 美股盘口状态
    private int qotSource;// 美股行情模式
    private boolean isUpdateFullDataNow = false;
    private boolean isHistoryTimeshareEmpty = false;
    private int lastSecStatus = -1;

    private int snapShotSecStatus = -1;

    private boolean isUSTimeShareAutoChange = false;// 美股分时是否自动切换
    /**
     * Applies one quote snapshot. It updates trading status, axis locking and the close price,
     * then adds points or rewrites the last minute point, and finally asks for a redraw.
     */
    @Override
    // 盘口
    public void updateQuoteSnapShot(S2CStockTimeShareModel itemData) {

        if (itemData == null)
            return;


        // Five-day view of a dark-session stock ignores snapshots entirely.
        if (is5DayTimeShare && isDarkStock) {
            return;
        }

        if (isUSStock)
            currUSSecStatus = itemData.secStatus;

        snapShotSecStatus = itemData.secStatus;
        boolean isTrading = snapShotSecStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code;
        // tradeSection becomes 2 only on a trading snapshot; other statuses keep its previous
        // value.
        tradeSection = isTrading ? 2 : tradeSection;
        if (!mIsLandScape && !isPinkStock && !is5DayTimeShare && isUSStock) {
            int timeShareType = AppConfig.getUSTimeShareType();
            if (timeShareType == 0 || timeShareType == 2) {

                // The auto-switch to real-time happens at most once, guarded by
                // isUSTimeShareAutoChange. It is skipped while the minute detail window is open.
                // The activity update and one-day reload are posted to mHandler instead of run
                // inline.
                if (!isUSTimeShareAutoChange && isTrading && mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity && ((HSStockInfoPortraitForWebActivity) mActivity).isCurrActivityActive) {
                    if (mEvent != null && mEvent.minuteIsVisible) {
                        // 详情窗口显示时不自动切换为实时美股分时
                    } else {
                        isUSTimeShareAutoChange = true;
                        AppConfig.setUSTimeShareType(1);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((HSStockInfoPortraitForWebActivity) mActivity).setUSStockTimeShareType();
                                getOneDayTimeShare(true);
                            }
                        });
                    }
                }
                // For view types 0 and 2 the snapshot is never applied to the chart, whether or
                // not a switch was posted.
                return;// 美股默认分时类型且开盘盘口不刷新
            } else if (timeShareType == 1 && !isUSTimeShareAutoChange && isTrading) { // 美股实时分时
                // Already in real-time view: setting the flag here stops a later trading snapshot
                // from triggering the auto-switch.
                isUSTimeShareAutoChange = true;
            }
        }

        HSStockInfoPortraitForWebActivity hsStockInfoPortraitForWebActivity = null;
        HSKLineLandScapeActivity hsKLineLandScapeActivity = null;
        if (getActivity() instanceof HSStockInfoPortraitForWebActivity) {
            hsStockInfoPortraitForWebActivity = (HSStockInfoPortraitForWebActivity) getActivity();
        } else if (getActivity() instanceof HSKLineLandScapeActivity) {
            hsKLineLandScapeActivity = (HSKLineLandScapeActivity) getActivity();
        }

        if (hsStockInfoPortraitForWebActivity == null && hsKLineLandScapeActivity == null)
            return;

        // Checked after the activity lookup; a detached fragment stops before any state besides
        // the status fields above is changed.
        if (!isAdded()) {
            // fragment与activity脱离
            return;
        }
        // 盘口交易状态赋值
        if (isTrading || itemData.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code) {
            if (hsStockInfoPortraitForWebActivity != null && !hsStockInfoPortraitForWebActivity.stockIsTrading()) {
                hsStockInfoPortraitForWebActivity.setStockTradingStatus(itemData.secStatus);
            } else if (hsKLineLandScapeActivity != null && !hsKLineLandScapeActivity.stockIsTrading()) {
                hsKLineLandScapeActivity.setStockTradingStatus(itemData.secStatus);
            }
        }
        qotSource = itemData.qotSource;
        //是否正在整体更新
        if (isUpdateFullDataNow) {
            lastSecStatus = itemData.secStatus;
            return;
        }
        try {

            // zs follows every non-zero close, but lastClosePrice takes only the first one seen.
            // Both axis renderers are given the same zs.
            if (!is5DayTimeShare && itemData.lastClosePrice != 0) {
                zs = "" + itemData.lastClosePrice;
                if (lastClosePrice == null) {
                    lastClosePrice = zs;
                }

                //设置昨收价格
                if (mChartPrice != null && mChartPrice.getRendererLeftYAxis() != null && mChartPrice.getRendererRightYAxis() != null) {
                    if (isUSStock || isHKStock) {
                        mChartPrice.getRendererLeftYAxis().zs = zs;
                        mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                    } else {
                        mChartPrice.getRendererLeftYAxis().zs = zs;
                        mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                    }
                }

            }

            // 盘口状态变为待开盘、集合竞价或交易中时，重新拉取分时数据
            if (lastSecStatus != itemData.secStatus && (itemData.secStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code || itemData.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code || isTrading)) {
                lastSecStatus = itemData.secStatus;
                mChartPrice.getAxisLeft().isLockMaxAndMinValue = false;
                if (axisLeftPrice != null) {
                    // Both axes get the lock start time set 5000 ms after now, and the left axis
                    // lock is released so the reloaded data can reset the range.
                    axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
                    axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;

                }

                if (is5DayTimeShare) {
                    WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag, sKCode);
                } else {
                    getOneDayTimeShare(false);
                }
                return;
            }

            // 交易中（以及五日分时的集合竞价）锁定Y轴最大最小值
            if (isTrading || itemData.secStatus == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code || itemData.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code
                    || (is5DayTimeShare && itemData.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code)) {
                // The lock is set only when not already locked, so repeated trading snapshots
                // don't keep pushing the 5 s start time forward.
                if (axisLeftPrice != null && !axisLeftPrice.isLockMaxAndMinValue) {
                    axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
                    axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
                    axisLeftPrice.isLockMaxAndMinValue = true;
                    axisRightPrice.isLockMaxAndMinValue = true;
                }
            } else {
                if (axisLeftPrice != null) {
                    axisLeftPrice.isLockMaxAndMinValue = false;
                    axisRightPrice.isLockMaxAndMinValue = false;
                }
            }
            lastSecStatus = itemData.secStatus;

            // With qotSource 1, or a missing or zero price, the status and axis lock have changed
            // but no point is touched. A non-numeric curPrice throws NumberFormatException, which
            // the outer catch logs.
            if (itemData.qotSource == 1 || itemData.curPrice == null || Float.parseFloat(itemData.curPrice) == 0) {
                return;
            }
            // 更新最新一个点数据
            if (AppConfig.getReplaySetting(AppContext.appContext) == 1 || itemData.updateTimestamp != 0) {

                if (itemData.updateTime == null) {
                    if (isUSStock) {
                        itemData.updateTime = sdf_la_us.format(itemData.updateTimestamp);
                    } else {
                        itemData.updateTime = sdf_la_sh.format(itemData.updateTimestamp);
                    }
                }
                mDelay = itemData.delay;
                if (itemData.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code || isSiestaTime(itemData)) {//集合竞价 || 休盘
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        MinutesBean currentPoint = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                        boolean hasNewAdd = false;
                        // The first 10 characters of updateTime are the yyyy-MM-dd date, and
                        // getTime() holds the point's date. A snapshot from a new day appends a
                        // point instead of overwriting the previous day's last one. An updateTime
                        // shorter than 10 characters throws, and the outer catch logs it.
                        if (is5DayTimeShare && !itemData.updateTime.substring(0, 10).equals(currentPoint.getTime())) {
                            currentPoint = new MinutesBean();
                            mMinutesBeanList.add(currentPoint);
                            addMinuteBean(itemData, currentPoint, true);
                            hasNewAdd = true;
                        }
                        if (!hasNewAdd) {

                            addMinuteBean(itemData, currentPoint, false);
                        }
                    }
                } else {
                    // Backfill only runs when the history request came back empty and no points
                    // exist. Once filled, the list is non-empty and the normal per-minute update
                    // below runs in the same call.
                    if (isDarkStock && isHistoryTimeshareEmpty && (mMinutesBeanList == null || mMinutesBeanList.isEmpty())) {
                        // 暗盘补点处理
                        try {
                            // 获取更新时间，并转为时分
                            Date currentPointDate = new Date(itemData.updateTimestamp);
                            // Hour and minute are taken in the default time zone.
                            // mDarkMarketStartTime is compared in that same zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            String timeStr = sdf.format(currentPointDate);
                            String[] split = timeStr.split(":");
                            String hourStr = split[0];
                            String minuteStr = split[1];
                            int hour = Integer.parseInt(hourStr);  // 更新时间的小时
                            int minute = Integer.parseInt(minuteStr);  // 更新时间的分钟

                            int startHour = 16;  // 默认港股暗盘分时开始时间为16时
                            int startMinute = 15;  // 分钟为15分
                            // A malformed start time keeps the 16:15 default set just above.
                            try {
                                if (mDarkMarketStartTime != null) {
                                    split = mDarkMarketStartTime.split(":");
                                    hourStr = split[0];
                                    minuteStr = split[1];
                                    startHour = Integer.parseInt(hourStr);
                                    startMinute = Integer.parseInt(minuteStr);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 根据时间戳判断应该补几点
                            int timeSpanMinute = hour * 60 + minute - (startHour * 60 + startMinute);
                            if (timeSpanMinute > 0) {
                                String lastSixPrice = BigDecimalUtil.str2BigDecimalKeepThree(itemData.curPrice);
                                String dayDate = DateUtil.formatTime(itemData.updateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                if (mMinutesBeanList == null)
                                    mMinutesBeanList = new ArrayList<>();
                                // 从暗盘开始时间起逐分钟补点
                                for (int i = 0; i < timeSpanMinute; i++) {
                                    MinutesBean newPoint = new MinutesBean();
                                    newPoint.currPriceStr = lastSixPrice;
                                    newPoint.setLast((float) itemData.curPriceDouble);
                                    if (itemData.volume > 0) {
                                        newPoint.setAverage(MathConvertUtils.string2Float(itemData.avgPrice));
                                    } else {
                                        newPoint.setAverage(MathConvertUtils.string2Float("" + itemData.lastClosePrice));
                                    }


                                    newPoint.dif = MathConvertUtils.double2Float(itemData.lastClosePrice);
                                    if (!TextUtils.isEmpty(itemData.changeRate)) {
                                        newPoint.setPercent(FloatParseUtil.parseFloat(itemData.changeRate));
                                    } else {
                                        try {
                                            float closePrice = zs != null ? MathConvertUtils.string2Float(zs) : 0;
                                            double div;
                                            // The percent falls back to zs when it is positive,
                                            // otherwise to the snapshot's lastClosePrice. For
                                            // example, last 10.5 against close 10 gives div 0.05,
                                            // stored as 5.0. Any failure in the division leaves
                                            // the percent at 0.
                                            if (closePrice > 0) {
                                                double prevClose = closePrice;
                                                div = BigDecimalUtil.div(newPoint.getLast() - prevClose, prevClose, 4);
                                            } else {
                                                div = BigDecimalUtil.div(newPoint.getLast() - itemData.lastClosePrice, itemData.lastClosePrice, 4);
                                            }
                                            newPoint.setPercent((float) div * 100);
                                        } catch (Exception e) {
                                            newPoint.setPercent(0);
                                        }
                                    }


                                    String currPointTime = "";
                                    // The minute is zero-padded so 16:05 is written as "16:05" and
                                    // not "16:5".
                                    if (startMinute < 10) {
                                        currPointTime = startHour + ":" + "0" + startMinute;
                                    } else {
                                        currPointTime = startHour + ":" + startMinute + "";

                                    }

                                    newPoint.setTradingDay(currPointTime);
                                    newPoint.setTime(dayDate);
                                    newPoint.setTotalTurnover("0");
                                    newPoint.setTotalVolume(0);

                                    mMinutesBeanList.add(newPoint);

                                    LogTool.debug("DarkStock", "暗盘补点， currPointTime = " + currPointTime + ", 价格 = " + newPoint.getLast() + ", 分时数组长度 = " + mMinutesBeanList.size());

                                    // Minute rollover: 16:59 becomes 17:00 for the next point.
                                    startMinute++;
                                    if (startMinute >= 60) {
                                        startMinute = 0;
                                        startHour++;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogTool.error(TAG, "暗盘历史分时补点报异常，e = " + e.toString());
                        }

                    }
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        int newSecStatus = itemData.secStatus;
                        // Statuses from 10 up to but not including 13 leave the points untouched.
                        // The axis lock and lastSecStatus above have still been updated.
                        if (newSecStatus < 13 && newSecStatus >= 10) {
                            // 该状态区间不更新分时点
                        } else {
                            String tradingDay = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTradingDay();
                            String formatTime = DateUtil.formatTime(tradingDay, "HH:mm", "HH:mm:ss");
                            String date = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTime();
                            String lastPointTime = date + " " + formatTime;
                            boolean hasNewAdd = false;
                            int diff = 0;
                            if (is5DayTimeShare && !itemData.updateTime.substring(0, 10).equals(date)) {
                                MinutesBean newPoint = new MinutesBean();
                                mMinutesBeanList.add(newPoint);
                                addMinuteBean(itemData, newPoint, true);
                                hasNewAdd = true;
                                diff = 0;
                            }
                            if (!hasNewAdd) {
                                // diff is the minute gap between the last point's date plus time
                                // and the snapshot update time. A positive value appends points, 0
                                // means the update falls in the last point's minute, and -1
                                // rewrites the last point in place.
                                diff = DateUtil.compareMinuteTime(lastPointTime, itemData.updateTime, "yyyy-MM-dd HH:mm");
                            }
                            // 已收盘，或美股实时分时处于盘前/盘后开始状态时，只更新最后一个点
                            if (diff >= 0) {
                                if (itemData.secStatus == QuoteTradeStateEnum.QotTradeState_Closed.code) {
                                    diff = -1;
                                } else if ((itemData.secStatus == QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code || itemData.secStatus == QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code) && AppConfig.getUSTimeShareType() == 1) {
                                    diff = -1; // 美股实时剔除盘前更新
                                }
                            }
                            if (diff == 0) {
                                MinutesBean lastMinutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                                // Same-minute update while the session is not full: dark stock
                                // overwrites its last point, other stocks append a new point and
                                // advance highLightIndex.
                                if (!TradingPeriodUtil.isFullMinutePointNum(itemData.market, lastMinutesBean.getTradingDay(), is5DayTimeShare, isScienceBoard, isUSHalfTrading, isDarkStock)) {
                                    //分时点数未满时，暗盘更新最后一个点，否则新增一个点
                                    if (isDarkStock) {
                                        addMinuteBean(itemData, lastMinutesBean, false);
                                    } else {
                                        MinutesBean newPoint = new MinutesBean();
                                        addMinuteBean(itemData, newPoint, true);
                                        mMinutesBeanList.add(newPoint);
                                        highLightIndex++;
                                    }
                                }

                            } else if (diff > 0) {
                                MinutesBean lastMinutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                                // Appends up to diff points, all filled from this one snapshot,
                                // each only while the session's point count is not full.
                                for (int i = 0; i < diff; i++) {
                                    boolean isLastFullMinutePoint = TradingPeriodUtil.isFullMinutePointNum(itemData.market, lastMinutesBean.getTradingDay(), is5DayTimeShare, isScienceBoard, isUSHalfTrading, isDarkStock);
                                    if (!isLastFullMinutePoint) {
                                        MinutesBean newPoint = new MinutesBean();
                                        if (mMinutesBeanList.size() == 0) {//第一次请求

                                            mMinutesBeanList.add(newPoint);//加点
                                            addMinuteBean(itemData, newPoint, true);//更新第一个点数据
                                        } else {
                                            addMinuteBean(itemData, newPoint, true);//添加新点
                                            mMinutesBeanList.add(newPoint);
                                        }
                                        highLightIndex++;
                                    }
                                }
                            } else if (diff == -1) {
                                MinutesBean lastMinutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                                addMinuteBean(itemData, lastMinutesBean, false);
                            }
                        }
                    }
                }

                DataParse dataParse = mData;
                if (dataParse != null && dataParse.getDatas() != null) {
                    //更新成交量最大值
                    int size = mData.getDatas().size();
                    // volmax only ever grows here; it is never lowered when points change.
                    for (int i = 0; i < size; i++) {
                        if (mData.getDatas().get(i) != null && mData.getDatas().get(i).getVolume() > mData.getVolmax())
                            mData.setVolmax(mData.getDatas().get(i).getVolume());
                    }

                }

                //详情窗口显示时刷新详情数据
                if (mEvent != null && mEvent.minuteIsVisible) {
                    if (mEvent.xIndex >= 0)
                        showItemWindowDetails(mEvent.xIndex);
                }
                // The redraw is posted to the UI thread. The runnable skips it if a full reload
                // started in the meantime.
                getActivity().runOnUiThread(updateAllChartRunnable); //主线程更新数据
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        } catch (Error exception) {
            LogTool.error(TAG, exception.toString());
            System.gc();
        }
        // Runs after the try block, so the stock type is filled on the first snapshot even when
        // the update above failed. Once set, it is never replaced.
        if (TextUtils.isEmpty(mStockType)) {
            mStockType = StockTypeEnum.getStockTypeEnumByJYType(itemData.type).type; //动态更新股票类型
        }
    }


    /**
     * Skips the redraw while a full reload is in progress.
     */
    private Runnable updateAllChartRunnable = new Runnable() {
        @Override
        public void run() {
            if (HSChartMinuteLineFragment.isUpdateFullDataNow(HSChartMinuteLineFragment.this)) {
                return;
            }
            HSChartMinuteLineFragment.callUpdateAllChart(HSChartMinuteLineFragment.this);
        }
    };

}
