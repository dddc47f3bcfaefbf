package com.melledex.zytx.module.user.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.trade.module.TradeTestSupport;
import com.melledex.zytx.module.main.trade.module.ui.TradeLoginLandingActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTradeTmpTest {
  private final TradeTestSupport answers = new TradeTestSupport();
  private MockWebServer server;
  @After public void tearDown() throws Exception { if (server != null) server.shutdown(); }

  static void dump(View v, String ind) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(ind + ((TextView) v).getText());
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
  }

  @org.robolectric.annotation.Config(qualifiers = "zh-rCN") @Test public void landing() throws Exception {
    answers.answer("/gw1/cif/check/checkLoginName", "{\"success\":true,\"result\":{\"accountType\":\"ACCOUNT\",\"actionType\":\"LOGIN\"}}")
      .answer("/gw1/auth-center/login/accountLogin", "{\"success\":true,\"result\":{\"operatorNo\":\"u1\",\"loginToken\":\"tk2\",\"session\":\"s2\",\"phone\":\"13800000000\","
        + "\"extend\":{\"accountList\":[{\"accountNo\":\"A100\",\"acctType\":\"cash\",\"aeCode\":\"AE\",\"session\":\"s2\",\"need2fa\":\"N\"}]}}}");
    server = LocalServer.start(answers);
    Activity a = Robolectric.buildActivity(TradeLoginLandingActivity.class).setup().get();
    dump(a.getWindow().getDecorView(), "");
    a.findViewById(R.id.login_account_btn).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    System.out.println("NEXT " + next);
    Activity u = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    TradeTestSupport.until(() -> false);
    dump(u.getWindow().getDecorView(), "U ");
    ((android.widget.EditText) u.findViewById(R.id.input_trade_account)).setText("A100");
    u.findViewById(R.id.login_btn).performClick();
    TradeTestSupport.until(() -> u.findViewById(R.id.input_trade_password).isShown());
    ((android.widget.EditText) u.findViewById(R.id.input_trade_password)).setText("135790");
    TradeTestSupport.until(() -> { try { Thread.sleep(40); } catch (Exception e) {} return false; });
    u.findViewById(R.id.login_btn).performClick();
    TradeTestSupport.until(() -> false);
    dump(u.getWindow().getDecorView(), "U2 ");
    System.out.println("LOGIN " + com.melledex.zytx.config.UserConfig.getLoginState(RuntimeEnvironment.getApplication()) + " " + com.melledex.zytx.config.UserConfig.getAccountList(RuntimeEnvironment.getApplication()) + " finishing " + u.isFinishing());
    System.out.println("NEXT2 " + shadowOf(u).getNextStartedActivity());
    System.out.println("SEEN " + answers.seen.size());
    for (String[] r : answers.seen) System.out.println("REQ " + r[0] + " " + r[1]);
  }

  @org.junit.Ignore @Test public void onekey() throws Exception {
    server = LocalServer.start(answers);
    TradeTestSupport.login("[{\"accountid\":\"A100\",\"acctype\":\"CASH\",\"aecode\":\"AE\",\"sessionid\":\"s1\"}]");
    TradeAccountModel m = new TradeAccountModel(); m.accountid = "A100"; m.acctype = "CASH"; m.sessionid = "s1"; m.mobcountry = "86"; m.mobile = "13800000000";
    Intent i = new Intent(RuntimeEnvironment.getApplication(), OnekeyAuth2faActivity.class).putExtra("tradeAccount", m).putExtra("token", "tk1").putExtra("operatorNo", "u1");
    Activity a = Robolectric.buildActivity(OnekeyAuth2faActivity.class, i).setup().get();
    TradeTestSupport.until(() -> false);
    dump(a.getWindow().getDecorView(), "O ");
    Intent j = new Intent(RuntimeEnvironment.getApplication(), ActivityServiceAuthorization.class).putExtra("account", m).putExtra("tradeAccount", "A100");
    Activity b = Robolectric.buildActivity(ActivityServiceAuthorization.class, j).setup().get();
    dump(b.getWindow().getDecorView(), "S ");
    Activity c = Robolectric.buildActivity(TradeAccountPasswordVerifyTransferActivity.class).setup().get();
    TradeTestSupport.until(() -> false);
    System.out.println("NEXT " + shadowOf(c).getNextStartedActivity());
    for (String[] r : answers.seen) System.out.println("REQ " + r[0] + " " + r[1]);
  }
}
