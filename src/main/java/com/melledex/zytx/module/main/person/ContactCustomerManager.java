/*
 * Builds and shows a customer-service phone dialog whose number rows are highlighted with a colour
 * span and open the phone dialer when tapped. The constructor inflates the layout once, wires all
 * listeners and fills the rows for the default case. show() then reads the saved trade-account
 * list, falling back to the open-account list, takes the first entry's code, and rebuilds the row
 * texts only when that code changed. Codes starting with "6" switch the title and two rows to
 * alternative string resources. Cancelling closes the dialog and, when the three page fields were
 * supplied, reports a custom analytics click event chosen by the page URL.
 */
package com.melledex.zytx.module.main.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactCustomerManager {

    private Context context;
    private Dialog dialog;

    private TextView hkCustomerView;
    private TextView internalCustomerView;

    /**
     * Account code from the last show(), null until an account supplies one. It selects which
     * string set initContactCustomer uses, and comparing against it lets show() skip rebuilding
     * unchanged text.
     */
    private String aecode;

    private TextView titleView;

    /**
     * Page context for the cancel analytics event. All three must be non-empty or
     * sendSensorsCustomData sends nothing, which is always the case with the one-argument
     * constructor.
     */
    private String pre_page;
    private String page_title;
    private String page_url;

    public ContactCustomerManager(Context context) {
        this(context, null, null, null);
    }

    public ContactCustomerManager(Context context, String pre_page, String page_title, String page_url) {
        this.context = context;
        this.pre_page = pre_page;
        this.page_title = page_title;
        this.page_url = page_url;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View dialogView = mInflater.inflate(R.layout.contact_customer_view, null);
        // Language is read once here for the padding at the end; the click handlers query
        // LanguageCondition again at click time instead.
        boolean isEnglish = LanguageCondition.isEnglish();
        dialog = AlertDialogBuilder.buildAlertDialog(context, dialogView);

        titleView = (TextView) dialogView.findViewById(R.id.title_view);

        internalCustomerView = (TextView) dialogView.findViewById(R.id.text_internal_customer);
        hkCustomerView = (TextView) dialogView.findViewById(R.id.text_hk_customer);
        View btCancel = dialogView.findViewById(R.id.btn_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the cancel button reports the custom event; the dial rows below close the
                // dialog without it.
                dialog.dismiss();

                //用户点击取消后，神策上报
                sendSensorsCustomData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        int exclusiveColor = context.getResources().getColor(R.color.color_3d7eff);
        int beginIndex;
        int endIndex;
        String usCustomer = context.getResources().getString(R.string.text_us_customer);
        SpannableString tSpannableString = new SpannableString(usCustomer);
        // Fixed character offsets into the localized string pick the highlighted part, and the
        // same slice is dialed below. Editing text_us_customer in either language therefore means
        // updating these offsets too, and both offsets must stay within the string's length.
        if(LanguageCondition.isEnglish()){
            beginIndex = 26;
            endIndex = 40;
        }else{
            beginIndex = 5;
            endIndex = 20;
        }
        tSpannableString.setSpan(new ForegroundColorSpan(exclusiveColor), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tUsCustomerTextView = (TextView) dialogView.findViewById(R.id.text_us_customer);
        tUsCustomerTextView.setText(tSpannableString);
        // Computed once from the resource string, unlike the other two rows, which read their view
        // text at click time.
        final String usCustomerPhone = usCustomer.substring(beginIndex, endIndex);
        tUsCustomerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+usCustomerPhone));
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContactCustomerManager.this.context.startActivity(intent);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        internalCustomerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dials all text from the highlight offset on. The text is read from the view
                // at click time, so it follows whatever initContactCustomer last set.
                String internalCustomer = internalCustomerView.getText().toString()
                        .substring(LanguageCondition.isEnglish() ? 27 : 5);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ internalCustomer));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContactCustomerManager.this.context.startActivity(intent);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        hkCustomerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Takes everything from a fixed offset to the end, matching the span start used
                // for this row in initContactCustomer (21 in English, 5 otherwise).
                String hkCustomer = hkCustomerView.getText().toString()
                        .substring(LanguageCondition.isEnglish() ? 21 : 5);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ hkCustomer));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContactCustomerManager.this.context.startActivity(intent);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Runs while aecode is still null, so the default strings are shown until show() finds an
        // account code.
        initContactCustomer();

        if (isEnglish) {
            // Converts 20 dp to pixels for the screen density and indents all three rows by that
            // amount on the left.
            int dp2px = DeviceManager.dip2px(context, 20);
            internalCustomerView.setPadding(dp2px, 0, 0, 0);
            hkCustomerView.setPadding(dp2px, 0, 0, 0);
            tUsCustomerTextView.setPadding(dp2px, 0, 0, 0);
        }
    }

    private void initContactCustomer() {
        int exclusiveColor = context.getResources()
                .getColor(R.color.color_3d7eff);
        int beginIndex;
        int endIndex;
        // A null or empty code, or any code not starting with "6", gets the default title and
        // rows. For example, "612" selects the second string set, while "512" or null selects the
        // first.
        if (TextUtils.isEmpty(aecode) || !aecode.startsWith("6")) {
            titleView.setText(R.string.text_contact_customer);

            String internalCustomer = context.getResources()
                    .getString(R.string.text_internal_customer);
            SpannableString tSpannableString = new SpannableString(internalCustomer);
            // The highlight runs from the language-specific offset to the end of the string, which
            // is the same slice the click handler dials.
            endIndex = internalCustomer.length();
            if (LanguageCondition.isEnglish()) {
                beginIndex = 27;
            }else {
                beginIndex = 5;
            }
            tSpannableString.setSpan(new ForegroundColorSpan(exclusiveColor),
                    beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            internalCustomerView.setText(tSpannableString);

            String hkCustomer = context.getResources().getString(R.string.text_hk_customer);
            tSpannableString = new SpannableString(hkCustomer);
            endIndex = hkCustomer.length();
            if (LanguageCondition.isEnglish()) {
                beginIndex = 21;
            }else {
                beginIndex = 5;
            }
            tSpannableString.setSpan(new ForegroundColorSpan(exclusiveColor),
                    beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hkCustomerView.setText(tSpannableString);
        } else {
            // Uses the same offsets as the default branch, so the alternative strings must keep
            // the number at the same position.
            titleView.setText(R.string.text_contact_customer2);

            String internalCustomer = context.getResources()
                    .getString(R.string.text_internal_customer2);
            SpannableString tSpannableString = new SpannableString(internalCustomer);
            endIndex = internalCustomer.length();
            if (LanguageCondition.isEnglish()) {
                beginIndex = 27;
            }else {
                beginIndex = 5;
            }
            tSpannableString.setSpan(new ForegroundColorSpan(exclusiveColor),
                    beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            internalCustomerView.setText(tSpannableString);

            String hkCustomer = context.getResources().getString(R.string.text_hk_customer2);
            tSpannableString = new SpannableString(hkCustomer);
            endIndex = hkCustomer.length();
            if (LanguageCondition.isEnglish()) {
                beginIndex = 21;
            }else {
                beginIndex = 5;
            }
            tSpannableString.setSpan(new ForegroundColorSpan(exclusiveColor),
                    beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hkCustomerView.setText(tSpannableString);
        }

    }

    public void show() {
        // Account lists are stored as JSON strings and parsed on every show, so account changes
        // made since the last show are picked up.
        String tradeAccountStr = UserConfig.getAccountList(context);
        boolean isChange = false;
        if (StringUtil.isNotNullOrEmpty(tradeAccountStr)) {
            ArrayList<TradeAccountModel> tradeList = (ArrayList<TradeAccountModel>) GsonUtil
                    .parseElement(tradeAccountStr, new TypeToken<ArrayList<TradeAccountModel>>() {
                    }.getType());
            if (tradeList != null && !tradeList.isEmpty()) {
                // Only the first account counts. A non-null code here wins even if it equals the
                // current one, and that keeps the open-account list below from being consulted.
                String aeCode = tradeList.get(0).aecode;
                if (aeCode != null) {
                    isChange = true;
                    if (!aeCode.equals(this.aecode)) {
                        this.aecode = aeCode;
                        initContactCustomer();
                    }
                }
            }
        }
        if (!isChange) {
            String openAccountStr = UserConfig.getOpenAccountList(context);
            if (StringUtil.isNotNullOrEmpty(openAccountStr)) {
                ArrayList<OpenAccountModel> openList = (ArrayList<OpenAccountModel>) GsonUtil
                        .parseElement(openAccountStr, new TypeToken<ArrayList<OpenAccountModel>>() {
                        }.getType());
                if (openList != null && !openList.isEmpty()) {
                    // Set as soon as the list has entries, even when both code fields turn out
                    // null; in that case the previous aecode is kept rather than cleared.
                    isChange = true;
                    String aeCode = openList.get(0).aeCode;
                    // A blank aeCode falls back to the aecode field of the same entry.
                    if (aeCode == null || aeCode.trim().length() == 0) {
                        aeCode = openList.get(0).aecode;
                    }
                    if (aeCode != null && !aeCode.equals(this.aecode)) {
                        this.aecode = aeCode;
                        initContactCustomer();
                    }
                }
            }
        }
        // Neither list gave a code, so a code left from an earlier show is dropped and the default
        // texts are restored, for example after the account lists are cleared.
        if (!isChange && this.aecode != null) {
            this.aecode = null;
            initContactCustomer();
        }
        dialog.show();
    }

    /**
     * 神策申报自定义事件
     */
    private void sendSensorsCustomData(){
        // Logs the page fields at error level before the empty check, so the values appear in the
        // log even when nothing is reported.
        LogTool.error("", "pre_page = " + pre_page + ",  page_title = " + page_title +
                ",  page_url = " + page_url);
        if(TextUtils.isEmpty(pre_page) || TextUtils.isEmpty(page_title) || TextUtils.isEmpty(page_url)){
            return;
        }
        Map<String,String> customKey = new HashMap<String,String>();
        customKey.put("page_name", page_title);
        customKey.put("Front_Page", pre_page);
        String pageEventKey = null;
        // Knowledge pages are tested first, so a URL matching both patterns gets the knowledge
        // event. Any other URL leaves the key null and no event is sent.
        if(page_url.contains("/appweb/knowledge/home") || page_url.contains("/appweb/knowledge/index.html")){
            //当前H5页面为 投资者教育页面
            pageEventKey = "WebClick_telephoneNumber_PopUp_faq_cancel";

        }else if(page_url.contains(ServerApiConstants.URL_CUSTOMER_SERVICE)){
            //当前H5页面为 客服页面
            pageEventKey = "WebClick_ContactCustomerServicePopUp_cancel";
        }
        LogTool.error("", "弹窗，点击取消后，准备上报神策 pageEventKey = " + pageEventKey);
        if(!TextUtils.isEmpty(pageEventKey)){
            SensorsDataSendUtils.sendCustomClickData(pageEventKey, customKey);
        }


    }

}
