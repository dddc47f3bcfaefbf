/*
 * Per-stock quote model that adds four strings to QTModel and produces nine display rows.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;

import java.util.ArrayList;

public class StockUSQTModel extends QTModel {
    public String sy;//市盈率
    public String sz;//市值
    public String zf;//振幅
    public String mgsy;//每股收益

    /**
     * Appends rows to the caller's list. zl and sz pass through string2Float and then
     * intConvertStringFormat, and zf gets a % suffix. sy and mgsy are shown unchanged under the
     * ppe and average_per labels.
     */
    public void convertViews(ArrayList<QTViewModel> views) {
        views.add(new QTViewModel(R.string.open, jk));
        views.add(new QTViewModel(R.string.close, zs));
        views.add(new QTViewModel(R.string.volumes, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(zl))));
        views.add(new QTViewModel(R.string.market_cap, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(sz))));
        views.add(new QTViewModel(R.string.amplitude, zf + "%"));
        views.add(new QTViewModel(R.string.high, hi));
        views.add(new QTViewModel(R.string.low, lo));
        views.add(new QTViewModel(R.string.ppe, sy));
        views.add(new QTViewModel(R.string.average_per, mgsy));
    }
}
