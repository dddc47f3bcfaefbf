/*
 * Index quote model that extends QTModel with amplitude, h52/l52 and up/down count strings,
 * rendered as ten labelled rows.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;

import java.util.ArrayList;

public class IndexHKQTModel extends QTModel {
    public String zf;//振幅
    public String h52;//52周最高
    public String l52;//52周最低
    public String csz;//上涨数量
    public String cxd;//下跌数量

    /**
     * Compared with the AH index model, this one lists ze under turnover instead of zl under
     * volumes, and it has h52/l52 rows in place of the unchanged count. Only ze goes through the
     * float parse and formatting; the other values are shown exactly as received.
     */
    public void convertViews(ArrayList<QTViewModel> views) {
        views.add(new QTViewModel(R.string.open, jk));
        views.add(new QTViewModel(R.string.close, zs));
        views.add(new QTViewModel(R.string.turnover, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(ze))));
        views.add(new QTViewModel(R.string.amplitude, zf + "%"));
        views.add(new QTViewModel(R.string.high, hi));
        views.add(new QTViewModel(R.string.low, lo));
        views.add(new QTViewModel(R.string.h52, h52));
        views.add(new QTViewModel(R.string.l52, l52));
        views.add(new QTViewModel(R.string.up_qty, csz));
        views.add(new QTViewModel(R.string.down_qty, cxd));
    }
}
