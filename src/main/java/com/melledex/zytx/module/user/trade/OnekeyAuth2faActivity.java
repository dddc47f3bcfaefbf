/*
 * Runs a one-key second-factor check for the trade account passed in the intent. onCreate makes
 * the status bar transparent and fills in the account label and phone text. A button tap registers
 * checkOnekeyEnvAvailable with the shared OnekeyLoginManager and asks it for a verify token. A
 * non-empty token goes to verify2FaAccessToken, which checks it against the account through
 * TTLLoginPresenter. On success the screen sets RESULT_OK and finishes, and two error codes close
 * it after three seconds. onDestroy clears the pending close and the manager's callback so neither
 * touches the destroyed screen.
 */
package com.melledex.zytx.module.user.trade;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.user.account.onekey.OnekeyLoginManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

/**
 * @描述 <一键验证2FA页面>
 */
public class OnekeyAuth2faActivity extends ModuleActivity {
    /**
     * Created in onCreate on the main thread. It carries only closeRunnable, and all of its work
     * is removed in onDestroy.
     */
    private Handler handler;
    private String token, operatorNo;
    /**
     * Shown when verification starts and hidden by the callbacks that handle a token or server
     * result.
     */
    private CmbiLoaddingView loaddingView;
    /**
     * Read from the "tradeAccount" extra. When it is null the labels keep their layout text and
     * the verify button does nothing.
     */
    private TradeAccountModel tradeAccountModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onekey_auth_2fa);
        handler = new Handler();

        //动画
        overridePendingTransition(R.anim.popup_window_alpha_up, R.anim.popup_window_alpha_down);

        View statusBarBg = findViewById(R.id.status_bar_bg);
        statusBarBg.setVisibility(View.VISIBLE);
        // Height is applied only when it is positive and the view has layout params; otherwise the
        // layout's own height stays.
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if(statusBarHeight > 0 && statusBarBg.getLayoutParams() != null) {
            statusBarBg.getLayoutParams().height = statusBarHeight;
        }

        Window window = getWindow();
        // Clears the translucent flags, lays content out behind the status bar and paints that bar
        // transparent, so the status_bar_bg view supplies its color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setAndroidNativeLightStatusBar(true);

        ((TextView)findViewById(R.id.text_title)).setText(R.string.text_safety_certification);

        loaddingView = findViewById(R.id.loadding_view);

        //传参
        tradeAccountModel = (TradeAccountModel) getIntent().getSerializableExtra("tradeAccount");
        token = getIntent().getStringExtra("token");
        operatorNo = getIntent().getStringExtra("operatorNo");

        if(tradeAccountModel != null){
            //更新账号投资类型的文字显示
            String stockTradeText;
            // Only an acctype equal to the MRGN type uses the MRGN label. Any other value, null
            // included, gets the CASH label, e.g. "<desc>：<accountid>".
            if(TradeAccountEnum.MRGN.type.equals(tradeAccountModel.acctype)){
                stockTradeText = TradeAccountEnum.MRGN.desc + "："+ tradeAccountModel.accountid;
            }else{
                stockTradeText = TradeAccountEnum.CASH.desc + "："+ tradeAccountModel.accountid;
            }
            ((TextView)findViewById(R.id.account_type_name)).setText(stockTradeText);
            //更新文字显示
            String phone = tradeAccountModel.mobile;
            String text = String.format(getResources().getString(R.string.text_phone_of_account), phone);
            //手机号码
            ((TextView)findViewById(R.id.phone_number_view)).setText(text);
        }

        //一键验证
        findViewById(R.id.btn_onekey_authentication).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                if(tradeAccountModel != null) {
                    // Cancels an auto-close left from an earlier failure so it cannot close the
                    // screen during this retry.
                    handler.removeCallbacks(closeRunnable);
                    loaddingView.setVisibility(View.VISIBLE);
                    //一键登录设置回调
                    OnekeyLoginManager.getInstance().setOnekeyLoginCallback(checkOnekeyEnvAvailable);
                    OnekeyLoginManager.getInstance().getVerifyToken();
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.popup_window_alpha_up, R.anim.popup_window_alpha_down);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        //移除回调
        OnekeyLoginManager.getInstance().setOnekeyLoginCallback(null);
        super.onDestroy();
    }

    //2fa第一步结束，第二步开始。需要在监听里面调接口
    private IJavaResponseHandler<String> checkOnekeyEnvAvailable = new IJavaResponseHandler<String>() {
        @Override
        public void onResponseSuccess(String authToken) {
            LogTool.debug("Onekey", "authToken = " + authToken);
            // An empty token counts as a failed check: toast, hide the loader, upload a "0" result
            // and stop.
            if(TextUtils.isEmpty(authToken)){
                //authToken为空时，提示验证失败
                ToastUtil.getInstance().makeText(R.string.text_authentication_fail);
                loaddingView.setVisibility(View.GONE);
                StatisticsHelper.getInstance().uploadBussinessResult("OneKeyAuth", "0", 0L, "authToken为空，一键验证失败", "");
                return;
            }
            //通知网关
            verify2FaAccessToken(authToken);
        }
        @Override
        public void onResponseFail(String errorCode, String errorMsg) {
            LogTool.debug("Onekey", "errorCode = " + errorCode + ", errorMsg = " + errorMsg);
            loaddingView.setVisibility(View.GONE);
            //提示文案
            if("700000".equals(errorCode) || "700001".equals(errorCode)
                    || "600007".equals(errorCode) || "600008".equals(errorCode)){
                if("600007".equals(errorCode) ||"600008".equals(errorCode)) {
                    ToastUtil.getInstance().makeText(R.string.error_onekey_auth_1);
                }
            }else {
                if(com.melledex.zytx.utils.log.LogTool.DEBUG || "huidu".equals(AppContext.FLAVOR)){
                    ToastUtil.getInstance().makeText(AppContext.appContext.getResources().getString(R.string.error_onekey_auth_2)+ "\n" + errorMsg + "（"+errorCode+"）");
                }else{
                    ToastUtil.getInstance().makeText(R.string.error_onekey_auth_2);
                }
            }
            // Uploaded for every failure code, with null message or code sent as "".
            StatisticsHelper.getInstance().uploadBussinessResult("OneKeyAuth", "0", 0L, errorMsg == null ? "" : errorMsg, errorCode == null?"":errorCode);
        }

        @Override
        public void onResponseFail(int errorCode, String response) {}

        @Override
        public void onServerError(String message) {}
    };

    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips finish if the screen is already closing, e.g. the user left during the delay.
            if(isFinishing()){ return;}
            finish();
        }
    };

    //2fa第二步结束，第三步开始
    public void verify2FaAccessToken(final String authToken){
        // In the shown code this is called only from checkOnekeyEnvAvailable, which runs after the
        // click guard found tradeAccountModel non-null.
        TTLLoginPresenter.verify2FaAccessToken(authToken, tradeAccountModel.accountid, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object result) {
                // Each callback returns early once the screen is finishing, so it does no UI work
                // after the user has left.
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        // A non-Boolean result throws here and is caught as a failure; null is
                        // handled in the outer branch before unboxing.
                        if ((boolean) result) {
                            // Set before finish so the caller receives RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            //提示文字
                            ToastUtil.getInstance().makeText(R.string.text_authentication_success);
                            finish();
                        } else {
                            ToastUtil.getInstance().makeText(R.string.text_authentication_fail);
                        }
                    } catch (Exception e) {
                        LogTool.error("OnekeyAuth2faActivity", e.toString());
                        ToastUtil.getInstance().makeText(R.string.text_authentication_fail);
                    }
                } else {
                    ToastUtil.getInstance().makeText(R.string.text_authentication_fail);
                }
            }

            @Override
            public void onResponseFail(String errorCode, String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                //错误提示文案
                if(!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.getInstance().makeText(errorMsg);
                }
                try {
                    // Only these two codes schedule a close 3000 ms later, replacing any pending
                    // one; other codes leave the screen open for a retry.
                    if ("AUC412004".equals(errorCode)
                            || "AUTH200027".equals(errorCode)) {
                        //3秒后关闭
                        handler.removeCallbacks(closeRunnable);
                        handler.postDelayed(closeRunnable, 3 * 1000);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onServerError(String message) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().makeText(message);
                }
            }
            @Override
            public void onResponseFail(int errorCode, String response) {}
        });
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
