package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.util.SparseArray;
import android.view.View;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.TradingPeriodUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {

    protected SparseArray<String> stringSparseArray;
    protected MyYAxis axisLeftPrice;
    protected MyYAxis axisRightPrice;

    private String sKCode;
    private String sStockFlag;
    /**
     * 是否为暗盘股
     */
    private boolean isDarkStock = false;
    /**
     * 是否为美股
     */
    private boolean isUSStock = false;

    private String zs;
    private boolean is5DayTimeShare;
    private boolean mDelay;
    private boolean isPinkStock = false;
    private MyCombinedChartX mChartPrice;
    private boolean isHKStock = false;

    /**
     * 是否横屏
     */
    private boolean mIsLandScape = false;

    private ArrayList<MinutesBean> mMinutesBeanList;
    /**
     * 判断是否半日市
     */
    private boolean isUSHalfTrading = false;

    private boolean isTimeShareTypeChange;

    public int tradeSection = -1;
    private boolean isScienceBoard;

    SimpleDateFormat sdf_la_us = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf_la_sh = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private List<String> ymdDateListFor5Day;
    private List<Integer> dayPointCountList;

    private StockInfoItemWindowMinuteEvent mEvent;

    boolean isNeedAddPointIgnortradeSection = false;

    private long lastHandleKeepAliveTime = 0l;
    private int snapShotSecStatus = -1;

    /**
     * Extends the minute chart from a server heartbeat by appending points up to the server
     * minute. This runs at most once per 5 seconds and only while the hosting portrait or
     * landscape activity is active.
     */
    private void handleKeepAliveData(S2CKeepAliveModel model) {
        //心跳包处理间隔不少于5秒
        long nowTime = System.currentTimeMillis();

        int usTimeShareType;
        try {

            // A pending time-share type change bypasses the 5-second throttle exactly once and
            // clears the flag. The timestamp below is still refreshed, so the next heartbeat is
            // throttled again.
            if (isTimeShareTypeChange) {
                isTimeShareTypeChange = !isTimeShareTypeChange;
            } else if (nowTime - lastHandleKeepAliveTime < 5000) {
                return;
            }
            lastHandleKeepAliveTime = nowTime;

            HSStockInfoPortraitForWebActivity portraitActivity = null;
            HSKLineLandScapeActivity landScapeActivity = null;

            if (getActivity() instanceof HSStockInfoPortraitForWebActivity) {
                portraitActivity = (HSStockInfoPortraitForWebActivity) getActivity();
            } else if (getActivity() instanceof HSKLineLandScapeActivity) {
                landScapeActivity = (HSKLineLandScapeActivity) getActivity();
            }
            if (portraitActivity == null && landScapeActivity == null) {
                return;
            }
            if (portraitActivity != null && !portraitActivity.isCurrActivityActive){
                return;
            }
            if (landScapeActivity!=null && !landScapeActivity.isCurrActivityActive){
                return;
            }

            boolean llAddPoint = false;

            // Pre-market and after-hours filling applies only to the portrait, non-pink,
            // single-day US chart.
            if (!mIsLandScape && !isPinkStock && !is5DayTimeShare && isUSStock) {
                usTimeShareType = AppConfig.getUSTimeShareType();

                // tradeSection is set only while it is still -1, and only when the market state is
                // a pre-market or after-hours begin. Otherwise it stays -1, and the checks below
                // return for time-share types 0 and 2 unless isNeedAddPointIgnortradeSection is
                // set.
                if (tradeSection == -1) {//取初始值
                    if (portraitActivity != null) {
                        int marketState = portraitActivity.getStockStatus();
                        if (QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code == marketState) {
                            tradeSection = 1;
                        } else if (QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code == marketState) {
                            tradeSection = 3;
                        }
                    } else if (landScapeActivity != null) {
                        int marketState = landScapeActivity.getStockStatus();
                        if (QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code == marketState) {
                            tradeSection = 1;
                        } else if (QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code == marketState) {
                            tradeSection = 3;
                        }
                    }
                }

                if (!isNeedAddPointIgnortradeSection) {
                    if (usTimeShareType == 0 && tradeSection != 1)//加载的不是盘前
                        return;
                    if (usTimeShareType == 2 && tradeSection != 3)//加载的不是盘后
                        return;
                }

                if (usTimeShareType == 0 || usTimeShareType == 2) {
                    llAddPoint = true;
                }
            }

            // With no points, a reload is requested first. Only the pre-market or after-hours case
            // (llAddPoint) goes on to seed one synthetic starting point, so the chart has
            // something to extend.
            if (mMinutesBeanList == null || mMinutesBeanList.size() == 0) {
                //重新请求网络
                if (StringUtil.isNotNullOrEmpty(sStockFlag) && StringUtil.isNotNullOrEmpty(sKCode)) {

                    if (axisLeftPrice != null) {
                        // The axis lock start is pushed 5 seconds ahead of now while the reloaded
                        // data is awaited.
                        axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000l;
                        axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000l;
                    }

                    if (is5DayTimeShare) {
                        WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag, sKCode);
                    } else if (!isNeedAddPointIgnortradeSection) {
                        // The one-day reload is skipped when points are being added regardless of
                        // the trade section.
                        getOneDayTimeShare(false);
                    }
                    // Outside pre-market or after-hours, the reload is the only action taken when
                    // there are no points.
                    if (!llAddPoint) {
                        return;
                    }
                } else {
                    return;
                }

                MinutesBean minutesBean = null;
                try {
                    // The type is read again because the list was empty and the setting may differ
                    // from the value checked above.
                    usTimeShareType = AppConfig.getUSTimeShareType();
                    if (usTimeShareType == 0 && !mIsLandScape && !isPinkStock) {
                        //盘前数据补齐
                        minutesBean = new MinutesBean();
                        minutesBean.setTradingDay("4:01");
                        //暂时无涨幅字段
                        minutesBean.setPercent(0f);

                        String[] split = sdf_la_us.format(S2CKeepAliveModel.serverUpdateTime).split(" ");

                        minutesBean.setTime(split[0]);

                        // When the 5-day date list holds exactly one date and it differs from the
                        // server date, the seed point takes that listed date instead.
                        if (ymdDateListFor5Day != null && ymdDateListFor5Day.size() == 1 && ymdDateListFor5Day.get(0) != null && !(ymdDateListFor5Day.get(0).equals(split[0]))) {
                            minutesBean.setTime(ymdDateListFor5Day.get(0));
                        }

                        // Pre-market seed: if the point's date is the activity's trade date, the
                        // last close is used for both the price and zs. Otherwise the current
                        // price is used. The after-hours branch below uses the opposite pairing.
                        if (portraitActivity != null) {
                            if (portraitActivity.getTradeDate() != null && portraitActivity.getTradeDate().equals(minutesBean.getTime())) {
                                // US prices below 1.0 keep four decimals instead of three, e.g. a
                                // price string "0.12345" is rounded to four places.
                                if (isUSStock && FloatParseUtil.parseFloat(portraitActivity.getLastClosePrice()) < 1.0f) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(portraitActivity.getLastClosePrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(portraitActivity.getLastClosePrice());
                                }
                            } else {
                                if (isUSStock && FloatParseUtil.parseFloat(portraitActivity.getCurrPrice()) < 1.0F) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(portraitActivity.getCurrPrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(portraitActivity.getCurrPrice());
                                }
                            }

                            if (minutesBean.getTime() != null && minutesBean.getTime().equals(portraitActivity.getTradeDate())) {
                                zs = portraitActivity.getLastClosePrice();
                            } else {
                                zs = portraitActivity.getCurrPrice();
                            }

                            if (mChartPrice != null) {
                                mChartPrice.getRendererLeftYAxis().zs = zs;
                                mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                            }
                        } else if (landScapeActivity != null) {
                            if (landScapeActivity.getTradeDate() != null && landScapeActivity.getTradeDate().equals(minutesBean.getTime())) {
                                if (isUSStock && FloatParseUtil.parseFloat(landScapeActivity.getLastClosePrice()) < 1.0f) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(landScapeActivity.getLastClosePrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(landScapeActivity.getLastClosePrice());
                                }
                            } else {
                                if (isUSStock && FloatParseUtil.parseFloat(landScapeActivity.getCurrPrice()) < 1.0F) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(landScapeActivity.getCurrPrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(landScapeActivity.getCurrPrice());
                                }
                            }

                            if (minutesBean.getTime() != null && minutesBean.getTime().equals(landScapeActivity.getTradeDate())) {
                                zs = landScapeActivity.getLastClosePrice();
                            } else {
                                zs = landScapeActivity.getCurrPrice();
                            }

                            if (mChartPrice != null) {
                                mChartPrice.getRendererLeftYAxis().zs = zs;
                                mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                            }
                        }

                        // last is parsed from the rounded price string, so it carries the three-
                        // or four-decimal precision.
                        minutesBean.setLast(FloatParseUtil.parseFloat(minutesBean.currPriceStr));
                        minutesBean.setVolume(0);
                        minutesBean.setTotalVolume(0);

                        //成交额暂无
                        minutesBean.setCje("--");
                        //均价也没算出来
                        minutesBean.setAverage(0);
                        // dif is set to the parsed zs, the same value handed to both Y-axis
                        // renderers above.
                        minutesBean.dif = FloatParseUtil.parseFloat(zs);

                        if (mMinutesBeanList == null) {
                            mMinutesBeanList = new ArrayList();
                        }

                        mMinutesBeanList.add(minutesBean);
                        // X labels are rebuilt after every append so they match the new list size.
                        stringSparseArray = setXLabels();

                        LogTool.debug(TAG, "心跳包补盘前第一个点，tradingTime = " + minutesBean.getTradingDay());


                    } else if (usTimeShareType == 2 && !mIsLandScape && !isPinkStock) {
                        //盘后数据补齐
                        minutesBean = new MinutesBean();
                        minutesBean.setPercent(0f);
                        String[] split = sdf_la_us.format(S2CKeepAliveModel.serverUpdateTime).split(" ");
                        minutesBean.setTime(split[0]);

                        if (ymdDateListFor5Day != null && ymdDateListFor5Day.size() == 1 && ymdDateListFor5Day.get(0) != null && !(ymdDateListFor5Day.get(0).equals(split[0]))) {
                            minutesBean.setTime(ymdDateListFor5Day.get(0));
                        }

                        // split[1] is the HH:mm:ss part. A server hour starting with "13" gives
                        // the seed point 13:01, any other hour gives 16:01.
                        if (split[1].startsWith("13")) {//盘后结束时间
                            minutesBean.setTradingDay("13:01");
                        } else {
                            minutesBean.setTradingDay("16:01");
                        }

                        if (portraitActivity != null) {
                            if (portraitActivity.getTradeDate() != null && portraitActivity.getTradeDate().equals(minutesBean.getTime())) {
                                if (isUSStock && FloatParseUtil.parseFloat(portraitActivity.getCurrPrice()) < 1.0f) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(portraitActivity.getCurrPrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(portraitActivity.getCurrPrice());
                                }
                            } else {
                                if (isUSStock && FloatParseUtil.parseFloat(portraitActivity.getLastClosePrice()) < 1.0F) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(portraitActivity.getLastClosePrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(portraitActivity.getLastClosePrice());
                                }
                            }

                            if (minutesBean.getTime() != null && minutesBean.getTime().equals(portraitActivity.getTradeDate())) {
                                zs = portraitActivity.getCurrPrice();
                            } else {
                                zs = portraitActivity.getLastClosePrice();
                            }

                            if (mChartPrice != null) {
                                mChartPrice.getRendererLeftYAxis().zs = zs;
                                mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                            }
                        } else if (landScapeActivity != null) {
                            if (landScapeActivity.getTradeDate() != null && landScapeActivity.getTradeDate().equals(minutesBean.getTime())) {
                                if (isUSStock && FloatParseUtil.parseFloat(landScapeActivity.getCurrPrice()) < 1.0f) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(landScapeActivity.getCurrPrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(landScapeActivity.getCurrPrice());
                                }
                            } else {
                                if (isUSStock && FloatParseUtil.parseFloat(landScapeActivity.getLastClosePrice()) < 1.0F) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(landScapeActivity.getLastClosePrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(landScapeActivity.getLastClosePrice());
                                }
                            }

                            if (minutesBean.getTime() != null && minutesBean.getTime().equals(landScapeActivity.getTradeDate())) {
                                zs = landScapeActivity.getCurrPrice();
                            } else {
                                zs = landScapeActivity.getLastClosePrice();
                            }

                            if (mChartPrice != null) {
                                mChartPrice.getRendererLeftYAxis().zs = zs;
                                mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                            }
                        }

                        minutesBean.setLast(FloatParseUtil.parseFloat(minutesBean.currPriceStr));
                        minutesBean.setVolume(0);
                        minutesBean.setTotalVolume(0);

                        //成交额暂无
                        minutesBean.setCje("--");
                        //均价也没算出来
                        minutesBean.setAverage(0);
                        minutesBean.dif = FloatParseUtil.parseFloat(zs);

                        if (mMinutesBeanList == null) {
                            mMinutesBeanList = new ArrayList();
                        }

                        mMinutesBeanList.add(minutesBean);
                        stringSparseArray = setXLabels();
                        LogTool.debug(TAG, "心跳包补盘后第一个点，tradingTime = " + minutesBean.getTradingDay());
                    } else {
                        return;
                    }

                } catch (Exception error) {
                    LogTool.error(TAG, "心跳包补盘前盘后第一个点异常，exception = " + error.toString());
                    return;
                }
            }

            // Points are filled only during the session the chart shows: pre-market for type 0,
            // after-hours for type 2, regular trading otherwise. isNeedAddPointIgnortradeSection
            // forces filling for types 0 and 2 even outside their session.
            boolean llLastMinutePoint = false;//是否处于可补点的交易时段
            if (llAddPoint) {
                if (AppConfig.getUSTimeShareType() == 0) {
                    if ((portraitActivity != null && portraitActivity.stockIsPreTrading()) || (landScapeActivity != null && landScapeActivity.stockIsPreTrading())) {
                        //盘前
                        llLastMinutePoint = true;
                    } else if (!llLastMinutePoint) {
                        if (isNeedAddPointIgnortradeSection) {
                            llLastMinutePoint = true;
                        }
                    }
                } else if (AppConfig.getUSTimeShareType() == 2) {
                    //盘后
                    if ((portraitActivity != null && portraitActivity.stockIsAftTrading()) || (landScapeActivity != null && landScapeActivity.stockIsAftTrading())) {
                        llLastMinutePoint = true;
                    } else if (!llLastMinutePoint) {
                        if (isNeedAddPointIgnortradeSection) {
                            llLastMinutePoint = true;
                        }
                    }
                }
            } else {
                if ((portraitActivity != null && portraitActivity.stockIsTrading()) || (landScapeActivity != null && landScapeActivity.stockIsTrading())) {
                    //盘中
                    llLastMinutePoint = true;
                }
            }


            //非盘中、盘前盘后不补点
            if (!llLastMinutePoint) {
                return;
            }

            if (mMinutesBeanList != null && !mMinutesBeanList.isEmpty()) {
                //获取最后一个点时间
                MinutesBean lastBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                // Once the last point reaches the full count for this market and mode, no more
                // points are added.
                boolean isFullPoint = TradingPeriodUtil.isFullMinutePointNum(sStockFlag, lastBean.getTradingDay(), is5DayTimeShare, isScienceBoard, isUSHalfTrading, isDarkStock);
                // Dark-stock points are complete but the snapshot still reports grey status, so a
                // fresh snapshot is requested. Nothing more is added afterwards because the full
                // check returns.
                if (isDarkStock && isFullPoint && mActivity != null && snapShotSecStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code) {
                    //暗盘点已补满且快照为灰市状态时，重新请求快照
                    if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        ((HSStockInfoPortraitForWebActivity) mActivity).requestQuoteSnap();
                    } else if (mActivity instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) mActivity).requestNetWorkData();
                    }
                }
                if (isFullPoint) {
                    return;
                }

                // A server time of 0 means no heartbeat time has been received, so nothing is
                // filled.
                if (S2CKeepAliveModel.serverUpdateTime != 0) {

                    // HK stocks without user authority or without the HK agreement switch are not
                    // filled. Dark stocks are exempt from this check.
                    if (isHKStock && (!UserConfig.getUserHKAuthority() || !SwitchConstants.isFindAgreementForHKStock()) && !isDarkStock) {
                        return;
                    }

                    SimpleDateFormat sdf;
                    if (isUSStock) {
                        sdf = sdf_la_us;
                        // mDelay is reassigned only for the plain US flag. For any other US flag
                        // it keeps its previous value.
                        if (StockEnum.US.type.equals(sStockFlag)) {
                            if (SwitchConstants.isFindAgreementForUSStock()) {
                                mDelay = false;
                            } else {
                                mDelay = true;
                            }
                        }
                    } else {
                        sdf = sdf_la_sh;
                    }
                    // Delayed quotes use the server time minus 15 * 60 * 1000 = 900000 ms. Points
                    // are then only filled up to that earlier minute.
                    String dataTime = sdf.format(mDelay ? S2CKeepAliveModel.serverUpdateTime - 15 * 60 * 1000 : S2CKeepAliveModel.serverUpdateTime);

                    LogTool.debug("HSChartMinuteLineFragment", "服务器时间是 = " + dataTime);

                    if (!isNeedAddPointIgnortradeSection) {
                        // Midday break minutes are skipped unless the trade section is being
                        // ignored.
                        if (isSiestaTime(dataTime, sStockFlag)) return;
                    }
                    //将最后一个点的时间转换成 yyyy-MM-dd HH:mm:ss
                    String lastMinuteTime = DateUtil.formatTime(mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTradingDay(), "HH:mm", "HH:mm:ss");
                    String last5MinuteTime = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTime();
                    if (last5MinuteTime == null) {
                        // A point without a date falls back to the first 10 characters of the
                        // server time, its yyyy-MM-dd part.
                        last5MinuteTime = dataTime.substring(0, 10);
                    }
                    if (is5DayTimeShare) {
                        String todayDataTime = dataTime.substring(0, 10);
                        // The 5-day view only extends when its last point is on the server's
                        // current date, so earlier days are never padded.
                        if (!todayDataTime.equals(last5MinuteTime)) {
                            return;
                        }
                    }
                    // lastMinuteTime becomes "yyyy-MM-dd HH:mm:ss", e.g. a last point "09:35"
                    // becomes "<date> 09:35:00".
                    lastMinuteTime = last5MinuteTime + " " + lastMinuteTime;

                    //需要补点的数量
                    int needAddPointCount = 0;
                    try {
                        // If the comparison throws, the count stays 0 and is handled like a
                        // same-minute result.
                        needAddPointCount = DateUtil.compareMinuteTime(lastMinuteTime, dataTime, "yyyy-MM-dd HH:mm");
                    } catch (Exception error) {
                        LogTool.error("HSChartMinuteLineFragment", "心跳包转化数据错误, error = " + error.toString());
                    }
                    boolean needUpdateChart = true;
                    // A count of 0 means the server is still in the last point's minute.
                    // supplementPoint is called once for it, except for dark stocks, which neither
                    // add a point nor redraw.
                    if (needAddPointCount == 0) {
                        if (!isDarkStock) {
                            supplementPoint(lastMinuteTime);
                        } else {
                            //暗盘股不补充时间点
                            needUpdateChart = false;
                        }
                    } else if (needAddPointCount > 0) {
                        int marketNum = TradingPeriodUtil.returnMarketNum(sStockFlag, is5DayTimeShare, isScienceBoard, isDarkStock);
                        // In the 5-day view the limit is the sum of the per-day point counts
                        // rather than the market's single-day count.
                        if (is5DayTimeShare && !(dayPointCountList == null || dayPointCountList.size() <= 0)) {
                            marketNum = 0;
                            for (int i = 0; i < dayPointCountList.size(); i++) {
                                marketNum += dayPointCountList.get(i);
                            }
                        }
                        // The count is capped so the list never exceeds marketNum. For example,
                        // marketNum 240 with 236 points and 10 needed gives 4 added.
                        if (needAddPointCount + mMinutesBeanList.size() > marketNum) {
                            //补齐后超过一天的数据点
                            if (snapShotSecStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code) {
                                //快照返回已开盘，socket还不推送 不补点
                                return;
                            }
                            needAddPointCount = marketNum - mMinutesBeanList.size();
                        }

                        for (int i = 0; i < needAddPointCount; i++) {
                            supplementPoint(lastMinuteTime);
                        }
                    } else {
                        // A negative count means the server time is before the last point, so
                        // nothing is added or redrawn.
                        needUpdateChart = false;
                    }

                    if (needUpdateChart) {
                        updateAllChart();
                        //更新弹窗
                        if (mEvent != null && mEvent.minuteIsVisible) {
                            if (mEvent.xIndex >= 0) {
                                showItemWindowDetails(mEvent.xIndex);
                            }
                        }
                    }

                }
            }
        } catch (Exception error) {
            // Any failure during heartbeat handling is only logged. The chart keeps its current
            // points.
            LogTool.error("HSChartMinuteLineFragment", "心跳包转化数据错误, error2 = " + error.toString());
        }

    }
}
