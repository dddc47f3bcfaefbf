/*
 * Holds the views of the sortable, remark-capable header row, looked up once from the inflated
 * view so adapters can store it as the view's tag.
 */
package com.melledex.zytx.module.rank.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;

public class ItemChangeSortViewHolder {
    TextView textColumnName;
    TextView textSort;
    TextView textColumnPrice;
    ImageView imgSort;
    public TextView textStockFlag;
    TextView remarkView;
    /**
     * Plain View, shown and hidden together with remarkView.
     */
    View remarkViewDevider;
    /**
     * Each lookup runs once per inflated header; an id the layout lacks leaves its field null.
     */
    public ItemChangeSortViewHolder(View viewContent) {
        textColumnName = (TextView) viewContent.findViewById(R.id.text_column_name);
        textSort = (TextView) viewContent.findViewById(R.id.text_sort);
        textColumnPrice = (TextView) viewContent.findViewById(R.id.text_column_price);
        imgSort = (ImageView) viewContent.findViewById(R.id.img_sort_change);
        textStockFlag = (TextView) viewContent.findViewById(R.id.stock_flag);
        remarkView = (TextView) viewContent.findViewById(R.id.remark_view);
        remarkViewDevider = viewContent.findViewById(R.id.remark_view_devider);
    }
}
