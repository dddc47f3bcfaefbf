/*
 * Shows bond holdings as one inflated row per model inside a caller-supplied LinearLayout, driven
 * by bindItemData. A null or empty list swaps the rows for a single shared empty view. Otherwise
 * rows are either rebuilt from scratch or, when the row count matches and no entry is null, reused
 * in place by index. setBondHoldData fills each row's text, and tapping a usable row opens one
 * shared bottom popup whose detail and sell entries send two analytics events and open a bond web
 * page for that product and account.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.trade.BondProductModel;
import com.melledex.zytx.module.main.trade.module.AccountOverviewItemClickMenuPopupWindow;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BondHoldListAdapter {

    /**
     * Created lazily on the first row tap and reused for every later tap; setMenuData replaces its
     * titles and listeners each time.
     */
    private AccountOverviewItemClickMenuPopupWindow itemClickMenuPopupWindow;
    private Activity context;
    private android.widget.LinearLayout bondHoldListLayout;
    /**
     * Inflated once and kept, so repeated empty binds reuse the same view; whether it has a parent
     * tells if it is currently displayed.
     */
    private View emptyView;

    public BondHoldListAdapter(Activity activity, android.widget.LinearLayout bondHoldListLayout) {
        this.context = activity;
        this.bondHoldListLayout = bondHoldListLayout;
    }

    /**
     * Writes name, code, market value, quantity and currency label into an already inflated row.
     * It changes the model itself: an empty marketValue or ledgerQty is overwritten with "--", so
     * later binds of the same object see "--".
     */
    private void setBondHoldData(View itemView, BondProductModel onlineFundModel, String accountId) {
        ((TextView)itemView.findViewById(R.id.fund_name)).setText(onlineFundModel.productName);
        ((TextView)itemView.findViewById(R.id.fund_code)).setText(onlineFundModel.bizCode);
        TextView hold_bond_market_value = ((TextView)itemView.findViewById(R.id.hold_bond_market_value));
        if (TextUtils.isEmpty(onlineFundModel.marketValue)) {
            onlineFundModel.marketValue = "--";
        }
        // Only a value with no comma that is not "--" goes through moneyFormat; for example
        // "1234.5" is formatted, while "1,234.50" or "--" is shown exactly as stored.
        if (!onlineFundModel.marketValue.contains(",") && !"--".equals(onlineFundModel.marketValue)) {
            hold_bond_market_value.setText(NumberValidationUtil.moneyFormat(onlineFundModel.marketValue));
        } else {
            hold_bond_market_value.setText(onlineFundModel.marketValue);
        }

        TextView par_value = ((TextView)itemView.findViewById(R.id.par_value));
        if (TextUtils.isEmpty(onlineFundModel.ledgerQty)) {
            onlineFundModel.ledgerQty = "--";
        }
        if (!onlineFundModel.ledgerQty.contains(",") && !"--".equals(onlineFundModel.ledgerQty)) {
            // Quantity follows the same rule as market value, but the moneyFormat result is then
            // passed through clearDisableZero before display.
            par_value.setText(NumberValidationUtil.clearDisableZero(NumberValidationUtil.moneyFormat(onlineFundModel.ledgerQty)));
        } else {
            par_value.setText(onlineFundModel.ledgerQty);
        }
        // The currency is substituted into the text_product_marketvalue2 format string to label
        // the market value column.
        String currency = onlineFundModel.currency;
        ((TextView)itemView.findViewById(R.id.hold_bond_currency_lable)).setText(String.format(context.getResources().getString(R.string.text_product_marketvalue2), currency));
    }

    /**
     * Fills and shows the popup menu for one tapped holding; a null model returns before the popup
     * is created or shown.
     */
    private void setFortuneHoldListClickPopupWindowData(final String accountId, final BondProductModel onlineFundModel) {

        if(null == onlineFundModel) {
            return;
        }

        if (itemClickMenuPopupWindow == null) {
            itemClickMenuPopupWindow = new AccountOverviewItemClickMenuPopupWindow(context);
        }

        // Titles and listeners are matched by position, so the detail title and listener are both
        // added first and the sell ones second; changing one order without the other would attach
        // actions to the wrong labels.
        ArrayList<String> menuTitleList = new ArrayList<>();
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        menuTitleList.add(context.getResources().getString(R.string.text_detail));
        menuTitleList.add(context.getResources().getString(R.string.btn_sell));

        //详情
        listeners.add(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {

                //神策上报
                Map<String, String> map = new HashMap<>();
                // Two events are sent per tap: one to WebClick_bondpositions with name and button,
                // and one to WebClick_orderdetailslnquiry that also carries the product type and
                // bizCode.
                map.put("Product_name", onlineFundModel.productName);
                map.put("Button_name", "详情");
                SensorsDataSendUtils.sendCustomClickData("WebClick_bondpositions", map);

                Map<String, String> map1 = new HashMap<>();
                map1.put("Product_type", "债券");
                map1.put("Product_name", onlineFundModel.productName);
                map1.put("ISN", onlineFundModel.bizCode);
                map1.put("Button_name", "详情");
                SensorsDataSendUtils.sendCustomClickData("WebClick_orderdetailslnquiry", map1);

                Bundle bundle = new Bundle();
                // The account id travels twice: in the Bundle handed to the web wrapper activity
                // and as the accountid query parameter below.
                bundle.putString("accountId", accountId);

                // LinkedHashMap keeps the parameters in insertion order when iterated:
                // productCode, accountid, from, fromPage.
                Map<String, String> mapParams = new LinkedHashMap<>();
                mapParams.put("productCode", onlineFundModel.productCode);
                mapParams.put("accountid", accountId);
                mapParams.put("from", "app");
                mapParams.put("fromPage", "交易-债券");
                Map<String, Boolean> mapFromPage = new HashMap<>();
                mapFromPage.put("fromPage", true);

                String urlItem = UrlUtil.urlSplicingParams(WebServerConstants.WEB_BOND_DETAIL, mapParams, mapFromPage, null);

                // The shared popup is dismissed before the web page opens, so it is not left
                // showing when the user returns.
                itemClickMenuPopupWindow.dismiss();
                UITools.intentWebWrapperActivity(context, null,
                        urlItem, null, false, false, false, false, bundle);
            }
        });

        //卖出
        listeners.add(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {

                //神策上报
                Map<String, String> map = new HashMap<>();
                map.put("Product_name", onlineFundModel.productName);

                map.put("Button_name", "卖出");
                SensorsDataSendUtils.sendCustomClickData("WebClick_bondpositions", map);

                Map<String, String> map1 = new HashMap<>();
                map1.put("Product_type", "债券");
                map1.put("Product_name", onlineFundModel.productName);
                map1.put("ISN", onlineFundModel.bizCode);
                // Unlike the detail entry, the sell event also carries a Product_status field.
                map1.put("Product_status", "卖出");
                map1.put("Button_name", "卖出");
                SensorsDataSendUtils.sendCustomClickData("WebClick_orderdetailslnquiry", map1);

                Bundle bundle = new Bundle();
                bundle.putString("accountId", accountId);

                Map<String, String> mapParams = new LinkedHashMap<>();
                mapParams.put("productCode", onlineFundModel.productCode);
                mapParams.put("accountid", accountId);
                mapParams.put("from", "app");
                mapParams.put("fromPage", "交易-债券");
                Map<String, Boolean> mapFromPage = new HashMap<>();
                mapFromPage.put("fromPage", true);

                // Same parameters as the detail entry, but built on the WEB_BOND_REDEEM address.
                String urlItem = UrlUtil.urlSplicingParams(WebServerConstants.WEB_BOND_REDEEM, mapParams, mapFromPage, null);

                itemClickMenuPopupWindow.dismiss();
                UITools.intentWebWrapperActivity(context, null,
                        urlItem, null, false, false, false, false, bundle);
            }
        });

        // Shown at the bottom of the activity's decor view with no offset, so it works regardless
        // of which row was tapped.
        itemClickMenuPopupWindow.setMenuData(onlineFundModel.productName, menuTitleList, listeners);
        itemClickMenuPopupWindow.showAtLocation(context.getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Three paths: an empty list shows the empty view, existing rows are rebuilt or updated in
     * place, and no rows means a first full build. Null entries in a non-empty list never get a
     * row.
     */
    public void bindItemData(List<BondProductModel> bondProductModels, final String accountId) {
        if (bondProductModels == null || bondProductModels.isEmpty()) {
            bondHoldListLayout.removeAllViews();
            if (emptyView == null) {
                emptyView = LayoutInflater.from(context).inflate(R.layout.layout_fortune_empty_view, null);
            }
            // Adding a view that already has a parent throws IllegalStateException, so the empty
            // view is added only when detached.
            if (emptyView.getParent() == null) {
                bondHoldListLayout.addView(emptyView);
            }
        } else {
            // Clearing the empty view here leaves the child count at 0, which sends the code into
            // the full build branch below.
            if (emptyView != null && emptyView.getParent() != null) {
                bondHoldListLayout.removeAllViews();
            }
            if(bondHoldListLayout.getChildCount() > 0) {
                //新数据与当前条数不同
                if(bondProductModels.size() != bondHoldListLayout.getChildCount() || bondProductModels.contains(null)) {
                    bondHoldListLayout.removeAllViews();
                    // Each non-null model gets a freshly inflated row; nulls are skipped.
                    for(int i = 0; i < bondProductModels.size(); i++) {
                        final BondProductModel bondItemModel = bondProductModels.get(i);
                        if (bondItemModel != null) {
                            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_bond_hold_list, null);
                            //不可用
                            if(!(bondItemModel.usable)) {
                                itemView.findViewById(R.id.data_layout).setOnClickListener(null);
                                ((TextView)itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.color_818999));
                                ((TextView)itemView.findViewById(R.id.hold_bond_market_value)).setTextColor(context.getResources().getColor(R.color.color_818999));
                                ((TextView)itemView.findViewById(R.id.par_value)).setTextColor(context.getResources().getColor(R.color.color_818999));
                            } else {    //可用
                                ((TextView)itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                                ((TextView)itemView.findViewById(R.id.hold_bond_market_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                                ((TextView)itemView.findViewById(R.id.par_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                                // A usable row opens the popup for this exact model, captured as a
                                // final local.
                                itemView.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        setFortuneHoldListClickPopupWindowData(accountId, bondItemModel);
                                    }
                                });
                            }
                            // The row is attached before its texts are filled; the same order is
                            // used in the first-build branch.
                            bondHoldListLayout.addView(itemView);
                            setBondHoldData(itemView, bondItemModel, accountId);
                        }
                    }
                } else {
                    // Same count and no nulls: existing rows are rebound by index without
                    // inflating, updating colours, click handler and texts.
                    for(int i = 0; i < bondProductModels.size(); i++) {
                        final BondProductModel onlineFundModel = bondProductModels.get(i);
                        if (onlineFundModel != null) {
                            View itemView = bondHoldListLayout.getChildAt(i);
                            //不可用
                            if(!(onlineFundModel.usable)) {
                                // Clearing the listener matters on reuse, because this row may
                                // still hold the handler of a previously usable holding at the
                                // same position.
                                itemView.findViewById(R.id.data_layout).setOnClickListener(null);
                                ((TextView)itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.color_818999));
                                ((TextView)itemView.findViewById(R.id.hold_bond_market_value)).setTextColor(context.getResources().getColor(R.color.color_818999));
                                ((TextView)itemView.findViewById(R.id.par_value)).setTextColor(context.getResources().getColor(R.color.color_818999));
                            } else {    //可用
                                ((TextView)itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                                ((TextView)itemView.findViewById(R.id.hold_bond_market_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                                ((TextView)itemView.findViewById(R.id.par_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                                // A fresh listener replaces the old one, so the tap opens the
                                // popup for the current model rather than the one bound earlier.
                                itemView.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        setFortuneHoldListClickPopupWindowData(accountId, onlineFundModel);
                                    }
                                });
                            }
                            // Text is refreshed last, after colours and click state, for the
                            // reused row.
                            setBondHoldData(itemView, onlineFundModel, accountId);
                        }
                    }
                }
            }
            else {
                // No rows are present yet, either on first bind or after the empty view was
                // removed, so every non-null model is inflated and appended in list order.
                for (int i = 0; i < bondProductModels.size(); i++) {
                    final BondProductModel onlineFundModel = bondProductModels.get(i);
                    if (onlineFundModel != null) {
                        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_bond_hold_list, null);
                        //不可用
                        if(!(onlineFundModel.usable)) {
                            itemView.findViewById(R.id.data_layout).setOnClickListener(null);
                            ((TextView)itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.color_818999));
                            ((TextView)itemView.findViewById(R.id.hold_bond_market_value)).setTextColor(context.getResources().getColor(R.color.color_818999));
                            ((TextView)itemView.findViewById(R.id.par_value)).setTextColor(context.getResources().getColor(R.color.color_818999));
                        } else {    //可用
                            ((TextView)itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                            ((TextView)itemView.findViewById(R.id.hold_bond_market_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                            ((TextView)itemView.findViewById(R.id.par_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));
                            // Tapping passes this row's model and the account id given to
                            // bindItemData into the shared popup.
                            itemView.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                                @Override
                                public void onSingleClick(View v) {
                                    setFortuneHoldListClickPopupWindowData(accountId, onlineFundModel);
                                }
                            });
                        }
                        bondHoldListLayout.addView(itemView);
                        // Texts are filled once the row is attached, through the same
                        // setBondHoldData used by the other two paths.
                        setBondHoldData(itemView, onlineFundModel, accountId);
                    }
                }
            }
        }
    }
}
