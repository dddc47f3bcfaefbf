/*
 * Binds each StockImageModel to a large card whose image and optional content text come from
 * resource ids. Taps on the card container are dispatched through the adapter's child-click
 * listener.
 */
package com.melledex.zytx.module.stock.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.model.StockImageModel;

import java.util.List;

public class StockImageInfoLargeAdapter extends BaseQuickAdapter<StockImageModel, BaseViewHolder> {
    public StockImageInfoLargeAdapter(int layoutResId, @Nullable List<StockImageModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StockImageModel img) {
        helper.setImageResource(R.id.iv_item_stock_image_info_large, img.imageLarge);
        helper.addOnClickListener(R.id.ll_item_financeInfo);
        helper.setText(R.id.tv_item_stock_tilte, img.title);
        // Zero is never a valid resource id, so it marks an item without content and hides the
        // view.
        if (img.content == 0) {
            helper.setGone(R.id.tv_item_stock_content, false);
        } else {
            helper.setGone(R.id.tv_item_stock_content, true);
            // An int here is resolved as a string resource, so content must be a string id.
            helper.setText(R.id.tv_item_stock_content, img.content);
        }
    }
}
