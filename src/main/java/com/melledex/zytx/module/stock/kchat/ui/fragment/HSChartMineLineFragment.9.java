package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.ArrayList;

/**
 * Fragment that draws the candlestick chart with an optional MA, EMA or BOLL overlay. It also
 * fills the indicator value labels for the candle at currentIndex.
 */
public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

    private int increasingColor;
    private int decreasingColor;

    private TextView mTvChartTitle;

    private TextView mTvMa;
    private TextView mTvMa5;
    private TextView mTvMa10;
    private TextView mTvMa20;
    private TextView mTvMa30;
    private TextView mTvMa60;

    private TextView mTvBoll;
    private TextView mTvEma;

    private ArrayList<KLineBean> kLineDatas;

    /**
     * Previous close as text. When it is null, the empty-series branch leaves the axis range
     * unset.
     */
    private String lastClosePrice;

    /**
     * Index of the candle whose indicator values are shown in the labels. The lookups below
     * subtract period minus one from it.
     */
    private int currentIndex;
    private DataParse mData;

    /**
     * Sets up the candlestick chart and the MA, EMA or BOLL overlay lines with their value labels.
     */
    private void setKLineByChart(MyCombinedChart chart, String showIndex, boolean isSelected) {
        // Any exception aborts the remaining steps. The chart and labels stay as far as they had
        // been updated.
        try {

            // With no parsed data, the chart's existing data is left in place. Only the left axis
            // is pinned to a 0 to 0 range, and a redraw is requested.
            if (mData == null) {

                //Y轴
                chart.getAxisLeft().setAxisMinValue(0);
                chart.getAxisLeft().setAxisMaxValue(0);

                chart.notifyDataSetChanged();
                chart.invalidate();
                return;
            }

            // An empty series still gets X labels and an empty line layer, so the chart redraws
            // without stale overlays.
            if (mData.getKLineDatas().isEmpty()) {

                //K线设置图
                CandleDataSet set = new CandleDataSet(mData.getCandleEntries(), "");
                set.setDrawHorizontalHighlightIndicator(false);

                if (lastClosePrice != null) {
                    // Pin the axis to ±1% of the previous close. For example, 10.00 gives a range
                    // of 9.90 to 10.10, so an empty chart still has a sensible scale.
                    float max = MathConvertUtils.string2Float(lastClosePrice);

                    //Y轴
                    chart.getAxisLeft().setAxisMinValue(max *0.99f);
                    chart.getAxisLeft().setAxisMaxValue(max * 1.01f);
                }

                chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, YAxis yAxis) {
                        if (getLastClosePrice(HSChartMineLineFragment.this) != null){
                            float max = MathConvertUtils.string2Float(getLastClosePrice(HSChartMineLineFragment.this));
                            return invokeFormatYLableValue(HSChartMineLineFragment.this, max);
                        }else {
                            return null;
                        }
                    }
                });

                set.setHighlightEnabled(true);
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
                //点线长度
                set.setShadowWidth(1f);

                float textSize = 10f;
                set.setValueTextSize(textSize);


                //下降或者上升
                set.setDecreasingColor(decreasingColor);
                set.setDecreasingPaintStyle(Paint.Style.FILL);
                set.setIncreasingColor(increasingColor);
                set.setIncreasingPaintStyle(Paint.Style.STROKE);

                set.setNeutralColor(decreasingColor);
                set.setShadowColorSameAsCandle(true);

                set.setHighlightLineWidth(1f);
                int markColor = getStockResources().getColor(R.color.marker_line_bg);
                set.setHighLightColor(markColor);

                //展示收盘价的值
                set.setDrawValues(true);
                set.setValueTextColor(getStockResources().getColor(R.color.marker_text_bg));


                //K线图例
                CombinedData data = new CombinedData(mData.getXVals());

                //折线图例
                //创建LineData对象 属于LineChart折线图的数据集合
                LineData lineData = new LineData(mData.getXVals());
                data.setData(lineData);

                chart.setData(data);
                chart.notifyDataSetChanged();
                chart.invalidate();

                return;
            }

            if (!mData.getKLineDatas().isEmpty()) {

                //Y轴
                chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, YAxis yAxis) {

                        return invokeFormatYLableValue(HSChartMineLineFragment.this, v);
                    }
                });
            }

            //Y轴自适应
            chart.getAxisLeft().resetAxisMinValue();
            chart.getAxisLeft().resetAxisMaxValue();

            //K线设置图
            CandleDataSet set = new CandleDataSet(mData.getCandleEntries(), "");
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighlightEnabled(true);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            //点线长度
            set.setShadowWidth(1f);

            float textSize = 10f;
            set.setValueTextSize(textSize);


            //下降或者上升
            set.setDecreasingColor(decreasingColor);
            set.setDecreasingPaintStyle(Paint.Style.FILL);
            set.setIncreasingColor(increasingColor);
            set.setIncreasingPaintStyle(Paint.Style.STROKE);

            set.setNeutralColor(decreasingColor);
            set.setShadowColorSameAsCandle(true);

            set.setHighlightLineWidth(1f);
            int markColor = getStockResources().getColor(R.color.marker_line_bg);
            set.setHighLightColor(markColor);

            //展示收盘价的值
            set.setDrawValues(true);
            set.setValueTextColor(getStockResources().getColor(R.color.marker_text_bg));


            // A single CandleData is shared by every branch below, so each overlay draws over the
            // same candles.
            CandleData candleData = new CandleData(mData.getXVals(), set);

            if (kLineDatas != null && kLineDatas.size() > 0) {
                //左边Y轴限制线
                try {
                    // The dashed line marks the close of the last bar in kLineDatas. That list is
                    // a separate field from mData, and only it is checked for emptiness here.
                    int last = kLineDatas.size() - 1;
                    float lastPrice = kLineDatas.get(last).close;
                    LimitLine ll = new LimitLine(lastPrice);
                    ll.setLineWidth(1f);
                    ll.setEnabled(true);
                    ll.setLineColor(getStockResources().getColor(R.color.color_FFAF24));
                    ll.enableDashedLine(10f, 10f, 0);
                    ll.setLineWidth(1f);
                    ll.setLineColor(ContextCompat.getColor(AppContext.appContext, R.color.color_FFAF24));
                    // Remove old limit lines before adding this one. Repeated calls would
                    // otherwise stack one dashed line per call.
                    chart.getAxisLeft().removeAllLimitLines();
                    chart.getAxisLeft().addLimitLine(ll);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            switch (showIndex) {
                case "MA":

                    // Clear all three indicator toggles first, so at most one of MA, EMA and BOLL
                    // is ever marked selected.
                    mTvMa.setSelected(false);
                    mTvBoll.setSelected(false);
                    mTvEma.setSelected(false);

                    mTvMa.setSelected(isSelected);

                    // MA is the only indicator that uses all five labels, so the two that EMA and
                    // BOLL hide are restored here.
                    mTvMa30.setVisibility(View.VISIBLE);
                    mTvMa60.setVisibility(View.VISIBLE);

                    // When the indicator is deselected, only candles are drawn, and the value
                    // labels keep whatever text they last held.
                    if (!isSelected) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        LineData lineData = new LineData(mData.getXVals());
                        data.setData(lineData);
                        chart.setData(data);
                        return;
                    }
                    mTvChartTitle.setText("MA");

                    // Only the MA5 list decides whether any MA line is drawn. An empty MA5 list
                    // hides all MA lines, even when longer periods have data.
                    if (this.mData.getMa5DataL().size() <= 0) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        LineData lineData = new LineData(mData.getXVals());
                        data.setData(lineData);
                        chart.setData(data);
                        return;
                    }

                    ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

                    // A line needs at least two points, so series with 0 or 1 entries are left off
                    // the chart. Their label still comes from the branches below.
                    if(mData.getMa5DataL().size()>1){
                        LineDataSet ln5 = setMaLine(5, mData.getXVals(), this.mData.getMa5DataL());
                        sets.add(ln5);
                    }

                    if(mData.getMa10DataL().size()>1){
                        LineDataSet ln10 = setMaLine(10, mData.getXVals(), this.mData.getMa10DataL());
                        sets.add(ln10);
                    }

                    if(mData.getMa20DataL().size()>1){
                        LineDataSet ln20 = setMaLine(20, mData.getXVals(), this.mData.getMa20DataL());
                        sets.add(ln20);
                    }

                    if(mData.getMa30DataL().size()>1){
                        LineDataSet ln30 = setMaLine(30, mData.getXVals(), this.mData.getMa30DataL());
                        sets.add(ln30);
                    }

                    if(mData.getMa60DataL().size()>1){
                        LineDataSet ln60 = setMaLine(60, mData.getXVals(), this.mData.getMa60DataL());
                        sets.add(ln60);
                    }

                    CombinedData combinedData = new CombinedData(mData.getXVals());

                    LineData lineData = null;
                    // LineData is attached only when at least one series qualified. Otherwise the
                    // combined data holds candles alone.
                    if (sets.size() > 0){
                        lineData = new LineData(mData.getXVals(), sets);
                        combinedData.setData(lineData);
                    }

                    combinedData.setData(candleData);
                    chart.setData(combinedData);


                    ArrayList<Entry> ma5DataL = this.mData.getMa5DataL();
                    ArrayList<Entry> ma10DataL = this.mData.getMa10DataL();
                    ArrayList<Entry> ma20DataL = this.mData.getMa20DataL();
                    ArrayList<Entry> ma30DataL = this.mData.getMa30DataL();
                    ArrayList<Entry> ma60DataL = this.mData.getMa60DataL();

                    if (currentIndex >= 5 && ma5DataL.size() > 1) {
                        try {
                            // Entry k of the MA5 list belongs to candle k+4, so currentIndex 7
                            // reads entry 3. The same offset is period minus one for MA10, MA20,
                            // MA30 and MA60. If the index runs past the list, the exception is
                            // swallowed and the label keeps its previous text.
                            Float val = ma5DataL.get(currentIndex - 4).getVal();
                            mTvMa5.setText("MA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma5DataL.size() == 1) {
                        try {
                            Float val = ma5DataL.get(0).getVal();
                            mTvMa5.setText("MA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        // Three-decimal zero placeholder shown when no value exists for the
                        // selected candle.
                        mTvMa5.setText("MA5:" + "0.000");
                    }

                    if (currentIndex >= 10 && ma10DataL.size() > 1) {
                        try {
                            Float val = ma10DataL.get(currentIndex - 9).getVal();
                            mTvMa10.setText("MA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma10DataL.size() == 1) {
                        try {
                            Float val = ma10DataL.get(0).getVal();
                            mTvMa10.setText("MA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa10.setText("MA10:" + "0.000");
                    }

                    if (currentIndex >= 20 && ma20DataL.size() > 1) {
                        try {
                            Float val = ma20DataL.get(currentIndex - 19).getVal();
                            mTvMa20.setText("MA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma20DataL.size() == 1) {
                        try {
                            Float val = ma20DataL.get(0).getVal();
                            mTvMa20.setText("MA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa20.setText("MA20:" + "0.000");
                    }

                    if (currentIndex >= 30 && ma30DataL.size() > 1) {
                        try {
                            Float val = ma30DataL.get(currentIndex - 29).getVal();
                            mTvMa30.setText("MA30:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma30DataL.size() == 1) {
                        try {
                            Float val = ma30DataL.get(0).getVal();
                            mTvMa30.setText("MA30:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa30.setText("MA30:" + "0.000");
                    }

                    if (currentIndex >= 60 && ma60DataL.size() > 1) {
                        try {
                            Float val = ma60DataL.get(currentIndex - 59).getVal();
                            mTvMa60.setText("MA60:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma60DataL.size() == 1) {
                        try {
                            Float val = ma60DataL.get(0).getVal();
                            mTvMa60.setText("MA60:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa60.setText("MA60:" + "0.000");
                    }

                    break;

                case "EMA":

                    mTvMa.setSelected(false);
                    mTvBoll.setSelected(false);
                    mTvEma.setSelected(false);

                    mTvEma.setSelected(isSelected);

                    // EMA and BOLL fill only three labels. MA30 is removed from layout, while MA60
                    // keeps its space, so the row width stays stable.
                    mTvMa30.setVisibility(View.GONE);
                    mTvMa60.setVisibility(View.INVISIBLE);

                    if (!isSelected) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        data.setData(new LineData(mData.getXVals()));
                        chart.setData(data);
                        return;
                    }

                    mTvChartTitle.setText("EMA");
                    // Only the EMA5 list decides the early exit. When EMA10 or EMA20 is empty, the
                    // code carries on and their labels fall to the zero placeholders below.
                    if (this.mData.getExpmaData5().size() <= 0) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        data.setData(new LineData(mData.getXVals()));
                        chart.setData(data);

                        mTvMa5.setText("EMA5:" + "0.000");
                        mTvMa10.setText("EMA10:" + "0.000");
                        mTvMa20.setText("EMA20:" + "0.000");

                        return;
                    }

                    ArrayList<ILineDataSet> emasets = new ArrayList<ILineDataSet>();

                    if(mData.getExpmaData5().size()>1){
                        LineDataSet ln5 = setEMAMaLine(0, mData.getXVals(), (ArrayList<Entry>) this.mData.getExpmaData5());
                        emasets.add(ln5);
                    }

                    if(mData.getExpmaData10().size()>1){
                        LineDataSet ln10 = setEMAMaLine(1, mData.getXVals(), (ArrayList<Entry>) this.mData.getExpmaData10());
                        emasets.add(ln10);
                    }

                    if(mData.getExpmaData20().size()>1){
                        LineDataSet ln20 = setEMAMaLine(2, mData.getXVals(), (ArrayList<Entry>) this.mData.getExpmaData20());
                        emasets.add(ln20);
                    }

                    combinedData = new CombinedData(mData.getXVals());
                    combinedData.setData(candleData);

                    lineData = null;
                    if (emasets.size() > 0){
                        lineData = new LineData(mData.getXVals(), emasets);
                        combinedData.setData(lineData);
                    }

                    chart.setData(combinedData);


                    ArrayList<Entry> emaData5DataL = (ArrayList<Entry>) this.mData.getExpmaData5();
                    ArrayList<Entry> emaData10DataL = (ArrayList<Entry>) this.mData.getExpmaData10();
                    ArrayList<Entry> emaData20DataL = (ArrayList<Entry>) this.mData.getExpmaData20();

                    if (currentIndex >= 5 && emaData5DataL.size() > 1) {
                        try {
                            Float val = emaData5DataL.get(currentIndex - 4).getVal();
                            mTvMa5.setText("EMA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (emaData5DataL.size() == 1) {
                        try {
                            Float val = emaData5DataL.get(0).getVal();
                            mTvMa5.setText("EMA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa5.setText("EMA5:" + "0.000");
                    }

                    if (currentIndex >= 10 && emaData10DataL.size() > 1) {
                        try {
                            Float val = emaData10DataL.get(currentIndex - 9).getVal();
                            mTvMa10.setText("EMA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (emaData10DataL.size() == 1) {
                        try {
                            Float val = emaData10DataL.get(0).getVal();
                            mTvMa10.setText("EMA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa10.setText("EMA10:" + "0.000");
                    }

                    if (currentIndex >= 20 && emaData20DataL.size() > 1) {
                        try {
                            Float val = emaData20DataL.get(currentIndex - 19).getVal();
                            mTvMa20.setText("EMA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (emaData20DataL.size() == 1) {
                        try {
                            Float val = emaData20DataL.get(0).getVal();
                            mTvMa20.setText("EMA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa20.setText("EMA20:" + "0.000");
                    }


                    break;
                case "BOLL":

                    mTvMa.setSelected(false);
                    mTvBoll.setSelected(false);
                    mTvEma.setSelected(false);

                    mTvBoll.setSelected(isSelected);

                    mTvMa30.setVisibility(View.GONE);
                    mTvMa60.setVisibility(View.INVISIBLE);

                    if (!isSelected) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        data.setData(new LineData(mData.getXVals()));
                        chart.setData(data);
                        return;
                    }

                    // The title names a 20-period band, which matches the offset of 19 used for
                    // the label lookup.
                    mTvChartTitle.setText("BOLL(20,2)");

                    // The early exit needs all three bands to be empty. If only some are empty,
                    // all three are still passed to setBOLLMaLine.
                    if (this.mData.getBollDataDN().size() == 0
                            && this.mData.getBollDataMB().size() == 0
                            && this.mData.getBollDataUP().size() == 0) {
                        mTvMa5.setText("MID:" + "0.000");
                        mTvMa10.setText("UPPER:" + "0.000");
                        mTvMa20.setText("LOWER:" + "0.000");

                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        data.setData(new LineData(mData.getXVals()));
                        chart.setData(data);
                        return;
                    }

                    ArrayList<ILineDataSet> bollLineDataSets = new ArrayList<ILineDataSet>();
                    ArrayList<String> mXVal = mData.getXVals();


                    LineDataSet bollLineMB = setBOLLMaLine(0, mXVal, (ArrayList<Entry>) this.mData.getBollDataMB());
                    LineDataSet bollLineUP = setBOLLMaLine(1, mXVal, (ArrayList<Entry>) this.mData.getBollDataUP());
                    LineDataSet bollLineDN = setBOLLMaLine(2, mXVal, (ArrayList<Entry>) this.mData.getBollDataDN());

                    bollLineDataSets.add(bollLineMB);
                    bollLineDataSets.add(bollLineUP);
                    bollLineDataSets.add(bollLineDN);

                    LineData bollDatas = new LineData(mXVal, bollLineDataSets);

                    CombinedData bollData = new CombinedData(mXVal);
                    bollData.setData(candleData);
                    bollData.setData(bollDatas);
                    chart.setData(bollData);

                    // Below candle 19 no band value exists for the selected candle, so zero
                    // placeholders are shown. The band lines are still drawn.
                    if (currentIndex < 19) {
                        mTvMa5.setText("MID:" + "0.000");
                        mTvMa10.setText("UPPER:" + "0.000");
                        mTvMa20.setText("LOWER:" + "0.000");
                        return;
                    }

                    try {
                        ArrayList<Entry> maData5 = (ArrayList<Entry>) this.mData.getBollDataMB();
                        ArrayList<Entry> maData20 = (ArrayList<Entry>) this.mData.getBollDataUP();

                        ArrayList<Entry> bollLowDatas = (ArrayList<Entry>) this.mData.getBollDataDN();

                        // Bollinger lists use the same 20-period offset as MA20, so currentIndex
                        // 25 reads entry 6 of each band. MID, UPPER and LOWER reuse the MA5, MA10
                        // and MA20 label views.
                        mTvMa20.setText("LOWER:" + BigDecimalUtil.str2BigDecimalKeepThree("" + bollLowDatas.get(currentIndex - 19).getVal()));
                        mTvMa5.setText("MID:" + BigDecimalUtil.str2BigDecimalKeepThree("" + maData5.get(currentIndex - 19).getVal()));
                        mTvMa10.setText("UPPER:" + BigDecimalUtil.str2BigDecimalKeepThree("" + maData20.get(currentIndex - 19).getVal()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // An unknown showIndex clears every toggle and draws candles only. Unlike the
                // named cases, it never returns before break.
                default:
                    // 未知指标：只显示K线
                    CombinedData data = new CombinedData(mData.getXVals());
                    data.setData(candleData);
                    data.setData(new LineData(mData.getXVals()));
                    chart.setData(data);

                    mTvMa.setSelected(false);
                    mTvBoll.setSelected(false);
                    mTvEma.setSelected(false);

                    mTvMa30.setVisibility(View.GONE);
                    mTvMa60.setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
