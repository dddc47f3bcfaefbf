/*
 * Feeds each touch event the RecyclerView passes to this listener into one GestureDetector. The
 * detector's single-tap and long-press callbacks look up the item view under the touch point and
 * hand its ViewHolder to the callback. The listener only observes: onInterceptTouchEvent always
 * returns false, so scrolling and the children's own touch handling carry on as before. The
 * RecyclerView and callback are fixed at construction, and the object still has to be added to the
 * RecyclerView as an item touch listener before any event arrives.
 */
package com.melledex.zytx.widget.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView into item callbacks with the touched ViewHolder.
 */
public class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Built once in the constructor; it keeps gesture state between events, so the same instance
     * has to see every event of a gesture from its down onwards.
     */
    private GestureDetector mGestureDetector;
    private RecyclerView recyclerView;
    private RecyclerItemClickCallback callback;

    public interface RecyclerItemClickCallback {
        void onItemClick(RecyclerView.ViewHolder holder);

        void onItemLongClick(RecyclerView.ViewHolder holder);
    }

    public OnRecyclerItemClickListener(RecyclerView recyclerView, RecyclerItemClickCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            // The true returned here goes back through mGestureDetector.onTouchEvent, whose result
            // both touch methods below ignore, so it has no effect on event routing.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = findHolder(e);
                if (holder != null) {
                    OnRecyclerItemClickListener.this.callback.onItemClick(holder);
                }
                return true;
            }

            // Fires once a press is held past the detector's long-press timeout, while the finger
            // is still down.
            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = findHolder(e);
                if (holder != null) {
                    OnRecyclerItemClickListener.this.callback.onItemLongClick(holder);
                }
            }
        });
    }

    /**
     * The event's coordinates are taken as positions within the RecyclerView, which is the space
     * findChildViewUnder searches.
     */
    private RecyclerView.ViewHolder findHolder(MotionEvent e) {
        // A touch between items finds no child, and then no callback runs.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    /**
     * Each event reaches the detector here; returning false means this listener never claims the
     * gesture, so the RecyclerView and its children still receive every event.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
