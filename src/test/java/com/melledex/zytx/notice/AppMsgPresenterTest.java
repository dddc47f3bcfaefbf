package com.melledex.zytx.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.widget.NoticeDialogView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppMsgPresenterTest {

    private MockWebServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UserConfig.putAccountList(null, RuntimeEnvironment.getApplication());
        RPQDialogManager.isNewLogin = 0;
        AppConfig.setPrivacyStatement(false);
    }

    private void serve() throws Exception {
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String answer = answers.get(request.getPath());
                return new MockResponse().setBody(answer != null ? answer : "{\"success\":false}");
            }
        });
    }

    private WebViewWrapperActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/help/index.html");
        return Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
    }

    private static NoticeDialogView shownNotice(WebViewWrapperActivity activity) {
        ViewGroup base = activity.findViewById(R.id.base_layout);
        for (int i = 0; i < base.getChildCount(); i++) {
            if (base.getChildAt(i) instanceof NoticeDialogView) return (NoticeDialogView) base.getChildAt(i);
        }
        return null;
    }

    private static void pageAsksForPopUp(WebViewWrapperActivity activity) throws Exception {
        Object bridge = shadowOf((DWebView) activity.findViewById(R.id.webview_container)).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "timeToPopUpMessage", "{\"data\":{\"pageId\":\"appweb/help\"}}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appMessageForAPageIsShownThereOnceAndItsButtonFollowsItsLink() throws Exception {
        String id = "m" + System.nanoTime();
        answers.put(ServerApiConstants.URL_APP_MESSAGE, "{\"success\":true,\"result\":[{\"id\":\"" + id + "\","
                + "\"msgType\":\"POP_UP_TEXT\",\"appPageIdentity\":\"appweb/help\",\"msgTitle\":\"系统维护\","
                + "\"msgContent\":\"今晚维护\",\"buttonTitle\":\"去设置\",\"zyAppUrl\":\"zyapp://setting\","
                + "\"periodType\":\"PERMANENT\",\"showPolicy\":\"DURING_PERIOD\",\"showTimes\":1}]}");
        serve();
        AppMsgPresenter.queryAppMessage("NONE");
        // A query within 2 s of an earlier one is dropped: ask again once that time is over.
        if (server.takeRequest(2500, TimeUnit.MILLISECONDS) == null) {
            AppMsgPresenter.queryAppMessage("NONE");
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        }
        for (int i = 0; i < 50 && AppMsgManager.appMsgModelList == null; i++) Thread.sleep(20);
        Thread.sleep(100);

        WebViewWrapperActivity activity = openPage();
        pageAsksForPopUp(activity);
        NoticeDialogView notice = shownNotice(activity);
        assertEquals("系统维护", ((TextView) notice.findViewById(R.id.title_view)).getText().toString());
        notice.findViewById(R.id.btn_determine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Shown once: the same page opened again gets no pop-up.
        WebViewWrapperActivity again = openPage();
        pageAsksForPopUp(again);
        assertNull(shownNotice(again));
    }

    @Test
    public void afterANewLoginARiskQuestionnaireReminderIsShown() throws Exception {
        answers.put(ServerApiConstants.URL_GET_RPQ_INFO, "{\"success\":true,\"result\":{\"status\":false,\"count\":11}}");
        serve();
        UserConfig.putAccountList("[{\"accountid\":\"8001\",\"sessionid\":\"s1\",\"acctype\":\"M\"}]", RuntimeEnvironment.getApplication());
        RPQDialogManager.isNewLogin = 1;

        WebViewWrapperActivity activity = openPage();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        while (!request.getPath().equals(ServerApiConstants.URL_GET_RPQ_INFO)) request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getBody().readUtf8().contains("\"accountId\":\"8001\""));
        Dialog reminder = null;
        for (int i = 0; i < 100 && reminder == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reminder = ShadowDialog.getLatestDialog();
        }
        assertTrue(reminder.isShowing());
        assertEquals(2, RPQDialogManager.isNewLogin);
        // More than ten answers leave only the confirm button.
        assertEquals(View.GONE, reminder.findViewById(R.id.btn_left).getVisibility());
    }

    @Test
    public void ipoListOfTheDayIsShownAfterStart() throws Exception {
        answers.put(ServerApiConstants.URL_IPO_STOCK_LIST, "{\"success\":true,\"result\":{\"totalCount\":5,\"ipoList\":["
                + "{\"marketType\":\"HK\",\"stockCode\":\"09999\",\"stockName\":\"新股甲\",\"entranceFee\":\"3000\"}]}}");
        serve();
        IpoDataPresenter.queryIpoData();
        server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && IpoDataPresenter.ipoStockModelList == null; i++) Thread.sleep(20);

        // A returning user: consent given and the first-run guide seen.
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppConfig.setPrivacyStatement(true);
        AppConfig.putSetup(true, context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        com.melledex.zytx.module.main.MainActivity main =
                Robolectric.buildActivity(com.melledex.zytx.module.main.MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup base = main.findViewById(R.id.base_layout);
        NoticeDialogView ipo = null;
        for (int i = 0; i < base.getChildCount(); i++) {
            if (base.getChildAt(i) instanceof NoticeDialogView) ipo = (NoticeDialogView) base.getChildAt(i);
        }
        assertEquals("新股甲", ((TextView) ipo.findViewById(R.id.ipo_stock_item1).findViewById(R.id.stock_name)).getText().toString());
    }
}
