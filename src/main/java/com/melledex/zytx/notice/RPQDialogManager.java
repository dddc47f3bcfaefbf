/*
 * Checks the default trading account's RPQ state with the trade server and shows blocking dialogs
 * that send the user to the matching in-app web pages. queryRPQInfo posts the account details, and
 * a false "status" in the reply opens a non-cancelable dialog; nearly every other outcome falls
 * through to querySimpleRPQInfo. querySimpleRPQInfo posts the same body to a second endpoint and,
 * if the server answers "Yes" for a simple RPQ, shows a second dialog one second later.
 * refreshRPQInfo, reached only from the expanded first dialog, posts the same body to an update
 * endpoint and just logs the reply. The methods keep no state of their own between calls; each
 * reads the account and tokens afresh from UserConfig.
 */
package com.melledex.zytx.notice;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RPQDialogManager {
    private static final String TAG = RPQDialogManager.class.getSimpleName();

    /**
     * Marked volatile so a write made on one thread is visible to reads on any other thread.
     */
    public static volatile int isNewLogin;

    /**
     * Entry point: sends the default account's RPQ query and, from the reply, either shows the RPQ
     * dialog or chains to querySimpleRPQInfo. The activity is captured by the callbacks and later
     * hosts the dialog and the navigation.
     */
    public static void queryRPQInfo(final Activity activity) {
        final TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
        // With no default account nothing is sent and neither dialog can appear.
        if (tradeAccountModel == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        // The same trace id goes into the body, the debug log and the post call, so one request
        // can be matched across client and server logs.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("accountId", tradeAccountModel.accountid);
        // A null session is sent as an empty string so the sessionId and session keys are always
        // in the body.
        params.put("sessionId", tradeAccountModel.sessionid == null ? "" : tradeAccountModel.sessionid);
        params.put("acctType", tradeAccountModel.acctype);
        params.put("aecode", tradeAccountModel.aecode);
        params.put("marginMax", tradeAccountModel.margin_max);

        // token and loginToken carry the same value, read separately from UserConfig.
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.put("session", tradeAccountModel.sessionid == null ? "" : tradeAccountModel.sessionid);
        params.put("accountNo", tradeAccountModel.accountid);
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping().create();
        String jsonParams = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        LogTool.debug(TAG, "queryRPQInfo request, traceLogId " + traceId);

        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String result, JsonElement element) {
                LogTool.debug(TAG, "queryRPQInfo onResponseSuccess, " + element);
                // A null body ends here without falling back to the simple RPQ query.
                if (element == null) {
                    return;
                }
                try {
                    JsonObject jsonObject = element.getAsJsonObject();

                    // A missing or non-boolean "success" throws here and is caught by the outer
                    // catch, which returns silently; only failures inside the inner try fall back
                    // to querySimpleRPQInfo.
                    boolean success = jsonObject.get("success").getAsBoolean();
                    if (!success) {
                        querySimpleRPQInfo(activity, tradeAccountModel);
                        return;
                    }

                    JsonObject resultObject = jsonObject.getAsJsonObject("result");

                    if (resultObject == null) {
                        querySimpleRPQInfo(activity, tradeAccountModel);
                        return;
                    }
                    // Any problem reading "status" or "count" (missing key, wrong type) falls back
                    // to querySimpleRPQInfo in the catch below.
                    try {
                        boolean status = resultObject.get("status").getAsBoolean();
                        // status false means the first dialog is needed; count then decides
                        // whether it offers the left button.
                        if (!status) {
                            final int count = resultObject.get("count").getAsInt();
                            // Skips the dialog if the activity is already closing, and in that
                            // case no simple query follows either.
                            if (activity.isFinishing()) {
                                return;
                            }
                            // The dialog is built through runOnUiThread because this callback may
                            // run off the main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity == null) {
                                        return;
                                    }
                                    final View view = LayoutInflater.from(activity).inflate(R.layout.layout_rpq_dialog, null);
                                    final Dialog dialog = AlertDialogBuilder.buildAlertDialog(activity, view);
                                    // Back and outside taps cannot close the dialog; only its
                                    // buttons dismiss it.
                                    dialog.setCancelable(false);

                                    // For example, count 11 hides the left button and divider so
                                    // only confirm remains, while count 10 keeps both buttons.
                                    if (count > 10) {
                                        view.findViewById(R.id.btn_left).setVisibility(View.GONE);
                                        view.findViewById(R.id.btn_divider).setVisibility(View.GONE);
                                    } else {
                                        // The first left-button click turns the dialog into its
                                        // expanded form: new button text, title swapped for the
                                        // content text, and new listeners on both buttons.
                                        view.findViewById(R.id.btn_left).setOnClickListener(new OnClickListenerForSingle() {
                                            @Override
                                            public void onSingleClick(View v) {
                                                ((TextView)view.findViewById(R.id.btn_left)).setText(R.string.text_rpq_2);
                                                view.findViewById(R.id.title_view).setVisibility(View.GONE);
                                                TextView textViewContnet = (TextView)view.findViewById(R.id.content_view);
                                                textViewContnet.setVisibility(View.VISIBLE);
                                                // The span is applied to the text already in the
                                                // layout's content view, so its wording decides the
                                                // indices below.
                                                String contentString = textViewContnet.getText().toString();
                                                SpannableString spannableString = new SpannableString(contentString);
                                                int color = activity.getResources().getColor(R.color.c_3D7EFF);
                                                int indexStart;
                                                int indexEnd;
                                                if (LanguageCondition.isEnglish()) {
                                                    indexStart = contentString.indexOf("Account Agreements-Schedule 2");
                                                    // In English the color runs from the start of the
                                                    // quoted phrase up to, but not including, the last
                                                    // character of the text.
                                                    indexEnd = contentString.length() - 1;
                                                } else {
                                                    // In Chinese only the text between the brackets is
                                                    // colored: in "Read 《Terms》." '《' is at 5 and '》' at
                                                    // 11, so the span covers [6, 11), which is "Terms".
                                                    indexStart = contentString.indexOf("《") + 1;
                                                    indexEnd = contentString.indexOf("》");
                                                }
                                                spannableString.setSpan(new ForegroundColorSpan(color), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                textViewContnet.setText(spannableString);
                                                // Tapping the content opens RPQ_FORM2_URL in the web
                                                // wrapper while the dialog stays open.
                                                textViewContnet.setOnClickListener(new OnClickListenerForSingle() {
                                                    @Override
                                                    public void onSingleClick(View v) {
                                                        UITools.intentWebWrapperActivity(
                                                                activity,
                                                                "",
                                                                WebServerConstants.RPQ_FORM2_URL,
                                                                null,
                                                                false,
                                                                true,
                                                                false,
                                                                false,
                                                                true,
                                                                null);
                                                    }
                                                });
                                                // After expansion the left button does what the
                                                // initial confirm button did: close, open the
                                                // derTest page, then check the simple RPQ.
                                                view.findViewById(R.id.btn_left).setOnClickListener(new OnClickListenerForSingle() {
                                                    @Override
                                                    public void onSingleClick(View v) {
                                                        dialog.dismiss();
                                                        // The page URL is percent-encoded so its own "/",
                                                        // "?" and "&" do not break the outer zyapp query
                                                        // string; if encoding throws, the raw URL is used.
                                                        String url = ServerApiConstants.KAPIHost + "/vue/app/settle/derTest";
                                                        try {
                                                            url = URLEncoder.encode(url, "UTF-8");
                                                        } catch (Exception e) {
                                                        }
                                                        String nativeStr = "zyapp://page?url=" + url + "&pull=0&toolbar=1&user=1&exchange=1&style=0&selectAccount=1";
                                                        IntentConfig.nativeIntent(activity, nativeStr);
                                                        querySimpleRPQInfo(activity, tradeAccountModel);
                                                    }
                                                });
                                                // This replaces the confirm listener set below when
                                                // the dialog was built, so after expansion confirm
                                                // sends the RPQ update instead of navigating.
                                                view.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListenerForSingle() {
                                                    @Override
                                                    public void onSingleClick(View v) {
                                                        dialog.dismiss();
                                                        refreshRPQInfo();
                                                        querySimpleRPQInfo(activity, tradeAccountModel);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    // Initial confirm behavior, set when the dialog is built and
                                    // kept unless the left button is clicked first.
                                    view.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListenerForSingle() {
                                        @Override
                                        public void onSingleClick(View v) {
                                            dialog.dismiss();
                                            String url = ServerApiConstants.KAPIHost + "/vue/app/settle/derTest";
                                            try {
                                                url = URLEncoder.encode(url, "UTF-8");
                                            } catch (Exception e) {
                                            }
                                            // toolbar=1 and selectAccount=1 here, unlike the
                                            // simple RPQ page opened by querySimpleRPQInfo.
                                            String nativeStr = "zyapp://page?url=" + url + "&pull=0&toolbar=1&user=1&exchange=1&style=0&selectAccount=1";
                                            IntentConfig.nativeIntent(activity, nativeStr);
                                            // Every dialog exit path ends by checking whether the
                                            // simple RPQ is also needed.
                                            querySimpleRPQInfo(activity, tradeAccountModel);
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        } else {
                            // status true means no dialog here, so control moves straight to the
                            // simple RPQ check.
                            querySimpleRPQInfo(activity, tradeAccountModel);
                        }
                    } catch (Exception e) {
                        querySimpleRPQInfo(activity, tradeAccountModel);
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void onResponseFail(int code, String message, JsonElement element) {
                LogTool.debug(TAG, "queryRPQInfo onResponseFail, " + element);
                // A failed response still triggers the simple RPQ check; a server error below only
                // logs.
                querySimpleRPQInfo(activity, tradeAccountModel);
            }

            @Override
            public void onServerError(int statusCode, String content) {
                LogTool.debug(TAG, "queryRPQInfo onServerError, " + content);
            }

        };
        // Callbacks may then arrive off the main thread, which is why the dialogs are moved to the
        // UI thread with runOnUiThread and mainHandler.
        handler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_GET_RPQ_INFO,
                "queryRPQInfo",
                requestBody, handler);
    }


    /**
     * Public so it can be called directly with an account; also the fallback of queryRPQInfo and
     * of its dialog buttons. Posts the same body as queryRPQInfo and shows the simple RPQ dialog
     * only if the reply's result has isNeedSimpleRpq equal to "Yes", ignoring case.
     */
    public static void querySimpleRPQInfo(final Activity activity, final TradeAccountModel tradeAccountModel) {
        if (tradeAccountModel == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("accountId", tradeAccountModel.accountid);
        params.put("sessionId", tradeAccountModel.sessionid == null ? "" : tradeAccountModel.sessionid);
        params.put("acctType", tradeAccountModel.acctype);
        params.put("aecode", tradeAccountModel.aecode);
        params.put("marginMax", tradeAccountModel.margin_max);

        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.put("session", tradeAccountModel.sessionid == null ? "" : tradeAccountModel.sessionid);
        params.put("accountNo", tradeAccountModel.accountid);
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping().create();
        String jsonParams = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        LogTool.debug(TAG, "querySimpleRPQ request, traceLogId " + traceId);

        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String result, JsonElement element) {
                LogTool.debug(TAG, "querySimpleRPQ onResponseSuccess, " + element);
                // A null body, success false, a null result or any answer other than "Yes" ends
                // quietly; there is no further fallback.
                if (element == null) {
                    return;
                }
                try {
                    JsonObject jsonObject = element.getAsJsonObject();
                    boolean success = jsonObject.get("success").getAsBoolean();
                    if (!success) {
                        return;
                    }
                    JsonObject resultObject = jsonObject.getAsJsonObject("result");

                    if (resultObject == null) {
                        return;
                    }
                    // A missing isNeedSimpleRpq key throws here and is swallowed by the outer
                    // catch, so no dialog is shown.
                    String isNeedSimpleRpq = resultObject.get("isNeedSimpleRpq").getAsString();
                    if (!"Yes".equalsIgnoreCase(isNeedSimpleRpq)) {
                        return;
                    }
                    // Runs on the main handler after 1000 ms, so the dialog is built on the main
                    // thread after, for example, a page opened from the first dialog has started.
                    AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Activity targetActivity = null;
                                // If the calling activity is closing by the time the delay ends,
                                // the dialog is hosted by the MainActivity instance instead; if
                                // that is null nothing is shown.
                                if (activity.isFinishing()) {
                                    targetActivity = MainActivity.getInstance();
                                } else {
                                    targetActivity = activity;
                                }
                                if (targetActivity == null) {
                                    return;
                                }
                                final View view = LayoutInflater.from(targetActivity).inflate(R.layout.layout_rpq_dialog, null);
                                final Dialog dialog = AlertDialogBuilder.buildAlertDialog(targetActivity, view);
                                dialog.setCancelable(false);

                                // This dialog never offers the left button; confirm is the only
                                // way out.
                                view.findViewById(R.id.btn_left).setVisibility(View.GONE);
                                view.findViewById(R.id.btn_divider).setVisibility(View.GONE);
                                TextView titleView = ((TextView) view.findViewById(R.id.title_view));
                                titleView.setText(R.string.text_simple_rpq_content);
                                if (LanguageCondition.isEnglish()) {
                                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                }
                                // Copied to a final local so the click listener can use the chosen
                                // activity.
                                final Activity finalTargetActivity = targetActivity;
                                view.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListenerForSingle() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        dialog.dismiss();
                                        String url = ServerApiConstants.KAPIHost + "/vue/app/settle/simpleRpq";
                                        // On the DEV server setting the page is reached through a
                                        // "#/" route instead of the plain path.
                                        if (AppConfig.getServerAddressSetting(AppContext.appContext) == ServerApiConstants.ServiceSettingEnum.DEV.hostIndex) {
                                            url = ServerApiConstants.KAPIHost + "/vue/app/settle/#/simpleRpq";
                                        }
                                        try {
                                            url = URLEncoder.encode(url, "UTF-8");
                                        } catch (Exception e) {
                                        }
                                        // toolbar=0 and selectAccount=0, unlike the derTest links
                                        // in queryRPQInfo.
                                        String nativeStr = "zyapp://page?url=" + url + "&pull=0&toolbar=0&user=1&exchange=1&style=0&selectAccount=0";
                                        IntentConfig.nativeIntent(finalTargetActivity, nativeStr);
                                    }
                                });
                                dialog.show();
                            } catch (Exception e) {
                                if (MainActivity.getInstance() == null) {
                                    return;
                                }
                                final View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.layout_rpq_dialog, null);
                                final Dialog dialog = AlertDialogBuilder.buildAlertDialog(MainActivity.getInstance(), view);
                                dialog.setCancelable(false);

                                view.findViewById(R.id.btn_left).setVisibility(View.GONE);
                                view.findViewById(R.id.btn_divider).setVisibility(View.GONE);
                                TextView titleView = ((TextView) view.findViewById(R.id.title_view));
                                titleView.setText(R.string.text_simple_rpq_content);
                                if (LanguageCondition.isEnglish()) {
                                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                }
                                view.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListenerForSingle() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        dialog.dismiss();
                                        String url = ServerApiConstants.KAPIHost + "/vue/app/settle/simpleRpq";
                                        if (AppConfig.getServerAddressSetting(AppContext.appContext) == ServerApiConstants.ServiceSettingEnum.DEV.hostIndex) {
                                            url = ServerApiConstants.KAPIHost + "/vue/app/settle/#/simpleRpq";
                                        }
                                        try {
                                            url = URLEncoder.encode(url, "UTF-8");
                                        } catch (Exception e) {
                                        }
                                        String nativeStr = "zyapp://page?url=" + url + "&pull=0&toolbar=0&user=1&exchange=1&style=0&selectAccount=0";
                                        // MainActivity.getInstance() is read again at click time,
                                        // so navigation uses whatever instance exists then.
                                        IntentConfig.nativeIntent(MainActivity.getInstance(), nativeStr);
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void onResponseFail(int code, String message, JsonElement element) {
                // A failed reply or server error only logs; no dialog and no retry follow.
                LogTool.debug(TAG, "querySimpleRPQ onResponseFail, " + element);
            }

            @Override
            public void onServerError(int statusCode, String content) {
                LogTool.debug(TAG, "querySimpleRPQ onServerError, " + content);
            }

        };
        handler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_GET_SIMPLE_RPQ_INFO,
                "querySimpleRPQ",
                requestBody, handler);
    }

    /**
     * Sends the default account's details to the update endpoint; reached only through
     * refreshRPQInfo and returns without sending when no default account exists.
     */
    private static void updateRPQInfo() {
        final TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
        if (tradeAccountModel == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("accountId", tradeAccountModel.accountid);
        // Unlike the query methods, a null session is passed through; Gson without serializeNulls
        // omits null map values, so sessionId and session are then absent from the body rather
        // than empty.
        params.put("sessionId", tradeAccountModel.sessionid);
        params.put("acctType", tradeAccountModel.acctype);
        params.put("aecode", tradeAccountModel.aecode);
        params.put("marginMax", tradeAccountModel.margin_max);

        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.put("session", tradeAccountModel.sessionid);
        params.put("accountNo", tradeAccountModel.accountid);
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping().create();
        String jsonParams = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        LogTool.debug(TAG, "updateRPQInfo request, traceLogId " + traceId);

        // Every outcome is only logged; callers get no result and nothing is retried.
        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String result, JsonElement element) {
                LogTool.debug(TAG, "updateRPQInfo onResponseSuccess, " + element);
            }

            @Override
            public void onResponseFail(int code, String message, JsonElement element) {
                LogTool.debug(TAG, "updateRPQInfo onResponseFail, " + element);
            }

            @Override
            public void onServerError(int statusCode, String content) {
                LogTool.debug(TAG, "updateRPQInfo onServerError, " + content);
            }

        };
        handler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_UPDATE_RPQ_INFO,
                "updateRPQInfo",
                requestBody, handler);
    }

    /**
     * Package-private entry point to updateRPQInfo, called from the expanded first dialog's
     * confirm button before the simple RPQ check.
     */
    static void refreshRPQInfo() {
        updateRPQInfo();
    }
}
