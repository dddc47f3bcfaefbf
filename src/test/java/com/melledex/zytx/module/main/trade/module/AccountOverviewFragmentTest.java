package com.melledex.zytx.module.main.trade.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.MainActivity;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountOverviewFragmentTest {
  static final String ACCOUNT = "[{\"accountid\":\"A100\",\"acctype\":\"CASH\",\"aecode\":\"AE\",\"sessionid\":\"s1\"}]";
  static final String SESSION_VALID = "{\"success\":true,\"result\":[{\"accountId\":\"A100\",\"result\":true}]}";
  static final String HK_HOLDING = "{\"success\":true,\"result\":{\"stockAccountDataList\":[{\"currency\":\"HKD\",\"totalAsset\":\"10000\",\"marketValue\":\"3500\"}],"
      + "\"stockHoldDataList\":[{\"productNo\":\"00700\",\"productName\":\"腾讯控股\",\"marketType\":\"HK\",\"holdNum\":\"100.0\",\"qtySell\":\"100\","
      + "\"newPrice\":\"35.0\",\"priceAvg\":\"30.0\",\"marketValue\":\"3500\",\"profit\":\"500\",\"profitPer\":\"16.67\",\"currency\":\"HKD\",\"boCostQty\":\"100\"}]}}";
  static final String NO_HOLDING = "{\"success\":true,\"result\":{\"stockAccountDataList\":[],\"stockHoldDataList\":[]}}";
  static final String OVERVIEW = "/gw1/stock-prodtran/order/queryAccountAndHold";

  private final TradeTestSupport answers = new TradeTestSupport()
      .answer("/gateway/batchCheckSessions", SESSION_VALID)
      .answer(OVERVIEW, NO_HOLDING)
      .answer(OVERVIEW, "\"tab\":\"HK\"", 200, HK_HOLDING);
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    TradeTestSupport.close(server);
  }

  private MainActivity open() throws Exception {
    TradeTestSupport.login(ACCOUNT);
    server = LocalServer.start(answers);
    return TradeTestSupport.openTradeTab();
  }

  private static String holdingName(StockOverviewFragment page) {
    TextView name = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.text_stock_name);
    return name == null ? null : name.getText().toString();
  }

  @Test
  public void tradeTabShowsTheHoldingsOfTheLoggedInAccount() throws Exception {
    MainActivity activity = open();
    TradeTestSupport.until(() -> "腾讯控股".equals(holdingName(TradeTestSupport.stockPage(activity, "HK"))));

    assertEquals("腾讯控股", holdingName(TradeTestSupport.stockPage(activity, "HK")));
    assertEquals("(A100)", ((TextView) activity.findViewById(R.id.account_id_view)).getText().toString());
    assertTrue(answers.body(OVERVIEW).contains("\"sessionId\":\"s1\""));
  }

  @Test
  public void emptyHoldingsShowTheHotStocksOfTheMarket() throws Exception {
    answers.answer(OVERVIEW, "\"tab\":\"HK\"", 200, NO_HOLDING)
        .answer("/gw1/data-report/stockFundSearchRecord/getStockFundSearchRecordByFilter", "[\"E\"]", 200, "{\"success\":true,\"result\":{\"datas\":"
            + "[{\"showName\":\"小米集团\",\"productId\":\"E01810\",\"zdf\":\"1.20\",\"zd\":\"0.20\",\"xj\":\"16.8\",\"stockType\":\"1\"}]}}");
    MainActivity activity = open();
    TradeTestSupport.until(() -> "小米集团".equals(hotStockName(TradeTestSupport.stockPage(activity, "HK"))));

    View page = TradeTestSupport.stockPage(activity, "HK").getView();
    assertEquals(View.VISIBLE, page.findViewById(R.id.stock_ranking_layout).getVisibility());
    assertTrue(page.findViewById(R.id.stock_list_layout).findViewById(R.id.text_tip_empty) != null);
  }

  private static String hotStockName(StockOverviewFragment page) {
    View ranking = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.stock_ranking_layout);
    TextView name = ranking == null || !ranking.isShown() ? null : ranking.findViewById(R.id.text_stock_name);
    return name == null ? null : name.getText().toString();
  }

  @Test
  public void fortuneTotalCountsBondsOnlyForBondListedUsers() throws Exception {
    answers.answer("/gw1/fund-inf/app/fortune/queryHold", "{\"success\":true,\"result\":{\"currency\":\"HKD\",\"mfundHold\":1000,"
        + "\"pfundHold\":500,\"bondHold\":200,\"spmkHold\":100,\"hkdToUsdRate\":0.128,\"hkdToCnyRate\":0.92}}");
    TradeTestSupport.login(ACCOUNT);
    AppConfig.setBondGraySwitch(true);
    MainActivity activity = open();
    TradeTestSupport.until(() -> activity.findViewById(R.id.fortune_assets) != null
        && !"--".contentEquals(((TextView) activity.findViewById(R.id.fortune_assets)).getText()));

    assertEquals("1,700.00", ((TextView) activity.findViewById(R.id.fortune_assets)).getText().toString());
  }

  @Test
  public void expiredTradeSessionAsksForTheTradePasswordAndLoadsAfterLogin() throws Exception {
    answers.answer("/gateway/batchCheckSessions", "{\"success\":true,\"result\":[{\"accountId\":\"A100\",\"result\":false}]}")
        .answer("/gateway/batchCheckSessions", "\"s2\"", 200, SESSION_VALID)
        .answer(OVERVIEW, "\"sessionId\":\"s1\"", 401, "{\"success\":false,\"errorCode\":\"AUTH200029\",\"errorMsg\":\"会话已失效\"}")
        .answer("/gw1/auth-center/login/accountLogin", "{\"success\":true,\"result\":{\"operatorNo\":\"u1\",\"loginToken\":\"tk2\",\"session\":\"s2\","
            + "\"phone\":\"13800000000\",\"extend\":{\"accountList\":[{\"accountNo\":\"A100\",\"acctType\":\"cash\",\"aeCode\":\"AE\",\"session\":\"s2\"}]}}}");
    MainActivity activity = open();
    TradeTestSupport.until(() -> activity.findViewById(R.id.login_expire_layout) != null
        && activity.findViewById(R.id.login_expire_layout).getVisibility() == View.VISIBLE);
    View expired = activity.findViewById(R.id.login_expire_layout);
    assertEquals(View.GONE, TradeTestSupport.tradeTab(activity).getView().findViewById(R.id.content_layout).getVisibility());

    ((EditText) expired.findViewById(R.id.input_trade_password)).setText("135790");
    expired.findViewById(R.id.account_login_btn).performClick();
    TradeTestSupport.until(() -> "腾讯控股".equals(holdingName(TradeTestSupport.stockPage(activity, "HK"))));

    assertTrue(answers.body("/gw1/auth-center/login/accountLogin").contains("\"accountNo\":\"A100\",\"tradePwd\":\"135790\""));
    assertEquals(View.GONE, expired.getVisibility());
    assertTrue(answers.body(OVERVIEW).contains("\"sessionId\":\"s2\""));
  }

  @Test
  public void operatorLoginEndedOnTheServerLogsTheUserOut() throws Exception {
    answers.answer(OVERVIEW, null, 401, "{\"success\":false,\"errorCode\":\"AUTH200002\",\"errorMsg\":\"登录已失效\"}");
    open();
    TradeTestSupport.until(() -> !UserConfig.getLoginState(AppContext.appContext));

    assertFalse(UserConfig.getLoginState(AppContext.appContext));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}
