/*
 * Binds one stock row per JYStockItem: name, market flag, code, price and percentage change. The
 * up and down colours are colour resource ids held in fields, set by the constructor and replaced
 * by colorVariety. convert reads them each time a row is bound. The price falls back to the
 * previous close when the current price reads as zero. Decimals depend on the market and security
 * type. The change text is signed and coloured from the raw change-rate string.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.response.market.JYStockItem;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.StockFlagUtils;
import com.melledex.zytx.utils.StringUtil;

import java.util.List;

/**
 * 港股通行情主力涨跌 adapter
 */

public class JYMarketHSGTIncreaseListAdapter
        extends BaseQuickAdapter<JYStockItem, BaseViewHolder> {

    /**
     * These are colour resource ids, not colour values; convert resolves them through
     * Resources.getColor on every bind.
     */
    private int priceUpColor      = 0;
    private int priceDownColor    = 0;

    public JYMarketHSGTIncreaseListAdapter(int layoutResId,
                                             @Nullable List<JYStockItem> data,
                                             int priceUpColor, int priceDownColor) {
        super(layoutResId, data);
        this.priceUpColor = priceUpColor;
        this.priceDownColor = priceDownColor;
    }

    /**
     * Only the stored ids change; rows already on screen keep their old colours until they are
     * bound again.
     */
    public void colorVariety(int upColor, int downColor) {
        priceUpColor = upColor;
        priceDownColor = downColor;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, JYStockItem item) {
        // The divider's visibility depends only on whether this row is at adapter position 0, so
        // it is set again on every bind of a recycled view.
        helper.setGone(R.id.item_market_list_increase_top_divider,
                helper.getAdapterPosition() != 0);
        // Taps on the row container reach the host through the adapter's child-click listener, not
        // the plain item-click listener.
        helper.addOnClickListener(R.id.rl_market_item_parent);

        // 设置名称
        helper.setText(R.id.text_stock_name, item.name);
        helper.setText(R.id.stock_flag, StockEnum.getSortByType(item.market).stockFlag);
        // A current price that reads as 0 means there is nothing to show, so the previous close is
        // displayed instead, with the same decimal rules as the live-price branch below.
        if (0 == MathConvertUtils.string2Float(item.curPrice, 0)) {
            if (StockEnum.HK.type.equalsIgnoreCase(item.market)) {
                helper.setText(R.id.tv_curprice, BigDecimalUtil.str2BigDecimalKeepThree(item.lastClosePrice));
            } else {
                // Outside the HK market, codes that isBStock or isHSETF accept get the
                // three-decimal formatter like HK stocks; everything else goes through
                // str2BigDecimalKeepDouble.
                boolean isBStock = StockCodeUtil.isBStock(item.market, item.code);
                boolean hsetf = StockCodeUtil.isHSETF(item.securityType, item.market);
                if (isBStock || hsetf) {
                    helper.setText(R.id.tv_curprice, BigDecimalUtil.str2BigDecimalKeepThree(item.lastClosePrice));
                } else {
                    helper.setText(R.id.tv_curprice, BigDecimalUtil.str2BigDecimalKeepDouble(item.lastClosePrice));
                }
            }
        } else {
            // The same market split as above, applied to the live price.
            if (StockEnum.HK.type.equalsIgnoreCase(item.market)) {
                // 港股 3位小数
                helper.setText(R.id.tv_curprice, BigDecimalUtil.str2BigDecimalKeepThree(item.curPrice));
            } else if (StockCodeUtil.isBStock(item.market, item.code)
                    || StockCodeUtil.isHSETF(item.securityType, item.market)) {
                helper.setText(R.id.tv_curprice, BigDecimalUtil.str2BigDecimalKeepThree(item.curPrice));
            } else {
                helper.setText(R.id.tv_curprice, BigDecimalUtil.str2BigDecimalKeepDouble(item.curPrice));
            }
        }

        // 标着
        helper.setBackgroundRes(R.id.stock_flag, StockFlagUtils.getBackGroundResourceByType(item.market));

        // 设置代码
        helper.setText(R.id.text_stock_code, item.code);

        // 设置 涨跌幅
        if (StringUtil.isNotNullOrEmpty(item.changeRate)) {
            // The sign comes from the raw text. Any "-" marks a fall, and the string is shown as
            // received with only "%" appended, so "-1.234" becomes "-1.234%" without reformatting.
            if (item.changeRate.contains("-")) {
                helper.setText(R.id.tv_change_rate, item.changeRate + "%");
                helper.setTextColor(R.id.tv_change_rate,
                        AppContext.appContext.getResources().getColor(priceDownColor));
            } else if (0 == MathConvertUtils.string2Float(item.changeRate)) {
                // A value reading as zero, such as "0" or "0.00", is formatted and shown in gray
                // with no sign.
                helper.setText(R.id.tv_change_rate, BigDecimalUtil.str2BigDecimalKeepDouble(item.changeRate)+ "%");
                helper.setTextColor(R.id.tv_change_rate, AppContext.appContext.getResources().getColor(R.color.stock_gray));
            } else {
                // Any other value counts as a rise. For example, "2.5" is formatted by
                // str2BigDecimalKeepDouble, prefixed with "+", suffixed with "%" and drawn in the
                // up colour.
                helper.setText(R.id.tv_change_rate, "+"+ BigDecimalUtil.str2BigDecimalKeepDouble(item.changeRate)+ "%");
                helper.setTextColor(R.id.tv_change_rate,
                        AppContext.appContext.getResources().getColor(priceUpColor));
            }
        }
        else {
            // A null or empty rate shows the placeholder "--%" in gray, so a recycled row never
            // keeps an old value or colour.
            helper.setText(R.id.tv_change_rate, "--%");
            helper.setTextColor(R.id.tv_change_rate,
                    AppContext.appContext.getResources().getColor(R.color.stock_gray));
        }
    }
}
