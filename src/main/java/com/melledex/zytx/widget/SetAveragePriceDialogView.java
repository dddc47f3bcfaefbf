/*
 * Builds the content of a dialog for editing a stock's average price. The dialog is a fixed-width
 * card with an input field, a cost-quantity line, a help link, and cancel, close and confirm
 * buttons. A text watcher keeps the input to at most three decimal places and at most 9999999.999,
 * and it enables the confirm button only while the field holds text. The host passes in the Dialog
 * through setDialog, which cancel and close dismiss, and the action through setConfirmRunnable,
 * which confirm runs. The entered text is read back with getAveragePrice.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SetAveragePriceDialogView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private View alertView;
    private TextView titleView;
    private EditText averagePriceView;
    private TextView cancelBtn;
    private ImageView closeBtn;
    private TextView confirmBtn;
    private TextView tvBoCostQty;

    private Dialog dialog;
    private Runnable confirmRunnable;

    private String titleFormat;

    public SetAveragePriceDialogView(Context context) {
        super(context);
        intiView(context);
    }

    public SetAveragePriceDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiView(context);
    }

    public SetAveragePriceDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiView(context);
    }

    private void intiView(Context context){
        this.context = context;
        // The card is inflated without a parent, so its root layout params are ignored. Its size
        // comes from the params passed to addView below: a width of 303 run through
        // DeviceManager.dip2px, and a height that wraps the content.
        alertView = LayoutInflater.from(context).inflate(R.layout.set_average_price_view_ttl, null);
        alertView.findViewById(R.id.average_price_help).setOnClickListener(this);
        tvBoCostQty = alertView.findViewById(R.id.bo_cost_qty);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceManager.dip2px(context, 303.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(alertView, params);
        titleFormat = context.getResources().getString(R.string.change_stock_average_price);
        titleView = alertView.findViewById(R.id.title_view);
        averagePriceView = alertView.findViewById(R.id.input_average_price);

        cancelBtn = alertView.findViewById(R.id.btn_cancel);
        confirmBtn = alertView.findViewById(R.id.btn_submit);
        closeBtn = alertView.findViewById(R.id.btn_close);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        averagePriceView.addTextChangedListener(new TextWatcher() {
            // Holds the field's text as it was before the current edit, so an edit that pushes the
            // value over the maximum can be rolled back.
            String brfore;

            @Override
            public void beforeTextChanged(CharSequence source, int start, int count, int after) {
                if (source != null) {
                    brfore = source.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
                if (source != null) {
                    String text = source.toString();
                    try {
                        // Text ending in a dot is left alone so the user can keep typing decimals.
                        // For example, "12.34567" has five digits after the dot, so it is cut to
                        // indexOf(".") + 4 characters, giving "12.345", and the cursor moves to
                        // the end.
                        if (text.contains(".") && !text.endsWith(".")) {
                            int num = text.substring(text.indexOf(".") + 1, text.length()).length();
                            if (num > 3) {
                                text = text.substring(0, text.indexOf(".") + 4);
                                // setText fires this watcher again with the shortened text, which
                                // then passes these checks.
                                averagePriceView.setText(text);
                                averagePriceView.setSelection(averagePriceView.getText().toString().length());
                                ToastUtil.getInstance().makeText(R.string.input_avg_price_point_error);
                            }
                        }
                    } catch (Exception e) {

                    }

                    try {
                        // Parses the possibly shortened text. Empty input, a lone dot or other
                        // unparsable text throws and is ignored, so the previous text is restored
                        // only when a parsed value is above 9999999.999.
                        double priceDouble = Double.parseDouble(text);
                        if (priceDouble > 9999999.999) {
                            if (brfore != null) {
                                averagePriceView.setText(brfore);
                                averagePriceView.setSelection(averagePriceView.getText().toString().length());
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // Reads the field again rather than the local text, because the truncation or
                // rollback above may have changed it.
                if (TextUtils.isEmpty(averagePriceView.getText().toString())) {
                    confirmBtn.setEnabled(false);
                    confirmBtn.setTextColor(AppContext.appContext.getResources().getColor(R.color.color_d8d8d8));
                } else {
                    confirmBtn.setEnabled(true);
                    confirmBtn.setTextColor(AppContext.appContext.getResources().getColor(R.color.color_3d7eff));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public String getAveragePrice() {
        return averagePriceView.getText().toString();
    }

    public EditText getAveragePriceEditView() {
        return averagePriceView;
    }

    /**
     * Cancel and close dismiss the dialog passed to setDialog, so it must be set before either is
     * tapped. Confirm only runs the runnable and leaves dismissing to it. Every click, including
     * the help link, is then reported to the tracking helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == cancelBtn || v == closeBtn) {
            dialog.dismiss();
        } else if (v == confirmBtn) {
            if (confirmRunnable != null) {
                confirmRunnable.run();
            }
        }else if(v.getId() == R.id.average_price_help){
            UITools.intentWebWrapperActivity(context,"", WebServerConstants.AVERAGE_PRICE_INFO_TTL_URL,
                    null,false,true,false,
                    false,true,null);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setTitle(String value) {

    }

    /**
     * Clearing the field first means a null value leaves it empty, which disables confirm through
     * the watcher. Otherwise the value is shown with the cursor at its end and the field focused.
     */
    public void setAveragePrice(String value) {
        averagePriceView.setText("");
        if (value != null) {
            try {
                averagePriceView.setText(value);
                averagePriceView.setSelection(averagePriceView.getText().toString().length());
                averagePriceView.setFocusable(true);
                averagePriceView.requestFocus();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Drops any fractional part before formatting: for example, "1500.75" becomes "1500" and is
     * passed to moneyFormatNoDecimal. An empty or null value fills the string with an empty
     * quantity, and nothing happens if the layout has no bo_cost_qty view.
     */
    public void setBoCostQty(String value) {
        String stock = "";
        if (tvBoCostQty != null) {
            if(!TextUtils.isEmpty(value)){
                String format = value;
                if(format.contains(".")){
                    format = format.substring(0,format.indexOf("."));
                }
                stock = NumberValidationUtil.moneyFormatNoDecimal(format);
            }
            tvBoCostQty.setText(String.format(context.getResources().getString(R.string.text_bo_cost_qty), stock));
        }
    }

    public void setConfirmRunnable(Runnable confirmRunnable) {
        this.confirmRunnable = confirmRunnable;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
