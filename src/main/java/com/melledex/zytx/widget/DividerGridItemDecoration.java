/*
 * Reserves space under and to the right of each cell in getItemOffsets, then paints the theme's
 * listDivider drawable into that space in onDraw. When the theme has no such drawable, both
 * methods return at once and nothing is reserved or drawn.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider below and to the right of every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Reads the attribute from the current theme; the array is recycled once the drawable is
        // taken.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Bottom line
            int left = child.getLeft() - params.leftMargin;
            // The bottom line runs one divider width past the cell's right edge, so it also fills
            // the corner where it meets the right line.
            int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            // Right line
            top = child.getTop() - params.topMargin;
            // The right line spans the cell's full height including its top and bottom margins.
            int bottom = child.getBottom() + params.bottomMargin;
            left = child.getRight() + params.rightMargin;
            mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Any layout manager that is not a GridLayoutManager counts as one column, so every cell
        // then ends a row and gets no right gap.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Example with 3 spans: positions 2, 5 and 8 give (position + 1) % 3 == 0 and no right
        // gap, while position 0 gets the divider width. This holds only when every item spans one
        // column.
        int position = parent.getChildAdapterPosition(view);
        // The last column gets no right line.
        int right = (position + 1) % spanCount == 0 ? 0 : mDivider.getIntrinsicWidth();
        // Every cell, the last row included, gets a bottom gap of the divider's height.
        outRect.set(0, 0, right, mDivider.getIntrinsicHeight());
    }
}
