/*
 * Renders held cash-note and structured products into a LinearLayout, with one inflated row per
 * non-null model, and opens an action menu when an eligible row is tapped. bindItemData chooses
 * between three paths: showing a shared empty view, rebuilding all rows, or rebinding existing
 * rows in place. setCashNoteData fills one row and decides whether it is clickable, and a tap
 * builds paired label and listener lists for the popup. The popup window and the PDF download
 * manager are created on first use and then reused, and every menu listener dismisses that same
 * popup instance.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.trade.CashNoteProductModel;
import com.melledex.zytx.module.main.trade.module.AccountOverviewItemClickMenuPopupWindow;
import com.melledex.zytx.module.web.ui.PdfDownloadManager;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金宝
 */

public class CashNoteHoldListAdapter {

    /**
     * An Activity rather than a plain Context is needed, because the popup is anchored to its
     * window's decor view.
     */
    private Activity context;
    private LinearLayout cashNoteListLayout;
    /**
     * Created on the first menu that has at least one entry and reused afterwards; setMenuData
     * replaces its contents on each tap.
     */
    private AccountOverviewItemClickMenuPopupWindow itemClickMenuPopupWindow;
    /**
     * Inflated once and kept; whether it has a parent tells bindItemData if the empty state is
     * currently on screen.
     */
    private View emptyView;
    //PDF download manager
    private PdfDownloadManager pdfDownloadManager;

    /**
     * Only stores references; no views are inflated until bindItemData runs.
     */
    public CashNoteHoldListAdapter(Activity context, LinearLayout mzhListLayout) {
        this.context = context;
        this.cashNoteListLayout = mzhListLayout;
    }

    /**
     * A null or empty list shows the empty view. Otherwise existing rows are reused when their
     * count equals the list size, and rebuilt when it does not. Example: with 3 rows showing, a
     * new list of 3 rebinds rows 0 to 2 in place, while a list of 4 removes all rows and inflates
     * 4 new ones.
     */
    public void bindItemData(List<CashNoteProductModel> mzhProductModelList) {
        if (mzhProductModelList == null || mzhProductModelList.isEmpty()) {
            cashNoteListLayout.removeAllViews();
            // Inflated without a parent root, so it takes its layout params from the LinearLayout
            // when it is added.
            if (null == emptyView) {
                emptyView = LayoutInflater.from(context).inflate(R.layout.layout_fortune_empty_view, null);
            }
            // Adding a view that already has a parent throws IllegalStateException in Android, so
            // repeated empty binds add it only once.
            if (emptyView.getParent() == null) {
                cashNoteListLayout.addView(emptyView);
            }
        } else {
            // When leaving the empty state, clearing the layout first makes the child count below
            // reflect product rows only, so the rebuild or first-build path runs.
            if (null != emptyView && emptyView.getParent() != null) {
                cashNoteListLayout.removeAllViews();
            }

            if (cashNoteListLayout.getChildCount() > 0) {
                if (mzhProductModelList.size() != cashNoteListLayout.getChildCount()) {
                    cashNoteListLayout.removeAllViews();
                    for (int i = 0; i < mzhProductModelList.size(); i++) {
                        final CashNoteProductModel mzhProductModel = mzhProductModelList.get(i);
                        if (null != mzhProductModel) {
                            View item = LayoutInflater.from(context).inflate(R.layout.cash_note_overview_item, null);
                            cashNoteListLayout.addView(item);
                            setCashNoteData(item, mzhProductModel);
                        }
                    }
                } else {
                    // Row i is rebound with model i. setCashNoteData rewrites texts, colors, the
                    // click listener and the flag visibility, so state left over from the previous
                    // model is replaced.
                    for (int i = 0; i < mzhProductModelList.size(); i++) {
                        final CashNoteProductModel mzhProductModel = mzhProductModelList.get(i);
                        if (null != mzhProductModel) {
                            final View itemView = cashNoteListLayout.getChildAt(i);
                            setCashNoteData(itemView, mzhProductModel);
                        }
                    }
                }
            } else {
                // No rows exist yet, either on the first bind or right after the empty view was
                // removed.
                for (int i = 0; i < mzhProductModelList.size(); i++) {
                    final CashNoteProductModel mzhProductModel =
                            mzhProductModelList.get(i);
                    if (null != mzhProductModel) {
                        View itemView = LayoutInflater.from(context).inflate(R.layout.cash_note_overview_item, null);
                        cashNoteListLayout.addView(itemView);
                        setCashNoteData(itemView, mzhProductModel);
                    }
                }
            }
        }
    }

