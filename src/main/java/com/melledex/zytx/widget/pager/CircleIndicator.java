/*
 * Draws one dot per adapter page of the attached ViewPager in a row centred in the view: the
 * current page's dot is opaque white and the rest are half-transparent white. setViewPager records
 * the pager's current item and subscribes to page selection, which updates currentPage and
 * redraws. Nothing is drawn until a pager with an adapter is attached.
 */
package com.melledex.zytx.widget.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled.
 */
public class CircleIndicator extends View {

    private ViewPager viewPager;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp and dot centres are three radii apart, which leaves one radius of
        // space between neighbouring dots.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        gap = radius * 3;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        // Each call adds another listener, and earlier ones stay registered on their pagers.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The centres span (count - 1) * gap and are centred across the width; e.g. width 300 px,
        // 3 pages and gap 27 px give startX = (300 - 54) / 2 = 123, so the centres sit at 123, 150
        // and 177.
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(startX + i * gap, y, radius, paint);
        }
    }
}
