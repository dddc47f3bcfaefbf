package com.melledex.zytx.http;

import static com.melledex.zytx.module.user.PathAnswers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.user.PathAnswers;
import com.melledex.zytx.module.user.setting.PersonalSettingActivity;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.UserAgentDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ServerApiClientTest {

    private final PathAnswers answers = new PathAnswers();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(answers);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        answers.closeAll();
    }

    @Test
    public void requestsCarryTheSessionHeadersAndAnInvalidSessionLogsTheUserOut() {
        UserConfig.putLoginState(true, AppContext.appContext);
        UserConfig.putUserToken("tok-4", AppContext.appContext);
        UserConfig.putQotUserToken("qot-4", AppContext.appContext);
        answers.answer(ServerApiConstants.URL_TRADE_UPDATE_USER_NICNAME, 401,
                "{\"success\":false,\"errorCode\":\"AUTH200002\",\"errorMsg\":\"session expired\"}");
        PersonalSettingActivity activity = answers.open(PersonalSettingActivity.class, null);

        ((EditText) activity.findViewById(R.id.input_nick)).setText("New nick");
        activity.findViewById(R.id.btn_done).performClick();
        until(() -> !UserConfig.getLoginState(AppContext.appContext));

        RecordedRequest request = answers.request(ServerApiConstants.URL_TRADE_UPDATE_USER_NICNAME);
        assertEquals(LanguageUtil.getCurrentLanguageFlag(), request.getHeader("cmbi-lang"));
        assertEquals("qot-4", request.getHeader("cmbi-qot-token"));
        assertEquals(SerialUtil.getSerial(), request.getHeader("uuid"));
        assertEquals(UserAgentDataUtil.getCmbiUserAgent(), request.getHeader("User-Agent"));
        assertFalse(request.getHeader("headerTraceLog").isEmpty());

        assertEquals("", UserConfig.getUserToken(AppContext.appContext));
        assertEquals("", UserConfig.getQotUserToken(AppContext.appContext));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.login_invalid_msg),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
