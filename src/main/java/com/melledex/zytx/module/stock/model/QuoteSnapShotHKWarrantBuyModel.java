/*
 * Builds the rows of the large quote panel for a Hong Kong warrant, pairing a string resource id
 * label with display text from the basic quote and the warrant data. convertViews stops when basic
 * is null, takes six price and volume rows from convertAHEqtyBaseView, then appends five trading
 * rows and nine warrant rows, 20 in all. Rows are appended to the caller's list behind whatever it
 * already holds.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

/**
 * 港股 权证 数据model
 */

public class QuoteSnapShotHKWarrantBuyModel extends BaseQuoteSnapShotModel {


    /**
     * Appends high, open, volume, low, previous close and turnover; both branches add the same
     * rows, so qotSource has no effect. Prices go through FloatParseUtil.zeroToLine, volume is
     * concatenated into text and turnover passes through unchanged.
     */
    private void convertAHEqtyBaseView(ArrayList<QTViewModel> list, int qotSource) {
        if (qotSource == 1){
            // 高
            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            // 今开
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
            // 股数
            list.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
            // 低
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            // 昨收
            list.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            // 成交额
            list.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        } else {
            // 高
            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            // 今开
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
            // 股数
            list.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
            // 低
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            // 昨收
            list.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            // 成交额
            list.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        }
    }

    /**
     * 大行情 行情基本数据
     */
    public void convertViews(ArrayList<QTViewModel> list) {
        // No rows are added without basic data.
        if (basic == null) {
            return;
        }
        // The two branches append identical rows; the source value only decides whether 1 or 0 is
        // handed to convertAHEqtyBaseView.
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(list, 1);
            // Amplitude, average price, bid-ask ratio, volume ratio and lot size follow the six
            // base rows; only average price goes through zeroToLine.
            list.add(new QTViewModel(R.string.amplitude, getBasic().amplitude));
            list.add(new QTViewModel(R.string.jj, FloatParseUtil.zeroToLine(getBasic().avgPrice)));
            list.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));
            list.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));
            list.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));
            // The warrant rows have no null check of their own, so if getWarrant returns null a
            // NullPointerException is thrown after the first eleven rows are already in the list.
            list.add(new QTViewModel(R.string.text_strikePrice, getWarrant().strikePrice));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_streetvolumn, getWarrant().streetVolume));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_streetrate, getWarrant().streetRate));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_delta, getWarrant().delta));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_impliedvolatility, getWarrant().impliedVolatility));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionprice, getWarrant().conversionPrice));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_endtradetime, getWarrant().endTradeTime));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_maturitytime, getWarrant().maturityTime));
            // The list ends with the conversion ratio; this model shows one strike price and a
            // conversion price, with no in-line status row.
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionrate, getWarrant().conversionRate));
        } else {
            convertAHEqtyBaseView(list, 0);
            list.add(new QTViewModel(R.string.amplitude, getBasic().amplitude));
            list.add(new QTViewModel(R.string.jj, FloatParseUtil.zeroToLine(getBasic().avgPrice)));
            list.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));
            list.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));
            list.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));
            list.add(new QTViewModel(R.string.text_strikePrice, getWarrant().strikePrice));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_streetvolumn, getWarrant().streetVolume));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_streetrate, getWarrant().streetRate));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_delta, getWarrant().delta));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_impliedvolatility, getWarrant().impliedVolatility));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionprice, getWarrant().conversionPrice));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_endtradetime, getWarrant().endTradeTime));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_maturitytime, getWarrant().maturityTime));
            list.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionrate, getWarrant().conversionRate));
        }

    }

}
