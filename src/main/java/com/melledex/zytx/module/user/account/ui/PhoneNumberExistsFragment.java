/*
 * A screen that tells the user an account is already linked, built from fragment arguments.
 * onCreateView reads token, userName, userAccount and account, sizes a status bar spacer, and
 * formats three messages from string resources with userName highlighted in blue. Its three
 * buttons route to the hosting UserAccountActivity: close either pops the back stack or logs out
 * with account and token and finishes, login opens the login screen with userAccount, and continue
 * opens the bind-email step with account and token. The click handler assumes the host activity is
 * a UserAccountActivity.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.utils.DeviceManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PhoneNumberExistsFragment extends ModuleFragment implements View.OnClickListener {

    private TextView messageView;
    private TextView loginImmediateTipsView;
    private TextView continueRegisterTipsView;
    private Button loginImmediateBtn;
    private Button continueRegisterBtn;
    private ImageView btnClose;
    private String userName;
    private String userAccount;
    private String token;
    private String account;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments all four strings stay null, which the message formatting below relies
        // on not happening since it measures userName.
        if(getArguments() != null){
            token = getArguments().getString("token");
            userName = getArguments().getString("userName");
            userAccount = getArguments().getString("userAccount");
            account = getArguments().getString("account");
        }
        View view = inflater.inflate(R.layout.fragment_phone_num_exists,null);
        View statusBgView = view.findViewById(R.id.status_bar_bg);
        statusBgView.setVisibility(View.VISIBLE);
        // The spacer takes the system status bar height only when it is positive; otherwise the
        // layout's own height stays.
        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusBarHeight > 0 ) {
            if(statusBgView.getLayoutParams() != null)
                statusBgView.getLayoutParams().height = statusBarHeight;
        }
        loginImmediateBtn = (Button) view.findViewById(R.id.btn_login_immediate);
        continueRegisterBtn = (Button) view.findViewById(R.id.btn_continue_register);

        loginImmediateBtn.setOnClickListener(this);
        continueRegisterBtn.setOnClickListener(this);
        btnClose = (ImageView) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        messageView = (TextView) view.findViewById(R.id.message_view);
        loginImmediateTipsView = (TextView) view.findViewById(R.id.login_immediate_tips);
        continueRegisterTipsView = (TextView) view.findViewById(R.id.continue_register_tips);



        // The template receives userAccount first and userName second.
        String formatUserString = String.format(getResources().getString(R.string.text_phone_num_exists), userAccount, userName);
        if(formatUserString != null){
            SpannableString spannableString = new SpannableString(formatUserString);
            // indexOf finds the first occurrence of userName; for example a text "Hi Bob, ..."
            // with userName "Bob" gives start 3 and a span from 3 to 6.
            int start = formatUserString.indexOf(userName);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB));
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name out of the blue
            // span.
            spannableString.setSpan(foregroundColorSpan, start, start + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(spannableString);
        }


        // The same highlighting as above, here for the login tip, whose template receives only
        // userName.
        String loginImmediateTips = String.format(getResources().getString(R.string.text_phone_num_exists_login), userName);
        if(loginImmediateTips != null){
            SpannableString spannableString = new SpannableString(loginImmediateTips);
            int start = loginImmediateTips.indexOf(userName);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB));
            spannableString.setSpan(foregroundColorSpan, start, start + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            loginImmediateTipsView.setText(spannableString);
        }



        // The register tip is built the same way, with userName as its only format argument.
        String registerTips = String.format(getResources().getString(R.string.text_phone_num_exists_register), userName);
        if(registerTips != null){
            SpannableString spannableString = new SpannableString(registerTips);
            int start = registerTips.indexOf(userName);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB));
            spannableString.setSpan(foregroundColorSpan, start, start + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            continueRegisterTipsView.setText(spannableString);
        }


        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(v == btnClose){
            if(getActivity() != null){
                // With more than one back-stack entry closing returns to the previous screen;
                // otherwise it logs the account out with account and token and finishes the
                // activity.
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1){
                    getActivity().getSupportFragmentManager().popBackStack();
                }else{
                    ((UserAccountActivity)getActivity()).logoutAccount(account, token);
                    getActivity().finish();
                }
            }
        }else if(v == loginImmediateBtn){
            if(getActivity() != null){
                // The bundle marks the login as coming from this screen and passes userAccount for
                // it.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromCIF", true);
                bundle.putString("userAccount", userAccount);
                ((UserAccountActivity)getActivity()).showLoginFragmentFromCIF(bundle);
            }
        }else if(v == continueRegisterBtn){
            if(getActivity() != null){
                ((UserAccountActivity)getActivity()).showBindEmailFragment(account, token);
            }
        }
        // The click is tracked for every view, after any of the branches has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected String getPageAttributes() {
        // No page attributes are supplied for this screen.
        return null;
    }

    @Override
    public String getPageCode() {
        // No page code is supplied for this screen.
        return null;
    }
}
