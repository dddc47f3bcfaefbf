/*
 * Lists stock rows under a sortable header, and opens a stock detail screen when a row is tapped.
 * getView builds an ItemStockViewHolder once per inflated row and passes it to the base class's
 * bindViewHolder along with the current rise/drop colour ids. getHeaderView fills three column
 * titles from column, shows an up or down arrow for sort, and on a tap of the sort title or arrow
 * flips sort between 0 and 1, then calls IView.requestApi. The sort value is therefore shared
 * between header clicks, setSort and getSort. A non-empty remark shows a text line and its divider
 * under the header.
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

public class HotIndustryStockAdapter extends BaseArrayStockAdapter<StockModel> {


    /**
     * Header titles read by index: 0 is the name column, 1 the price column, 2 the sort label; a
     * non-null list needs at least three entries.
     */
    private ArrayList<String> column;

    /**
     * 0 shows the up arrow and 1 the down arrow; any other value leaves the icon as it was, and a
     * click does not change it.
     */
    private int sort;

    private String remark;

    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;

    /**
     * Supplies the Context for the base class and the detail screen, and requestApi is called
     * after each sort toggle.
     */
    private IRankChangeView IView;

    public HotIndustryStockAdapter(IRankChangeView viewParam) {
        super(viewParam.getContext());
        this.IView = viewParam;

        // Setting 1 swaps the rise/drop colours
        int risedrop = AppConfig.getRiseDropSetting(viewParam.getContext());
        if (risedrop == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

    @Override
        /**
         * 把下标为i的列表项对应的数据，绑定到convertView的视图上
         *
         */
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The click listener is attached only when a row is inflated; recycled rows keep it, and
        // the model it receives is read from the holder when the click happens (see
        // ItemStockViewHolder.onSingleClick).
        ItemStockViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recycler_item_market_stock, viewGroup, false);
            holder = new ItemStockViewHolder(convertView, new OnItemClickListener() {
                @Override
                public void itemClick(StockModel model) {
                    Bundle output = new Bundle();
                    // Two fixed page labels are passed as extras to the detail screen under the
                    // keys pre_page and page_title.
                    output.putString("pre_page", "市场");
                    output.putString("page_title", "个股详情");
                    UITools.intentStockInfo(IView.getContext(), model.code, model.flag, model.name, model.type, null, output);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ItemStockViewHolder) convertView.getTag();

        }

        StockModel model = getItem(i);
        // Passing the colour ids per call lets the swapped rise/drop setting from the constructor
        // apply to every bound row.
        bindViewHolder(model, holder, riseResourceId, dropResouceId);
        return convertView;
    }


    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        ItemChangeSortViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recycler_item_change_rank_sort, viewGroup, false);
            holder = new ItemChangeSortViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemChangeSortViewHolder) convertView.getTag();
        }

        // With no column set, the header keeps its layout defaults and gets no sort click
        // listener.
        if (column != null) {
            holder.textColumnName.setText(column.get(0));
            holder.textColumnPrice.setText(column.get(1));
            holder.textSort.setText(column.get(2));


            switch (sort) {
                case 0:
                    holder.imgSort.setImageResource(R.drawable.ic_sort_up);
                    break;
                case 1:
                    holder.imgSort.setImageResource(R.drawable.ic_sort_down);
                    break;
            }

            // A new listener replaces the old one on every header bind. The flip happens before
            // requestApi, so sort already holds the new value when the request starts: 0 becomes
            // 1, then requestApi runs. The arrow itself only changes on the next header bind.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (sort == 1) {
                        sort = 0;
                    } else if (sort == 0) {
                        sort = 1;
                    }
                    IView.requestApi();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };

            holder.textSort.setOnClickListener(listener);
            holder.imgSort.setOnClickListener(listener);
        }

        // A null or empty remark hides both the text and its divider with GONE, so neither takes
        // space.
        if (!TextUtils.isEmpty(remark)) {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkViewDevider.setVisibility(View.VISIBLE);
            holder.remarkView.setText(remark);
        } else {
            holder.remarkView.setVisibility(View.GONE);
            holder.remarkViewDevider.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public long getHeaderId(int position) {
        // Header id 0 for every position keeps the whole list under one header.
        return 0;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public void setColumn(ArrayList<String> column) {
        // The list is kept by reference; the titles appear on the next header bind.
        this.column = column;
    }


    public void setSort(int sort) {
        // No refresh is triggered here; the arrow reflects the value on the next header bind.
        this.sort = sort;
    }


    public int getSort() {
        return sort;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
