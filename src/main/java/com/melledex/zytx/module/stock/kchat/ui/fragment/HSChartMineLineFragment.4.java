package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

    private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<>();
    private final List<HSStockKlineModel> mTempHSStockKlineModelList = new ArrayList<>();

    /*
     * K线数据
     */
    protected XAxis xAxisKline;
    protected YAxis axisLeftKline;
    protected YAxis axisRightKline;

    private MyCombinedChart mChartKline;

    private boolean isKLineDataLoading = true;

    private String mKLineDateType;

    //服务端是否还有多余的数据(例如：第800条数据后面还有没有额外的数据)
    private boolean mIsServerHasMoreData;

    /**
     * 记录最后一次请求k线图的返回结果数据
     */
    private JsonElement lastKlineResponseJsonElement;
    /**
     * 记录最后一次使用的复权参数
     */
    private String lastFqFlag;

    private void handleKlineResponseJsonData(final JsonElement klineResponseJsonElement, final String fqFlag) {

        try {

            boolean isGetKLineDataSuccess = klineResponseJsonElement.getAsJsonObject().get("success").getAsBoolean();
            if (isGetKLineDataSuccess) {
                //记录此次请求的参数
                lastKlineResponseJsonElement = klineResponseJsonElement;
                lastFqFlag = fqFlag;

                List<HSStockKlineModel> hsStockKlineModelList = null;
                hsStockKlineModelList = (List<HSStockKlineModel>) GsonUtil.parseElement(klineResponseJsonElement.getAsJsonObject().getAsJsonArray("result"), new TypeToken<ArrayList<HSStockKlineModel>>() {
                }.getType());
                if (hsStockKlineModelList == null || hsStockKlineModelList.isEmpty()) {
                    printLog("服务器没有返回K线数据");
                    // A lone blank placeholder from an earlier empty response is dropped so it is
                    // not counted as real data.
                    if (mHSStockKlineModelList.size() == 1 && mHSStockKlineModelList.get(0).blank) {
                        //补全数据的情况下，数据仍然为空
                        mHSStockKlineModelList.clear();
                    }
                    // Existing data plus an empty response means nothing more to load. The chart
                    // is left untouched.
                    if (mHSStockKlineModelList.size() > 0) {
                        //没有更多数据了，后面不再加载了
                        isKLineDataLoading = false;
                        return;
                    } else {
                        if (hsStockKlineModelList == null) {
                            hsStockKlineModelList = new ArrayList<>();
                        }
                        // With no data at all, a single zero-valued point dated today keeps the
                        // chart drawable.
                        HSStockKlineModel hsStockKlineModel = new HSStockKlineModel();
                        hsStockKlineModel.blank = true;
                        hsStockKlineModel.changeRate = 0;
                        hsStockKlineModel.closePrice = 0;
                        hsStockKlineModel.highPrice = 0;
                        hsStockKlineModel.lastClosePrice = 0;
                        hsStockKlineModel.lowPrice = 0;
                        hsStockKlineModel.minute = 0;
                        hsStockKlineModel.openPrice = 0;
                        hsStockKlineModel.time = DateUtil.getToday();
                        hsStockKlineModel.turnover = 0;
                        hsStockKlineModel.turnoverRate = 0;
                        hsStockKlineModel.volume = 0;
                        hsStockKlineModelList.add(hsStockKlineModel);
                    }
                }

                removeIStockMinuteLineDataUpdateListener();

                // A full batch of 800 records is taken to mean the server may hold more. Fewer
                // means the end was reached.
                mIsServerHasMoreData = hsStockKlineModelList.size() == 800;

                // The temp list is replaced, not appended, on every successful response.
                mTempHSStockKlineModelList.clear();
                mTempHSStockKlineModelList.addAll(hsStockKlineModelList);

                getKLineDataParse();

                prepareSetDataToChart();
            }
        } catch (Exception e) {
            // A missing "success" field or a non-object response ends up here and stops further
            // loading.
            e.printStackTrace();
            printLog("解析服务器返回的K线数据时出错了 " + e.toString());
            isKLineDataLoading = false;
        }
    }

    /**
     * 小时K线补点
     *
     * @param keeptime        需要补点的时间段
     * @param lastPointTime   全部点中，最后一个点的时间。如果keeptime中的时间已经存在了，则不能补点
     * @param lastPointPrice  全部点中，最后一个点的价格，如果设置补点的话，补点的价格就是最后一个点的价格
     * @param currentTimeHour 当前小时
     * @param keeptimePrefix  时间前缀
     */
    private void hourKLineSupplementPoint(String[] keeptime, String lastPointTime, double lastPointPrice, int currentTimeHour, String keeptimePrefix) {

        try {
            if (keeptime != null && keeptime.length >= 1 && lastPointTime != null && !TextUtils.isEmpty(keeptimePrefix)) {

                // The flag starts true when the last slot already equals lastPointTime, so every
                // slot up to the current hour gets a point. Otherwise only slots after the one
                // matching lastPointTime get one.
                boolean isKeepTimeBeforeLastPointTime = keeptime[keeptime.length - 1].equals(lastPointTime);

                for (String timeItem : keeptime) {

                    if (isKeepTimeBeforeLastPointTime) {
                        // Only the hour before ':' is compared, e.g. "10:30" gives 10. A slot that
                        // is not numeric throws, which ends the loop, but points already added
                        // stay.
                        if (currentTimeHour >= Integer.parseInt(timeItem.split(":")[0])) {
                            //符合补点条件
                            HSStockKlineModel hsStockKlineModel = new HSStockKlineModel();
                            hsStockKlineModel.time = keeptimePrefix + " " + timeItem;
                            hsStockKlineModel.highPrice = lastPointPrice;
                            hsStockKlineModel.openPrice = lastPointPrice;
                            hsStockKlineModel.lowPrice = lastPointPrice;
                            hsStockKlineModel.closePrice = lastPointPrice;
                            hsStockKlineModel.lastClosePrice = lastPointPrice;
                            // The prefix, a space and the slot must match "yyyy-MM-dd HH:mm" for
                            // the time to parse.
                            setHSStockKlineModelDataTime(Calendar.getInstance(), hsStockKlineModel, new Date(DateUtil.getTimeMillisByStringTime(hsStockKlineModel.time, "yyyy-MM-dd HH:mm")));
                            printLog("添加1小时K补点 " + hsStockKlineModel.toString());
                            // Points are appended to the temp list, so this must run after the
                            // temp list is refilled from the response.
                            mTempHSStockKlineModelList.add(hsStockKlineModel);
                        }
                    }

                    // The flag is set after the check, so the slot equal to lastPointTime is never
                    // added again. Only the slots after it are.
                    if (timeItem.equals(lastPointTime)) {
                        isKeepTimeBeforeLastPointTime = true;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initChartCharts(MyCombinedChart chart) {
        initChartCharts(chart, null);
    }

    //======================================K时间类型柱状线开始
    private void initChartKline() {
        // Only the "minute" type uses the custom X-axis renderer.
        if ("minute".equals(mKLineDateType)) {
            mChartKline.setCustomKLineMinuteTypeXAxisRenderer();
        }
        mChartKline.setDrawBorders(true);
        mChartKline.setBorderWidth(1f);
        // 拖动
        mChartKline.setDragEnabled(true);
        mChartKline.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        mChartKline.setDescription("");
        mChartKline.setScaleXEnabled(true);
        // Zoom is horizontal only. The Y range follows the visible data through auto-scaling.
        mChartKline.setScaleYEnabled(false);
        mChartKline.setAutoScaleMinMaxEnabled(true);
        mChartKline.setDoubleTapToZoomEnabled(false);
        mChartKline.setPinchZoom(true);
        mChartKline.setMinOffset(0f);
        mChartKline.setExtraTopOffset(5f);
        mChartKline.setExtraLeftOffset(5f);
        mChartKline.setExtraBottomOffset(3f);
        Legend l = mChartKline.getLegend();
        l.setEnabled(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        // X轴的设置
        xAxisKline = mChartKline.getXAxis();
        xAxisKline.setType(mKLineDateType);
        xAxisKline.setGridColor(getStockResources().getColor(R.color.color_ebedf0));
        xAxisKline.setDrawLabels(true);
        xAxisKline.setTypeface(getTypeFace());
        xAxisKline.setDrawGridLines(true);
        xAxisKline.setDrawAxisLine(false);
        xAxisKline.setTextColor(getStockResources().getColor(R.color.c_818999));
        xAxisKline.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisKline.setAvoidFirstLastClipping(true);

        // Y轴的左边的设置
        axisLeftKline = mChartKline.getAxisLeft();
        axisLeftKline.setGridColor(getStockResources().getColor(R.color.color_ebedf0));
        axisLeftKline.setDrawGridLines(true);
        axisLeftKline.setDrawAxisLine(false);
        axisLeftKline.setDrawZeroLine(false);
        axisLeftKline.setDrawLabels(true);
        axisLeftKline.setTypeface(getTypeFace());
        axisLeftKline.setTextColor(getStockResources().getColor(R.color.c_818999));
        axisLeftKline.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Forces exactly five evenly spaced labels on the left axis.
        axisLeftKline.setLabelCount(5, true);
        axisLeftKline.setSpaceTop(10f);

        // Y轴右边的设置
        axisRightKline = mChartKline.getAxisRight();
        // Only the left axis is shown, with its labels drawn inside the chart.
        axisRightKline.setEnabled(false);
        mChartKline.setDragDecelerationEnabled(false);
        // Has no effect while deceleration stays disabled above.
        mChartKline.setDragDecelerationFrictionCoef(0.2f);
        mChartKline.setHighlightPerDragEnabled(false);
    }

}
