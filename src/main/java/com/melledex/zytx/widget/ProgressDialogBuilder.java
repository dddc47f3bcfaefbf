/*
 * Builds a loading Dialog in the loading_dialog_style theme whose only content is a
 * CmbiLoaddingView, and uses the application context when given null.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;

public class ProgressDialogBuilder {

    public static Dialog buildProgressDialog(Context context) {
        try {
            Context mContext = context == null ? AppContext.appContext : context;
            Dialog mProgressDialog = new Dialog(mContext, R.style.loading_dialog_style);
            mProgressDialog.setContentView(new CmbiLoaddingView(mContext));
            return mProgressDialog;
        } catch (Exception ex) {
            return null;
        }

    }
}
