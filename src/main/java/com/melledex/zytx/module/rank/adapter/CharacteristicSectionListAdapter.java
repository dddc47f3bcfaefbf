/*
 * Shows a list of characteristic plates, each row carrying a plate name and a product name, under
 * one header row with fixed column titles. getView inflates a 58dp row once, caches its three
 * TextViews in a ViewHolder stored as the view's tag, and rebinds that holder on reuse. Every
 * position reports header id 0 and section 0, so the whole list sits under one header. The
 * constructor reads the rise/drop colour setting from AppConfig once, so a later change to that
 * setting does not reach an adapter that already exists.
 */
package com.melledex.zytx.module.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.response.third.MarketStockListResult;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.recyclerview.BaseArrayStockAdapter;

public class CharacteristicSectionListAdapter extends BaseArrayStockAdapter<MarketStockListResult.CharacteristicPlate> {

    /**
     * Stored as the row's tag so that a recycled row reuses its three lookups instead of calling
     * findViewById again.
     */
    static class ViewHolder {
        TextView rankModelNameView;
        TextView stockChangeView;
        TextView stockName;
    }


    private int sort = 0;
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;


    /**
     * Pixel height computed from 58dp in the constructor and set on each new row as its
     * AbsListView.LayoutParams.
     */
    private int listItemHeight = 0;
    private LayoutInflater layoutInflater;

    public CharacteristicSectionListAdapter(Context context) {
        super(context);
        listItemHeight = DeviceManager.dip2px(context, 58);
        layoutInflater = LayoutInflater.from(context);

        // Setting 1 swaps the rise/drop colours
        int risedrop = AppConfig.getRiseDropSetting(context);
        if (risedrop == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0, and getSections returns an empty array, so the list
        // has no section index.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The sort-change area is hidden only when the header is first inflated; a recycled header
        // keeps that GONE state, while the two column titles are set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_hot_rank_sort, null);
            convertView.findViewById(R.id.sort_change_layout).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.text_column_name)).setText(R.string.text_name);
        ((TextView) convertView.findViewById(R.id.text_column_stock_name)).setText(R.string.text_leading_gainers);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflating with a null parent ignores the layout root's own size, so the explicit
            // params set the row to match-parent width and 58dp height.
            convertView = layoutInflater.inflate(R.layout.recycler_item_hot_rank, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    listItemHeight
            ));

            holder = new ViewHolder();
            holder.rankModelNameView = (TextView) convertView.findViewById(R.id.rankModel_name);
            holder.stockChangeView = (TextView) convertView.findViewById(R.id.text_stock_change);
            holder.stockName = (TextView) convertView.findViewById(R.id.rankModel_stockName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MarketStockListResult.CharacteristicPlate model = items.get(position);
        // A null entry skips all binding, so the row is returned with whatever its recycled views
        // last showed.
        if (model != null) {
            holder.rankModelNameView.setText(model.modelName);
            try {
                // Size follows the UTF-8 byte count, not the character count: 10 CJK characters
                // are 30 bytes and stay at 16sp, 11 are 33 bytes and drop to 12sp, and a 31-letter
                // ASCII name also drops to 12sp. A null or empty name gets 16sp.
                if (!TextUtils.isEmpty(model.modelName) && model.modelName.getBytes("UTF-8").length > 30) {
                    holder.rankModelNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    holder.rankModelNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } catch (Exception ex) {
            }

            holder.stockName.setText(model.productName);
            try {
                // Same 30-byte rule as the plate name; the catch only swallows the checked
                // encoding exception of getBytes(String), and if it fires the size from the
                // previous bind stays.
                if (!TextUtils.isEmpty(model.productName) && model.productName.getBytes("UTF-8").length > 30) {
                    holder.stockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    holder.stockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } catch (Exception ex) {
            }
            // INVISIBLE rather than GONE keeps the change column's space in the row layout.
            holder.stockChangeView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so item ids cannot tell rows apart.
        return 0;
    }
}
