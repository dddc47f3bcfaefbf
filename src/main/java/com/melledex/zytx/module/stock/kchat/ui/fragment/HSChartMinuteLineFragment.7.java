package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.RefreshStockInfoEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.StockTypeUtils;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import com.melledex.zytx.widget.CustomRecyclerView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener,
        WebSocketStockInfoDataCallback {

    private CmbiStockLoaddingView loadding_view;
    private MyCombinedChartX mChartPrice;
    private MyCombinedChartX mChartVolume;
    private MyCombinedChartX mChartKdj;
    private MyCombinedChartX mChartMacd;
    private MyCombinedChartX mChartRsi;
    private MyCombinedChartX mChartVolRatio;
    private View mViewVol;
    private View mViewVolRatio;
    private View mViewKdj;
    private View mViewMacd;
    private View mViewRsi;
    private RelativeLayout mRlTradingItemizedToLast;
    private View mViewDividerTrading;
    private TextView mTvVol;
    private TextView mTvVolumeRatio;
    private TextView mTvKdj;
    private TextView mTvMacd;
    private TextView mTvRsi;
    private TextView mTvMAVOLTitle;
    private TextView mTvRsiTitle;
    private TextView mTvMACDTitle;
    private TextView mTvVolFirst;
    private TextView mTvVolSecond;
    private TextView mTvVolThird;
    private TextView mTvKdjFirst;
    private TextView mTvKdjSecond;
    private TextView mTvKdjThird;
    private TextView mTvMacdFirst;
    private TextView mTvMacdSecond;
    private TextView mTvMacdThird;
    private TextView mTvRsiFirst;
    private TextView mTvRsiSecond;
    private TextView mTvRsiThird;
    private TextView mTvTradingItemized;
    private CustomRecyclerView mRecyclerViewTradingItemized;
    private View tradingDataContainerLayout;
    private View tradingDataEmptyHintView;
    private View tradingTipsView;

    private LinearLayout mLlRoot;
    private NestedScrollView mNetScrollview;
    private View commonErrorLayout;
    private RelativeLayout rl_bottom_text;

    private String sStockFlag;
    private String sKCode;
    private String mStockName;
    private String mStockType;

    private Handler mHandler;


    private ArrayList<MinutesBean> mMinutesBeanList;

    private boolean isDarkStock = false;
    private boolean isUSStock = false;
    private boolean isPinkStock = false;
    private boolean isHKStock = false;
    private boolean isHSStock = false;
    private boolean mIsLandScape = false;
    private boolean isUSHalfTrading = false;
    //是否为指数所用
    private boolean isNoAverageIndexStock;
    private boolean isScienceBoard;
    private boolean isDarkMarket;
    private boolean is5DayTimeShare;
    private boolean booHasPermissionShowTradingItemizedRecyclerView = false;


    private int keepLeftMarkerPoint = 3;

    private void initView(View rootView) {
        loadding_view = rootView.findViewById(R.id.loadding_view);
        loadding_view.setVisibility(View.VISIBLE);
        // mHandler must already be set before initView runs. After 10 s, the error page appears
        // only if no server data has arrived and the loading view is still showing. Any exception
        // in this check is swallowed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!HSChartMinuteLineFragment.isReceiveServerData(HSChartMinuteLineFragment.this)
                            && HSChartMinuteLineFragment.getLoaddingView(HSChartMinuteLineFragment.this).getVisibility() == View.VISIBLE) {
                        showErrorLayout();
                    }
                } catch (Exception e) {

                }
            }
        }, 10 * 1000); // 超过一定时限仍未收到数据则展示错误页


        mChartPrice = rootView.findViewById(R.id.main_chart_price);
        mTvVol = rootView.findViewById(R.id.tv_vol);
        mTvVolumeRatio = rootView.findViewById(R.id.tv_volume_ratio);
        mTvKdj = rootView.findViewById(R.id.tv_kdj);
        mTvMacd = rootView.findViewById(R.id.tv_macd);
        mTvRsi = rootView.findViewById(R.id.tv_rsi);
        mLlRoot = rootView.findViewById(R.id.ll_root);
        mNetScrollview = rootView.findViewById(R.id.net_scrollview);
        rl_bottom_text = rootView.findViewById(R.id.rl_bottom_text);
        tradingDataContainerLayout = rootView.findViewById(R.id.rl_trading_itemized_parent);
        mRecyclerViewTradingItemized = rootView.findViewById(R.id.recycler_view_trading_itemized);
        mTvTradingItemized = rootView.findViewById(R.id.tv_trading_itemized);
        tradingTipsView = rootView.findViewById(R.id.trading_tips_view);
        mRlTradingItemizedToLast = rootView.findViewById(R.id.rl_trading_itemized_to_last);
        mViewDividerTrading = rootView.findViewById(R.id.view_divider_trading);
        tradingDataEmptyHintView = rootView.findViewById(R.id.empty_hint_view);
        // The hint is cast to TextView. The null check lets layouts without this view pass
        // through.
        if (tradingDataEmptyHintView != null) {
            if (isUSStock) {
                ((TextView) tradingDataEmptyHintView).setText(R.string.text_zbmx_no_data_us);
            } else {
                ((TextView) tradingDataEmptyHintView).setText(R.string.text_zbmx_no_data);
            }
        }

        mViewDividerTrading.setVisibility(View.GONE);
        mTvTradingItemized.setVisibility(View.GONE);
        if (tradingTipsView != null) {
            tradingTipsView.setVisibility(View.GONE);
        }

        if (isUSStock) {
            mTvTradingItemized.setText(R.string.text_zbmx_us);
        }

        // The margin is applied only for HK in portrait, and it needs RelativeLayout params on
        // this title.
        if (isHKStock && !mIsLandScape) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTradingItemized.getLayoutParams();
            layoutParams.setMarginEnd(DeviceManager.dip2px(AppContext.appContext, 12.0F));
        }
        // The container starts hidden and is shown only with permission. Even then the
        // "minute_trading_itemized" switch, default on, can hide it again. The title stays
        // visible, and its selected state mirrors the switch.
        tradingDataContainerLayout.setVisibility(View.GONE);
        if (booHasPermissionShowTradingItemizedRecyclerView()) {

            initStockMinuteTradingItemizedHelper();

            tradingDataContainerLayout.setVisibility(View.VISIBLE);
            mViewDividerTrading.setVisibility(View.VISIBLE);
            mTvTradingItemized.setVisibility(View.VISIBLE);

            //美股显示交易提示语
            if (isUSStock && tradingTipsView != null) {
                tradingTipsView.setVisibility(View.VISIBLE);
            }
            //默认打开
            boolean isShowTradingItemized = AppConfig.getSwitch("minute_trading_itemized", true);
            mTvTradingItemized.setSelected(isShowTradingItemized);
            if (!isShowTradingItemized) {
                tradingDataContainerLayout.setVisibility(View.GONE);
            }

            if (tradingTipsView != null && isUSStock) {
                tradingTipsView.setVisibility(View.VISIBLE);
            }
        }

        commonErrorLayout = rootView.findViewById(R.id.layout_common_error);
        View childView = commonErrorLayout.findViewById(R.id.common_error_layout);
        childView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                // Landscape reloads through the host only when the host is
                // HSKLineLandScapeActivity. Tick data is requested either way.
                if (HSChartMinuteLineFragment.isLandScape(HSChartMinuteLineFragment.this)) {

                    if (getActivity() != null &&
                            getActivity() instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) getActivity()).initData();
                        ((HSKLineLandScapeActivity) getActivity()).subscribeStock();
                    }

                    HSChartMinuteLineFragment.callGetTickDataByWebSocket(HSChartMinuteLineFragment.this);

                } else {

                    // Portrait shows the loading view and hides the error page only when the
                    // loading view exists. The reload is requested through RefreshStockInfoEvent
                    // rather than directly.
                    if (HSChartMinuteLineFragment.getLoaddingView(HSChartMinuteLineFragment.this) != null) {
                        HSChartMinuteLineFragment.getLoaddingView(HSChartMinuteLineFragment.this).setVisibility(View.VISIBLE);
                        hideErrorLayout();
                    }

                    RefreshStockInfoEvent event = new RefreshStockInfoEvent();
                    EventBus.getDefault().post(event);
                }

                // The click is reported to the tracking helper after the handling above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        commonErrorLayout.setVisibility(View.GONE);


        // 成交量
        View main_chart_volume = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartVolume = main_chart_volume.findViewById(R.id.main_chart_volume);
        mViewVol = main_chart_volume;
        mChartVolume.setType("MAVOL");
        mTvMAVOLTitle = main_chart_volume.findViewById(R.id.tv_chart_title);
        mTvVolFirst = main_chart_volume.findViewById(R.id.tv_first_type);
        mTvVolSecond = main_chart_volume.findViewById(R.id.tv_second_type);
        mTvVolThird = main_chart_volume.findViewById(R.id.tv_third_type);

        // 量比
        View layout_minute_volume_ratio = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartVolRatio = layout_minute_volume_ratio.findViewById(R.id.main_chart_volume);
        mViewVolRatio = layout_minute_volume_ratio;


        // KDJ
        View main_chart_kdj = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartKdj = main_chart_kdj.findViewById(R.id.main_chart_volume);
        mViewKdj = main_chart_kdj;
        mTvKdjFirst = main_chart_kdj.findViewById(R.id.tv_first_type);
        mTvKdjSecond = main_chart_kdj.findViewById(R.id.tv_second_type);
        mTvKdjThird = main_chart_kdj.findViewById(R.id.tv_third_type);
        initChartCharts(mChartKdj);


        // MACD
        View main_chart_macd = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartMacd = main_chart_macd.findViewById(R.id.main_chart_volume);
        mViewMacd = main_chart_macd;
        mTvMACDTitle = main_chart_macd.findViewById(R.id.tv_chart_title);
        mTvMacdFirst = main_chart_macd.findViewById(R.id.tv_first_type);
        mTvMacdSecond = main_chart_macd.findViewById(R.id.tv_second_type);
        mTvMacdThird = main_chart_macd.findViewById(R.id.tv_third_type);
        mChartMacd.setType("MACD");
        initChartCharts(mChartMacd);

        View main_chart_rsi = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartRsi = main_chart_rsi.findViewById(R.id.main_chart_volume);
        mViewRsi = main_chart_rsi;
        mTvRsiTitle = main_chart_rsi.findViewById(R.id.tv_chart_title);
        mTvRsiFirst = main_chart_rsi.findViewById(R.id.tv_first_type);
        mTvRsiSecond = main_chart_rsi.findViewById(R.id.tv_second_type);
        mTvRsiThird = main_chart_rsi.findViewById(R.id.tv_third_type);
        initChartCharts(mChartRsi);

        // Only volume, MACD and RSI are attached here. The volume-ratio and KDJ views are built
        // but left detached by this method.
        mLlRoot.addView(mViewVol);
        mLlRoot.addView(mViewMacd);
        mLlRoot.addView(mViewRsi);

        // A list that already exists is kept, and updateAllChart never receives null.
        if (mMinutesBeanList == null) {
            mMinutesBeanList = new ArrayList<>();
        }

        updateAllChart();
    }

    private boolean isFund() {
        // A missing stock type is never a fund.
        if (mStockType == null) {
            return false;
        }
        return StockTypeEnum.STOCK_TYPE_JZ.type.equals(mStockType);
    }

    //判断是否为休市时间
    private boolean isSiestaTime(S2CStockTimeShareModel model) {
        // A dark market never counts as a break, whatever the update time says.
        if (isDarkMarket) {
            return false;
        }
        int hourMinute;
        // Without an update timestamp or a minute list, this always reports trading time.
        if (model.updateTimestamp != 0 && mMinutesBeanList != null) {
            boolean isInSiestaTime = false;
            // The update time is reduced to an HHmm integer, so 13:05:42 becomes 1305. Every bound
            // below compares these plain numbers, and both ends are inclusive.
            hourMinute = MathConvertUtils.string2Int(DateUtil.formatTime(model.updateTime
                    , "yyyy-MM-dd HH:mm:ss", "HHmm"));

            if (StockEnum.SH.type.equalsIgnoreCase(model.market)
                    || StockEnum.SZ.type.equalsIgnoreCase(model.market)) {
                // SH/SZ: the midday gap runs from 11:30 to 13:00 inclusive. The close is 15:00, or
                // 15:30 for the science board. Outside those ranges the flag stays false.
                if (hourMinute >= 1130 && hourMinute <= 1300) {
                    isInSiestaTime = true;
                } else if ((!isScienceBoard && hourMinute >= 1500)
                        || (isScienceBoard && hourMinute >= 1530)) {
                    //科创板收盘时间为15:30
                    isInSiestaTime = true;
                }
            }
            // HK replaces any earlier result: 12:00–13:00 inclusive, or anything from 16:00.
            if (StockEnum.HK.type.equalsIgnoreCase(model.market)) {
                isInSiestaTime = (hourMinute >= 1200 && hourMinute <= 1300)
                        || hourMinute >= 1600;
            }
            // The US rule depends on the configured time-share type. Types 0 and 2 apply only in
            // portrait, for non-OTC stocks, and outside the five-day view. Every other case uses
            // the 09:30–16:00 window.
            if (StockEnum.US.type.equalsIgnoreCase(model.market)) {
                int timeShareType = AppConfig.getUSTimeShareType();
                if (timeShareType == 0 && !mIsLandScape && !isPinkStock && !is5DayTimeShare) {
                    if (isPinkStock) {
                        isInSiestaTime = hourMinute <= 800
                                || hourMinute >= 930;
                    } else {
                        // Type 0 keeps only the span strictly between 04:00 and 09:30. Both 0400
                        // and 0930 already count as a break.
                        isInSiestaTime = hourMinute <= 400
                                || hourMinute >= 930;
                    }

                } else if (timeShareType == 2 && !mIsLandScape && !isPinkStock && !is5DayTimeShare) {
                    if (isPinkStock) {
                        isInSiestaTime = hourMinute <= 1600
                                || hourMinute >= 1800;
                    } else {
                        if (isUSHalfTrading) {
                            // On a half trading day, type 2 keeps only the span strictly between
                            // 13:00 and 17:00.
                            isInSiestaTime = hourMinute <= 1300
                                    || hourMinute >= 1700;
                        } else {
                            // Type 2 keeps only the span strictly between 16:00 and 20:00.
                            isInSiestaTime = hourMinute <= 1600
                                    || hourMinute >= 2000;
                        }
                    }
                } else {
                    // Here 0930 and 1600 themselves count as a break, so only 0931–1559 is trading
                    // time.
                    isInSiestaTime = hourMinute <= 930
                            || hourMinute >= 1600;
                }
            } else if (StockEnum.OTC.type.equalsIgnoreCase(model.market)) {
                // OTC reaches this branch only when the market string is not US. It uses the same
                // 09:30–16:00 bounds.
                isInSiestaTime = hourMinute <= 930
                        || hourMinute >= 1600;
            }

            return isInSiestaTime;
        } else {
            return false;
        }
    }

    public static HSChartMinuteLineFragment newInstance(String stockFlag, String kcode, String stockName, String stockType, boolean isLangScape, boolean is5DayTimeShare) {

        HSChartMinuteLineFragment fragment = new HSChartMinuteLineFragment();
        // These fields are assigned directly on the new instance rather than passed as arguments.
        fragment.sStockFlag = stockFlag;
        fragment.sKCode = kcode;
        fragment.mStockName = stockName;
        fragment.mStockType = stockType;
        fragment.is5DayTimeShare = is5DayTimeShare;
        // A stock is treated as an index either by its type or by its flag and code.
        fragment.isNoAverageIndexStock = StockTypeEnum.INDEX.type.equals(stockType)
                || StockTypeUtils.isIndexStock(stockFlag, kcode);

        // Both dark flags come from one lookup, keyed by the flag followed directly by the code.
        fragment.isDarkMarket = fragment.isDarkStock = DarkStockManager.isDarkStock((stockFlag + kcode));
        // OTC counts as US as well, so a pink stock has both isUSStock and isPinkStock set.
        fragment.isUSStock = StockEnum.US.type.equals(fragment.sStockFlag) || StockEnum.OTC.type.equals(fragment.sStockFlag);
        fragment.isPinkStock = StockEnum.OTC.type.equals(fragment.sStockFlag);
        fragment.isHKStock = StockEnum.HK.type.equals(fragment.sStockFlag);
        fragment.isHSStock = StockEnum.SZ.type.equals(fragment.sStockFlag) || StockEnum.SH.type.equals(fragment.sStockFlag);

        // SH/SZ use 2. US, HK and any other market keep the field default of 3.
        if (fragment.isHSStock) {
            fragment.keepLeftMarkerPoint = 2;
        } else if (fragment.isUSStock || fragment.isHKStock) {
            fragment.keepLeftMarkerPoint = 3;
        }
        return fragment;
    }
}
