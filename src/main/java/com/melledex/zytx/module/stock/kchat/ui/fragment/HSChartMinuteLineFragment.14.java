package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.event.stock.StockTimeShareModelEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyLeftMarkerView;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.kchat.ui.fragment.helper.StockMinuteTradingItemizedHelper;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener,
        WebSocketStockInfoDataCallback {

    protected DataParse mData;
    private boolean isDarkStock = false;//是否是暗盘股
    private boolean isDarkMarket;
    private boolean isScienceBoard;
    private boolean isUSStock = false;
    private boolean isPinkStock = false;//是否是粉单股
    private String sStockFlag; //板块flag，如HK
    private String sKCode; //股票code
    private String lastClosePrice;//昨收
    private String zs;//昨收
    private boolean mIsLandScape = false;//是否是横屏


    private List<StockTimeShareItemModel> stockTimeShareItemList;
    private ArrayList<MinutesBean> mMinutesBeanList;
    private StockMinuteTradingItemizedHelper mStockMinuteTradingItemizedHelper;//逐笔成交
    private TextView mTvTradingItemized;
    private CmbiStockLoaddingView loadding_view;

    private boolean isGetWSTimerData = false;

    //是否是五日分时图
    private boolean is5DayTimeShare = false;
    //日期
    private List<String> dateListFor5Day;
    private List<String> ymdDateListFor5Day;
    //用于记录需要高亮横线显示的点的index
    private int highLightIndex;
    //记录暗盘股的直线点个数
    private int mDarkMarketPointNum = 135;
    //记录暗盘股开盘时间
    private String mDarkMarketStartTime = "16:15";
    //记录暗盘股休盘时间
    private String mDarkMarketEndTime = "18:30";

    //昨收盘价
    private float yesterdayClosePrice = -1;
    private boolean isBStock = false;
    private boolean isHSETF = false;
    private String[] minutesStringArray = null;
    private List<Integer> dayPointCountList;//五日分时图每天点数集合

    private RelativeLayout rl_bottom_text;

    protected SparseArray<String> stringSparseArray;

    //左侧Y轴专用Marker
    private MyLeftMarkerView leftMarkerView = null;

    boolean isNeedAddPointIgnortradeSection = false;

    //当更新全量数据的时候
    private boolean isUpdateFullDataNow = false;

    // 是否收到服务器数据
    private boolean isReceiveServerData = false;
    private boolean isHistoryTimeshareEmpty = false;
    private int qotSource = 0;
    private boolean booHasPermissionShowTradingItemizedRecyclerView = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTimeShareData(final StockTimeShareModelEvent event) {
        try {
            //边界值处理
            final FragmentActivity activity = getActivity();
            // No UI work once the fragment is detached.
            if (activity == null || !isAdded()) {
                return;
            }

            if (activity instanceof HSStockInfoPortraitForWebActivity) {
                isBStock = ((HSStockInfoPortraitForWebActivity) activity).isBStock();
                isHSETF = ((HSStockInfoPortraitForWebActivity) activity).isHSETF();
                // The B-share and ETF flags are refreshed even when the inactive activity drops
                // the event.
                if (!((HSStockInfoPortraitForWebActivity) activity).isCurrActivityActive) {
                    return;
                }
            } else if (activity instanceof HSKLineLandScapeActivity) {
                isBStock = ((HSKLineLandScapeActivity) activity).isBStock();
                isHSETF = ((HSKLineLandScapeActivity) activity).isHSETF();
                if (!((HSKLineLandScapeActivity) activity).isCurrActivityActive) {
                    return;
                }
            }
            //分时类型不匹配时不处理
            if (is5DayTimeShare != event.is5DayTimeShare
                    && (qotSource != 1 || !is5DayTimeShare)) {
                return;
            }
            // 只处理当前股票的数据
            if (!sKCode.equals(event.code) || !sStockFlag.equals(event.market)) {
                return;
            }

            isReceiveServerData = true;
            // 记录正在更新全量数据
            this.isUpdateFullDataNow = true;

            this.isHistoryTimeshareEmpty = event.stockTimeShareItemList == null
                    || event.stockTimeShareItemList.isEmpty();
            hideEmptyLayout();
            hideErrorLayout();

            isScienceBoard = event.ksh;

            if (isScienceBoard) {
                minutesStringArray = null;
            }

            boolean isAutoShowAll = true;
            //查询出来走势数据不为空，则显示
            if (!isHistoryTimeshareEmpty) {
                //走势分时数据不为空
                //处理分时点高亮显示
                highLightIndex = event.stockTimeShareItemList.size() - 1;
                hideEmptyLayout();
                isAutoShowAll = true;
            } else {
                showEmptyLayout();

                if (event.dateList != null) {
                    ymdDateListFor5Day = event.dateList;
                    dateListFor5Day = new ArrayList<>();
                    for (int i = 0; i < event.dateList.size(); i++) {
                        String sDate = event.dateList.get(i);
                        if (!TextUtils.isEmpty(sDate)) {
                            // Drops the leading "yyyy-", e.g. "yyyy-MM-dd" becomes "MM/dd".
                            // Strings shorter than five characters throw and end in the catch
                            // below.
                            sDate = sDate.substring(5, sDate.length());
                            sDate = sDate.replace("-", "/");
                            dateListFor5Day.add(sDate);
                        }
                    }
                    // Dates are already built here, so the later rebuild for isAutoShowAll is
                    // skipped.
                    isAutoShowAll = false;
                }

                // Set only around this synthetic keep-alive call, so empty history still gets
                // placeholder points. It is cleared right after so live keep-alives are
                // unaffected.
                isNeedAddPointIgnortradeSection = true;
                handleKeepAliveData(new S2CKeepAliveModel());

                isNeedAddPointIgnortradeSection = false;
            }
            isGetWSTimerData = true;
            // Each full update starts a new DataParse that shares mMinutesBeanList.
            mData = new DataParse();

            mData.setTimeMinuteDatas(mMinutesBeanList);

            stockTimeShareItemList = event.stockTimeShareItemList;

            dayPointCountList = event.dayPointCountList;

            //昨收盘 start
            int k = AppConfig.getUSTimeShareType();
            boolean isUSGrey = false;
            // The grey price rule applies only to non-pink US stocks in portrait with type 0 or 2.
            // The five-day view always takes the close from the data.
            if (isUSStock && (k == 0 || k == 2) && !mIsLandScape && !isPinkStock) {
                isUSGrey = true;
            }
            if (this.is5DayTimeShare || !isUSGrey) {
                if (stockTimeShareItemList != null && stockTimeShareItemList.size() > 0) {
                    // lastClosePrice is taken once, from the first positive value. Later events
                    // never overwrite it, so it stays usable as the fallback below.
                    if (lastClosePrice == null && stockTimeShareItemList.get(0).lastClosePrice > 0.0f) {//先判断不为空再赋值
                        lastClosePrice = stockTimeShareItemList.get(0).lastClosePrice + "";
                    }

                    zs = stockTimeShareItemList.get(0).lastClosePrice + "";

                    if (StringUtil.isNotNullOrEmpty(zs)) {
                        // A zero close becomes "0.0" after float + "". Any such zero form falls
                        // back to lastClosePrice.
                        if ("0".equalsIgnoreCase(zs)
                                || "0.0".equalsIgnoreCase(zs)
                                || "0.00".equalsIgnoreCase(zs)
                                || "0.000".equalsIgnoreCase(zs)) {
                            zs = lastClosePrice;
                        }
                    } else {
                        zs = lastClosePrice;
                    }

                }
            } else {
                if (mActivity != null) {
                    if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        String tradeDate = null;
                        try {
                            // tradeDate stays null when the list is null or empty; the exception
                            // is swallowed.
                            tradeDate = stockTimeShareItemList.get(0).time;
                        } catch (Exception e) {
                        }

                        HSStockInfoPortraitForWebActivity mActivity = (HSStockInfoPortraitForWebActivity) this.mActivity;

                        // If the activity's trade date matches the first point, type 0 uses last
                        // close and type 2 uses current price. Otherwise the choice is reversed.
                        if (mActivity.getTradeDate() != null
                                && mActivity.getTradeDate().equals(tradeDate)) {
                            if (k == 0) {
                                //昨收盘
                                zs = mActivity.getLastClosePrice();
                            } else if (k == 2) {
                                //现价
                                zs = mActivity.getCurrPrice();
                            }
                        } else {
                            // With no trade date but a known zs, the previous zs is kept.
                            if (tradeDate == null && zs != null) {
                            } else {
                                if (k == 0) {
                                    //现价
                                    zs = mActivity.getCurrPrice();
                                } else if (k == 2) {
                                    zs = mActivity.getLastClosePrice();
                                }
                            }
                        }
                        try {
                            // A zero first price is replaced by zs so the line starts at the
                            // baseline. If parsing fails, the point stays at zero.
                            if (stockTimeShareItemList.get(0).price == 0.0) {
                                stockTimeShareItemList.get(0).price =
                                        Float.parseFloat(zs);
                            }
                        } catch (Exception e) {
                        }
                    } else if (mActivity instanceof HSKLineLandScapeActivity) {
                        String tradeDate = null;

                        try {
                            tradeDate = stockTimeShareItemList.get(0).time;
                        } catch (Exception e) {
                        }



                        HSKLineLandScapeActivity mActivity = (HSKLineLandScapeActivity) this.mActivity;
                        if (mActivity.getTradeDate() != null
                                && mActivity.getTradeDate().equals(tradeDate)) {
                            if (k == 0) {
                                //昨收盘
                                zs = mActivity.getLastClosePrice();
                            } else if (k == 2) {
                                zs = mActivity.getCurrPrice();
                            }
                        } else {
                            if (tradeDate == null && zs != null) {
                            } else {
                                if (k == 0) {
                                    //现价
                                    zs = mActivity.getCurrPrice();
                                } else if (k == 2) {
                                    zs = mActivity.getLastClosePrice();
                                }
                            }
                        }
                        try {
                            if (stockTimeShareItemList.get(0).price == 0.0) {
                                // Unlike the portrait branch, this one fills a zero first price
                                // from the current price, not from zs.
                                stockTimeShareItemList.get(0).price =
                                        Float.parseFloat(mActivity.getCurrPrice());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            //昨收盘 end
            if (event.grey) {
                //改变状态
                if (!isDarkMarket) {
                    // Cleared whenever the session layout changes (science board, entering or
                    // leaving dark market), so a cached array from the old layout is not reused.
                    minutesStringArray = null;
                }

                isDarkMarket = true;
                isDarkStock = true;

                if (event.tradeSectionList != null && event.tradeSectionList.size() > 0) {
                    mDarkMarketStartTime = DateUtil.formatTime(event.tradeSectionList.get(0).getStart() + "",
                            "HHmm", "HH:mm");
                    mDarkMarketEndTime = DateUtil.formatTime(event.tradeSectionList.get(0).getEnd() + "",
                            "HHmm", "HH:mm");
                    // Point count is the minute span, e.g. 16:15 to 18:30 gives 135, matching the
                    // defaults.
                    mDarkMarketPointNum = DateUtil.compareMinuteTime(mDarkMarketStartTime, mDarkMarketEndTime, "HH:mm");
                } else {
                    mDarkMarketStartTime = "16:15";
                    mDarkMarketEndTime = "18:30";
                    mDarkMarketPointNum = 135;
                }

            } else {
                if (isDarkMarket) {
                    //之前是暗盘股，现在是正常的股
                    minutesStringArray = null;
                }
                isDarkMarket = false;
                isDarkStock = false;
            }

            //显示底部分时量界面
            rl_bottom_text.setVisibility(View.VISIBLE);

            // A dark-market stock in five-day mode draws no time line; only the loading view is
            // hidden.
            if (isDarkMarket && this.is5DayTimeShare) {
                if (loadding_view != null) {
                    loadding_view.setVisibility(View.GONE);
                }
            } else {
                //更新分时
                setTimeLineData(zs, stockTimeShareItemList, event.dateList);
            }

            if (isAutoShowAll) {
                //非keepalive时刷新日期
                if (event.dateList != null) {
                    ymdDateListFor5Day = event.dateList;
                    dateListFor5Day = new ArrayList<String>();
                    for (int i = 0; i < event.dateList.size(); i++) {
                        String sDate = event.dateList.get(i);
                        if (!TextUtils.isEmpty(sDate)) {
                            sDate = sDate.substring(5, sDate.length());
                            sDate = sDate.replace("-", "/");
                            dateListFor5Day.add(sDate);
                        }
                    }
                }
            }

            //计算点数据
            setKLineDatas();

            //更新x轴标签
            stringSparseArray = setXLabels();
            setShowLabels(stringSparseArray);

            //更新默认K线
            showChat();


            //刷新kLineChat
            updateAllChart();
            isUpdateFullDataNow = false;

            // A snapshot for the same stock is requested after each full redraw.
            WebSocketDataHandler.getInstance().getSnapshotMsg(sStockFlag, sKCode);

        } catch (Exception e) {
            isUpdateFullDataNow = false;
        } finally {
            // This finally block runs even when the try returned early: a detached fragment, an
            // inactive activity, a type mismatch or another stock's code. So the trade-by-trade
            // list can be set up and requested for events that drew nothing.
            if (!is5DayTimeShare && !event.is5DayTimeShare) {
                if (booHasPermissionShowTradingItemizedRecyclerView() && AppConfig.getSwitch("minute_trading_itemized",
                        true)) {
                    // The first time, the trade-by-trade view is created and shown. After that,
                    // only a changed close price is pushed.
                    if (mTvTradingItemized != null && mTvTradingItemized.getVisibility() != View.VISIBLE) {
                        initStockMinuteTradingItemizedHelper();
                        showRecyclerViewTradingItemized();
                        resetRecyclerViewTradingItemizedHeight(false);
                    } else {
                        if (mStockMinuteTradingItemizedHelper != null) {
                            if (mStockMinuteTradingItemizedHelper != null && zs != null) {
                                float s = MathConvertUtils.string2Float(zs);
                                // yesterdayClosePrice starts at -1, so the first positive close
                                // always reaches the helper. Repeats of the same value are
                                // skipped.
                                if (s > 0 && s != yesterdayClosePrice) {
                                    yesterdayClosePrice = s;
                                    mStockMinuteTradingItemizedHelper.setLastClosePrice(s);
                                }
                            }
                        }
                    }

                    // Tick data is requested on every event that passes the permission and switch
                    // checks.
                    getTickDataByWebSocket();
                }
                //美股设置左侧Marker的昨收
                if (isUSStock) {
                    // leftMarkerView must exist for US stocks when zs is known.
                    if (zs != null) {
                        leftMarkerView.setFormatFourPoint(zs);
                    }
                }
            }
        }
    }
}
