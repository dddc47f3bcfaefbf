/*
 * Wraps an AlertDialog built once in the constructor, with a title, a caller-supplied content view
 * and up to two buttons. Each button click runs the listener held by its wrapper; show and dismiss
 * act on that one dialog.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 证书库的输入框：标题、内容 view，确定/取消按钮的文字与动作
 */
public class GDCAFloatView {
    private AlertDialog mDialog;

    public GDCAFloatView(Context context, String title, View content,
                         final GDCAPoButtonListener positive, final GDCANeButtonListener negative) {
        // Because the dialog is not cancelable, back presses and outside taps leave it open; it
        // closes through a button or dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setCancelable(false);
        // A null wrapper leaves that button out. The listener is fetched at click time, and
        // AlertDialog closes the dialog after the click.
        if (positive != null) {
            builder.setPositiveButton(positive.getPositiveTxt(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    positive.getListener().work(dialog);
                }
            });
        }
        if (negative != null) {
            builder.setNegativeButton(negative.getNegativeTxt(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negative.getListener().work(dialog);
                }
            });
        }
        mDialog = builder.create();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
