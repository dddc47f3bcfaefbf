/*
 * Screen that offers fingerprint login after sign-in, reached through a shared click listener that
 * onCreateView attaches to its views. Tapping the fingerprint area first requires the statement
 * checkbox, then needs enrolled fingerprints and a secure lock screen, otherwise a reusable notice
 * dialog appears. When those hold, it runs fingerprint authentication, and on success
 * turnOnBioAuth asks the server for a device token for the default trade account. The token is
 * stored locally and the activity is closed. The close icon and title also close the activity, the
 * statement text opens a web page, and the "show next time" checkbox writes two complementary
 * switches.
 */
package com.melledex.zytx.module.user.account.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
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

public class AccountLoginGuideFragment extends ModuleFragment {
    private ImageView btnClose;
    private TextView btnJumpUp;
    private CheckBox cbShowNextTime;
    private CheckBox cbStatementCheck;
    private LinearLayout fingerLoginClickLayout;

    /**
     * Created on the first tap that finds fingerprints unusable, then reused on later taps.
     */
    private Dialog fingerPrintErrorDialog;
    private AlertDialogView fingerPrintErrorDialogView;

    /**
     * Visible only while the token request is in flight.
     */
    private CmbiLoaddingView loaddingView;

    private TextView statementView;

    /**
     * One listener serves every clickable view and branches on which view instance was clicked, so
     * the fields must already hold the inflated views.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            // Both controls simply close the host activity, and any exception while finishing is
            // swallowed.
            if (view == btnClose || view == btnJumpUp) {
                try {
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().finish();
                } catch (Exception e) {
                }
            } else if (view == fingerLoginClickLayout) {
                // Agreement to the statement is checked before any fingerprint work; without it
                // only a toast appears.
                if (!cbStatementCheck.isChecked()) {
                    ToastUtil.getInstance().makeText(R.string.text_security_statement_finger_agree);
                    return;
                }

                // Either condition alone blocks authentication, because missing fingerprints or an
                // insecure lock screen both lead to the guidance dialog.
                if (!FingerLoginManager.getInstance().hasEnrolledFingerprints()
                        || !FingerLoginManager.getInstance().isKeyguardSecure()) {
                    // 手机没有指纹,需要弹出指引对话框,引导用户去设置有效的指纹授权
                    if (fingerPrintErrorDialogView == null) {
                        // Built once with its close button hidden and no click action, then bound
                        // to its Dialog so the view can control it.
                        fingerPrintErrorDialogView = new AlertDialogView(
                                getActivity());
                        fingerPrintErrorDialogView
                                .findViewById(R.id.btn_close)
                                .setVisibility(View.GONE);
                        fingerPrintErrorDialogView
                                .setButtonText(R.string.btn_determine);
                        fingerPrintErrorDialogView
                                .setTitle(R.string.text_notice_system);
                        fingerPrintErrorDialogView.setClickRunnable(null);

                        fingerPrintErrorDialog = AlertDialogBuilder.buildAlertDialog(getActivity(),
                                fingerPrintErrorDialogView, false);

                        fingerPrintErrorDialogView
                                .setDialog(fingerPrintErrorDialog);
                    }
                    // The content is reset on each tap, and show runs only if the dialog is not
                    // already on screen, so repeated taps never stack dialogs.
                    fingerPrintErrorDialogView
                            .setContent(R.string.text_finger_print_disable2);
                    if (!fingerPrintErrorDialog.isShowing()) {
                        fingerPrintErrorDialog.show();
                    }
                    return;
                }

                FingerLoginManager.getInstance().authenticate(getActivity(),
                        new FingerLoginManager.CheckFingerPrintCallback() {
                            @Override
                            public void onAuthenticationSucceeded() {
                                // 向服务器申请支持活体验证的设备特征码(token)
                                turnOnBioAuth();
                            }

                            @Override
                            public void onFingerPrintDisable(int errorCode) {
                                // A fresh dialog is built on each call. It cannot be cancelled,
                                // and its button closes the activity. Exceptions, for example once
                                // the activity is gone, are swallowed.
                                try {
                                    AlertDialogView dialogView = new AlertDialogView(
                                            getActivity());
                                    Dialog dialog = AlertDialogBuilder
                                            .buildAlertDialog(getActivity(), dialogView);
                                    dialogView.setDialog(dialog);
                                    dialogView.setCloseButtonShow(false);
                                    dialogView
                                            .setTitle(R.string.text_notice_system);
                                    dialogView
                                            .setClickRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        getActivity().finish();
                                                    }
                                                }
                                            });
                                    // Codes 1 and 2 get their own messages, and every other code
                                    // falls back to the generic text.
                                    if (errorCode == 1) {
                                        dialogView
                                                .setContent(R.string.text_finger_print_disable3);
                                    } else if (errorCode == 2) {
                                        dialogView
                                                .setContent(R.string.text_finger_print_disable4);
                                    } else {
                                        dialogView
                                                .setContent(R.string.text_finger_print_disable);
                                    }
                                    dialogView
                                            .setButtonText(R.string.btn_determine);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                } catch (Exception e) {
                                }
                            }

                            // Individual failed attempts cause no UI change here.
                            @Override
                            public void onAuthenticationFailed(int failedCount) {
                            }
                        }, true);
            } else if (view == statementView) {
                // Opens the security statement page on the web host inside the app's web wrapper.
                UITools.intentWebWrapperActivity(getActivity(), null, ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=525", null, false, true, false, true, null);
            }
        }
    };

    /**
     * 向服务器申请支持活体验证的设备特征码(token)
     */
    private void turnOnBioAuth() {
        // Without a default account nothing happens: no loading view, no request, and the screen
        // stays open.
        TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
        if (tradeAccountModel != null) {
            // Shown before the request; the server-error, string failure and success callbacks
            // each hide it.
            loaddingView.setVisibility(View.VISIBLE);
            // 服务器申请支持活体验证的设备特征码
            FingerLoginPresenter.getInstance().turnOnBioAuth(getActivity(),
                    tradeAccountModel.accountid, new IJavaResponseHandler<String>() {
                        @Override
                        public void onServerError(String content) {
                            // On errors the screen stays open with a toast, when text is given, so
                            // the user can try again.
                            if (!TextUtils.isEmpty(content)) {
                                ToastUtil.getInstance().makeText(content);
                            }
                            if (loaddingView != null) {
                                loaddingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onResponseFail(String errorCode, String errorMsg) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.getInstance().makeText(errorMsg);
                            }
                            if (loaddingView != null) {
                                loaddingView.setVisibility(View.GONE);
                            }
                        }

                        // The token is stored only when non-empty, but the activity closes either
                        // way, so an empty token closes the screen with nothing saved.
                        @Override
                        public void onResponseSuccess(String content) {
                            // 服务器申请支持活体验证的设备特征码成功
                            if (!TextUtils.isEmpty(content)) {
                                // 将活体验证的设备特征码存到本地
                                UserConfig.setFingerLoginBioToken(content);

                                if (loaddingView != null) {
                                    loaddingView.setVisibility(View.GONE);
                                }
                            } else {
                                if (loaddingView != null) {
                                    loaddingView.setVisibility(View.GONE);
                                }
                            }
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }

                        // This overload is empty, so it neither hides the loading view nor closes
                        // the screen.
                        @Override
                        public void onResponseFail(int code, String msg) {
                        }
                    });
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_login_guide, null);
        // The spacer takes the measured status-bar height only when that height is positive and
        // layout params exist; otherwise the layout's own height stays.
        View statusView = view.findViewById(R.id.status_bar_bg);
        statusView.setVisibility(View.VISIBLE);
        int statusheight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusheight > 0 && statusView.getLayoutParams() != null) {
            statusView.getLayoutParams().height = statusheight;
        }
        btnClose = (ImageView) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(onClickListenerForSingle);
        btnJumpUp = (TextView) view.findViewById(R.id.text_title);
        btnJumpUp.setOnClickListener(onClickListenerForSingle);

