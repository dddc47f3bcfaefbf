/*
 * Wraps a MaterialDialog whose content is an inflated custom layout, and offers chainable setters
 * that fill that layout's title, body text, button labels and button click handlers. The
 * constructor inflates the layout, keeps references to its child views, builds the dialog around
 * it and makes the close icon dismiss it. Each setter writes straight to a child view and returns
 * the same instance, so calls can be chained before show(). show, dismiss, isShowing and
 * setCancelable pass through to the wrapped dialog.
 */
package com.melledex.zytx.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *
 * @describe 自定义Dialog
 */
public class CustomDialog {

    private MaterialDialog dialog;
    private TextView btnCancel;
    private TextView btnDetermine;
    private TextView titleView;
    private TextView contentView;
    private ImageView closeBtn;
    private LinearLayout titleLayout;
    /**
     * Holds this instance so every setter can return it for chaining.
     */
    private CustomDialog customDialog = this;
    public CustomDialog(Activity context) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_dialog_view,null);
        titleView = v.findViewById(R.id.title_view);
        contentView = v.findViewById(R.id.text_content);
        closeBtn = v.findViewById(R.id.close_btn);
        btnDetermine = v.findViewById(R.id.btn_determine);
        btnCancel = v.findViewById(R.id.btn_cancel);
        titleLayout = v.findViewById(R.id.title_layout);
        // build() is called rather than show(), so nothing appears until show() is called on this
        // wrapper.
        dialog = new CustomMaterialDialog.Builder(context)
                .customView(v,false)
                .build();
        //关闭按钮
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // Reports the click to the analytics helper after the dialog has been dismissed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public CustomDialog title(int titleResId) {
        // The resource-id variant always reveals the title row, even when the resource text is
        // empty.
        titleLayout.setVisibility(View.VISIBLE);
        titleView.setText(titleResId);
        return customDialog;
    }
    public CustomDialog title(String title) {
        // A null or empty title returns early, leaving the title row's visibility and text as they
        // were.
        if(TextUtils.isEmpty(title)){
            return customDialog;
        }
        titleLayout.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return customDialog;
    }

    public CustomDialog content(int contentResId) {
        contentView.setText(contentResId);
        return customDialog;
    }

    public CustomDialog content(String content) {
        contentView.setText(content);
        return customDialog;
    }

    public CustomDialog positiveText(int quitText) {
        btnDetermine.setText(quitText);
        return customDialog;
    }

    public CustomDialog positiveText(String quitText) {
        btnDetermine.setText(quitText);
        return customDialog;
    }

    public CustomDialog negativeText(int cancelText) {
        // Setting a negative label also makes the cancel button visible, as onNegative does.
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(cancelText);
        return customDialog;
    }

    public CustomDialog negativeText(String cancelText) {
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(cancelText);
        return customDialog;
    }

    /**
     * 确定按钮点击事件
     */
    public CustomDialog onPositive(View.OnClickListener listener) {
        // Replaces any earlier listener; nothing here dismisses the dialog on click, so the
        // listener must call dismiss() if it should close.
        btnDetermine.setOnClickListener(listener);
        return customDialog;
    }

    /**
     * 取消按钮点击事件
     */
    public CustomDialog onNegative(View.OnClickListener listener) {
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(listener);
        return customDialog;
    }

    /**
     * 是否能取消
     * @param cancel 是否能取消
     */
    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public boolean isShowing(){
       return dialog.isShowing();
    }

}
