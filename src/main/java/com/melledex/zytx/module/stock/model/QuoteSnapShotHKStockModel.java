/*
 * Builds the rows of the large quote panel for a Hong Kong stock, pairing a string resource id as
 * the label with display text taken from the basic quote and equity data. convertViews stops when
 * basic is null; otherwise it takes six price and volume rows from convertAHEqtyBaseView and
 * appends 21 valuation, dividend, 52-week and trading rows, 27 in all. Rows are only appended to
 * the caller's list, behind anything already in it.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

/**
 * 港股 数据model
 */

public class QuoteSnapShotHKStockModel extends BaseQuoteSnapShotModel {

    /**
     * Appends high, open, volume, low, previous close and turnover in that order; both branches
     * are the same, so qotSource does not change the result.
     */
    private void convertAHEqtyBaseView(ArrayList<QTViewModel> list, int qotSource) {
        if (qotSource == 1){
            // 高
            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(basic.highPrice)));
            // 今开
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(basic.openPrice)));
            // 股数
            list.add(new QTViewModel(R.string.volumes, basic.volume + ""));
            // 低
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(basic.lowPrice)));
            // 昨收
            list.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(basic.lastClosePrice)));
            // 成交额
            list.add(new QTViewModel(R.string.turnover, basic.turnover));
        }else {
            // 高
            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(basic.highPrice)));
            // 今开
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(basic.openPrice)));
            // 股数
            list.add(new QTViewModel(R.string.volumes, basic.volume + ""));
            // 低
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(basic.lowPrice)));
            // 昨收
            list.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(basic.lastClosePrice)));
            // 成交额
            list.add(new QTViewModel(R.string.turnover, basic.turnover));
        }
    }

    /**
     * 大行情 行情基本数据
     */
    public void convertViews(ArrayList<QTViewModel> list) {
        // Only basic is checked; equity is dereferenced directly afterwards, so a null equity with
        // non-null basic throws NullPointerException after the six base rows are already in the
        // list.
        if (basic == null) {
            return;
        }
        // Source 1 and every other source produce the same row order; the branches differ only in
        // how the two dividend ratio values are passed on.
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(list,1);

            // Valuation rows come in groups of three: issued and outstanding market value with the
            // TTM P/E, then issued and outstanding share counts with the static P/E.
            list.add(new QTViewModel(R.string.text_total_market_cap, equity.issuedMarketVal));
            list.add(new QTViewModel(R.string.text_hk_outstanding_marketval, equity.outstandingMarketVal));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate, equity.ttmPeRate));

            // Share counts become text by concatenation instead of going through zeroToLine.
            list.add(new QTViewModel(R.string.text_total_equity,  getEquity().issuedShares + ""));
            list.add(new QTViewModel(R.string.text_hk_simple_equity, equity.outstandingShares + ""));
            list.add(new QTViewModel(R.string.text_static_ttm_pe_rate, equity.staticPeRate));

            // The 52-week low and high rows each lead a group with two dividend values, the TTM
            // and LFY amounts after the low and the two ratios after the high, all through
            // zeroToLine.
            list.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate1, FloatParseUtil.zeroToLine(equity.dividendTtm)));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate2, FloatParseUtil.zeroToLine(equity.dividendLfy)));

            list.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate3, FloatParseUtil.zeroToLine(equity.dividendRatioTtm)));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate4, FloatParseUtil.zeroToLine(equity.dividendLfyRatio)));
            // The last nine rows are amplitude, average price, bid-ask ratio, volume ratio, amount
            // in and out, turnover rate, P/B and lot size; only average price goes through
            // zeroToLine.
            list.add(new QTViewModel(R.string.amplitude, basic.amplitude));
            list.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));
            list.add(new QTViewModel(R.string.text_stock_wb, basic.bidAskRatio));
            list.add(new QTViewModel(R.string.text_stock_lb, basic.volumeRatio));
            list.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
            list.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));
            list.add(new QTViewModel(R.string.turnover_rate, basic.turnoverRate));
            list.add(new QTViewModel(R.string.text_pbrate, equity.pbRate));
            list.add(new QTViewModel(R.string.average_shares, basic.lotSize + ""));
        } else {
            convertAHEqtyBaseView(list,0);

            list.add(new QTViewModel(R.string.text_total_market_cap, equity.issuedMarketVal));
            list.add(new QTViewModel(R.string.text_hk_outstanding_marketval, equity.outstandingMarketVal));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate, equity.ttmPeRate));

            list.add(new QTViewModel(R.string.text_total_equity,  getEquity().issuedShares + ""));
            list.add(new QTViewModel(R.string.text_hk_simple_equity, equity.outstandingShares + ""));
            list.add(new QTViewModel(R.string.text_static_ttm_pe_rate, equity.staticPeRate));

            list.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate1, FloatParseUtil.zeroToLine(equity.dividendTtm)));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate2, FloatParseUtil.zeroToLine(equity.dividendLfy)));

            list.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
            // Here the two ratio values are turned into strings by concatenation before
            // zeroToLine, so a null value reaches it as the text null rather than as null.
            list.add(new QTViewModel(R.string.text_ttm_pe_rate3, FloatParseUtil.zeroToLine(equity.dividendRatioTtm + "")));
            list.add(new QTViewModel(R.string.text_ttm_pe_rate4, FloatParseUtil.zeroToLine(equity.dividendLfyRatio + "")));
            list.add(new QTViewModel(R.string.amplitude, basic.amplitude));
            list.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));
            list.add(new QTViewModel(R.string.text_stock_wb, basic.bidAskRatio));
            list.add(new QTViewModel(R.string.text_stock_lb, basic.volumeRatio));
            list.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
            list.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));
            list.add(new QTViewModel(R.string.turnover_rate, basic.turnoverRate));
            list.add(new QTViewModel(R.string.text_pbrate, equity.pbRate));
            list.add(new QTViewModel(R.string.average_shares, basic.lotSize + ""));
        }
    }

}
