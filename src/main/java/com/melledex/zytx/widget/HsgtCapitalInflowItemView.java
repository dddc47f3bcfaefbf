/*
 * Shows one capital-flow entry: a title, a signed inflow value whose text and colour come from a
 * formatter, and an available balance. The layout is inflated once in the constructor. setData
 * looks up its TextViews on every call and sets the label text size to 11 in English and 13
 * otherwise.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.http.response.market.JYHsgtCapitalFlowsModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.MyTextUtils;

import java.util.List;

public class HsgtCapitalInflowItemView extends LinearLayout {

    public HsgtCapitalInflowItemView(Context context) {
        this(context, null);
    }

    public HsgtCapitalInflowItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so the layout is inflated and added exactly once as
     * this view's child.
     */
    public HsgtCapitalInflowItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(View.inflate(context, R.layout.view_hsgt_capital_inflow_item, null));
    }

    /**
     * decimalLength and decimalUnit are passed straight to the inflow formatter. Any exception,
     * including one from a null model, is only logged, and views already set before it keep their
     * new values.
     */
    public void setData(JYHsgtCapitalFlowsModel model, int decimalLength, int decimalUnit) {
        try {
            TextView tvTitle = findViewById(R.id.tv_hsgt_capital_title);
            TextView tvInflowKey = findViewById(R.id.tv_hsgt_capital_inflow_key);
            TextView tvInflowValue = findViewById(R.id.tv_hsgt_capital_inflow_value);
            TextView tvBalanceKey = findViewById(R.id.tv_hsgt_available_balance_key);
            TextView tvBalanceValue = findViewById(R.id.tv_hsgt_available_balance_value);

            if (LanguageCondition.isEnglish()) {
                tvInflowKey.setTextSize(11);
                tvBalanceKey.setTextSize(11);
            } else {
                tvInflowKey.setTextSize(13);
                tvBalanceKey.setTextSize(13);
            }

            tvTitle.setText(model.name);
            // The balance string is first run through formatScienceNum, then parsed to a float for
            // unit formatting.
            tvBalanceValue.setText(BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(MyTextUtils
                    .formatScienceNum(model.volume))));
            // Element 0 of the returned list is the display text and element 1 the colour as an
            // Integer.
            List<Object> list = BigDecimalUtil.convertStringFormatSignedTwoUnit(model.flowIn, decimalLength, decimalUnit, true);
            tvInflowValue.setText((String) list.get(0));
            tvInflowValue.setTextColor(((Integer) list.get(1)).intValue());
        } catch (Exception e) {
            LogTool.error("", "出错了: " + e);
        }
    }

}
