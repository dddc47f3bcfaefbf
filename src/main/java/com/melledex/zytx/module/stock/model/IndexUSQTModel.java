/*
 * Index quote model that adds only h52 and l52 to QTModel and lays out seven display rows.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;

import java.util.ArrayList;

public class IndexUSQTModel extends QTModel {
    public String h52;//52周最高
    public String l52;//52周最低

    /**
     * Appends to the given list without clearing it. Only zl is parsed and reformatted, so the
     * other six values appear as the raw strings held in the fields.
     */
    public void convertViews(ArrayList<QTViewModel> views) {
        views.add(new QTViewModel(R.string.open, jk));
        views.add(new QTViewModel(R.string.close, zs));
        views.add(new QTViewModel(R.string.volumes, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(zl))));
        views.add(new QTViewModel(R.string.high, hi));
        views.add(new QTViewModel(R.string.low, lo));
        views.add(new QTViewModel(R.string.h52, h52));
        views.add(new QTViewModel(R.string.l52, l52));
    }
}
