/*
 * Checks that a colour set on an already measured and laid-out arc view both marks the view
 * invalidated and is the colour its next draw paints the path with. A Canvas subclass over a 100
 * by 40 bitmap records the paint colour of each drawPath call, so the assertion reads what the
 * view actually drew rather than a stored field.
 */
package com.melledex.zytx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArcIndicatorViewTest {

    @Test
    public void colourSetAfterCreationIsRedrawnInThatColour() {
        ArcIndicatorView arc = new ArcIndicatorView(RuntimeEnvironment.getApplication());
        arc.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        arc.layout(0, 0, 100, 40);
        // Clears the invalidation flag left by layout, so the check below sees only the invalidate
        // caused by setArcLineColor.
        shadowOf(arc).clearWasInvalidated();

        arc.setArcLineColor(Color.BLUE);
        assertTrue(shadowOf(arc).wasInvalidated());
        int[] drawn = new int[1];
        // drawPath is overridden to record instead of paint; if the view draws no path the slot
        // stays 0, which is not Color.BLUE, so the test fails rather than passing by default.
        arc.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn[0] = paint.getColor();
            }
        });
        assertEquals(Color.BLUE, drawn[0]);
    }
}
