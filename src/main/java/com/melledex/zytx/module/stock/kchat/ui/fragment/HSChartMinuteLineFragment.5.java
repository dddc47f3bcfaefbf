package com.melledex.zytx.module.stock.kchat.ui.fragment;
import android.view.View;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyXAxis;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {
    protected MyXAxis xAxisPrice;

    protected MyYAxis axisRightPrice; //仅显示百分比
    protected MyYAxis axisLeftPrice; //显示的是股价（左侧）
    protected DataParse mData;
    private MyCombinedChartX mChartPrice;
    private boolean is5DayTimeShare;

    /**
     * 分时图表
     */
    private void initChartPrice() {
        mChartPrice.setScaleEnabled(false);
        mChartPrice.setDrawBorders(true);
        mChartPrice.setBorderWidth(1f);
        mChartPrice.setDragEnabled(true);
        mChartPrice.setScaleYEnabled(false);
        mChartPrice.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        mChartPrice.setDescription("");
        mChartPrice.setHardwareAccelerationEnabled(true);
        mChartPrice.setHighlightPerDragEnabled(false);
        mChartPrice.getLegend().setEnabled(false);

        xAxisPrice = mChartPrice.getXAxis();
        xAxisPrice.setDrawLabels(true);
        xAxisPrice.setDrawAxisLine(true);
        xAxisPrice.setDrawGridLines(true);
        xAxisPrice.setGridColor(getStockResources().getColor(R.color.ffebedf0));
        xAxisPrice.setGridLineWidth(0.8f);
        xAxisPrice.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisPrice.setTextSize(9f);
        xAxisPrice.setTypeface(getTypeFace());
        xAxisPrice.setTextColor(getStockResources().getColor(R.color.c_818999));
        xAxisPrice.setAvoidFirstLastClipping(true);
        xAxisPrice.setAxisLineColor(getStockResources().getColor(R.color.color_ebedf0));

        // left y-axis
        axisLeftPrice = mChartPrice.getAxisLeft();
        axisLeftPrice.setTextColor(getStockResources().getColor(R.color.c_818999));
        axisLeftPrice.setGridColor(getStockResources().getColor(R.color.ffebedf0));
        axisLeftPrice.setGridLineWidth(0.8f);
        axisLeftPrice.setTextSize(9f);
        axisLeftPrice.setTypeface(getTypeFace());
        // A forced count of five puts labels exactly on the axis minimum and maximum, which the
        // bound check in the left formatter depends on.
        axisLeftPrice.setLabelCount(5, true);
        axisLeftPrice.setDrawLabels(true);
        axisLeftPrice.setDrawGridLines(true);
        axisLeftPrice.setDrawAxisLine(true);
        axisLeftPrice.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeftPrice.setAxisLineColor(getStockResources().getColor(R.color.color_ebedf0));

        // right y-axis
        axisRightPrice = mChartPrice.getAxisRight();
        // This axis shows only percentages, so it is marked as not the left one.
        axisRightPrice.isLeft = false;
        axisRightPrice.setEnabled(true);
        axisRightPrice.setTextSize(9f);
        axisRightPrice.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisRightPrice.setDrawLabels(true);
        axisRightPrice.setLabelCount(5, true);
        axisRightPrice.setTextColor(getStockResources().getColor(R.color.c_818999));
        axisRightPrice.setGridColor(getStockResources().getColor(R.color.ffebedf0));
        axisRightPrice.setGridLineWidth(0.8f);
        axisRightPrice.setTypeface(getTypeFace());
        // The five-day view draws no zero dash line on either axis. The single-day view draws it
        // on the left axis only.
        if (is5DayTimeShare) {
            axisRightPrice.setDrawZeroDashPathLine(false);
            axisLeftPrice.setDrawZeroDashPathLine(false);
        } else {
            axisLeftPrice.setDrawZeroDashPathLine(true);
        }
        axisRightPrice.setAxisLineColor(getStockResources().getColor(R.color.color_ebedf0));

        YAxisValueFormatter mAxisValueFormatter = new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // With no data the right axis shows a fixed "0.00%" and keeps its current paint
                // colour.
                if (mData == null || mData.getDatas() == null || mData.getDatas().size() == 0) {
                    return "0.00%";
                } else {
                    NumberFormat nf;
                    nf = new DecimalFormat("#0.00");
                    if (value < 0f) {
                        // Label colour is set on the right axis paint while formatting, by sign:
                        // down colour below zero, up colour above, neutral at zero.
                        getChartPrice(HSChartMinuteLineFragment.this).getRendererRightYAxis().getPaintAxisLabels().setColor(
                                getPriceDownColor(HSChartMinuteLineFragment.this));
                    } else if (value > 0f) {
                        getChartPrice(HSChartMinuteLineFragment.this).getRendererRightYAxis().getPaintAxisLabels().setColor(
                                getPriceUpColor(HSChartMinuteLineFragment.this));
                    } else {
                        getChartPrice(HSChartMinuteLineFragment.this).getRendererRightYAxis().getPaintAxisLabels().setColor(getStockResources().getColor(
                                R.color.c_818999));
                    }
                    String val = nf.format(value);
                    // A small negative such as -0.004 prints as "-0.00". It is shown unsigned, but
                    // its colour still follows the raw sign.
                    if ("-0.00".equals(val)) {
                        val = "0.00";
                    }
                    val = val + "%";
                    return val;
                }
            }
        };
        axisRightPrice.setValueFormatter(mAxisValueFormatter);

        YAxisValueFormatter leftValueFormatter = new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                boolean isSmallRange = false;
                if (yAxis != null) {
                    float range = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
                    // Ranges under 0.01 force four decimals. With five labels over a range of
                    // 0.008 the step is 0.002, and two decimals would print repeated labels. A
                    // zero range is left out.
                    if (range > 0f && range < 0.01) {
                        isSmallRange = true;
                    }
                }
                // With no data the left labels show the formatted value of 0 and the colour step
                // is skipped.
                if (mData == null || mData.getDatas() == null || mData.getDatas().size() == 0) {
                    return callFormatYLableValue(HSChartMinuteLineFragment.this, 0);
                } else {
                    NumberFormat nf;
                    // Precision is chosen by price size and market: values under 0.1 get four
                    // decimals; values under 1 get four for US, three for the HK, B and ETF
                    // checks, else two. Larger values get three or two.
                    if (value < 0.1f || isSmallRange) {
                        nf = new DecimalFormat("#0.0000");
                    } else if (value < 1f) {
                        if (isUSStock(HSChartMinuteLineFragment.this)) {
                            nf = new DecimalFormat("#0.0000");
                        } else {
                            if (isHKStock(HSChartMinuteLineFragment.this) || isBStock3(HSChartMinuteLineFragment.this)
                                    || isHSETF3(HSChartMinuteLineFragment.this)) {
                                nf = new DecimalFormat("#0.000");
                            } else {
                                nf = new DecimalFormat("#0.00");
                            }
                        }
                    } else {
                        if (isUSStock(HSChartMinuteLineFragment.this) || isHKStock(HSChartMinuteLineFragment.this)
                                || isBStock3(HSChartMinuteLineFragment.this) || isHSETF3(HSChartMinuteLineFragment.this)) {
                            nf = new DecimalFormat("#0.000");
                        } else {
                            nf = new DecimalFormat("#0.00");
                        }
                    }
                    // The label and getZs are rounded with the same format before they are
                    // compared. A price that prints the same as getZs, e.g. 10.0004 against 10.00
                    // with two decimals, gets the neutral colour rather than a colour driven by
                    // float noise.
                    float val = MathConvertUtils.string2Float(nf.format(value));
                    float mun;
                    if (getZs(HSChartMinuteLineFragment.this) != null) {
                        mun = val - MathConvertUtils.string2Float(nf.format(FloatParseUtil.parseFloat(getZs(HSChartMinuteLineFragment.this))));
                    } else {
                        mun = 0f;
                    }
                    //这里修改成对应的颜色
                    if (mun < 0f) {
                        getChartPrice(HSChartMinuteLineFragment.this).getRendererLeftYAxis().getPaintAxisLabels().setColor(
                                getPriceDownColor(HSChartMinuteLineFragment.this));
                    } else if (mun > 0f) {
                        getChartPrice(HSChartMinuteLineFragment.this).getRendererLeftYAxis().getPaintAxisLabels().setColor(
                                getPriceUpColor(HSChartMinuteLineFragment.this));
                    } else {
                        getChartPrice(HSChartMinuteLineFragment.this).getRendererLeftYAxis().getPaintAxisLabels().setColor(getStockResources().getColor(
                                R.color.c_818999));
                    }
                    // When the left axis formats its top or bottom label, the price bounds are
                    // turned into percent changes from getZs, e.g. bounds 10.5 and 9.5 with getZs
                    // 10 give 5 and -5. The right axis is then pinned to those percents so both
                    // scales match. The zero checks skip bounds that are still unset.
                    if (getZs(HSChartMinuteLineFragment.this) != null && axisLeftPrice.mAxisMaximum != 0 && axisLeftPrice.mAxisMinimum != 0) {
                        if (axisLeftPrice.mAxisMaximum == value || axisLeftPrice.mAxisMinimum == value) {
                            boolean isChanged = false;
                            float zs2 = FloatParseUtil.parseFloat(getZs(HSChartMinuteLineFragment.this));
                            float maxV = (axisLeftPrice.mAxisMaximum - zs2) * 100 / zs2;
                            float minV = (axisLeftPrice.mAxisMinimum - zs2) * 100 / zs2;
                            if (maxV != getMaxPercent(HSChartMinuteLineFragment.this)) {
                                isChanged = true;
                                setMaxPercent(HSChartMinuteLineFragment.this, maxV);
                            }
                            if (minV != getMinPercent(HSChartMinuteLineFragment.this)) {
                                isChanged = true;
                                setMinPercent(HSChartMinuteLineFragment.this, minV);
                            }
                            // The right axis is reset and the chart refreshed only when a stored
                            // percent actually changed, so later passes with the same bounds do no
                            // extra work.
                            if (isChanged) {
                                axisRightPrice.resetAxisMaxValue();
                                axisRightPrice.resetAxisMinValue();
                                axisRightPrice.setAxisMaxValue(getMaxPercent(HSChartMinuteLineFragment.this));
                                axisRightPrice.setAxisMinValue(getMinPercent(HSChartMinuteLineFragment.this));
                                getChartPrice(HSChartMinuteLineFragment.this).notifyDataSetChanged();
                            }
                        }
                    }
                    return nf.format(value);
                }
            }
        };
        axisLeftPrice.setValueFormatter(leftValueFormatter);
    }

}
