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
import com.melledex.zytx.module.main.trade.module.TradeTestSupport;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's strings are Chinese only, so the page runs in a Chinese locale: under an English
 * system locale StockExchangeLoginFragment colours the statement at English-text offsets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TradeLoginLandingActivityTest {
  private final TradeTestSupport answers = new TradeTestSupport()
      .answer("/gw1/cif/check/checkLoginName", "{\"success\":true,\"result\":{\"accountType\":\"ACCOUNT\",\"actionType\":\"LOGIN\"}}")
      .answer("/gw1/auth-center/login/accountLogin", "{\"success\":true,\"result\":{\"operatorNo\":\"u1\",\"loginToken\":\"tk2\",\"session\":\"s2\","
          + "\"phone\":\"13800000000\",\"extend\":{\"accountList\":[{\"accountNo\":\"A100\",\"acctType\":\"cash\",\"aeCode\":\"AE\",\"session\":\"s2\"}]}}}");
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    TradeTestSupport.close(server);
  }

  @Test
  public void existingAccountLoginFromTheLandingPageLogsTheTradeAccountIn() throws Exception {
    server = LocalServer.start(answers);
    Activity landing = Robolectric.buildActivity(TradeLoginLandingActivity.class).setup().get();
    landing.findViewById(R.id.login_account_btn).performClick();
    Intent next = shadowOf(landing).getNextStartedActivity();
    assertEquals(UserAccountActivity.class.getName(), next.getComponent().getClassName());
    Activity login = Robolectric.buildActivity(UserAccountActivity.class, next).setup().get();

    ((EditText) login.findViewById(R.id.input_trade_account)).setText("A100");
    long firstTap = System.currentTimeMillis();
    login.findViewById(R.id.login_btn).performClick();
    TradeTestSupport.until(() -> login.findViewById(R.id.input_trade_password).isShown());
    ((EditText) login.findViewById(R.id.input_trade_password)).setText("135790");
    // The button takes one tap a second.
    TradeTestSupport.until(() -> System.currentTimeMillis() > firstTap + 1100);
    login.findViewById(R.id.login_btn).performClick();
    TradeTestSupport.until(login::isFinishing);

    assertTrue(answers.body("/gw1/auth-center/login/accountLogin").contains("\"accountNo\":\"A100\",\"tradePwd\":\"135790\""));
    assertTrue(UserConfig.getLoginState(AppContext.appContext));
    assertEquals("s2", UserConfig.getAccountInfo(AppContext.appContext, "A100").sessionid);
  }
}
