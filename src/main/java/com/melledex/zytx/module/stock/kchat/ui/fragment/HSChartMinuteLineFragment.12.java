package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.stock.ChartMemoryChangeEvent;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.event.stock.UpdateStockInfoEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.module.ui.NewIndexFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.kchat.ui.fragment.helper.StockMinuteTradingItemizedHelper;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.module.stock.model.TradingItemizedModel;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分时
 */
public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {

    protected MyYAxis axisLeftPrice;

    private MyCombinedChartX mChartPrice;

    protected MyYAxis axisRightPrice;

    private int priceUpColor;
    private int priceDownColor;
    private int increasingColor;
    private int decreasingColor;
    private int increasingColorRed;

    private int increasingPriceImageResId;
    private int decreasingPriceImageResId;

    private boolean isTimeShareTypeChange;
    private boolean is5DayTimeShare;
    private boolean mBooIsNotifyKLineUpdateData;

    private ArrayList<MinutesBean> mMinutesBeanListPre;
    private ArrayList<MinutesBean> mMinutesBeanListAft;
    private ArrayList<MinutesBean> mMinutesBeanListMid;
    private ArrayList<MinutesBean> mMinutesBeanList;

    private String zs;//昨收

    protected SparseArray<String> stringSparseArray;

    private boolean isDarkStock = false;
    private boolean isUSStock = false;
    private boolean isPinkStock = false;
    private boolean mIsLandScape = false;//是否为横屏的分时指标

    private String sKCode;
    private String sStockFlag;
    private boolean isUSHalfTrading = false;
    /**
     * -1 means no trading section has been set.
     */
    public int tradeSection = -1;
    private boolean isGettingTickData = false;//是否正在请求分笔数据
    private boolean isRefreshChart = true; //是否需要刷新图表(可见)

    private TextView mTvMacd, mTvKdj, mTvRsi, mTvVolumeRatio, mTvVol, mTvTradingItemized;
    private View mViewMacd, mViewKdj, mViewRsi, mViewVolRatio, mViewVol;


    /**
     * 美东时间
     */
    SimpleDateFormat sdf_la_us = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * 北京时间
     */
    SimpleDateFormat sdf_la_sh = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private String showType;
    private String unitGu;

    /**
     * The list is final and cleared in place, and the same instance is passed to the itemized
     * helper.
     */
    private final List<TradingItemizedModel> mAllItemizedModelList = new ArrayList<>();
    private StockMinuteTradingItemizedHelper mStockMinuteTradingItemizedHelper;
    private long mLastClickTvTradingItemizedTimeMillis;

    private boolean isBStock = false;
    private boolean isHSETF = false;

    private boolean isUSTimeShareAutoChange = false;//美股自动切换到盘中分时

    private boolean booHasPermissionShowTradingItemizedRecyclerView = false;

    /**
     * Loads the one-day chart. For US stocks it picks a session: type 0 is pre-market, type 2 is
     * after-hours, and anything else is the regular session. Every other market always requests
     * the regular session over the WebSocket.
     */
    public void getOneDayTimeShare(boolean isTimeShareTypeChange) {
        this.isTimeShareTypeChange = isTimeShareTypeChange;

        if (isTimeShareTypeChange) {
            timeShareTypeChange();
        }

        if (isUSStock) {
            int timeShareType = AppConfig.getUSTimeShareType();

            // This override is local only. Landscape and pink stocks always show the regular
            // session, but the stored preference is left unchanged.
            if (mIsLandScape || isPinkStock) {
                timeShareType = 1;//横屏 强制显示盘中
            }

            if (!is5DayTimeShare) {
                if (mTvTradingItemized != null
                        && mTvTradingItemized.isSelected()
                        && (mTvTradingItemized.getVisibility() == View.GONE || isTimeShareTypeChange)
                        && booHasPermissionShowTradingItemizedRecyclerView()) {
                    //清空逐笔成交列表
                    if (mAllItemizedModelList != null && mAllItemizedModelList.size() > 0) {
                        mAllItemizedModelList.clear();
                        if (null == mStockMinuteTradingItemizedHelper) {
                            initStockMinuteTradingItemizedHelper();
                        }
                        mStockMinuteTradingItemizedHelper.updateTradingItemizedData(mAllItemizedModelList, false);
                    }
                }
            }

            // Runs once per fragment instance during US trading hours. The choice of regular
            // session is persisted and the activity is told, so its session selector matches the
            // chart.
            if (!mIsLandScape && !isPinkStock && !isTimeShareTypeChange &&
                    NewIndexFragment.isUSTime && !isUSTimeShareAutoChange &&
                    timeShareType != 1) {  //首次自动切到美股盘中
                isUSTimeShareAutoChange = true;
                AppConfig.setUSTimeShareType(1);
                timeShareTypeChange();
                timeShareType = 1;
                if (mActivity != null) {
                    ((HSStockInfoPortraitForWebActivity) mActivity).setUSStockTimeShareType();
                }
            }

            if (timeShareType == 0) {//盘前


                // The old series is cleared and redrawn before the new list is assigned, so points
                // from the previous session are not left on the chart.
                if (isTimeShareTypeChange) {
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        setMinuteItemDetail(-1);
                        clearChartData();
                        updateAllChart();
                    }


                    if (mMinutesBeanListPre != null && mMinutesBeanListPre.size() > 0) {
                        mMinutesBeanList = mMinutesBeanListPre;
                        if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {
                            String lastPreTrendTime = null;
                            // Any failure reading the first bar leaves the time null. That never
                            // equals the trade date, so the else branch is taken.
                            try {
                                lastPreTrendTime = mMinutesBeanList.get(0).getTime();
                            } catch (Exception e) {
                            }
                            // Pre-market baseline: the last close if the first bar is on the
                            // current trade date, otherwise the current price.
                            if (((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate() != null &&
                                    ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().equals(lastPreTrendTime)) {
                                zs = ((HSStockInfoPortraitForWebActivity) mActivity).getLastClosePrice();
                            } else {
                                zs = ((HSStockInfoPortraitForWebActivity) mActivity).getCurrPrice();
                            }

                        } else if (mActivity != null && mActivity instanceof HSKLineLandScapeActivity) {
                            String lastPreTrendTime = null;
                            try {
                                lastPreTrendTime = mMinutesBeanList.get(0).getTime();
                            } catch (Exception e) {
                            }
                            if (((HSKLineLandScapeActivity) mActivity).getTradeDate() != null &&
                                    ((HSKLineLandScapeActivity) mActivity).getTradeDate().equals(lastPreTrendTime)) {
                                zs = ((HSKLineLandScapeActivity) mActivity).getLastClosePrice();
                            } else {
                                zs = ((HSKLineLandScapeActivity) mActivity).getCurrPrice();
                            }

                        }
                        updateAllChart();
                    }
                }
                // Fetched on every call, not only on a session change, so periodic refreshes also
                // reload pre-market data.
                getPreOrAftTimeShare(timeShareType);

            } else if (timeShareType == 2) {//盘后

                if (isTimeShareTypeChange) {
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        setMinuteItemDetail(-1);
                        clearChartData();
                        updateAllChart();
                    }

                    if (mMinutesBeanListAft != null && mMinutesBeanListAft.size() > 0) {
                        String tradingDay;
                        tradingDay = mMinutesBeanListAft.get(0).getTradingDay();
                        // A trading-day value such as "13:00" is cut at its first colon. A prefix
                        // of "13" marks a half trading day. A value without a colon leaves the
                        // flag as it was.
                        if (tradingDay != null && tradingDay.contains(":")) {
                            tradingDay = tradingDay.substring(0, tradingDay.indexOf(":"));
                            if ("13".equals(tradingDay)) {
                                isUSHalfTrading = true;
                            } else {
                                isUSHalfTrading = false;
                            }
                        }

                        mMinutesBeanList = mMinutesBeanListAft;

                        if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {

                            String lastTrendTime = null;
                            try {
                                lastTrendTime = mMinutesBeanList.get(0).getTime();
                            } catch (Exception e) {
                            }
                            // After-hours baseline is the reverse of pre-market: the current price
                            // when the first bar is on the trade date, otherwise the last close.
                            if (((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate() != null &&
                                    ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().equals(lastTrendTime)) {
                                //可以看盘后了
                                zs = ((HSStockInfoPortraitForWebActivity) mActivity).getCurrPrice();
                            } else {
                                zs = ((HSStockInfoPortraitForWebActivity) mActivity).getLastClosePrice();
                            }
                        } else if (mActivity != null && mActivity instanceof HSKLineLandScapeActivity) {
                            String lastTrendTime = null;
                            try {
                                lastTrendTime = mMinutesBeanList.get(0).getTime();
                            } catch (Exception e) {
                            }
                            if (((HSKLineLandScapeActivity) mActivity).getTradeDate() != null &&
                                    ((HSKLineLandScapeActivity) mActivity).getTradeDate().equals(lastTrendTime)) {
                                //可以看盘后了
                                zs = ((HSKLineLandScapeActivity) mActivity).getCurrPrice();
                            } else {
                                zs = ((HSKLineLandScapeActivity) mActivity).getLastClosePrice();
                            }
                        }
                        updateAllChart();
                    }
                }
                getPreOrAftTimeShare(timeShareType);
            } else {

                // The regular session always uses the last close as its baseline.
                if (isTimeShareTypeChange) {
                    if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        zs = ((HSStockInfoPortraitForWebActivity) mActivity).getLastClosePrice();

                    } else if (mActivity != null && mActivity instanceof HSKLineLandScapeActivity) {
                        zs = ((HSKLineLandScapeActivity) mActivity).getLastClosePrice();
                    }
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        setMinuteItemDetail(-1);
                        clearChartData();
                        updateAllChart();
                    }
                    if (mMinutesBeanListMid != null && mMinutesBeanListMid.size() > 0) {
                        mMinutesBeanList = mMinutesBeanListMid;
                        updateAllChart();
                    }
                }
                WebSocketDataHandler.getInstance().getTimeShare(sStockFlag, sKCode);
            }
        } else {
            WebSocketDataHandler.getInstance().getTimeShare(sStockFlag, sKCode);
        }

        // Labels are reapplied only on a session change, because the x-axis layout depends on the
        // session.
        if (isTimeShareTypeChange) {
            setShowLabels(stringSparseArray);
        }
        isGettingTickData = true;
    }

    private Handler mHandler;
    private View commonErrorLayout;

    /**
     * Reads resources from the application context, not the fragment, so this does not require the
     * fragment to be attached.
     */
    public Resources getStockResources() {
        return AppContext.appContext.getResources();
    }

    /**
     * fragment的交易时段，可以在分时，5日的x轴上标上交易时段
     */
    public int getTradeSection() {
        return tradeSection;
    }

    /**
     * The hide is posted to the handler created in onCreateView. The layout is looked up again
     * when the runnable runs, because it may have changed since the post.
     */
    public void hideErrorLayout() {
        if (mHandler != null && commonErrorLayout != null && commonErrorLayout.getVisibility() != View.GONE) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCommonErrorLayout(HSChartMinuteLineFragment.this) != null) {
                        getCommonErrorLayout(HSChartMinuteLineFragment.this).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void keepAliveData(S2CKeepAliveModel s2CKeepAliveModel) {
        // Keep-alive data is ignored while the five-day chart of a dark stock is shown.
        if (is5DayTimeShare && isDarkStock) {
            return;
        }
        handleKeepAliveData(s2CKeepAliveModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChartMemoryChangeEvent(ChartMemoryChangeEvent event) {
        showChat();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // This local copy of the permission result is taken once, before any toggle changes state.
        boolean booHasPermissionShowTradingItemizedRecyclerView = booHasPermissionShowTradingItemizedRecyclerView();
        // width1stPx decides whether the itemized list is shown or hidden. height1stPx decides
        // whether its height is reset. Only the itemized toggle can set width1stPx to false.
        boolean width1stPx = true;
        boolean height1stPx = false;
        switch (view.getId()) {
            case R.id.tv_vol:
                showType = "mavol";
                mTvVol.setSelected(!mTvVol.isSelected());
                changeViewState(mTvVol.isSelected(), mViewVol);
                if (mTvVol.isSelected()) {
                    SharedPreferenceUtils.putBoolean("minute_cjl", true, AppContext.appContext);
                } else {
                    SharedPreferenceUtils.putBoolean("minute_cjl", false, AppContext.appContext);
                }
                height1stPx = true;
                break;
            case R.id.tv_kdj:
                mTvKdj.setSelected(!mTvKdj.isSelected());
                changeViewState(mTvKdj.isSelected(), mViewKdj);
                height1stPx = true;
                break;
            case R.id.tv_macd:
                showType = "macd";
                mTvMacd.setSelected(!mTvMacd.isSelected());
                changeViewState(mTvMacd.isSelected(), mViewMacd);
                if (mTvMacd.isSelected()) {
                    SharedPreferenceUtils.putBoolean("minutemacd", true, AppContext.appContext);
                } else {
                    SharedPreferenceUtils.putBoolean("minutemacd", false, AppContext.appContext);
                }
                height1stPx = true;
                break;
            case R.id.tv_rsi:
                showType = "rsi";
                mTvRsi.setSelected(!mTvRsi.isSelected());
                changeViewState(mTvRsi.isSelected(), mViewRsi);
                if (mTvRsi.isSelected()) {
                    SharedPreferenceUtils.putBoolean("minutersi", true, AppContext.appContext);
                } else {
                    SharedPreferenceUtils.putBoolean("minutersi", false, AppContext.appContext);
                }
                height1stPx = true;
                break;
            case R.id.tv_volume_ratio:
                mTvVolumeRatio.setSelected(!mTvVolumeRatio.isSelected());
                changeViewState(mTvVolumeRatio.isSelected(), mViewVolRatio);
                height1stPx = true;
                break;
            case R.id.tv_trading_itemized:
                long nowTimeMillis = System.currentTimeMillis();
                // Clicks within 600 ms of the last accepted one are ignored. The early return
                // still reports the click to analytics, just as the normal exit does.
                if (nowTimeMillis - mLastClickTvTradingItemizedTimeMillis < 600L) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                mLastClickTvTradingItemizedTimeMillis = nowTimeMillis;

                mTvTradingItemized.setSelected(!mTvTradingItemized.isSelected());
                if (mTvTradingItemized.isSelected()) {
                    AppConfig.setSwitch("minute_trading_itemized", true);
                } else {
                    AppConfig.setSwitch("minute_trading_itemized", false);
                }
                width1stPx = mTvTradingItemized.isSelected();
                // Tick data is requested only when the list is switched on and permission allows
                // it.
                if (width1stPx && booHasPermissionShowTradingItemizedRecyclerView) {
                    getTickDataByWebSocket();
                }
                height1stPx = true;
                break;
            case R.id.trading_tips_view:
                showTradingTipsDialog();
                height1stPx = true;
                break;
            // Leaves height1stPx false, so the list is shown without resetting its height.
            case R.id.rl_trading_itemized_to_last:

                break;
            default:
                height1stPx = true;
                break;
        }
        // Without permission the list is neither shown nor hidden, whatever was toggled.
        if (booHasPermissionShowTradingItemizedRecyclerView) {
            if (width1stPx) {
                showRecyclerViewTradingItemized();
                if (height1stPx) {
                    resetRecyclerViewTradingItemizedHeight(true);
                }
            } else {
                hideRecyclerViewTradingItemized();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBooIsNotifyKLineUpdateData = true;
        mHandler = new Handler();
        // The formatters use the device time zone until these two lines run.
        sdf_la_sh.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        sdf_la_us.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        // EventBus throws if an already registered subscriber registers again. The check matters
        // because onCreateView can run more than once for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Landscape mode is detected from the hosting activity's class name. It decides both the
        // layout and the forced regular session.
        if (getActivity() != null && getActivity().getClass().getSimpleName().contains("Land")) {
            mIsLandScape = true;
        }
        View view;
        if (mIsLandScape) {
            view = inflater.inflate(R.layout.fragment_land_chart_minute, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_chart_minute, container, false);
        }

        if (getActivity() != null) {
            if (getActivity() instanceof HSStockInfoPortraitForWebActivity) {
                ((HSStockInfoPortraitForWebActivity) getActivity()).setFragmentWebSocketDataCallback(this);
                isBStock = ((HSStockInfoPortraitForWebActivity) getActivity()).isBStock();
                isHSETF = ((HSStockInfoPortraitForWebActivity) getActivity()).isHSETF();
            } else if (getActivity() instanceof HSKLineLandScapeActivity) {
                ((HSKLineLandScapeActivity) getActivity()).setFragmentWebSocketDataCallback(this);
                isBStock = ((HSKLineLandScapeActivity) getActivity()).isBStock();
                isHSETF = ((HSKLineLandScapeActivity) getActivity()).isHSETF();
            }
        }
        // Setting 1 shows rises in green and falls in red. Any other value shows rises in red and
        // falls in green. increasingColorRed stays red in both cases.
        int type = AppConfig.getRiseDropSetting(AppContext.appContext);
        if (type == 1) {
            priceUpColor = getStockResources().getColor(R.color.stock_info_price_green);
            priceDownColor = getStockResources().getColor(R.color.stock_info_price_red);
            increasingColor = getStockResources().getColor(R.color.stock_info_price_green);
            decreasingColor = getStockResources().getColor(R.color.stock_info_price_red);
            increasingPriceImageResId = R.drawable.trandle_up_34a34e_32;
            decreasingPriceImageResId = R.drawable.trandle_down_db4027_32;
        } else {
            priceUpColor = getStockResources().getColor(R.color.stock_info_price_red);
            priceDownColor = getStockResources().getColor(R.color.stock_info_price_green);
            increasingColor = getStockResources().getColor(R.color.stock_info_price_red);
            decreasingColor = getStockResources().getColor(R.color.stock_info_price_green);
            increasingPriceImageResId = R.drawable.trandle_up_db4027_32;
            decreasingPriceImageResId = R.drawable.trandle_down_34a34e_32;
        }
        increasingColorRed = getStockResources().getColor(R.color.stock_info_price_red);
        // English text shows no share unit.
        if (LanguageCondition.isEnglish()) {
            unitGu = "";
        } else {
            unitGu = getStockResources().getString(R.string.text_unit_gu);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes pending runnables, such as the one posted by hideErrorLayout, before the view is
        // torn down. Relies on onCreateView having created the handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Nulling the helper lets getOneDayTimeShare create a new one on the next use.
        if (null != mStockMinuteTradingItemizedHelper) {
            mStockMinuteTradingItemizedHelper.onRelease();
            mStockMinuteTradingItemizedHelper = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Order matters here. The x labels are built first, so setShowLabels receives the new
        // array after the charts and data are rebuilt.
        if (!hidden && mChartPrice != null) {
            stringSparseArray = setXLabels();
            initChartPrice();
            initChartVolume();
            setKLineDatas();
            setShowLabels(stringSparseArray);
            showChat();
            if (booHasPermissionShowTradingItemizedRecyclerView()) {
                showRecyclerViewTradingItemized();
                resetRecyclerViewTradingItemizedHeight(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRefreshChart = false;
    }

    private StockInfoItemWindowMinuteEvent mEvent;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(UpdateStockInfoEvent event) {
        if (axisLeftPrice != null) {
            // Locks both price axes' max and min scaling until five seconds from now. The right
            // axis is assumed to exist whenever the left one does.
            axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000;
            axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000;
        }
        if (is5DayTimeShare) {
            WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag, sKCode);
        } else {
            // During US trading hours, a refresh reloads only after the automatic session switch
            // has happened, or when no visible minute item window was last reported.
            if (isUSStock && NewIndexFragment.isUSTime) {
                if (isUSTimeShareAutoChange) {
                    getOneDayTimeShare(false);
                } else if (mEvent == null || !mEvent.minuteIsVisible) {
                    getOneDayTimeShare(false);
                }
            } else {
                getOneDayTimeShare(false);
            }
        }
    }
}
