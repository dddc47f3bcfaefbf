/*
 * Shows a list of hot funds three at a time, as pages cut from the full list passed to
 * setHotFundList. updateData rebuilds the current page and leaves check marks alone. changePage
 * moves to the next page, wrapping to the first, and marks every fund it pages in as checked. Each
 * row shows a one-year return coloured by the user's rise/drop setting and a checkbox whose state
 * is written back into the model. A pressed checkbox recolours the one-key add button by whether
 * any row on the page is still checked, and getCount shows or hides the container as the page
 * fills or empties.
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
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HotFundAdapter extends BaseAdapter {

    private Context context;
    private List<HotFundModel> hotFundList;
    private View containerLayout;
    /**
     * Rows on the current page; it holds the same model objects as hotFundList, so check marks set
     * through a row are also seen in the full list.
     */
    private List<HotFundModel> subStockInfoList = new ArrayList<HotFundModel>();
    /**
     * Zero-based page number; page n covers indexes n*3 to n*3+2 of hotFundList.
     */
    private int currIndex = 0;
    /**
     * Colours for a positive, a negative, and a zero or unparseable return; the first two swap
     * with the rise/drop setting.
     */
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;
    //一键添加按钮
    private Button onekeyAddButton;

    public HotFundAdapter(Context context) {
        this.context = context;
        // Setting 0 means rise is red and 1 means rise is green; any other value keeps the
        // red-rise defaults from the field initialisers.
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
    }

    /**
     * currIndex is incremented before use, so the first call shows page 1, not page 0; a null or
     * empty list leaves everything unchanged.
     */
    public void changePage() {
        if (hotFundList != null && !hotFundList.isEmpty()) {
            currIndex++;
            // Wraps once the new page would start past the end: with 7 funds the pages go 1 (3-5),
            // then 2 (6), then 3*3=9 >= 7 resets to 0. With 3 or fewer funds the page always stays
            // 0.
            if (currIndex * 3 >= hotFundList.size()) {
                currIndex = 0;
            }
            subStockInfoList.clear();
            int maxCount = currIndex * 3 + 3;
            for (int i = currIndex * 3; i < maxCount; i++) {
                if (i >= hotFundList.size()) {
                    break;
                }
                HotFundModel hotFund = hotFundList.get(i);
                // Every fund paged in starts checked, replacing whatever the user chose for it
                // earlier.
                hotFund.isChecked = true;
                subStockInfoList.add(hotFund);
            }
            // A short page after the first is topped up from the start of the list so three rows
            // show: with 7 funds, page 2 holds fund 6 and gets funds 0 and 1 added. The added
            // funds keep their current check state. Lists of 3 or fewer are never padded.
            if (currIndex > 0) {
                if (subStockInfoList.size() < 3) {
                    if (hotFundList.size() > 3) {
                        if (subStockInfoList.size() == 2) {
                            subStockInfoList.add(hotFundList.get(0));
                        } else if (subStockInfoList.size() == 1) {
                            subStockInfoList.add(hotFundList.get(0));
                            subStockInfoList.add(hotFundList.get(1));
                        }
                    }
                }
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
     * The list view calls this on every refresh, so the container's visibility follows the page
     * size from here.
     */
    @Override
    public int getCount() {
        int count = subStockInfoList.size();
        if (containerLayout != null) {
            if (count > 0) {
                containerLayout.setVisibility(View.VISIBLE);
            } else {
                containerLayout.setVisibility(View.GONE);
            }
        }
        return count;
    }

    public List<HotFundModel> getHotFundList() {
        return hotFundList;
    }

    public List<HotFundModel> getSubHotFundList() {
        return subStockInfoList;
    }

    /**
     * Returns null on an empty page instead of indexing into it.
     */
    @Override
    public HotFundModel getItem(int position) {
        HotFundModel hotFundModel = null;
        if (subStockInfoList != null && !subStockInfoList.isEmpty()) {
            hotFundModel = subStockInfoList.get(position);
        }
        return hotFundModel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final HotFundHolder holder;
        View rootView = null;
        if (null == convertView) {
            holder = new HotFundHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_hot_fund_module_item, null);
            holder.fundName = rootView.findViewById(R.id.fund_name);
            holder.fundPrice = rootView.findViewById(R.id.fund_price);
            holder.fundDesc = rootView.findViewById(R.id.fund_desc);
            holder.fundDisplayTime = rootView.findViewById(R.id.fund_display_time);
            holder.optionalStatus = rootView.findViewById(R.id.optional_checkbox);
            rootView.setTag(holder);
            // Created once per inflated row; it reads holder.currIndex, which is reset on each
            // bind, so a recycled row writes to the fund it currently shows.
            holder.optionalStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Binding calls setChecked, which also fires this listener; only real presses
                    // change the model and the button.
                    if (buttonView.isPressed()) {
                        getItem(holder.currIndex).isChecked = isChecked;
                        if (onekeyAddButton != null) {
                            boolean hasChecked = false;
                            // The button is active while at least one row on the page is checked
                            // and turns light when none is.
                            for (int i = 0; i < subStockInfoList.size(); i++) {
                                HotFundModel model = subStockInfoList.get(i);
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
                    // Runs for every change, pressed or not, and reports the view to the analytics
                    // auto-track helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        } else {
            rootView = convertView;
            holder = (HotFundHolder) convertView.getTag();
        }
        holder.currIndex = position;
        HotFundModel hotFundModel = getItem(position);
        if (hotFundModel != null) {
            // Positive gets a plus sign and the rise colour, e.g. "12.5" shows "+12.5%". A
            // negative value keeps its own minus sign and gets the drop colour, and zero gets the
            // neutral colour.
            try {
                float rate1y = Float.parseFloat(hotFundModel.return1y);
                if (rate1y > 0) {
                    holder.fundPrice.setTextColor(context.getResources().getColor(riseResourceId));
                    holder.fundPrice.setText("+" + hotFundModel.return1y + "%");
                } else if (rate1y < 0) {
                    holder.fundPrice.setTextColor(context.getResources().getColor(dropResouceId));
                    holder.fundPrice.setText(hotFundModel.return1y + "%");
                } else {
                    holder.fundPrice.setTextColor(context.getResources().getColor(equalResouceId));
                    holder.fundPrice.setText(hotFundModel.return1y + "%");
                }
            } catch (Exception e) {
                // Reached when return1y is null or not a number: null shows "--", and other text
                // shows as is with "%" appended, both in the neutral colour.
                holder.fundPrice.setTextColor(context.getResources().getColor(equalResouceId));
                holder.fundPrice.setText(hotFundModel.return1y == null ? "--" : hotFundModel.return1y + "%");
            }
            // The name is followed by the currency in full-width parentheses; the description
            // joins category, distribution status and currency with hyphens.
            holder.fundName.setText(hotFundModel.fundChName + "（" + hotFundModel.currencyChName + "）");
            holder.fundDesc.setText(hotFundModel.broadCategoryGroupChName + "-" + hotFundModel.distributionStatusChName + "-" + hotFundModel.currencyChName);
            holder.fundDisplayTime.setText(R.string.text_latest_year_display);
            holder.optionalStatus.setChecked(hotFundModel.isChecked);
        }
        return rootView;
    }

    /**
     * @param hotFundList the hotFundList to set
     */
    public void setHotFundList(List<HotFundModel> hotFundList) {
        this.hotFundList = hotFundList;
    }

    public void setOnekeyAddButton(Button onekeyAddButton) {
        this.onekeyAddButton = onekeyAddButton;
    }

    /**
     * Caches one inflated row's views and the position it last bound; stored as the row's tag.
     */
    class HotFundHolder {
        int currIndex = 0;
        TextView fundName;
        TextView fundDesc;
        TextView fundPrice;
        TextView fundDisplayTime;
        CheckBox optionalStatus;
    }

    /**
     * Rebuilds the current page without changing the page number or check marks and without the
     * top-up changePage does, so a short last page shows fewer than three rows. A null or empty
     * list leaves the old page in place.
     */
    public void updateData() {
        if (hotFundList != null && !hotFundList.isEmpty()) {
            subStockInfoList.clear();
            int maxCount = currIndex * 3 + 3;
            for (int i = currIndex * 3; i < maxCount; i++) {
                if (i >= hotFundList.size()) {
                    break;
                }
                HotFundModel hotFund = hotFundList.get(i);
                subStockInfoList.add(hotFund);
            }

            // 更新页面
            notifyDataSetChanged();
        }
    }

    public void setHotFundContainerLayout(View view) {
        this.containerLayout = view;
    }

    /**
     * 重置字体显示颜色
     */
    public void resetQuoteResouce() {
        // Rereads the setting and redraws the rows; values other than 0 and 1 keep the current
        // colours.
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
