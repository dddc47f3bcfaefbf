/*
 * Shows a screen that explains unbinding a trading account, highlights account ids in a formatted
 * tip, and offers close, cancel and unbind buttons. Account details come from the fragment's
 * argument bundle in onCreateView and are stored in fields that onClick reads later. Close and
 * cancel log out only the current trade account and finish the activity. Unbind logs out the user
 * and the trade account, runs the local logout in onLogout, posts an event to close web pages,
 * then opens the login page and finishes. onLogout closes both socket managers, clears stored
 * login state, signs out of the NetEase IM client, clears notifications and broadcasts a
 * LoginEvent with state false.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.web.CloseWebEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.websocket.PushWebSocketManager;
import com.melledex.zytx.websocket.YLWebSocketManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;

public class UnbindAccountFragment extends ModuleFragment implements View.OnClickListener {

    private ImageView btnClose;
    private Button unbindAccountBtn;
    private Button cancelBtn;
    private TextView tipsView1;
    private String accountList = null;
    /**
     * accountid and sessionid are read again in onClick to log out the current trade account.
     * accountid is also searched for in the tip text to place highlight spans.
     */
    private String sessionid, accountid, aecode, accName, userAccount;
    private String token, acctype, unbindAccounts, margin_max;

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unbind_account, null);
        //状态栏占位视图，高度设为状态栏高度
        View statusBarBg = view.findViewById(R.id.status_bar_bg);
        statusBarBg.setVisibility(View.VISIBLE);
        // The placeholder's height is overridden only when the reported height is positive and
        // layout params exist. Otherwise it keeps the height set in the layout.
        int statusHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusHeight > 0 && statusBarBg.getLayoutParams() != null)
            statusBarBg.getLayoutParams().height = statusHeight;

        // In English only, the title text is set to 15sp.
        if(LanguageCondition.isEnglish()){
            TextView textView = (TextView)view.findViewById(R.id.text_title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }
        //关闭按钮
        btnClose = (ImageView) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        //解绑按钮
        unbindAccountBtn = (Button) view.findViewById(R.id.btn_unbind_account);
        unbindAccountBtn.setOnClickListener(this);
        //取消按钮
        cancelBtn = (Button) view.findViewById(R.id.btn_unbind_cancel);
        cancelBtn.setOnClickListener(this);
        //提示文字
        tipsView1 = (TextView) view.findViewById(R.id.unbind_account_tips1);
        tipsView1.setText(null);

        //获取数据
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            token = bundle.getString("token");
            sessionid = bundle.getString("sessionid");
            accountid = bundle.getString("accountid");
            acctype = bundle.getString("acctype");
            aecode = bundle.getString("aecode");
            margin_max = bundle.getString("margin_max");
            accName = bundle.getString("accName");
            unbindAccounts = bundle.getString("unbindAccounts");
            userAccount = bundle.getString("userAccount");
        }

        // Set to empty so the format call and the emptiness checks below never see null. Both a
        // missing bundle and a missing key end here.
        if( unbindAccounts == null )
            unbindAccounts = "";

        //文字
        String tipsStr = null;
        // An empty list selects the tips2 template and a non-empty one selects tips1. Both receive
        // the same arguments in order: accountid, unbindAccounts, accountid.
        if( TextUtils.isEmpty(unbindAccounts) )
            tipsStr = String.format(getResources().getString(R.string.text_unbind_account_tips2),
            accountid, unbindAccounts, accountid);
        else
            tipsStr = String.format(getResources().getString(R.string.text_unbind_account_tips1),
                    accountid, unbindAccounts, accountid);

        if( tipsStr != null ) {
            SpannableString spannableString = new SpannableString(tipsStr);
            // start carries the search position forward, so the second account-id span lands on a
            // later occurrence than the first.
            int start = 0;

            //账户
            if( accountid != null ) {
                // Highlights the first occurrence of the account id in the formatted text.
                start = tipsStr.indexOf(accountid, 0);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB)),
                        start, start + accountid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //解绑帐户字符串
            if(!TextUtils.isEmpty(unbindAccounts)) {
                // The unbind list is found by a search from index 0, and start moves to its
                // position. The final account-id search then begins there. For example, with the
                // list at index 20, that search starts at 20.
                start = tipsStr.indexOf(unbindAccounts);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB)),
                        start, start + unbindAccounts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // With no list, start moves past the first account id. For example, an id at index
                // 5 with length 4 gives 9, so the next search cannot match the same occurrence
                // again.
                if(accountid != null )
                    start += accountid.length();
            }

            //账户
            if( accountid != null ) {
                // Highlights the next occurrence of the account id at or after start.
                start = tipsStr.indexOf(accountid, start);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB)),
                        start, start + accountid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tipsView1.setText(spannableString);
        }

        return view;
    }

    /**
     * 登出
     */
    private void onLogout() {

        // Closes both socket connections first, then marks the stored login state false and clears
        // the rest of the saved user config.
        YLWebSocketManager.getInstance().close();
        PushWebSocketManager.getInstance().close();

        UserConfig.putLoginState(false, AppContext.appContext);
        UserConfig.clearUserConfig(AppContext.appContext);

        //网易云信登出
        NIMClient.getService(AuthService.class).logout();
        //关闭状态栏推送
        NotificationManagerCompat.from(AppContext.appContext).cancelAll();
        //删除小米推送
        MiPushClient.clearNotification(AppContext.appContext);

        // Subscribers learn of the logout through this event with state set to false.
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.state = false;
        EventBus.getDefault().post(loginEvent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Close and cancel share one path: only the current trade account is logged out, and the
        // activity finishes if the fragment is still attached.
        if( v == btnClose || v == cancelBtn) {

            TTLLoginPresenter.logoutCurrentTradeAccount(accountid, sessionid);
            if( getActivity() != null)   getActivity().finish();

        } else if( v == unbindAccountBtn ) {

            //登出用户及交易账户
            TTLLoginPresenter.logoutUserAndTradeAccount();
            //解绑
            TTLLoginPresenter.logoutCurrentTradeAccount(accountid, sessionid);
            //注销用户
            onLogout();

            //关闭网页
            CloseWebEvent closeWebEvent = new CloseWebEvent();
            // Posted after the local logout so any open web pages close as well.
            EventBus.getDefault().post(closeWebEvent);

            //跳转登录页并关闭当前页
            if( getActivity() != null) {
                // Shows the login page before finishing the host activity. Both steps are skipped
                // when the fragment has no activity.
                UITools.showLoginFragment(getActivity());
                getActivity().finish();
            }
        }
        // Click tracking runs for every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
