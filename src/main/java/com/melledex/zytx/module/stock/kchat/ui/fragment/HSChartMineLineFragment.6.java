package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.user.account.ui.FqPopupWindow;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mLlRoot;
    private CmbiStockLoaddingView loadding_view;
    private String mMainLineType; // 主图显示线图类型：MA、BOLL、EMA

    private String mStockFlag;
    private String mStockType; // 股票类型
    private boolean isPinkStock = false; // 是否是粉单股票
    private String mKLineDateType; // K线类型
    private boolean mIsLandScape = false; // 是横屏

    private boolean mBooDropdownRefresh = false; // 是否是下拉刷新情况

    private boolean isKLineDataLoading = true;

    private DataParse mData;

    private ArrayList<KLineBean> kLineDatas; // K线数据集合

    private boolean mFragmentIsVisible;

    private MyCombinedChart mChartKline;
    private MyCombinedChart mChartMa, mChartWr, mChartKdj, mChartMaVol, mChartMacd;
    protected YAxis axisLeftVolume;
    protected YAxis axisRightVolume;
    protected XAxis xAxisVolume;
    private TextView mTvMa, mTvMa5, mTvMa10, mTvMa60, mTvMa30, mTvMa20, mTvBoll, mTvEma;
    private TextView mTvChartTitle;
    private TextView mTvMacd;
    private TextView mTvMavol;
    private TextView mTvKdj;
    private TextView mTvWr;
    private TextView mTvMAVolFirst, mTvMAVolSecond, mTvMAVolThird, mTvMAVolFour, mTvMAVOLTitle;
    private TextView mTVMacdTitle;
    private TextView mTvMacdDIM, mTvMacdDEA, mTvMacdMacd;
    private TextView mTvWRIndex, mTvWRTitle;
    private TextView mTvKIndex, mTvDIndex, mTvJInedx;
    private NestedScrollView mNestedScrollView;
    private View errorView;
    private TextView fqButton;

    private RelativeLayout mRlChartMa; // 竖屏情况下的图表数据布局
    private LinearLayout mLlChartMa; // 横屏情况下的图表数据布局
    private View mMaVol;
    private View mViewMACD, mViewWr, mViewKdj;

    private boolean mBooGetNewKLineData;

    private QuoteHandler mHandler;

    private void initChartVolume() {
        // 设置启用或禁用图表的所有边框绘制。
        mChartMaVol.setDrawBorders(true);
        // 设置绘制图表边框的线宽。
        mChartMaVol.setBorderWidth(1);
        // 设置绘制图表边框的颜色。
        mChartMaVol.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        // 设置屏幕左下角或右下角的图表描述文本。
        mChartMaVol.setDescription("");
        // 设置滑动
        mChartMaVol.setDragEnabled(true);
        // 设置启用或禁用在水平轴上的缩放/缩放。
        mChartMaVol.setScaleXEnabled(true);
        // 设置启用或禁用在Y轴上的缩放/缩放。
        mChartMaVol.setScaleYEnabled(false);
        // 设置是否应该在调用setData()后评估图表的最小值和最大值，以找到轴的自动范围。
        mChartMaVol.setAutoScaleMinMaxEnabled(true);
        // 额外推一些 提示信息也显示出来了
        mChartMaVol.setMinOffset(3);
        // The extra 5 at the bottom keeps the lowest label from touching the border.
        mChartMaVol.setExtraOffsets(0, 0, 0, 5);
        // 设置启用或禁用图例。
        mChartMaVol.getLegend().setEnabled(false);
        // 获取X轴
        xAxisVolume = mChartMaVol.getXAxis();
        // 设置x轴的启用或禁用
        xAxisVolume.setEnabled(false);

        axisLeftVolume = mChartMaVol.getAxisLeft();
        // 设置是否绘制网格线
        axisLeftVolume.setDrawGridLines(true);
        // 设置是否绘制坐标轴线
        axisLeftVolume.setDrawAxisLine(false);
        // 设置是否绘制坐标轴的标签。
        axisLeftVolume.setDrawLabels(true);
        // 设置Y轴的颜色。
        axisLeftVolume.setTextColor(getStockResources().getColor(R.color.c_818999));
        // 设置y轴标签显示在图表内部
        axisLeftVolume.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Forcing the count gives exactly two labels, at the axis minimum and maximum.
        axisLeftVolume.setLabelCount(2, true);
        //左侧的y轴选项设置为顶部空间为0 否则控件不能完全显示
        axisLeftVolume.setSpaceTop(0);
        //获取右侧y轴的线
        axisRightVolume = mChartMaVol.getAxisRight();
        // Only the left axis shows volume labels; the right axis is hidden.
        axisRightVolume.setEnabled(false);

        // 关闭拖动结束后慢慢停下的效果
        mChartMaVol.setDragDecelerationEnabled(false);
        // This has no effect while deceleration is off above, but it keeps a value ready if
        // deceleration is turned back on.
        mChartMaVol.setDragDecelerationFrictionCoef(0.2f);

    }

    /**
     * The handler keeps the fragment only through a weak reference. handleMessage adds nothing, so
     * the handler is used just for posting delayed tasks.
     */
    static class QuoteHandler extends Handler {

        private WeakReference<HSChartMineLineFragment> weakReference;

        public QuoteHandler(HSChartMineLineFragment context) {
            this.weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private void initData(final String dataSource) {
        printLog("initData() 数据解析完毕，mFragmentIsVisible = " + mFragmentIsVisible + ", isKLineDataLoading " + isKLineDataLoading);
        // Nothing is drawn until the chart exists, parsed data is present, the fragment is visible
        // and loading has finished. kLineDatas is not checked here and is read unguarded below.
        if (mChartKline == null || mData == null || !mFragmentIsVisible || isKLineDataLoading) {
            return;
        }
        // 关闭图表绘画更新
        mChartKline.setCanAutoNotifyDataSetChanged(false);
        mChartMaVol.setCanAutoNotifyDataSetChanged(false);
        mChartMacd.setCanAutoNotifyDataSetChanged(false);
        mChartWr.setCanAutoNotifyDataSetChanged(false);

        mChartKline.setBooIsLoadingNewData(mBooGetNewKLineData);
        mChartMaVol.setBooIsLoadingNewData(mBooGetNewKLineData);
        mChartMacd.setBooIsLoadingNewData(mBooGetNewKLineData);
        mChartWr.setBooIsLoadingNewData(mBooGetNewKLineData);

        // The zoom is reset before new data is set, so an old scale is not carried into the new
        // range.
        resetChartScale(mChartKline);
        resetChartScale(mChartMaVol);
        resetChartScale(mChartMacd);
        resetChartScale(mChartWr);

        // The main-line type is re-read on every draw, defaulting to "MA", so a change made
        // elsewhere takes effect on the next load.
        mMainLineType = SharedPreferenceUtils.getString("kline_main", "MA", mContext);
        setKLineByChart(mChartKline, mMainLineType, true);
        setVolumeByChart(mChartMaVol);
        setMACDByChart(mChartMacd);
        setWRByChart(mChartWr);
        // 刷新图表绘画
        if (!mBooGetNewKLineData || mBooDropdownRefresh) {
            mChartKline.notifyDataSetChanged();
            mChartMaVol.notifyDataSetChanged();
            mChartMacd.notifyDataSetChanged();
            mChartWr.notifyDataSetChanged();
        }
        // Worked numbers: with 300 bars the target is 299.5. On a full load of more than 800 bars
        // it is the remainder within the last 800 block: 1700 bars gives 1700 % 800 = 100, so
        // 99.5. An exact multiple such as 1600 gives 799.5 instead of -0.5. An empty list gives
        // -0.5.
        float toXIndex = kLineDatas.size() - 0.5f;
        // This only applies on a full load. When new bars are appended, the view always goes to
        // size - 0.5.
        if (!mBooGetNewKLineData && kLineDatas.size() > 800) {
            if (kLineDatas.size() % 800 == 0) {
                toXIndex = 800 - 0.5f;
            } else {
                toXIndex = kLineDatas.size() % 800 - 0.5f;
            }
        }
        printLog("initData() 执行 mChartKline.moveViewToXByCustom, getValues().size() = " + mChartKline.getXAxis().getValues().size() + ", kLineDatas.size() = " + kLineDatas.size() + ", toXIndex = " + toXIndex);
        // 移动到目标位置
        mChartKline.moveViewToXByCustom(toXIndex);
        mChartMaVol.moveViewToXByCustom(toXIndex);
        mChartMacd.moveViewToXByCustom(toXIndex);
        mChartWr.moveViewToXByCustom(toXIndex);
        if (mBooGetNewKLineData) {
            // The last index is only recorded for appended data. On an empty list it becomes -1.
            setChartKLineCurrentLastXIndex(kLineDatas.size() - 1);
        }

        // The 100 ms delay lets the moves above take effect before the refresh and marker setup
        // run. The outer handler is used, so the fragment is only weakly held by it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callRefreshChartKlineData(HSChartMineLineFragment.this);

                // These flags must be read before they are reset below. Moving the resets above
                // this branch would always send the code to the last case.
                if (getBooHasInitData(HSChartMineLineFragment.this) && getBooDropdownRefresh(HSChartMineLineFragment.this)) {
                    // 下拉刷新情况，副图直接刷新
                    callPrintLog(HSChartMineLineFragment.this, "下拉刷新情况处理 副图刷新");
                    getChartMaVol(HSChartMineLineFragment.this).notifyDataSetChanged();
                    getChartMaVol(HSChartMineLineFragment.this).invalidate();
                    getChartMacd(HSChartMineLineFragment.this).notifyDataSetChanged();
                    getChartMacd(HSChartMineLineFragment.this).invalidate();
                    getChartWr(HSChartMineLineFragment.this).notifyDataSetChanged();
                    getChartWr(HSChartMineLineFragment.this).invalidate();
                } else if (getBooGetNewKLineData(HSChartMineLineFragment.this)) {
                    callWhichSecondChartNeedShow(HSChartMineLineFragment.this);
                } else {
                    getChartMaVol(HSChartMineLineFragment.this).invalidate();
                    getChartMacd(HSChartMineLineFragment.this).invalidate();
                    getChartWr(HSChartMineLineFragment.this).invalidate();
                }

                // This marks the first draw as done and clears the change and pull-down state for
                // the next load.
                setBooHasInitData(HSChartMineLineFragment.this, true);
                setBooKLineDataHasChange(HSChartMineLineFragment.this, false);
                setBooDropdownRefresh(HSChartMineLineFragment.this, false);

                callSetMarkerViewButtom(HSChartMineLineFragment.this, getData(HSChartMineLineFragment.this),
                        getChartKline(HSChartMineLineFragment.this));
                callSetMarkerViewWithStrings(HSChartMineLineFragment.this, getData(HSChartMineLineFragment.this),
                        getChartMaVol(HSChartMineLineFragment.this), "mavol", getStockFlag3(HSChartMineLineFragment.this));
                callSetMarkerView(HSChartMineLineFragment.this, getData(HSChartMineLineFragment.this),
                        getChartMacd(HSChartMineLineFragment.this));
                callSetMarkerView(HSChartMineLineFragment.this, getData(HSChartMineLineFragment.this),
                        getChartWr(HSChartMineLineFragment.this));
                invokeAddIStockMinuteLineDataUpdateListener(HSChartMineLineFragment.this);

                // After a further 25 ms, the visible X range of the main chart is checked.
                getHandler(HSChartMineLineFragment.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure here is only logged, so a bad chart state cannot end the
                        // posted task with an exception.
                        try {
                            int minX = getChartKline(HSChartMineLineFragment.this).getRendererXAxis().getmMinX();
                            int maxX = getChartKline(HSChartMineLineFragment.this).getRendererXAxis().getmMaxX();
                            LogTool.error(getTAG(HSChartMineLineFragment.this), "要不要再刷新一遍主图 minX = " + minX + ", maxX = " + maxX);
                            // The main chart is rebuilt from the last response at most once. This
                            // happens only when the data came from "prepareSetData", more than 20
                            // bars are in range, and the range has collapsed (minX >= maxX).
                            // Setting the draw count to 2 blocks any repeat.
                            if (getKlineChartDrawCount(HSChartMineLineFragment.this) < 2 && getBooGetNewKLineData(HSChartMineLineFragment.this) &&
                                    "prepareSetData".equals(dataSource) && maxX > 20 && minX >= maxX) {
                                getChartKline(HSChartMineLineFragment.this).clearAllViewportJobs();
                                getChartKline(HSChartMineLineFragment.this).clearDisappearingChildren();
                                getChartKline(HSChartMineLineFragment.this).clear();
                                setKlineChartDrawCount(HSChartMineLineFragment.this, 2);
                                invokeHandleKlineResponseJsonData(HSChartMineLineFragment.this,
                                        getLastKlineResponseJsonElement(HSChartMineLineFragment.this),
                                        getLastFqFlag(HSChartMineLineFragment.this));
                            }
                        } catch (Exception e) {
                            LogTool.error(getTAG(HSChartMineLineFragment.this), "要不要再刷新一遍主图 Exception: " + e);
                        }
                    }
                }, 25);

            }
        }, 100);
    }

    private void initHandler() {
        mHandler = new QuoteHandler(this);

    }

    private void initView(View v) {
        mChartKline = (MyCombinedChart) v.findViewById(R.id.kline_chart_k);
        loadding_view = (CmbiStockLoaddingView) v.findViewById(R.id.loadding_view);
        mLlRoot = (LinearLayout) v.findViewById(R.id.ll_root);
        mChartMa = ((MyCombinedChart) v.findViewById(R.id.kline_chart));
        mTvMa = ((TextView) v.findViewById(R.id.tv_ma));
        mTvBoll = ((TextView) v.findViewById(R.id.tv_boll));
        mTvMa5 = ((TextView) v.findViewById(R.id.tv_ma5));
        mTvMa10 = ((TextView) v.findViewById(R.id.tv_ma10));
        mTvMa20 = ((TextView) v.findViewById(R.id.tv_ma20));
        mTvMa30 = ((TextView) v.findViewById(R.id.tv_ma30));
        mTvMa60 = ((TextView) v.findViewById(R.id.tv_ma60));
        mTvChartTitle = ((TextView) v.findViewById(R.id.tv_chart_title));
        mTvEma = ((TextView) v.findViewById(R.id.tv_EMA));
        mTvMacd = ((TextView) v.findViewById(R.id.tv_macd));
        mTvMavol = ((TextView) v.findViewById(R.id.tv_mavol));
        mTvKdj = (v.findViewById(R.id.tv_kdj));
        mTvWr = (v.findViewById(R.id.tv_wr));
        mNestedScrollView = v.findViewById(R.id.net_scrollview);

        // Landscape and portrait use different volume layouts. In both cases the view is inflated
        // without a parent and is not attached here.
        if (mIsLandScape) { //横屏
            mLlChartMa = (LinearLayout) v.findViewById(R.id.ll_chart_data);
            mMaVol = getLayoutInflater().inflate(R.layout.layout_bart, null, false);
        } else {
            mRlChartMa = (RelativeLayout) v.findViewById(R.id.rl_chart_data);
            mMaVol = getLayoutInflater().inflate(R.layout.layout_bart_mavol_kline, null, false);
        }
        mChartMaVol = (MyCombinedChart) mMaVol.findViewById(R.id.kline_chart);
        mTvMAVOLTitle = (mMaVol.findViewById(R.id.tv_chart_title));
        mTvMAVolFirst = (mMaVol.findViewById(R.id.tv_first_type));
        mTvMAVolSecond = (mMaVol.findViewById(R.id.tv_second_type));
        mTvMAVolThird = (mMaVol.findViewById(R.id.tv_third_type));
        mTvMAVolFour = mMaVol.findViewById(R.id.tv_four_type);

        mChartKline.setChartType("mChartKline");
        mChartKline.setMarketCode(mStockFlag);
        mChartMaVol.setChartType("MAVOL");
        mChartMaVol.setType("KLine_Second_Chart_MAVOL");
        mChartMaVol.setMarketCode(mStockFlag);
        initChartVolume();
        mViewMACD = getLayoutInflater().inflate(R.layout.layout_bart, null, false);
        mChartMacd = (MyCombinedChart) mViewMACD.findViewById(R.id.kline_chart);
        mTVMacdTitle = (mViewMACD.findViewById(R.id.tv_chart_title));
        mTvMacdDIM = (mViewMACD.findViewById(R.id.tv_first_type));
        mTvMacdDEA = (mViewMACD.findViewById(R.id.tv_second_type));
        mTvMacdMacd = (mViewMACD.findViewById(R.id.tv_third_type));
        mChartMacd.setChartType("MACD");
        mChartMacd.setType("MACD");
        mChartMacd.setMarketCode(mStockFlag);
        initChartCharts(mChartMacd);

        // KDJ
        mViewKdj = getLayoutInflater().inflate(R.layout.layout_bart, null, false);
        mChartKdj = (MyCombinedChart) mViewKdj.findViewById(R.id.kline_chart);
        mTvKIndex = ((mViewKdj).findViewById(R.id.tv_first_type));
        mTvDIndex = ((mViewKdj).findViewById(R.id.tv_second_type));
        mTvJInedx = ((mViewKdj).findViewById(R.id.tv_third_type));
        mChartKdj.setChartType("KDJ");
        mChartKdj.setMarketCode(mStockFlag);
        initChartCharts(mChartKdj);

        //WR
        mViewWr = getLayoutInflater().inflate(R.layout.layout_bart, null, false);
        mChartWr = (MyCombinedChart) mViewWr.findViewById(R.id.kline_chart);
        mTvWRTitle = mViewWr.findViewById(R.id.tv_chart_title);
        mTvWRIndex = mViewWr.findViewById(R.id.tv_first_type);
        mChartWr.setChartType("WR");
        mChartWr.setMarketCode(mStockFlag);
        // Minute K-lines set up the WR chart under its own key; all other K-line types use the
        // default.
        if ("minute".equals(mKLineDateType)) {
            initChartCharts(mChartWr, "chart_kline_minute_wr");
        } else {
            initChartCharts(mChartWr);
        }

        errorView = v.findViewById(R.id.layout_common_error);
        errorView.findViewById(R.id.common_error_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A retry is only requested when the network check passes.
                if (callShowToastWhenNoneNetwork(HSChartMineLineFragment.this, true)) {
                    getKLineData(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        fqButton = (TextView) v.findViewById(R.id.tv_fq);
        // && binds tighter than ||. A pink-sheet stock always hides the button. A US-only stock
        // hides it unless its type is "A" and the US agreement switch is on.
        if (isPinkStock || StockEnum.isUSStockOnly(mStockFlag) && (!"A".equals(mStockType) || !SwitchConstants.isFindAgreementForUSStock())) {
            if (fqButton != null)
                fqButton.setVisibility(View.INVISIBLE);
        }
        if (fqButton != null) {
            int stockFq = AppConfig.getStockFq();
            // 0 means forward-adjusted and 1 means back-adjusted. Any other value shows the
            // unadjusted label.
            if (stockFq == 0) {
                fqButton.setText(R.string.text_before_fq);
            } else if (stockFq == 1) {
                fqButton.setText(R.string.text_after_fq);
            } else {
                fqButton.setText(R.string.text_no_fq);
            }
            fqButton.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // The popup and its listeners are built once on first tap and reused
                    // afterwards.
                    if (getFqPopupWindow(HSChartMineLineFragment.this) == null) {
                        setFqPopupWindow(HSChartMineLineFragment.this, new FqPopupWindow(getActivity()));
                        getFqPopupWindow(HSChartMineLineFragment.this).setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                getFqButton(HSChartMineLineFragment.this).setSelected(false);
                            }
                        });
                        getFqPopupWindow(HSChartMineLineFragment.this).setOnItemCheckedListener(new FqPopupWindow.OnItemCheckedListener() {
                            @Override
                            public void onItemChecked(int flag, int text) {
                                // The choice is stored before the label changes. Only the
                                // landscape activity is told directly.
                                AppConfig.setStockFq(flag);
                                getFqButton(HSChartMineLineFragment.this).setText(text);
                                if (getActivity() != null && getActivity() instanceof HSKLineLandScapeActivity) {
                                    ((HSKLineLandScapeActivity) getActivity()).onFqChange();
                                }
                            }
                        });
                    }
                    // The checked item is re-synced from the stored setting every time the popup
                    // opens.
                    getFqPopupWindow(HSChartMineLineFragment.this).setItem(AppConfig.getStockFq());
                    // A second tap while the popup is showing does nothing. The selected state is
                    // cleared again in onDismiss.
                    if (!getFqPopupWindow(HSChartMineLineFragment.this).isShowing()) {
                        getFqButton(HSChartMineLineFragment.this).setSelected(true);
                        // The negative dp offsets shift the popup left and up from the button's
                        // lower-left corner.
                        getFqPopupWindow(HSChartMineLineFragment.this).showAsDropDown(getFqButton(HSChartMineLineFragment.this),
                                DeviceManager.dip2px(AppContext.appContext, -133), DeviceManager.dip2px(AppContext.appContext, -31));
                    }
                }
            });
        }
    }

}
