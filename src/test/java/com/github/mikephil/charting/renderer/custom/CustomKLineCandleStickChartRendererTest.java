/*
 * Checks a candlestick renderer by drawing onto a Canvas subclass that records the start x and
 * paint colour of each line it is given, without painting anything. The renderer() helper builds a
 * 300 by 200 viewport and transformer, wraps the candle set in chart data with blank x labels, and
 * passes both to the renderer through an anonymous data provider. Each test calls drawValues or
 * drawData once, then compares the recorded lists, which are in call order.
 */
package com.github.mikephil.charting.renderer.custom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomKLineCandleStickChartRendererTest {

    /** Keeps the start x and the colour of each line drawn. */
    private static class Lines extends Canvas {
        final List<Float> xs = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        Lines() {
            // The bitmap matches the 300 by 200 chart that renderer() sets up, so drawing is sized
            // like the viewport.
            super(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // Only the start x is kept, with no y and no end point, so assertions can check only
            // horizontal position and colour.
            xs.add(startX);
            colors.add(paint.getColor());
        }

        @Override
        public void drawLines(float[] pts, Paint paint) {
            // pts holds packed x,y pairs, and only the first x is kept, so a drawLines call gives
            // one entry however many segments it has.
            xs.add(pts[0]);
            colors.add(paint.getColor());
        }
    }

    /** A 300 x 200 chart showing x from xMin over two units and prices 0 to 20. */
    private static CustomKLineCandleStickChartRenderer renderer(CandleDataSet set, float xMin) {
        ViewPortHandler port = new ViewPortHandler();
        port.setChartDimens(300, 200);
        Transformer trans = new Transformer(port);
        // This maps an x range of 2 from xMin across 300 px, 150 px per unit, and prices 0 to 20
        // across 200 px; with xMin 0.5, x 1 lands at (1 - 0.5) * 150 = 75 px.
        trans.prepareMatrixValuePx(xMin, 2, 20, 0);
        // Both matrices are prepared before drawing, because the renderer maps every entry through
        // this transformer.
        trans.prepareMatrixOffset();
        // This CandleData takes one x label per entry, and getXValCount reports this array's
        // length, so the count matches the entries.
        String[] xVals = new String[set.getEntryCount()];
        Arrays.fill(xVals, "");
        CandleData data = new CandleData(xVals, set);
        // Every axis dependency gets the same transformer, so the candles map the same way
        // whichever axis the set uses.
        CustomKLineCandleStickChartRenderer renderer = new CustomKLineCandleStickChartRenderer(new CandleDataProvider() {
            @Override
            public CandleData getCandleData() {
                return data;
            }

            @Override
            public Transformer getTransformer(YAxis.AxisDependency axis) {
                return trans;
            }

            @Override
            public int getXValCount() {
                return xVals.length;
            }
        }, new ChartAnimator(), port);
        // The bounds cover the first to the last entry index, so the candle left of the screen in
        // the first test is still considered.
        renderer.setXBounds(0, set.getEntryCount() - 1);
        return renderer;
    }

    @Test
    public void lowLabelPointsAtTheLowestCandleWhenItIsTheFirstOnScreen() {
        // The first candle is left of the screen; the second, at 75 px, has the lowest low.
        CandleDataSet set = new CandleDataSet(new ArrayList<>(Arrays.asList(
                new CandleEntry(0, 10, 3, 5, 6),
                new CandleEntry(1, 10, 2, 5, 6),
                new CandleEntry(2, 10, 5, 6, 7))), "k");
        Lines canvas = new Lines();
        // At xMin 0.5 the candles fall at -75, 75 and 225 px, and the one at 75 px has the lowest
        // low, 2.
        renderer(set, 0.5f).drawValues(canvas);
        // The low's leader line starts 14 px right of its candle.
        assertEquals(75f + 14f, canvas.xs.get(0), 0.01f);
    }

    @Test
    public void flatCandleAbovePreviousCloseIsDrawnInTheRisingColourWhenOnlyThatIsSet() {
        // Open and close are both 10, which gives a flat body between high 11 and low 9.
        CandleDataSet set = new CandleDataSet(new ArrayList<>(Arrays.asList(
                new CandleEntry(0, 11, 9, 10, 10, 9))), "k");
        // With this on, the shadow uses the candle's colour, so both recorded lines should carry
        // the body colour.
        set.setShadowColorSameAsCandle(true);
        // Only the rising colour is set, so red in both entries shows that this colour was the one
        // chosen.
        set.setIncreasingColor(Color.RED);
        Lines canvas = new Lines();
        // At xMin 0 the single candle sits at the chart's left edge.
        renderer(set, 0f).drawData(canvas);
        // The shadow, then the flat body.
        assertEquals(Arrays.asList(Color.RED, Color.RED), canvas.colors);
    }
}
