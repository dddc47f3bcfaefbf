/*
 * Appends ten label/value rows to the caller's list for a quote snapshot. The six base price and
 * volume rows from convertAHEqtyBaseView come first, followed by four values from getWarrant():
 * street volume, street rate, end trade time and maturity time. When the basic field is null,
 * convertViews returns before adding anything.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteSnapShotHKEquityCertificateModel extends BaseQuoteSnapShotModel {
    /**
     * Adds high, open, volume, low, close (from lastClosePrice) and turnover. The i == 1 branch
     * and the else branch are identical, so the six rows are the same for any i. Prices pass
     * through FloatParseUtil.zeroToLine, and volume is concatenated into text.
     */
    private void convertAHEqtyBaseView(ArrayList<QTViewModel> qtViewModels, int i){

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

    public void convertViews(final ArrayList<QTViewModel> qtViewModels) {
        if (basic == null){
            return;
        }
        // Neither branch changes which rows appear or their order. Both append the base rows and
        // then the same four getWarrant() rows.
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(qtViewModels, 1);
            // getWarrant() values go into the rows unconverted; no zeroToLine step is applied to
            // them.
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_streetvolumn, getWarrant().streetVolume));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_streetrate, getWarrant().streetRate));

            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_endtradetime, getWarrant().endTradeTime));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_maturitytime, getWarrant().maturityTime));
        } else {
            convertAHEqtyBaseView(qtViewModels, 0);
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_streetvolumn, getWarrant().streetVolume));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_streetrate, getWarrant().streetRate));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_endtradetime, getWarrant().endTradeTime));
            qtViewModels.add(new QTViewModel(R.string.text_jy_quotation_hk_maturitytime, getWarrant().maturityTime));
        }

    }

}
