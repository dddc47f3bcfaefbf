/*
 * Tests trade-account login on TradeAccountPasswordVerifyActivity, opened with loginType "select"
 * for a user already logged in. It covers a correct trade password, a wrong one, and an account
 * that needs an SMS code. Tests may change the first user's first account in the server's data,
 * then drive the page through openAndEnterPassword. A success shows as the page finishing and as
 * the session id stored in UserConfig for that account being one of the server's sessions.
 * besideOf resolves buttons whose ids repeat across the page's steps.
 */
package com.melledex.zytx.module.user.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TradeAccountPasswordVerifyActivityTest {
  private ReplacementServer server;
  private JsonObject account;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
    // A new server is started for each test, so changes such as need2fa do not carry over.
    account = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("accounts").get(0).getAsJsonObject();
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  private String accountNo() {
    return account.get("accountNo").getAsString();
  }

  /** The trade header opens the page with loginType "select"; the user is logged in, the trade account not. */
  private TradeAccountPasswordVerifyActivity openAndEnterPassword(String password) throws Exception {
    LocalServer.login(server, false);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAccountPasswordVerifyActivity.class).putExtra("loginType", "select");
    TradeAccountPasswordVerifyActivity page = LocalServer.open(TradeAccountPasswordVerifyActivity.class, intent);
    LocalServer.idleUntil(() -> page.findViewById(R.id.trade_account_layout) != null);
    // The first login click, found from the window's root view, moves to the password step; the
    // second, found beside the password field, submits it.
    page.findViewById(R.id.trade_account_layout).getRootView().findViewById(R.id.btn_trade_account_login).performClick();
    EditText input = page.findViewById(R.id.input_trade_password);
    input.setText(password);
    besideOf(input, R.id.btn_trade_account_login).performClick();
    return page;
  }

  /** The view with this id in the nearest layout around the given one (ids repeat across the page's steps). */
  private static View besideOf(View view, int id) {
    // Starts at the parent and climbs while the layout holds no view with the id. findViewById
    // searches descendants, so the first layout that holds one is the nearest enclosing step.
    View layout = (View) view.getParent();
    while (layout.findViewById(id) == null) layout = (View) layout.getParent();
    return layout.findViewById(id);
  }

  @Test
  public void tradePasswordLoginStoresTheNewTradeSession() throws Exception {
    TradeAccountPasswordVerifyActivity page = openAndEnterPassword(account.get("tradePassword").getAsString());
    // A successful login finishes the page.
    LocalServer.idleUntil(page::isFinishing);

    assertTrue(page.isFinishing());
    // The session id stored for the account must be one the server issued.
    assertTrue(server.sessions.containsKey(UserConfig.getAccountInfo(AppContext.appContext, accountNo()).sessionid));
  }

  @Test
  public void wrongTradePasswordIsToldAndTheLoginStaysOnThePassword() throws Exception {
    TradeAccountPasswordVerifyActivity page = openAndEnterPassword("000000");
    // Waits for the page to show any toast about the refused password.
    LocalServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

    assertNull(shadowOf(page).getNextStartedActivity()); // not the page of a password that must be changed
    assertFalse(page.isFinishing());
  }

  @Test
  public void accountWithTwoFactorNeedsTheSmsCodeBeforeTheLoginCounts() throws Exception {
    // Marks the account as needing two-factor before the page is opened.
    account.addProperty("need2fa", "Y");
    TradeAccountPasswordVerifyActivity page = openAndEnterPassword(account.get("tradePassword").getAsString());
    LocalServer.idleUntil(() -> page.findViewById(R.id.phone_sms_authentication) != null);
    page.findViewById(R.id.phone_sms_authentication).performClick(); // by SMS rather than the one-key check
    assertTrue(page.findViewById(R.id.phone_sms_authentication).isSelected());
    besideOf(page.findViewById(R.id.phone_sms_authentication), R.id.btn_determine).performClick();
    String mobile = account.get("mobile").getAsString();
    // The SMS step counts as started once the server has sent a code to the account's mobile.
    LocalServer.idleUntil(() -> server.smsSent.containsKey(mobile));
    // Until the code is entered, the stored session id is empty, so the login does not count yet.
    assertEquals("", UserConfig.getAccountInfo(AppContext.appContext, accountNo()).sessionid);

    EditText code = page.findViewById(R.id.sms_code_input);
    code.setText(server.smsSent.get(mobile));
    // The determine button beside the code field submits the code and finishes the login.
    besideOf(code, R.id.btn_determine).performClick();
    LocalServer.idleUntil(page::isFinishing);

    assertTrue(server.sessions.containsKey(UserConfig.getAccountInfo(AppContext.appContext, accountNo()).sessionid));
  }
}
