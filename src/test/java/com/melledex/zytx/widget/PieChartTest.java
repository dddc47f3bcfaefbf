/*
 * Checks that a radius set after the pie is built both requests a new layout and drives the
 * drawing. For radius 50 the view then measures 100 px wide, both slice arcs use an oval reaching
 * the square's right edge, and the centre disc is drawn at (50, 50) with radius 25. A recording
 * Canvas collects, in call order, each arc's oval right edge and each circle's centre and radius,
 * so the expected list also fixes that the arcs come before the disc.
 */
package com.melledex.zytx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PieChartTest {

    @Test
    public void radiusSetAfterCreationSizesTheSlicesAndTheWhiteDisc() {
        PieChart pie = new PieChart(RuntimeEnvironment.getApplication());
        // Two values, 1 and 3, with one colour each, give the two slice arcs counted in the
        // expected list.
        pie.initSrc(new float[]{1, 3}, new String[]{"#FF8800", "#0088FF"});
        layOut(pie);
        pie.setRadius(50);
        assertTrue(pie.isLayoutRequested());
        layOut(pie);
        // Width 100 is twice the radius of 50, which shows the second layout picked up the new
        // radius.
        assertEquals(100, pie.getWidth());

        List<Float> drawn = new ArrayList<>();
        pie.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.add(oval.right);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.addAll(Arrays.asList(cx, cy, radius));
            }
        });
        // Both slices span the 100 px square, and the disc of half the radius sits at its centre.
        assertEquals(Arrays.asList(100f, 100f, 50f, 50f, 25f), drawn);
    }

    private static void layOut(View view) {
        // An UNSPECIFIED spec lets the view choose its own size, and layout then uses exactly the
        // measured width and height.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
