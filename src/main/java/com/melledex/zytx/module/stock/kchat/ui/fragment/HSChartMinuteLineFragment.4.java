package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.kchat.mychart.CoupleChartGestureListener;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Minute (time-share) chart page. The price, volume, KDJ, MACD and RSI charts share gestures and
 * highlights, and tapping the price chart opens the landscape chart.
 */
public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {

    private View tradingDataContainerLayout;

    private MyCombinedChartX mChartPrice;
    private MyCombinedChartX mChartVolume;
    private MyCombinedChartX mChartKdj;
    private MyCombinedChartX mChartMacd;
    private MyCombinedChartX mChartRsi;


    /**
     * Does nothing when the container is absent or already gone.
     */
    private void hideRecyclerViewTradingItemized() {
        if (tradingDataContainerLayout != null && (tradingDataContainerLayout.getVisibility() != View.GONE)) {
            tradingDataContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared setup for each chart: no zoom, horizontal drag with a short fling, a bordered area,
     * no legend or X axis, and left-axis labels drawn inside the chart.
     */
    private void initChartCharts(MyCombinedChartX chart) {
        chart.setScaleEnabled(false);
        chart.setDrawBorders(true);
        chart.setBorderWidth(1);
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        //区域的边框颜色
        chart.setBorderColor(getStockResources().getColor(R.color.ffebedf0));

        //设置右下角的text的
        chart.setDescription("");
        //图表偏移
        chart.setMinOffset(0.0f);
        //表格偏移
        chart.setExtraOffsets(0.0f, 0.0f, 0.0f, 0.0f);

        // 高亮不随着点击移动
        chart.setHighlightPerDragEnabled(false);

        //          图例
        Legend l = chart.getLegend();
        l.setEnabled(false);//此处不再使用图例信息，需要直接隐藏

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(false);

        MyYAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setTextColor(getStockResources().getColor(R.color.c_818999));
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART); // 设置值的位置
        // Forces exactly two labels, placed at the axis minimum and maximum.
        leftYAxis.setLabelCount(2, true);
        leftYAxis.setGridColor(getStockResources().getColor(R.color.color_ebedf0));

        AxisBase rightYAxis = chart.getAxisRight();
        rightYAxis.setDrawLabels(false);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawAxisLine(false);

        chart.setDragDecelerationEnabled(true);
        // MPAndroidChart takes a coefficient from 0 to 1, and higher values glide longer. At 0.2 a
        // fling stops quickly.
        chart.setDragDecelerationFrictionCoef(0.2f);

        // Plays a two-second animation on both axes every time this setup runs.
        chart.animateXY(2000, 2000);

    }


    /**
     * Links the five charts: gesture coupling, tap-to-landscape on the price chart, and mirrored
     * highlights when a value is selected on the price, volume, MACD or RSI chart.
     */
    private void initChartListener() {
        // Each array lists the four charts other than the one it is paired with below. This one
        // goes to price, mPrice to volume, mVolume to KDJ and mRsi to RSI. MACD is given no
        // coupling listener.
        final MyCombinedChartX[] mKdj = new MyCombinedChartX[4];
        mKdj[0] = mChartKdj;
        mKdj[1] = mChartMacd;
        mKdj[2] = mChartRsi;
        mKdj[3] = mChartVolume;

        final MyCombinedChartX[] mPrice = new MyCombinedChartX[4];
        mPrice[0] = mChartKdj;
        mPrice[1] = mChartMacd;
        mPrice[2] = mChartRsi;
        mPrice[3] = mChartPrice;

        final MyCombinedChartX[] mVolume = new MyCombinedChartX[4];
        mVolume[0] = mChartVolume;
        mVolume[1] = mChartMacd;
        mVolume[2] = mChartRsi;
        mVolume[3] = mChartPrice;

        final MyCombinedChartX[] mRsi = new MyCombinedChartX[4];
        mRsi[0] = mChartVolume;
        mRsi[1] = mChartMacd;
        mRsi[2] = mChartKdj;
        mRsi[3] = mChartPrice;


        mChartPrice.setOnChartGestureListener(new CoupleChartGestureListener(mChartPrice, mKdj));
        mChartVolume.setOnChartGestureListener(new CoupleChartGestureListener(mChartVolume, mPrice));
        mChartKdj.setOnChartGestureListener(new CoupleChartGestureListener(mChartKdj, mVolume));
        mChartRsi.setOnChartGestureListener(new CoupleChartGestureListener(mChartRsi, mRsi));

        // This detector only sees events from the price chart's touch listener.
        final GestureDetector mGestrureDetector = new GestureDetector(AppContext.appContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown makes the touch listener consume the event, so the
                // chart's own touch handling skips it. The false result from super lets the chart
                // handle it.
                if (isGestureDown(HSChartMinuteLineFragment.this)) {
                    return isGestureDown(HSChartMinuteLineFragment.this);
                }
                return super.onDown(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }


            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // In landscape a tap does nothing more.
                if (isLandScape(HSChartMinuteLineFragment.this)) {
                    return super.onSingleTapConfirmed(e);
                }

                //分时K线图 点击事件
                if (!isFiveDayTimeShare(HSChartMinuteLineFragment.this) && isUSStock(HSChartMinuteLineFragment.this) && !isPinkStock(HSChartMinuteLineFragment.this) && (AppConfig.getUSTimeShareType() == 0 || AppConfig.getUSTimeShareType() == 2)) {
                    return super.onSingleTapConfirmed(e);
                }

                // A detached fragment has no activity, and the tap is then ignored.
                if (getActivity() != null) {

                    // getArguments returns the fragment's stored bundle, so the keys below are
                    // also written into this fragment's own arguments. A fragment without
                    // arguments gets a fresh bundle instead.
                    Bundle bundle = getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    if (isFiveDayTimeShare(HSChartMinuteLineFragment.this)) {
                        bundle.putInt("position", 1);
                    } else {
                        bundle.putInt("position", 0);
                    }

                    bundle.putString("name", getStockName(HSChartMinuteLineFragment.this));
                    bundle.putString("code", getKCode(HSChartMinuteLineFragment.this));
                    bundle.putString("flag", getStockFlag(HSChartMinuteLineFragment.this));
                    bundle.putBoolean("isDelay", isDelay(HSChartMinuteLineFragment.this));
                    bundle.putString("stockType", getStockType(HSChartMinuteLineFragment.this));
                    bundle.putInt("qotSource", getQotSource(HSChartMinuteLineFragment.this));

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(HSChartMinuteLineFragment.this.getActivity(), HSKLineLandScapeActivity.class);
                    // Started from the activity, so the result with request code 111 arrives in
                    // the activity's onActivityResult.
                    HSChartMinuteLineFragment.this.getActivity().startActivityForResult(intent, 111);
                }

                return super.onSingleTapConfirmed(e);
            }
        });

        // Clears the gesture-down state before each event reaches the detector. The detector's
        // return value decides whether the chart also handles the event.
        mChartPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setGestureDownState(HSChartMinuteLineFragment.this, false);

                return mGestrureDetector.onTouchEvent(event);
            }
        });

        // The list order (volume, KDJ, MACD, RSI) is what callUpdateAllSecondaryIndex receives,
        // together with the visible panel count.
        final List<MyCombinedChartX> chartList = new ArrayList<>();
        chartList.add(mChartVolume);
        chartList.add(mChartKdj);
        chartList.add(mChartMacd);
        chartList.add(mChartRsi);

        // A selection on the price chart is mirrored into every visible indicator panel. The
        // switch relies on the visible panels being the first children of the root, with the price
        // panel at index 0, so a count of N means children 1 to N-1 are indicator panels. A count
        // of 1, or above 5, highlights no other chart.
        mChartPrice.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry value, int dataSetIndex, Highlight h) {

                // count the visible panels of the root layout
                int parentCount = 0;
                int parentTotal = getLlRoot(HSChartMinuteLineFragment.this).getChildCount();
                for (int i = 0; i < parentTotal; i++) {
                    View child = getLlRoot(HSChartMinuteLineFragment.this).getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        parentCount++;
                    }
                }

                setHighLightIndex(HSChartMinuteLineFragment.this, value.getXIndex());
                callUpdateMinuteIndexText(HSChartMinuteLineFragment.this, value.getXIndex());
                // Stops the enclosing scroll view from intercepting the rest of this gesture, so
                // moving the highlight does not scroll the page.
                getNetScrollview(HSChartMinuteLineFragment.this).requestDisallowInterceptTouchEvent(true);
                callUpdateAllSecondaryIndex(HSChartMinuteLineFragment.this, parentCount, chartList, value.getXIndex());
                callShowItemWindowDetails(HSChartMinuteLineFragment.this, value.getXIndex());
                switch (parentCount) {
                    // 这里判断是几个方格
                    case 2:
                        // 表示只显示了两个
                        View parent0 = getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1);
                        // Every indicator panel reuses the id main_chart_volume for its chart, so
                        // this finds the chart inside that one panel, whichever indicator it
                        // shows.
                        MyCombinedChartX chart0 = parent0.findViewById(R.id.main_chart_volume);

                        Highlight mVolumeHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // Moves the touch Y from price-chart coordinates into this chart's by
                        // subtracting the price chart height and the panel header (panel height
                        // minus chart height). With a touch Y of 700, a 600-pixel price chart and
                        // a 200-pixel panel holding a 160-pixel chart, n0 is 700 - 600 - 40 = 60.
                        float n0 = h.getTouchY() - mChartPrice.getHeight() - (parent0.getHeight() - chart0.getHeight());
                        Highlight chart1Hightlight = chart0.getHighlightByTouchPoint(h.getXIndex(), n0);
                        mVolumeHighlight.setTouchY(n0);
                        // A null lookup means no value lies under that point, and the Y value is
                        // then set to 0.
                        if (chart1Hightlight == null) {
                            mVolumeHighlight.setTouchYValue(0);
                        } else {
                            mVolumeHighlight.setTouchYValue(chart1Hightlight.getTouchYValue());

                        }
                        chart0.highlightValues(new Highlight[]{mVolumeHighlight});
                        break;
                    case 3:
                        Highlight mVolumeHighlight1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        int parentHeight1 = getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).getHeight();

                        MyCombinedChartX chart1 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart2 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);
                        View parent1 = (LinearLayout) chart1.getParent();

                        float n = h.getTouchY() - mChartPrice.getHeight() - (parent1.getHeight() - chart1.getHeight());
                        Highlight chart1Hightlight1 = chart1.getHighlightByTouchPoint(h.getXIndex(), n);
                        mVolumeHighlight1.setTouchY(n);
                        if (chart1Hightlight1 == null) {
                            mVolumeHighlight1.setTouchYValue(0);
                        } else {
                            mVolumeHighlight1.setTouchYValue(chart1Hightlight1.getTouchYValue());
                        }
                        chart1.highlightValues(new Highlight[]{mVolumeHighlight1});

                        Highlight mVolumeHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // For the second panel the formula subtracts the first panel's full height
                        // and then the first chart's height. With a touch Y of 1000, a 600-pixel
                        // price chart, a 200-pixel panel and a 160-pixel chart, n1 is 1000 - 600 -
                        // 200 - 160 = 40.
                        float n1 = h.getTouchY() - mChartPrice.getHeight() - parentHeight1 - chart1.getHeight();
                        Highlight chart1Hightlight2 = chart2.getHighlightByTouchPoint(h.getXIndex(), n1);
                        mVolumeHighlight2.setTouchY(n1);
                        if (chart1Hightlight2 == null) {
                            mVolumeHighlight2.setTouchYValue(0);
                        } else {
                            mVolumeHighlight2.setTouchYValue(chart1Hightlight2.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{mVolumeHighlight2});
                        break;
                    case 4:

                        View parent3 = getLlRoot(HSChartMinuteLineFragment.this).getChildAt(3);
                        Highlight mVolumeHighlight3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        int parentHeight3 = parent3.getHeight();

                        MyCombinedChartX chart3 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart4 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart5 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(3).findViewById(R.id.main_chart_volume);

                        // The header offset combines the height of child 3 with the chart height
                        // from child 1. The offsets for all three panels therefore assume that
                        // every indicator panel has the same height and the same chart height.
                        int parentOffset3 = parentHeight3 - chart3.getHeight();
                        float n2 = h.getTouchY() - mChartPrice.getHeight() - (parent3.getHeight() - chart3.getHeight());
                        Highlight chart1Hightlight3 = chart3.getHighlightByTouchPoint(h.getXIndex(), n2);
                        mVolumeHighlight3.setTouchY(n2);
                        if (chart1Hightlight3 == null) {
                            mVolumeHighlight3.setTouchYValue(0);
                        } else {
                            mVolumeHighlight3.setTouchYValue(chart1Hightlight3.getTouchYValue());
                        }
                        chart3.highlightValues(new Highlight[]{mVolumeHighlight3});

                        Highlight mVolumeHighlight4 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // With a 600-pixel price chart, a 160-pixel chart and a 40-pixel header, a
                        // touch Y of 1000 gives n3 = 1000 - 600 - 160 - 40 - 40 = 160.
                        float n3 = h.getTouchY() - mChartPrice.getHeight() - chart3.getHeight() - parentOffset3 - parentOffset3;
                        Highlight chart1Hightlight4 = chart4.getHighlightByTouchPoint(h.getXIndex(), n3);
                        mVolumeHighlight4.setTouchY(n3);
                        if (chart1Hightlight4 == null) {
                            mVolumeHighlight4.setTouchYValue(0);
                        } else {
                            mVolumeHighlight4.setTouchYValue(chart1Hightlight4.getTouchYValue());
                        }
                        chart4.highlightValues(new Highlight[]{mVolumeHighlight4});

                        Highlight mVolumeHighlight5 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // With 200-pixel panels and a 40-pixel header, a touch Y of 1100 gives n4
                        // = 1100 - 600 - 200 - 200 - 40 = 60.
                        float n4 = h.getTouchY() - mChartPrice.getHeight() - parentHeight3 - parentHeight3 - parentOffset3;
                        Highlight chart1Hightlight5 = chart5.getHighlightByTouchPoint(h.getXIndex(), n4);
                        mVolumeHighlight5.setTouchY(n4);
                        if (chart1Hightlight5 == null) {
                            mVolumeHighlight5.setTouchYValue(0);
                        } else {
                            mVolumeHighlight5.setTouchYValue(chart1Hightlight5.getTouchYValue());
                        }
                        chart5.highlightValues(new Highlight[]{mVolumeHighlight5});
                        break;
                    case 5:
                        Highlight mVolumeHighlight6 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // The panel height comes from child 2 and the header from child 1's chart,
                        // so this case also assumes equal panels. The views found here are cast to
                        // MyCombinedChart, so each panel's chart must be of that type.
                        int parentHeight4 = getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).getHeight();

                        MyCombinedChart chart6 = (MyCombinedChart) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChart chart7 = (MyCombinedChart) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChart chart8 = (MyCombinedChart) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(3).findViewById(R.id.main_chart_volume);
                        MyCombinedChart chart9 = (MyCombinedChart) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(4).findViewById(R.id.main_chart_volume);

                        int parentOffset4 = parentHeight4 - chart6.getHeight();
                        // Only the header is subtracted for the first panel. A touch Y of 700 with
                        // a 600-pixel price chart and a 40-pixel header gives 60.
                        float n5 = h.getTouchY() - mChartPrice.getHeight() - parentOffset4;
                        Highlight chart1Hightlight6 = chart6.getHighlightByTouchPoint(h.getXIndex(), n5);
                        mVolumeHighlight6.setTouchY(n5);
                        if (chart1Hightlight6 == null) {
                            mVolumeHighlight6.setTouchYValue(0);
                        } else {
                            mVolumeHighlight6.setTouchYValue(chart1Hightlight6.getTouchYValue());
                        }
                        chart6.highlightValues(new Highlight[]{mVolumeHighlight6});


                        Highlight mVolumeHighlight7 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        float n6 = h.getTouchY() - mChartPrice.getHeight() - chart6.getHeight() - parentOffset4 - parentOffset4;
                        Highlight chart1Hightlight7 = chart7.getHighlightByTouchPoint(h.getXIndex(), n6);
                        mVolumeHighlight7.setTouchY(n6);
                        if (chart1Hightlight7 == null) {
                            mVolumeHighlight7.setTouchYValue(0);
                        } else {
                            mVolumeHighlight7.setTouchYValue(chart1Hightlight7.getTouchYValue());
                        }
                        chart7.highlightValues(new Highlight[]{mVolumeHighlight7});


                        Highlight mVolumeHighlight8 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // The second and third panels are skipped as whole panel heights. A touch
                        // Y of 1100 gives 1100 - 600 - 400 - 40 = 60.
                        float n7 = h.getTouchY() - mChartPrice.getHeight() - parentHeight4 * 2 - parentOffset4;
                        Highlight chart1Hightlight8 = chart8.getHighlightByTouchPoint(h.getXIndex(), n7);
                        mVolumeHighlight8.setTouchY(n7);
                        if (chart1Hightlight8 == null) {
                            mVolumeHighlight8.setTouchYValue(0);
                        } else {
                            mVolumeHighlight8.setTouchYValue(chart1Hightlight8.getTouchYValue());
                        }
                        chart8.highlightValues(new Highlight[]{mVolumeHighlight8});


                        Highlight mVolumeHighlight9 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // Three panel heights are skipped. A touch Y of 1300 gives 1300 - 600 -
                        // 600 - 40 = 60.
                        float n8 = h.getTouchY() - mChartPrice.getHeight() - parentHeight4 * 3 - parentOffset4;
                        Highlight chart1Hightlight9 = chart9.getHighlightByTouchPoint(h.getXIndex(), n8);
                        mVolumeHighlight9.setTouchY(n8);
                        if (chart1Hightlight9 == null) {
                            mVolumeHighlight9.setTouchYValue(0);
                        } else {
                            mVolumeHighlight9.setTouchYValue(chart1Hightlight9.getTouchYValue());
                        }
                        chart9.highlightValues(new Highlight[]{mVolumeHighlight9});
                        break;
                }

            }

            @Override
            public void onNothingSelected() {
                // Clearing the price selection resets the volume text and the other four charts'
                // highlights. Only this handler posts the event with minuteIsVisible set to false,
                // and only when the event exists.
                getTvVolFirst(HSChartMinuteLineFragment.this).setText("0.00");
                getChartVolume(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartKdj(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartRsi(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartMacd(HSChartMinuteLineFragment.this).highlightValue(null);
                if (getEvent(HSChartMinuteLineFragment.this) != null) {
                    getEvent(HSChartMinuteLineFragment.this).minuteIsVisible = false;
                    EventBus.getDefault().post(getEvent(HSChartMinuteLineFragment.this));
                }
            }
        });

        mChartVolume.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry value, int dataSetIndex, Highlight h) {
                getNetScrollview(HSChartMinuteLineFragment.this).requestDisallowInterceptTouchEvent(true);
                setHighLightIndex(HSChartMinuteLineFragment.this, value.getXIndex());
                callUpdateMinuteIndexText(HSChartMinuteLineFragment.this, value.getXIndex());
                Highlight mVolumeHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                // These shared fields are overwritten by each selection handler with its own
                // panel's numbers. aboveIndexHeight is the header above the volume chart, and the
                // offsets below read it, so it must be set before the switch.
                parentHeight = getViewVol(HSChartMinuteLineFragment.this).getHeight();
                aboveIndexHeight = parentHeight - getChartVolume(HSChartMinuteLineFragment.this).getHeight();
                int parentCount = 0;
                int parentTotal = getLlRoot(HSChartMinuteLineFragment.this).getChildCount();
                for (int i = 0; i < parentTotal; i++) {
                    View child = getLlRoot(HSChartMinuteLineFragment.this).getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        parentCount++;
                    }
                }
                callShowItemWindowDetails(HSChartMinuteLineFragment.this, value.getXIndex());
                switch (parentCount) {
                    case 2:
                        // With volume as the only indicator panel, only the price chart above it
                        // is highlighted.
                        callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mVolumeHighlight);
                        break;
                    case 3:
                        MyCombinedChartX chart0 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart1 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);

                        // Volume is in the first indicator slot: the price chart above gets the
                        // highlight, and both indicator charts go to
                        // callChangeTwoSubtractionHighValue.
                        if (chart0 == getChartVolume(HSChartMinuteLineFragment.this)) {
                            callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mVolumeHighlight);
                            callChangeTwoSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart0, chart1}, h);
                        } else {

                            //ajust高亮
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            callChartHighValue(HSChartMinuteLineFragment.this, chart0, h, mPriceHighlight2);
                            callChartAdditionHighValue(HSChartMinuteLineFragment.this, chart0, h);
                        }
                        break;
                    case 4:
                        MyCombinedChartX chart10 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart20 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart30 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(3).findViewById(R.id.main_chart_volume);

                        if (chart10 == getChartVolume(HSChartMinuteLineFragment.this)) {
                            callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mVolumeHighlight);
                            callChangeTopPositionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart20}, h, chart10);
                            callChangeSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10, chart20, chart30}, h);
                        } else if (chart20 == getChartVolume(HSChartMinuteLineFragment.this)) {
                            callChageMainkHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10}, h);
                            callChangeSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart30}, h);

                            //ajust高亮
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            // Moves the touch Y up into chart10, which sits directly above, by
                            // adding one chart height and one header. A touch Y of 50 with a
                            // 160-pixel chart and a 40-pixel header gives 250.
                            float n = h.getTouchY() + chart10.getHeight() + aboveIndexHeight;
                            Highlight chart1Hightlight1 = chart10.getHighlightByTouchPoint(h.getXIndex(), n);
                            mPriceHighlight2.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mPriceHighlight2.setTouchYValue(0);
                            } else {
                                mPriceHighlight2.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mPriceHighlight2});
                        } else if (chart30 == getChartVolume(HSChartMinuteLineFragment.this)) {
                            //修改高亮数据
                            callChageMainkHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10, chart20}, h);

                            // chart20 sits directly above volume. A touch Y of 50 with a 160-pixel
                            // chart and a 40-pixel header gives 50 + 160 + 40 = 250.
                            float n = h.getTouchY() + chart20.getHeight() + aboveIndexHeight;
                            Highlight chart1Hightlight1 = chart20.getHighlightByTouchPoint(h.getXIndex(), n);
                            // mVolumeHighlight is free for chart20 here, because this branch does
                            // not highlight the price chart with it.
                            mVolumeHighlight.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mVolumeHighlight.setTouchYValue(0);
                            } else {
                                mVolumeHighlight.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart20.highlightValues(new Highlight[]{mVolumeHighlight});


                            Highlight mVolumeHighlight1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            // chart10 is two panels up, so two chart heights and two headers are
                            // added. A touch Y of 50 gives 50 + 160 + 160 + 80 = 450.
                            float n1 = h.getTouchY() + chart20.getHeight() + chart10.getHeight() + aboveIndexHeight * 2;
                            Highlight chart1Hightlight2 = chart10.getHighlightByTouchPoint(h.getXIndex(), n1);
                            mVolumeHighlight1.setTouchY(n1);
                            if (chart1Hightlight2 == null) {
                                mVolumeHighlight1.setTouchYValue(0);
                            } else {
                                mVolumeHighlight1.setTouchYValue(chart1Hightlight2.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mVolumeHighlight1});
                        }
                        break;

                    // 表示显示了5个
                    case 5:
                        // Five visible panels are handled by one helper, which is given the chart
                        // that was touched.
                        callChangeSixHighlightValue(HSChartMinuteLineFragment.this, h, getChartVolume(HSChartMinuteLineFragment.this));
                        break;
                }
            }

            @Override
            public void onNothingSelected() {
                // Clears the other four charts. Unlike the price handler, this one posts no event.
                getTvVolFirst(HSChartMinuteLineFragment.this).setText("0.00");
                getChartPrice(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartKdj(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartRsi(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartMacd(HSChartMinuteLineFragment.this).highlightValue(null);
            }
        });

        mChartMacd.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry value, int dataSetIndex, Highlight h) {
                // MACD follows the same steps as volume, using its own panel for the header
                // height.
                getNetScrollview(HSChartMinuteLineFragment.this).requestDisallowInterceptTouchEvent(true);
                LogTool.debug("ChartMacd", "选中了macd");
                Highlight mKdjHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                parentHeight = getViewMacd(HSChartMinuteLineFragment.this).getHeight();
                // Header above the MACD chart, read by the offsets in the four-panel case.
                aboveIndexHeight = parentHeight - getChartMacd(HSChartMinuteLineFragment.this).getHeight();
                setHighLightIndex(HSChartMinuteLineFragment.this, value.getXIndex());
                callUpdateMinuteIndexText(HSChartMinuteLineFragment.this, value.getXIndex());

                int parentCount = 0;
                int parentTotal = getLlRoot(HSChartMinuteLineFragment.this).getChildCount();
                for (int i = 0; i < parentTotal; i++) {
                    View child = getLlRoot(HSChartMinuteLineFragment.this).getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        parentCount++;
                    }
                }
                callShowItemWindowDetails(HSChartMinuteLineFragment.this, value.getXIndex());
                switch (parentCount) {
                    case 2:
                        callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mKdjHighlight);
                        break;

                    case 3:
                        MyCombinedChartX chart0 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart1 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);

                        if (chart0 == getChartMacd(HSChartMinuteLineFragment.this)) {

                            callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mKdjHighlight);
                            Highlight mVolumeHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            callChangeTwoSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart0, chart1}, h);
                        } else {

                            //ajust高亮
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            callChartHighValue(HSChartMinuteLineFragment.this, chart0, h, mPriceHighlight2);
                            callChartAdditionHighValue(HSChartMinuteLineFragment.this, chart0, h);
                        }
                        break;

                    case 4:
                        MyCombinedChartX chart10 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart20 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart30 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(3).findViewById(R.id.main_chart_volume);

                        if (chart10 == getChartMacd(HSChartMinuteLineFragment.this)) {
                            callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mKdjHighlight);
                            callChangeTopPositionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart20}, h, chart10);
                            callChangeSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10, chart20, chart30}, h);
                        } else if (chart20 == getChartMacd(HSChartMinuteLineFragment.this)) {
                            //修改高亮数据
                            callChageMainkHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10}, h);
                            callChangeSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart30}, h);

                            //ajust零在第二位
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            float n = h.getTouchY() + chart10.getHeight() + aboveIndexHeight;
                            Highlight chart1Hightlight1 = chart10.getHighlightByTouchPoint(h.getXIndex(), n);
                            mPriceHighlight2.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mPriceHighlight2.setTouchYValue(0);
                            } else {
                                mPriceHighlight2.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mPriceHighlight2});
                        } else if (chart30 == getChartMacd(HSChartMinuteLineFragment.this)) {
                            //修改高亮数据
                            callChageMainkHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10, chart20}, h);
                            //ajust零在第二位
                            float n = h.getTouchY() + chart20.getHeight() + aboveIndexHeight;
                            Highlight chart1Hightlight1 = chart20.getHighlightByTouchPoint(h.getXIndex(), n);
                            // mKdjHighlight is free for chart20 here, because this branch does not
                            // highlight the price chart.
                            mKdjHighlight.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mKdjHighlight.setTouchYValue(0);
                            } else {
                                mKdjHighlight.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart20.highlightValues(new Highlight[]{mKdjHighlight});

                            //ajust零在最后位置
                            Highlight mVolumeHighlight1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            // Two chart heights and two MACD headers are added to reach chart10. A
                            // touch Y of 50 with 160-pixel charts and a 40-pixel header gives 450.
                            float n1 = h.getTouchY() + chart20.getHeight() + chart10.getHeight() + aboveIndexHeight * 2;
                            Highlight chart1Hightlight2 = chart10.getHighlightByTouchPoint(h.getXIndex(), n1);
                            mVolumeHighlight1.setTouchY(n1);
                            if (chart1Hightlight2 == null) {
                                mVolumeHighlight1.setTouchYValue(0);
                            } else {
                                mVolumeHighlight1.setTouchYValue(chart1Hightlight2.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mVolumeHighlight1});
                        }
                        break;
                    // 表示显示了5个
                    case 5:
                        callChangeSixHighlightValue(HSChartMinuteLineFragment.this, h, getChartMacd(HSChartMinuteLineFragment.this));
                        break;
                }
            }

            @Override
            public void onNothingSelected() {
                getTvVolFirst(HSChartMinuteLineFragment.this).setText("0.00");
                getChartVolume(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartKdj(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartRsi(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartPrice(HSChartMinuteLineFragment.this).highlightValue(null);
            }

        });

        mChartRsi.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry value, int dataSetIndex, Highlight h) {

                getNetScrollview(HSChartMinuteLineFragment.this).requestDisallowInterceptTouchEvent(true);
                Highlight mKdjHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                parentHeight = getViewRsi(HSChartMinuteLineFragment.this).getHeight();
                // Header above the RSI chart, read by the offsets in the four-panel case.
                aboveIndexHeight = parentHeight - getChartRsi(HSChartMinuteLineFragment.this).getHeight();

                int parentCount = 0;
                int parentTotal = getLlRoot(HSChartMinuteLineFragment.this).getChildCount();
                for (int i = 0; i < parentTotal; i++) {
                    View child = getLlRoot(HSChartMinuteLineFragment.this).getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        parentCount++;
                    }
                }
                setHighLightIndex(HSChartMinuteLineFragment.this, value.getXIndex());
                callUpdateMinuteIndexText(HSChartMinuteLineFragment.this, value.getXIndex());
                callShowItemWindowDetails(HSChartMinuteLineFragment.this, value.getXIndex());
                switch (parentCount) {
                    case 2:
                        callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mKdjHighlight);
                        break;

                    case 3:
                        MyCombinedChartX chart0 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart1 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);

                        if (chart0 == getChartRsi(HSChartMinuteLineFragment.this)) {

                            callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mKdjHighlight);
                            callChangeTwoSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart0, chart1}, h);
                        } else {

                            //ajust高亮
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            callChartHighValue(HSChartMinuteLineFragment.this, chart0, h, mPriceHighlight2);
                            callChartAdditionHighValue(HSChartMinuteLineFragment.this, chart0, h);
                        }
                        break;

                    case 4:
                        MyCombinedChartX chart10 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart20 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart30 = (MyCombinedChartX) getLlRoot(HSChartMinuteLineFragment.this).getChildAt(3).findViewById(R.id.main_chart_volume);
                        if (chart10 == getChartRsi(HSChartMinuteLineFragment.this)) {
                            callChartHighValue(HSChartMinuteLineFragment.this, getChartPrice(HSChartMinuteLineFragment.this), h, mKdjHighlight);
                            callChangeTopPositionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart20}, h, chart10);
                            callChangeSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10, chart20, chart30}, h);
                        } else if (chart20 == getChartRsi(HSChartMinuteLineFragment.this)) {
                            //修改高亮数据
                            callChageMainkHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10}, h);
                            callChangeSubtractionHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart30}, h);

                            //控制最后的零点的位置
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            float n = h.getTouchY() + chart10.getHeight() + aboveIndexHeight;
                            Highlight chart1Hightlight1 = chart10.getHighlightByTouchPoint(h.getXIndex(), n);
                            mPriceHighlight2.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mPriceHighlight2.setTouchYValue(0);
                            } else {
                                mPriceHighlight2.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mPriceHighlight2});
                        } else if (chart30 == getChartRsi(HSChartMinuteLineFragment.this)) {
                            //修改高亮数据
                            callChageMainkHighValue(HSChartMinuteLineFragment.this, new MyCombinedChartX[]{chart10, chart20}, h);

                            float n = h.getTouchY() + chart20.getHeight() + aboveIndexHeight;
                            Highlight chart1Hightlight1 = chart20.getHighlightByTouchPoint(h.getXIndex(), n);
                            mKdjHighlight.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mKdjHighlight.setTouchYValue(0);
                            } else {
                                mKdjHighlight.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart20.highlightValues(new Highlight[]{mKdjHighlight});

                            //ajust零在最后位置
                            Highlight mVolumeHighlight1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            // Same two-panels-up shift as above, using the RSI header: 50 + 160 +
                            // 160 + 80 = 450.
                            float n1 = h.getTouchY() + chart20.getHeight() + chart10.getHeight() + aboveIndexHeight * 2;
                            Highlight chart1Hightlight2 = chart10.getHighlightByTouchPoint(h.getXIndex(), n1);
                            mVolumeHighlight1.setTouchY(n1);
                            if (chart1Hightlight2 == null) {
                                mVolumeHighlight1.setTouchYValue(0);
                            } else {
                                mVolumeHighlight1.setTouchYValue(chart1Hightlight2.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mVolumeHighlight1});
                        }
                        break;
                    // 表示显示了5个
                    case 5:
                        callChangeSixHighlightValue(HSChartMinuteLineFragment.this, h, getChartRsi(HSChartMinuteLineFragment.this));
                        break;
                }

            }

            @Override
            public void onNothingSelected() {
                getTvVolFirst(HSChartMinuteLineFragment.this).setText("0.00");
                getChartVolume(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartKdj(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartPrice(HSChartMinuteLineFragment.this).highlightValue(null);
                getChartMacd(HSChartMinuteLineFragment.this).highlightValue(null);
            }
        });


        // A chart keeps a single gesture listener, so these four calls replace the
        // CoupleChartGestureListener instances set above on the price, volume and RSI charts.
        // After this only the KDJ chart keeps a coupling listener, and MACD gets its only gesture
        // listener here.
        mChartPrice.setOnChartGestureListener(mCloseLineAndChatListener);
        mChartVolume.setOnChartGestureListener(mCloseLineAndChatListener);
        mChartMacd.setOnChartGestureListener(mCloseLineAndChatListener);
        mChartRsi.setOnChartGestureListener(mCloseLineAndChatListener);
    }


}
