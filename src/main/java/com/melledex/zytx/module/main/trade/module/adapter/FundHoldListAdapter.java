/*
 * Fills two LinearLayouts with fund holding rows: online funds with name, currency, ISIN, market
 * value and units, and offline funds listed under a header row. bindItemData may be called again
 * with fresh lists. When the row count still matches and no entry is null, it rebinds the existing
 * child views in place; otherwise it clears the layout and inflates every row again. Tapping an
 * online row opens a bottom menu whose entries each open a web page built from that fund and the
 * account id. Tapping an offline row or the header icon shows one reminder dialog, built on first
 * use and kept in a field.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.trade.OfflineFundModel;
import com.melledex.zytx.http.response.trade.OnlineFundModel;
import com.melledex.zytx.module.main.trade.module.AccountOverviewItemClickMenuPopupWindow;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the two target layouts and lazily created UI objects (menu popup, reminder dialog) that
 * live as long as this adapter.
 */
public class FundHoldListAdapter {

    /**
     * Must be non-null: bindItemData clears and fills it without checking.
     */
    private LinearLayout onlineFundListLayout;
    /**
     * May be null, in which case the offline part of bindItemData does nothing.
     */
    private LinearLayout offlineFundListLayout;
    /**
     * Built on the first tap by offlineFundDescClickListener and reused for every later tap.
     */
    public Dialog offlineFundDescDialog;
    /**
     * Created on the first online-row tap and reused; its menu data is replaced on each tap.
     */
    private AccountOverviewItemClickMenuPopupWindow itemClickMenuPopupWindow;

    /**
     * An Activity rather than a plain Context, because the popup is anchored to its window's decor
     * view.
     */
    private Activity context;
    
    public FundHoldListAdapter(Activity context, LinearLayout onlineFundListLayout , LinearLayout offlineFundListLayout){
    	this.context = context;
        this.onlineFundListLayout = onlineFundListLayout;
        this.offlineFundListLayout = offlineFundListLayout;
    }

