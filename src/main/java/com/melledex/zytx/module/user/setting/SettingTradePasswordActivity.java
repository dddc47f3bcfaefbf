/*
 * Screen for changing a trade account's trade password. onCreate makes the status bar transparent
 * and loads the account list, then initView binds the views and picks the account named by the
 * accountId extra. The account list comes either from PersonalSettingActivity's static list or
 * from JSON stored through UserConfig. Confirm validates the three inputs and posts them to the
 * setpass endpoint, tagged with this class name, which onDestroy uses to cancel any pending call.
 * On success the new password is stored, and a non-cancelable dialog posts a PasswordChangeEvent
 * and closes the screen.
 */
package com.melledex.zytx.module.user.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.event.user.PasswordChangeEvent;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.ProgressDialogBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 修改交易密码
 */
public class SettingTradePasswordActivity extends ModuleActivity implements OnClickListener {
    private TextView titleView;
    private ImageView btnBack;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText newPasswordConfirm;
    private Button confirmBtn;
    /**
     * Account id from the launching intent; it may be null when the extra is absent.
     */
    private String accountId;
    /**
     * Account the password change is sent for; stays null when no account list could be loaded,
     * and then confirm does nothing after validation.
     */
    private TradeAccountModel tradeAccount;
    private TextView tradeAccountView;
    /**
     * Accounts to choose from, in the order shown in the picker; null if neither source supplied a
     * list.
     */
    private ArrayList<TradeAccountModel> accounts;
    /**
     * Index into accounts of the selected account; it stays 0 when no id matches, so the first
     * account is used by default.
     */
    private int mWhich = 0;

    private ImageView showOldPasswordView;
    private ImageView showNewPasswordView;
    private ImageView showNewPasswordAgainView;

    /**
     * Returns null, so no page code is supplied to ModuleActivity.
     */
    @Override
    protected String getPageCode() {
        return null;
    }

