package com.melledex.zytx.module.user.setting;

import static com.melledex.zytx.module.user.PathAnswers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.PathAnswers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PersonalSettingActivityTest {

    private final PathAnswers answers = new PathAnswers();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(answers);
        UserConfig.putLoginState(true, AppContext.appContext);
        UserConfig.putUserToken("tok-3", AppContext.appContext);
        UserConfig.putUserID("U3", AppContext.appContext);
        UserConfig.putUserNick("Old", AppContext.appContext);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UserConfig.clearUserConfig(AppContext.appContext);
        answers.closeAll();
    }

    @Test
    public void nicknameIsSavedOnceTheServerTakesIt() {
        answers.answer(ServerApiConstants.URL_TRADE_UPDATE_USER_NICNAME, "{\"success\":true,\"result\":true}");
        PersonalSettingActivity activity = answers.open(PersonalSettingActivity.class, null);
        EditText nick = activity.findViewById(R.id.input_nick);
        assertEquals("Old", nick.getText().toString());

        nick.setText("New nick");
        activity.findViewById(R.id.btn_done).performClick();
        until(() -> "New nick".equals(UserConfig.getUserNick(AppContext.appContext)));

        assertTrue(answers.request(ServerApiConstants.URL_TRADE_UPDATE_USER_NICNAME).getBody().readUtf8().contains("\"operatorName\":\"New nick\""));
    }

    @Test
    public void confirmedLogoutTellsTheServerAndClearsTheUser() {
        answers.answer(ServerApiConstants.URL_LOGOUT_USER_AND_TRADE_ACCOUNT, "{\"success\":true,\"result\":true}");
        PersonalSettingActivity activity = answers.open(PersonalSettingActivity.class, null);

        activity.findViewById(R.id.safe_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_agree).performClick();
        until(activity::isFinishing);

        assertTrue(answers.request(ServerApiConstants.URL_LOGOUT_USER_AND_TRADE_ACCOUNT).getBody().readUtf8().contains("\"loginToken\":\"tok-3\""));
        assertFalse(UserConfig.getLoginState(AppContext.appContext));
        assertEquals("", UserConfig.getUserToken(AppContext.appContext));
    }
}
