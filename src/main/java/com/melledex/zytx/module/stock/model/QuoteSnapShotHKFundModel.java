/*
 * Turns the basic quote data into 16 label/value rows for a snapshot view, appended to the
 * caller's list. convertViews returns without adding anything when the basic field is null.
 * Otherwise it calls convertAHEqtyBaseView for six price and volume rows and then adds ten more
 * from basic. These cover amplitude, average price, two ratio rows, amount in and out, currency,
 * the l52 and h52 prices, and lot size. No equity or getWarrant() data is read here.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteSnapShotHKFundModel extends BaseQuoteSnapShotModel {

    /**
     * Appends high, open, volume, low, close (from lastClosePrice) and turnover in that order.
     * Both branches add exactly the same rows, so i has no effect on the output.
     */
    private void convertAHEqtyBaseView(ArrayList<QTViewModel> qtViewModels, int i) {
        if (i == 1) {

            qtViewModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            qtViewModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
            qtViewModels.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
            qtViewModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            qtViewModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            qtViewModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        } else {
            qtViewModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            qtViewModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
            qtViewModels.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
            qtViewModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            qtViewModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            qtViewModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        }
    }

    /**
     * Values are read both from the basic field and through getBasic(). The null check below
     * covers only the field.
     */
    public void convertViews(final ArrayList<QTViewModel> qtViewModels) {
        if (basic == null){
            return;
        }
        // Both qotSource branches produce the same 16 rows in the same order; editing one without
        // the other makes the two paths differ.
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(qtViewModels, 1);
            qtViewModels.add(new QTViewModel(R.string.amplitude, basic.amplitude));
            // avgPrice, lowest52WeeksPrice and highest52WeeksPrice go through
            // FloatParseUtil.zeroToLine. Amplitude, bidAskRatio, volumeRatio, amountIn, amountOut
            // and currency are passed as stored.
            qtViewModels.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));
            qtViewModels.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));
            qtViewModels.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));
            qtViewModels.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
            qtViewModels.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_currency_code, basic.currency));
            // Here the l52 row precedes the h52 row, the reverse of the h52-then-l52 order in
            // QuoteSnapShotAHStockModel.
            qtViewModels.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
            qtViewModels.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
            // lotSize is concatenated into text and is always the last row in this model.
            qtViewModels.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));

        } else {
            convertAHEqtyBaseView(qtViewModels, 0);
            qtViewModels.add(new QTViewModel(R.string.amplitude, basic.amplitude));
            qtViewModels.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));
            qtViewModels.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));
            qtViewModels.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));
            qtViewModels.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
            qtViewModels.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_currency_code, basic.currency));
            qtViewModels.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
            qtViewModels.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
            qtViewModels.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));
        }
    }
}
