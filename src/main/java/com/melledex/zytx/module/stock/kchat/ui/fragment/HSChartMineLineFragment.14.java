package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

    private DataParse mData;

    private Activity mActivity;

    /**
     * Final: the contents may change, but the list object itself is never reassigned.
     */
    private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<HSStockKlineModel>();

    //上一交易日收盘价
    private String lastClosePrice;
    private String macdYAxisFormattedValue;
    private String lastFqFlag;
    private JsonElement lastKlineResponseJsonElement;

    private int mKlineChartDrawCount;

    private CmbiStockLoaddingView loadding_view;

    //第二个Chart的显示数据数量否发生改变
    private boolean mIsSecondChartShowCountChanged;

    private int mChartKLineCurrentLastXIndex;
    private int mChartValueSelectIndex;

    private int mAboveIndexHeight;

    private int mParentHeight;

    private boolean mBooHasInitData = false;

    //true表示是下拉刷新
    private boolean mBooDropdownRefresh = false;

    //获取新的k线数据
    private boolean mBooGetNewKLineData = false;
    private boolean isKLineDataLoading = true;

    private long mReceiveIStockMinuteLineDataUpdateListenerLastTimeMillis;

    /**
     * k线数据列表
     */
    private ArrayList<KLineBean> kLineDatas;

    private List<MyCombinedChart> mChartList;

    private MyCombinedChart mChartKline;
    private MyCombinedChart mChartMaVol;
    private MyCombinedChart mChartMacd;
    private MyCombinedChart mChartKdj;
    private MyCombinedChart mChartWr;

    private QuoteHandler mHandler;
    private boolean mBooChartIsTranslating;

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Super runs first so the new hint is stored before the Sensors Data helper records the
        // visibility change.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Static, so it keeps no hidden reference to the fragment, and queued messages cannot hold a
     * destroyed fragment in memory.
     */
    static class QuoteHandler extends Handler {

        private WeakReference<HSChartMineLineFragment> weakReference = null;

        public QuoteHandler(HSChartMineLineFragment fragment) {
            // Held weakly so the fragment can be collected while messages are still pending; get()
            // may then return null.
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
