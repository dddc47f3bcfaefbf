/*
 * Shows which phone number or email the user can now log in with. On close or done it decides
 * whether to offer a fingerprint-login guide before leaving. The type argument picks the message:
 * 1 for phone, 2 for email, and the email is also saved to UserConfig. The account text is
 * highlighted inside the message. A click tells a hosting UserAccountActivity the default trading
 * account id, then either asks that activity to show the login guide or finishes the host
 * activity.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.finger.FingerLoginManager;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingCompleteFragment extends ModuleFragment implements View.OnClickListener {
    private TextView accountTipsView;
    private String account;
    /**
     * 1 means phone number and 2 means email; any other value leaves the tips view empty.
     */
    private int type;

    private ImageView btnClose;
    private Button doneBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments at all, type stays 0 and account stays null, so no message is built.
        // With arguments but no type, type defaults to 1.
        if (getArguments() != null) {
            account = getArguments().getString("account");
            type = getArguments().getInt("type", 1);
        }

        View contentView = inflater.inflate(R.layout.fragment_setting_complete, null);
        //statusBarBaseVIew
        final View statusBarBg = contentView.findViewById(R.id.status_bar_bg);
        statusBarBg.setVisibility(View.VISIBLE);
        // The placeholder view is sized to the real status bar height so the content sits below
        // the bar. A zero height or missing layout params leaves the layout's own height in place.
        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusBarHeight > 0 && statusBarBg.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = statusBarBg.getLayoutParams();
            params.height = statusBarHeight;
        }


        btnClose = (ImageView) contentView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        doneBtn = (Button) contentView.findViewById(R.id.btn_done);
        doneBtn.setOnClickListener(this);

        accountTipsView = (TextView) contentView.findViewById(R.id.user_account_tips);
        String tips = null;
        if (type == 1) {
            tips = String.format(getResources().getString(R.string.text_use_phone_number_login), account);
        } else if (type == 2) {
            tips = String.format(getResources().getString(R.string.text_use_email_login), account);
            // The email case also saves the account as the user's email in UserConfig.
            UserConfig.putUserEmail(account, AppContext.appContext);
        }

        if (tips != null) {
            SpannableString spanTitle = new SpannableString(tips);
            // The span covers the first occurrence of account in the message, with the end
            // exclusive. For example, account "abc" found at index 5 colours characters 5 to 8.
            int startPos = tips.indexOf(account);
            spanTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB)),
                    startPos,
                    startPos + account.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            accountTipsView.setText(spanTitle);
        }

        return contentView;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Close and done behave the same.
        if (view == btnClose || view == doneBtn) {
            String userInfoCache = UserConfig.getUserInfoCache();
            UserModel.UserInfoModel cacheUserInfo = GsonUtil.parseElement(userInfoCache, UserModel.UserInfoModel.class);
            TradeAccountModel account = UserConfig.getDefaultAccount(AppContext.appContext);
            // The push-login event is set only when a default account exists and the host is
            // UserAccountActivity.
            if (account != null && getActivity() != null && getActivity() instanceof UserAccountActivity) {
                ((UserAccountActivity) getActivity()).setNeedPushLoginAccountEvent(account.accountid);
            }

            // The guide is offered only when all of these hold: bio login is on (default off), the
            // guide switch is on (default on), cached info exists for a user with corporate_flag
            // 0, and fingerprint hardware is present. Fingerprint login must also not yet be
            // ready, meaning there is no stored bio token, no enrolled fingerprint or no secure
            // keyguard. Example: with both switches on, a flag-0 user and hardware present, a
            // stored token plus enrolled fingerprints plus a secure keyguard make the check false,
            // so the host simply finishes.
            Boolean finguerPopupSwitch = AppConfig.getSwitch("finger_print_guide", true);
            Boolean bioLoginSwitch = AppConfig.getSwitch("BIO_LOGIN_SWITCH", false);
            if (bioLoginSwitch && finguerPopupSwitch && cacheUserInfo != null &&
                    cacheUserInfo.corporate_flag == 0 &&
                    FingerLoginManager.getInstance().isHardwareDetected() &&
                    (TextUtils.isEmpty(UserConfig.getFingerLoginBioToken())
                            || !FingerLoginManager.getInstance().hasEnrolledFingerprints()
                            || !FingerLoginManager.getInstance().isKeyguardSecure())) {
                // Without a default account there is no account id to give the guide, so the host
                // closes instead.
                if (account != null) {
                    if (getActivity() != null) {
                        ((UserAccountActivity) getActivity()).showAccountLoginGuideFragment(account.accountid, 1);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        // Click tracking runs for every click, after the navigation above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