    /**
     * Returns null, so no page attributes are supplied.
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Binds the views and click handlers, then resolves the selected account; it reads accounts,
     * so onCreate must fill that field first.
     */
    private void initView() {
        titleView = (TextView)findViewById(R.id.text_title);
        btnBack = (ImageView)findViewById(R.id.btn_back);
        oldPasswordInput = (EditText)findViewById(R.id.old_password_input);
        newPasswordInput = (EditText)findViewById(R.id.new_password_input);
        newPasswordConfirm = (EditText)findViewById(R.id.new_password_confirm);
        tradeAccountView = (TextView)findViewById(R.id.trade_account_view);
        confirmBtn = (Button)findViewById(R.id.confirm_btn);

        showOldPasswordView = (ImageView)findViewById(R.id.btn_show_old_password);
        showNewPasswordView = (ImageView)findViewById(R.id.btn_show_new_password);
        showNewPasswordAgainView = (ImageView)findViewById(R.id.btn_show_new_password_again);

        showOldPasswordView.setOnClickListener(this);
        showNewPasswordView.setOnClickListener(this);
        showNewPasswordAgainView.setOnClickListener(this);

        titleView.setText(R.string.title_update_trade_password);
        btnBack.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        Intent intent=getIntent();
        //是新开的账号
        if (intent.getBooleanExtra("isNewAccount",false)){
            // Shows the extra tips block only when the caller passes isNewAccount as true; by
            // default it stays as the layout sets it.
            findViewById(R.id.tipsChangePasswordLayout).setVisibility(View.VISIBLE);
        }

        // equalsIgnoreCase returns false for a null argument, so a missing accountId matches
        // nothing and mWhich stays 0.
        accountId=getIntent().getStringExtra("accountId");
        if (accounts != null) {
            if (accounts.size() > 0) {
                // Linear search for the first id that matches case-insensitively; for example ids
                // A1, B2, C3 with accountId "b2" give mWhich 1.
                for(int i=0;i<accounts.size();i++){
                    if(accounts.get(i).accountid.equalsIgnoreCase(accountId)){
                        mWhich=i;
                        break;
                    }
                }
                tradeAccount = accounts.get(mWhich);
                tradeAccountView.setText(tradeAccount.accountid);
            }
            // The dropdown arrow and the picker are added only when there is more than one
            // account; with exactly one the account label stays static.
            if (accounts.size() > 1) {
                tradeAccountView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_arrow_down_2),
                        null);
                tradeAccountView.setOnClickListener(new OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Labels are built in the same order as accounts, so the picker's selected
                        // index is also the index into accounts.
                        ArrayList<String> list = new ArrayList<String>();
                        for (TradeAccountModel model : accounts) {
                            list.add(model.account_name + "     " + model.accountid);
                        }
                        // The picker opens with mWhich preselected, so it always reflects the
                        // account currently shown.
                        new CustomMaterialDialog.Builder(SettingTradePasswordActivity.this)
                                .title(R.string.title_selector_trade_account)
                                .items(list)
                                .itemsCallbackSingleChoice(mWhich, new MaterialDialog.ListCallbackSingleChoice() {

                                    // Returning true lets the tapped item become the selection
                                    // that onPositive later reads through getSelectedIndex.
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog,
                                                               View itemView, int which, CharSequence text) {
                                        return true;
                                    }
                                })
                                .positiveText(R.string.btn_determine)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {
                                        // The choice is committed only here; pressing cancel or
                                        // dismissing the dialog leaves mWhich and tradeAccount as
                                        // they were.
                                        mWhich = dialog.getSelectedIndex();
                                        tradeAccount = accounts.get(mWhich);
                                        tradeAccountView.setText(tradeAccount.accountid);
                                        dialog.dismiss();
                                    }
                                })
                                .negativeText(R.string.btn_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        // Reports this click to the Sensors Data tracker, as the annotated onClick
                        // methods in this class do.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Checks old, new and confirmation inputs in that order and stops at the first failure with a
     * toast, so no request is sent for invalid input. It then posts the change for the selected
     * account and handles the three server outcomes.
     */
    private void settingTradePassword() {
        String oldPassword = oldPasswordInput.getText().toString();
        if (StringUtil.isNullOrEmpty(oldPassword)) {
            ToastUtil.getInstance().makeText(R.string.toast_update_password, Toast.LENGTH_SHORT);
            return;
        }
        final String newPassword = newPasswordInput.getText().toString();
        if (StringUtil.isNullOrEmpty(newPassword)) {
            ToastUtil.getInstance().makeText(R.string.toast_update_newpassword, Toast.LENGTH_SHORT);
            return;
        }
        String newPassword1 = newPasswordConfirm.getText().toString();
        // An empty confirmation shows the same message as an empty new password.
        if (StringUtil.isNullOrEmpty(newPassword1)) {
            ToastUtil.getInstance().makeText(R.string.toast_update_newpassword, Toast.LENGTH_SHORT);
            return;
        }
        // Exact, case-sensitive comparison; for example "Abc123" and "abc123" are rejected as
        // different.
        if (!newPassword.equals(newPassword1)) {
            ToastUtil.getInstance().makeText(R.string.toast_password_different, Toast.LENGTH_SHORT);
            return;
        }
        // When no account was resolved, the method returns silently after validation, with no
        // request and no toast.
        if (tradeAccount != null) {
            // Every one of the three callbacks below dismisses this progress dialog, so it never
            // stays open after a response.
            final Dialog dialog = ProgressDialogBuilder.buildProgressDialog(this);
            dialog.show();
            FormRequestBody formRequestBody = new FormRequestBody();
            // Only sessionid is passed through UserConfig.encodeString; the ids and both passwords
            // are added as entered.
            formRequestBody.add("sessionid",
                    UserConfig.encodeString(tradeAccount.sessionid));
            formRequestBody.add("accountid", tradeAccount.accountid);
            formRequestBody.add("acctype", tradeAccount.acctype);
            formRequestBody.add("password", oldPassword);
            formRequestBody.add("newpass", newPassword);
            formRequestBody.add("token", UserConfig.getUserTokenForEncode(this));
            // onServerError and onResponseFail both show the server's message as a toast and leave
            // the screen open, so the user can retry.
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                        @Override
                        public void onServerError(int errorCode, String message) {
                            dialog.dismiss();
                            ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponseSuccess(String message, JsonElement data) {
                            dialog.dismiss();
                            // The locally stored password is updated only after the server reports
                            // success.
                            UserConfig.putUserPassword(newPassword, SettingTradePasswordActivity.this);
                            // The dialog is non-cancelable, so the event and finish below happen
                            // only through its positive button.
                            new CustomMaterialDialog.Builder(SettingTradePasswordActivity.this)
                                    .title(R.string.text_notice_system)
                                    .content(R.string.trade_password_change_login)
                                    .cancelable(false)
                                    .positiveText(R.string.btn_determine)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            EventBus.getDefault().post(new PasswordChangeEvent());
                                            finish();
                                        }
                                    }).show();
                        }

                        @Override
                        public void onResponseFail(int statusCode, String message,
                                                   JsonElement data) {
                            dialog.dismiss();
                            ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                        }
                    };
            responseHandler.setUseSynchronousMode(false);
            // The tag given here is the class name, the same tag onDestroy cancels, so a request
            // still pending when the screen is destroyed is cancelled.
            ServerApiClient
                    .getInstance(this).doPostAbsoluteUrl(
                    null,
                    ServerApiConstants.TRADE_SERVER_HOST + "/gw1/business-service/app/exchange/setpass",
                    this.getClass().getName(),
                    formRequestBody,
                    responseHandler);
        }
    }

    /**
     * The unchecked cast is needed because GsonUtil.parseElement is cast to a generic ArrayList.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_trade_password);
        // This placeholder view stands in for the status bar area; the window flags below draw
        // content behind the bar, so without it the title would sit under the bar.
        View v = findViewById(R.id.status_bar_bg);
        v.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(SettingTradePasswordActivity.this);
        // The height is changed only when a positive value is reported; otherwise the layout's own
        // height is kept.
        if (statusBarHeight > 0) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.height = statusBarHeight;
            }
        }

        Window window = getWindow();

        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // setStatusBarColor take effect, giving a transparent bar over the content.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);
        // Only the presence of the extra matters; its value is never read, and the static list
        // from PersonalSettingActivity is used instead.
        if(getIntent().getSerializableExtra("tradeAccountModel")!=null){
            accounts = PersonalSettingActivity.tradeAccountModelList;
        }
        else{
            // When the stored JSON is null or empty, accounts stays null and initView shows no
            // account.
            String data = UserConfig.getAccountList(
                    SettingTradePasswordActivity.this);
            if (StringUtil.isNotNullOrEmpty(data)) {
                accounts = (ArrayList<TradeAccountModel>) GsonUtil.parseElement(data,
                        new TypeToken<ArrayList<TradeAccountModel>>() {
                        }.getType());
            }
        }
        // Must come after accounts is assigned, because initView selects the account from that
        // list.
        initView();

    }

    /**
     * Cancels this screen's outstanding request, so its callbacks do not show dialogs or toasts
     * for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServerApiClient.getInstance(this).cancel(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Matches the clicked view by identity against the back, confirm and three show-password
     * buttons; any other view only reaches the tracking call.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == confirmBtn) {
            settingTradePassword();
        } else if (v == showOldPasswordView){ // 旧密码
            // The check compares the whole input type with VISIBLE_PASSWORD alone, so any other
            // type, including the layout's initial one, is treated as hidden and the first tap
            // reveals the text.
            if (oldPasswordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showOldPasswordView.setImageResource(R.drawable.icon_show_password_open);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text; empty text is skipped.
                String pswd = oldPasswordInput.getText().toString();
                if (!TextUtils.isEmpty(pswd)) {
                    oldPasswordInput.setSelection(pswd.length());
                }
            } else {
                // Hiding sets PASSWORD with CLASS_TEXT, a value unequal to VISIBLE_PASSWORD, so
                // the next tap reveals the text again.
                oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                        InputType.TYPE_CLASS_TEXT);
                showOldPasswordView.setImageResource(R.drawable.icon_show_password_close);
                String pswd = oldPasswordInput.getText().toString();
                if (!TextUtils.isEmpty(pswd)) {
                    oldPasswordInput.setSelection(pswd.length());
                }
            }
        } else if (v == showNewPasswordView){ // 新密码
            // Same toggle as the old-password field, applied to the new-password input and its eye
            // icon.
            if (newPasswordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showNewPasswordView.setImageResource(R.drawable.icon_show_password_open);
                String pswd = newPasswordInput.getText().toString();
                if (!TextUtils.isEmpty(pswd)) {
                    newPasswordInput.setSelection(pswd.length());
                }
            } else {
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                showNewPasswordView.setImageResource(R.drawable.icon_show_password_close);
                String pswd = newPasswordInput.getText().toString();
                if (!TextUtils.isEmpty(pswd)) {
                    newPasswordInput.setSelection(pswd.length());
                }
            }
        } else if (v == showNewPasswordAgainView){ // 重复新密码
            // Same toggle again, for the confirmation input.
            if (newPasswordConfirm.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                newPasswordConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showNewPasswordAgainView.setImageResource(R.drawable.icon_show_password_open);
                String pswd = newPasswordConfirm.getText().toString();
                if (!TextUtils.isEmpty(pswd)) {
                    newPasswordConfirm.setSelection(pswd.length());
                }
            } else {
                newPasswordConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                showNewPasswordAgainView.setImageResource(R.drawable.icon_show_password_close);
                String pswd = newPasswordConfirm.getText().toString();
                if (!TextUtils.isEmpty(pswd)) {
                    newPasswordConfirm.setSelection(pswd.length());
                }
            }
        }
        // Runs for every click handled here, including views that matched none of the branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
