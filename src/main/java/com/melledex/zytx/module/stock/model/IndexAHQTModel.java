/*
 * Index quote model that adds four string fields to QTModel and turns itself, with the inherited
 * values, into labelled rows for a quote grid through convertViews.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;

import java.util.ArrayList;

public class IndexAHQTModel extends QTModel {
    public String zf;//振幅
    public String cpp;//平盘数量
    public String csz;//上涨数量
    public String cxd;//下跌数量

    /**
     * Appends ten rows in display order to the caller's list without clearing it. Only zl and ze
     * are parsed to float and reformatted by NumberValidationUtil. Amplitude gets a literal %
     * suffix, and the three count fields pass through unchanged.
     */
    public void convertViews(ArrayList<QTViewModel> views) {
        views.add(new QTViewModel(R.string.open, jk));
        views.add(new QTViewModel(R.string.close, zs));
        views.add(new QTViewModel(R.string.volumes, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(zl))));
        views.add(new QTViewModel(R.string.amplitude, zf + "%"));
        views.add(new QTViewModel(R.string.high, hi));
        views.add(new QTViewModel(R.string.low, lo));
        views.add(new QTViewModel(R.string.turnover, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(ze))));
        views.add(new QTViewModel(R.string.unchage_qty, cpp));
        views.add(new QTViewModel(R.string.up_qty, csz));
        views.add(new QTViewModel(R.string.down_qty, cxd));
    }
}
