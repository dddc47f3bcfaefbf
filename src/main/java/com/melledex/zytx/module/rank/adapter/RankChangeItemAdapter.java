/*
 * Adapts a list of StockModel rows for a rank screen that has one shared header showing three
 * column titles, a sort-direction arrow and an optional remark. Rise and drop colours are chosen
 * once, in the constructor, from the user's rise/drop setting. They are then passed to the base
 * class's bindViewHolder for each row. Tapping the sort label or arrow flips the sort field and
 * asks the view to request data again; the owner can read the new direction through getSort.
 * Tapping a row opens the stock detail screen, with fixed page labels passed in a Bundle.
 */
package com.melledex.zytx.module.rank.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.main.trade.adapter.listener.OnItemClickListener;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.rank.view.IRankChangeView;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.recyclerview.BaseArrayStockAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class RankChangeItemAdapter extends BaseArrayStockAdapter<StockModel> {

    /**
     * Header titles. When set, the list must hold at least three entries, because indexes 0, 1 and
     * 2 are read.
     */
    private ArrayList<String> column;
    /**
     * Sort direction: 0 is descending and 1 is ascending. Any other value leaves the arrow image
     * untouched and is not flipped by a tap.
     */
    private int sort;
    private String remark;
    /**
     * The defaults are red for rise and green for drop; the constructor swaps them when the
     * rise/drop setting is 1.
     */
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;
    private IRankChangeView iView;

    public RankChangeItemAdapter(IRankChangeView iView) {
        super(iView.getContext());
        this.iView = iView;
        // A setting value of 1 makes a rising row green and a falling row red; any other value
        // keeps the defaults.
        if (AppConfig.getRiseDropSetting(iView.getContext()) == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ItemChangeSortViewHolder holder;
        // A recycled view already carries its holder in its tag, so it is reused instead of
        // inflating the layout again.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            convertView = li.inflate(R.layout.recycler_item_change_rank_sort, parent,false);
            holder = new ItemChangeSortViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemChangeSortViewHolder) convertView.getTag();
        }

        // With no column list, the titles, arrow and click handlers are not touched, so a recycled
        // header keeps whatever it showed before.
        if(column != null) {
            holder.textColumnName.setText(column.get(0));
            holder.textColumnPrice.setText(column.get(1));
            holder.textSort.setText(column.get(2));

            // 0: descending, 1: ascending
            if(sort == 0) {
                holder.imgSort.setImageResource(R.drawable.ic_sort_down);
            } else if(sort == 1) {
                holder.imgSort.setImageResource(R.drawable.ic_sort_up);
            }

            // A new listener is built on every header bind and replaces the old one on both views;
            // it reads sort when clicked, not when bound.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // Flips 1 to 0 and 0 to 1; for example, ascending becomes descending. The
                    // arrow image changes only when the header is bound again.
                    if(sort == 1) {
                        sort = 0;
                    } else if(sort == 0) {
                        sort = 1;
                    }

                    // Asks the view to request data again; the flipped direction can be read from
                    // getSort.
                    iView.requestApi();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };

            holder.textSort.setOnClickListener(listener);
            holder.imgSort.setOnClickListener(listener);
        }

        // A null or empty remark hides both the text and its divider, so a recycled header never
        // shows an old remark.
        if(!TextUtils.isEmpty(remark)){
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkViewDevider.setVisibility(View.VISIBLE);
            holder.remarkView.setText(remark);
        }else{
            holder.remarkView.setVisibility(View.GONE);
            holder.remarkViewDevider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Every position returns the same header id 0, which places all rows under one header.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    /**
     * Section indexing is not used: every query maps to 0 and the section list is empty.
     */
    @Override
    public int getPositionForSection(int section) {
        return 0;
    }
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setColumn(ArrayList<String> column) {
        this.column = column;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemStockViewHolder holder;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            convertView = li.inflate(R.layout.recycler_item_market_stock, parent, false);
            // The listener is made once per inflated view and stays with the holder through
            // recycling. It acts on the model it is handed rather than on a captured position.
            holder = new ItemStockViewHolder(convertView, new OnItemClickListener() {
                @Override
                public void itemClick(StockModel model) {
                    // The Bundle carries fixed source-page labels to the detail screen, alongside
                    // the stock's code, flag, name and type.
                    Bundle bundle = new Bundle();
                    bundle.putString("pre_page", "市场");
                    bundle.putString("page_title", "个股详情");
                    bundle.putString("Source_section", "特色板块");
                    UITools.intentStockInfo(iView.getContext(), model.code, model.flag, model.name, model.type, null, bundle);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ItemStockViewHolder) convertView.getTag();
        }

        // Binding is left to the base class, using the colour pair chosen in the constructor.
        StockModel bean = getItem(position);
        bindViewHolder(bean, holder, riseResourceId, dropResouceId);
        return  convertView;
    }
}
