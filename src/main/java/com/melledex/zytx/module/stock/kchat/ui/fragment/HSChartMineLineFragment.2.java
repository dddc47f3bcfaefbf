package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.stock.kchat.bean.KlineIndexBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.Gson;
import java.util.List;

public class HSChartMineLineFragment extends Fragment
        implements View.OnClickListener {
    private String mMainLineType;
    private MyCombinedChart mChartKline;
    /**
     * Added once for each chart crossed when a touch Y is carried between stacked charts.
     */
    private int mAboveIndexHeight;

    /**
     * Root of the stacked charts. Children from index 2 on are the sub chart views, and their
     * number drives which saved slot is read or written.
     */
    private LinearLayout mLlRoot;

    /**
     * Highlights mChartKline for a touch made in a sub chart. Only arrays of length 1 to 3 do
     * anything, but minHigh must still be non-null because it is read after the switch.
     */
    private void chageMainkHighValue(MyCombinedChart[] combinedCharts, Highlight minHigh) {
        if (combinedCharts != null) {
            switch (combinedCharts.length) {
                case 3:
                    //获取点击时候的十字高亮值，适用于第4个位置
                    Highlight minHigh_fouth = new Highlight(minHigh.getXIndex(),
                            minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

                    float y_fouth = 0;

                    // The touch Y is local to the touched chart. Adding the heights of the charts
                    // above it, the main chart height and one mAboveIndexHeight per chart moves it
                    // into the target chart's coordinates.
                    y_fouth = minHigh.getTouchY() + combinedCharts[0].getHeight() + combinedCharts[1].getHeight()
                            + combinedCharts[2].getHeight()
                            + mChartKline.getHeight() + mAboveIndexHeight * 3;

                    Highlight m_high_fourth = mChartKline.getHighlightByTouchPoint(minHigh.getXIndex(), y_fouth);

                    minHigh_fouth.setTouchY(y_fouth);

                    // When no highlight is found at the mapped point, the touch value is set to 0
                    // rather than left unset.
                    if (m_high_fourth == null) {
                        minHigh_fouth.setTouchYValue(0);
                    } else {
                        minHigh_fouth.setTouchYValue(m_high_fourth.getTouchYValue());
                    }

                    mChartKline.highlightValues(new Highlight[]{minHigh_fouth});
                    break;
                case 2:
                    //获取点击时候的十字高亮值，适用于第3个位置
                    Highlight minHigh_third = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                            minHigh.getDataIndex(), minHigh.getDataSetIndex());

                    float y_third = 0;

                    y_third = minHigh.getTouchY() + combinedCharts[0].getHeight() + combinedCharts[1].getHeight()
                            + mChartKline.getHeight() + mAboveIndexHeight * 2;

                    Highlight m_high_third = mChartKline.getHighlightByTouchPoint(minHigh.getXIndex(), y_third);

                    minHigh_third.setTouchY(y_third);

                    if (m_high_third == null) {
                        minHigh_third.setTouchYValue(0);
                    } else {
                        minHigh_third.setTouchYValue(m_high_third.getTouchYValue());
                    }

                    mChartKline.highlightValues(new Highlight[]{minHigh_third});
                    break;
                case 1:
                    //获取点击时候的十字高亮值，适用于第2个位置
                    Highlight minHigh_second = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                            minHigh.getDataIndex(), minHigh.getDataSetIndex());

                    float y_second = 0;

                    // Example: touchY 40, combinedCharts[0] 200, main chart 600 and
                    // mAboveIndexHeight 30 give 40 + 200 + 600 + 60 = 900.
                    y_second = minHigh.getTouchY() + combinedCharts[0].getHeight()
                            + mChartKline.getHeight() + mAboveIndexHeight * 2;

                    Highlight m_high_second = mChartKline.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

                    minHigh_second.setTouchY(y_second);

                    if (m_high_second == null) {
                        minHigh_second.setTouchYValue(0);
                    } else {
                        minHigh_second.setTouchYValue(m_high_second.getTouchYValue());
                    }

                    mChartKline.highlightValues(new Highlight[]{minHigh_second});
                    break;
                default:
                    break;
            }
        }

        float touchY = minHigh.getTouchY();

        if (combinedCharts != null) {
            for (int i = 0; i < combinedCharts.length; i++) {
                int curTotalHeight = mChartKline.getHeight();
                int subHeight = combinedCharts[i].getHeight();
            }
        }
    }


    /**
     * 四叠加的情况
     */
    private void changeAccumulateHighValue(MyCombinedChart[] combinedCharts, Highlight minHigh) {
        if (combinedCharts == null) return;

        switch (combinedCharts.length) {
            case 3:
                MyCombinedChart second = combinedCharts[0];
                MyCombinedChart fouth = combinedCharts[1];
                MyCombinedChart third = combinedCharts[2];

                //获取点击时候的十字高亮值，适用于第2个位置
                Highlight minHigh_second = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                        minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_second = 0;

                // Example: touchY 40, three charts of 200 each and mAboveIndexHeight 30 give 40 +
                // 600 + 90 = 730.
                y_second = minHigh.getTouchY() + second.getHeight() + fouth.getHeight()
                        + third.getHeight() + mAboveIndexHeight * 3;

                Highlight m_high_second = third.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

                minHigh_second.setTouchY(y_second);

                if (m_high_second == null) {
                    minHigh_second.setTouchYValue(0);
                } else {
                    minHigh_second.setTouchYValue(m_high_second.getTouchYValue());
                }

                third.highlightValues(new Highlight[]{minHigh_second});
                break;
            case 2:
                MyCombinedChart first = combinedCharts[0];
                second = combinedCharts[1];

                //获取点击时候的十字高亮值，适用于第fourth个位置
                Highlight minHigh_fourth = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                        minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_fourth = 0;

                y_fourth = minHigh.getTouchY() + first.getHeight() + second.getHeight()
                        + mAboveIndexHeight * 2;

                Highlight m_high_fourth = second.getHighlightByTouchPoint(minHigh.getXIndex(), y_fourth);

                minHigh_fourth.setTouchY(y_fourth);

                if (m_high_fourth == null) {
                    minHigh_fourth.setTouchYValue(0);
                } else {
                    minHigh_fourth.setTouchYValue(m_high_fourth.getTouchYValue());
                }

                second.highlightValues(new Highlight[]{minHigh_fourth});
                break;
            case 1:
                first = combinedCharts[0];
                //获取点击时候的十字高亮值，适用于第third个位置
                Highlight minHigh_third = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                        minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_third = 0;

                // Example: touchY 40, first 200 and mAboveIndexHeight 30 give 270.
                y_third = minHigh.getTouchY() + first.getHeight() + mAboveIndexHeight;

                Highlight m_high_third = first.getHighlightByTouchPoint(minHigh.getXIndex(), y_third);

                minHigh_third.setTouchY(y_third);

                if (m_high_third == null) {
                    minHigh_third.setTouchYValue(0);
                } else {
                    minHigh_third.setTouchYValue(m_high_third.getTouchYValue());
                }

                first.highlightValues(new Highlight[]{minHigh_third});
                break;
            default:
                break;


        }


    }

    /**
     * Selects the detail update from the touched chart's position in the list: 0 MAVOL, 1 MACD, 2
     * KDJ, 3 WR. A negative index or a chart not in the list changes nothing. The match is by
     * reference, so a chart listed twice is updated once per occurrence.
     */
    private void changeDetailedIndex(MyCombinedChart combinedChart, List<MyCombinedChart> combinedCharts, int index) {
        if (index < 0) return;
        for (int i = 0; i < combinedCharts.size(); i++) {
            if (combinedChart == combinedCharts.get(i)) {
                switch (i) {
                    case 0:
                        updateSecondaryMavolIndex(index);
                        break;
                    case 1:
                        updateSecondaryMacdIndex(index);
                        break;
                    case 2:
                        updateSecondaryKDJIndex(index);
                        break;
                    case 3:
                        updateSecondaryWRIndex(index);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 处理添加主图指标的取消还是显示
     */
    private void changeLineState(String type, boolean isNeedShow) {

        // The chosen type is kept both in mMainLineType and under "kline_main", so the two always
        // hold the same value.
        if (isNeedShow) {
            mMainLineType = type;
            SharedPreferenceUtils.putString("kline_main", type, AppContext.appContext);
        } else {

            //取消之后就关闭所有的主图指标
            mMainLineType = "";
            SharedPreferenceUtils.putString("kline_main", "", AppContext.appContext);

        }

    }

    private void changeSixHiglightValue(Highlight selectionDetail, MyCombinedChart combinedChart) {
        //获取主图和所有的分图，初始化的4个分图
        MyCombinedChart partFirstChart = (MyCombinedChart) mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
        MyCombinedChart partSecondChart = (MyCombinedChart) mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
        MyCombinedChart partThirdChart = (MyCombinedChart) mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
        MyCombinedChart partFouthChart = (MyCombinedChart) mLlRoot.getChildAt(5).findViewById(R.id.kline_chart);

        // The touched chart is matched by reference. Each branch carries the same touch into every
        // other chart by adding the heights of the charts between them when the target is above,
        // or subtracting them when it is below.
        if (combinedChart == partFirstChart) {
            //获取点击时候的十字高亮值
            Highlight minHigh = new Highlight(selectionDetail.getXIndex(), selectionDetail.getValue(),
                    selectionDetail.getDataIndex(), selectionDetail.getDataSetIndex());

            chartHighValue(mChartKline, selectionDetail, minHigh);


            minHigh = new Highlight(selectionDetail.getXIndex(), selectionDetail.getValue(),
                    selectionDetail.getDataIndex(), selectionDetail.getDataSetIndex());

            // The three calls pass arrays of growing length. Each call highlights only the last
            // chart in its array, so together they reach the second, third and fourth sub charts.
            changeTopPositionHighValue(new MyCombinedChart[]{partSecondChart}, selectionDetail, partFirstChart);

            changeTopPositionHighValue(new MyCombinedChart[]{partSecondChart, partThirdChart}, selectionDetail, partFirstChart);

            changeTopPositionHighValue(new MyCombinedChart[]{partSecondChart, partThirdChart,
                    partFouthChart}, selectionDetail, partFirstChart);
        } else if (combinedChart == partSecondChart) {


            chageMainkHighValue(new MyCombinedChart[]{partFirstChart}, selectionDetail);

            changeSubtractionHighValue(new MyCombinedChart[]{partThirdChart}, selectionDetail);

            changeSubtractionHighValue(new MyCombinedChart[]{partSecondChart, partThirdChart,
                    partFouthChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partFirstChart}, selectionDetail);

        } else if (combinedChart == partThirdChart) {

            chageMainkHighValue(new MyCombinedChart[]{partFirstChart, partSecondChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partSecondChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partSecondChart, partFirstChart}, selectionDetail);

            changeSubtractionHighValue(new MyCombinedChart[]{partFouthChart}, selectionDetail);


        } else if (combinedChart == partFouthChart) {

            chageMainkHighValue(new MyCombinedChart[]{partFirstChart, partSecondChart,
                    partThirdChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partThirdChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partThirdChart, partSecondChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partSecondChart, partThirdChart,
                    partFirstChart}, selectionDetail);

        }

    }

    /**
     * 相减的情况
     */
    private void changeSubtractionHighValue(MyCombinedChart[] combinedCharts, Highlight minHigh) {
        if (combinedCharts != null && combinedCharts.length == 3) {

            MyCombinedChart fouth = combinedCharts[0];
            MyCombinedChart third = combinedCharts[1];
            MyCombinedChart second = combinedCharts[2];

            //获取点击时候的十字高亮值，适用于第4个位置
            Highlight minHigh_second = new Highlight(minHigh.getXIndex(),
                    minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

            float y_second = 0;

            // Example: touchY 700, two charts of 200 each and mAboveIndexHeight 30 give 700 - 400
            // - 60 = 240.
            y_second = minHigh.getTouchY() - fouth.getHeight() - third.getHeight()
                    - mAboveIndexHeight * 2;

            Highlight m_high_second = second.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

            minHigh_second.setTouchY(y_second);

            if (m_high_second == null) {
                minHigh_second.setTouchYValue(0);
            } else {
                minHigh_second.setTouchYValue(m_high_second.getTouchYValue());
            }

            second.highlightValues(new Highlight[]{minHigh_second});
        } else if (combinedCharts != null && combinedCharts.length == 2) {
            //获取点击时候的十字高亮值，适用于第4个位置
            MyCombinedChart third = combinedCharts[0];
            MyCombinedChart second = combinedCharts[1];

            Highlight minHigh_third = new Highlight(minHigh.getXIndex(),
                    minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

            float y_third = 0;

            // In this branch only the height is subtracted, with no mAboveIndexHeight term.
            y_third = minHigh.getTouchY() - third.getHeight();

            Highlight m_high_fouth = second.getHighlightByTouchPoint(minHigh.getXIndex(), y_third);

            minHigh_third.setTouchY(y_third);

            if (m_high_fouth == null) {
                minHigh_third.setTouchYValue(0);
            } else {
                minHigh_third.setTouchYValue(m_high_fouth.getTouchYValue());
            }

            second.highlightValues(new Highlight[]{minHigh_third});
        } else if (combinedCharts != null && combinedCharts.length == 1) {

            Highlight new_minHigh = null;

            MyCombinedChart second = combinedCharts[0];
            new_minHigh = new Highlight(minHigh.getXIndex(),
                    minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

            //获取点击时候的十字高亮值，适用于第2个位置
            float y_second = minHigh.getTouchY() - second.getHeight()
                    - mAboveIndexHeight;

            Highlight m_high_second = second.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

            new_minHigh.setTouchY(y_second);

            if (m_high_second == null) {
                new_minHigh.setTouchYValue(0);
            } else {
                new_minHigh.setTouchYValue(m_high_second.getTouchYValue());
            }

            second.highlightValues(new Highlight[]{new_minHigh});

        }

    }

    /**
     * 顶部位置的情况，也就是减去自己的高度加上所有
     *
     * @param combinedChart  十字线时候MyCombinedChart
     * @param minHigh        十字线高亮虚拟Highlight
     * @param lightCharts    需要高亮的图
     */
    private void changeTopPositionHighValue(MyCombinedChart[] lightCharts, Highlight minHigh,
            MyCombinedChart combinedChart) {

        if (lightCharts == null) return;

        switch (lightCharts.length) {
            case 3:
                //获取点击时候的十字高亮值，适用于第4个位置
                MyCombinedChart third = lightCharts[0];
                MyCombinedChart second = lightCharts[1];
                MyCombinedChart top = lightCharts[2];

                Highlight new_minHigh = new Highlight(minHigh.getXIndex(),
                        minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_top = 0;

                // Example: touchY 900, combinedChart 200, third 200, second 200 and
                // mAboveIndexHeight 30 give 900 - 600 - 90 = 210.
                y_top = minHigh.getTouchY() - combinedChart.getHeight()
                        - third.getHeight() - second.getHeight()
                        - mAboveIndexHeight * 3;

                Highlight m_high_top = top.getHighlightByTouchPoint(minHigh.getXIndex(), y_top);

                new_minHigh.setTouchY(y_top);

                if (m_high_top == null) {
                    new_minHigh.setTouchYValue(0);
                } else {
                    new_minHigh.setTouchYValue(m_high_top.getTouchYValue());
                }

                top.highlightValues(new Highlight[]{new_minHigh});
                break;
            case 2:
                //获取点击时候的十字高亮值，适用于第3个位置
                second = lightCharts[0];
                top = lightCharts[1];

                new_minHigh = new Highlight(minHigh.getXIndex(),
                        minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_second = 0;

                y_second = minHigh.getTouchY() - combinedChart.getHeight()
                        - second.getHeight() - mAboveIndexHeight * 2;

                Highlight m_high_second = top.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

                new_minHigh.setTouchY(y_second);

                if (m_high_second == null) {
                    new_minHigh.setTouchYValue(0);
                } else {
                    new_minHigh.setTouchYValue(m_high_second.getTouchYValue());
                }

                top.highlightValues(new Highlight[]{new_minHigh});
                break;
            case 1:
                //获取点击时候的十字高亮值，适用于第2个位置
                top = lightCharts[0];
                new_minHigh = new Highlight(minHigh.getXIndex(),
                        minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

                // Example: touchY 300, combinedChart 200 and mAboveIndexHeight 30 give 70.
                float y_top2 = minHigh.getTouchY() - combinedChart.getHeight()
                        - mAboveIndexHeight;

                Highlight m_high_top2 = top.getHighlightByTouchPoint(minHigh.getXIndex(), y_top2);

                new_minHigh.setTouchY(y_top2);

                if (m_high_top2 == null) {
                    new_minHigh.setTouchYValue(0);
                } else {
                    new_minHigh.setTouchYValue(m_high_top2.getTouchYValue());
                }

                top.highlightValues(new Highlight[]{new_minHigh});
                break;
        }


    }

    /**
     * 含有两个减法 的情况
     */
    private void changeTwoSubtractionHighValue(MyCombinedChart[] combinedCharts,
            Highlight minHigh) {
        if (combinedCharts != null && combinedCharts.length == 2) {
            //获取点击时候的十字高亮值，适用于第4个位置
            MyCombinedChart third = combinedCharts[0];
            MyCombinedChart top = combinedCharts[1];

            Highlight new_minHigh = new Highlight(minHigh.getXIndex(),
                    minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

            float y_third = 0;

            y_third = minHigh.getTouchY() - third.getHeight() - mAboveIndexHeight;

            Highlight m_high_fouth = top.getHighlightByTouchPoint(minHigh.getXIndex(), y_third);

            new_minHigh.setTouchY(y_third);

            if (m_high_fouth == null) {
                new_minHigh.setTouchYValue(0);
            } else {
                new_minHigh.setTouchYValue(m_high_fouth.getTouchYValue());
            }

            top.highlightValues(new Highlight[]{new_minHigh});
        }

    }

    private void changeViewState(TextView tvCheck, View secondChartRootView,
            MyCombinedChart kline_second,
            String showType, boolean needShow) {
        printLog("isNeedShow = " + needShow + ", secondChartRootView = " + secondChartRootView);
        String result = null;
        if (needShow) {//需要展示副图
            // A view that still has a parent cannot be added again; addView would throw
            // IllegalStateException, so it is detached from its old parent first.
            if (secondChartRootView.getParent() != null) {
                ((ViewGroup) secondChartRootView.getParent()).removeView(secondChartRootView);
            }
            // After this add the child count selects the saved slot: 3 fills the first type, 4 the
            // second and 5 the third. This relies on the root already holding two non-sub-chart
            // children.
            mLlRoot.addView(secondChartRootView);

            switch (mLlRoot.getChildCount()) {
                case 3:
                    KlineIndexBean klineIndexBean = new KlineIndexBean();

                    klineIndexBean.setFirstType(showType);

                    // The saved value is the whole KlineIndexBean as JSON under
                    // "kline_main_vice_show_type". Every case rewrites it in full.
                    String mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);

                    break;
                case 4:
                    klineIndexBean = new KlineIndexBean();

                    String klineMainShowType = "";

                    klineMainShowType = SharedPreferenceUtils
                            .getString("kline_main_vice_show_type", "", AppContext
                                    .appContext);

                    // With nothing stored, the fresh bean is used, so only the slot set below
                    // carries a value.
                    if (!TextUtils.isEmpty(klineMainShowType)) {
                        klineIndexBean = new Gson()
                                .fromJson(klineMainShowType, KlineIndexBean.class);
                    }

                    klineIndexBean.setSecondType(showType);

                    mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);
                    break;
                case 5:
                    klineIndexBean = new KlineIndexBean();

                    klineMainShowType = SharedPreferenceUtils
                            .getString("kline_main_vice_show_type", "", AppContext
                                    .appContext);

                    if (!TextUtils.isEmpty(klineMainShowType)) {
                        klineIndexBean = new Gson()
                                .fromJson(klineMainShowType, KlineIndexBean.class);
                    }

                    klineIndexBean.setThirdType(showType);

                    mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);
                    break;
                default:
                    break;
            }
        } else {
            switch (mLlRoot.getChildCount()) {
                // Hiding the only sub chart resets the saved value to an empty bean.
                case 3:
                    KlineIndexBean klineIndexBean = new KlineIndexBean();

                    result = new Gson().toJson(klineIndexBean);

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", result
                            , AppContext.appContext);
                    break;
                case 4:
                    klineIndexBean = new KlineIndexBean();

                    String mainShowType = "";

                    mainShowType = SharedPreferenceUtils
                            .getString("kline_main_vice_show_type", "", AppContext
                                    .appContext);

                    if (!TextUtils.isEmpty(mainShowType)) {
                        klineIndexBean = new Gson()
                                .fromJson(mainShowType, KlineIndexBean.class);
                    }

                    // These are read from the saved JSON, or are the defaults of a new bean when
                    // nothing is stored. showType must not be null, since equals is called on it.
                    String first = klineIndexBean.getFirstType();

                    String second = klineIndexBean.getSecondType();

                    String third = klineIndexBean.getThirdType();

                    //第一个位置，那么第1个取第2个，第2个和第3个取空值
                    if (showType.equals(klineIndexBean.getFirstType())) {
                        first = second;
                        second = "";
                        third = "";
                    } else if (showType.equals(klineIndexBean.getSecondType())) {
                        second = "";
                        third = "";
                    }

                    klineIndexBean.setFirstType(first);

                    klineIndexBean.setSecondType(second);

                    klineIndexBean.setThirdType(third);

                    mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);
                    break;
                case 5:
                    klineIndexBean = new KlineIndexBean();

                    mainShowType = SharedPreferenceUtils
                            .getString("kline_main_vice_show_type", "", AppContext
                                    .appContext);

                    if (!TextUtils.isEmpty(mainShowType)) {
                        klineIndexBean = new Gson()
                                .fromJson(mainShowType, KlineIndexBean.class);
                    }

                    first = klineIndexBean.getFirstType();

                    second = klineIndexBean.getSecondType();

                    third = klineIndexBean.getThirdType();

                    //第一个位置，那么第2个取第3个和第3个取空值
                    if (showType.equals(klineIndexBean.getFirstType())) {
                        first = second;
                        second = third;
                        third = "";
                    } else if (showType.equals(klineIndexBean.getSecondType())) {
                        second = third;
                        third = "";
                    } else if (showType.equals(klineIndexBean.getThirdType())) {
                        third = "";
                    }

                    klineIndexBean.setFirstType(first);

                    klineIndexBean.setSecondType(second);

                    klineIndexBean.setThirdType(third);

                    mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);
                    break;
                default:
                    break;
            }

            mLlRoot.removeView(secondChartRootView);
        }

        tvCheck.setSelected(needShow);
        // Only a count of 3, 4 or 5 sets result. For any other count nothing is saved and
        // setWhichSecondChartShow is not called.
        if (result != null) {
            setWhichSecondChartShow(result);
        }

        // The sync runs only when a chart is shown, and only after a 100 ms delay rather than
        // inline. Inside, the scale and translation sync comes before notifyDataSetChanged and
        // invalidate, and the detail display comes last.
        if (needShow) {
            mLlRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 将切换的副图和主图同步显示详细心态
                    HSChartMineLineFragment.invokeGetChartKlineCoupleChartGestureListener(HSChartMineLineFragment.this)
                            .syncCharts(false);
                    HSChartMineLineFragment.callPrintLog(HSChartMineLineFragment.this,
                            "changeViewState: 已经同步了主图和副图"
                                    + "的缩放以及平移状态，接下来执行 myCombinedChart.notifyDataSetChanged()");
                    kline_second.notifyDataSetChanged();
                    kline_second.invalidate();

                    HSChartMineLineFragment.callShowSecondDetails(HSChartMineLineFragment.this);
                }
            }, 100L);
        }
    }

}
