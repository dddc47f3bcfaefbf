/*
 * Lets a signed-in user approve or cancel a QR-code login. onCreate needs a stored user token;
 * without one it opens the login screen and closes. With a token it styles the status bar, wires
 * four buttons to one single-click listener and reads the qrKey extra. The confirm button runs
 * qrLogin, which posts the token and qrKey and closes the screen on success. The cancel button
 * first posts an "INIT" status for the same qrKey through updateQrStatus, then closes. loginToken
 * and qrKey are set in onCreate and read by both request methods, which are reached only through
 * the buttons wired there.
 */
package com.melledex.zytx.module.user.account.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.google.gson.JsonElement;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.LinkedHashMap;
import java.util.Map;

public class QRLoginActivity extends ModuleActivity {
    private CmbiLoaddingView loaddingView;

    private ImageView closeButton;
    private ImageView questionButton;
    private Button authLoginButton;
    private Button cancelLoginButton;

    /**
     * One listener serves all four buttons and matches the clicked view by identity against the
     * fields set in onCreate. Close finishes without contacting the server, while cancel resets
     * the QR status first.
     */
    private OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == closeButton) {
                finish();
            } else if (v == questionButton) {
                Bundle bundle = new Bundle();
                // The help page opens in the in-app web wrapper, at the web host plus a fixed
                // knowledge-base path.
                String url = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/home?source=app";
                bundle.putString("url", url);
                UITools.intentWebWrapperActivity(QRLoginActivity.this, bundle);
            } else if (v == authLoginButton) {
                qrLogin();
            } else if (v == cancelLoginButton) {
                // The status reset is requested before finish(). Its handler ignores every
                // outcome, so the screen closes whatever the server answers.
                updateQrStatus("INIT");
                finish();
            }
        }
    };

    /**
     * The token is read once in onCreate, and qrLogin sends it under both the token and loginToken
     * keys.
     */
    private String loginToken;
    private String qrKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginToken = UserConfig.getUserToken(AppContext.appContext);
        // Without a stored token there is no session to approve the QR login with. The login
        // screen is shown and this activity ends before any layout is set.
        if (TextUtils.isEmpty(loginToken)) {
            UITools.showLoginFragmentForResult(this, 0, null);
            finish();
            return;
        }

        setContentView(R.layout.layout_qrlogin_activity);

        // construct activity's status bar color at runtime
        int currentApiVersion = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The light status bar (dark icons) is only available from API 23 (M). Older devices get a
        // grey bar; newer ones get a white bar with dark icons.
        if (currentApiVersion < Build.VERSION_CODES.M) {
            window.setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));
        } else {
            window.setStatusBarColor(Color.WHITE);
            setAndroidNativeLightStatusBarOnlyColor(true); // we choose white style status bar
        }

        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        questionButton = (ImageView) findViewById(R.id.btn_question);

        authLoginButton = (Button) findViewById(R.id.btn_comfig);
        cancelLoginButton = (Button) findViewById(R.id.btn_cancel);

        closeButton.setOnClickListener(onClickListener);

        questionButton.setOnClickListener(onClickListener);

        authLoginButton.setOnClickListener(onClickListener);

        cancelLoginButton.setOnClickListener(onClickListener);

        // qrKey comes from the launching intent. getStringExtra yields null when the extra is
        // absent, and both requests send whatever value it holds.
        qrKey = getIntent().getStringExtra("qrKey");

    }

    private void qrLogin() {
        // The loading view stays visible until one of the three handler callbacks hides it.
        loaddingView.setVisibility(View.VISIBLE);

        // LinkedHashMap keeps the fields in the order they are put.
        Map<String, Object> params = new LinkedHashMap<>();

        // A fresh trace id is sent in the body and also passed to the client, so the request and
        // its debug log line share one id.
        String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceLogId);
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.put("token", loginToken);
        params.put("loginToken", loginToken);
        params.put("qrKey", qrKey);

        String jsonParams = GsonUtil.toJson(params);
        LogTool.debug("QRLoginActivity", "qrLogin, traceLogId = " + traceLogId);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        // On success the screen closes. On either failure path it stays open with a toast (errCode
        // on a failed response, errMsg on a server error), so the user can press confirm again.
        final HttpResponseHandler resIdHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String msg, JsonElement result) {
                loaddingView.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onResponseFail(int statusCode, String errCode, JsonElement errors) {
                loaddingView.setVisibility(View.GONE);
                ToastUtil.getInstance().makeText(errCode);
            }

            @Override
            public void onServerError(int errCode, String errMsg) {
                loaddingView.setVisibility(View.GONE);
                ToastUtil.getInstance().makeText(errMsg);
            }
        };
        resIdHandler.setUseSynchronousMode(false);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_QR_LOGIN,
                getClass().getName(), requestBody, resIdHandler);

    }

    /**
     * Reports a status for qrKey; within this class it is called only with "INIT" when the user
     * cancels. All three callbacks are empty, so any failure is dropped without notice.
     */
    private void updateQrStatus(String status) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceLogId);
        params.put("status", status);
        params.put("qrKey", qrKey);

        String jsonParams = GsonUtil.toJson(params);
        LogTool.debug("QRLoginActivity", "updateQrStatus, jsonParams = " + jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        final HttpResponseHandler resIdHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String msg, JsonElement result) {

            }

            @Override
            public void onResponseFail(int statusCode, String errCode, JsonElement errors) {

            }

            @Override
            public void onServerError(int errCode, String errMsg) {

            }
        };
        resIdHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_UPDATE_QR_STATUS,
                getClass().getName(), requestBody, resIdHandler);

    }

    /**
     * Both overrides return null, so this screen hands no page code or attributes to its base
     * class.
     */
    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
