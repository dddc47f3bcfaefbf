/*
 * Adds an optional top divider to the stock row holder; viewTopDivider stays null when the layout
 * lacks it or the lookup fails.
 */
package com.melledex.zytx.module.main.trade.adapter.viewholder;

import android.view.View;

import com.melledex.zytx.R;

public class HKStockViewHolder extends StockViewHolder {
    public View viewTopDivider;

    public HKStockViewHolder(View itemView) {
        super(itemView);
        try {
            viewTopDivider = itemView.findViewById(R.id.view_top_divider);
        } catch (Exception e) {
        }
    }
}
