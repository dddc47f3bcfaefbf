/*
 * Adapts PriceRankModel rows for a Hong Kong price rank list that has one shared header showing
 * three column titles and a sort arrow. Each row shows the code, the name, a fixed HK flag, and
 * the latest price coloured by the sign of the change percentage. Turnover, formatted as a number,
 * appears in place of the change column. Tapping the sort label or arrow flips the sort field and
 * asks the view to request data again; the owner reads the direction through getSort. Rise and
 * drop colours are fixed in the constructor from the rise/drop setting.
 */
package com.melledex.zytx.module.rank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.main.trade.adapter.viewholder.HKStockViewHolder;
import com.melledex.zytx.module.main.trade.adapter.viewholder.StockViewHolder;
import com.melledex.zytx.module.rank.model.PriceRankModel;
import com.melledex.zytx.module.rank.view.IRankPriceView;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.recyclerview.BaseArrayStockAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class RankPriceItemAdapter extends BaseArrayStockAdapter<PriceRankModel> {
    /**
     * Kept from the view's context so that getView can inflate rows and resolve colour resources.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<String> column;
    /**
     * Sort direction, 0 or 1. Here 0 shows the up arrow and 1 the down arrow, which is the reverse
     * of the change-rank header.
     */
    private int sort;
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    /**
     * Used when the change percentage is zero, missing or unparsable.
     */
    private int equalResouceId = R.color.stock_gray;
    private IRankPriceView iView;
    public RankPriceItemAdapter(IRankPriceView iView) {
        super(iView.getContext());
        mContext = iView.getContext();
        layoutInflater = LayoutInflater.from(mContext);
        this.iView = iView;
        // A setting value of 1 swaps the rise and drop colours, so a rising price is drawn green.
        if(AppConfig.getRiseDropSetting(mContext) == 1){
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ItemChangeSortViewHolder holder;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            convertView = li.inflate(R.layout.recycler_item_change_rank_sort2, parent,false);
            holder = new ItemChangeSortViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemChangeSortViewHolder) convertView.getTag();
        }

        // Without a column list, the header keeps its previous titles, arrow and listeners; with
        // one, at least three titles are needed.
        if(column != null) {
            holder.textColumnName.setText(column.get(0));
            holder.textColumnPrice.setText(column.get(1));
            holder.textSort.setText(column.get(2));

            if(sort == 0) {
                holder.imgSort.setImageResource(R.drawable.ic_sort_up);
            } else if(sort == 1) {
                holder.imgSort.setImageResource(R.drawable.ic_sort_down);
            }

            // Rebuilt on every header bind. It flips 0 and 1 and triggers a new request; other
            // sort values are left unchanged but still trigger the request.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    if(sort == 1) {
                        sort = 0;
                    } else if(sort == 0) {
                        sort = 1;
                    }

                    // Only the data request happens here; the arrow changes on the next header
                    // bind.
                    iView.requestApi();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };

            holder.textSort.setOnClickListener(listener);
            holder.imgSort.setOnClickListener(listener);
        }

        // This header has no remark area, unlike the change-rank header.
        return convertView;
    }

    /**
     * A constant header id places every row under the single header.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    /**
     * Section indexing is not used; every lookup returns 0 and there are no sections.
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
     * All rows share id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setColumn(ArrayList<String> column) {
        this.column = column;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent, and its holder is stored in the view's tag for
            // reuse when the view is recycled.
            convertView = layoutInflater.inflate(R.layout.recycler_item_hk_stock_rank_price, null);
            viewHolder = new HKStockViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HKStockViewHolder) convertView.getTag();
        }
        PriceRankModel model = getItem(position);
        // The change column is hidden and the turnover column is shown, so turnover takes its
        // place in this list.
        viewHolder.textStockChange.setVisibility(View.GONE);
        viewHolder.textStockTurnOver.setVisibility(View.VISIBLE);
        String ze = model.ze;
        // A non-empty turnover is parsed as a float and reformatted. If either step throws, the
        // raw string is shown; a null or empty value is shown as it is.
        if (StringUtil.isNotNullOrEmpty(ze)){
            try {
                ze = NumberValidationUtil.intConvertStringFormat(Float.parseFloat(ze));
            }catch (Exception e){}
        }
        viewHolder.textStockTurnOver.setText(ze);
        viewHolder.textStockCode.setText(model.code);
        viewHolder.textStockName.setText(model.name);
        // Every row is labelled as a Hong Kong stock, whatever flag the model itself carries.
        viewHolder.textStockFlag.setText(StockEnum.HK.stockFlag);
        viewHolder.textStockFlag.setBackgroundResource(R.drawable.bg_flag_hkstock);
        // A null or empty price is shown as 0.00.
        if (StringUtil.isNullOrEmpty(model.xj)){
            viewHolder.textStockPrice.setText("0.00");
        }else {
            viewHolder.textStockPrice.setText(model.xj);
        }
        // The price colour follows the sign of zdf. For example, "1.25" gets the rise colour and
        // "-0.80" the drop colour; "0", null or text that fails to parse gets the neutral gray.
        String zdf = model.zdf;
        if (zdf != null) {
            try {
                float f = Float.parseFloat(zdf);
                if (f > 0.0f) {
                    viewHolder.textStockPrice.setTextColor(mContext.getResources().getColor(riseResourceId));
                } else if (f < 0.0f) {
                    viewHolder.textStockPrice.setTextColor(mContext.getResources().getColor(dropResouceId));
                } else {
                    viewHolder.textStockPrice.setTextColor(mContext.getResources().getColor(equalResouceId));
                }
            } catch (Exception e) {
                viewHolder.textStockPrice.setTextColor(mContext.getResources().getColor(equalResouceId));
            }
        } else {
            viewHolder.textStockPrice.setTextColor(mContext.getResources().getColor(equalResouceId));
        }
        return convertView;
    }
}
