package com.melledex.zytx.module.user.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.trade.module.TradeTestSupport;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeAccountPasswordVerifyActivityTest {
  static final String LOGIN = "/gw1/auth-center/login/accountLogin";
  private final TradeTestSupport answers = new TradeTestSupport()
      .answer("/gateway/batchCheckSessions", "{\"success\":true,\"result\":[{\"accountId\":\"A100\",\"result\":false}]}");
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    TradeTestSupport.close(server);
  }

  private static String loginAnswer(String need2fa) {
    return "{\"success\":true,\"result\":{\"operatorNo\":\"u1\",\"loginToken\":\"tk2\",\"session\":\"s2\",\"phone\":\"13800000000\","
        + "\"extend\":{\"accountList\":[{\"accountNo\":\"A100\",\"acctType\":\"cash\",\"aeCode\":\"AE\",\"session\":\"s2\",\"need2fa\":\"" + need2fa + "\"}]}}}";
  }

  /** The trade header opens the page with loginType "select"; the account's session has expired. */
  private TradeAccountPasswordVerifyActivity openAndEnterPassword(String password) throws Exception {
    TradeTestSupport.login("[{\"accountid\":\"A100\",\"acctype\":\"CASH\",\"aecode\":\"AE\",\"sessionid\":\"\"}]");
    server = LocalServer.start(answers);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAccountPasswordVerifyActivity.class).putExtra("loginType", "select");
    TradeAccountPasswordVerifyActivity page = Robolectric.buildActivity(TradeAccountPasswordVerifyActivity.class, intent).setup().get();
    TradeTestSupport.until(() -> answers.body("/gateway/batchCheckSessions") != null);
    page.findViewById(R.id.trade_account_layout).getRootView().findViewById(R.id.btn_trade_account_login).performClick();
    EditText input = page.findViewById(R.id.input_trade_password);
    input.setText(password);
    besideOf(input, R.id.btn_trade_account_login).performClick();
    return page;
  }

  /** The view with this id in the nearest layout around the given one (ids repeat across the page's steps). */
  private static View besideOf(View view, int id) {
    View layout = (View) view.getParent();
    while (layout.findViewById(id) == null) layout = (View) layout.getParent();
    return layout.findViewById(id);
  }

  @Test
  public void tradePasswordLoginStoresTheNewTradeSession() throws Exception {
    answers.answer(LOGIN, loginAnswer("N"));
    TradeAccountPasswordVerifyActivity page = openAndEnterPassword("135790");
    TradeTestSupport.until(page::isFinishing);

    assertTrue(answers.body(LOGIN).contains("\"accountNo\":\"A100\",\"tradePwd\":\"135790\""));
    assertTrue(page.isFinishing());
    assertEquals("s2", UserConfig.getAccountInfo(AppContext.appContext, "A100").sessionid);
  }

  @Test
  public void accountWithTwoFactorNeedsTheSmsCodeBeforeTheLoginCounts() throws Exception {
    answers.answer(LOGIN, loginAnswer("Y"))
        .answer("/gw1/auth-center/twoFa/applyTwoFaCode", "{\"success\":true,\"result\":{\"areaCode\":\"852\",\"mobile\":\"61234567\"}}")
        .answer("/gw1/auth-center/twoFa/verifyTwoFaByCode", "{\"success\":true,\"result\":true}");
    TradeAccountPasswordVerifyActivity page = openAndEnterPassword("135790");
    TradeTestSupport.until(() -> page.findViewById(R.id.phone_sms_authentication) != null);
    assertTrue(page.findViewById(R.id.phone_sms_authentication).isSelected());
    besideOf(page.findViewById(R.id.phone_sms_authentication), R.id.btn_determine).performClick();
    TradeTestSupport.until(() -> answers.body("/gw1/auth-center/twoFa/applyTwoFaCode") != null);
    assertEquals("", UserConfig.getAccountInfo(AppContext.appContext, "A100").sessionid);

    EditText code = page.findViewById(R.id.sms_code_input);
    code.setText("246810");
    besideOf(code, R.id.btn_determine).performClick();
    TradeTestSupport.until(page::isFinishing);

    assertTrue(answers.body("/gw1/auth-center/twoFa/verifyTwoFaByCode").contains("\"code\":\"246810\""));
    assertEquals("s2", UserConfig.getAccountInfo(AppContext.appContext, "A100").sessionid);
  }
}
