/*
 * Holds the rows of a sticky-header stock list and fills a stock row's views from a StockModel.
 * addAll swaps in the caller's list and refreshes the view, and getCount, getItem and the remove
 * methods read or change that same list. bindViewHolder sets code, name, flag, delay tag, font
 * sizes, price and change color, then calls bindViewHolderZdf for the change text. The list and
 * the context are public fields that subclasses share. The price text can be written twice: first
 * from xj, then from zs when xj parses as zero.
 */
package com.melledex.zytx.utils.recyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.module.main.trade.model.HKStockModel;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.rank.adapter.ItemStockViewHolder;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class BaseArrayStockAdapter <M> extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Starts empty, so getCount and clear work before addAll is called. addAll stores the caller's
     * list reference, so later edits the caller makes to that list show up here.
     */
    public ArrayList<M> items = new ArrayList<>();
    public Context ctx;

    public BaseArrayStockAdapter(Context context) {
        this.ctx = context;
    }

    public void addAll(ArrayList<M> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * riseColor and dropColor are color resource ids, which are resolved through ctx.
     * textDelayFlag is optional and is skipped when the holder has none.
     */
    public void bindViewHolder(StockModel stockModel, ItemStockViewHolder holder, int riseColor, int dropColor) {

        holder.bindData(stockModel);
        holder.textStockCode.setText(stockModel.code);
        holder.textStockName.setText(stockModel.name);
        holder.textStockFlag.setText(stockModel.flagName);
        holder.textStockFlag.setBackgroundResource(stockModel.flagNameBackgounrdResId);//通过id设置标签的背景

        if (holder.textDelayFlag != null) {
            if (stockModel.delayTag) {
                holder.textDelayFlag.setVisibility(View.VISIBLE);
            } else {
                holder.textDelayFlag.setVisibility(View.GONE);
            }
        }


        if (stockModel.name != null) {
            // Lengths are checked from longest to shortest. For example, a 25-character name gets
            // a 13sp name and a 10dp code. Names under 18 characters keep whatever sizes the view
            // already had.
            if (stockModel.name.length() >= 30) {//根据股票名字长度确定文字大小
                holder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.textStockCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else if (stockModel.name.length() >= 24) {
                holder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                holder.textStockCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else if (stockModel.name.length() >= 18) {
                holder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.textStockCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }

        }

        if (StringUtil.isNullOrEmpty(stockModel.xj)) {//讲行设置现价
            holder.textStockPrice.setText("0.00");
        } else {
            // For US stocks, a price below 1 uses BigDecimalUtil.fourPoint. Every other non-empty
            // price uses formatDecimal2.
            if (StockEnum.US.type.equals(stockModel.flag)) {
                if (FloatParseUtil.parseFloat(stockModel.xj) < 1) {
                    holder.textStockPrice.setText(BigDecimalUtil.fourPoint(stockModel.xj));
                } else {
                    holder.textStockPrice.setText(NumberValidationUtil.formatDecimal2(stockModel.xj));
                }
            } else {
                holder.textStockPrice.setText(NumberValidationUtil.formatDecimal2(stockModel.xj));
            }
        }

        if (StringUtil.isNotNullOrEmpty(stockModel.zs)) {//现价为0时，显示zs，zs也为0时显示--
            // Runs after the xj branch so it can replace that text. If xj is null or not numeric,
            // Float.parseFloat throws, and the catch keeps the text set above.
            try {
                if (Float.parseFloat(stockModel.xj) == 0) {
                    if (Float.parseFloat(stockModel.zs) == 0) {
                        holder.textStockPrice.setText("--");
                    } else {
                        if (StockEnum.US.type.equals(stockModel.flag)) {
                            if (FloatParseUtil.parseFloat(stockModel.zs) < 1) {
                                holder.textStockPrice.setText(BigDecimalUtil.fourPoint(stockModel.zs));
                            } else {
                                // Unlike the xj path, a zs of 1 or more is shown exactly as
                                // received, without two-decimal formatting.
                                holder.textStockPrice.setText(stockModel.zs);
                            }
                        } else {
                            holder.textStockPrice.setText(stockModel.zs);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }


        // A state other than RISE, DROP or SUSPENDED sets no color, so a recycled row keeps its
        // previous change color.
        if (stockModel.stockState.state == StockStateEnum.RISE.state) {//设置跌涨
            holder.textStockChange.setTextColor(ctx.getResources().getColor(riseColor));
        } else if (stockModel.stockState.state == StockStateEnum.DROP.state) {
            holder.textStockChange.setTextColor(ctx.getResources().getColor(dropColor));
        } else if (stockModel.stockState.state == StockStateEnum.SUSPENDED.state) {
            holder.textStockChange.setTextColor(ctx.getResources().getColor(R.color.stock_gray));
        }

        bindViewHolderZdf(stockModel, holder);

    }

    /**
     * A null or empty zdf shows "0.00"; any other value is shown as given. The method is public
     * and non-final, so subclasses can override it.
     */
    public void bindViewHolderZdf(StockModel stockModel, ItemStockViewHolder holder) {
        if (StringUtil.isNullOrEmpty(stockModel.zdf)) {
            holder.textStockChange.setText("0.00");
        } else {
            holder.textStockChange.setText(stockModel.zdf);
        }
    }

    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Checks for null because addAll stores whatever list it is given, including null.
        return null == items ? 0 : items.size();
    }

    @Override
    public M getItem(int position) {
        return items.get(position);
    }

    public ArrayList<M> getItems() {
        return items;
    }

    /**
     * Passes the HKStockModel straight to bindViewHolder, which relies on it being a StockModel
     * subtype.
     */
    public void itemView(HKStockModel stockModel, ItemStockViewHolder holder, int riseColor, int dropColor) {
        this.bindViewHolder(stockModel, holder, riseColor, dropColor);
    }

    public void remove(M item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the list view updates only when something else
     * notifies it.
     */
    public M remove(int index) {
        return items.remove(index);
    }

    public void clear(boolean force) {
        items.clear();
        if (force) {
            items.clear();
        }
    }

}
