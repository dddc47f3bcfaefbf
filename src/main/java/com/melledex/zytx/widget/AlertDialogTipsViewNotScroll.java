/*
 * A two-button tip panel for a Dialog, built from the non-scrolling tips layout. It attaches a
 * message, a cancel button and a confirm button to itself and acts as the click listener for both
 * buttons. The host passes its Dialog through setDialog so either button can dismiss it.
 * setCheckRunnable supplies the confirm action, and each click is reported to the Sensors
 * analytics tracker.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AlertDialogTipsViewNotScroll extends FrameLayout implements View.OnClickListener {
	private Context context;
	private View alertView;
	private TextView tipsView;
	private TextView cancelView;
	private TextView checkView;
	private Dialog dialog;
	private Runnable checkRunnable;
	public AlertDialogTipsViewNotScroll(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public AlertDialogTipsViewNotScroll(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AlertDialogTipsViewNotScroll(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflating with this as root attaches the layout directly, so alertView and this are the
		// same view.
		alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_tips_view_not_scroll, this);
		tipsView = alertView.findViewById(R.id.tips_view);
		cancelView = alertView.findViewById(R.id.btn_cancel);
		checkView = alertView.findViewById(R.id.btn_check);
		cancelView.setOnClickListener(this);
		checkView.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Cancel only dismisses the dialog, and only if one has been set. No callback runs for
		// cancel.
		if (v == cancelView) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v == checkView){
			// On confirm, dismissal happens before the action runs. Without a Runnable, confirm
			// behaves just like cancel.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (checkRunnable != null) {
				checkRunnable.run();
			}
		}
		// Every click is tracked after its branch runs.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void setTips(CharSequence tips) {
		tipsView.setText(tips);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setCheckRunnable(Runnable checkRunnable) {
		this.checkRunnable = checkRunnable;
	}

	public void setRightButtonText(int resId) {
		checkView.setText(resId);
	}

	public void setTips(int resId) {
		tipsView.setText(resId);
	}
}