    private void setCashNoteData(View view, final CashNoteProductModel itemModel) {
        if (null == itemModel) {
            return;
        }
        // An empty name or maturity date is shown as "--".
        TextView cashNoteNameView = (TextView) view.findViewById(R.id.cash_note_name);
        cashNoteNameView.setText(TextUtils.isEmpty(itemModel.productName) ? "--" : itemModel.productName);

        TextView productEndTimeView = (TextView) view.findViewById(R.id.product_end_date);
        productEndTimeView.setText(TextUtils.isEmpty(itemModel.maturityDate) ? "--" : itemModel.maturityDate);

        TextView productAmountView = (TextView) view.findViewById(R.id.amount_of_money);
        TextView currType = (TextView) view.findViewById(R.id.lable1);
        // The currency is substituted into a format string resource.
        currType.setText(String.format(context.getResources().getString(R.string.text_product_money), itemModel.currency));
        // An empty value or "--" displays "--". A value containing a comma is treated as already
        // formatted and shown unchanged. Any other value goes through moneyFormat, so "1234.5" is
        // reformatted while "1,234.50" is displayed as-is.
        if (TextUtils.isEmpty(itemModel.marketValue) || "--".equals(itemModel.marketValue)) {
            productAmountView.setText("--");
        } else {
            if (itemModel.marketValue.contains(",")) {
                productAmountView.setText(itemModel.marketValue);
            } else {
                productAmountView.setText(NumberValidationUtil.moneyFormat(itemModel.marketValue));
            }
        }

        boolean usable = itemModel.usable;
        //Step Up 结构化产品，只要发送行权通知书就展示赎回入口
        boolean isISsueCashNote = "Yes".equals(itemModel.isIssue) && "Step-Up Notes".equals(itemModel.productType);
        // A row becomes actionable under the same three conditions the popup uses to add entries:
        // usable adds Detail, a term sheet adds Term Sheet, and an issued Step-Up note adds the
        // exercise entry. A tapped row therefore always has at least one menu entry to show.
        if (usable || isISsueCashNote || !TextUtils.isEmpty(itemModel.termSheetFile)) {
            cashNoteNameView.setTextColor(context.getResources().getColor(R.color.common_page_title_text));
            productEndTimeView.setTextColor(context.getResources().getColor(R.color.common_page_title_text));
            productAmountView.setTextColor(context.getResources().getColor(R.color.common_page_title_text));
            view.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    setFortuneHoldListClickPopupWindowData(itemModel);
                }
            });
            // The flag badge appears only when productFlag is "cash_note", styled yellow on
            // actionable rows and grey on inactive ones.
            if ("cash_note".equals(itemModel.productFlag)) {
                TextView cashNoteFlagView = (TextView) view.findViewById(R.id.cash_note_flag_view);
                cashNoteFlagView.setVisibility(View.VISIBLE);
                cashNoteFlagView.setBackgroundResource(R.drawable.shape_corner_3dp_yellow);
                cashNoteFlagView.setTextColor(context.getResources().getColor(R.color.color_f0a118));
            } else {
                view.findViewById(R.id.cash_note_flag_view).setVisibility(View.GONE);
            }
            // This analytics event is sent each time an actionable row is bound, not when it is
            // tapped.
            Map<String, String> property = new HashMap<>();
            property.put("Product_name", itemModel.productName);
            SensorsDataSendUtils.sendCustomClickData("WebClick_structuredproducticon", property);
        } else {
            cashNoteNameView.setTextColor(context.getResources().getColor(R.color.color_818999));
            productEndTimeView.setTextColor(context.getResources().getColor(R.color.color_818999));
            productAmountView.setTextColor(context.getResources().getColor(R.color.color_818999));
            // Clearing the listener matters when a reused row previously displayed an actionable
            // model.
            view.setOnClickListener(null);
            if ("cash_note".equals(itemModel.productFlag)) {
                TextView cashNoteFlagView = (TextView) view.findViewById(R.id.cash_note_flag_view);
                cashNoteFlagView.setVisibility(View.VISIBLE);
                cashNoteFlagView.setBackgroundResource(R.drawable.shape_corner_3dp_f2f4f7);
                cashNoteFlagView.setTextColor(context.getResources().getColor(R.color.common_page_sub_title_text));
            } else {
                view.findViewById(R.id.cash_note_flag_view).setVisibility(View.GONE);
            }
        }
    }

    // 每条产品列表点击后的弹框数据
    private void setFortuneHoldListClickPopupWindowData(final CashNoteProductModel itemModel) {
        if (null == itemModel) {
            return;
        }
        // strings and clicks are parallel lists, so the label at index i belongs to the listener
        // at index i. Every add must be paired, and the order of entries is Detail, Term Sheet,
        // then exercise.
        ArrayList<String> strings = new ArrayList<>();
        ArrayList<View.OnClickListener> clicks = new ArrayList<>();
        // 详情
        if (itemModel.usable) {
            strings.add(context.getResources().getString(R.string.text_detail));
            clicks.add(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // A "cash_note" product opens the capital note detail page, and any other
                    // product opens the structured product detail page. Both log the same event,
                    // with a different Product_type value and bizCode sent as ISN.
                    if ("cash_note".equals(itemModel.productFlag)) {
                        Map<String, String> property = new HashMap<>();
                        property.put("Product_type", "\u8d44\u91d1\u5b9d");
                        property.put("Product_name", itemModel.productName);
                        property.put("ISN", itemModel.bizCode);
                        SensorsDataSendUtils.sendCustomClickData("WebClick_orderdetailslnquiry", property);
                        String url = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/wealth/capitalNoteDetail?from=app&fromPage=%E8%B4%A6%E6%88%B7%E6%80%BB%E8%A7%88&productCode=" + itemModel.productCode;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("toolbar", "0");
                        // The popup is dismissed before the web wrapper activity starts, so it is
                        // not left open behind the new page.
                        itemClickMenuPopupWindow.dismiss();
                        UITools.intentWebWrapperActivity(context, bundle);
                    } else {
                        Map<String, String> property = new HashMap<>();
                        property.put("Product_type", "\u7ed3\u6784\u5316\u4ea7\u54c1");
                        property.put("Product_name", itemModel.productName);
                        property.put("ISN", itemModel.bizCode);
                        SensorsDataSendUtils.sendCustomClickData("WebClick_orderdetailslnquiry", property);
                        String url = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/wealth/structuralizationDetail?from=app&fromPage=%E8%B4%A6%E6%88%B7%E6%80%BB%E8%A7%88&productCode=" + itemModel.productCode;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("toolbar", "0");
                        itemClickMenuPopupWindow.dismiss();
                        UITools.intentWebWrapperActivity(context, bundle);
                    }
                }
            });
        }

        //获取 Term Sheet 文件
        final String pdfUrl = itemModel.termSheetFile;
        // The term sheet is checked when the menu is built, and the listener reads it again at
        // click time.
        if (!TextUtils.isEmpty(pdfUrl)) {
            strings.add("Term Sheet");
            clicks.add(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    final String pdfUrl = itemModel.termSheetFile;
                    if (!TextUtils.isEmpty(pdfUrl)) {
                        //用网页打开
                        if (pdfUrl.endsWith(".html")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", pdfUrl);
                            bundle.putString("toolbar", "0");
                            itemClickMenuPopupWindow.dismiss();
                            UITools.intentWebWrapperActivity(context, bundle);
                        } else {//下载并打开pdf
                            itemClickMenuPopupWindow.dismiss();
                            //x86 设备上不打开 pdf
                            if (!Build.CPU_ABI.toLowerCase().contains("x86")) {
                                // The manager is created once. On later taps,
                                // initPdfDownloadDialog prepares its dialog again with this
                                // activity before the download dialog is shown.
                                if (pdfDownloadManager == null) {
                                    pdfDownloadManager = new PdfDownloadManager(context);
                                } else {
                                    pdfDownloadManager.initPdfDownloadDialog(context);
                                }
                                pdfDownloadManager.showDownloadProgressDialog(pdfUrl, itemModel.productName, itemModel.productCode, "", "0");
                            }
                        }
                    }
                }
            });
        }

        //add 行权
        if ("Yes".equals(itemModel.isIssue) && "Step-Up Notes".equals(itemModel.productType)) {
            // The exercise entry needs exact, case-sensitive matches: isIssue must be "Yes" and
            // productType must be "Step-Up Notes".
            strings.add(context.getResources().getString(R.string.text_cash_note_is_issue));
            clicks.add(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // Opens the redeem page for this product code in the web wrapper, without a
                    // toolbar flag set.
                    String url = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/wealth/capitalNote/redeem?from=app&fromPage=%E8%B4%A6%E6%88%B7%E6%80%BB%E8%A7%88&productCode=" + itemModel.productCode;

                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("toolbar", "0");

                    itemClickMenuPopupWindow.dismiss();
                    UITools.intentWebWrapperActivity(context, bundle);
                }
            });
        }

        // With no entries, no popup is created or shown.
        if (strings.isEmpty()) {
            return;
        }
        if (itemClickMenuPopupWindow == null) {
            itemClickMenuPopupWindow = new AccountOverviewItemClickMenuPopupWindow(context);
        }

        itemClickMenuPopupWindow.setMenuData(itemModel.productName, strings, clicks);
        // The popup is shown at the bottom of the activity's decor view, with zero offsets.
        itemClickMenuPopupWindow.showAtLocation((context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

}
