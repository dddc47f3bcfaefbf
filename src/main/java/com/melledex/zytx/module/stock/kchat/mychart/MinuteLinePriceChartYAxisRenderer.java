/*
 * Y axis renderer for a minute price chart that draws no axis text, only the zero dash line when
 * the axis enables it.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MinuteLinePriceChartYAxisRenderer extends YAxisRenderer {

    public MinuteLinePriceChartYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }


    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        try {
            if (mYAxis.isDrawZeroDashPathLineEnabled()) {
                float zeroLinePosi = getZeroLinePosition();
                drawZeroDashPathLine(c, mViewPortHandler.offsetLeft(), mViewPortHandler.contentRight(), zeroLinePosi, zeroLinePosi, null, false);
            }
        } catch (Exception e){
        }
    }

}
