/*
 * Binds a list of capital-flow models to a view tree supplied by the caller. The tree has two
 * panels, one per direction, each with two item views, plus an update-time label and a radio group
 * that switches which panel is shown. The constructor looks up every view and sets the text size,
 * so parentView must already contain those ids. setData keeps the last non-empty list, so
 * colorVariety and languageHasChanged can re-render it with new colors or new localized direction
 * strings. Panels switch only on user presses, and setData never changes which panel is visible.
 */
package com.melledex.zytx.module.main.trade.module.ui.handle_view_helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.market.JYHsgtCapitalFlowsModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.HsgtCapitalInflowItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 资金流向的view渲染帮助类
 */
public class MarketCapitalFlowsViewHelper {
    /**
     * Passed to each item view on every setData; replaced through colorVariety.
     */
    private int priceUpColor;
    private int priceDownColor;
    private View parentView;
    /**
     * Last non-empty list given to setData, reused for re-rendering; null until the first such
     * call.
     */
    private List<JYHsgtCapitalFlowsModel> mCapitalFlowsModelsList;

    private RadioGroup rg_market_ah_stock_north_south;      // 北向、南向切换
    private RadioButton rb_stock_a_north;                   // 北向
    private RadioButton rb_stock_hk_south;                  // 南向
    private TextView tv_update_time;
    private LinearLayout ll_a_stock_info;                   // 北向资金数据
    private LinearLayout ll_hk_stock_info;                  // 南向资金数据

    private HsgtCapitalInflowItemView hsgt_a_hu;
    private HsgtCapitalInflowItemView hsgt_a_shen;
    private HsgtCapitalInflowItemView hsgt_hk_hu;
    private HsgtCapitalInflowItemView hsgt_hk_shen;

    public MarketCapitalFlowsViewHelper(View parentView, int priceUpColor, int priceDownColor) {
        this.parentView = parentView;
        this.priceUpColor = priceUpColor;
        this.priceDownColor = priceDownColor;
        initView();
        updateTextSize();
    }

    /**
     * Drops the first five characters when the trimmed text is longer than six, so a yyyy-MM-dd
     * string becomes MM-dd; shorter text is returned unchanged and null or empty text gives an
     * empty string.
     */
    private String getMonthAndDay(String updateTime) {
        try {
            if (StringUtil.isNullOrEmpty(updateTime)) {
                return "";
            }
            if (updateTime.trim().length() > 6) {
                updateTime = updateTime.substring(5);
            }
        } catch (Exception e) {

        }
        return updateTime;
    }

    private void initView() {
        rg_market_ah_stock_north_south = parentView.findViewById(R.id.rg_market_ah_stock_north_south);
        rb_stock_a_north = parentView.findViewById(R.id.rb_stock_a_north);
        rb_stock_hk_south = parentView.findViewById(R.id.rb_stock_hk_south);
        tv_update_time = parentView.findViewById(R.id.tv_update_time);
        ll_a_stock_info = parentView.findViewById(R.id.ll_a_stock_info);
        ll_hk_stock_info = parentView.findViewById(R.id.ll_hk_stock_info);
        hsgt_a_hu = parentView.findViewById(R.id.hsgt_a_hu);
        hsgt_a_shen = parentView.findViewById(R.id.hsgt_a_shen);
        hsgt_hk_hu = parentView.findViewById(R.id.hsgt_hk_hu);
        hsgt_hk_shen = parentView.findViewById(R.id.hsgt_hk_shen);
        // The north panel starts visible and the south panel hidden; afterwards only
        // onCheckedChanged changes this.
        ll_a_stock_info.setVisibility(View.VISIBLE);
        ll_hk_stock_info.setVisibility(View.GONE);
        rg_market_ah_stock_north_south.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * 根据语言处理RadioButton的文字大小
     */
    private void updateTextSize() {
        if (rb_stock_a_north == null) return;

        if (LanguageCondition.isEnglish()) {
            // setTextSize(float) takes sp units: 11sp for English, 13sp for any other language.
            rb_stock_a_north.setTextSize(11);
            rb_stock_hk_south.setTextSize(11);
        } else {
            rb_stock_a_north.setTextSize(13);
            rb_stock_hk_south.setTextSize(13);
        }

    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // isPressed on the newly checked button is true only for a touch, so checks set from
            // code leave the panels as they are, while the analytics call below still records
            // every change.
            View checkedRadioButton=group.findViewById(checkedId);
            // 只处理用户点击触发的切换
            if(checkedRadioButton != null && checkedRadioButton.isPressed()){
                if (rb_stock_a_north == checkedRadioButton)  {
                    ll_a_stock_info.setVisibility(View.VISIBLE);
                    ll_hk_stock_info.setVisibility(View.GONE);
                }
                else if (rb_stock_hk_south == checkedRadioButton) {
                    ll_a_stock_info.setVisibility(View.GONE);
                    ll_hk_stock_info.setVisibility(View.VISIBLE);
                }
            }
            // SensorsData
            SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
        }
    };

