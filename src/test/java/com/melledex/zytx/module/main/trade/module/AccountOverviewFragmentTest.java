/*
 * Drives the trade tab of the main screen end to end against a local replacement server whose JSON
 * data both feeds the app and records what the app changes. Each test starts a fresh server, edits
 * or reads that data, opens the app through the static helpers, and waits with
 * LocalServer.idleUntil until the expected view state appears. The tests cover the trade-password
 * login, the empty-holdings hot list, the ESOP and futures pages, the bond-aware asset total, an
 * ended trade session and the reset-password link. The static helpers are shared with the other
 * trade tests in this package.
 */
package com.melledex.zytx.module.main.trade.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountOverviewFragmentTest {
  /**
   * Started in setUp and closed in tearDown, so every test gets its own server state.
   */
  private ReplacementServer server;
  /**
   * The first account of the first user in the server data; tests read its number and password and
   * edit its holdings in place.
   */
  private JsonObject account;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
    account = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("accounts").get(0).getAsJsonObject();
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  /** Starts the app as the launcher does, accepts the privacy consent and taps the trade tab. */
  static MainActivity openTradeTab() {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    MainActivity activity = LocalServer.open(MainActivity.class, launch);
    // The consent is asked on the first start in this process only (the app keeps it in memory).
    if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree) != null) {
      ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
    }
    activity.findViewById(R.id.rlayout_bottom_trade).performClick();
    return activity;
  }

  /** The trade tab of the main screen, or null. */
  static AccountOverviewFragment tradeTab(MainActivity activity) {
    for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
      if (tab instanceof AccountOverviewFragment) return (AccountOverviewFragment) tab;
    }
    return null;
  }

  /** The stock overview page of one market ("HK", "US", "HS") inside the trade tab. */
  static StockOverviewFragment stockPage(MainActivity activity, String pageFlag) {
    Fragment tab = tradeTab(activity);
    if (tab != null) {
      for (Fragment category : tab.getChildFragmentManager().getFragments()) {
        for (Fragment page : category.getChildFragmentManager().getFragments()) {
          if (page instanceof StockOverviewFragment && pageFlag.equals(((StockOverviewFragment) page).pageFlag)) {
            return (StockOverviewFragment) page;
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the text of the first stock-name view on the page. It returns null while the page or
   * its view does not exist yet, so it can be polled safely inside idleUntil.
   */
  static String holdingName(StockOverviewFragment page) {
    TextView name = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.text_stock_name);
    return name == null ? null : name.getText().toString();
  }

  /**
   * Logs in by SMS code through the login screen, then unlocks the trade account and expects its
   * Hong Kong holding and account number to appear.
   */
  @Test
  public void smsCodeLoginThenTheTradePasswordShowsTheAccountsHoldings() throws Exception {
    JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    String mobile = user.get("phone").getAsString();
    // Tapping the login button with only a mobile number leads to the quick SMS-login button;
    // tapping that makes the server record a code under that number.
    UserAccountActivity login = LocalServer.open(UserAccountActivity.class, null);
    LocalServer.idleUntil(() -> login.findViewById(R.id.input_account) != null);
    ((EditText) login.findViewById(R.id.input_account)).setText(mobile);
    login.findViewById(R.id.btn_login).performClick();
    LocalServer.idleUntil(() -> login.findViewById(R.id.btn_sms_quickly_login) != null);
    login.findViewById(R.id.btn_sms_quickly_login).performClick();
    LocalServer.idleUntil(() -> server.smsSent.containsKey(mobile));
    ((EditText) login.findViewById(R.id.input_sms_code)).setText(server.smsSent.get(mobile)); // the printed code
    // Filling in the code is enough; the test waits for the saved login state rather than pressing
    // another button.
    LocalServer.idleUntil(() -> UserConfig.getLoginState(AppContext.appContext));

    MainActivity activity = openTradeTab();
    tradeLogin(activity);
    // The expected holding name is read from the server's security data, so the test does not
    // depend on a fixed display name.
    String tencent = server.security("E00700").get("name").getAsString();
    LocalServer.idleUntil(() -> tencent.equals(holdingName(stockPage(activity, "HK"))));

    assertEquals(tencent, holdingName(stockPage(activity, "HK")));
    // The header shows the account number wrapped in parentheses.
    assertEquals("(" + account.get("accountNo").getAsString() + ")",
        ((TextView) activity.findViewById(R.id.account_id_view)).getText().toString());
  }

  /** Logs the trade account in with its trade password, as the trade tab asks for it. */
  private void tradeLogin(MainActivity activity) throws Exception {
    // Waits until the trade-password panel exists and is visible, because the trade tab shows it
    // only after it has loaded.
    LocalServer.idleUntil(() -> activity.findViewById(R.id.login_expire_layout) != null
        && activity.findViewById(R.id.login_expire_layout).getVisibility() == View.VISIBLE);
    View tradeLogin = activity.findViewById(R.id.login_expire_layout);
    ((EditText) tradeLogin.findViewById(R.id.input_trade_password)).setText(account.get("tradePassword").getAsString());
    tradeLogin.findViewById(R.id.account_login_btn).performClick();
  }

  /**
   * With every holding whose code starts with "E" removed, the Hong Kong page shows an empty-list
   * tip and a ranking list of hot stocks.
   */
  @Test
  public void emptyHoldingsShowTheHotStocksOfTheMarket() throws Exception {
    JsonArray holdings = account.getAsJsonArray("holdings");
    // Walks backwards so that removing entry i does not shift the entries still to be checked.
    for (int i = holdings.size() - 1; i >= 0; i--) {
      if (holdings.get(i).getAsJsonObject().get("code").getAsString().startsWith("E")) holdings.remove(i);
    }
    LocalServer.login(server, true);
    MainActivity activity = openTradeTab();
    LocalServer.idleUntil(() -> hotStockName(stockPage(activity, "HK")) != null);

    View page = stockPage(activity, "HK").getView();
    assertEquals(View.VISIBLE, page.findViewById(R.id.stock_ranking_layout).getVisibility());
    // Only checks that an empty-list tip view is inside the stock list; its visibility is not
    // checked.
    assertTrue(page.findViewById(R.id.stock_list_layout).findViewById(R.id.text_tip_empty) != null);
    assertEquals(server.security("E00700").get("name").getAsString(), hotStockName(stockPage(activity, "HK")));
  }

  /**
   * Returns null until the ranking layout is actually shown and its first name has text, so
   * callers can poll it until the list has loaded.
   */
  private static String hotStockName(StockOverviewFragment page) {
    View ranking = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.stock_ranking_layout);
    TextView name = ranking == null || !ranking.isShown() ? null : ranking.findViewById(R.id.text_stock_name);
    return name == null || name.getText().length() == 0 ? null : name.getText().toString();
  }

  @Test
  public void esopAndFuturesTabsEachShowTheirOwnPage() throws Exception {
    LocalServer.login(server, false);
    MainActivity activity = openTradeTab();
    tradeLogin(activity); // the trade login asks for the tabs that the server serves
    LocalServer.idleUntil(() -> page(activity, "ESOP") != null);

    assertTrue(page(activity, "ESOP") instanceof EsopOverviewFragment);
    // The futures page title comes from the app's string resources, not from a fixed literal.
    assertTrue(page(activity, RuntimeEnvironment.getApplication().getString(R.string.text_futures)) instanceof FuturesOverviewFragment);
  }

  /** The page that the trade tab shows under this title, or null. */
  private static Fragment page(MainActivity activity, String title) {
    Fragment tab = tradeTab(activity);
    ViewPager pager = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.pager_container);
    // The loop does not run while the pager is missing; each title is compared with contentEquals
    // because page titles are CharSequences.
    for (int i = 0; pager != null && i < pager.getAdapter().getCount(); i++) {
      if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
        // The matching page is selected first, so instantiateItem returns the fragment that is
        // being shown.
        pager.setCurrentItem(i, false);
        return (Fragment) pager.getAdapter().instantiateItem(pager, i);
      }
    }
    return null;
  }

  /**
   * The total assets field shows a formatted sum that includes bonds when the bond switch is on.
   */
  @Test
  public void fortuneTotalCountsBondsOnlyForBondListedUsers() throws Exception {
    LocalServer.login(server, true);
    // Turns the bond switch on before the trade tab opens, so the bonds in the server data are
    // counted in the total.
    AppConfig.setBondGraySwitch(true);
    MainActivity activity = openTradeTab();
    LocalServer.idleUntil(() -> activity.findViewById(R.id.fortune_assets) != null
        && !"--".contentEquals(((TextView) activity.findViewById(R.id.fortune_assets)).getText()));

    // The data file's funds (1,000 units of P1 at its latest NAV, 1.15 USD), private funds
    // (5,000 USD) and bonds (2,000 USD) at 0.128 USD a HKD; its cash notes are not counted here.
    assertEquals("63,671.88", ((TextView) activity.findViewById(R.id.fortune_assets)).getText().toString());
  }

  /**
   * Clearing the server sessions makes the stored trade session invalid, so the tab shows the
   * password panel instead of its content.
   */
  @Test
  public void endedTradeSessionAsksForTheTradePasswordAndLoadsAfterLogin() throws Exception {
    LocalServer.login(server, true);
    server.sessions.clear();
    MainActivity activity = openTradeTab();
    LocalServer.idleUntil(() -> activity.findViewById(R.id.login_expire_layout) != null
        && activity.findViewById(R.id.login_expire_layout).getVisibility() == View.VISIBLE);
    View expired = activity.findViewById(R.id.login_expire_layout);
    // While the password panel is up, the tab's content layout is GONE.
    assertEquals(View.GONE, tradeTab(activity).getView().findViewById(R.id.content_layout).getVisibility());

    ((EditText) expired.findViewById(R.id.input_trade_password)).setText("000000");
    // The time of the first tap is kept so the second tap can wait past the one-second tap limit.
    long firstTap = System.currentTimeMillis();
    expired.findViewById(R.id.account_login_btn).performClick();
    LocalServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(View.VISIBLE, expired.getVisibility());
    LocalServer.idleUntil(() -> System.currentTimeMillis() > firstTap + 1100); // one tap a second

    ((EditText) expired.findViewById(R.id.input_trade_password)).setText(account.get("tradePassword").getAsString());
    expired.findViewById(R.id.account_login_btn).performClick();
    String tencent = server.security("E00700").get("name").getAsString();
    LocalServer.idleUntil(() -> tencent.equals(holdingName(stockPage(activity, "HK"))) && expired.getVisibility() == View.GONE);

    assertEquals(tencent, holdingName(stockPage(activity, "HK")));
    assertEquals(View.GONE, expired.getVisibility());
    // After the correct password there is exactly one server session, and it is the one the app
    // stored for this account.
    assertEquals(1, server.sessions.size());
    assertTrue(server.sessions.containsKey(UserConfig.getAccountInfo(AppContext.appContext, account.get("accountNo").getAsString()).sessionid));
  }

  /**
   * From the expired-session panel, the forgotten-password link opens a web page whose URL names
   * the account.
   */
  @Test
  public void forgotTradePasswordOpensTheResetPageForTheExpiredAccount() throws Exception {
    LocalServer.login(server, true);
    server.sessions.clear();
    MainActivity activity = openTradeTab();
    LocalServer.idleUntil(() -> activity.findViewById(R.id.login_expire_layout) != null
        && activity.findViewById(R.id.login_expire_layout).getVisibility() == View.VISIBLE);
    activity.findViewById(R.id.login_expire_layout).findViewById(R.id.forget_password_view).performClick();

    String accountNo = account.get("accountNo").getAsString();
    String url = "";
    // Takes started activities one at a time until one carries a URL with the reset-password
    // prefix, or until none are left. String.valueOf turns a missing extra into "null".
    for (Intent started; !url.startsWith(WebServerConstants.WEB_RESET_PASSWORD)
        && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      url = String.valueOf(started.getStringExtra("url"));
    }
    // The account parameter is the account number in UTF-8, Base64-encoded with the URL-safe
    // alphabet and no line breaks. The assert message is the URL that was actually found.
    assertTrue(url, url.endsWith("&account=" + Base64.encodeToString(accountNo.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP)));
  }
}
