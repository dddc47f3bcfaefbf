/*
 * Shows a hot-rank list where each row gives a name, a stock name and a change value coloured by
 * the stock's state, under a sortable header. Rows use a fixed 58dp height and cache their
 * TextViews in a ViewHolder kept as the view's tag. The header takes three titles from column,
 * draws an up or down arrow from sort, and on a tap of the sort title or arrow flips sort between
 * 0 and 1, then calls apiListener.requestApi. setSort and getSort share that same sort value with
 * the header clicks. Rise/drop colour ids are chosen once in the constructor from AppConfig.
 */
package com.melledex.zytx.module.rank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.module.rank.model.HotRankModel;
import com.melledex.zytx.module.rank.view.IRankHotView;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.recyclerview.BaseArrayStockAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ItemAdapter extends BaseArrayStockAdapter<HotRankModel> {

    /**
     * Kept as the row's tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView rankModelNameView;
        TextView stockChangeView;
        TextView stockName;
    }

    private ArrayList<String> column;

    private int sort = 0;
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;

    /**
     * Called after each sort toggle in the header so the list can be requested again.
     */
    private IRankHotView apiListener;

    /**
     * Pixel height from 58dp, applied to every new row.
     */
    private int listItemHeight = 0;
    private LayoutInflater layoutInflater;

    public ItemAdapter(Context context, IRankHotView mapi) {
        super(context);
        listItemHeight = DeviceManager.dip2px(context, 58);
        layoutInflater = LayoutInflater.from(context);
        apiListener = mapi;

        // Setting 1 swaps the rise/drop colours
        int risedrop = AppConfig.getRiseDropSetting(context);
        if (risedrop == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

    @Override
    public long getItemId(int position) {
        // Unlike the header id, which is always 0, the item id is the row's position.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (convertView == null) {
            // With a null parent the layout root's size is ignored, so the explicit params give
            // match-parent width and 58dp height.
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

        // There is no null check: both the entry and its stockState must be non-null, or binding
        // throws a NullPointerException.
        HotRankModel model = items.get(i);
        holder.rankModelNameView.setText(model.name);
        holder.stockName.setText(model.stockName);
        // zdf is shown exactly as stored, with no formatting here.
        holder.stockChangeView.setText(model.zdf);
        // RISE and DROP use their own colours. Every other state, SUSPENDED included, uses the
        // gray resource.
        int state = model.stockState.state;
        if (state == StockStateEnum.RISE.state) {
            holder.stockChangeView.setTextColor(ctx.getResources()
                    .getColor(riseResourceId));
        } else if (state == StockStateEnum.DROP.state) {
            holder.stockChangeView.setTextColor(ctx.getResources()
                    .getColor(dropResouceId));
        } else {
            holder.stockChangeView.setTextColor(ctx.getResources()
                    .getColor(equalResouceId));
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int arg0) {
        return 0;
    }

    @Override
    public long getHeaderId(int position) {
        // Id 0 for every position puts all rows under one header.
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ItemSortViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_hot_rank_sort, null);
            holder = new ItemSortViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemSortViewHolder) convertView.getTag();
        }

        // Index order differs from HotIndustryStockAdapter: 0 is the name column, 1 the sort
        // label, 2 the stock-name column.
        if (column != null) {
            holder.textColumnName.setText(column.get(0));
            holder.textSort.setText(column.get(1));
            holder.textColumnStockName.setText(column.get(2));
            // There is no default branch, so a sort value other than 0 or 1 keeps whatever icon
            // the recycled header had.
            switch (sort) {
                case 0:
                    holder.imgSort.setImageResource(R.drawable.ic_sort_up);
                    break;
                case 1:
                    holder.imgSort.setImageResource(R.drawable.ic_sort_down);
                    break;
            }
            // Rebuilt on every header bind. The flip happens before requestApi, so 1 becomes 0
            // before the request runs; the arrow only changes on the next header bind.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (sort == 0) {
                        sort = 1;
                    } else if (sort == 1) {
                        sort = 0;
                    }
                    apiListener.requestApi();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            holder.textSort.setOnClickListener(listener);
            holder.imgSort.setOnClickListener(listener);
        }
        return convertView;
    }


    public void setColumn(ArrayList<String> column) {
        // Stored by reference; the titles take effect on the next header bind.
        this.column = column;
    }

    public void setSort(int sort) {
        // Does not refresh the header; the arrow changes on its next bind.
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }
}
