package com.melledex.zytx.module.user.account.ui;

import static com.melledex.zytx.module.user.PathAnswers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.user.PathAnswers;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

/** The app ships Chinese text only, so the screens run in a Chinese locale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserAccountActivityTest {

    private final PathAnswers answers = new PathAnswers();
    private MockWebServer server;
    private UserAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(answers);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UserConfig.clearUserConfig(AppContext.appContext);
        answers.closeAll();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flayout_user_platform);
    }

    /** Types the account on the first screen, taps login and waits for the next screen. */
    private void enterAccount(String account) {
        enterAccount(account, new Intent(AppContext.appContext, UserAccountActivity.class));
    }

    private void enterAccount(String account, Intent launch) {
        activity = answers.open(UserAccountActivity.class, launch);
        until(() -> shown() != null);
        ((EditText) activity.findViewById(R.id.input_account)).setText(account);
        activity.findViewById(R.id.btn_login).performClick();
        until(() -> shown() instanceof LoginPasswordAndSmsValidateFragment);
    }

    @Test
    public void passwordLoginStoresTheUserThenClosesOntoThePageThatAskedForIt() {
        answers.answer(ServerApiConstants.URL_TRADE_CHECK_LOGIN_NAME,
                "{\"success\":true,\"result\":{\"accountType\":\"MOBILE\",\"actionType\":\"user\",\"mobileInfo\":{\"mobcountry\":\"86\"}}}")
                .answer(ServerApiConstants.URL_TRADE_MERGE_LOGIN,
                        "{\"success\":true,\"result\":{\"operatorNo\":\"U1\",\"loginToken\":\"tok-1\",\"phone\":\"13800000000\",\"phonePrefix\":\"86\",\"loginPwdType\":\"Z\",\"extend\":{}}}");
        String page = ServerApiConstants.KAPIHostForWeb + "/appweb/needs-login";
        enterAccount("13800000000", new Intent(AppContext.appContext, UserAccountActivity.class)
                .putExtra("url", page).putExtra("requestCode", 6));

        ((EditText) activity.findViewById(R.id.input_password)).setText("secret1");
        activity.findViewById(R.id.btn_confirm).performClick();
        until(() -> UserConfig.getLoginState(AppContext.appContext));

        assertTrue(answers.request(ServerApiConstants.URL_TRADE_MERGE_LOGIN).getBody().readUtf8().contains("\"loginType\":\"MOBILE\""));
        assertEquals("tok-1", UserConfig.getUserToken(AppContext.appContext));
        assertEquals("U1", UserConfig.getUserID(AppContext.appContext));
        until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !page.equals(next.getStringExtra("url")));
        assertEquals(WebViewWrapperActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void lockedAccountOpensTheUnlockPage() {
        answers.answer(ServerApiConstants.URL_TRADE_CHECK_LOGIN_NAME,
                "{\"success\":true,\"result\":{\"accountType\":\"EMAIL\",\"actionType\":\"user\"}}")
                .answer(ServerApiConstants.URL_TRADE_MERGE_LOGIN, 400,
                        "{\"success\":false,\"errorCode\":\"AUTH200006\",\"errorMsg\":\"locked\"}");
        enterAccount("a@mail.example");

        ((EditText) activity.findViewById(R.id.input_password)).setText("wrong");
        activity.findViewById(R.id.btn_confirm).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent unlock = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebServerConstants.WEB_UNLOCK_PASSWORD + "?accountid=a@mail.example", unlock.getStringExtra("url"));
        assertFalse(UserConfig.getLoginState(AppContext.appContext));
    }

    @Test
    public void backingOutOfBindingTheMobileEndsTheHalfLoggedInSession() {
        UserConfig.putLoginState(true, AppContext.appContext);
        UserConfig.putUserToken("tok-6", AppContext.appContext);
        Intent bind = new Intent(AppContext.appContext, UserAccountActivity.class)
                .putExtra("type", 5).putExtra("account", "U6").putExtra("token", "tok-6");
        activity = answers.open(UserAccountActivity.class, bind);
        until(() -> shown() instanceof BindMobileFragment);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertFalse(UserConfig.getLoginState(AppContext.appContext));
        assertEquals("", UserConfig.getUserToken(AppContext.appContext));
    }

    @Test
    public void smsCodeRegistrationSetsThePasswordThenStoresTheUser() {
        answers.answer(ServerApiConstants.URL_TRADE_CHECK_LOGIN_NAME,
                "{\"success\":true,\"result\":{\"accountType\":\"MOBILE\",\"actionType\":\"register\",\"mobileInfo\":{\"mobcountry\":\"86\"}}}")
                .answer(ServerApiConstants.URL_TRADE_SEND_SMS_CODE, "{\"success\":true,\"result\":{}}")
                .answer(ServerApiConstants.URL_TRADE_SMS_CODE_LOGIN,
                        "{\"success\":true,\"result\":{\"operatorNo\":\"U2\",\"loginToken\":\"tok-2\",\"phone\":\"13900000000\",\"phonePrefix\":\"86\",\"loginPwdType\":\"NULL\",\"extend\":{}}}")
                .answer(ServerApiConstants.URL_TRADE_SET_LOGIN_PASSWORD, "{\"success\":true,\"result\":true}");
        enterAccount("13900000000");
        until(() -> answers.request(ServerApiConstants.URL_TRADE_SEND_SMS_CODE) != null);

        ((EditText) activity.findViewById(R.id.input_sms_code)).setText("1234");
        until(() -> shown() instanceof SetLoginAndRegisterPasswordFragment);
        assertFalse(UserConfig.getLoginState(AppContext.appContext));

        ((EditText) activity.findViewById(R.id.new_password_input)).setText("secret2");
        ((EditText) activity.findViewById(R.id.new_password_confirm)).setText("secret2");
        activity.findViewById(R.id.btn_submit).performClick();
        until(() -> shown() instanceof SettingCompleteFragment);

        assertTrue(answers.request(ServerApiConstants.URL_TRADE_SET_LOGIN_PASSWORD).getBody().readUtf8().contains("\"loginToken\":\"tok-2\""));
        assertTrue(UserConfig.getLoginState(AppContext.appContext));
        assertEquals("tok-2", UserConfig.getUserToken(AppContext.appContext));
    }
}
