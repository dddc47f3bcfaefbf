/*
 * Binds rows of capital-flow data for a quick adapter. Each row shows a direction icon, a name, a
 * formatted volume, and an inflow whose text and colour come from a formatter given the up and
 * down colours.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.market.JYHsgtCapitalFlowsModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.MyTextUtils;

import java.util.List;

/**
 * 资金流向adapter
 */

public class JYCapitalFlowsAdapter extends BaseQuickAdapter<JYHsgtCapitalFlowsModel, BaseViewHolder> {

    /**
     * Handed to the inflow formatter, whose returned colour is applied to the inflow text.
     */
    private int priceUpColor, priceDownColor;

    public JYCapitalFlowsAdapter(int layoutResId, @Nullable List<JYHsgtCapitalFlowsModel> data, int priceUpColor, int priceDownColor) {
        super(layoutResId, data);
        this.priceUpColor = priceUpColor;
        this.priceDownColor = priceDownColor;
    }

    /**
     * Only stores the new colours; rows already bound keep their old colours until the adapter is
     * refreshed.
     */
    public void colorVariety(int priceUpColor, int priceDownColor) {
        this.priceUpColor = priceUpColor;
        this.priceDownColor = priceDownColor;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, JYHsgtCapitalFlowsModel item) {

        // The direction is matched, ignoring case, against the localized south and north strings,
        // and English uses the _en icon variants. A direction matching neither sets no icon.
        if (LanguageCondition.isEnglish()) {
            if (AppContext.appContext.getString(R.string.text_market_hsgt_direction_south).equalsIgnoreCase(item.direction))
                helper.setImageResource(R.id.iv_hsgt_capital_flows, R.drawable.icon_market_shgt_south_en);
            else if (AppContext.appContext.getString(R.string.text_market_hsgt_direction_north).equalsIgnoreCase(item.direction))
                helper.setImageResource(R.id.iv_hsgt_capital_flows, R.drawable.icon_market_shgt_north_en);
        } else {
            if (AppContext.appContext.getString(R.string.text_market_hsgt_direction_south).equalsIgnoreCase(item.direction))
                helper.setImageResource(R.id.iv_hsgt_capital_flows, R.drawable.icon_market_shgt_south);
            else if (AppContext.appContext.getString(R.string.text_market_hsgt_direction_north).equalsIgnoreCase(item.direction))
                helper.setImageResource(R.id.iv_hsgt_capital_flows, R.drawable.icon_market_shgt_north);
        }

        helper.setText(R.id.tv_hsgt_name, item.name);
        // The volume goes through MyTextUtils.formatScienceNum, is converted to a float, then
        // formatted by BigDecimalUtil for display.
        helper.setText(R.id.tv_hsgt_available_balance_value, BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(MyTextUtils.formatScienceNum(item.volume))));
        // 资金流入：返回[显示文本, 文字颜色]
        List<Object> capitalInflowObjects = BigDecimalUtil.convertStringFormatSignedTwoUnit(item.flowIn, priceUpColor, priceDownColor, true);
        // The formatter returns the text at index 0 and an Integer colour at index 1; the casts
        // here rely on that order.
        helper.setText(R.id.tv_hsgt_capital_inflow_value, (String) capitalInflowObjects.get(0));
        helper.setTextColor(R.id.tv_hsgt_capital_inflow_value, (Integer) capitalInflowObjects.get(1));
    }
}
