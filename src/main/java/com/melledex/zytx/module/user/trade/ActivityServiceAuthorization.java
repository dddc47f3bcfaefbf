/*
 * Shows a dialog-themed screen where the user agrees to a service authorization for a trade
 * account and reports that agreement to the trade server. onCreate wires five buttons to onClick,
 * reads the account from the intent and registers with EventBus. Agreeing switches the screen to
 * its "done" state, then posts the form. Closing, declining or acknowledging only finishes, and a
 * logout event arriving through EventBus also finishes.
 */
package com.melledex.zytx.module.user.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.UITools;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务授权协议-确认
 */
public class ActivityServiceAuthorization extends FragmentActivity implements View.OnClickListener {

    /**
     * Comes from the "account" extra; when it is null, sendAgreeRequest returns without sending
     * anything.
     */
    private TradeAccountModel tradeAccount;
    private String user_account;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so this slide animation replaces the default exit transition.
        overridePendingTransition(0, R.anim.trans_slide_down);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The close, decline and acknowledge buttons all just finish. The acknowledge button
        // becomes visible only after agreeing.
        if (view.getId() == R.id.close_btn
                || view.getId() == R.id.btn_not_agree || view.getId() == R.id.btn_anderstand) {
            finish();

        } else if (view.getId() == R.id.btn_agree) {
            // 同意按钮
            ((TextView) findViewById(R.id.text_content)).setText(R.string.service_authorization_text3);
            ((TextView) findViewById(R.id.title_view)).setText(R.string.text_service_authorization_done);

            // INVISIBLE keeps the link's space in the layout, while GONE on the buttons removes
            // theirs.
            findViewById(R.id.text_content2).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_not_agree).setVisibility(View.GONE);
            findViewById(R.id.btn_agree).setVisibility(View.GONE);
            findViewById(R.id.btn_anderstand).setVisibility(View.VISIBLE);

            // The screen already shows the "done" state before this call, so it stays in that
            // state even when the request is skipped or fails.
            sendAgreeRequest();

        } else if (view.getId() == R.id.text_content2) {
            // 打开服务授权协议页面
            UITools.intentWebWrapperActivity(this, null, WebServerConstants.SERVICE_AUTHORIZATION_URL,
                    null, false, true, false, true, null);
        }
        // Tracking runs for every click, including ids that none of the branches match.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout takes the dialog theme.
        setTheme(R.style.DialogTheme);
        setContentView(R.layout.activity_service_authorization);

        overridePendingTransition(R.anim.trans_slide_up, R.anim.trans_slide_down);

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.btn_not_agree).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_anderstand).setOnClickListener(this);
        findViewById(R.id.text_content2).setOnClickListener(this);

        tradeAccount = (TradeAccountModel) getIntent().getSerializableExtra("account");
        user_account = getIntent().getStringExtra("tradeAccount");

        // The check matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen can be left only through its buttons or a logout event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a form from the account and the stored user token. Several keys repeat one value
     * under different names: token and loginToken, sessionid and session, and accountid, accountNo
     * and accountId.
     */
    private void sendAgreeRequest() {
        if (null == tradeAccount) {
            return;
        }
        FormRequestBody body = new FormRequestBody();

        body.add("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        body.add("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        body.add("operatorNo", UserConfig.getUserID(AppContext.appContext));
        body.add("sessionid", tradeAccount.sessionid);
        body.add("session", tradeAccount.sessionid);
        body.add("accountid", tradeAccount.accountid);
        body.add("accountNo", tradeAccount.accountid);
        body.add("acctype", tradeAccount.acctype);
        body.add("aecode", tradeAccount.aecode);
        body.add("margin_max", tradeAccount.margin_max);
        body.add("accountId", tradeAccount.accountid);
        body.add("marketCode", "SZA");
        body.add("agreeFlag", "Yes");

        // Every callback is empty, so the outcome of the request is not shown or acted on.
        AHttpResponseHandler handler = new HttpResponseHandler() {

            @Override
            public void onServerError(int errorCode, String message) {
            }

            @Override
            public void onResponseSuccess(String response, JsonElement jsonResult) {
            }

            @Override
            public void onResponseFail(int resultCode, String response, JsonElement extra) {
            }
        };
        handler.setUseSynchronousMode(true);
        // The absolute URL is the trade host plus a fixed path, and the class's simple name is
        // passed as the request tag.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                ServerApiConstants.TRADE_SERVER_HOST + "/gw1/stock-prodtran/order/setTranBanAgree"
                , ActivityServiceAuthorization.class.getSimpleName(), body, handler);

    }

    /**
     * MAIN thread mode lets finish run on the UI thread. A false state finishes the screen, and
     * isFinishing stops a second finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        if (!event.state && !isFinishing()) {
            finish();
        }
    }
}
