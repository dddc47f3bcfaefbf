/*
 * Tests, against the local replacement server, logging an existing trade account in from the
 * landing page. The test takes the first account of the first user in the server's seed data and
 * taps through from the landing screen. It opens UserAccountActivity with the intent the landing
 * screen started. It enters the account number, waits for the password field, enters the password
 * and taps again after the button's one-second throttle. Success means the screen finishes, the
 * app records a login, and the stored session id is one the server issued.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginLandingActivityTest {
  private ReplacementServer server;

  @After
  public void tearDown() throws Exception {
    // Runs after every test, so the server is closed even when an assertion fails.
    LocalServer.closeAll(server);
  }

  @Test
  public void existingAccountLoginFromTheLandingPageLogsTheTradeAccountIn() throws Exception {
    server = LocalServer.start();
    // Seed path users[0].accounts[0]; the password used later comes from the same object.
    JsonObject account = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("accounts").get(0).getAsJsonObject();
    String accountNo = account.get("accountNo").getAsString();
    Activity landing = LocalServer.open(TradeLoginLandingActivity.class, null);
    landing.findViewById(R.id.login_account_btn).performClick();
    Intent next = shadowOf(landing).getNextStartedActivity();
    assertEquals(UserAccountActivity.class.getName(), next.getComponent().getClassName());
    // Opened with the landing screen's own intent, so any extras it set reach the login screen.
    Activity login = LocalServer.open(UserAccountActivity.class, next);

    ((EditText) login.findViewById(R.id.input_trade_account)).setText(accountNo);
    // Taken before the first tap, because the throttle wait below is measured from it.
    long firstTap = System.currentTimeMillis();
    login.findViewById(R.id.login_btn).performClick();
    // The first tap, with only the account number filled in, is what reveals the password field;
    // its text can't be set usefully until it shows.
    LocalServer.idleUntil(() -> login.findViewById(R.id.input_trade_password).isShown());
    ((EditText) login.findViewById(R.id.input_trade_password)).setText(account.get("tradePassword").getAsString());
    // The button takes one tap a second.
    LocalServer.idleUntil(() -> System.currentTimeMillis() > firstTap + 1100);
    login.findViewById(R.id.login_btn).performClick();
    // Finishing is the screen's signal that the login round trip completed.
    LocalServer.idleUntil(login::isFinishing);

    assertTrue(UserConfig.getLoginState(AppContext.appContext));
    // The session id stored for this account must be a key of the server's live session map, not
    // just any non-empty value.
    assertTrue(server.sessions.containsKey(UserConfig.getAccountInfo(AppContext.appContext, accountNo).sessionid));
  }
}
