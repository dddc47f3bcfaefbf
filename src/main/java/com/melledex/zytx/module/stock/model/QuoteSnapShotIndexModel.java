/*
 * Builds the six price and volume rows of an index quote, formatting prices with
 * BigDecimalUtil.str2BigDecimalKeepThree and volume and turnover with
 * intConvertStringFormatTwoUnit. convertAHEquityViews is the entry point and adds nothing when
 * equity is null.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;

import java.util.ArrayList;

public class QuoteSnapShotIndexModel extends BaseQuoteSnapShotModel {

    private void convertAHEqtyBaseView(ArrayList<QTViewModel> list) {
        list.add(new QTViewModel(R.string.high, BigDecimalUtil.str2BigDecimalKeepThree(getBasic().highPrice)));
        list.add(new QTViewModel(R.string.open, BigDecimalUtil.str2BigDecimalKeepThree(getBasic().openPrice)));
        // The gu unit suffix is added only when the language is not English; an exception here
        // drops just the volume row, and later rows are still added.
        try{
            // 股数
            String gu = LanguageCondition.isEnglish() ? "" : AppContext.appContext.getString(R.string.text_unit_gu);
            list.add(new QTViewModel(R.string.volumes, BigDecimalUtil.intConvertStringFormatTwoUnit(getBasic().volume) + gu));
        }catch (Exception e) {}
        list.add(new QTViewModel(R.string.low, BigDecimalUtil.str2BigDecimalKeepThree(getBasic().lowPrice)));
        list.add(new QTViewModel(R.string.close, BigDecimalUtil.str2BigDecimalKeepThree(getBasic().lastClosePrice)));
        // Turnover text is parsed to a float before formatting; if either step throws, only the
        // turnover row is left out.
        try{
        // 成交额
        list.add(new QTViewModel(R.string.turnover, BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(getBasic().turnover))));
        } catch (Exception e) {}
    }

    public void convertAHEquityViews(ArrayList<QTViewModel> list) {
        if (equity == null) {
            return;
        }

        convertAHEqtyBaseView(list);
    }

}
