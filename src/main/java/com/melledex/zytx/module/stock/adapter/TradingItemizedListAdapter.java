/*
 * Binds rows of a trade-by-trade list, filling in each row's time, price, volume and flag icon
 * from a TradingItemizedModel. The price colour comes from comparing the trade price with the
 * previous close, using colours supplied through initAdapterBaseInfo. Each colour is worked out
 * once and stored back on the item. The flag icons are loaded once into a static cache that every
 * instance shares.
 */
package com.melledex.zytx.module.stock.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.stock.model.TradingItemizedModel;

import java.util.List;

public class TradingItemizedListAdapter extends BaseQuickAdapter<TradingItemizedModel, BaseViewHolder> {
    /**
     * Static cache shared by every instance and filled only by the first constructor, so later
     * adapters reuse the same Drawable objects; slot 4 is the fallback icon for any unrecognised
     * id.
     */
    private static Drawable[] drawables;
    private float tradingPrice;
    /**
     * Starts at -1, so until a close price is supplied any trade price above -1 (for example 10.5)
     * is coloured with increasingColor.
     */
    private float yesterdayClosePrice = -1;
    /**
     * Despite its name, this holds a resolved colour value (a passed-in colour or the result of
     * ContextCompat.getColor), not a resource id.
     */
    private int tradingPriceTextColorResId;
    private int increasingColor;
    private int decreasingColor;

    public TradingItemizedListAdapter(int layoutResId, @Nullable List<TradingItemizedModel> data) {
        super(layoutResId, data);
        if (drawables == null) {
            drawables = new Drawable[5];
    
            drawables[0] = AppContext.appContext.getResources().getDrawable(R.drawable.trandle_up_db4027_32);
            drawables[1] = AppContext.appContext.getResources().getDrawable(R.drawable.trandle_up_34a34e_32);
            drawables[2] = AppContext.appContext.getResources().getDrawable(R.drawable.trandle_down_db4027_32);
            drawables[3] = AppContext.appContext.getResources().getDrawable(R.drawable.trandle_down_34a34e_32);
            drawables[4] = AppContext.appContext.getResources().getDrawable(R.drawable.lingxing_b8becc_28);
        }
    }
    
    /**
     * Maps a flag resource id to its cached Drawable instead of loading it again; any id other
     * than the four checked ones gets drawables[4].
     */
    private Drawable getDrawableById(int resourceId) {
        if (resourceId == R.drawable.trandle_up_db4027_32) {
            return drawables[0];
        } else if (resourceId == R.drawable.trandle_up_34a34e_32) {
            return drawables[1];
        } else if (resourceId == R.drawable.trandle_down_db4027_32) {
            return drawables[2];
        } else if (resourceId == R.drawable.trandle_down_34a34e_32) {
            return drawables[3];
        }
        
        return  drawables[4];
    }

    /**
     * Call this before rows are bound; otherwise both colours are 0, and a 0 colour stored on an
     * item is recomputed on every bind.
     */
    public void initAdapterBaseInfo(int increaseColor, int decreaseColor, float yesterdayClosePrice){
        increasingColor = increaseColor;
        decreasingColor = decreaseColor;
        this.yesterdayClosePrice = yesterdayClosePrice;
    }
    
    
    /**
     * Only affects items whose price colour is still 0, because colours already stored on items
     * are never recomputed.
     */
    public void setLastClosePrice(float yesterdayClosePrice) {
        this.yesterdayClosePrice = yesterdayClosePrice;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TradingItemizedModel item) {
        helper.setText(R.id.tv_trading_time, item.getTime())
                // 价格
                .setText(R.id.tv_trading_price, item.getTradingPriceStringValue())
                // 成交量
                .setText(R.id.tv_trading_volume, item.getTradingVolume())
                .setTextColor(R.id.tv_trading_volume, item.getTradingVolumeTextColorResId())
                // 图标
                .setImageDrawable(R.id.image_trading_flag, getDrawableById(item.getTradingFlagImageResId()));

        // 明确颜色
        if (item.getTradingPriceTextColorResId() == 0) {
            // The colour is derived only when the item has none yet. For example, with a close of
            // 10.0, a price of 10.2 takes increasingColor, 9.8 takes decreasingColor and 10.0
            // takes the neutral grey.
            tradingPrice = item.getTradingPrice();
            if (tradingPrice > yesterdayClosePrice) {
                tradingPriceTextColorResId = increasingColor;
            } else if (tradingPrice < yesterdayClosePrice) {
                tradingPriceTextColorResId = decreasingColor;
            } else {
                tradingPriceTextColorResId = ContextCompat.getColor(mContext, R.color.color_818999);
            }
            // Storing the colour on the item lets later rebinds skip the comparison, so the colour
            // stays fixed even if the close price changes afterwards.
            item.setTradingPriceTextColorResId(tradingPriceTextColorResId);
        }

        helper.setTextColor(R.id.tv_trading_price, item.getTradingPriceTextColorResId());

    }
}
