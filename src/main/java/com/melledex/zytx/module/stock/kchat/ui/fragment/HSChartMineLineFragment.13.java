package com.melledex.zytx.module.stock.kchat.ui.fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.constants.MinuteKlineTypeConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.stock.StockCacheName;
import com.melledex.zytx.event.stock.StockInfoItemWindowDetelsEvent;
import com.melledex.zytx.event.stock.UpdateStockInfoEvent;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.mychart.MyHMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyLeftMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.module.user.account.ui.FqPopupWindow;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.CustomChartHelper;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Candlestick (K-line) chart page with KDJ, MACD and WR sub-charts. It refetches on adjustment
 * (fq) changes, minute-type changes, pull-to-refresh and on returning from pause. The landscape
 * variant waits before its first request.
 */
public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    private NestedScrollView mNestedScrollView;
    private LinearLayout mLlRoot;

    private int mKlineChartDrawCount;
    private int mParentHeight;
    private String mStockFlag;
    private String mStockCode;
    /** 股票类型 */
    private String mStockType;
    private String mStockName;
    /** 行情源 */
    private int qotSource;
    /** 指标区域高度 */
    private int mAboveIndexHeight;
    private CmbiStockLoaddingView loadding_view;

    private View errorView;
    private boolean mIsLandScape = false;

    private MyCombinedChart mChartKline;
    private String mMainLineType;
    private ArrayList<KLineBean> kLineDatas;

    private View mViewKdj;
    private View mViewMACD;
    private View mViewWr;
    private String macdYAxisFormattedValue;

    private View mMaVol;
    /** 是否有补点数据需要更新 */
    private boolean mBooIsHasSupplementPointNeedUpdate;
    private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<>();
    private final List<HSStockKlineModel> mTempHSStockKlineModelList = new ArrayList<>();
    private boolean mBooHasInitData = false;
    /** 下拉刷新 */
    private boolean mBooDropdownRefresh = false;
    /** K线及副图数据是否正在加载 */
    private boolean isKLineDataLoading = true;
    /** 日期类型 */
    private String mKLineDateType;
    private FqPopupWindow fqPopupWindow;
    private TextView fqButton;

    private QuoteHandler mHandler;
    private boolean mIsSecondChartShowCountChanged;
    private long mReceiveIStockMinuteLineDataUpdateListenerLastTimeMillis;

    private int mChartKLineCurrentLastXIndex;
    private String lastFqFlag;
    private String lastClosePrice;

    private int mCurrentMinuteKLineCode;

    /** kline chart缩放时候的横向缩放因子 */
    private float mChartKLineCurrentScaleXMultiply;
    private boolean mBooChartIsTranslating;
    /** K线数据已经更新 */
    private boolean mBooKLineDataHasChange;
    private boolean mBooSecondChartUpdating;
    private final ArrayList<MinutesBean> mTempMinuteLineDataList;

    private final StockInfoItemWindowDetelsEvent mStockInfoItemWindowDetelsEvent;
    private boolean mBooCanInitDataWhenGestureEnd;

    private String unitGu;
    //当前fragment是否可见
    private boolean mFragmentIsVisible;

    private int priceUpColor;
    private int priceDownColor;
    private int decreasingColor;
    private int increasingColor;
    private boolean mHasOnPause;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Landscape mode is inferred from the host activity's class name containing "Land". It
        // picks the layout and enables the delayed first load in onResume.
        if(getActivity() != null && getActivity().getClass().getSimpleName().contains("Land")) {
            this.mIsLandScape = true ;
        }

        // English shows no share unit, so unitGu is empty rather than the localized unit string.
        if (LanguageCondition.isEnglish()) {
            unitGu = "";
        }else {
            unitGu = getResources().getString(R.string.text_unit_gu);
        }
        // 使用不同的布局
        View layout =mIsLandScape?inflater.inflate(R.layout.fragment_land_kline, container, false):inflater.inflate(R.layout.fragment_kline, container, false);
        // A rise/drop setting of 1 means green for up and red for down. Any other value uses red
        // for up and green for down. The price and candle colors always follow the same rule.
        if(AppConfig.getRiseDropSetting(AppContext.appContext) == 1){
            priceUpColor = getStockResources().getColor(R.color.stock_info_price_green);
            priceDownColor = getStockResources().getColor(R.color.stock_info_price_red);
            increasingColor = getStockResources().getColor(R.color.stock_info_price_green);
            decreasingColor = getStockResources().getColor(R.color.stock_info_price_red);
        } else {
            priceUpColor = getStockResources().getColor(R.color.stock_info_price_red);
            priceDownColor = getStockResources().getColor(R.color.stock_info_price_green);
            increasingColor = getStockResources().getColor(R.color.stock_info_price_red);
            decreasingColor = getStockResources().getColor(R.color.stock_info_price_green);

        }
        return layout;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending handler callbacks are removed here so the delayed runnables from onHiddenChanged
        // and onResume cannot touch charts after the view is gone.
        removeIStockMinuteLineDataUpdateListener();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mTempHSStockKlineModelList.clear();
        mHSStockKlineModelList.clear();
        setWhichSecondChartShow(null);
        //保存缩放因子
        SharedPreferenceUtils.putFloat("chart_kline_scaleX_multiply", mChartKLineCurrentScaleXMultiply, AppContext.appContext);
    }

    public void onFqChange() {
        // The button may not be bound yet, and then no refetch happens either.
        if (fqButton == null) {
            return;
        }
        int stockFq = AppConfig.getStockFq();
        // Adjustment mode 0 is forward-adjusted and 1 is backward-adjusted. Any other value is
        // treated as unadjusted.
        if (stockFq == 0) {
            fqButton.setText(R.string.text_before_fq);
        } else if (stockFq == 1) {
            fqButton.setText(R.string.text_after_fq);
        } else {
            fqButton.setText(R.string.text_no_fq);
        }
        getKLineData(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        printLog("onHiddenChanged: hidden = " + hidden + ", mBooHasInitData = " + mBooHasInitData);
        // This flag gates sub-chart refreshes. Hiding and pausing both clear it.
        mFragmentIsVisible = (!hidden);

        if (!hidden) {
            // The sub-charts are redrawn only if their count changed while hidden and data already
            // exists. The 50 ms delay lets the now-visible layout settle first.
            if (mIsSecondChartShowCountChanged && mBooHasInitData) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printLog("onHiddenChanged: hidden = " + hidden + ", 副图显示个数发生变化，延时50毫秒后，刷新一下副图图表");
                        // The chart helper reads this shared index while drawing, so it must be
                        // set before notifyDataSetChanged.
                        CustomChartHelper.mChartKLineCurrentLastXIndex = mChartKLineCurrentLastXIndex;
                        mIsSecondChartShowCountChanged = false;
                        chartKdj.notifyDataSetChanged();
                        chartKdj.invalidate();
                        mChartMACD.notifyDataSetChanged();
                        mChartMACD.invalidate();
                        mChartWr.notifyDataSetChanged();
                        mChartWr.invalidate();
                    }
                }, 50);
            }
            // The first show is not treated as a pull-down refresh. Later shows are.
            mBooDropdownRefresh = mBooHasInitData;
            getKLineData(true);
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKlineRefresh(UpdateStockInfoEvent event) {
        if (showToastWhenNoneNetwork(true)) {
            mBooDropdownRefresh = true;
            getKLineData(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        mFragmentIsVisible = false;
        // This makes the next onResume force a full refetch instead of only re-checking the main
        // indicator.
        mHasOnPause = true;
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        mFragmentIsVisible = (!isHidden());
        printLog("onResume: isKLineDataLoading = " + isKLineDataLoading + ", mBooHasInitData = " + mBooHasInitData);
        // On the first landscape show, only the loading view is visible, and the request is sent
        // 2.5 s later.
        if (mFragmentIsVisible && mIsLandScape && !mBooHasInitData) {
            if(errorView != null && View.GONE != errorView.getVisibility()){
                errorView.setVisibility(View.GONE);
            }
            if(mLlRoot != null && View.GONE != mLlRoot.getVisibility()){
                mLlRoot.setVisibility(View.GONE);
            }
            if(loadding_view != null && loadding_view.getVisibility() != View.VISIBLE){
                loadding_view.setVisibility(View.VISIBLE);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    printLog("onResume: 横屏界面 请求K线数据");
                    mBooDropdownRefresh = false;
                    getKLineData(true);
                }
            }, 2500);
        } else if (!isKLineDataLoading) {
            // The main indicator choice is stored under "kline_main", defaulting to "MA". It may
            // have been changed on another screen.
            String lastSaveMainLineType = SharedPreferenceUtils.getString("kline_main", "MA", AppContext.appContext);
            printLog("onResume: mMainLineType = " + mMainLineType + ", lastSaveMainLineType = " + lastSaveMainLineType + ", mFragmentIsVisible = " + mFragmentIsVisible);
            printLog("onResume: 是否有补点数据需要更新 mBooIsHasSupplementPointNeedUpdate = " + mBooIsHasSupplementPointNeedUpdate);
            // Returning from pause, or having pending supplement points, forces a refetch.
            // Otherwise only a changed main-line type triggers a local redraw.
            if (mHasOnPause || mBooIsHasSupplementPointNeedUpdate) {
                mHasOnPause = false;
                mBooDropdownRefresh = true;
                getKLineData(true);

            } else if (kLineDatas != null) {
                if (lastSaveMainLineType != null && !lastSaveMainLineType.equals(mMainLineType)) {
                    mMainLineType = lastSaveMainLineType;
                    mChartKline.setBooIsLoadingNewData(false);
                    setKLineByChart(mChartKline, mMainLineType, true);
                    refreshChartKlineData();
                }
            }
            if (mFragmentIsVisible && !isKLineDataLoading && kLineDatas != null) {
                // The sub-chart refresh is skipped while an update is already running, so the two
                // do not interleave.
                if (!mBooSecondChartUpdating) {
                    whichSecondChartNeedShow();
                    updateSecondDetails();
                }
            }
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is created first because later setup and delayed posts use mHandler.
        initHandler();
        initView(view);
        setListener();
        setChartGestureListener();
        initChartKline();
        initChartKlineListener();
        // 绑定EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    public void refreshCurrentData(String fqFlag) {
        printLog("refreshCurrentData: fqFlag = " + fqFlag + ", lastFqFlag = " + lastFqFlag);
        printLog("refreshCurrentData: mCurrentMinuteKLineCode = " + mCurrentMinuteKLineCode + ", mKLineMinuteTypeCode = " + MinuteKlineTypeConstants.mKLineMinuteTypeCode);
        // A null adjustment flag never forces a refresh by itself.
        boolean isRefresh = ((fqFlag != null) && (!fqFlag.equals(lastFqFlag)));
        // In minute mode, a refresh is also needed when the globally selected minute type differs
        // from the one last loaded.
        if (("minute".equals(mKLineDateType)) && (mCurrentMinuteKLineCode != MinuteKlineTypeConstants.mKLineMinuteTypeCode)) {
            isRefresh = true;
        }

        // The fetch is skipped when data exists and nothing relevant changed.
        if (kLineDatas == null || isRefresh) {
            getKLineData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKminuteInfo(StockCacheName name) {
        mStockName = name.name;
    }

    public void setLastClosePrice(String lastClosePrice) {
        this.lastClosePrice = lastClosePrice;
    }

    public void setQotSource(int qotSource) {
        this.qotSource = qotSource;
    }


    private float culcMaxscale(float maxscale) {
        // The result scales linearly with maxscale. For example, 254 gives 254 / 127 * 5 = 10.
        float mPadding = (maxscale / 127 * 5);
        return mPadding;
    }

    private void initChartCharts(MyCombinedChart myCombinedChart, String yAxisDataType) {
        myCombinedChart.setDrawBorders(true);
        myCombinedChart.setBorderWidth(1);
        myCombinedChart.setDragEnabled(true);//设置滑动效果
        myCombinedChart.setScaleXEnabled(true);//设置横向缩放效果
        myCombinedChart.setScaleYEnabled(false);//纵向不缩放

        myCombinedChart.setAutoScaleMinMaxEnabled(true);
        myCombinedChart.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        myCombinedChart.setDescription("");//设置右下角描述内容
        myCombinedChart.setMinOffset(0);//设置图表边距
        myCombinedChart.setExtraOffsets(0, 0, 0, 3);//额外的边距

        Legend l = myCombinedChart.getLegend();
        l.setEnabled(false);
        //===============设置X轴=========================
        XAxis xAxis = myCombinedChart.getXAxis();
        xAxis.setEnabled(false);
        //===============设置Y轴=========================
        MyYAxis axisRight = myCombinedChart.getAxisLeft();
        axisRight.setDrawGridLines(true);//绘制网格线
        axisRight.setDrawAxisLine(false);//是否绘制坐标轴的线
        axisRight.setDrawLabels(true);//是否绘制标签
        axisRight.enableGridDashedLine(10, 10, 0f);//设置表格虚线样式
        axisRight.setTextColor(getStockResources().getColor(R.color.c_818999));
        axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);//标签绘制在图表内侧
        // Label count 1 with force=false leaves the exact positions to the chart library.
        axisRight.setLabelCount(1, false);
        // The data type is assigned only for an enabled axis and a non-empty type, so otherwise
        // the axis keeps whatever value it already had.
        if (axisRight.isEnabled() && StringUtil.isNotNullOrEmpty(yAxisDataType)) {
            axisRight.mAxisLeftYAxisDataType = yAxisDataType;
        }
        //===============设置右侧Y轴=========================
        YAxis axisLeft = myCombinedChart.getAxisRight();
        axisLeft.setEnabled(false);
        myCombinedChart.setDragDecelerationEnabled(false);
        myCombinedChart.setDragDecelerationFrictionCoef(0.2f);
    }


    /**
     * Two markers are attached: the left one and a horizontal-line one, both fed from the same
     * parsed data.
     */
    private void setMarkerView(DataParse data, MyCombinedChart combinedChart) {
        /***MarkerView 显示样式***/
        MyLeftMarkerView mv = new MyLeftMarkerView(AppContext.appContext, R.layout.mymarkerview);
        MyHMarkerView mvh = new MyHMarkerView(AppContext.appContext, R.layout.mymarkerview_line);
        combinedChart.setMarker(mv, mvh, data);
    }

}
