package com.melledex.zytx.module.stock.kchat.ui.fragment;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.melledex.base.log.LogTool;
import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyBottomMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyHMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyLeftMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyRightMarkerView;
import com.melledex.zytx.module.stock.kchat.ui.fragment.helper.StockMinuteTradingItemizedHelper;
import com.melledex.zytx.module.stock.model.TradingItemizedModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.MyTextUtils;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.CustomRecyclerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * 走势类
 */

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {

    protected DataParse mData;
    private ArrayList<KLineBean> kLineDatas;

    private StockMinuteTradingItemizedHelper mStockMinuteTradingItemizedHelper;
    private boolean isUSStock = false;
    private String unitGu;
    private int keepLeftMarkerPoint = 3;
    private MyLeftMarkerView myLeftMarkerView;
    private MyHMarkerView myHMarkerView;
    //股票标识
    private String sStockFlag;
    private TextView mTvTradingItemized;
    private TextView mTvRsiSecond;
    private TextView mTvMacdFirst;
    private TextView mTvMacdSecond;
    private TextView mTvMacdThird;
    private TextView mTvRsiFirst;
    private TextView mTvRsiThird;
    private TextView mTvVolFirst;
    private CustomRecyclerView mRecyclerViewTradingItemized;
    private LinearLayout mLlRoot;
    private int increasingPriceImageResId;
    private int increasingColor;
    private int decreasingColor;
    private int decreasingPriceImageResId;
    /**
     * 横屏
     */
    private boolean mIsLandScape = false;
    /**
     * Rows shown so far. Cleared on each full load and extended on each refresh.
     */
    private final List<TradingItemizedModel> mAllItemizedModelList = new ArrayList<>();
    /**
     * Sequence number of the last tick taken, or -1 before any.
     */
    private int lastSeq = -1;
    /**
     * Turns ticks into rows of the trade-by-trade list. With isRefresh false a full batch replaces
     * the list, and with true the ticks are appended. It does nothing once the fragment is
     * detached or before the list view exists.
     */
    private void parseTradingItemizedData(List<QotCommon.Tick> dataList, boolean isRefresh) {
        try {
            if (mActivity == null || isDetached() || mRecyclerViewTradingItemized == null) {
                return;
            }
            if (mStockMinuteTradingItemizedHelper == null && booHasPermissionShowTradingItemizedRecyclerView()) {
                initStockMinuteTradingItemizedHelper();
            }
            // A refresh is dropped until the helper already holds items, so incremental ticks are
            // never shown before a full load.
            if (mStockMinuteTradingItemizedHelper == null || (isRefresh && mStockMinuteTradingItemizedHelper.getItemSize() < 1)) {
                return;
            }

            if (mStockMinuteTradingItemizedHelper == null) {
                return;
            }
            if (dataList != null && dataList.size() > 0) {
                boolean hasChange = false;
                // A full load replaces the accumulated rows. Clearing counts as a change, so the
                // helper is updated even if every tick is then skipped.
                if (!isRefresh && mAllItemizedModelList.size() > 0) {
                    mAllItemizedModelList.clear();
                    hasChange = true;
                }
                List<TradingItemizedModel> tradingItemizedModelList = new ArrayList<>();
                String time;
                for (QotCommon.Tick trade : dataList) {
                    // A tick is skipped only when its sequence number is positive and equals that
                    // of the tick taken just before it. lastSeq carries over between calls, so the
                    // first tick of a batch is checked against the last tick of the previous one.
                    if (trade.getSeq() > 0 && lastSeq == trade.getSeq()) {
                        continue;
                    } else {
                        lastSeq = trade.getSeq();
                    }
                    time = "--";
                    try {
                        String tick = String.valueOf(trade.getIntTime());
                        // Drops the last five digits of the tick time and keeps the hour and
                        // minute in front, so 93015000 leaves "930" and 143025000 leaves "1430". A
                        // value with fewer than six digits makes substring throw or leaves
                        // nothing, so the time stays "--" or becomes "--:--".
                        String substring = tick.substring(0, tick.length() - 5);
                        // Four digits become "HH:MM" and three digits get a leading zero, so "930"
                        // shows as "09:30". Any other length shows "--:--".
                        if(substring.length()==4){
                            time = substring.substring(0,2) + ":" + substring.substring(2);
                        }else if(substring.length()==3){
                            time = "0" + substring.charAt(0) + ":" + substring.substring(1);
                        } else{
                            time = "--:--";
                        }
                    } catch (Exception e) {
                        // keep the placeholder time when the tick time can't be parsed
                    }

                    TradingItemizedModel newItem = new TradingItemizedModel();

                    if (TextUtils.isEmpty(time)) {
                        time = "";
                    }
                    newItem.setTime(time);
                    newItem.setTradingPrice(MathConvertUtils.double2Float(trade.getPrice()));

                    // US prices below 1 keep four decimals. Every other price keeps three.
                    if (isUSStock) {
                        if (trade.getPrice() < 1) {
                            newItem.setTradingPriceStringValue(BigDecimalUtil.fourPoint(MyTextUtils.formatScienceNum(Double.toString(trade.getPrice()))));
                        } else {
                            newItem.setTradingPriceStringValue(BigDecimalUtil.threePoint(MyTextUtils.formatScienceNum(Double.toString(trade.getPrice()))));
                        }
                    } else {
                        newItem.setTradingPriceStringValue(BigDecimalUtil.threePoint(MyTextUtils.formatScienceNum(Double.toString(trade.getPrice()))));
                    }

                    newItem.setTradingVolume(newItem.formatVolume(trade.getVolume()));
                    newItem.setDirection(trade.getTickDirectionValue());
                    newItem.setSeq(trade.getSeq());
                    // Direction 0 uses the falling style and 1 the rising style. Any other value
                    // gets a neutral grey marker and text colour.
                    if (newItem.getDirection() == 0) {
                        newItem.setTradingFlagImageResId(decreasingPriceImageResId);
                        newItem.setTradingVolumeTextColorResId(decreasingColor);
                    } else if (newItem.getDirection() == 1) {
                        newItem.setTradingFlagImageResId(increasingPriceImageResId);
                        newItem.setTradingVolumeTextColorResId(increasingColor);
                    } else {
                        newItem.setTradingFlagImageResId(R.drawable.lingxing_b8becc_28);
                        newItem.setTradingVolumeTextColorResId(ContextCompat.getColor(mContext, R.color.color_818999));
                    }

                    mAllItemizedModelList.add(newItem);
                    tradingItemizedModelList.add(newItem);
                    hasChange = true;
                }
                if (hasChange) {
                    // A refresh hands over only the new rows, while a full load hands over the
                    // whole accumulated list. New rows are added to the accumulated list in both
                    // cases.
                    if (isRefresh) {
                        mStockMinuteTradingItemizedHelper.updateTradingItemizedData(tradingItemizedModelList, true);
                    } else {
                        mStockMinuteTradingItemizedHelper.updateTradingItemizedData(mAllItemizedModelList, false);
                    }
                    if (mTvTradingItemized != null) {
                        if (mTvTradingItemized.getVisibility() != View.VISIBLE) {
                            // Posted while the title is not yet visible, so every changed batch
                            // posts again until it shows. The tips view is shown only for US
                            // stocks, and the title's selected state follows the
                            // "minute_trading_itemized" switch, which defaults to true.
                            mTvTradingItemized.post(new Runnable() {
                                @Override
                                public void run() {
                                    getViewDividerTrading().setVisibility(View.VISIBLE);
                                    getTvTradingItemized().setVisibility(View.VISIBLE);
                                    if (getTradingTipsView()!=null){
                                        if (isUSStock){
                                            getTradingTipsView().setVisibility(View.VISIBLE);
                                        }
                                    }
                                    getTvTradingItemized().setSelected(AppConfig.getSwitch("minute_trading_itemized", true));
                                }
                            });
                        }
                    }
                }

            } else {
                // An empty batch shows the empty hint only on a full load. An empty refresh leaves
                // the list as it is.
                if (!isRefresh) {
                    mStockMinuteTradingItemizedHelper.showEmptyHintView();
                }
            }

        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        } catch (Error e) {
            LogTool.error(TAG, e.toString());
            System.gc();
        }
    }
    /**
     * With needCheckDefend true, nothing is resized unless the list may be shown.
     */
    private void resetRecyclerViewTradingItemizedHeight(boolean needCheckDefend) {
        if (needCheckDefend) {
            if (!booHasPermissionShowTradingItemizedRecyclerView()) {
                return;
            }
        }
        // The base height is 226dp in landscape and 208dp in portrait. In portrait each visible
        // child of mLlRoot after the first adds 92dp, so two such children give 208 + 2 × 92 =
        // 392dp.
        int recyclerViewTradingItemizedHeightValue = (int) Utils
                .convertDpToPixel(mIsLandScape ? 226 : 208);
        if (!mIsLandScape) {
            for (int indexOfChild = 0; indexOfChild < mLlRoot.getChildCount(); indexOfChild++) {
                if (indexOfChild > 0 && mLlRoot.getChildAt(indexOfChild).getVisibility() == View.VISIBLE) {
                    recyclerViewTradingItemizedHeightValue += (int) Utils
                            .convertDpToPixel(92);
                }
            }
        }
        // Remembers the last computed height (-1 before the first) so the layout params are left
        // alone when nothing changed. It is updated before the params are compared.
        if (lastRecyclerViewHeight == recyclerViewTradingItemizedHeightValue) {
            return;
        } else {
            lastRecyclerViewHeight = recyclerViewTradingItemizedHeightValue;
        }
        Log.e(TAG, "calculateRecyclerViewTradingItemizedHeight = " + recyclerViewTradingItemizedHeightValue);

        // The cast requires the list's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerViewTradingItemized
                .getLayoutParams();
        if (layoutParams.height == recyclerViewTradingItemizedHeightValue) {
            return;
        }
        layoutParams.height = recyclerViewTradingItemizedHeightValue;
        mRecyclerViewTradingItemized.setLayoutParams(layoutParams);
    }
    private boolean booHasPermissionShowTradingItemizedRecyclerView = false;
    private int lastRecyclerViewHeight = -1;

    private void setHandler(MyCombinedChartX chart) {
        ViewPortHandler mViewPortHandlerMinute = chart.getViewPortHandler();
        // The maximum horizontal zoom depends on the number of x values in mData.
        mViewPortHandlerMinute.setMaximumScaleX(culcMaxscale(mData
                .getXVals().size()));
        Matrix touchmatrix = mViewPortHandlerMinute.getMatrixTouch();
        float xscale = 1;
        touchmatrix.postScale(xscale, 1f);
    }

    private void setKDJByChart(MyCombinedChartX mKDJCombinedChart,
                               ArrayList<MinutesBean> lineDatas) {
        mData.initKDJMinute(lineDatas);

        // The bars are transparent but carry the highlight, since the K, D and J lines have
        // highlighting turned off.
        BarDataSet barDataSet = new BarDataSet(mData.getBarDatasKDJ(),
                "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setColor(getStockResources().getColor(R.color.transparent));
        BarData barData = new BarData(mData.getXVals(), barDataSet);

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(setKDJMaLine(0, mData.getXVals(), (ArrayList) mData.getkData()));
        sets.add(setKDJMaLine(1, mData.getXVals(), (ArrayList) mData.getdData()));
        sets.add(setKDJMaLine(2, mData.getXVals(), (ArrayList) mData.getjData()));

        LineData lineData = new LineData(mData.getXVals(), sets);
        CombinedData combinedData = new CombinedData(mData.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        mKDJCombinedChart.setData(combinedData);
        mKDJCombinedChart.notifyDataSetChanged();
    }

    @NonNull
    private LineDataSet setKDJMaLine(int type, ArrayList<String> xValList, ArrayList<Entry> ma5Val) {
        LineDataSet lineDataSet = new LineDataSet(ma5Val, "ma" + type);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        // Types 0, 1 and 2 get their own colours. Any other type falls back to the ma30 colour.
        if (type == 0) {
            lineDataSet.setColor(getStockResources().getColor(
                    R.color.color_FFAF24));
        } else if (type == 1) {
            lineDataSet.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        } else if (type == 2) {
            lineDataSet.setColor(getStockResources().getColor(R.color.color_9E66FF));
        } else {
            lineDataSet.setColor(getStockResources().getColor(R.color.ma30));
        }

        lineDataSet.setLineWidth(1);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    private void setKLineDatas() {
        // Without mData, kLineDatas keeps its previous value.
        if (mData != null) {
            kLineDatas = mData.getKLineDatas();
            mData.initLineDatas(kLineDatas);
        }
    }

    @NonNull
    private LineDataSet setLine(int xIndex, String[] mXVals, ArrayList<Entry> ma5Val) {
        // create a dataset and give it a type
        LineDataSet lineDataSet;
        // Index 0 is the filled price line on the left axis, and index 1 is drawn in minute_yellow
        // on the default axis. Other indexes are transparent lines on the right axis, which still
        // count toward that axis range.
        if (xIndex == 0) {
            lineDataSet = new LineDataSet(ma5Val, "ma" + xIndex);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setColor(getStockResources().getColor(R.color.c_3D7EFF));
            // 设置填充颜色
            lineDataSet.setFillColor(getStockResources().getColor(R.color.EBF2FF));
            lineDataSet.setDrawFilled(true);

        } else if (xIndex == 1) {
            lineDataSet = new LineDataSet(ma5Val, "ma" + xIndex);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setColor(getStockResources().getColor(R.color.minute_yellow));
        } else if (xIndex == 3) {
            lineDataSet = new LineDataSet(ma5Val, "ma" + xIndex);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSet.setColor(getStockResources().getColor(R.color.transparent));
        } else {
            lineDataSet = new LineDataSet(ma5Val, "ma" + xIndex);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSet.setColor(getStockResources().getColor(R.color.transparent));
        }
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);

        return lineDataSet;
    }

    private void setMACDByChart(MyCombinedChartX mMACDCombinedChart,
                                ArrayList<MinutesBean> lineDatas) {
        if (mData == null) {
            return;
        }
        mData.initMinuteMACD(lineDatas);

        BarDataSet barDataSet = new BarDataSet(mData.getMacdData(), "testmacd");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        List<Integer> colorList = new ArrayList<>();
        colorList.add(increasingColor);
        colorList.add(decreasingColor);

        barDataSet.setColors(colorList);
        // The MACD and RSI charts take their x range from getMinutesCount() rather than from
        // mData's x values, as the KDJ chart does.
        BarData barData = new BarData(getMinutesCount(), barDataSet);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // DEA is drawn with type 0 (c_3D7EFF) and DIF with type 1 (color_FFAF24).
        sets.add(setMACDMaLine(0, mData.getXVals(), (ArrayList) mData.getDeaData()));
        sets.add(setMACDMaLine(1, mData.getXVals(), (ArrayList) mData.getDifData()));

        LineData lineData = new LineData(getMinutesCount(), sets);
        lineData.setHighlightEnabled(false);
        CombinedData combinedData = new CombinedData(getMinutesCount());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        mMACDCombinedChart.setData(combinedData);
        mMACDCombinedChart.invalidate();
    }

    @NonNull
    private LineDataSet setMACDMaLine(int type, ArrayList<String> xValList, ArrayList<Entry> ma5Val) {
        LineDataSet lineDataSet = new LineDataSet(ma5Val, "ma" + type);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        if (type == 0) {
            lineDataSet.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        } else {
            lineDataSet.setColor(getStockResources()
                    .getColor(R.color.color_FFAF24));
        }

        lineDataSet.setLineWidth(1);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    private void setMarkerView(DataParse mData, MyCombinedChartX mCombineChart, String timeFormat) {
        // Built on the first call only and reused afterwards. The timeFormat, mData and sStockFlag
        // given at that first call stay in the left marker, while setMarker still receives the
        // current mData.
        if (myLeftMarkerView == null) {
            myLeftMarkerView = new MyLeftMarkerView(
                    AppContext.appContext,
                    R.layout.mymarkerview_minute, timeFormat, mData, sStockFlag);
            myHMarkerView = new MyHMarkerView(AppContext.appContext,
                    R.layout.mymarkerview_line);
        }

        mCombineChart.setMarker(myLeftMarkerView, myHMarkerView, mData);
    }

    private MyLeftMarkerView leftMarkerView = null;
    private MyHMarkerView hMarkerView = null;
    private MyBottomMarkerView bottomMarkerView = null;
    private MyRightMarkerView rightMarkerView = null;

    private void setMarkerViewButtom(DataParse mData, MyCombinedChartX mKCombineChart) {
        // Built once and reused. The left marker of this chart gets keepLeftMarkerPoint, which is
        // 3.
        if (leftMarkerView == null) {
            leftMarkerView = new MyLeftMarkerView(
                    AppContext.appContext,
                    R.layout.mymarkerview_minute, keepLeftMarkerPoint);
            hMarkerView = new MyHMarkerView(AppContext.appContext,
                    R.layout.mymarkerview_line);
            bottomMarkerView = new MyBottomMarkerView(
                    AppContext.appContext,
                    R.layout.mymarkerview_bottom_minute);
            rightMarkerView = new MyRightMarkerView(
                    AppContext.appContext,
                    R.layout.mymarkerview_minute);
        }

        mKCombineChart.setMarker(leftMarkerView, bottomMarkerView, hMarkerView, rightMarkerView, mData);
    }

    private void setMinuteItemDetail(int index) {
        try {
            // Each indicator is read on its own. An index out of range, including -1, or missing
            // data shows 0.000 for that value only. Values keep three decimals.
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + ((BarEntry) mData.getMacdData().get(index)).getVal());
            mTvMacdThird.setText("MACD:" + strdif);
        } catch (Exception e) {
            mTvMacdThird.setText("MACD:0.000");
        }
        try {
            String strdea = BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) mData.getDeaData().get(index)).getVal());
            mTvMacdSecond.setText("DEA:" + strdea);
        } catch (Exception e) {
            mTvMacdSecond.setText("DEA:0.000");
        }
        try {
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) mData.getDifData().get(index)).getVal());
            mTvMacdFirst.setText("DIF:" + strdif);
        } catch (Exception e) {
            mTvMacdFirst.setText("DIF:0.000");
        }

        try {
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) mData.getRsiData6().get(index)).getVal());
            mTvRsiFirst.setText("RSI1:" + strdif);
        } catch (Exception e) {
            mTvRsiFirst.setText("RSI1:0.000");
        }
        try {
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) mData.getRsiData12().get(index)).getVal());
            mTvRsiSecond.setText("RSI2:" + strdif);
        } catch (Exception e) {
            mTvRsiSecond.setText("RSI2:0.000");
        }
        try {
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) mData.getRsiData24().get(index)).getVal());
            mTvRsiThird.setText("RSI3:" + strdif);
        } catch (Exception e) {
            mTvRsiThird.setText("RSI3:0.000");
        }
        // Index -1 also resets the volume label to zero, followed by unitGu.
        if (index == -1) {
            try {
                mTvVolFirst.setText("VOL:" + 0 + unitGu);
            } catch (Exception e) {
            }
        }


    }

    private void setRSIByChart(MyCombinedChartX mRSICombinedChart,
                               ArrayList<MinutesBean> lineDatas) {
        if (mData == null) {
            return;
        }
        // If computing RSI fails, the chart keeps the data it had before.
        try {
            mData.initNewMinuteRSI(lineDatas);
        } catch (Exception e) {
            return;
        }
        BarDataSet barDataSet = new BarDataSet(mData.getBarDatasRSI(), "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setColor(getStockResources().getColor(R.color.transparent));

        BarData barData = new BarData(getMinutesCount(), barDataSet);
        barData.setHighlightEnabled(true);
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        // RSI 6, 12 and 24 reuse the KDJ line colours for types 0, 1 and 2.
        sets.add(setKDJMaLine(0, mData.getXVals(), (ArrayList) mData.getRsiData6()));
        sets.add(setKDJMaLine(1, mData.getXVals(), (ArrayList) mData.getRsiData12()));
        sets.add(setKDJMaLine(2, mData.getXVals(), (ArrayList) mData.getRsiData24()));

        LineData lineData = new LineData(getMinutesCount(), sets);
        CombinedData combinedData = new CombinedData(getMinutesCount());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        mRSICombinedChart.setData(combinedData);
        mRSICombinedChart.invalidate();
    }


}
