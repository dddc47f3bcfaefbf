/*
 * A progress panel for a Dialog that shows a tip line, a horizontal progress bar with a percent
 * label, and cancel and hide buttons. Cancel dismisses the dialog and then runs the cancel
 * Runnable, while hide only dismisses it. startDownload resets the panel by hiding the buttons and
 * progress and brings the buttons back two seconds later. updateProgress then shows the bar and
 * label as values arrive. The host must supply its Dialog through setDialog.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.DeviceManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AlertDialoglProgressView extends FrameLayout implements View.OnClickListener {
	private Context context;
	private View alertView;
	private ProgressBar progressBar;
	private TextView tipsView;
	private TextView progressView;
	private TextView cancelView;
	private TextView hideView;
	private LinearLayout buttonLayout;
	private Dialog dialog;
	private Runnable cancelRunnable;
	public AlertDialoglProgressView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public AlertDialoglProgressView(@NonNull Context context, @NonNull AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AlertDialoglProgressView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// With no parent, the layout's root size is ignored. The params below fix its width at 303
		// dp and let its height wrap its content.
		alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_progress_view, null);
		PercentFrameLayout.LayoutParams layoutParams = new PercentFrameLayout.LayoutParams(DeviceManager.dip2px(context, 303), LayoutParams.WRAP_CONTENT);
		this.addView(alertView, layoutParams);
		progressBar = alertView.findViewById(R.id.progress_bar_h);
		tipsView = alertView.findViewById(R.id.tips_view);
		progressView = alertView.findViewById(R.id.progress_view);
		cancelView = alertView.findViewById(R.id.btn_cancel);
		hideView = alertView.findViewById(R.id.btn_hide);
		buttonLayout = alertView.findViewById(R.id.button_layout);
		cancelView.setOnClickListener(this);
		hideView.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Cancel dismisses before running the callback, so the callback sees the dialog already
		// closed.
		if (v == cancelView) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (cancelRunnable != null) {
				cancelRunnable.run();
			}
		} else if (v == hideView) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		// Tracking runs for every click after its branch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	public void setTips(final String tips) {
		// Posting to the view's queue applies the text on the UI thread, so setTips can be called
		// from a background thread.
		tipsView.post(new Runnable() {
			@Override
			public void run() {
				tipsView.setText(tips);
			}
		});
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setCancelRunnable(Runnable cancelRunnable) {
		this.cancelRunnable = cancelRunnable;
	}

	public void startDownload() {
		buttonLayout.post(new Runnable() {
			@Override
			public void run() {
				// The reveal is scheduled before the hide, but it only runs 2000 ms later, so the
				// buttons are hidden first. They reappear after the delay even if progress updates
				// arrive in between.
				buttonLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						buttonLayout.setVisibility(VISIBLE);
					}
				}, 2000);
				buttonLayout.setVisibility(GONE);
				progressBar.setVisibility(GONE);
				progressView.setVisibility(GONE);
			}
		});
	}

	public void updateProgress(int progress) {
		// This touches views directly without posting, so call it on the UI thread. Calling it
		// also undoes the hiding done by startDownload.
		progressBar.setVisibility(VISIBLE);
		progressView.setVisibility(VISIBLE);
		progressBar.setProgress(progress);
		// The value is shown as given, so 45 becomes "45%". The label is not clamped, while the
		// ProgressBar clamps its own fill to its range.
		progressView.setText(progress + "%");
	}


}
