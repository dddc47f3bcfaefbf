package com.melledex.zytx.module.stock.kchat.ui.fragment;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the main K-line chart with up to four secondary indicator charts (MAVOL, MACD, KDJ, WR)
 * stacked in llRoot. Selecting a candle on any chart updates the index text and the detail window,
 * and mirrors the highlight onto the other charts.
 */
public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

    /**
     * Each secondary chart is expected to be the R.id.kline_chart view inside one llRoot
     * container. The listeners compare these instances with the views found there to locate the
     * tapped chart.
     */
    private MyCombinedChart mChartKline, mChartMaVol, mChartMacd, mChartKdj, mChartWr;
    private List<MyCombinedChart> mChartList;

    /**
     * K线事件监听
     */
    private void initChartKlineListener() {

        // Fixed order MAVOL, MACD, KDJ, WR, independent of the order the charts appear in llRoot.
        // callUpdateAllSecondaryIndex receives this list on every selection.
        mChartList = new ArrayList<>();
        mChartList.add(mChartMaVol);
        mChartList.add(mChartMacd);
        mChartList.add(mChartKdj);
        mChartList.add(mChartWr);

        mChartKline.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Keeps the enclosing scroll view from taking the gesture while the crosshair
                // moves, so the finger drag stays with the chart.
                getNestedScrollView().requestDisallowInterceptTouchEvent(true);

                // Index of the selected candle; onNothingSelected resets it to -1.
                mChartValueSelectIndex = e.getXIndex();

                callUpdateMainIndexText(e.getXIndex());

                // 更新 k线详情
                callShowItemWindowDetails(e);
                // Each target chart gets its own copy built from x index, value, data index and
                // data set index. Setting touch Y on the copy leaves h unchanged, and later blocks
                // still read h.
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());
                // Child count minus two is the number of secondary charts shown. So 2 means none,
                // and 3 to 6 mean one to four. Any other count gets no secondary highlight here.
                int count = llRoot.getChildCount();
                // With no secondary chart there is nothing to sync, so the secondary index update
                // below is skipped as well.
                if (count == 2) {
                    return;
                }

                // 更新副图
                callUpdateAllSecondaryIndex(count, mChartList, e.getXIndex());

                // One secondary chart, at child index 2 directly below the main chart.
                if (count == 3) {

                    // 有一个副图 就有一个高亮对象
                    View view = llRoot.getChildAt(2);
                    MyCombinedChart chart =  view.findViewById(R.id.kline_chart);
                    // Converts the touch Y from main-chart coordinates into the first secondary
                    // chart. It subtracts the main chart height and the strip above the inner
                    // chart (container height minus chart height). For touchY 500, main 400,
                    // container 150 and chart 120: 500 - 400 - 30 = 70.
                    float f = h.getTouchY() - mChartKline.getHeight() - (view.getHeight() -
                            chart.getHeight());

                    Highlight h2 = chart.getHighlightByTouchPoint(h.getXIndex(), f);

                    h1.setTouchY(f);

                    // When the target chart finds no highlight at the mapped Y, the Y value is set
                    // to 0.
                    if (h2 == null) {
                        h1.setTouchYValue(0f);

                    } else {
                        h1.setTouchYValue(h2.getTouchYValue());
                    }

                    chart.highlightValues(new Highlight[]{h1});
                }

                if (count == 4) {
                    // 有2个副图 就有两个高亮对象
                    View view = llRoot.getChildAt(2);
                    MyCombinedChart charthligh1 = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart charthligh2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    // Here the strip height is taken from the chart's direct parent rather than
                    // from the llRoot child.
                    LinearLayout linearLayout = (LinearLayout) charthligh1.getParent();


                    float f = h.getTouchY() - mChartKline.getHeight() - (linearLayout.getHeight() -
                            charthligh1.getHeight());

                    Highlight h2 = charthligh1.getHighlightByTouchPoint(h.getXIndex(), f);

                    h1.setTouchY(f);

                    if (h2 == null) {
                        h1.setTouchYValue(0f);

                    } else {
                        h1.setTouchYValue(h2.getTouchYValue());
                    }

                    charthligh1.highlightValues(new Highlight[]{h1});


                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    // The second chart's offset subtracts the main chart, one full container and
                    // one strip, all measured on child 2.
                    f = h.getTouchY() - mChartKline.getHeight() - view.getHeight() - (view.getHeight() -
                            charthligh1.getHeight());
                    Highlight h4 = charthligh2.getHighlightByTouchPoint(h.getXIndex(), f);
                    h3.setTouchY(f);

                    if (h4 == null) {
                        h3.setTouchYValue(0f);

                    } else {
                        h3.setTouchYValue(h4.getTouchYValue());
                    }

                    charthligh2.highlightValues(new Highlight[]{h3});


                }

                if (count == 5) {
                    // 有3个副图 就有3个高亮对象
                    View view = llRoot.getChildAt(2);
                    int mainIndex = view.getHeight();
                    MyCombinedChart charthligh1 = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart charthligh2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart charthligh3 = llRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    // Strip height of the first container. The charts further down reuse it and
                    // the first container's height, so all secondary containers are treated as the
                    // same size.
                    int diff = mainIndex - charthligh1.getHeight();

                    // 第一个副图 的高亮对象
                    float f = h.getTouchY() - mChartKline.getHeight() - (view.getHeight() -
                            charthligh1.getHeight());
                    Highlight h2 = charthligh1.getHighlightByTouchPoint(h.getXIndex(), f);
                    h1.setTouchY(f);
                    if (h2 == null) {
                        h1.setTouchYValue(0f);
                    } else {
                        h1.setTouchYValue(h2.getTouchYValue());
                    }
                    charthligh1.highlightValues(new Highlight[]{h1});

                    // 第二个副图的高亮对象
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    f = h.getTouchY() - mChartKline.getHeight() - charthligh1.getHeight() - diff
                            - diff;
                    Highlight h4 = charthligh2.getHighlightByTouchPoint(h.getXIndex(), f);
                    h3.setTouchY(f);
                    if (h4 == null) {
                        h3.setTouchYValue(0f);
                    } else {
                        h3.setTouchYValue(h4.getTouchYValue());
                    }
                    charthligh2.highlightValues(new Highlight[]{h3});

                    // 第三个副图的高亮对象
                    Highlight h5 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    // Third chart: the main chart, two container heights of child 2 and one strip.
                    // For touchY 800, main 400, container 150 and strip 30: 800 - 400 - 300 - 30 =
                    // 70.
                    f = h.getTouchY() - mChartKline.getHeight() - mainIndex - mainIndex - diff;
                    Highlight h6 = charthligh3.getHighlightByTouchPoint(h.getXIndex(), f);
                    h5.setTouchY(f);
                    if (h6 == null) {
                        h5.setTouchYValue(0f);
                    } else {
                        h5.setTouchYValue(h6.getTouchYValue());
                    }
                    charthligh3.highlightValues(new Highlight[]{h5});

                }

                if (count == 6) {
                    // 有4个副图 就有4个高亮对象
                    View view = llRoot.getChildAt(2);
                    // Height of the first container, reused for every chart below it.
                    int height = view.getHeight();
                    MyCombinedChart charthligh1 = llRoot.getChildAt(2).findViewById(R.id
                            .kline_chart);
                    MyCombinedChart charthligh2 = llRoot.getChildAt(3).findViewById(R.id
                            .kline_chart);
                    MyCombinedChart charthligh3 = llRoot.getChildAt(4).findViewById(R.id
                            .kline_chart);
                    MyCombinedChart charthligh4 = llRoot.getChildAt(5).findViewById(R.id
                            .kline_chart);
                    int diff = height - charthligh1.getHeight();

                    // 第一个副图 的高亮对象
                    float f = h.getTouchY() - mChartKline.getHeight() - diff;
                    Highlight h2 = charthligh1.getHighlightByTouchPoint(h.getXIndex(), f);
                    h1.setTouchY(f);

                    if (h2 == null) {
                        h1.setTouchYValue(0f);

                    } else {
                        h1.setTouchYValue(h2.getTouchYValue());
                    }
                    charthligh1.highlightValues(new Highlight[]{h1});

                    // 第二个副图的高亮对象
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    f = h.getTouchY() - mChartKline.getHeight() - charthligh1.getHeight() -
                            diff - diff;
                    Highlight h4 = charthligh2.getHighlightByTouchPoint(h.getXIndex(), f);
                    h3.setTouchY(f);
                    if (h4 == null) {
                        h3.setTouchYValue(0f);
                    } else {
                        h3.setTouchYValue(h4.getTouchYValue());
                    }
                    charthligh2.highlightValues(new Highlight[]{h3});


                    // 第三个副图的高亮对象
                    Highlight h5 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    f = h.getTouchY() - mChartKline.getHeight() - height - height - diff;
                    Highlight h6 = charthligh3.getHighlightByTouchPoint(h.getXIndex(), f);
                    h5.setTouchY(f);

                    if (h6 == null) {
                        h5.setTouchYValue(0f);

                    } else {
                        h5.setTouchYValue(h6.getTouchYValue());
                    }

                    charthligh3.highlightValues(new Highlight[]{h5});


                    // 第四个副图的高亮对象
                    Highlight h7 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    // Fourth chart: the main chart, three container heights and one strip. For
                    // touchY 900, main 400, container 150 and strip 30: 900 - 400 - 450 - 30 = 20.
                    f = h.getTouchY() - mChartKline.getHeight() - height - height - height -
                            diff;
                    Highlight h8 = charthligh4.getHighlightByTouchPoint(h.getXIndex(), f);
                    h7.setTouchY(f);

                    if (h8 == null) {
                        h7.setTouchYValue(0f);

                    } else {
                        h7.setTouchYValue(h8.getTouchYValue());
                    }

                    charthligh4.highlightValues(new Highlight[]{h7});


                }

            }

            @Override
            public void onNothingSelected() {
                // Clears the four secondary charts; the main chart is not cleared here.
                mChartKdj.highlightValue(null);

                mChartWr.highlightValue(null);
                mChartMaVol.highlightValue(null);
                mChartMacd.highlightValue(null);

                // -1 marks that no candle is selected.
                mChartValueSelectIndex = -1;
                // Hides the detail window in whichever of the two host activities holds this
                // fragment. Any other host is left alone, and any exception is printed and
                // ignored.
                try {
                    mStockInfoItemWindowDetelsEvent.mEntry = null;
                    mStockInfoItemWindowDetelsEvent.kLineIsVisible = false;
                    if (getActivity2() instanceof HSStockInfoPortraitForWebActivity) {
                        ((HSStockInfoPortraitForWebActivity) getActivity2())
                                .setKLineInfoItemWindow(mStockInfoItemWindowDetelsEvent);
                    } else if (getActivity2() instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) getActivity2())
                                .setKLineInfoItemWindow(mStockInfoItemWindowDetelsEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        mChartMaVol.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                getNestedScrollView().requestDisallowInterceptTouchEvent(true);
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());
                setParentHeight(getMaVol().getHeight());

                // Height of the strip above the MAVOL chart inside its container. For container
                // 150 and chart 120 it is 30. It feeds the offset sums that map this touch into
                // other charts, so it must be set before anything below reads getAboveIndexHeight.
                setAboveIndexHeight(getParentHeight() - mChartMaVol.getHeight());
                int childCount = llRoot.getChildCount();
                mChartValueSelectIndex = e.getXIndex();

                callUpdateMainIndexText(e.getXIndex());
                // 更新副图
                callUpdateAllSecondaryIndex(childCount, mChartList, e.getXIndex());
                // 更新 k线详情
                callShowItemWindowDetails(e);
                // With one secondary chart, that chart is the tapped one, so only the main chart
                // needs the mirrored highlight.
                if (childCount == 3) {
                    invokeChartHighValue(mChartKline, h, h1);

                }

                if (childCount == 4) {
                    MyCombinedChart chart = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    // The order of secondary charts is read from llRoot on every event. The slot
                    // of the tapped chart is found by comparing instances, and that slot decides
                    // which charts lie above and below it.
                    if (chart == mChartMaVol) {
                        invokeChartHighValue(mChartKline, h, h1);
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮

                        invokeChangeTwoSubtractionHighValue(new MyCombinedChart[]{chart, chart2},
                                h);

                    } else {
                        // Here the tapped chart holds the second of two slots, and the first
                        // secondary chart is highlighted through the helpers below.
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());

                        // 第一个副图 高亮
                        invokeChartHighValue(chart, h, h2);
                        // 第二个副图 高亮
                        invokeChartAdditionHighValue(chart, h);

                    }
                }

                if (childCount == 5) {


                    MyCombinedChart chart = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart chart3 = llRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    if (chart == mChartMaVol) {
                        invokeChartHighValue(mChartKline, h, h1);
                        // The tapped chart is the first of three. The main chart is above it and
                        // the other two are below.
                        invokeChangeTopPositionHighValue(new MyCombinedChart[]{chart2}, h, chart);
                        invokeChangeSubtractionHighValue(new MyCombinedChart[]{chart, chart2,
                                chart3}, h);


                    } else if (chart2 == mChartMaVol) {
                        // The tapped chart is the middle of three: chart is above it and chart3
                        // below.
                        invokeChageMainkHighValue(new MyCombinedChart[]{chart}, h);
                        invokeChangeSubtractionHighValue(new MyCombinedChart[]{chart3}, h);

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮
                        float f = h.getTouchY() + chart.getHeight() + getAboveIndexHeight();

                        Highlight h22 = chart.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h2.setTouchY(f);
                        if (h22 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h22.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});

                    } else if (chart3 == mChartMaVol) {
                        // The tapped chart is the last of three: chart2 is directly above and
                        // chart two slots above.
                        invokeChageMainkHighValue(new MyCombinedChart[]{chart, chart2}, h);

                        // 第一个副图 高亮--- 这里需要的是chart2
                        float f = h.getTouchY() + chart2.getHeight() + getAboveIndexHeight();


                        Highlight h22 = chart2.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h1.setTouchY(f);
                        if (h22 == null) {
                            h1.setTouchYValue(0f);
                        } else {
                            h1.setTouchYValue(h22.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{h1});

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        //第二个副图高亮
                        float f2 = h.getTouchY() + chart2.getHeight() + chart.getHeight() +
                                getAboveIndexHeight() * 2;
                        Highlight h33 = chart.getHighlightByTouchPoint(h.getXIndex(), f2);
                        h2.setTouchY(f2);
                        if (h33 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h33.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});


                    }

                }

                if (childCount == 6) {
                    // Four secondary charts are handled by one shared routine that is given the
                    // tapped chart.
                    invokeChangeSixHiglightValue(h, mChartMaVol);
                }


            }

            @Override
            public void onNothingSelected() {
                // Clears the other charts, the main chart included; this chart itself is not
                // cleared here.
                mChartKdj.highlightValue(null);

                mChartWr.highlightValue(null);

                mChartKline.highlightValue(null);
                mChartMacd.highlightValue(null);
                mChartValueSelectIndex = -1;

            }

        });


        mChartMacd.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                getNestedScrollView().requestDisallowInterceptTouchEvent(true);
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());
                int childCount = llRoot.getChildCount();
                // Same strip measurement as for MAVOL, taken on the MACD container. It must run
                // before the offset sums below.
                setParentHeight(getViewMACD().getHeight());

                setAboveIndexHeight(getParentHeight() - mChartMacd.getHeight());

                mChartValueSelectIndex = e.getXIndex();
                callUpdateMainIndexText(e.getXIndex());
                // 更新副图
                callUpdateAllSecondaryIndex(childCount, mChartList, e.getXIndex());
                // 更新 k线详情
                callShowItemWindowDetails(e);


                if (childCount == 3) {
                    invokeChartHighValue(mChartKline, h, h1);

                }
                if (childCount == 4) {
                    MyCombinedChart chart = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    // The slot of MACD in llRoot decides which neighbours are highlighted, as in
                    // the MAVOL listener.
                    if (chart == mChartMacd) {
                        invokeChartHighValue(mChartKline, h, h1);
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮

                        invokeChangeTwoSubtractionHighValue(new MyCombinedChart[]{chart, chart2},
                                h);

                    } else {
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());

                        // 第一个副图 高亮
                        invokeChartHighValue(chart, h, h2);
                        // 第二个副图 高亮
                        invokeChartAdditionHighValue(chart, h);

                    }

                }

                if (childCount == 5) {
                    MyCombinedChart chart = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart chart3 = llRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    if (chart == mChartMacd) {
                        invokeChartHighValue(mChartKline, h, h1);
                        invokeChangeTopPositionHighValue(new MyCombinedChart[]{chart2}, h, chart);
                        invokeChangeSubtractionHighValue(new MyCombinedChart[]{chart, chart2,
                                chart3}, h);


                    } else if (chart2 == mChartMacd) {
                        invokeChageMainkHighValue(new MyCombinedChart[]{chart}, h);
                        invokeChangeSubtractionHighValue(new MyCombinedChart[]{chart3}, h);

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮
                        float f = h.getTouchY() + chart.getHeight() + getAboveIndexHeight() * 1;

                        Highlight h22 = chart.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h2.setTouchY(f);
                        if (h22 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h22.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});

                    } else if (chart3 == mChartMacd) {
                        invokeChageMainkHighValue(new MyCombinedChart[]{chart, chart2}, h);

                        // 第一个副图 高亮--- 这里需要的是chart2
                        float f = h.getTouchY() + chart2.getHeight() + getAboveIndexHeight() * 1;

                        Highlight h22 = chart2.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h1.setTouchY(f);
                        if (h22 == null) {
                            h1.setTouchYValue(0f);
                        } else {
                            h1.setTouchYValue(h22.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{h1});

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        //第二个副图高亮
                        float f2 = h.getTouchY() + chart2.getHeight() + chart.getHeight() +
                                getAboveIndexHeight() * 2;
                        Highlight h33 = chart.getHighlightByTouchPoint(h.getXIndex(), f2);
                        h2.setTouchY(f2);
                        if (h33 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h33.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});


                    }

                }

                if (childCount == 6) {
                    invokeChangeSixHiglightValue(h, mChartMacd);

                }

            }

            @Override
            public void onNothingSelected() {
                mChartKdj.highlightValue(null);

                mChartWr.highlightValue(null);

                mChartKline.highlightValue(null);
                mChartMaVol.highlightValue(null);
                // -1 marks that no candle is selected after the MACD chart clears.
                mChartValueSelectIndex = -1;

            }
        });

        mChartKdj.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                getNestedScrollView().requestDisallowInterceptTouchEvent(true);
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());


                // Same strip measurement taken on the KDJ container, set before any offset sum
                // reads it.
                setParentHeight(getViewKdj().getHeight());

                setAboveIndexHeight(getParentHeight() - mChartKdj.getHeight());
                int count = llRoot.getChildCount();


                mChartValueSelectIndex = e.getXIndex();
                callUpdateMainIndexText(e.getXIndex());
                // 更新副图
                callUpdateAllSecondaryIndex(count, mChartList, e.getXIndex());
                // 更新 k线详情
                callShowItemWindowDetails(e);

                if (count == 3) {
                    invokeChartHighValue(mChartKline, h, h1);

                }
                if (count == 4) {
                    MyCombinedChart chart = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    // The slot of KDJ in llRoot decides which neighbours are highlighted, as in
                    // the MAVOL listener.
                    if (chart == mChartKdj) {
                        invokeChartHighValue(mChartKline, h, h1);
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮

                        invokeChangeTwoSubtractionHighValue(new MyCombinedChart[]{chart, chart2},
                                h);

                    } else {
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());

                        // 第一个副图 高亮
                        invokeChartHighValue(chart, h, h2);
                        // 第二个副图 高亮
                        invokeChartAdditionHighValue(chart, h);

                    }
                }

                if (count == 5) {
                    MyCombinedChart chart = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart chart3 = llRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    if (chart == mChartKdj) {
                        invokeChartHighValue(mChartKline, h, h1);


                        invokeChangeTopPositionHighValue(new MyCombinedChart[]{chart2}, h, chart);
                        invokeChangeSubtractionHighValue(new MyCombinedChart[]{chart, chart2,
                                chart3}, h);


                    } else if (chart2 == mChartKdj) {
                        invokeChageMainkHighValue(new MyCombinedChart[]{chart}, h);
                        invokeChangeSubtractionHighValue(new MyCombinedChart[]{chart3}, h);

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮
                        float f = h.getTouchY() + chart.getHeight() + getAboveIndexHeight() * 1;

                        Highlight h22 = chart.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h2.setTouchY(f);
                        if (h22 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h22.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});

                    } else if (chart3 == mChartKdj) {

                        invokeChageMainkHighValue(new MyCombinedChart[]{chart, chart2}, h);

                        // 第一个副图 高亮--- 这里需要的是chart2
                        float f = h.getTouchY() + chart2.getHeight() + getAboveIndexHeight() * 1;

                        Highlight h22 = chart2.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h1.setTouchY(f);
                        if (h22 == null) {
                            h1.setTouchYValue(0f);
                        } else {
                            h1.setTouchYValue(h22.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{h1});

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        //第二个副图高亮
                        float f2 = h.getTouchY() + chart2.getHeight() + chart.getHeight() +
                                getAboveIndexHeight() * 2;
                        Highlight h33 = chart.getHighlightByTouchPoint(h.getXIndex(), f2);
                        h2.setTouchY(f2);
                        if (h33 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h33.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});


                    }

                }
                if (count == 6) {

                    invokeChangeSixHiglightValue(h, mChartKdj);

                }
            }

            @Override
            public void onNothingSelected() {
                mChartMacd.highlightValue(null);

                mChartWr.highlightValue(null);

                mChartKline.highlightValue(null);
                mChartMaVol.highlightValue(null);
                mChartValueSelectIndex = -1;
            }
        });

        mChartWr.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());
                getNestedScrollView().requestDisallowInterceptTouchEvent(true);

                // Same strip measurement taken on the WR container, set before any offset sum
                // reads it.
                setParentHeight(getViewWr().getHeight());

                setAboveIndexHeight(getParentHeight() - mChartWr.getHeight());
                int count = llRoot.getChildCount();

                mChartValueSelectIndex = e.getXIndex();
                callUpdateMainIndexText(e.getXIndex());
                // 更新副图
                callUpdateAllSecondaryIndex(count, mChartList, e.getXIndex());
                // 更新 k线详情
                callShowItemWindowDetails(e);

                if (count == 3) {
                    invokeChartHighValue(mChartKline, h, h1);

                }
                if (count == 4) {
                    MyCombinedChart chart = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    // The slot of WR in llRoot decides which neighbours are highlighted, as in the
                    // MAVOL listener.
                    if (chart == mChartWr) {
                        invokeChartHighValue(mChartKline, h, h1);
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮

                        invokeChangeTwoSubtractionHighValue(new MyCombinedChart[]{chart, chart2},
                                h);

                    } else {
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());

                        // 第一个副图 高亮
                        invokeChartHighValue(chart, h, h2);
                        // 第二个副图 高亮
                        invokeChartAdditionHighValue(chart, h);

                    }
                }

                if (count == 5) {

                    MyCombinedChart chart = llRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = llRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart chart3 = llRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    if (chart == mChartWr) {
                        invokeChartHighValue(mChartKline, h, h1);


                        invokeChangeTopPositionHighValue(new MyCombinedChart[]{chart2}, h, chart);
                        invokeChangeSubtractionHighValue(new MyCombinedChart[]{chart, chart2,
                                chart3}, h);


                    } else if (chart2 == mChartWr) {
                        invokeChageMainkHighValue(new MyCombinedChart[]{chart}, h);
                        invokeChangeSubtractionHighValue(new MyCombinedChart[]{chart3}, h);

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮
                        float f = h.getTouchY() + chart.getHeight() ;

                        Highlight h22 = chart.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h2.setTouchY(f);
                        if (h22 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h22.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});

                    } else if (chart3 == mChartWr) {

                        invokeChageMainkHighValue(new MyCombinedChart[]{chart, chart2}, h);

                        // 第一个副图 高亮--- 这里需要的是chart2
                        float f = h.getTouchY() + chart2.getHeight() + getAboveIndexHeight() * 1;

                        Highlight h22 = chart2.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h1.setTouchY(f);
                        if (h22 == null) {
                            h1.setTouchYValue(0f);
                        } else {
                            h1.setTouchYValue(h22.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{h1});

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        //第二个副图高亮
                        float f2 = h.getTouchY() + chart2.getHeight() + chart.getHeight() +
                                getAboveIndexHeight() * 2;
                        Highlight h33 = chart.getHighlightByTouchPoint(h.getXIndex(), f2);
                        h2.setTouchY(f2);
                        if (h33 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h33.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});


                    }

                }

                if (count == 6) {

                    invokeChangeSixHiglightValue(h, mChartWr);

                }

            }

            @Override
            public void onNothingSelected() {
                mChartKdj.highlightValue(null);

                mChartMacd.highlightValue(null);

                mChartKline.highlightValue(null);
                mChartMaVol.highlightValue(null);
                mChartValueSelectIndex = -1;
            }
        });

    }

}
