package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.event.stock.RequestKLineDataEvent;
import com.melledex.zytx.event.stock.StockCacheName;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.module.ui.NewIndexFragment;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyXAxis;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分时线
 */
public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {

    private String lastClosePrice;

    // 是否为5日分时
    private boolean is5DayTimeShare = false;


    private StockInfoItemWindowMinuteEvent mEvent;


    // 現價線
    private ArrayList<MinutesBean> mMinutesBeanList;

    protected SparseArray<String> stringSparseArray;    //X軸日期的Data
    private String[] minutesStringArray = null;     // 分時成交

    private CmbiStockLoaddingView loadding_view;
    protected MyXAxis xAxisPrice;        // 現價线的X軸bar

    protected MyYAxis axisLeftPrice;        // 現價线左边的Y軸bar
    protected MyYAxis axisRightPrice;            // 現價线右边的Y軸bar

    private String zs;      // 参考价
    private int highLightIndex; //传到主页面的十字线的x轴点

    private boolean mIsLandScape = false;

    private boolean isSetMaxAndMinPercent = false;      // 是否设置了当前交易日的最大最小涨跌幅

    private boolean isUSHalfTrading = false;       // 美股是美国时间是否是半天交易

    private String mStockName;  // 股票名称
    public int tradeSection = -1;       // 市场状态

    private int qotSource = 0;

    private List<StockTimeShareItemModel> stockTimeShareItemList;
    private MyCombinedChartX mChartPrice;
    private Handler mHandler;
    private int snapShotSecStatus = -1;

    /**
     * This single instance is posted for every push, so repeated pushes reuse one runnable. It
     * skips the redraw while a full data update is reported.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RequestKLineDataEvent requestKLineDataEvent) {
        if (requestKLineDataEvent.requestData){
            // The labels are computed first, the charts and data are built next, and the labels
            // are applied to xAxisPrice last. This is the same order used on a visibility change.
            stringSparseArray = setXLabels();//设置X轴显示的数据
            initChartPrice();
            initChartVolume();
            setKLineDatas();
            setShowLabels(stringSparseArray);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKminuteInfo(StockCacheName stockCacheName){
        mStockName = stockCacheName.name;
    }

    public void setLastClosePrice(String lastClosePrice) {
        this.lastClosePrice = lastClosePrice;
    }


    public void setQotSource(int source) {
        qotSource = source;
    }

    public void setSecStatus(int snapShotSecStatus){
        this.snapShotSecStatus = snapShotSecStatus;
        // Only a trading status forces tradeSection to 2. Any other status leaves the current
        // section unchanged.
        tradeSection = snapShotSecStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code ? 2 : tradeSection;
    }

    public void setShowLabels(SparseArray<String> stringSparseArray) {
        xAxisPrice.setXLabels(stringSparseArray);
    }

    /**
     * 当Fragment显示或隐藏时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // ViewPager can call this before the views exist. Nothing is built until the chart is
        // created.
        if (null == mChartPrice) {
            return;
        }
        // ViewPager 滑动切换Fragment时
        stringSparseArray = setXLabels();//设置X轴显示的数据
        initChartPrice();
        initChartVolume();
        setKLineDatas();
        setShowLabels(stringSparseArray);
        showChat();
    }

    public void showEmptyLayout() {
        if (mHandler != null && loadding_view != null && loadding_view.getVisibility() != View.GONE) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The loading view is read again when the posted runnable runs, because the
                    // fragment's views may be gone by then.
                    if (HSChartMinuteLineFragment.getLoaddingView(HSChartMinuteLineFragment.this) != null) {
                        HSChartMinuteLineFragment.getLoaddingView(HSChartMinuteLineFragment.this).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void showErrorLayout() {
        // The error layout appears only when no time-share list was ever set. A non-null list,
        // even an empty one, suppresses it.
        if (mHandler == null || stockTimeShareItemList != null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (HSChartMinuteLineFragment.getLoaddingView(HSChartMinuteLineFragment.this) != null) {
                    HSChartMinuteLineFragment.getLoaddingView(HSChartMinuteLineFragment.this).setVisibility(View.GONE);
                }
                if (HSChartMinuteLineFragment.getCommonErrorLayout(HSChartMinuteLineFragment.this) != null) {
                    HSChartMinuteLineFragment.getCommonErrorLayout(HSChartMinuteLineFragment.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 分时线在保持开启状态下，切换1日分时和5日分时后再切换为1日分时，需重置分析图最大，最小值
     */
    public void timeShareTypeChange() {
        isSetMaxAndMinPercent = false;
        if (axisLeftPrice != null) {
            // Both axes get the same time, 5000 ms ahead. Only the left axis is null-checked, so
            // the right axis must exist whenever the left one does.
            axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
            axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
        }
        // Clearing the cached array and rebuilding the labels makes the next data load start from
        // the new share type's layout.
        minutesStringArray = null;
        stringSparseArray = setXLabels();
    }

    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel model) {
        try {
            NewIndexFragment.isUSTime = false;
            tradeSection = model.tradeSection;
            // 5日分时或横屏时不补点
            if (is5DayTimeShare || mIsLandScape) {
                return;
            }
            // 盘前盘后推送的数据中，有一条价格为0的数据，不进行处理
            float temPrice;
            try {
                temPrice = Float.parseFloat(model.getPreAfterPrice());
            } catch (Exception e) {
                temPrice = 0;
            }
            // A price that fails to parse is treated as 0 and discarded together with the real
            // zero-price pushes.
            if (temPrice == 0) {
                return;
            }
            // 只处理分时类型为0或2的情况
            int usTimeShareType = AppConfig.getUSTimeShareType();
            if (usTimeShareType != 0
                    && usTimeShareType != 2) {
                return;
            }
            LogTool.debug(TAG, "\u63a5\u6536\u5230\u76d8\u524d\u76d8\u540e\u4e32\u6d41\u6570\u636e\uff0ctradingTime = " + model.getTime() + ", tradeSection = " + model.tradeSection);
            // 只处理盘前数据
            if (usTimeShareType == 0
                    && model.tradeSection != 1) {
                return;
            }
            // 只处理盘后数据
            if (usTimeShareType == 2
                    && model.tradeSection != 3) {
                return;
            }
            // 现在交易时段与走势图不同步，那么这次数据抛弃，不采集补全交易数据
            if (mMinutesBeanList != null && !mMinutesBeanList.isEmpty()) {
                String lastTime = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTradingDay();
                if (lastTime != null && lastTime.contains(":")) {
                    int lastHour = Integer.parseInt(lastTime
                            .substring(0, lastTime.indexOf(":")));
                    String stringTime = model.getTime();
                    if (stringTime != null && stringTime.contains(":")) {
                        int hour = Integer.parseInt(stringTime
                                .substring(0, stringTime.indexOf(":")));
                        // Only the hours are compared. A last point in a later hour than the push
                        // means the chart holds another session, so the day is reloaded and this
                        // push is dropped.
                        if (lastHour > hour) {
                            // 如果时间不同步，更新分时图数据
                            getOneDayTimeShare(false);
                            return;
                        }
                    }
                }
            }

            // 判断数据时间是否连续，判断界限是否需要补点
            MinutesBean lastMinute;
            if (mMinutesBeanList != null && !mMinutesBeanList.isEmpty()) {
                lastMinute = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
            } else {
                // 盘前盘后数据格式化
                if (mMinutesBeanList == null) {
                    mMinutesBeanList = new ArrayList<>();
                }
                // On an empty list, a first point is seeded at the session start. It holds the
                // push price and the reference price zs in dif, and every filled point copies that
                // dif. If the activity is neither supported type, zs keeps its previous value.
                lastMinute = new MinutesBean();
                // 小于1元取4位小数
                if (FloatParseUtil.parseFloat(model.getPreAfterPrice()) < 1.0f) {
                    lastMinute.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(model.getPreAfterPrice());
                } else {
                    lastMinute.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(model.getPreAfterPrice());
                }
                lastMinute.setLast(FloatParseUtil.parseFloat(lastMinute.currPriceStr));
                if (AppConfig.getUSTimeShareType() == 0) {
                    // 盘前数据，第一个点设置为4:01
                    lastMinute.setTradingDay("4:01");
                } else if (AppConfig.getUSTimeShareType() == 2) {
                    // 盘后数据，按推送时间设置第一个点为13:01或16:01
                    if ("16:00".compareTo(model.getTime()) > 0) {
                        lastMinute.setTradingDay("13:01");
                    } else {
                        lastMinute.setTradingDay("16:01");
                    }
                }
                lastMinute.setPercent(FloatParseUtil.parseFloat(model.getChangeRate()));
                lastMinute.setTime(model.dateYmd);
                HSStockInfoPortraitForWebActivity stockInfoPortraitActivity = null;
                HSKLineLandScapeActivity stockActivityForWebLandScape = null;
                if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {
                    stockInfoPortraitActivity = (HSStockInfoPortraitForWebActivity) mActivity;
                } else if (mActivity != null && mActivity instanceof HSKLineLandScapeActivity) {
                    stockActivityForWebLandScape = (HSKLineLandScapeActivity) mActivity;
                }
                // 当前的参考价格
                if (stockInfoPortraitActivity != null) {
                    if (lastMinute.getTime() != null
                            && lastMinute.getTime().equals(stockInfoPortraitActivity.getTradeDate())) {
                        // 当前分时线时间与头部时间戳相等，那么参考价为昨日收盘价
                        zs = stockInfoPortraitActivity.getLastClosePrice();
                    } else {
                        // 当前分时线时间与头部时间戳不相等，那么参考价为实时现价
                        zs = stockInfoPortraitActivity.getCurrPrice();
                    }
                } else if (stockActivityForWebLandScape != null) {
                    if (lastMinute.getTime() != null
                            && lastMinute.getTime().equals(stockActivityForWebLandScape.getTradeDate())) {
                        // 当前分时线时间与头部时间戳相等，那么参考价为昨日收盘价
                        zs = stockActivityForWebLandScape.getLastClosePrice();
                    } else {
                        // 当前分时线时间与头部时间戳不相等，那么参考价为实时现价
                        zs = stockActivityForWebLandScape.getCurrPrice();
                    }
                }
                lastMinute.dif = FloatParseUtil.parseFloat(zs);
                lastMinute.setVolume(0);
                lastMinute.setTotalVolume(0);
                lastMinute.setCje("--");
                mMinutesBeanList.add(lastMinute);
                stringSparseArray = setXLabels();
                LogTool.debug(TAG, "\u76d8\u524d\u76d8\u540e\u4e32\u6d41\u8865\u70b9\uff0c\u6570\u636e\u5217\u8868\u4e3a\u7a7a\uff0c\u8865\u7b2c\u4e00\u4e2a\u70b9\uff0ctradingTime = " + lastMinute.getTradingDay());
            }

            // Both times are assumed to be "H:mm". A missing colon or a non-numeric part throws
            // and ends in the catch below. In that case points already appended stay in the list.
            String stringTime = lastMinute.getTradingDay();
            String[] stringArray = stringTime.split(":");
            String hourMinute = stringArray[0];
            String minutesMinute = stringArray[1];
            String[] tmpTime = model.getTime().split(":");
            String hour = tmpTime[0];
            String minutes = tmpTime[1];
            int hour2 = Integer.parseInt(hour);
            int minute2 = Integer.parseInt(minutes);
            // 盘前盘后推单加1分钟后再补点
            minute2 += 1;
            // Rolls 9:59 + 1 over to 10:00. Hours are not wrapped past 23.
            if (minute2 >= 60) {
                minute2 = 0;
                hour2 += 1;
            }
            // 美国时间补点
            if (usTimeShareType == 0) {
                // 盘前最大补点到9:30
                if (hour2 > 9) {
                    hour2 = 9;
                }
                if (hour2 == 9 && minute2 > 30) {
                    minute2 = 30;
                }
            } else {
                // 盘后最大补点到17:00（半天交易）或20:00
                if (isUSHalfTrading) {
                    if (hour2 > 17) {
                        hour2 = 17;
                    }
                    if (hour2 == 17 && minute2 > 0) {
                        minute2 = 0;
                    }
                } else {
                    if (hour2 > 20) {
                        hour2 = 20;
                    }
                    if (hour2 == 20 && minute2 > 0) {
                        minute2 = 0;
                    }
                }
            }
            int hourStart = Integer.parseInt(hourMinute);
            int minuteStart = Integer.parseInt(minutesMinute);
            // Counts the minutes to fill between the last point and the capped push time plus one
            // minute. For example, last point 9:05 and push 9:07 give a target of 9:08 and
            // tmpIndex = 60*0 + 8 - 5 = 3, so 9:06, 9:07 and 9:08 are added. Zero means the push
            // falls in the last point's minute, and a negative value means the push is older.
            int tmpIndex = 60 * (hour2 - hourStart) + minute2 - minuteStart;
            if (tmpIndex > 0) {
                for (int i = 0; i < tmpIndex; i++) {
                    minuteStart += 1;
                    if (minuteStart >= 60) {
                        hourStart += 1;
                        minuteStart = 0;
                    }
                    String thisTime;
                    if (minuteStart < 10) {
                        thisTime = hourStart + ":0" + minuteStart;
                    } else {
                        thisTime = hourStart + ":" + minuteStart;
                    }
                    MinutesBean minutesBean = new MinutesBean();
                    // 小于1元取4位小数
                    if (FloatParseUtil.parseFloat(model.getPreAfterPrice()) < 1.0f) {
                        lastMinute.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(model.getPreAfterPrice());
                    } else {
                        lastMinute.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(model.getPreAfterPrice());
                    }
                    minutesBean.setLast(FloatParseUtil.parseFloat(model.getPreAfterPrice()));
                    minutesBean.setTradingDay(thisTime);
                    minutesBean.setPercent(FloatParseUtil.parseFloat(model.getChangeRate()));
                    minutesBean.setTime(model.dateYmd);
                    minutesBean.dif = lastMinute.dif;
                    // Only the final filled minute carries volume: push cumulative volume minus
                    // the previous point's total. For example, 1200 - 1000 gives 200. Earlier
                    // filled minutes get zero volume and repeat the previous total, so totals stay
                    // non-decreasing.
                    if (i == tmpIndex - 1) {
                        long volume = model.getVolume() - mMinutesBeanList.get((mMinutesBeanList.size() - 1)).getTotalVolume();
                        // 秒推的成交量有时小于初始化时查询的成交量，这里做下判断，小于0取0
                        volume = volume < 0 ? 0 : volume;
                        minutesBean.setVolume(volume);
                        minutesBean.setTotalVolume(model.getVolume());
                    } else {
                        minutesBean.setVolume(0);
                        minutesBean.setTotalVolume(mMinutesBeanList.get((mMinutesBeanList.size() - 1)).getTotalVolume());
                    }
                    minutesBean.setCje("--");
                    mMinutesBeanList.add(minutesBean);
                    LogTool.debug(TAG, "\u76d8\u524d\u76d8\u540e\u8865\u70b9\uff0ctradingTime = " + thisTime);
                }
            } else if (tmpIndex == 0) {
                String last;
                // 小于1元取4位小数
                if (FloatParseUtil.parseFloat(model.getPreAfterPrice()) < 1.0f) {
                    last = BigDecimalUtil.str2BigDecimalKeepFour(model.getPreAfterPrice());
                } else {
                    last = BigDecimalUtil.str2BigDecimalKeepThree(model.getPreAfterPrice());
                }
                // An unchanged price and cumulative volume within the same minute cause no redraw.
                if (lastMinute.currPriceStr != null && lastMinute.currPriceStr.equals(last)
                        && lastMinute.getTotalVolume() == model.getVolume()) {
                    LogTool.debug(TAG, "\u6570\u636e\u6ca1\u6709\u53d8\u5316\u4e0d\u8865\u70b9\u4e0d\u5237\u65b0\uff0ctradingTime = " + lastMinute.getTradingDay());
                    return;
                }
                lastMinute.currPriceStr = last;
                lastMinute.setLast(FloatParseUtil.parseFloat(model.getPreAfterPrice()));
                lastMinute.setPercent(FloatParseUtil.parseFloat(model.getChangeRate()));
                lastMinute.setTime(model.dateYmd);
                // The last point is overwritten in place, so its volume is measured against the
                // second-last point's total, not its own. With a single point, the whole
                // cumulative volume is used.
                if (mMinutesBeanList.size() > 1) {
                    long volume = model.getVolume() - mMinutesBeanList.get((mMinutesBeanList.size() - 2)).getTotalVolume();
                    // 秒推的成交量有时小于初始化时查询的成交量，这里做下判断，小于0取0
                    volume = volume < 0 ? 0 : volume;
                    lastMinute.setVolume(volume);
                } else {
                    lastMinute.setVolume(model.getVolume());
                }
                lastMinute.setTotalVolume(model.getVolume());
                lastMinute.setCje("--");
                LogTool.debug(TAG, "\u76d8\u524d\u76d8\u540e\u66f4\u65b0\u4ef7\u683c\uff0ctradingTime = " + lastMinute.getTradingDay());
            } else {
                // 推送时间早于最后一个点，不补点，不刷新
                return;
            }
            // While the crosshair window is open, its details are refreshed at the same index.
            // Otherwise the highlight moves to the newest point.
            if (mEvent != null && mEvent.minuteIsVisible && mEvent.xIndex >= 0) {
                showItemWindowDetails(mEvent.xIndex);
            } else {
                highLightIndex = mMinutesBeanList.size() - 1;
            }
            mActivity.runOnUiThread(updateAllChartRunnable);
        } catch (Exception e) {
            LogTool.error(TAG, "\u76d8\u524d\u76d8\u540e\u5206\u65f6\u56fe\u8865\u70b9\u5f02\u5e38\uff0cmessage = " + e.toString());
        }
    }

}
