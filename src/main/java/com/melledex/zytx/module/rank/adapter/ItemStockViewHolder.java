/*
 * Holds references to the subviews of a stock list row, plus the StockModel bound to that row, and
 * forwards taps on the row's root view to an OnItemClickListener. The constructor finds every
 * child view once and registers the holder as the root's click listener only when a listener is
 * given. bindData stores the model that onSingleClick later passes on, so a row must be bound
 * before a tap yields a non-null model.
 */
package com.melledex.zytx.module.rank.adapter;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.trade.adapter.listener.OnItemClickListener;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.widget.MinuteLinePriceChartView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

public class ItemStockViewHolder extends OnClickListenerForSingle{
    public TextView textStockFlag;
    public TextView textStockName;
    public TextView textStockCode;
    public TextView textStockPrice;
    public TextView textStockChange;
    public TextView textDelayFlag;
    public ViewGroup rlLayoutContainer;
    /**
     * The model that clicks report; it stays null until bindData runs.
     */
    public StockModel stockModel;
    public String currCode;
    public String animType;
    public View animView;
    public AnimatorSet animation;
    public TextView preAftPrice;
    public TextView preAftChangeRate;
    public TextView importantEventView;
    public View roadShowView;
    public MinuteLinePriceChartView priceChartView;
    public LinearLayout priceLayout;
    public LinearLayout sortTypeLayout;
    public View priceAlertView;

    public OnItemClickListener itemClickListener;

    /**
     * viewContent must be a ViewGroup, since it is cast to one. With a null listener the root gets
     * no click listener from this holder.
     */
    public ItemStockViewHolder(View viewContent, OnItemClickListener listener) {
        itemClickListener = listener;
        rlLayoutContainer = (ViewGroup) viewContent;
        if (listener != null) {
            rlLayoutContainer.setOnClickListener(this);
        }
        textStockFlag = (TextView) rlLayoutContainer.findViewById(R.id.stock_flag);
        textStockName = (TextView) rlLayoutContainer.findViewById(R.id.text_stock_name);
        textStockCode = (TextView) rlLayoutContainer.findViewById(R.id.text_stock_code);
        textStockPrice = (TextView) rlLayoutContainer.findViewById(R.id.text_stock_price);
        textStockChange = (TextView) rlLayoutContainer.findViewById(R.id.text_stock_change);
        textDelayFlag = (TextView) rlLayoutContainer.findViewById(R.id.delay_flag);
        preAftPrice = (TextView) rlLayoutContainer.findViewById(R.id.pre_aft_price);
        preAftChangeRate = (TextView) rlLayoutContainer.findViewById(R.id.pre_aft_change_rate);
        importantEventView = (TextView) rlLayoutContainer.findViewById(R.id.important_event);
        roadShowView = rlLayoutContainer.findViewById(R.id.road_show_view);
        priceChartView = (MinuteLinePriceChartView) rlLayoutContainer.findViewById(R.id.price_chart_view);
        priceLayout = (LinearLayout) rlLayoutContainer.findViewById(R.id.price_layout);
        sortTypeLayout = (LinearLayout) rlLayoutContainer.findViewById(R.id.sort_type_layout);
        priceAlertView = rlLayoutContainer.findViewById(R.id.price_alert_view);
    }

    public void bindData(StockModel stockModel) {
        // The model is stored by reference, so a recycled holder reports whichever model was bound
        // last.
        this.stockModel = stockModel;
    }

    @Override
    public void onSingleClick(View v) {
        // Only clicks on the row root are forwarded; clicks delivered for any other view are
        // ignored.
        if (v == rlLayoutContainer) {
            if (itemClickListener != null) {
                itemClickListener.itemClick(stockModel);
            }
        }
    }
}
