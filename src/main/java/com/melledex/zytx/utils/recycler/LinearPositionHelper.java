/*
 * Wraps a RecyclerView and answers item-count and visible-position queries through its
 * LinearLayoutManager, which is captured once at creation.
 */
package com.melledex.zytx.utils.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 线性列表的可见位置
 */
public class LinearPositionHelper {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;

    private LinearPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The cast fails unless the list already has a LinearLayoutManager or subclass set; the
        // manager is cached here, so a later setLayoutManager on the list is not seen.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public static LinearPositionHelper create(RecyclerView recyclerView) {
        return new LinearPositionHelper(recyclerView);
    }

    public int getItemCount() {
        // Reads the adapter on each call, so a list with no adapter yet reports 0.
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int findLastVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * 最后一个完全可见的位置
     */
    public int findLastVisiblePosition() {
        // Unlike findLastVisibleItemPosition, a partly shown last row is not counted;
        // RecyclerView.NO_POSITION (-1) comes back when no row is fully visible.
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }
}
