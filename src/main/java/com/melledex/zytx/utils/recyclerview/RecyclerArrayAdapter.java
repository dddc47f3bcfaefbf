/*
 * Generic adapter whose rows come from an ArrayList. Subclasses create and bind the holders, and
 * the add, remove and clear methods change the list, some of them leaving the change notification
 * to the caller.
 */
package com.melledex.zytx.utils.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 数据为 ArrayList 的 RecyclerView 适配器
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<T> items = new ArrayList<>();

    public ArrayList<T> getItems() {
        // Returns the live list, not a copy; changes made through it send no notification.
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(int position, T item, boolean notify) {
        // position must be in 0..size, or ArrayList throws IndexOutOfBoundsException.
        items.add(position, item);
        if (notify) {
            notifyItemInserted(position);
        }
    }

    public void addAll(Collection<? extends T> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * 移除一项，不刷新（由调用方刷新）
     */
    public T remove(int position) {
        return items.remove(position);
    }

    /**
     * 移除一项并刷新
     */
    public void remove(T item) {
        // indexOf matches by equals, so only the first equal item goes; an item not in the list
        // changes nothing and notifies nothing.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear(boolean notify) {
        items.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }
}