    /**
     * accountId is captured by every online row's click listener, so each rebind refreshes the
     * listeners as well as the text. Null and empty lists are treated alike: they clear the
     * matching layout.
     */
    public void bindItemData(List<OnlineFundModel> onlineFundList, List<OfflineFundModel> offlineFundList, final String accountId) {

        // The online layout is cleared with no null check, unlike the offline layout below.
        if(onlineFundList == null || onlineFundList.isEmpty()){
            onlineFundListLayout.removeAllViews();
        }

        if (offlineFundList == null || offlineFundList.isEmpty()) {
            if (offlineFundListLayout != null) {
                offlineFundListLayout.removeAllViews();
            }
        }

        // 判断两个数据源是否为空
        if ((onlineFundList == null || onlineFundList.isEmpty()) && (offlineFundList == null || offlineFundList.isEmpty())) {
            // Returns only after both clears above, so two empty sources leave both layouts empty.
            return;
        }

        // 根据在线基金创建布局
        if (onlineFundList != null && !onlineFundList.isEmpty()) {

            // A non-empty layout means an earlier bind already inflated rows that may be reused.
            if (onlineFundListLayout.getChildCount() > 0) {
                // Example: 3 rows shown and 4 funds now → rebuild; 3 funds with no null → rebind.
                // Because null entries are skipped when building, a list with a null leaves fewer
                // children than entries, so it takes this rebuild path on every call.
                if(onlineFundList.size() != onlineFundListLayout.getChildCount() || onlineFundList.contains(null)){
                    onlineFundListLayout.removeAllViews();

                    for (int i = 0; i < onlineFundList.size(); i++) {
                        final OnlineFundModel onlineFundModel = onlineFundList.get(i);
                        if(onlineFundModel == null) {
                            continue;
                        }

                        // Inflated with no parent, so addView gives the row LinearLayout's default
                        // layout params.
                        View view = LayoutInflater.from(context).inflate(R.layout.item_fund_hold_list, null);

                        // The listener captures this iteration's final model and accountId, so
                        // each row opens its own fund.
                        view.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View view) {
                                setFortuneHoldListClickPopupWindowData(accountId, onlineFundModel);
                            }
                        });

                        onlineFundListLayout.addView(view);

                        // Text and sizes are set after the row is attached; setOnlineFundData only
                        // touches views inside the row.
                        setOnlineFundData(view, onlineFundModel, accountId);
                    }
                }else {

                    // Same row count as last time, so the existing views are rebound in place by
                    // index instead of being inflated again. The click listener is set again
                    // because it captures the model of this call. A list with a null entry is
                    // inflated again above instead.
                    for (int i = 0; i < onlineFundList.size(); i++) {
                        final OnlineFundModel onlineFundModel = onlineFundList.get(i);
                        if (onlineFundModel == null) {
                            continue;
                        }

                        // Child i matches entry i here, because sizes are equal and the list has
                        // no nulls.
                        View fundLayoutView = onlineFundListLayout.getChildAt(i);

                        fundLayoutView.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View view) {
                                setFortuneHoldListClickPopupWindowData(accountId, onlineFundModel);
                            }
                        });

                        setOnlineFundData(fundLayoutView, onlineFundModel, accountId);
                    }
                }
            } else {
                // First bind: the layout is empty, so every non-null entry gets a fresh row in
                // list order.
                for (int i = 0; i < onlineFundList.size(); i++) {
                    final OnlineFundModel onlineFundModel = onlineFundList.get(i);
                    if(onlineFundModel == null) {
                        continue;
                    }

                    View view = LayoutInflater.from(context).inflate(R.layout.item_fund_hold_list, null);

                    view.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View view) {
                            setFortuneHoldListClickPopupWindowData(accountId, onlineFundModel);
                        }
                    });

                    onlineFundListLayout.addView(view);

                    setOnlineFundData(view, onlineFundModel, accountId);
                }
            }
        }

        // Skipped as a whole when the offline layout was not supplied.
        if (offlineFundList != null && !offlineFundList.isEmpty() && offlineFundListLayout != null) {

            if (offlineFundListLayout.getChildCount() > 0) {
                // The header is child 0, so rows are counted as childCount - 1. Example: header
                // plus 2 rows gives 3 children; a list of 2 non-null funds rebinds in place, a
                // list of 3 rebuilds.
                if(offlineFundList.size() != offlineFundListLayout.getChildCount() - 1 || offlineFundList.contains(null)){
                    offlineFundListLayout.removeAllViews();

                    // 头部标题
                    View headerView = LayoutInflater.from(context).inflate(R.layout.offline_fund_list_header, null);
                    // Added before any row so the header stays at index 0, which the rebind branch
                    // relies on.
                    offlineFundListLayout.addView(headerView);
                    // 图像按钮事件
                    headerView.findViewById(R.id.offline_fund_desc).setOnClickListener(offlineFundDescClickListener);

                    // Null entries get no row, so the row count can be lower than the list size.
                    for (int index = 0; index < offlineFundList.size(); index++) {
                        OfflineFundModel fundItem = offlineFundList.get(index);
                        if(fundItem == null) {
                            continue;
                        }

                        View view = LayoutInflater.from(context).inflate(R.layout.item_offline_fund_hold_list, null);
                        offlineFundListLayout.addView(view);

                        TextView fundNameText = (TextView) view.findViewById(R.id.offline_fund_name);
                        // Only the name and total units are shown for offline funds; there is no
                        // per-row menu.
                        fundNameText.setText(fundItem.fundName);

                        // Units are formatted without decimals, then passed through
                        // clearDisableZero, the same two steps used for online units.
                        String unitStr = NumberValidationUtil.moneyFormatNoDecimal(fundItem.totalUnits);
                        unitStr = NumberValidationUtil.clearDisableZero(unitStr);
                        TextView unitText = (TextView) view.findViewById(R.id.offline_fund_count);
                        unitText.setText(unitStr);

                        // The whole row shares the header icon's listener, so any offline row
                        // opens the same reminder dialog.
                        view.setOnClickListener(offlineFundDescClickListener);
                    }
                }else {

                    // Listeners are not set again here: rows built earlier already hold the shared
                    // listener, which takes no per-row data.
                    for (int index = 0; index < offlineFundList.size(); index++) {

                        OfflineFundModel fundItem = offlineFundList.get(index);
                        if(fundItem == null) {
                            continue;
                        }
                        // 第 0 个子视图为头部标题
                        View view = offlineFundListLayout.getChildAt(index + 1);
                        TextView fundNameText = (TextView) view.findViewById(R.id.offline_fund_name);
                        fundNameText.setText(fundItem.fundName);

                        String unitStr = NumberValidationUtil.moneyFormatNoDecimal(fundItem.totalUnits);
                        unitStr = NumberValidationUtil.clearDisableZero(unitStr);
                        TextView unitText = (TextView) view.findViewById(R.id.offline_fund_count);
                        unitText.setText(unitStr);
                    }
                }
            } else {

                // 头部标题
                View headerView = LayoutInflater.from(context).inflate(R.layout.offline_fund_list_header, null);
                // Same header setup as the rebuild branch, for a layout bound for the first time.
                offlineFundListLayout.addView(headerView);
                // 图像按钮事件
                headerView.findViewById(R.id.offline_fund_desc).setOnClickListener(offlineFundDescClickListener);

                // Same row building as the rebuild branch; nulls are skipped the same way.
                for (int index = 0; index < offlineFundList.size(); index++) {
                    OfflineFundModel fundItem = offlineFundList.get(index);
                    if(fundItem == null) {
                        continue;
                    }

                    View view = LayoutInflater.from(context).inflate(R.layout.item_offline_fund_hold_list, null);
                    offlineFundListLayout.addView(view);

                    TextView fundNameText = (TextView) view.findViewById(R.id.offline_fund_name);
                    fundNameText.setText(fundItem.fundName);

                    String unitStr = NumberValidationUtil.moneyFormatNoDecimal(fundItem.totalUnits);
                    unitStr = NumberValidationUtil.clearDisableZero(unitStr);
                    TextView unitText = (TextView) view.findViewById(R.id.offline_fund_count);
                    unitText.setText(unitStr);

                    view.setOnClickListener(offlineFundDescClickListener);
                }
            }
        }
    }

    /**
     * Every field and text size is set in both branches, so a reused row never keeps a flag, text
     * or size from the fund it showed before.
     */
    private void setOnlineFundData(View view, final OnlineFundModel onlineFundData, final String accountId) {

        // The flag view is shown only when zybFlag is true and hidden with GONE otherwise, so it
        // takes no space.
        if (onlineFundData.zybFlag) {
            view.findViewById(R.id.zyb_flag_view).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.zyb_flag_view).setVisibility(View.GONE);
        }

        TextView fundNameText = (TextView) view.findViewById(R.id.fund_name);
        fundNameText.setText(onlineFundData.chFundName);

        TextView fundFlagText = (TextView) view.findViewById(R.id.fund_flag);
        // Currency is followed by a " | " separator, which places it before the ISIN shown in the
        // next text view.
        fundFlagText.setText(onlineFundData.currency + " | ");

        TextView fundCodeText = (TextView) view.findViewById(R.id.fund_code);
        fundCodeText.setText(onlineFundData.fundIsin);

        // Market value keeps decimals via moneyFormat, while the unit counts below use
        // moneyFormatNoDecimal.
        String marketValueString = NumberValidationUtil.moneyFormat(onlineFundData.marketValue);
        TextView marketValueText = (TextView) view.findViewById(R.id.fund_market_value);
        marketValueText.setText(marketValueString);

        // Long strings are shrunk to fit: 16–20 characters use 12sp, 21 or more use 11sp, and
        // anything shorter (or null) goes back to 15sp, so a reused view is reset too.
        if(marketValueString != null && marketValueString.length() > 15 && marketValueString.length() <= 20){
            marketValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
        }else if(marketValueString != null && marketValueString.length() > 20){
            marketValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f);
        }else{
            marketValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
        }

        // Usable units get the same format, clean-up and size steps as market value, with the same
        // length limits.
        String usableUnitsString = NumberValidationUtil.moneyFormatNoDecimal(onlineFundData.usableUnits);
        usableUnitsString = NumberValidationUtil.clearDisableZero(usableUnitsString);
        TextView useableText = (TextView) view.findViewById(R.id.fund_useable);
        useableText.setText(usableUnitsString);

        if(usableUnitsString!= null && usableUnitsString.length() > 15 && usableUnitsString.length() <= 20){
            useableText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
        }else if(usableUnitsString != null && usableUnitsString.length() > 20){
            useableText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f);
        }else{
            useableText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
        }

        // Total units are handled like usable units and shown in the balance view.
        String totalUnitsString = NumberValidationUtil.moneyFormatNoDecimal(onlineFundData.totalUnits);
        totalUnitsString = NumberValidationUtil.clearDisableZero(totalUnitsString);
        TextView balanceText = (TextView) view.findViewById(R.id.fund_balance);
        balanceText.setText(totalUnitsString);

        if(totalUnitsString != null && totalUnitsString.length() > 15 && totalUnitsString.length() <= 20){
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
        }else if(totalUnitsString != null && totalUnitsString.length() > 20){
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f);
        }else{
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
        }

    }

    /**
     * holding list of items pop-up data
     * @param accountId
     */
    private void setFortuneHoldListClickPopupWindowData(final String accountId, final OnlineFundModel onlineFundModel){

        // A null model returns before the click is tracked or the popup is touched.
        if(onlineFundModel == null){
            return;
        }

        // Tracks the row tap before the menu is shown.
        SensorsDataSendUtils.sendCustomClickData("点击持仓数据","账户总览-基金","list");

        // Created once and reused; setMenuData below replaces its content on every tap.
        if(itemClickMenuPopupWindow == null){
            itemClickMenuPopupWindow = new AccountOverviewItemClickMenuPopupWindow(context);
        }

        // Labels and listeners are filled in the same order, market, subscribe, redeem and then
        // optional profit, so label i and listener i always belong together.
        ArrayList<String> items = new ArrayList<>();
        ArrayList<View.OnClickListener> onClickListeners = new ArrayList<>();

        items.add(context.getResources().getString(R.string.bottom_market));
        items.add(context.getResources().getString(R.string.text_fund_subscribe));
        items.add(context.getResources().getString(R.string.text_redeem));

        // 基金详情
        onClickListeners.add(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {

                SensorsDataSendUtils.sendCustomClickData("基金行情","账户总览-基金","button");

                Bundle bundle = new Bundle();
                bundle.putString("accountId",accountId);
                bundle.putString("pre_page","持仓");
                bundle.putString("page_title","基金详情");

                // Account-specific query text from UITools, appended to the web URL.
                String accountInfo = UITools.specialTradeUrlParams(context, null, null, null, accountId, true);
                // LinkedHashMap keeps the parameters in insertion order when the URL is spliced.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("from", "app");
                params.put("orgid", "CMBI");
                params.put("ISIN", onlineFundModel.fundIsin);
                params.put("productCode", onlineFundModel.productCode);
                params.put("currency", onlineFundModel.currency);
                params.put("name", onlineFundModel.chFundName);
                params.put("fromPage", "持仓");

                Map<String, Boolean> paramValues = new LinkedHashMap<>();
                // Sent alongside params to urlSplicingParams, keyed by the same "name" key.
                paramValues.put("name", true);

                String fundDetailUrl = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, params, paramValues, accountInfo);
                // The popup is dismissed before the web page is opened.
                itemClickMenuPopupWindow.dismiss();
                UITools.intentWebWrapperActivity(context,null,fundDetailUrl,null,false,false,false,false,bundle);
            }
        });

        // 申购
        onClickListeners.add(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View view) {

                SensorsDataSendUtils.sendCustomClickData("申购","账户总览-基金","button");

                Bundle bundle = new Bundle();
                bundle.putString("accountId",accountId);

                //参数列表
                String accountInfo = UITools.specialTradeUrlParams(context, null, null, null, accountId, true);
                // Values are inserted into the query in this fixed order, with the fund names
                // URL-encoded, followed by the account parameters.
                String fundApplyUrl = WebServerConstants.WEB_FUND_APPLY+"?from=app&orgid=CMBI&ISIN="+onlineFundModel.fundIsin
                        +"&productCode="+onlineFundModel.productCode+"&currency="+onlineFundModel.currency
                        +"&name_cn="+UITools.encodeQueryValue(onlineFundModel.chFundName)+"&name_en="+UITools.encodeQueryValue(onlineFundModel.enFundName)+"&"+accountInfo;

                itemClickMenuPopupWindow.dismiss();
                UITools.intentWebWrapperActivity(context,null,fundApplyUrl,null,false,false,false,true,bundle);
            }
        });

        // 赎回
        onClickListeners.add(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View view) {

                SensorsDataSendUtils.sendCustomClickData("赎回","账户总览-基金","button");

                Bundle bundle = new Bundle();
                bundle.putString("accountId",accountId);

                //参数列表
                String accountInfo = UITools.specialTradeUrlParams(context, null, null, null, accountId, true);
                String fundRedeemUrl = WebServerConstants.WEB_FUND_REDEEM+"?from=app&ISIN="+onlineFundModel.fundIsin
                        +"&productCode="+onlineFundModel.productCode+"&currency="+onlineFundModel.currency
                        +"&name_cn="+UITools.encodeQueryValue(onlineFundModel.chFundName)+"&name_en="+UITools.encodeQueryValue(onlineFundModel.enFundName)+"&"+accountInfo;

                itemClickMenuPopupWindow.dismiss();
                UITools.intentWebWrapperActivity(context,null,fundRedeemUrl,null,false,false,false,true,bundle);
            }
        });

        //收益入口
        if(AppConfig.getSwitch("mfund_profit_white", false)){
            // Added only when the remote switch is on; it defaults to false when unset. The label
            // and its listener are appended together, so the two lists keep equal length.
            items.add(context.getResources().getString(R.string.test_profit));
            onClickListeners.add(new OnClickListenerForSingle() {

                @Override
                public void onSingleClick(View view) {

                    SensorsDataSendUtils.sendCustomClickData("收益","账户总览-基金","button");

                    Bundle bundle = new Bundle();
                    bundle.putString("accountId",accountId);
                    //参数列表
                    String accountInfo = UITools.specialTradeUrlParams(context, null, null, null, accountId, true);
                    // Numeric fields are concatenated in their default string form and are not
                    // encoded.
                    String fundProfitUrl = WebServerConstants.URL_FUND_PROFIT+"?from=app&productCode="+onlineFundModel.productCode
                            +"&productId="+onlineFundModel.productId+"&marketValue="+onlineFundModel.marketValue
                            +"&totalUnits="+onlineFundModel.totalUnits+"&usableUnits="+onlineFundModel.usableUnits
                            +"&instrument="+onlineFundModel.instrument+"&"+accountInfo;

                    itemClickMenuPopupWindow.dismiss();
                    UITools.intentWebWrapperActivity(context,null,fundProfitUrl,null,false,false,false,true,bundle);
                }
            });
        }

        // The menu title is the fund's Chinese name, and its entries are the two parallel lists
        // built above.
        itemClickMenuPopupWindow.setMenuData(onlineFundModel.chFundName, items, onClickListeners);
        // Anchored to the activity's decor view at the bottom, with zero offsets.
        itemClickMenuPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }

    /**
     * Created with the adapter and shared by the offline header icon and every offline row.
     */
    private OnClickListenerForSingle offlineFundDescClickListener = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {

            // Built on first use only; later taps just show the same dialog again.
            if (offlineFundDescDialog == null) {
                AlertDialogView offlineFundDescView = new AlertDialogView(context);
                // The close button is hidden; the dialog is cancelable, and its single button uses
                // text_comfig.
                offlineFundDescView.findViewById(R.id.btn_close).setVisibility(View.GONE);
                offlineFundDescDialog = AlertDialogBuilder.buildAlertDialog(context, offlineFundDescView);
                offlineFundDescDialog.setCancelable(true);
                offlineFundDescView.setDialog(offlineFundDescDialog);
                offlineFundDescView.setTitle(R.string.text_reminder);
                offlineFundDescView.setContent(R.string.text_fund_desc);
                offlineFundDescView.setButtonText(R.string.text_comfig);
                offlineFundDescView.setClickRunnable(null);
                offlineFundDescView.requestFocus();
            }
            // Shown on every tap whether it was just built or reused.
            offlineFundDescDialog.show();
        }
    };
}
