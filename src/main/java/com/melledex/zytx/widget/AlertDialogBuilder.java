/*
 * Static factories that put a given content view into a Dialog styled with the app's alert dialog
 * style. The overloads differ in whether they also set cancelability and an explicit content size.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melledex.zytx.R;

public class AlertDialogBuilder {

	public static Dialog buildAlertDialog(Context hostContext, View dialogMessage) {
		// Cancelability is not touched here, so the Dialog default applies and back-press or
		// outside-touch cancelling stays enabled.
		Dialog dialog = new Dialog(hostContext,R.style.alert_dialog_style);
		dialog.setContentView(dialogMessage);
		return dialog;
	}

	public static Dialog buildAlertDialog(Context hostContext, View dialogMessage,boolean cancel) {
		Dialog dialog = new Dialog(hostContext,R.style.alert_dialog_style);
		dialog.setContentView(dialogMessage);
		dialog.setCancelable(cancel);
		return dialog;
	}

	public static Dialog buildAlertDialog(Context hostContext, View dialogMessage, int
			width, int height,boolean cancel) {
		// Width and height are LayoutParams values, so pixel sizes or the MATCH_PARENT and
		// WRAP_CONTENT constants both work.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
		Dialog dialog = new Dialog(hostContext,R.style.alert_dialog_style);
		dialog.setContentView(dialogMessage,layoutParams);
		dialog.setCancelable(cancel);
		return dialog;
	}
}
