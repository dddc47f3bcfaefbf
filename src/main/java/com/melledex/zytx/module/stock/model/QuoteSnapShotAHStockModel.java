/*
 * Fills a caller-supplied list with label/value rows for a stock quote snapshot, taking values
 * from the inherited basic and equity data. convertViews is the entry point. It adds nothing when
 * basic is null. Otherwise it calls convertAHEqtyBaseView for the six shared price and volume
 * rows, then appends 23 more rows, for 29 in total. The list is only ever appended to, so the
 * order of the add calls is the order of the rows. Calling convertViews twice on the same list
 * repeats every row.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteSnapShotAHStockModel extends BaseQuoteSnapShotModel {

    /**
     * Appends six rows in a fixed order: high, open, volume, low, close (read from lastClosePrice)
     * and turnover. The i == 1 branch and the else branch add the same labels from the same
     * fields, so the output does not depend on i. The four prices pass through
     * FloatParseUtil.zeroToLine. Volume is turned into text by concatenation, so a volume of 1200
     * becomes "1200". Turnover is passed as stored.
     */
    private void convertAHEqtyBaseView(ArrayList<QTViewModel> qtViewModels, int i){
        if (i == 1) {
            qtViewModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(this.basic.highPrice)));
            qtViewModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(this.basic.openPrice)));
            qtViewModels.add(new QTViewModel(R.string.volumes, this.basic.volume + ""));
            qtViewModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(this.basic.lowPrice)));
            qtViewModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(this.basic.lastClosePrice)));
            qtViewModels.add(new QTViewModel(R.string.turnover, this.basic.turnover));

        } else {
            qtViewModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(this.basic.highPrice)));
            qtViewModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(this.basic.openPrice)));
            qtViewModels.add(new QTViewModel(R.string.volumes, this.basic.volume + ""));
            qtViewModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(this.basic.lowPrice)));
            qtViewModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(this.basic.lastClosePrice)));
            qtViewModels.add(new QTViewModel(R.string.turnover, this.basic.turnover));
        }
    }
    /**
     * The caller owns the list and sees the rows appended in place. Nothing here clears or
     * replaces what the list already holds.
     */
    public void convertViews(final ArrayList<QTViewModel> qtViewModels) {
        // A null basic leaves the list unchanged. Every later row reads basic directly, so this
        // check must stay before the first read.
        if (this.basic == null){
            return;
        }

        // Both branches add the same 29 rows in the same order, with one exception: this branch
        // appends ttmPeRate + "" while the else branch passes ttmPeRate as is. With concatenation,
        // a null value becomes the text "null".
        if (this.basic.qotSource == 1) {
           convertAHEqtyBaseView(qtViewModels, 1);
            // The total-equity row reads through getEquity(), while every following equity row
            // reads the equity field directly.
            qtViewModels.add(new QTViewModel(R.string.text_total_equity, getEquity().issuedShares + ""));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate, this.equity.ttmPeRate + ""));
            qtViewModels.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(this.basic.highest52WeeksPrice)));
            qtViewModels.add(new QTViewModel(R.string.text_total_market_cap, this.equity.issuedMarketVal));
            qtViewModels.add(new QTViewModel(R.string.text_static_ttm_pe_rate, this.equity.staticPeRate));
            qtViewModels.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(this.basic.lowest52WeeksPrice)));
            qtViewModels.add(new QTViewModel(R.string.text_AH_equity, this.equity.outstandingShares + ""));
            // The rows labelled text_ttm_pe_rate1 to text_ttm_pe_rate4 carry dividendTtm,
            // dividendLfy, dividendRatioTtm and dividendLfyRatio. The last two are concatenated to
            // text before being passed to zeroToLine.
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate1, FloatParseUtil.zeroToLine(this.equity.dividendTtm)));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate2, FloatParseUtil.zeroToLine(this.equity.dividendLfy)));
            qtViewModels.add(new QTViewModel(R.string.text_outstanding_marketval, this.equity.outstandingMarketVal));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate3, FloatParseUtil.zeroToLine(this.equity.dividendRatioTtm + "")));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate4, FloatParseUtil.zeroToLine(this.equity.dividendLfyRatio + "")));
            // amountIn, amountOut, bidAskRatio, turnoverRate, volumeRatio, upPx, downPx and
            // amplitude are passed as stored, without zeroToLine. Only the price fields and the
            // dividend values are routed through it.
            qtViewModels.add(new QTViewModel(R.string.text_amount_in, this.basic.amountIn));
            qtViewModels.add(new QTViewModel(R.string.text_pbrate, this.equity.pbRate));
            qtViewModels.add(new QTViewModel(R.string.text_stock_wb, this.basic.bidAskRatio));
            qtViewModels.add(new QTViewModel(R.string.text_amount_out, this.basic.amountOut));
            qtViewModels.add(new QTViewModel(R.string.turnover_rate, this.basic.turnoverRate));
            qtViewModels.add(new QTViewModel(R.string.text_stock_lb, this.basic.volumeRatio));
            qtViewModels.add(new QTViewModel(R.string.jj, FloatParseUtil.zeroToLine(this.basic.avgPrice)));
            qtViewModels.add(new QTViewModel(R.string.text_up_px, this.basic.upPx));
            qtViewModels.add(new QTViewModel(R.string.text_down_px, this.basic.downPx));
            qtViewModels.add(new QTViewModel(R.string.amplitude, this.basic.amplitude));
            qtViewModels.add(new QTViewModel(R.string.average_shares, this.basic.lotSize + ""));
        } else {
            // Same rows as the qotSource == 1 branch, apart from the ttmPeRate row. A label or
            // order change made on one side must be repeated here for the two paths to stay
            // aligned.
            convertAHEqtyBaseView(qtViewModels, 0);
            qtViewModels.add(new QTViewModel(R.string.text_total_equity, getEquity().issuedShares + ""));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate, this.equity.ttmPeRate));
            qtViewModels.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(this.basic.highest52WeeksPrice)));
            qtViewModels.add(new QTViewModel(R.string.text_total_market_cap, this.equity.issuedMarketVal));
            qtViewModels.add(new QTViewModel(R.string.text_static_ttm_pe_rate, this.equity.staticPeRate));
            qtViewModels.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(this.basic.lowest52WeeksPrice)));
            qtViewModels.add(new QTViewModel(R.string.text_AH_equity, this.equity.outstandingShares + ""));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate1, FloatParseUtil.zeroToLine(this.equity.dividendTtm)));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate2, FloatParseUtil.zeroToLine(this.equity.dividendLfy)));
            qtViewModels.add(new QTViewModel(R.string.text_outstanding_marketval, this.equity.outstandingMarketVal));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate3, FloatParseUtil.zeroToLine(this.equity.dividendRatioTtm + "")));
            qtViewModels.add(new QTViewModel(R.string.text_ttm_pe_rate4, FloatParseUtil.zeroToLine(this.equity.dividendLfyRatio + "")));
            qtViewModels.add(new QTViewModel(R.string.text_amount_in, this.basic.amountIn));
            qtViewModels.add(new QTViewModel(R.string.text_pbrate, this.equity.pbRate));
            qtViewModels.add(new QTViewModel(R.string.text_stock_wb, this.basic.bidAskRatio));
            qtViewModels.add(new QTViewModel(R.string.text_amount_out, this.basic.amountOut));
            qtViewModels.add(new QTViewModel(R.string.turnover_rate, this.basic.turnoverRate));
            qtViewModels.add(new QTViewModel(R.string.text_stock_lb, this.basic.volumeRatio));
            qtViewModels.add(new QTViewModel(R.string.jj, FloatParseUtil.zeroToLine(this.basic.avgPrice)));
            qtViewModels.add(new QTViewModel(R.string.text_up_px, this.basic.upPx));
            qtViewModels.add(new QTViewModel(R.string.text_down_px, this.basic.downPx));
            qtViewModels.add(new QTViewModel(R.string.amplitude, this.basic.amplitude));
            qtViewModels.add(new QTViewModel(R.string.average_shares, this.basic.lotSize + ""));
        }
    }
}
