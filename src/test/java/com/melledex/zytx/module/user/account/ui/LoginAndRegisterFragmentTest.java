/*
 * Exercises the login screen's one-key, WeChat and fingerprint paths, and the rule for Hong Kong
 * numbers, with the number service, WeChat and a fingerprint reader all absent. Each test opens
 * UserAccountActivity against the replacement server and taps controls as a user would. It then
 * reads the latest toast, the visible fragment or the server's request log. setUp waits for the
 * login button, and tearDown clears the stored user so that no test starts logged in.
 */
package com.melledex.zytx.module.user.account.ui;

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
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.user.account.finger.FingerLoginPresenter;
import com.google.gson.JsonObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The login screen: one-key, WeChat and fingerprint login (services unreachable here) and the number rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterFragmentTest {

    private ReplacementServer server;
    private UserAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        activity = LocalServer.open(UserAccountActivity.class, null);
        // The login button exists only once the login fragment has been inflated, so the taps
        // below need this wait.
        LocalServer.idleUntil(() -> activity.findViewById(R.id.btn_login) != null);
    }

    @After
    public void tearDown() throws Exception {
        UserConfig.clearUserConfig(AppContext.appContext);
        LocalServer.closeAll(server);
    }

    @Test
    public void onekeyLoginWithoutTheNumberServiceShowsItsError() throws Exception {
        activity.findViewById(R.id.onekey_login_btn).performClick();
        // Each path reports by toast, so waiting for the first toast is the same as waiting for
        // the outcome.
        LocalServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.error_onekey_login_1), ShadowToast.getTextOfLatestToast());
        // Whatever progress dialog the one-key attempt opened must be closed once the error
        // appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wechatLoginWithoutWechatAsksToInstallIt() throws Exception {
        activity.findViewById(R.id.wx_login_btn).performClick();
        LocalServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.tip_notinstalled_weixin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hongKongNumberNeedsEightDigitsBeforeTheServerIsAsked() throws Exception {
        activity.findViewById(R.id.btn_international_phone_login).performClick();
        Thread.sleep(1100); // the screen takes one tap a second
        activity.findViewById(R.id.btn_select_area_code).performClick();
        // The area-code picker opens as a separate activity, so the test captures the intent and
        // starts that activity itself.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        AreaCodeActivity areas = LocalServer.open(AreaCodeActivity.class, pick);
        ListView list = ((StickyListHeadersListView) areas.findViewById(R.id.list_view)).getWrappedList();
        LocalServer.idleUntil(() -> list.getAdapter().getCount() > 1);
        // The row at position 1 is the second entry, which the next assertion expects to be +852.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Robolectric does not route a result back between activities on its own, so the picker's
        // result is handed back to the login screen here.
        shadowOf(activity).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("+852", ((TextView) activity.findViewById(R.id.area_code)).getText().toString());

        ((EditText) activity.findViewById(R.id.input_international_phone)).setText("9123456");
        Thread.sleep(1100);
        activity.findViewById(R.id.btn_login).performClick();
        LocalServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.text_input_right_phone), ShadowToast.getTextOfLatestToast());
        // A null last request shows that the check stopped the login on the device, before any
        // server call.
        assertNull(LocalServer.lastRequest(server, ServerApiConstants.URL_TRADE_CHECK_LOGIN_NAME));
    }

    @Test
    public void bioTokenWithoutAFingerprintReaderFallsBackToThePassword() throws Exception {
        // Fingerprint login turned on for the trade account earlier, then the user logged out.
        JsonObject user = LocalServer.login(server, true);
        // Fingerprint login is switched on for the first account linked to the logged-in user.
        String accountNo = user.getAsJsonArray("accounts").get(0).getAsJsonObject().get("accountNo").getAsString();
        String[] bioToken = new String[1];
        // Only the success callback records the token; on any failure the wait below times out.
        FingerLoginPresenter.getInstance().turnOnBioAuth(null, accountNo, new IJavaResponseHandler<String>() {
            public void onResponseSuccess(String body) { bioToken[0] = body; }
            public void onResponseFail(int code, String response) {}
            public void onResponseFail(String code, String response) {}
            public void onServerError(String error) {}
        });
        LocalServer.idleUntil(() -> bioToken[0] != null);
        // Clearing the config logs the user out. Only the cmsNo and the bio token are then
        // restored, which is the state a later fingerprint login starts from.
        UserConfig.clearUserConfig(AppContext.appContext);
        UserConfig.setCmsNo(user.get("cmsNo").getAsString());
        UserConfig.setFingerLoginBioToken(bioToken[0]);

        ((EditText) activity.findViewById(R.id.input_account)).setText(accountNo);
        activity.findViewById(R.id.btn_login).performClick();
        LocalServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flayout_user_platform) instanceof TradeAccountValidateFragment);

        // With no reader available, the trade-account screen shows the password form and the
        // stored bio token is reset to an empty string.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_login_layout).getVisibility());
        assertEquals("", UserConfig.getFingerLoginBioToken());
    }
}
