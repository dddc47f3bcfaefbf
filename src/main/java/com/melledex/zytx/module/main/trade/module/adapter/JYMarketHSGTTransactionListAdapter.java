/*
 * Binds one row of the trading-activity list per JYMarketTransactionModel: name, market flag,
 * code, traded amount and net inflow. The stock code carries a one-character market prefix, which
 * picks the flag and is cut from the displayed code. The net inflow text and its colour both come
 * from BigDecimalUtil, using the up and down colour ids held in the fields.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.response.market.JYMarketTransactionModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.StockFlagUtils;

import java.util.List;

/**
 * 港股通行情交易
 */

public class JYMarketHSGTTransactionListAdapter
        extends BaseQuickAdapter<JYMarketTransactionModel, BaseViewHolder> {

    /**
     * These are colour resource ids, set by the constructor or colorVariety; they are handed to
     * the net-inflow formatter on each bind.
     */
    private int priceUpColor      = 0;

    private int priceDownColor    = 0;

    public JYMarketHSGTTransactionListAdapter(int layoutResId,
                                             @Nullable List<JYMarketTransactionModel> data,
                                             int priceUpColor, int priceDownColor) {
        super(layoutResId, data);
        this.priceUpColor = priceUpColor;
        this.priceDownColor = priceDownColor;
    }

    public void colorVariety(int upColor, int downColor) {
        priceUpColor = upColor;
        priceDownColor = downColor;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, JYMarketTransactionModel item) {
        // The divider's visibility is decided by whether the row is at adapter position 0.
        helper.setGone(R.id.item_market_list_transaction_top_divider,
                helper.getAdapterPosition() != 0);

        helper.setText(R.id.text_stock_name, item.stockName);
        // The first character of stockCode is the market type used to look up the flag text and
        // background; the rest is the shown code. For example, a six-character code shows its last
        // five characters. For an empty code, the flag, code and flag background are not set for
        // this row.
        if(item.stockCode.length()>0){
            String flag = StockEnum.getSortByType(item.stockCode.substring(0, 1)).stockFlag;
            helper.setText(R.id.stock_flag, flag);
            helper.setText(R.id.text_stock_code, item.stockCode.substring(1, item.stockCode.length()));
            helper.setBackgroundRes(R.id.stock_flag,StockFlagUtils.getBackGroundResourceByFlag(flag));
        }
        helper.addOnClickListener(R.id.rl_market_item_parent);

        // The numeric amount is turned into a string and back into a float before the unit
        // formatter receives it.
        helper.setText(R.id.tv_amount,
                BigDecimalUtil.intConvertStringFormatTwoUnit(
                        MathConvertUtils.string2Float(""+item.amount)));
        // The formatter returns a two-element list: index 0 is the display text and index 1 is the
        // colour int. The casts below depend on that order.
        List<Object> netInflows = BigDecimalUtil.convertStringFormatSignedTwoUnit(""+item.netInflows,
                priceUpColor,priceDownColor, false);
        helper.setText(R.id.tv_net_inflows, (String)netInflows.get(0));
        helper.setTextColor(R.id.tv_net_inflows, (Integer)netInflows.get(1));
    }
}
