/*
 * Shows hot stocks six at a time, as pages cut from the list given to the constructor. Each row
 * has the stock name, its change percentage coloured by the rise/drop setting, and a checkbox
 * stored back into the model. changePage moves to the next page, wrapping to the first, and checks
 * every stock it pages in; updateData rebuilds the current page as it is. Pressing a checkbox
 * recolours the one-key add button by whether any row on the page stays checked, and getCount
 * shows or hides hotStockLayout as the page fills or empties.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HotStockAdapter extends BaseAdapter {

    private Context context;
    private List<StockpicksInfoModel> stockInfoList;
    /**
     * Current page; it holds the same model objects as stockInfoList.
     */
    private List<StockpicksInfoModel> subStockInfoList;
    private View hotStockLayout;
    /**
     * Zero-based page number; page n covers indexes n*6 to n*6+5.
     */
    private int currIndex = 0;
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;
    //一键添加按钮
    private Button onekeyAddButton;

    public HotStockAdapter(List<StockpicksInfoModel> stockInfoList, Context context) {
        this.stockInfoList = stockInfoList;
        subStockInfoList = new ArrayList<StockpicksInfoModel>();
        this.context = context;
        // Only setting 1 (rise is green) changes the red-rise defaults here.
        int setting = AppConfig.getRiseDropSetting(context);
        if (setting == 1) {
            // 涨是绿
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

    /**
     * The first call shows page 1, since currIndex is incremented before use; a null or empty list
     * leaves everything unchanged.
     */
    public void changePage() {
        if (stockInfoList != null && !stockInfoList.isEmpty()) {
            currIndex++;
            // With 14 stocks the pages go 1 (6-11), 2 (12-13), then 18 >= 14 resets to 0. A short
            // last page is not topped up.
            if (currIndex * 6 >= stockInfoList.size()) {
                currIndex = 0;
            }
            subStockInfoList.clear();
            int maxCount = currIndex * 6 + 6;
            for (int i = currIndex * 6; i < maxCount; i++) {
                if (i >= stockInfoList.size()) {
                    break;
                }
                StockpicksInfoModel stockInfo = stockInfoList.get(i);
                // Each stock paged in starts checked, which is why the button is set active below.
                stockInfo.isChecked = true;
                subStockInfoList.add(stockInfo);
            }
            // 更新页面
            notifyDataSetChanged();
            // 改变一件添加按钮颜色
            if (onekeyAddButton != null) {
                onekeyAddButton.setBackgroundResource(R.drawable.shape_small_corners_blue);
            }
        }
    }

    /**
     * The list view calls this on every refresh, so hotStockLayout's visibility follows the page
     * size here.
     */
    @Override
    public int getCount() {
        int count = subStockInfoList.size();
        if (hotStockLayout != null) {
            if (count > 0) {
                hotStockLayout.setVisibility(View.VISIBLE);
            } else {
                hotStockLayout.setVisibility(View.GONE);
            }
        }
        return count;
    }

    public List<StockpicksInfoModel> getSubDataList() {
        return subStockInfoList;
    }

    @Override
    public StockpicksInfoModel getItem(int position) {
        // Indexes the current page directly; position must be below getCount().
        return subStockInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_stock, null);
            viewHolder.stockName = convertView.findViewById(R.id.stock_name);
            viewHolder.stockZdf = convertView.findViewById(R.id.stock_zdf);
            viewHolder.optionalStatus = convertView.findViewById(R.id.optional_checkbox);
            convertView.setTag(viewHolder);
            // The listener reads viewHolder.currIndex, which is reset on every bind, so a recycled
            // row updates the stock it currently shows.
            viewHolder.optionalStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Binding calls setChecked, which also fires this listener; only presses
                    // change the model and the button.
                    if (buttonView.isPressed()) {
                        getItem(viewHolder.currIndex).isChecked = isChecked;
                        if (onekeyAddButton != null) {
                            boolean hasChecked = false;
                            // Active background while any row on the page is checked, light
                            // background when none is.
                            for (int i = 0; i < subStockInfoList.size(); i++) {
                                StockpicksInfoModel model = subStockInfoList.get(i);
                                if (model != null) {
                                    if (model.isChecked) {
                                        hasChecked = true;
                                    }
                                }
                            }
                            if (hasChecked) {
                                onekeyAddButton.setBackgroundResource(R.drawable.shape_small_corners_blue);
                            } else {
                                onekeyAddButton.setBackgroundResource(R.drawable.shape_small_corners_blue_light);
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.currIndex = position;
        StockpicksInfoModel stockInfo = getItem(position);
        if (stockInfo != null) {
            String stockName = stockInfo.name;
            viewHolder.stockName.setText(stockName);
            try {
                // E.g. "3.2" shows "+3.2%" in the rise colour, "-1.1" shows "-1.1%" in the drop
                // colour and "0" is neutral. A null or non-numeric zdf lands in the catch: null
                // shows "--", and other text shows with "%" appended.
                float zdf = Float.parseFloat(stockInfo.zdf);
                if (zdf > 0) {
                    viewHolder.stockZdf.setTextColor(context.getResources()
                            .getColor(riseResourceId));
                    viewHolder.stockZdf.setText(("+" + stockInfo.zdf + "%"));
                } else if (zdf < 0) {
                    viewHolder.stockZdf.setTextColor(context.getResources()
                            .getColor(dropResouceId));
                    viewHolder.stockZdf.setText((stockInfo.zdf + "%"));
                } else {
                    viewHolder.stockZdf.setTextColor(context.getResources()
                            .getColor(equalResouceId));
                    viewHolder.stockZdf.setText((stockInfo.zdf + "%"));
                }
            } catch (Exception e) {
                viewHolder.stockZdf.setTextColor(context.getResources().getColor(
                        equalResouceId));
                viewHolder.stockZdf.setText((stockInfo.zdf == null ? "--" : stockInfo.zdf + "%"));
            }

            viewHolder.optionalStatus.setChecked(stockInfo.isChecked);
        }
        return convertView;
    }

    /**
     * Maps a market code, ignoring case, to its flag background; null or unmatched codes get the
     * SZ flag.
     */
    public int parseFlag(String market) {
        int drawableRes = R.drawable.bg_flag_szstock;
        if (StockEnum.SZ.type.equalsIgnoreCase(market)) {
            drawableRes = R.drawable.bg_flag_szstock;
        } else if (StockEnum.SH.type.equalsIgnoreCase(market)) {
            drawableRes = R.drawable.bg_flag_shstock;
        } else if (StockEnum.HK.type.equalsIgnoreCase(market)) {
            drawableRes = R.drawable.bg_flag_hkstock;
        } else if (StockEnum.US.type.equalsIgnoreCase(market)) {
            drawableRes = R.drawable.bg_flag_usstock;
        }
        return drawableRes;
    }

    /**
     * Caches one inflated row's views, stored as the row's tag; currIndex is the position it last
     * bound.
     */
    class ViewHolder {
        int currIndex = 0;
        TextView stockName;
        TextView stockZdf;
        CheckBox optionalStatus;
    }

    public void setHotStockLayout(View hotStockLayout) {
        this.hotStockLayout = hotStockLayout;
    }

    public void setOnekeyAddButton(Button onekeyAddButton) {
        this.onekeyAddButton = onekeyAddButton;
    }

    /**
     * Rebuilds the current page without changing the page number or check marks, then refreshes.
     */
    public void updateData() {
        subStockInfoList.clear();
        int maxCount = currIndex * 6 + 6;
        for (int i = currIndex * 6; i < maxCount; i++) {
            if (i >= stockInfoList.size()) {
                break;
            }
            StockpicksInfoModel stockInfo = stockInfoList.get(i);
            subStockInfoList.add(stockInfo);
        }

        // 更新页面
        notifyDataSetChanged();
    }

    /**
     * 重置字体显示颜色
     */
    public void resetQuoteResouce() {
        // Setting 0 is red-rise and 1 is green-rise; other values keep the current colours. The
        // rows are then redrawn.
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
