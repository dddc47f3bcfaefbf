/*
 * Per-stock quote model that adds seven string fields to QTModel and flattens them, together with
 * the inherited values, into thirteen labelled QTViewModel rows for display.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;

import java.util.ArrayList;

public class StockAHQTModel extends QTModel {
    public String hs;//换手率
    public String zf;//振幅
    public String np;//内盘
    public String wp;//外盘
    public String sy;//市盈率
    public String sz;//市值
    public String lt;//流通市值

    /**
     * Rows are appended in the order they should appear, after anything already in the list. Four
     * values (zl, ze, sz and lt) go through string2Float and then intConvertStringFormat, so their
     * shown text depends on those helpers rather than on the raw strings.
     */
    public void convertViews(ArrayList<QTViewModel> views) {
        views.add(new QTViewModel(R.string.open, jk));
        views.add(new QTViewModel(R.string.close, zs));
        views.add(new QTViewModel(R.string.volumes, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(zl))));
        // The percent sign is added by plain concatenation, so an hs of "1.25" shows as 1.25%; no
        // rounding or parsing happens.
        views.add(new QTViewModel(R.string.turnover_rate, hs + "%"));
        views.add(new QTViewModel(R.string.amplitude, zf + "%"));
        views.add(new QTViewModel(R.string.high, hi));
        views.add(new QTViewModel(R.string.low, lo));
        views.add(new QTViewModel(R.string.np, np));
        views.add(new QTViewModel(R.string.wp, wp));
        views.add(new QTViewModel(R.string.ppe, sy));
        views.add(new QTViewModel(R.string.turnover, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(ze))));
        //总市值
        views.add(new QTViewModel(R.string.market_cap, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(sz))));
        //流通市值
        views.add(new QTViewModel(R.string.lt_market_cap, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(lt))));
    }
}
