package com.melledex.zytx.module.user.account.ui;

import static com.melledex.zytx.module.user.PathAnswers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.PathAnswers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

/** The login screen: one-key, WeChat and fingerprint login (services unreachable here) and the number rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LoginAndRegisterFragmentTest {

    private final PathAnswers answers = new PathAnswers();
    private MockWebServer server;
    private UserAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(answers);
        activity = answers.open(UserAccountActivity.class, null);
        until(() -> activity.findViewById(R.id.btn_login) != null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        answers.closeAll();
    }

    @Test
    public void onekeyLoginWithoutTheNumberServiceShowsItsError() {
        activity.findViewById(R.id.onekey_login_btn).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.error_onekey_login_1), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wechatLoginWithoutWechatAsksToInstallIt() {
        activity.findViewById(R.id.wx_login_btn).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.tip_notinstalled_weixin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hongKongNumberNeedsEightDigitsBeforeTheServerIsAsked() throws Exception {
        activity.findViewById(R.id.btn_international_phone_login).performClick();
        Thread.sleep(1100); // the screen takes one tap a second
        activity.findViewById(R.id.btn_select_area_code).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        AreaCodeActivity areas = answers.open(AreaCodeActivity.class, pick);
        ListView list = ((StickyListHeadersListView) areas.findViewById(R.id.list_view)).getWrappedList();
        until(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(activity).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("+852", ((TextView) activity.findViewById(R.id.area_code)).getText().toString());

        ((EditText) activity.findViewById(R.id.input_international_phone)).setText("9123456");
        Thread.sleep(1100);
        activity.findViewById(R.id.btn_login).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.text_input_right_phone), ShadowToast.getTextOfLatestToast());
        assertNull(answers.request(ServerApiConstants.URL_TRADE_CHECK_LOGIN_NAME));
    }

    @Test
    public void bioTokenWithoutAFingerprintReaderFallsBackToThePassword() {
        UserConfig.setCmsNo("C1");
        UserConfig.setFingerLoginBioToken("bio-1");
        answers.answer(ServerApiConstants.URL_TRADE_CHECK_LOGIN_NAME,
                "{\"success\":true,\"result\":{\"accountType\":\"ACCOUNT\",\"actionType\":\"trade\",\"allowBioAuth\":true,\"cmsNo\":\"C1\"}}");
        ((EditText) activity.findViewById(R.id.input_account)).setText("A100");
        activity.findViewById(R.id.btn_login).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flayout_user_platform) instanceof TradeAccountValidateFragment);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_login_layout).getVisibility());
        assertEquals("", UserConfig.getFingerLoginBioToken());
    }
}
