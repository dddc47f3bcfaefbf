/*
 * Lets the user turn fingerprint login on or off for the default trade account. The switch starts
 * from whether UserConfig holds a bio token. A user tap never flips the switch directly. Turning
 * it on reverts the switch, runs FingerLoginManager authentication, and on success asks
 * FingerLoginPresenter for a token; turning it off keeps the switch on and asks the presenter to
 * revoke the token. The response handlers hide the loading view, store or clear the token, and set
 * the final switch state; server errors show a blocking dialog whose button closes the screen.
 */
package com.melledex.zytx.module.setting;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.user.account.finger.FingerLoginManager;
import com.melledex.zytx.module.user.account.finger.FingerLoginPresenter;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FingerPrintSettingActivity extends ModuleActivity {

    /**
     * The switch is null until onCreate, and the handlers check for that before touching it.
     */
    private CheckBox fingerPrintCb = null;

    /**
     * Loading overlay shown for the length of each presenter request.
     */
    private CmbiLoaddingView loaddingView;

    private TextView statementView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print_setting);

        View statusBar = findViewById(R.id.status_bar_bg);
        statusBar.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && null != statusBar.getLayoutParams()) {
            statusBar.getLayoutParams().height = statusBarHeight;
        }
        //设置状态栏透明
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);


        ((TextView) findViewById(R.id.text_title)).setText(R.string.text_finger_print_manager);

        fingerPrintCb = (CheckBox) findViewById(R.id.finger_print_login_switch);
        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);

        statementView = (TextView) findViewById(R.id.security_statement);

        // Opens the security statement article from the web host in the wrapper activity.
        statementView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                UITools.intentWebWrapperActivity(FingerPrintSettingActivity.this, null, ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=525", null, false, true, false, true, null);
            }
        });

        String htmlStr = statementView.getText().toString();
        SpannableString spanStr = new SpannableString(htmlStr);

        // Colors part of the statement text. The offsets are fixed character positions in the
        // localized string: 62 to the end in English, 12 to 22 otherwise. The string must be at
        // least that long or setSpan throws, so editing the string resources means revisiting
        // these numbers.
        int textColor = getResources().getColor(R.color.color_3d7eff);
        if (LanguageCondition.isEnglish()) {
            spanStr.setSpan(new ForegroundColorSpan(textColor), 62, htmlStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanStr.setSpan(new ForegroundColorSpan(textColor), 12, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        statementView.setText(spanStr);

        // A non-empty stored bio token means fingerprint login is on. The state is set before the
        // listener is attached, so this setChecked call starts no request.
        if (TextUtils.isEmpty(UserConfig.getFingerLoginBioToken())) {
            fingerPrintCb.setChecked(false);
        } else {
            fingerPrintCb.setChecked(true);
        }

        findViewById(R.id.btn_back).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // This listener also fires for every setChecked call, including the ones made in the
        // response handlers.
        fingerPrintCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 主动点击才显示异常情况的dialog
                if (buttonView.isPressed()) {
                    // Work starts only while the button is pressed, that is, from a tap; the
                    // handlers below change the state when the button is not pressed. Enabling
                    // first reverts the switch, so it shows as on only after a token arrives.
                    if (isChecked) { // 打开一个"指纹验证"的Dialog
                        // 先取消选中
                        buttonView.setChecked(false);
                        FingerLoginManager.getInstance().authenticate(FingerPrintSettingActivity.this, checkFingerPrintCallback, true);
                    } else {
                        // 先选中
                        buttonView.setChecked(true);
                        // Disabling keeps the switch on until the server answers. turnOffBioAuth
                        // then unchecks it, or leaves it on if the request fails.
                        turnOffBioAuth();
                    }
                }
                // Tracking runs on every change, whether or not the button was pressed.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

    }


    /**
     * Result callback for the fingerprint prompt started from the switch.
     */
    private FingerLoginManager.CheckFingerPrintCallback checkFingerPrintCallback = new FingerLoginManager.CheckFingerPrintCallback() {
        // A recognised fingerprint only starts the enable request; the switch changes when the
        // server answers.
        @Override
        public void onAuthenticationSucceeded() {
            // 打开全开,需要请求登录逻辑，获取biotoken
            turnOnBioAuth();
        }

        @Override
        public void onAuthenticationFailed(int errorCode) {
            // A failed authentication leaves the switch off, matching the revert done on tap.
            fingerPrintCb.setChecked(false);
        }

        @Override
        public void onFingerPrintDisable(int cause) {
            try {
                // Cause 2 disables quietly: it revokes on the server and unchecks without a
                // dialog. Cause 1 also revokes but shows a dialog whose button finishes the
                // activity. Any other cause shows a dialog with no button action, so the screen
                // stays open. An exception while building the dialog is caught and dropped.
                if (cause == 2) {
                    turnOffBioAuth();
                    if (null != fingerPrintCb) {
                        // This hides the loading view that turnOffBioAuth has just shown and
                        // unchecks at once; that request's handlers set the state again when it
                        // answers.
                        loaddingView.setVisibility(View.GONE);
                        fingerPrintCb.setChecked(false);
                    }
                } else {
                    AlertDialogView dialogView = new AlertDialogView(FingerPrintSettingActivity.this);
                    final Dialog dialog = AlertDialogBuilder.buildAlertDialog(FingerPrintSettingActivity.this, dialogView);
                    dialogView.setDialog(dialog);
                    dialogView.setCloseButtonShow(false);
                    dialogView.setTitle(R.string.text_notice_system);
                    dialogView.setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                    if (cause == 1) {
                        turnOffBioAuth();
                        dialogView.setContent(R.string.text_finger_print_disable3);
                    } else {
                        dialogView.setContent(R.string.text_finger_print_disable);
                        // Clearing the runnable set above means the button no longer calls finish
                        // for these causes.
                        dialogView.setClickRunnable(null);
                    }
                    dialogView.setButtonText(R.string.btn_determine);
                    // The dialog is not cancelable, so it can only be dismissed with its button.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } catch (Exception e) {

            }
        }
    };

    /***
     * 开启指纹登录
     */
    private void turnOnBioAuth() {
        // Both requests need the default account id. With no default account, nothing is sent and
        // the switch keeps its reverted state.
        TradeAccountModel accountModel = UserConfig.getDefaultAccount(AppContext.appContext);

        if (accountModel != null) {
            loaddingView.setVisibility(View.VISIBLE);

            FingerLoginPresenter.getInstance().turnOnBioAuth(this, accountModel.accountid, new IJavaResponseHandler<String>() {

                @Override
                public void onResponseSuccess(String response) {

                    // A non-empty response is the bio token, and storing it is what makes the
                    // switch start checked the next time onCreate runs. An empty response counts
                    // as failure: nothing is stored and the switch goes back off.
                    if (!TextUtils.isEmpty(response)) {
                        // 直接缓存到UserConfig中biotoken的部分
                        UserConfig.setFingerLoginBioToken(response);

                        if (null != fingerPrintCb) {
                            loaddingView.setVisibility(View.GONE);
                            fingerPrintCb.setChecked(true);
                        }
                    } else {
                        if (null != fingerPrintCb) {
                            loaddingView.setVisibility(View.GONE);
                            fingerPrintCb.setChecked(false);
                        }
                    }
                }

                @Override
                public void onResponseFail(String code, String msg) {
                    // Business failure: show the server message if there is one, then leave the
                    // switch off.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.getInstance().makeText(msg);
                    }

                    if (null != fingerPrintCb) {
                        loaddingView.setVisibility(View.GONE);
                        fingerPrintCb.setChecked(false);
                    }
                }

                @Override
                public void onResponseFail(int errType, String errCode) {

                }

                // Server error: show a non-cancelable dialog whose button closes the screen, and
                // reset the switch to off.
                @Override
                public void onServerError(String errMsg) {
                    try {
                        AlertDialogView dialogView = new AlertDialogView(FingerPrintSettingActivity.this);
                        final Dialog dialog = AlertDialogBuilder.buildAlertDialog(FingerPrintSettingActivity.this, dialogView);
                        dialogView.setDialog(dialog);
                        dialogView.setCloseButtonShow(false);
                        dialogView.setTitle(R.string.text_notice_system);
                        dialogView.setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                        dialogView.setContent(R.string.text_finger_print_network_failed);

                        dialogView.setButtonText(R.string.btn_determine);
                        dialog.setCancelable(false);
                        dialog.show();

                    } catch (Exception e) {

                    }

                    if (null != fingerPrintCb) {
                        loaddingView.setVisibility(View.GONE);
                        fingerPrintCb.setChecked(false);
                    }
                }
            });
        }
    }

    /***
     * 关闭指纹登录
     */
    private void turnOffBioAuth() {
        TradeAccountModel accountModel = UserConfig.getDefaultAccount(AppContext.appContext);

        if (accountModel != null) {
            loaddingView.setVisibility(View.VISIBLE);
            FingerLoginPresenter.getInstance().turnOffBioAuth(this, accountModel.accountid, new IJavaResponseHandler<String>() {

                // Revoke succeeded, so both the stored token and the cached copy are cleared. The
                // empty stored token reads as off in onCreate's TextUtils.isEmpty check.
                @Override
                public void onResponseSuccess(String response) {
                    //清空本地的biotoken
                    UserConfig.setFingerLoginBioToken("");
                    UserConfig.clearCacheBioToken();

                    if (null != fingerPrintCb) {
                        loaddingView.setVisibility(View.GONE);
                        fingerPrintCb.setChecked(false);
                    }
                }

                @Override
                public void onResponseFail(String code, String msg) {
                    // Revoke failed: the server message is shown and the switch stays on, because
                    // the token is kept.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.getInstance().makeText(msg);
                    }

                    if (null != fingerPrintCb) {
                        loaddingView.setVisibility(View.GONE);
                        fingerPrintCb.setChecked(true);
                    }
                }

                @Override
                public void onResponseFail(int errType, String errCode) {

                }

                @Override
                public void onServerError(String errMsg) {
                    // This is the same blocking dialog as in turnOnBioAuth, but the switch returns
                    // to on because the token was not revoked.
                    try {
                        AlertDialogView dialogView = new AlertDialogView(FingerPrintSettingActivity.this);
                        final Dialog dialog = AlertDialogBuilder.buildAlertDialog(FingerPrintSettingActivity.this, dialogView);
                        dialogView.setDialog(dialog);
                        dialogView.setCloseButtonShow(false);
                        dialogView.setTitle(R.string.text_notice_system);
                        dialogView.setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                        dialogView.setContent(R.string.text_finger_print_network_failed);

                        dialogView.setButtonText(R.string.btn_determine);
                        dialog.setCancelable(false);
                        dialog.show();

                    } catch (Exception e) {

                    }
                    if (null != fingerPrintCb) {
                        loaddingView.setVisibility(View.GONE);
                        fingerPrintCb.setChecked(true);
                    }
                }
            });
        }
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected String getPageCode() {
        return null;
    }
}
