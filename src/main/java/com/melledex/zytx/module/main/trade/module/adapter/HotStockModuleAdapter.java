/*
 * Shows an unpaged list of hot stocks, one row per stock with its name and change percentage
 * coloured by the user's rise/drop setting. Rows are copied into the adapter's own list by the
 * constructor or by setHotStockModel. getCount keeps three outside views in step with the row
 * count: the add-all and title views show only when there are rows, and the add-hot-stock view
 * shows only when there are none.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;

import java.util.ArrayList;
import java.util.List;

public class HotStockModuleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter; elements from callers' lists are added into it, so later changes to
     * those lists are not seen until setHotStockModel is called again.
     */
    private List<StockpicksInfoModel> stockpicksInfoModelList = new ArrayList<>();
    private View addAllView;
    private View addHotStockView;
    private View hotStockTitleView;
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;

    public HotStockModuleAdapter(Context context) {
        this.context = context;
        int setting = AppConfig.getRiseDropSetting(context);
        // Only setting 1 swaps to green-rise; otherwise the red-rise defaults stand.
        if (setting == 1) {
            // 涨是绿
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

    public HotStockModuleAdapter(Context context, List<StockpicksInfoModel> stockpicksInfoModelList) {
        this.context = context;
        int setting = AppConfig.getRiseDropSetting(context);
        if (setting == 1) {
            // 涨是绿
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
        // A null or empty list is ignored, leaving the adapter empty.
        if (stockpicksInfoModelList != null && !stockpicksInfoModelList.isEmpty()) {
            this.stockpicksInfoModelList.clear();
            this.stockpicksInfoModelList.addAll(stockpicksInfoModelList);
        }
    }

    @Override
    public int getCount() {
        // The list view calls this on each refresh, so the three linked views follow the row count
        // from here.
        int count = stockpicksInfoModelList.size();
        if (addAllView != null) {
            if (count > 0) {
                addAllView.setVisibility(View.VISIBLE);
            } else {
                addAllView.setVisibility(View.GONE);
            }
        }

        if (hotStockTitleView != null) {
            if (count > 0) {
                hotStockTitleView.setVisibility(View.VISIBLE);
            } else {
                hotStockTitleView.setVisibility(View.GONE);
            }
        }

        if (addHotStockView != null) {
            // 只有空的时候才展示该view
            if (count > 0) {
                addHotStockView.setVisibility(View.GONE);
            } else {
                addHotStockView.setVisibility(View.VISIBLE);
            }
        }
        return count;
    }

    @Override
    public StockpicksInfoModel getItem(int position) {
        return stockpicksInfoModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_hot_stock_module_item, null);
        }
        StockpicksInfoModel item = getItem(position);
        if (item != null) {
            // Views are looked up with findViewById on every bind, since no holder is kept.
            TextView categoryName = convertView.findViewById(R.id.category_name);
            categoryName.setText(item.name);
            String zdf = item.zdf;
            TextView categorySummary = convertView.findViewById(R.id.category_summary);
            if (zdf != null) {
                // Cuts everything from the first "%" so values work with or without it: "2.5%"
                // becomes "2.5", parses as positive and shows "+2.5%" in the rise colour, while
                // "-0.8" shows "-0.8%" in the drop colour.
                if (zdf.contains("%")) {
                    int index = zdf.indexOf("%");
                    zdf = zdf.substring(0, index);
                }
                try {
                    float rate = Float.parseFloat(zdf);
                    if (rate > 0) {
                        zdf = "+" + zdf;
                        categorySummary.setTextColor(context.getResources().getColor(riseResourceId));
                    } else if (rate < 0) {
                        categorySummary.setTextColor(context.getResources().getColor(dropResouceId));
                    } else {
                        categorySummary.setTextColor(context.getResources().getColor(equalResouceId));

                    }
                } catch (Exception e) {
                    // Unparseable text gets the neutral colour and still shows with "%" appended;
                    // a null zdf shows empty text.
                    categorySummary.setTextColor(context.getResources().getColor(equalResouceId));
                }
            } else {
                categorySummary.setTextColor(context.getResources().getColor(equalResouceId));
            }
            categorySummary.setText(zdf != null ? zdf + "%" : "");
        }
        return convertView;
    }

    public void setHotStockModel(List<StockpicksInfoModel> stockpicksInfoModelList) {
        // A null or empty list is ignored, so this cannot clear the adapter and the previous rows
        // stay.
        if (stockpicksInfoModelList != null && !stockpicksInfoModelList.isEmpty()) {
            this.stockpicksInfoModelList.clear();
            this.stockpicksInfoModelList.addAll(stockpicksInfoModelList);
            notifyDataSetChanged();
        }
    }

    public void setAddAllView(View addAllView) {
        this.addAllView = addAllView;
    }

    public void setAddHotStockView(View addHotStockView) {
        this.addHotStockView = addHotStockView;
    }

    public void setHotStockTitleView(View hotStockTitleView) {
        this.hotStockTitleView = hotStockTitleView;
    }

    /**
     * 重置字体显示颜色
     */
    public void resetQuoteResouce() {
        // Setting 0 is red-rise and 1 is green-rise; other values keep the current colours. Every
        // row is then redrawn.
        int setting = AppConfig.getRiseDropSetting(context);
        if (setting == 0) {
            // 涨是红
            riseResourceId = R.color.stock_red;
            dropResouceId = R.color.stock_green;
        } else if (setting == 1) {
            // 涨是绿
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
        notifyDataSetChanged();
    }
}
