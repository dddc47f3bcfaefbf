/*
 * Binds each HSStockImageModel row in a RecyclerView by showing its image field, a drawable
 * resource id, in the one image view.
 */
package com.melledex.zytx.module.stock.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.model.HSStockImageModel;

import java.util.List;

public class HSStockImageInfoAdapter extends BaseQuickAdapter<HSStockImageModel, BaseViewHolder> {

    public HSStockImageInfoAdapter(int layoutResId, @Nullable List<HSStockImageModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HSStockImageModel img) {
        // Runs for every bound position, so a recycled row always shows the current item's image.
        helper.setImageResource(R.id.iv_item_stock_image_info, img.image);

    }
}
