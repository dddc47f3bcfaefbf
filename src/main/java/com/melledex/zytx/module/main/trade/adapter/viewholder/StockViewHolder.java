/*
 * Caches the child views of one stock row, so an adapter can set name, code, price, change, flag,
 * turnover and delay-flag text without repeated lookups. The root view must be a ViewGroup,
 * because the constructor casts it. Any id missing from the layout leaves its field null.
 */
package com.melledex.zytx.module.main.trade.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.zytx.R;

public class StockViewHolder {
    public ViewGroup rlLayoutContainer;
    public TextView textStockName, textStockCode, textStockPrice, textStockChange, textStockFlag, textStockTurnOver, textStockDelayFlag;

    public StockViewHolder(View view) {
        rlLayoutContainer = (ViewGroup)view;
        textStockName = (TextView)rlLayoutContainer.findViewById(R.id.text_stock_name);
        textStockCode = (TextView)rlLayoutContainer.findViewById(R.id.text_stock_code);
        textStockPrice = (TextView)rlLayoutContainer.findViewById(R.id.text_stock_price);
        textStockChange = (TextView)rlLayoutContainer.findViewById(R.id.text_stock_change);
        textStockFlag = (TextView)rlLayoutContainer.findViewById(R.id.stock_flag);
        textStockTurnOver = (TextView)view.findViewById(R.id.text_stock_turnover);
        textStockDelayFlag = (TextView)view.findViewById(R.id.delay_flag);
    }
}
