/*
 * Turns a fund quote snapshot into an ordered list of labelled rows, each a QTViewModel built from
 * an Android string resource id and a display string. convertViews is the only public entry: it
 * does nothing when the inherited basic field is null, otherwise it calls convertAHEqtyBaseView
 * for six price rows and then appends five more. Callers own the list and get 11 rows appended to
 * whatever it already holds.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteSnapShotUSFundModel extends BaseQuoteSnapShotModel {

    /**
     * Appends six rows in a fixed order: high, open, l52, low, close, h52. Every value passes
     * through FloatParseUtil.zeroToLine. Both qotSource branches add the same rows in the same
     * order.
     */
    private void convertAHEqtyBaseView(ArrayList<QTViewModel> list, int qotSource) {
        if (qotSource == 1) {

            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
            list.add(new QTViewModel(R.string.l52,
                    FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            list.add(new QTViewModel(R.string.close,
                    FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            list.add(new QTViewModel(R.string.h52,
                    FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));

        } else {
            list.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            list.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
            list.add(new QTViewModel(R.string.l52,
                    FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
            list.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            list.add(new QTViewModel(R.string.close,
                    FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
            list.add(new QTViewModel(R.string.h52,
                    FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
        }


    }


    /**
     * The source value passed on is taken from basic.qotSource: 1 selects the first branch and any
     * other value the second.
     */
    public void convertViews(ArrayList<QTViewModel> list) {
        if (basic == null) {
            return;
        }
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(list, 1);
            list.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));
            // Volume is turned into a string by concatenation and does not pass through
            // zeroToLine.
            list.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));

            list.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));
            list.add(new QTViewModel(R.string.amplitude, basic.amplitude));

            list.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));


        } else {
            convertAHEqtyBaseView(list, 0);
            list.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));
            list.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));

            list.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));
            list.add(new QTViewModel(R.string.amplitude, basic.amplitude));

            list.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));

        }


    }
}
