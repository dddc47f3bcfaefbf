/*
 * Binds each HSStockImageModel to a larger card with an image, a title and optional content text.
 * Taps on the card container reach the adapter's item-child click listener rather than being
 * handled here.
 */
package com.melledex.zytx.module.stock.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.model.HSStockImageModel;
import com.melledex.zytx.utils.StringUtil;

import java.util.List;

public class HSStockImageInfoLargeAdapter extends BaseQuickAdapter<HSStockImageModel, BaseViewHolder> {

    public HSStockImageInfoLargeAdapter(int layoutResId, @Nullable List<HSStockImageModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HSStockImageModel img) {
        helper.setImageResource(R.id.iv_item_stock_image_info_large, img.imageLarge);
        // Registering the container lets the host tell which item's card was tapped from the
        // reported position.
        helper.addOnClickListener(R.id.ll_item_financeInfo);
        // An exception from setting the title is swallowed, so the content below is still bound.
        try {
            helper.setText(R.id.tv_item_stock_tilte, img.title);
        } catch (Exception err) {

        }
        // setGone with false hides the view entirely; with true it shows it, then fills the text.
        if (!StringUtil.isNotNullOrEmpty(img.content)) {
            helper.setGone(R.id.tv_item_stock_content, false);
        } else {
            helper.setGone(R.id.tv_item_stock_content, true);
            helper.setText(R.id.tv_item_stock_content, img.content);
        }

    }
}
