/*
 * Per-stock quote model that shows thirteen labelled rows. One of them is derived rather than
 * copied: the product of the inherited xj and the lot string.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;

import java.util.ArrayList;

public class StockHKQTModel extends QTModel {
    public String hs;//换手率
    public String zf;//振幅
    public String lot;//每手
    /**
     * Shown with a % suffix under the zx_rate label; nothing else here reads it.
     */
    public String zx;
    public String sy;//市盈率
    public String lt;//流通市值

    public void convertViews(ArrayList<QTViewModel> views) {
        views.add(new QTViewModel(R.string.open, jk));
        views.add(new QTViewModel(R.string.close, zs));
        views.add(new QTViewModel(R.string.volumes, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(zl))));

        // Float.valueOf parses both strings directly. A null xj or lot throws
        // NullPointerException, and non-numeric text throws NumberFormatException. For example, xj
        // "2.5" and lot "1000" give 2500.0, which formatDecimal then turns into display text.
        float fAverage = Float.valueOf(xj) * Float.valueOf(lot);
        views.add(new QTViewModel(R.string.average_money, NumberValidationUtil.formatDecimal(fAverage)));

        views.add(new QTViewModel(R.string.amplitude, zf + "%"));
        views.add(new QTViewModel(R.string.high, hi));
        views.add(new QTViewModel(R.string.low, lo));
        views.add(new QTViewModel(R.string.ppe, sy));
        views.add(new QTViewModel(R.string.zx_rate, zx + "%"));
        views.add(new QTViewModel(R.string.turnover_rate, hs + "%"));

        views.add(new QTViewModel(R.string.turnover, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(ze))));

        //流通市值
        views.add(new QTViewModel(R.string.lt_market_cap, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(lt))));
        //每手
        views.add(new QTViewModel(R.string.average_shares, lot));
    }
}
