/*
 * Covers the main UserAccountActivity flows against the replacement server: password login, a
 * locked account, SMS registration, binding the mobile of a trade account, the get-code countdown
 * and back-key handling. Each test drives the fragment shown in flayout_user_platform and waits
 * for the fragment class it expects next. It then checks both the stored UserConfig and the
 * server's data. The user field is the server's own first-user object, so a test can edit it
 * before logging in to change what the server answers. tearDown clears the stored user so the next
 * test starts logged out.
 */
package com.melledex.zytx.module.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.server.ReplacementServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest {

    private ReplacementServer server;
    private JsonObject user;
    private UserAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // This is the server's live object, not a copy of it, so the edits made in later tests
        // change how the server treats that user.
        user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @After
    public void tearDown() throws Exception {
        UserConfig.clearUserConfig(AppContext.appContext);
        LocalServer.closeAll(server);
    }

    /**
     * Every step of the flow replaces the fragment in this container, so this returns the screen
     * currently shown.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flayout_user_platform);
    }

    /** Types the account on the first screen, taps login and waits for the next screen. */
    private void enterAccount(String account) throws Exception {
        enterAccount(account, new Intent(AppContext.appContext, UserAccountActivity.class));
    }

    /**
     * Opens the screen, waits for the first fragment, submits the account and waits for the
     * password-and-SMS fragment. The optional intent carries extras such as a follow-up page.
     */
    private void enterAccount(String account, Intent launch) throws Exception {
        activity = LocalServer.open(UserAccountActivity.class, launch);
        LocalServer.idleUntil(() -> shown() != null);
        ((EditText) activity.findViewById(R.id.input_account)).setText(account);
        activity.findViewById(R.id.btn_login).performClick();
        LocalServer.idleUntil(() -> shown() instanceof LoginPasswordAndSmsValidateFragment);
    }

    @Test
    public void passwordLoginStoresTheUserThenClosesOntoThePageThatAskedForIt() throws Exception {
        String page = ServerApiConstants.KAPIHostForWeb + "/appweb/needs-login";
        // The url and requestCode extras ask the screen to open that page once the login succeeds.
        enterAccount(user.get("phone").getAsString(), new Intent(AppContext.appContext, UserAccountActivity.class)
                .putExtra("url", page).putExtra("requestCode", 6));

        ((EditText) activity.findViewById(R.id.input_password)).setText(user.get("loginPassword").getAsString());
        activity.findViewById(R.id.btn_confirm).performClick();
        LocalServer.idleUntil(() -> UserConfig.getLoginState(AppContext.appContext));

        // The stored token must belong to the logged-in user on the server, and the stored user ID
        // must equal that user's operatorNo.
        assertEquals(user.get("operatorNo").getAsString(), server.operatorOf(UserConfig.getUserToken(AppContext.appContext)));
        assertEquals(user.get("operatorNo").getAsString(), UserConfig.getUserID(AppContext.appContext));
        LocalServer.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        Intent next;
        // The activity may start several intents. They are drained until one carries the requested
        // page; if none does, next is null and the following line fails.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !page.equals(next.getStringExtra("url")));
        assertEquals(WebViewWrapperActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void lockedAccountOpensTheUnlockPage() throws Exception {
        // Zero tries left makes the server treat the account as locked, whatever password is sent.
        user.addProperty("passwordTries", 0); // locked by the wrong passwords before
        String email = user.get("email").getAsString();
        enterAccount(email);

        ((EditText) activity.findViewById(R.id.input_password)).setText("wrong");
        activity.findViewById(R.id.btn_confirm).performClick();
        LocalServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent unlock = shadowOf(activity).getNextStartedActivity();
        // The unlock page address ends with the account the user typed, in this case the email.
        assertEquals(WebServerConstants.WEB_UNLOCK_PASSWORD + "?accountid=" + email, unlock.getStringExtra("url"));
        assertFalse(UserConfig.getLoginState(AppContext.appContext));
    }

    /** Logged in with a token but no mobile yet: the screen opens on binding the mobile. */
    private void openBindMobileHalfLoggedIn() throws Exception {
        // The login state and token are set directly, and type 5 opens the screen straight on
        // binding the mobile. This is the half-logged-in state without going through a login.
        UserConfig.putLoginState(true, AppContext.appContext);
        UserConfig.putUserToken("tok-6", AppContext.appContext);
        Intent bind = new Intent(AppContext.appContext, UserAccountActivity.class)
                .putExtra("type", 5).putExtra("account", "U6").putExtra("token", "tok-6");
        activity = LocalServer.open(UserAccountActivity.class, bind);
        LocalServer.idleUntil(() -> shown() instanceof BindMobileFragment);
    }

    @Test
    public void backingOutOfBindingTheMobileEndsTheHalfLoggedInSession() throws Exception {
        openBindMobileHalfLoggedIn();

        // Calling onKeyDown directly tests the activity's own back handling.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertFalse(UserConfig.getLoginState(AppContext.appContext));
        // Leaving the binding screen logs the user out and resets the token to an empty string.
        assertEquals("", UserConfig.getUserToken(AppContext.appContext));
    }

    @Test
    public void smsCodeRegistrationSetsThePasswordThenStoresTheUser() throws Exception {
        String mobile = "13900000000"; // not registered in the data file
        enterAccount(mobile);
        // Entering an unknown mobile makes the server send a registration code, which the test
        // then reads back.
        LocalServer.idleUntil(() -> server.smsSent.containsKey(mobile));

        ((EditText) activity.findViewById(R.id.input_sms_code)).setText(server.smsSent.get(mobile));
        LocalServer.idleUntil(() -> shown() instanceof SetLoginAndRegisterPasswordFragment);
        assertFalse(UserConfig.getLoginState(AppContext.appContext));

        ((EditText) activity.findViewById(R.id.new_password_input)).setText("secret2");
        ((EditText) activity.findViewById(R.id.new_password_confirm)).setText("secret2");
        activity.findViewById(R.id.btn_submit).performClick();
        LocalServer.idleUntil(() -> shown() instanceof SettingCompleteFragment);

        JsonObject registered = null;
        // Looks up the newly added user by phone. If none matched, registered stays null and the
        // next line fails.
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            if (mobile.equals(e.getAsJsonObject().get("phone").getAsString())) registered = e.getAsJsonObject();
        }
        assertEquals("secret2", registered.get("loginPassword").getAsString());
        assertTrue(UserConfig.getLoginState(AppContext.appContext));
        assertEquals(registered.get("operatorNo").getAsString(), server.operatorOf(UserConfig.getUserToken(AppContext.appContext)));
    }

    @Test
    public void mobileOfTheSecuritiesAccountBoundAtLoginIsKeptWithThePassword() throws Exception {
        // Without a phone, email or login password, logging in with the trade account leads on to
        // binding a mobile and setting a password.
        user.remove("phone");
        user.remove("email");
        user.remove("loginPassword");
        activity = LocalServer.open(UserAccountActivity.class, new Intent(AppContext.appContext, UserAccountActivity.class));
        LocalServer.idleUntil(() -> shown() != null);
        ((EditText) activity.findViewById(R.id.input_account)).setText("80012345");
        activity.findViewById(R.id.btn_login).performClick();
        LocalServer.idleUntil(() -> shown() instanceof TradeAccountValidateFragment);
        ((EditText) activity.findViewById(R.id.input_password)).setText("135790");
        activity.findViewById(R.id.btn_confirm).performClick();
        LocalServer.idleUntil(() -> shown() instanceof BindMobileFragment);

        // No mobile is typed here, and the assertion reads the phone that the server wrote back
        // into the user's data during binding.
        activity.findViewById(R.id.btn_next_step).performClick();
        LocalServer.idleUntil(() -> shown() instanceof SetLoginPasswordFragment);
        ((EditText) activity.findViewById(R.id.new_password_input)).setText("secret3");
        ((EditText) activity.findViewById(R.id.new_password_confirm)).setText("secret3");
        activity.findViewById(R.id.btn_submit).performClick();
        LocalServer.idleUntil(() -> shown() instanceof SettingCompleteFragment);

        assertEquals(user.get("phone").getAsString(), UserConfig.getUserMobile(AppContext.appContext));
    }

    @Test
    public void tappingGetCodeTwiceStillCountsDownOneSecondPerSecond() throws Exception {
        openBindMobileHalfLoggedIn();
        ((EditText) activity.findViewById(R.id.input_mobile)).setText("13900000001");
        TextView getCode = activity.findViewById(R.id.get_sms_code);

        // Both taps go out before the first reply arrives, and both replies are accepted.
        getCode.performClick();
        getCode.performClick();
        // The trailing space makes the prefix match only requests to exactly this path, not to
        // longer paths that start with the same text.
        String apply = ServerApiConstants.URL_TRADE_SEND_LOGIN_NAME_MOBILE_EMAIL_CODE + " ";
        LocalServer.idleUntil(() -> server.requests.stream().filter(r -> r.startsWith(apply)).count() == 2);
        // Real sleeps give both network replies time to arrive, and each idle runs whatever they
        // posted to the main looper.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Strips everything but digits from the label to get the seconds left, so a label showing
        // 58 seconds gives 58.
        int before = Integer.parseInt(getCode.getText().toString().replaceAll("\\D", ""));
        // Six idles of 500 ms are three seconds, so the label must fall by exactly three, for
        // example from 58 to 55. A second timer started by the second tap would make it fall
        // faster.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(activity.getString(R.string.text_get_sms_code_time_left, "" + (before - 3)), getCode.getText().toString());
    }

    @Test
    public void backRightAfterPasswordLoginLeavesTheUserLoggedInWithoutACrash() throws Exception {
        enterAccount(user.get("phone").getAsString());
        ((EditText) activity.findViewById(R.id.input_password)).setText(user.get("loginPassword").getAsString());
        activity.findViewById(R.id.btn_confirm).performClick();
        LocalServer.idleUntil(() -> UserConfig.getLoginState(AppContext.appContext));

        // Back within the half second after which the login screen closes itself.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The back key must have left the password fragment without crashing.
        assertFalse(shown() instanceof LoginPasswordAndSmsValidateFragment);
        // Idling past the half-second close lets the delayed close run, and the login must still
        // stand after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(UserConfig.getLoginState(AppContext.appContext));
    }
}
