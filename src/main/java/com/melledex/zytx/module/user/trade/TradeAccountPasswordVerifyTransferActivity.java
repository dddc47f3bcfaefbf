/*
 * Decides, for the account id passed in the intent, whether the user can go straight to the
 * requested page or must first enter a trade password. onCreate styles the status bar, reads the
 * "accountId" extra and calls queryTradeAccountEffective. That method reads the stored account
 * list and then either closes, forwards to TradeAccountPasswordVerifyActivity, or posts every
 * stored account with its session to a server check. The response handler then opens the web
 * wrapper, sets the fingerprint-setting flag, starts the login-invalid flow or opens the password
 * page, using the incoming extras. The back key is swallowed while this runs.
 */
package com.melledex.zytx.module.user.trade;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.event.web.CloseWebEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 自动登录交易账户中转 Activity
 */

public class TradeAccountPasswordVerifyTransferActivity extends FragmentActivity {
    /**
     * Read from the "accountId" extra in onCreate, which finishes before querying when it is null.
     * It is looked up in the server result map to choose the outcome.
     */
    private String currAccountId;
    /**
     * Loading indicator from the layout; each exit path hides it before leaving.
     */
    private CmbiLoaddingView loaddingView;

    /**
     * 检查交易账户,如果交易账号有效,跳转到指定交易账户页面
     */
    private void queryTradeAccountEffective() {
        String accountListStr = UserConfig.getAccountList(AppContext.appContext);
        // Stays null when nothing is stored, which the empty check below treats the same as an
        // empty list.
        ArrayList<TradeAccountModel> accountList = null;
        if (StringUtil.isNotNullOrEmpty(accountListStr)) {
            accountList = GsonUtil.parseElement(accountListStr, new TypeToken<ArrayList<TradeAccountModel>>() {
            }.getType());
        }
        // 没有任何已登录(有 session)的交易账户时直接进入密码验证页
        boolean needVerifyAccount = true;

        // No stored accounts means nothing to check, so the activity closes without opening any
        // other page.
        if (accountList == null || accountList.isEmpty()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.parseColor("#00000000"));
            }
            loaddingView.setVisibility(View.GONE);
            finish();
            return;
        }

        // Every non-null account becomes one request entry, while accountMap only collects
        // accounts that have no session, each mapped to false.
        List<Map<String, String>> accoutVerifyList = new ArrayList<Map<String, String>>();
        Map<String, Boolean> accountMap = new HashMap<String, Boolean>();
        for (int i = 0; i < accountList.size(); i++) {
            TradeAccountModel trdAccount = accountList.get(i);
            if (trdAccount == null) {
                continue;
            }
            // One account with a session is enough to ask the server. For example, A with a
            // session and B without one gives needVerifyAccount false, accountMap {B:false} and a
            // two-entry request.
            if (!TextUtils.isEmpty(trdAccount.sessionid)) {
                // 不需要再登录交易账号
                needVerifyAccount = false;
            } else {
                accountMap.put(trdAccount.accountid, new Boolean(false));
            }

            Map<String, String> accountData = new HashMap<String, String>();
            accountData.put("accountNo", trdAccount.accountid);
            accountData.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
            // An account without a session sends an empty string in place of a session.
            accountData.put("session", trdAccount.sessionid != null ? trdAccount.sessionid : "");
            accountData.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
            accoutVerifyList.add(accountData);
        }

        // No account has a session, so the network call is skipped and the password page receives
        // accountMap with every listed account marked false.
        if (needVerifyAccount) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("accountMap", (HashMap<String, Boolean>) accountMap);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.parseColor("#00000000"));
            }
            loaddingView.setVisibility(View.GONE);
            String url = bundle.getString("url");
            // The url extra may hold the marker "FingerPrintSettingActivity" instead of an
            // address; it is cleared before the bundle goes to the password page, as in the
            // failure callbacks below.
            if ("FingerPrintSettingActivity".equals(url)) {
                bundle.putString("url", null);
            }
            UITools.intent(this, TradeAccountPasswordVerifyActivity.class, bundle);
            finish();
            return;
        }

        String jsonString = (new GsonBuilder()).disableHtmlEscaping().create().toJson(accoutVerifyList);
        LogTool.debug("TradePassword", "queryTradeAccountEffective, jsonParams = " + jsonString);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonString);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(final String responseStr, final JsonElement response) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#00000000"));
                }
                loaddingView.setVisibility(View.GONE);
                // Stays null unless at least one account result is parsed. A null map leads to the
                // password page with a null accountMap.
                Map<String, Boolean> resultMap = null;
                try {
                    LogTool.debug("TradePassword", "queryTradeAccountEffective, response = " + response);
                    JsonObject resultJO = response.getAsJsonObject();
                    // Any parse problem, such as a missing "success" or "result" member or a
                    // non-object response, is swallowed by the empty catch, and resultMap keeps
                    // whatever was built before the failure.
                    if (resultJO.get("success").getAsBoolean()) {
                        JsonArray jsonArray = resultJO.getAsJsonArray("result");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement jsonElement = jsonArray.get(i);
                                JsonObject object = jsonElement.getAsJsonObject();
                                if (object == null) {
                                    continue;
                                }
                                // Each result item is keyed by "accountId", or by "accountNo" when
                                // that is absent. An item with only "operatorNo" reports whether
                                // the user login itself is still valid.
                                if (object.get("accountId") != null) {
                                    String accountIdNo = object.get("accountId").getAsString();
                                    if (resultMap == null) {
                                        resultMap = new HashMap<String, Boolean>();
                                    }
                                    resultMap.put(accountIdNo, object.get("result").getAsBoolean());
                                }else if (object.get("accountNo") != null) {
                                    String accountIdNo = object.get("accountNo").getAsString();
                                    if (resultMap == null) {
                                        resultMap = new HashMap<String, Boolean>();
                                    }
                                    resultMap.put(accountIdNo, object.get("result").getAsBoolean());
                                } else if (object.get("operatorNo") != null) {
                                    boolean isLogin = object.get("result").getAsBoolean();
                                    // A false user login starts the login-invalid flow and returns
                                    // without calling finish here. The Runnable posts
                                    // CloseWebEvent and finishes this activity.
                                    if ((isLogin == false)) {
                                        UITools.onLoginInvalid(TradeAccountPasswordVerifyTransferActivity.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                CloseWebEvent event = new CloseWebEvent();
                                                EventBus.getDefault().post(event);
                                                TradeAccountPasswordVerifyTransferActivity.this.finish();
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // The current account must be reported true. For example, with {A:true, B:false},
                // account A opens the target page, while B or an unlisted account goes to the
                // password page.
                if (resultMap != null && resultMap.containsKey(currAccountId) && resultMap.get(currAccountId)) {
                    TradeAccountModel defaultAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                    // The default account is switched, and a "select" login event is posted, only
                    // when it differs from the verified one.
                    if (defaultAccount == null || !defaultAccount.accountid.equals(currAccountId)) {
                        UITools.setAccountDefault(AppContext.appContext, currAccountId);
                        TradeAccountLoginEvent tradeAccountLoginEvent = new TradeAccountLoginEvent();
                        tradeAccountLoginEvent.account = currAccountId;
                        tradeAccountLoginEvent.loginType = "select";
                        EventBus.getDefault().post(tradeAccountLoginEvent);
                    }
                    Bundle bundle = getIntent().getExtras();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    String bundleOriginalUrl = bundle.getString("url");
                    String isAddTradeUrl = bundle.getString("isAddTradeUrl");
                    // Query parameters from specialTradeUrl are appended only when isAddTradeUrl
                    // is "1" and the url is a real address rather than the fingerprint marker.
                    if ("1".equals(isAddTradeUrl) && bundleOriginalUrl != null && !"FingerPrintSettingActivity".equals(bundleOriginalUrl)) {
                        StringBuilder extra = UITools.specialTradeUrl(TradeAccountPasswordVerifyTransferActivity.this, null, null, null, null, null, currAccountId, true);
                        // When the original url already has a query, the first '?' in the extra
                        // becomes '&'. For example, "p?x=1" with the extra "?a=b" gives
                        // "p?x=1&a=b".
                        if (bundleOriginalUrl.contains("?")) {
                            int charIndex = extra.indexOf("?");
                            extra = extra.replace(charIndex, charIndex + 1, "&");
                        }
                        bundleOriginalUrl += extra;
                        bundle.putString("url", bundleOriginalUrl);
                    }
                    // For the fingerprint marker, no page is opened; only the static flag on
                    // SettingActivity is set to 2 before finishing.
                    if ("FingerPrintSettingActivity".equals(bundleOriginalUrl)) {
                        SettingActivity.isNeedOpenFingerPrintSetting = 2;
                    } else {
                        UITools.intentWebWrapperActivity(TradeAccountPasswordVerifyTransferActivity.this, bundle);
                    }
                } else {
                    // Verification failed or the account is unknown, so the password page receives
                    // the server's per-account results as accountMap.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    String bundleOriginalUrl = bundle.getString("url");
                    if ("FingerPrintSettingActivity".equals(bundleOriginalUrl)) {
                        bundle.putString("url", null);
                    }
                    bundle.putSerializable("accountMap", (HashMap<String, Boolean>) resultMap);
                    UITools.intent(TradeAccountPasswordVerifyTransferActivity.this, TradeAccountPasswordVerifyActivity.class, bundle);
                }
                // Reached by both branches above. Only the login-invalid path returns before this
                // call.
                finish();
            }

            @Override
            public void onResponseFail(int statusCode, String responseStr, final JsonElement response) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#00000000"));
                }
                loaddingView.setVisibility(View.GONE);
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String bundleOriginalUrl = bundle.getString("url");
                    if ("FingerPrintSettingActivity".equals(bundleOriginalUrl)) {
                        bundle.putString("url", null);
                    }
                }
                UITools.intent(TradeAccountPasswordVerifyTransferActivity.this, TradeAccountPasswordVerifyActivity.class, bundle);
                finish();
            }

            @Override
            public void onServerError(int statusCode, String responseStr) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#00000000"));
                }
                loaddingView.setVisibility(View.GONE);
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                } else {
                    String bundleOriginalUrl = bundle.getString("url");
                    if ("FingerPrintSettingActivity".equals(bundleOriginalUrl)) {
                        bundle.putString("url", null);
                    }
                }
                UITools.intent(TradeAccountPasswordVerifyTransferActivity.this, TradeAccountPasswordVerifyActivity.class, bundle);
                finish();
            }
        };
        httpResponseHandler.setUseSynchronousMode(false);
        // The request tag is the password activity's simple name, not this class's name.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_CHECK_TRADE_ACCOUNT_EFFECTIVE_TTL, TradeAccountPasswordVerifyActivity.class.getSimpleName(), requestBody, httpResponseHandler);
    }

    /**
     * Called only from onCreate with true, and only on API 23+, where
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is available. Exceptions are ignored, so the status bar
     * simply keeps its previous look.
     */
    private void setAndroidNativeLightStatusBarOnlyColor(boolean visible) {
        try {
            View decor = getWindow().getDecorView();
            if (visible) {
                // The light flag is added to the layout flags set in onCreate; the other branch
                // replaces all flags the decor view held before.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 重写 finish 方法, 添加渐入 渐出效果
     */
    @Override
    public void finish() {
        // Resets the semi-transparent dark status bar colour set in onCreate to fully transparent
        // before the window closes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        }
        super.finish();
        // Called after super.finish so the fade pair applies to the exit transition.
        overridePendingTransition(R.anim.popup_window_alpha_up, R.anim.popup_window_alpha_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with the dialog
        // theme.
        setTheme(R.style.DialogTheme);
        setContentView(R.layout.activity_trade_account_password_verify_transfer);
        // The entry transition uses the same fade pair as finish.
        overridePendingTransition(R.anim.popup_window_alpha_up, R.anim.popup_window_alpha_down);
        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            // On API 23+ the window draws its own status bar background and lays content out
            // beneath it, tinted by the dark translucent colour set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#88000000"));
            setAndroidNativeLightStatusBarOnlyColor(true);
        }
        currAccountId = getIntent().getStringExtra("accountId");
        // Without an account id there is nothing to verify, so the activity closes at once.
        if (currAccountId == null) {
            finish();
            return;
        }
        queryTradeAccountEffective();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the transfer screen cannot be dismissed mid-check; all other
        // keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
