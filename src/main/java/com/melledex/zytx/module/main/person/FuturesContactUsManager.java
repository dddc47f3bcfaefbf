/*
 * Builds a dialog that shows the customer service hotline and lets the user dial it or cancel. The
 * constructor inflates the view, wraps it in a dialog and derives the dial number from the hotline
 * string resource. show only displays this prepared dialog, so the number is read once per
 * instance.
 */
package com.melledex.zytx.module.main.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FuturesContactUsManager {

    private Context context;
    private String aecode;//客服热线
    private Dialog dialog;//弹框
    private TextView customerTelView;

    public FuturesContactUsManager(Context context) {
        this.context = context;

        //构建弹窗
        View view = LayoutInflater.from(this.context).inflate(R.layout.futures_contact_us_view, null);
        dialog = AlertDialogBuilder.buildAlertDialog(this.context, view);

        customerTelView = view.findViewById(R.id.customer_tel_view);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //客服电话
        String customerTelStr = context.getResources().getString(R.string.text_futures_customer_tel);
        // The dial number is everything after the first '(' with ')' and '-' removed; e.g.
        // "Hotline (400-123-4567)" gives "4001234567".
        aecode = customerTelStr.substring(customerTelStr.indexOf("(") + 1, customerTelStr.length()).replace(")", "").replace("-", "");
        final SpannableString string = new SpannableString(customerTelStr);
        int indexOfBracket = customerTelStr.indexOf("(");
        int colorRes = context.getResources().getColor(R.color.color_3d7eff);
        // Only the part from '(' to the end is coloured blue; the label before it keeps the
        // default text colour.
        string.setSpan(new ForegroundColorSpan(colorRes), indexOfBracket, customerTelStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        customerTelView.setText(string);
        customerTelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the dial screen start even when the stored context
                // is not an Activity. The dialog is dismissed after the dialer is launched.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + aecode));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
    }

}
