/*
 * Builds 17 label/value rows for a quote snapshot from the basic data and the object returned by
 * getWarrant(). The first six come from convertAHEqtyBaseView, followed by amplitude and lot size,
 * then nine rows read from getWarrant(). convertViews checks only the basic field before starting,
 * and then reads every value through getBasic() and getWarrant(). Rows are appended in call order
 * and nothing is removed, so a list reused across calls collects duplicates.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteSnapShotHKCattleBearModel extends BaseQuoteSnapShotModel {

    /**
     * Adds high, open, volume, low, close (from lastClosePrice) and turnover. Both branches are
     * identical, so any value of i yields the same six rows. Prices go through
     * FloatParseUtil.zeroToLine, volume is concatenated into text, and turnover is passed
     * unchanged.
     */
    private  void convertAHEqtyBaseView(ArrayList<QTViewModel> qtViewModels, int i){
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
            qtViewModels.add(new QTViewModel(R.string.close,FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            qtViewModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        }
    }

    /**
     * On either branch the result is 6 base rows + 2 basic rows + 9 getWarrant() rows = 17 rows.
     */
    public void convertViews(final ArrayList<QTViewModel> qtViewModels) {
        // The null test is on the basic field, but the rows read getBasic(). Returning early here
        // leaves the caller's list exactly as it was.
        if (basic == null){
            return;
        }
        // qotSource picks a branch, but both branches append the same labels from the same sources
        // in the same order. Only the flag handed to convertAHEqtyBaseView differs, and that flag
        // does not change its output.
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(qtViewModels, 1);
            qtViewModels.add(new QTViewModel(R.string.amplitude, getBasic().amplitude));
            qtViewModels.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));
            // Every getWarrant() value is passed as stored, without zeroToLine, unlike the basic
            // prices in the base rows.
            qtViewModels.add(new QTViewModel(R.string.text_strikePrice, getWarrant().strikePrice));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_recoveryprice, getWarrant().recoveryPrice));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_streetvolumn, getWarrant().streetVolume));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_issuevolumn, getWarrant().issueVolume));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_streetrate, getWarrant().streetRate));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionprice, getWarrant().conversionPrice));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_endtradetime, getWarrant().endTradeTime));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_maturitytime, getWarrant().maturityTime));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionrate, getWarrant().conversionRate));

        } else {
            // Mirror of the branch above; keep the two sequences in step when adding or reordering
            // rows.
            convertAHEqtyBaseView(qtViewModels, 0);
            qtViewModels.add(new QTViewModel(R.string.amplitude, getBasic().amplitude));
            qtViewModels.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));
            qtViewModels.add(new QTViewModel(R.string.text_strikePrice, getWarrant().strikePrice));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_recoveryprice, getWarrant().recoveryPrice));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_streetvolumn, getWarrant().streetVolume));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_issuevolumn, getWarrant().issueVolume));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_streetrate, getWarrant().streetRate));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionprice, getWarrant().conversionPrice));

            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_endtradetime, getWarrant().endTradeTime));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_maturitytime, getWarrant().maturityTime));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_conversionrate, getWarrant().conversionRate));
        }

    }
}
