/*
 * Shows an entry screen that offers to open an account or log in, links to a help page and a
 * disclaimer, and shows a banner chosen by language. All clicks go through one listener, which
 * compares the clicked view against the fields assigned in onCreateView. EventBus registration
 * lasts from onCreateView to onDestroyView. Connectivity listening lasts from onStart to onStop
 * and toggles the inherited page-state view's network error message. Announcement checks run on
 * the first onStart and on each AppMsgUpdateEvent, and a LoginEvent removes the announcement
 * dialog.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeLoginLandingFragment extends ModuleFragment implements ConnectivityChangeListener{
    /**
     * Request code checked in onActivityResult; a result with this code while UserConfig reports a
     * logged-in state opens the account form.
     */
    public static final int REQUEST_CODE_KH = 10;

    private Button openAccount;
    private Button loginAccount;
    private TextView btnCommonProblem;
    private TextView btnRiskDesc;
    private ImageView khImageView;

    /**
     * Shared by all four clickable views; it dispatches by identity against the fields, so a view
     * not assigned in onCreateView is never matched.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View clickedView) {
            if(clickedView == openAccount){
                UITools.openAccountFormWebActivity(getActivity());
            }else if(clickedView == loginAccount){
                // Opens UserAccountActivity with fixed extras; OpenFrom carries this class's
                // simple name as a plain string.
                Intent intent = new Intent();
                intent.putExtra("type",2);
                intent.putExtra("accountType",0);
                intent.putExtra("OpenFrom", "TradeLoginLandingFragment");
                intent.setClass(getActivity(), UserAccountActivity.class);
                getActivity().startActivity(intent);
            }else if (clickedView == btnCommonProblem){
                UITools.intentWebWrapperActivity(getActivity(), null, WebServerConstants.WEB_HELP_URL,
                        null, false, true, false, true, null);
            }else if(clickedView == btnRiskDesc){
                UITools.openDisclaimerWebActivity(getActivity());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both conditions must hold: the request code must equal REQUEST_CODE_KH and the stored
        // login state must be true; otherwise only the superclass handles the result.
        if ( requestCode == REQUEST_CODE_KH&&UserConfig.getLoginState(AppContext
                .appContext)) {

            // getActivity() can be null if the fragment was detached before the result arrived, so
            // the form opens only while it is still added.
            if (isAdded()) {
                UITools.openAccountFormWebActivity(getActivity());
            }
        }
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Only CONNECTED and DISCONNECTED change the message; any other state leaves it unchanged.
        // mPageStateView is inherited and stays null until onCreateView assigns it, hence the null
        // checks.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.hideNetworkErrorMessage();
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.showNetworkErrorMessage(0);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trade_login_landing, null);

        openAccount = (Button)rootView.findViewById(R.id.open_account_btn);
        loginAccount = (Button)rootView.findViewById(R.id.login_account_btn);
        btnCommonProblem = (TextView)rootView.findViewById(R.id.btn_common_problem);
        btnRiskDesc = (TextView)rootView.findViewById(R.id.btn_risk_desc);
        mPageStateView = (LinearLayoutPageStateView)rootView.findViewById(R.id.page_state_view);
        khImageView = (ImageView) rootView.findViewById(R.id.kh_image_view);

        openAccount.setOnClickListener(onClickListenerForSingle);
        loginAccount.setOnClickListener(onClickListenerForSingle);
        btnCommonProblem.setOnClickListener(onClickListenerForSingle);
        btnRiskDesc.setOnClickListener(onClickListenerForSingle);

        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard keeps a recreated view from registering twice, which EventBus
            // rejects with an exception.
            EventBus.getDefault().register(this);
        }

        // HK is tested before English, so an HK flag never shows the English labels; with neither,
        // the layout's default banner and label visibility stay unchanged.
        String currentLanguageFlag = LanguageUtil.getCurrentLanguageFlag();
        if (LanguageEnum.HK.flag.equals(currentLanguageFlag)) {
            khImageView.setImageResource(R.drawable.trade_login_landing_banner_hk);
        } else if (LanguageCondition.isEnglish()) {
            khImageView.setImageResource(R.drawable.trade_login_landing_banner_en);
            rootView.findViewById(R.id.english_lable1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.english_lable2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.english_lable3).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onCreateView, so subscriber methods stop receiving events
        // once the views are torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and removed in onStop, so connectivity changes only reach the
        // page while it is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
        // isStart is inherited; after the first onStart sets it, later starts skip this check and
        // announcements come only through receiveAppMsgUpdate.
        if(!isStart){
            // 显示首次启动公告弹窗
            checkAppMsg(0);
            isStart = true;
            checkAppMsgDialog(0.0F);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * 公告处理的Event
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        // 显示主页公告弹窗
        checkAppMsg(0);
        // Runs on the main thread and repeats the same pair of checks as the first onStart,
        // without the isStart condition.
        checkAppMsgDialog(0.0F);
    }
    
    /**
     * 登录登出事件处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginEvent(LoginEvent event) {
        // Any login or logout removes the announcement dialog; the event's contents are not read.
        destroyAppMsgDialogByLoginChange();
    }

    @Override
    protected String getPageAttributes() {
        // No page attributes are reported for this page.
        return null;
    }

    @Override
    public String getPageCode() {
        // Fixed route-style code that identifies this page.
        return "zyapp://tab_exchange/login";
    }
}
