/*
 * Holds the views of the sortable header row used by ItemAdapter, found once and kept as the
 * view's tag.
 */
package com.melledex.zytx.module.rank.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;

public class ItemSortViewHolder {
    TextView textColumnName;
    TextView textSort;
    TextView textColumnStockName;
    ImageView imgSort;

    /**
     * Lookups run once per inflated header; an id the layout lacks leaves its field null.
     */
    public ItemSortViewHolder(View viewContent) {
        textColumnName = (TextView) viewContent.findViewById(R.id.text_column_name);
        textSort = (TextView) viewContent.findViewById(R.id.text_sort);
        textColumnStockName = (TextView) viewContent.findViewById(R.id.text_column_stock_name);
        imgSort = (ImageView) viewContent.findViewById(R.id.img_sort_change);
    }
}
