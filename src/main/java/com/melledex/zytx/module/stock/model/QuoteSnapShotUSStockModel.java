/*
 * Turns a stock quote snapshot into an ordered list of labelled QTViewModel rows for display. It
 * reads price fields from the inherited basic object and share and valuation fields from equity.
 * When basic is null nothing is added. Otherwise exactly 16 rows are appended for either source
 * value: six price rows from convertAHEqtyBaseView, then total equity, average price, volume,
 * market cap, the text_stock_wb and amplitude values, the text_stock_lb value, turnover rate,
 * dynamic PE and lot size. Each equity-based row falls back to "--" when equity is null, so the
 * row count does not change.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;

import java.util.ArrayList;

public class QuoteSnapShotUSStockModel extends BaseQuoteSnapShotModel {

    /**
     * Adds high, open, l52, low, close and h52 in that order, each formatted by
     * FloatParseUtil.zeroToLine. The order of add calls is the order of the rows the caller shows.
     */
    private void convertAHEqtyBaseView(ArrayList<QTViewModel> list, int qotSource) {
        if (qotSource == 1) {

            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(basic.highPrice)));
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(basic.openPrice)));
            list.add(new QTViewModel(R.string.l52,
                    FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(basic.lowPrice)));
            list.add(new QTViewModel(R.string.close,
                    FloatParseUtil.zeroToLine(basic.lastClosePrice)));
            list.add(new QTViewModel(R.string.h52,
                    FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));

        } else {
            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(basic.highPrice)));
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(basic.openPrice)));
            list.add(new QTViewModel(R.string.l52,
                    FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(basic.lowPrice)));
            list.add(new QTViewModel(R.string.close,
                    FloatParseUtil.zeroToLine(basic.lastClosePrice)));
            list.add(new QTViewModel(R.string.h52,
                    FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
        }


    }


    /**
     * Basic must be set before this runs. Equity may be null, and its three rows then show "--"
     * instead of being left out.
     */
    public void convertViews(ArrayList<QTViewModel> list) {
        if (basic == null) {
            return;
        }
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(list, 1);
            if (equity == null) {
                list.add(new QTViewModel(R.string.text_total_equity, "--"));
            } else {
                // issuedShares is concatenated to a string, then goes through doublePoint,
                // string2Float and intConvertStringFormat in turn to become the displayed
                // total-equity text.
                String sz = BigDecimalUtil.doublePoint(getEquity().issuedShares + "");
                list.add(new QTViewModel(R.string.text_total_equity, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(sz))));
            }

            list.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));
            list.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));


            if (equity == null) {
                list.add(new QTViewModel(R.string.market_cap, "--"));
            } else {
                // issuedMarketVal goes straight into doublePoint, without the string concatenation
                // used for issuedShares.
                String sz = BigDecimalUtil.doublePoint(equity.issuedMarketVal);
                list.add(new QTViewModel(R.string.market_cap, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(sz))));
            }
            list.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));
            list.add(new QTViewModel(R.string.amplitude, basic.amplitude));

            list.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));
            list.add(new QTViewModel(R.string.turnover_rate, getBasic().turnoverRate));

            if (equity == null)
                list.add(new QTViewModel(R.string.text_ttm_pe_dynamic, "--"));
            else {
                // Only peRate is shown under the dynamic PE label, and it is formatted with
                // intConvertStringFormatThreeUnit rather than intConvertStringFormat.
                String peRate1 = equity.peRate;//动态
                list.add(new QTViewModel(R.string.text_ttm_pe_dynamic, BigDecimalUtil.intConvertStringFormatThreeUnit(MathConvertUtils.string2Float(peRate1))));
            }
            // Lot size is appended as its raw string form, with no number formatting.
            list.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));


        } else {
            // Appends the same 16 rows, in the same order, as the qotSource == 1 branch, with 0
            // passed as the source.
            convertAHEqtyBaseView(list, 0);
            if (equity == null) {
                list.add(new QTViewModel(R.string.text_total_equity, "--"));
            } else {
                String sz = BigDecimalUtil.doublePoint(getEquity().issuedShares + "");
                list.add(new QTViewModel(R.string.text_total_equity, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(sz))));
            }

            list.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));
            list.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));

            if (equity == null) {
                list.add(new QTViewModel(R.string.market_cap, "--"));
            } else {
                String sz = BigDecimalUtil.doublePoint(equity.issuedMarketVal);
                list.add(new QTViewModel(R.string.market_cap, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(sz))));
            }
            list.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));
            list.add(new QTViewModel(R.string.amplitude, basic.amplitude));


            list.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));
            list.add(new QTViewModel(R.string.turnover_rate, getBasic().turnoverRate));

            if (equity == null)
                list.add(new QTViewModel(R.string.text_ttm_pe_dynamic, "--"));
            else {
                String peRate1 = equity.peRate;//动态
                list.add(new QTViewModel(R.string.text_ttm_pe_dynamic, BigDecimalUtil.intConvertStringFormatThreeUnit(MathConvertUtils.string2Float(peRate1))));
            }
            list.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));

        }

    }
}
