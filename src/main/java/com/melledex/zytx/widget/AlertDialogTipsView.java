/*
 * A two-button tip panel that goes inside a Dialog. It inflates a message line with cancel and
 * confirm buttons into itself and handles both clicks. The host must pass in the Dialog through
 * setDialog so either button can close it, and may register a Runnable for the confirm button.
 * Every click is also reported to the Sensors analytics tracker.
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

public class AlertDialogTipsView extends FrameLayout implements View.OnClickListener {
	private Context context;
	private View alertView;
	private TextView tipsView;
	private TextView cancelView;
	private TextView checkView;
	private Dialog dialog;
	private Runnable checkRunnable;
	public AlertDialogTipsView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public AlertDialogTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AlertDialogTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// With this as root, the layout is attached to this FrameLayout, and the returned
		// alertView is this view itself.
		alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_tips_view, this);
		tipsView = alertView.findViewById(R.id.tips_view);
		cancelView = alertView.findViewById(R.id.btn_cancel);
		checkView = alertView.findViewById(R.id.btn_check);
		cancelView.setOnClickListener(this);
		checkView.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Both the dialog and the action are null-checked, so the panel still works before
		// setDialog or setCheckRunnable has been called.
		if (v == cancelView) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v == checkView){
			// The confirm button dismisses first and only then runs the action, so the action runs
			// with the dialog already closed.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (checkRunnable != null) {
				checkRunnable.run();
			}
		}
		// Tracking runs for every click that reaches this listener, whichever branch was taken.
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
