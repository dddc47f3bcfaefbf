/*
 * Subclasses MaterialDialog with a Builder whose show() adds an on-show listener that turns off
 * all-caps on the neutral, negative and positive action buttons, so their labels keep the case
 * they were given. Dialogs made with build() and shown later do not pass through that override.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * @describe MaterialDialog
 */
public class CustomMaterialDialog extends MaterialDialog {

    /**
     * Protected, so dialogs of this type are created through the Builder.
     */
    protected CustomMaterialDialog(MaterialDialog.Builder builder) {
        super(builder);
    }

    /**
     * 显示时操作按钮文字不自动转为大写
     */
    public static class Builder extends MaterialDialog.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        public MaterialDialog show() {
            MaterialDialog materialDialog = super.show();
            materialDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    materialDialog.getActionButton(DialogAction.NEUTRAL).setAllCaps(false);
                    materialDialog.getActionButton(DialogAction.NEGATIVE).setAllCaps(false);
                    materialDialog.getActionButton(DialogAction.POSITIVE).setAllCaps(false);
                }
            });
            return materialDialog;
        }
    }

}
