/*
 * Keeps several MPAndroidChart charts scrolled and zoomed together: every gesture callback on the
 * source chart copies its touch matrix into each visible destination chart. The listener must be
 * registered on srcChart. It reads srcChart's viewport matrix and writes into each destination's
 * viewport, so after each gesture event the destinations share the source's scale and offset.
 * Hidden destinations are skipped and keep their old matrix until a later sync while they are
 * visible.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * 这个就是用来连动的类
 */
public class CoupleChartGestureListener implements OnChartGestureListener {

    private final static String TAG = CoupleChartGestureListener.class.getSimpleName();

    private Chart        srcChart;
    /**
     * Iterated in order on every sync; each element is dereferenced, so entries must not be null.
     */
    private Chart []   dstCharts;

    /**
     * 创建联动监听，把srcChart的缩放与平移同步到dstCharts
     * @param srcChart
     * @param dstCharts
     */
    public CoupleChartGestureListener(Chart srcChart, Chart [] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    /**
     * Used by all eight gesture callbacks, so any gesture, including taps and long presses, forces
     * the destinations to redraw.
     */
    private void syncCharts() {
        syncCharts(true);
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        syncCharts();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                             float velocityY) {
        syncCharts();
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        syncCharts();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        syncCharts();
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        syncCharts();
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }

    /**
     * Public so callers can sync after changing the source in code; needRefresh is passed to
     * ViewPortHandler.refresh and decides whether the destination is invalidated.
     */
    public void syncCharts(boolean needRefresh) {
        Matrix srcMatrix;
        float[] srcVals = new float[9];
        Matrix dstMatrix;
        float[] dstVals = new float[9];

        srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        srcMatrix.getValues(srcVals);

        for (Chart dstChart : dstCharts) {
            if (dstChart.getVisibility() != View.VISIBLE) {
                continue;
            }
            dstMatrix = dstChart.getViewPortHandler().getMatrixTouch();
            dstMatrix.getValues(dstVals);

            // All nine matrix entries are overwritten, so the destination ends up an exact copy of
            // the source touch matrix.
            dstVals[Matrix.MSCALE_X] = srcVals[Matrix.MSCALE_X];
            dstVals[Matrix.MSCALE_Y] = srcVals[Matrix.MSCALE_Y];

            dstVals[Matrix.MTRANS_X] = srcVals[Matrix.MTRANS_X];
            dstVals[Matrix.MTRANS_Y] = srcVals[Matrix.MTRANS_Y];

            dstVals[Matrix.MSKEW_X] = srcVals[Matrix.MSKEW_X];
            dstVals[Matrix.MSKEW_Y] = srcVals[Matrix.MSKEW_Y];

            dstVals[Matrix.MPERSP_0] = srcVals[Matrix.MPERSP_0];
            dstVals[Matrix.MPERSP_1] = srcVals[Matrix.MPERSP_1];
            dstVals[Matrix.MPERSP_2] = srcVals[Matrix.MPERSP_2];

            dstMatrix.setValues(dstVals);
            // refresh installs the edited matrix in the destination's viewport; editing the values
            // array alone changes nothing on screen.
            dstChart.getViewPortHandler().refresh(dstMatrix, dstChart, needRefresh);
        }
    }
}
