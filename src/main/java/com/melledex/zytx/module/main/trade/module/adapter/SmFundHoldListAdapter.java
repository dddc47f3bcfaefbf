/*
 * Renders a private-fund holdings list into a caller-supplied LinearLayout by inflating one row
 * view per fund, rather than through a list widget. bindItemData is the entry point. When the list
 * is null or empty it shows a single shared empty view. It reuses existing rows by index when
 * their count matches the list, and otherwise rebuilds every row. Each row is coloured and made
 * clickable according to fund status, then filled by setOnlineFundData. Tapping an active row
 * calls setFortuneHoldListClickPopupWindowData, which fills one shared popup menu with detail and
 * redeem entries; each entry sends analytics events and opens a web page built from the fund code
 * and account id.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.trade.SmFundProductModel;
import com.melledex.zytx.module.main.trade.module.AccountOverviewItemClickMenuPopupWindow;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SmFundHoldListAdapter {

    /**
     * Created on the first tap and reused for every row; its menu data is replaced on each show.
     */
    private AccountOverviewItemClickMenuPopupWindow itemClickMenuPopupWindow;
    /**
     * Inflated when the first empty list arrives and kept afterwards, so it can be re-added after
     * the rows are cleared.
     */
    private View emptyView;
    private LinearLayout onlineFundListLayout;
    /**
     * Held as an Activity because the popup is anchored to its window's decor view.
     */
    private Activity context;

    public SmFundHoldListAdapter(Activity context, LinearLayout onlineFundListLayout) {
        this.context = context;
        this.onlineFundListLayout = onlineFundListLayout;
    }



    /**
     * Returns at once for a null model. Menu names and callbacks are two parallel lists matched by
     * index (detail first, redeem second), so any new entry must go into both lists at the same
     * position.
     */
    private void setFortuneHoldListClickPopupWindowData(String accountId, SmFundProductModel onlineFundModel) {
        if (null == onlineFundModel) {
            return;
        }
        if (itemClickMenuPopupWindow == null) {
            itemClickMenuPopupWindow = new AccountOverviewItemClickMenuPopupWindow(context);
        }
        ArrayList<String> menuNameList = new ArrayList<>();
        ArrayList<View.OnClickListener> menuCallbackList = new ArrayList<>();
        menuNameList.add(context.getResources().getString(R.string.text_detail));
        menuNameList.add(context.getResources().getString(R.string.text_redeem));

        // Detail entry: sends two click events through SensorsDataSendUtils, closes the menu, and
        // opens the fund detail page in the web wrapper activity.
        menuCallbackList.add(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                //埋点统计（私募）
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("page_name", "私募持仓");
                map1.put("Button_name", "详情");
                map1.put("ISN", onlineFundModel.productCode);
                SensorsDataSendUtils.sendCustomClickData("WebClick_private_exchangecc", map1);

                //埋点统计
                HashMap<String, String> map5 = new HashMap<>();
                map5.put("Product_type", "私募");
                map5.put("Product_name", onlineFundModel.productName);
                map5.put("ISN", onlineFundModel.bizCode);
                map5.put("Button_name", "详情");
                SensorsDataSendUtils.sendCustomClickData("WebClick_orderdetailslnquiry", map5);

                Bundle bundle = new Bundle();
                bundle.putString("accountId", accountId);
                // Only the detail page gets statusBar "2"; the redeem bundle carries just the
                // account id.
                bundle.putString("statusBar", "2");

                // LinkedHashMap keeps the query parameters in the order they are put.
                AbstractMap<String, String> contentMap = new LinkedHashMap<>();
                contentMap.put("productCode", onlineFundModel.productCode);
                contentMap.put("accountid", accountId);
                contentMap.put("source", "app");
                contentMap.put("fromPage", "账户总览");

                AbstractMap<String, Boolean> noEncodeKeysMap = new HashMap<>();
                // Only fromPage is flagged in the map passed to urlSplicingParams as a key not to
                // encode.
                noEncodeKeysMap.put("fromPage", true);

                String smFundDetailUrl = UrlUtil.urlSplicingParams(WebServerConstants.WEB_SM_FUND_DETAIL, contentMap, noEncodeKeysMap, null);

                // The shared menu is closed before the page opens; the next tap refills the same
                // instance.
                itemClickMenuPopupWindow.dismiss();
                UITools.intentWebWrapperActivity(context, null,
                        smFundDetailUrl, null,
                        false, false, false, false, bundle);
            }
        });

        // Redeem entry: same flow as detail, but its second event adds Product_status, its URL
        // omits the source parameter, and it targets the redeem page.
        menuCallbackList.add(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                //埋点统计（私募）
                HashMap<String, String> map6 = new HashMap<>();
                map6.put("page_name", "私募持仓");
                map6.put("Button_name", "赎回");
                map6.put("ISN", onlineFundModel.productCode);
                SensorsDataSendUtils.sendCustomClickData("WebClick_private_exchangecc", map6);

                //埋点统计
                HashMap<String, String> map7 = new HashMap<>();
                map7.put("Product_type", "私募");
                map7.put("Product_name", onlineFundModel.productName);
                map7.put("ISN", onlineFundModel.bizCode);
                map7.put("Product_status", "卖出");
                map7.put("Button_name", "赎回");
                SensorsDataSendUtils.sendCustomClickData("WebClick_orderdetailslnquiry", map7);

                Bundle bundle = new Bundle();
                bundle.putString("accountId", accountId);

                AbstractMap<String, String> contentMap = new LinkedHashMap<>();
                contentMap.put("productCode", onlineFundModel.productCode);
                contentMap.put("accountid", accountId);
                contentMap.put("fromPage", "账户总览");

                AbstractMap<String, Boolean> noEncodeKeysMap = new HashMap<>();
                noEncodeKeysMap.put("fromPage", true);

                String smFundRedeemUrl = UrlUtil.urlSplicingParams(WebServerConstants.WEB_SM_FUND_REDEEM, contentMap, noEncodeKeysMap, null);

                itemClickMenuPopupWindow.dismiss();
                UITools.intentWebWrapperActivity(context, null,
                        smFundRedeemUrl, null,
                        false, false, false, false, bundle);

            }
        });
        // The product name becomes the menu title; the menu is shown at the bottom of the
        // activity's decor view with no offset.
        itemClickMenuPopupWindow.setMenuData(onlineFundModel.productName, menuNameList, menuCallbackList);
        itemClickMenuPopupWindow.showAtLocation(context.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Fills one row's texts and font sizes from the model; colours and click handling are set by
     * bindItemData.
     */
    private void setOnlineFundData(View itemView, SmFundProductModel onlineFundModel, String accountId) {
        //设置数据

        //基金相关信息
        TextView fund_name = (TextView) itemView.findViewById(R.id.fund_name); //基金名称
        fund_name.setText(onlineFundModel.productName);
        TextView fund_code = (TextView) itemView.findViewById(R.id.fund_code);
        fund_code.setText(onlineFundModel.bizCode);
        TextView hold_fund_market_value = (TextView) itemView.findViewById(R.id.hold_fund_market_value);  //基金市值
        // The raw market value is formatted only while it has no comma, and the result is written
        // back into the model, so binding the same model again skips the formatting step instead
        // of formatting twice.
        if (!TextUtils.isEmpty(onlineFundModel.marketValue)
                && !onlineFundModel.marketValue.contains(",")) {
            onlineFundModel.marketValue = NumberValidationUtil.moneyFormat(onlineFundModel.marketValue);
            hold_fund_market_value.setText(onlineFundModel.marketValue);
        } else {
            hold_fund_market_value.setText(onlineFundModel.marketValue);
        }
        //根据字符串的长度动态调整字体的大小
        if (null != onlineFundModel.marketValue && onlineFundModel.marketValue.length() > 15) {
            // Values longer than 15 characters drop from 16sp to 13sp; e.g. "1,234,567,890.00" has
            // 16 characters and gets 13sp, while "234,567.00" has 10 and keeps 16sp.
            hold_fund_market_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            hold_fund_market_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        TextView hold_fund_count = (TextView) itemView.findViewById(R.id.hold_fund_count); //持有份额
        // Available units are shown as received, without formatting, and the same 15-character
        // rule picks their size.
        hold_fund_count.setText(onlineFundModel.availableUnits);
        //根据字符串的长度动态调整字体的大小
        if (null != onlineFundModel.availableUnits && onlineFundModel.availableUnits.length() > 15) {
            hold_fund_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            hold_fund_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        TextView holding_fund_count = (TextView) itemView.findViewById(R.id.holding_fund_count); //冻结份额
        // The frozen quantity follows the same raw display and size rule.
        holding_fund_count.setText(onlineFundModel.ledgerQty);
        //根据字符串的长度动态调整字体的大小
        if (null != onlineFundModel.ledgerQty && onlineFundModel.ledgerQty.length() > 15) {
            holding_fund_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            holding_fund_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        //产品市值：
        TextView hold_fund_market_value_lable = (TextView) itemView.findViewById(R.id.hold_fund_market_value_lable);
        // The label text is a resource format string with the fund's currency inserted.
        hold_fund_market_value_lable.setText(String.format(context.getResources().getString(R.string.text_product_marketvalue2), onlineFundModel.currency));
    }

    /**
     * Matches rows to list entries by index. An empty or null list shows the empty view. Existing
     * rows whose count equals the list size are refilled in place. Any other case inflates rows
     * from scratch.
     */
    public void bindItemData(List<SmFundProductModel> onlineFundList, String accountId){
        if (null != onlineFundList
                && !onlineFundList.isEmpty()) {
            // Clearing the layout while the empty view is attached leaves zero children, so the
            // code below takes the inflate-from-scratch path.
            if (null != emptyView
                    && emptyView.getParent() != null) {
                onlineFundListLayout.removeAllViews();
            }
            //原有item个数大于0，则直接刷新数据
            if (onlineFundListLayout.getChildCount() > 0) {
                //一个个判断改变整个item的数据
                if (onlineFundList.size() != onlineFundListLayout.getChildCount()
                        || onlineFundList.contains(null)) {
                    // A null entry forces a full rebuild, because skipped nulls leave fewer rows
                    // than entries and index-based reuse would pair rows with the wrong fund.
                    onlineFundListLayout.removeAllViews();
                    for (int i = 0; i < onlineFundList.size(); i++) {
                        SmFundProductModel onlineFundModel = onlineFundList.get(i);
                        if (null == onlineFundModel) {
                            continue;
                        }
                        // Inflated with a null parent, so the layout params declared on the item's
                        // root are not applied when it is added.
                        final View itemView = LayoutInflater.from(context).
                                inflate(R.layout.item_sm_fund_hold_list, null);
                        //设置颜色
                        if ("W".equals(onlineFundModel.status) || "N".equals(onlineFundModel.status)) {  //不可赎回
                            // Status W or N greys the row and removes its click listener; any
                            // other status, null included, gets the title colour and a tap opens
                            // the menu.
                            itemView.findViewById(R.id.data_layout).setOnClickListener(null);
                            ((TextView) itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.color_818999));  //基金名称
                            ((TextView) itemView.findViewById(R.id.hold_fund_market_value)).setTextColor(context.getResources().getColor(R.color.color_818999)); //基金市值
                            ((TextView) itemView.findViewById(R.id.hold_fund_count)).setTextColor(context.getResources().getColor(R.color.color_818999)); //持有份额
                            ((TextView) itemView.findViewById(R.id.holding_fund_count)).setTextColor(context.getResources().getColor(R.color.color_818999)); //冻结份额
                        } else {
                            ((TextView) itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));  //基金名称
                            ((TextView) itemView.findViewById(R.id.hold_fund_market_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //基金市值
                            ((TextView) itemView.findViewById(R.id.hold_fund_count)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //持有份额
                            ((TextView) itemView.findViewById(R.id.holding_fund_count)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //冻结份额
                            itemView.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                                @Override
                                public void onSingleClick(View v) {
                                    // The listener captures this row's model and the account id,
                                    // so the menu always opens for the fund the row shows.
                                    setFortuneHoldListClickPopupWindowData(accountId, onlineFundModel);
                                }
                            });
                        }
                        onlineFundListLayout.addView(itemView);
                        setOnlineFundData(itemView, onlineFundModel, accountId);
                    }
                } else {
                    // The counts match and no entry is null, so row i is recoloured and refilled
                    // with entry i without inflating again.
                    for (int i = 0; i < onlineFundList.size(); i++) {
                        SmFundProductModel onlineFundModel = onlineFundList.get(i);
                        if (null == onlineFundModel) {
                            continue;
                        }
                        View itemView = onlineFundListLayout.getChildAt(i);
                        //设置颜色
                        if ("W".equals(onlineFundModel.status) || "N".equals(onlineFundModel.status)) {  //不可赎回
                            // A reused row may still hold a listener from an earlier bind, so it
                            // is cleared explicitly once the fund is no longer clickable.
                            itemView.findViewById(R.id.data_layout).setOnClickListener(null);
                            ((TextView) itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.color_818999));  //基金名称
                            ((TextView) itemView.findViewById(R.id.hold_fund_market_value)).setTextColor(context.getResources().getColor(R.color.color_818999)); //基金市值
                            ((TextView) itemView.findViewById(R.id.hold_fund_count)).setTextColor(context.getResources().getColor(R.color.color_818999)); //持有份额
                            ((TextView) itemView.findViewById(R.id.holding_fund_count)).setTextColor(context.getResources().getColor(R.color.color_818999)); //冻结份额
                        } else {
                            ((TextView) itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));  //基金名称
                            ((TextView) itemView.findViewById(R.id.hold_fund_market_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //基金市值
                            ((TextView) itemView.findViewById(R.id.hold_fund_count)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //持有份额
                            ((TextView) itemView.findViewById(R.id.holding_fund_count)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //冻结份额
                            itemView.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                                @Override
                                public void onSingleClick(View v) {
                                    // The new listener replaces the row's previous one, so taps
                                    // follow the latest model at this index.
                                    setFortuneHoldListClickPopupWindowData(accountId, onlineFundModel);
                                }
                            });
                        }
                        setOnlineFundData(itemView, onlineFundModel, accountId);
                    }
                }
            }//原有item个数为0，则重新添加item
            else {
                // No rows exist yet, so one row is inflated and appended for each non-null entry.
                for (int i = 0; i < onlineFundList.size(); i++) {
                    SmFundProductModel onlineFundModel = onlineFundList.get(i);
                    if (null == onlineFundModel) {
                        continue;
                    }
                    final View itemView = LayoutInflater.from(context).
                            inflate(R.layout.item_sm_fund_hold_list, null);
                    //设置颜色
                    if ("W".equals(onlineFundModel.status) || "N".equals(onlineFundModel.status)) {  //不可赎回
                        itemView.findViewById(R.id.data_layout).setOnClickListener(null);
                        ((TextView) itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.color_818999));  //基金名称
                        ((TextView) itemView.findViewById(R.id.hold_fund_market_value)).setTextColor(context.getResources().getColor(R.color.color_818999)); //基金市值
                        ((TextView) itemView.findViewById(R.id.hold_fund_count)).setTextColor(context.getResources().getColor(R.color.color_818999)); //持有份额
                        ((TextView) itemView.findViewById(R.id.holding_fund_count)).setTextColor(context.getResources().getColor(R.color.color_818999)); //冻结份额
                    } else {
                        ((TextView) itemView.findViewById(R.id.fund_name)).setTextColor(context.getResources().getColor(R.color.common_page_title_text));  //基金名称
                        ((TextView) itemView.findViewById(R.id.hold_fund_market_value)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //基金市值
                        ((TextView) itemView.findViewById(R.id.hold_fund_count)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //持有份额
                        ((TextView) itemView.findViewById(R.id.holding_fund_count)).setTextColor(context.getResources().getColor(R.color.common_page_title_text)); //冻结份额
                        itemView.findViewById(R.id.data_layout).setOnClickListener(new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View v) {
                                setFortuneHoldListClickPopupWindowData(accountId, onlineFundModel);
                            }
                        });
                    }
                    onlineFundListLayout.addView(itemView);
                    setOnlineFundData(itemView, onlineFundModel, accountId);
                }
            }
        }
        //没有数据显示空view
        else {
            // A null or empty list removes every row and shows the single empty view instead.
            onlineFundListLayout.removeAllViews();
            if (null == emptyView) {
                emptyView = LayoutInflater.from(context).
                        inflate(R.layout.layout_fortune_empty_view, null);
            }
            // Adds the empty view only when it has no parent, since addView rejects a view that is
            // already attached.
            if (emptyView.getParent() == null) {
                onlineFundListLayout.addView(emptyView);
            }
        }
    }
}
