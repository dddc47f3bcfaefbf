// Stand-in for the arc-fast mask library (no registry serves it): a view that dims everything
// under it with a translucent mask except a clear rounded "hollow" that shows what lies beneath.
// The app calls it by its obfuscated update method b(...), setting only the hollow's top; until
// then the hollow sits 228 dp down, the offset the app adds below its notice bar.
package com.arc.fast.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MaskHollowView extends View {

    private static final int MASK_COLOR = 0x99000000;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF hollow = new RectF();
    private final float hollowInset;
    private final float hollowHeight;
    private final float hollowRadius;
    private float hollowTop;

    public MaskHollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(MASK_COLOR);
        hollowInset = dp(12);
        hollowHeight = dp(48);
        hollowRadius = dp(8);
        hollowTop = dp(228);
    }

    /**
     * Updates the mask; a null argument keeps the current value. hollowTop is the distance in px
     * from this view's top to the hollow's top. The other arguments are always null here.
     */
    public void b(Object a1, Object a2, Object a3, Object a4, Object a5, Float hollowTop,
                  Object a7, Object a8, Object a9, Object a10, Object a11, Object a12,
                  Object a13, Object a14, Object a15) {
        if (hollowTop != null) {
            this.hollowTop = hollowTop;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        hollow.set(hollowInset, hollowTop, getWidth() - hollowInset, hollowTop + hollowHeight);
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRoundRect(hollow, hollowRadius, hollowRadius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
