/*
 * Shows the contact page: a back button and three rows that open an email app chooser, the
 * customer-service phone dialog, or a dialog that copies an official account name to the
 * clipboard. onCreate lays content out under a transparent status bar and sizes a spacer view to
 * the status bar height. The phone dialog manager is created on first tap and reused, so each
 * later tap calls show() again and re-reads the saved account code.
 */
package com.melledex.zytx.module.main.person;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ContactUsActivity extends ModuleActivity implements View.OnClickListener {

    /**
     * Created lazily with the one-argument constructor, so its page fields are null and cancelling
     * the dialog never sends the custom analytics event.
     */
    private ContactCustomerManager contactCustomerManager;
    private View mStatusBar;

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_us_activity);

        mStatusBar = findViewById(R.id.status_bar_bg);
        mStatusBar.setVisibility(View.VISIBLE);

        int statusBarAtuoHeight = DeviceManager.getStatusBarHeight(this);

        // Keeps the layout's own spacer height when the measured height is zero or the view has no
        // layout params.
        if(statusBarAtuoHeight > 0 && mStatusBar.getLayoutParams() !=null){
            mStatusBar.getLayoutParams().height = statusBarAtuoHeight;
        }

        // 透明状态栏，内容延伸到状态栏下方
        Window window = getWindow();
        // setStatusBarColor only takes effect when the translucent status flag is cleared and the
        // window draws system bar backgrounds, so these flag changes must come before it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);

        TextView titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getResources().getString(R.string.text_personal_link));

        findViewById(R.id.rlayout_send_email).setOnClickListener(this);
        findViewById(R.id.rlayout_service_telephone).setOnClickListener(this);
        findViewById(R.id.rlayout_official_wechat).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applied on each start, not only at creation, so the light status bar setting is
        // applied again when the page returns to the foreground.
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_send_email:
                Uri uri = Uri.parse("mailto:support@mail.example");
                // A chooser built around ACTION_SENDTO with a mailto URI limits the choices to
                // apps that handle email addresses.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), getString(R.string.text_select_emailapp)));
                break;

            case R.id.rlayout_service_telephone:
                if(null == contactCustomerManager) {
                    contactCustomerManager = new ContactCustomerManager(ContactUsActivity.this);
                }
                contactCustomerManager.show();
                break;

            case R.id.rlayout_official_wechat:
                new CustomMaterialDialog.Builder(ContactUsActivity.this)
                        .title(R.string.follow_cmbi_weixin)
                        .content(R.string.copy_cmbi_weixin)
                        .positiveText(R.string.copy)
                        .negativeText(R.string.btn_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Copies a fixed account name as plain text and then closes the
                                // dialog; the negative button closes it without touching the
                                // clipboard.
                                ClipboardManager cmbClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmbClipboard.setText("ExampleOfficialAccount");
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;

            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
        // Runs for every clicked view, including ids handled by the default branch, after the
        // switch has acted.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