        cbShowNextTime = (CheckBox) view.findViewById(R.id.cb_show_next_time);
        cbStatementCheck = (CheckBox) view.findViewById(R.id.statement_check_view);
        fingerLoginClickLayout = (LinearLayout) view.findViewById(R.id.finger_print_layout);
        fingerLoginClickLayout.setOnClickListener(onClickListenerForSingle);

        loaddingView = (CmbiLoaddingView) view.findViewById(R.id.loadding_view);

        statementView = view.findViewById(R.id.security_statement);
        statementView.setOnClickListener(onClickListenerForSingle);
        String msg = statementView.getText().toString();
        SpannableString spannableString = new SpannableString(msg);
        int color = getResources().getColor(R.color.color_1F8ADB);
        // The span offsets are fixed character positions in the localized statement text: from 30
        // to the end in English, 8 to 16 otherwise. The string resources must be at least that
        // long, since setSpan rejects ranges beyond the text.
        if (LanguageCondition.isEnglish()) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 30, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        statementView.setText(spannableString);

        // The two switches are always written as opposites: checking the box sets "nolonger_show"
        // true and "finger_print_guide" false.
        cbShowNextTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setSwitch("finger_print_guide_nolonger_show", isChecked);
                AppConfig.setSwitch("finger_print_guide", !isChecked);
            }
        });
        return view;
    }

    /**
     * Both page-tracking values are null for this screen.
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }
}
