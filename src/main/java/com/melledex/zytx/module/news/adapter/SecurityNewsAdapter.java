/*
 * Backs a RecyclerView of news rows with one owned list, items, that setData replaces and
 * appendData extends; each bound row shows the item's title and time through the two TextViews
 * that NewsHolder looks up once, when the row view is inflated.
 */
package com.melledex.zytx.module.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.news.model.SecurityNewsModel;

import java.util.ArrayList;

/**
 * NewsActivity's list of a stock's news: title and time per row.
 */
public class SecurityNewsAdapter extends RecyclerView.Adapter<SecurityNewsAdapter.NewsHolder> {
    private final ArrayList<SecurityNewsModel> items = new ArrayList<>();

    public void setData(ArrayList<SecurityNewsModel> list) {
        // The caller's list is copied into items, so later changes to that list do not reach the
        // adapter until it is passed in again.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Adds a page; the caller notifies, unless notify is true. */
    public void appendData(ArrayList<SecurityNewsModel> list, boolean notify) {
        // With notify false nothing is redrawn here, so several pages can be appended before a
        // single refresh.
        items.addAll(list);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public SecurityNewsModel getItem(int position) {
        // A position outside 0 to getItemCount()-1 throws, as ArrayList.get does.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_security_news, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        SecurityNewsModel model = items.get(position);
        holder.titleView.setText(model.title);
        holder.timeView.setText(model.time);
    }

    static class NewsHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView timeView;

        NewsHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
        }
    }
}
