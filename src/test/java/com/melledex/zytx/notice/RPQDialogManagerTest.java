package com.melledex.zytx.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RPQDialogManagerTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UserConfig.putAccountList(null, RuntimeEnvironment.getApplication());
        RPQDialogManager.isNewLogin = 0;
        AppConfig.putLanguageSetting(0, RuntimeEnvironment.getApplication());
    }

    private WebViewWrapperActivity page;

    /** A new login opens a page; the reminder (count 3) comes up and its left button shows the agreement. */
    private TextView agreementAfterNotNow() throws Exception {
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().equals(ServerApiConstants.URL_GET_RPQ_INFO)
                        ? "{\"success\":true,\"result\":{\"status\":false,\"count\":3}}" : "{\"success\":false}");
            }
        });
        UserConfig.putAccountList("[{\"accountid\":\"8001\",\"sessionid\":\"s1\",\"acctype\":\"M\"}]", RuntimeEnvironment.getApplication());
        RPQDialogManager.isNewLogin = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/help/index.html");
        page = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        while (!request.getPath().equals(ServerApiConstants.URL_GET_RPQ_INFO)) request = server.takeRequest(5, TimeUnit.SECONDS);
        Dialog reminder = null;
        for (int i = 0; i < 100 && reminder == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reminder = ShadowDialog.getLatestDialog();
        }
        TextView content = reminder.findViewById(R.id.content_view);
        assertEquals(View.GONE, content.getVisibility());
        reminder.findViewById(R.id.btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, content.getVisibility());
        return content;
    }

    private static String coloured(TextView content) {
        Spanned text = (Spanned) content.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void notNowShowsTheAgreementColouredAndItsTapOpensTheForm() throws Exception {
        TextView content = agreementAfterNotNow();
        assertEquals("Account Agreements-Schedule 2", coloured(content));
        content.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewWrapperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WebServerConstants.RPQ_FORM2_URL, next.getStringExtra("url"));
    }

    @Test
    public void inChineseTheColourRunsBetweenTheBookTitleMarks() throws Exception {
        AppConfig.putLanguageSetting(LanguageEnum.CN.index, RuntimeEnvironment.getApplication());
        TextView content = agreementAfterNotNow();
        String text = content.getText().toString();
        assertTrue(text.contains("《" + coloured(content) + "》"));
    }
}