    /**
     * Stores the colors and redraws from the saved list; with no list saved yet, setData returns
     * at once and the colors take effect on the next setData.
     */
    public void colorVariety(int priceUpColor, int priceDownColor) {
        this.priceUpColor = priceUpColor;
        this.priceDownColor = priceDownColor;
        setData(mCapitalFlowsModelsList);
    }

    /**
     * 当语言有变化的时候需要调用
     */
    public void languageHasChanged() {
        // setData matches directions against string resources, so after a language change the
        // saved list is re-run against the new strings.
        if(rb_stock_a_north == null) return;
        updateTextSize();
        setData(mCapitalFlowsModelsList);
    }

    /**
     * Null or empty input returns before the list is saved, so the previous data stays on screen.
     */
    public void setData(List<JYHsgtCapitalFlowsModel> mCapitalFlowsModelsList){
        if (mCapitalFlowsModelsList == null || mCapitalFlowsModelsList.isEmpty()) {
            return;
        }

        if(rb_stock_a_north == null) return;

        this.mCapitalFlowsModelsList = mCapitalFlowsModelsList;
        // Per-direction counters that only go from 1 to 2: the first model of a direction fills
        // the hu view and every later one fills the shen view, so with three south entries the
        // third overwrites the second.
        int sIndex = 1;
        int nIndex = 1;
        String timeStr = null;
        for (JYHsgtCapitalFlowsModel capitalFlowsModel : mCapitalFlowsModelsList) {
            // The update time comes from the first model with a non-empty updateTime, and later
            // values are ignored; the leading space is part of the formatted argument.
            if (timeStr == null && !TextUtils.isEmpty(capitalFlowsModel.updateTime)) {
                timeStr = " "+getMonthAndDay(capitalFlowsModel.updateTime);
                tv_update_time.setText(String.format(AppContext.appContext.getString(R.string.text_market_hsgt_update_time), timeStr));
            }
            // Direction text is matched case-insensitively against localized resources; a model
            // that matches neither string is skipped.
            if(AppContext.appContext.getString(R.string.text_market_hsgt_direction_south).equalsIgnoreCase(capitalFlowsModel.direction)){
                if(sIndex == 1){
                    hsgt_hk_hu.setData(capitalFlowsModel, priceUpColor, priceDownColor);
                    sIndex += 1;
                }else{
                    hsgt_hk_shen.setData(capitalFlowsModel, priceUpColor, priceDownColor);
                }
            }else if(AppContext.appContext.getString(R.string.text_market_hsgt_direction_north).equalsIgnoreCase(capitalFlowsModel.direction)){
                if(nIndex == 1){
                    hsgt_a_hu.setData(capitalFlowsModel, priceUpColor, priceDownColor);
                    nIndex += 1;
                }else{
                    hsgt_a_shen.setData(capitalFlowsModel, priceUpColor, priceDownColor);
                }
            }
        }
    }
}
