/*
 * Builds the rows of the large quote panel for a Hong Kong inside certificate: each row pairs a
 * string resource id as its label with display text read from the basic quote and, when present,
 * the warrant data. convertViews is the entry point; it stops when basic is null, asks
 * convertAHEqtyBaseView for the six price and volume rows, then appends amplitude, lot size and
 * the warrant rows. Rows are only appended, so whatever the caller's list already holds stays in
 * front.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

/**
 * 港股界内证 数据model
 */

public class QuoteSnapShotHKInsideCertificateModel extends BaseQuoteSnapShotModel {

    /**
     * Appends six rows in a fixed order: high, open, volume, low, previous close, turnover. Both
     * branches add the same rows, so the output does not depend on qotSource. Prices go through
     * FloatParseUtil.zeroToLine, volume becomes text by string concatenation, and turnover is
     * passed through unchanged.
     */
    private void convertAHEqtyBaseView(ArrayList<QTViewModel> list, int qotSource) {
        if (qotSource == 1){
            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
            list.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            list.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            list.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        } else {
            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
            list.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            list.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            list.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        }
    }

    /**
     * 大行情 行情基本数据
     */
    public void convertViews(ArrayList<QTViewModel> list) {
        // With no basic data nothing is appended and the list is left exactly as given.
        if (basic == null) {
            return;
        }
        // Both branches produce the same rows in the same order; a source of 1 only passes 1 on to
        // convertAHEqtyBaseView, and any other value passes 0.
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(list,1);
            list.add(new QTViewModel(R.string.amplitude, getBasic().amplitude));
            list.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));
            // Warrant rows are optional: without warrant data the list ends after the lot size
            // row, 8 rows in all; with it, 9 more rows follow, plus one status row when the status
            // is 0 or 1, giving 17 or 18.
            if (getWarrant() != null) {
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_upperStrikeprice, getWarrant().upperStrikePrice));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_lowerStrikeprice, getWarrant().lowerStrikePrice));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_streetvolumn, getWarrant().streetVolume));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_streetrate, getWarrant().streetRate));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_delta, getWarrant().delta));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_impliedvolatility, getWarrant().impliedVolatility));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_endtradetime, getWarrant().endTradeTime));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_maturitytime, getWarrant().maturityTime));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionrate, getWarrant().conversionRate));
                // Status 0 shows the in-line text and 1 the out-of-line text, both resolved
                // through the application context; any other value adds no status row at all.
                if (getWarrant().inLinePriceStatus == 0) {
                    list.add(new QTViewModel(R.string.text_jy_quotation_hk_inlinepricestatus, AppContext.appContext.getString(R.string.text_jy_quotation_hk_str_inlinepricestatus)));
                } else if (1 == getWarrant().inLinePriceStatus) {
                    list.add(new QTViewModel(R.string.text_jy_quotation_hk_inlinepricestatus, AppContext.appContext.getString(R.string.text_jy_quotation_hk_str_outlinepricestatus)));
                }
            }
        } else {
            convertAHEqtyBaseView(list,0);
            list.add(new QTViewModel(R.string.amplitude, getBasic().amplitude));
            list.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));

            // Same optional warrant block, with the same status handling, as in the source 1
            // branch.
            if (getWarrant() != null) {
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_upperStrikeprice, getWarrant().upperStrikePrice));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_lowerStrikeprice, getWarrant().lowerStrikePrice));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_streetvolumn, getWarrant().streetVolume));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_streetrate, getWarrant().streetRate));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_delta, getWarrant().delta));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_impliedvolatility, getWarrant().impliedVolatility));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_endtradetime, getWarrant().endTradeTime));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_maturitytime, getWarrant().maturityTime));
                list.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionrate, getWarrant().conversionRate));
                if (getWarrant().inLinePriceStatus == 0) {
                    list.add(new QTViewModel(R.string.text_jy_quotation_hk_inlinepricestatus, AppContext.appContext.getString(R.string.text_jy_quotation_hk_str_inlinepricestatus)));
                } else if (1 == getWarrant().inLinePriceStatus) {
                    list.add(new QTViewModel(R.string.text_jy_quotation_hk_inlinepricestatus, AppContext.appContext.getString(R.string.text_jy_quotation_hk_str_outlinepricestatus)));
                }
            }
        }
    }
}
