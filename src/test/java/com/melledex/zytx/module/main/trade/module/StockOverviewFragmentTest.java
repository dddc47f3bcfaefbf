package com.melledex.zytx.module.main.trade.module;

import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.ACCOUNT;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.HK_HOLDING;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.NO_HOLDING;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.OVERVIEW;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.SESSION_VALID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StockOverviewFragmentTest {
  static final String ORDERS = "/gw1/stock-prodtran/order/ordersQuery";
  static final String REVOKE = "/gw1/stock-prodtran/order/stockOrderOperateCancel";
  static final String AVERAGE_PRICE = "/gw1/stock-prodtran/order/stockHoldPriceChange";

  private final TradeTestSupport answers = new TradeTestSupport()
      .answer("/gateway/batchCheckSessions", SESSION_VALID)
      .answer(OVERVIEW, NO_HOLDING)
      .answer(OVERVIEW, "\"tab\":\"HK\"", 200, HK_HOLDING)
      .answer(ORDERS, "{\"success\":true,\"result\":{\"stockOrdersQueryResDataList\":[{\"orderId\":\"O1\",\"tab\":\"HK\",\"change\":\"1\","
          + "\"productNo\":\"00700\",\"productNoJL\":\"E00700\",\"productName\":\"腾讯控股\",\"marketType\":\"HK\",\"marketCode\":\"HKEX\",\"orderSide\":\"1\","
          + "\"orderType\":\"EL\",\"orderQty\":\"100\",\"orderPrice\":\"35.0\",\"orderFillQty\":\"0\",\"orderStatus\":\"NEW\",\"status\":\"待成交\"}]}}");
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    TradeTestSupport.close(server);
  }

  private View open(int listId, int rowTextId) throws Exception {
    TradeTestSupport.login(ACCOUNT);
    server = LocalServer.start(answers);
    MainActivity activity = TradeTestSupport.openTradeTab();
    View[] row = new View[1];
    TradeTestSupport.until(() -> {
      StockOverviewFragment page = TradeTestSupport.stockPage(activity, "HK");
      View text = page == null || page.getView() == null ? null : page.getView().findViewById(listId).findViewById(rowTextId);
      row[0] = text == null ? null : (View) text.getParent();
      return row[0] != null;
    });
    while (row[0].findViewById(R.id.data_layout) == null) row[0] = (View) row[0].getParent();
    return row[0].findViewById(R.id.data_layout);
  }

  private static View withText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = withText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  private static View menuItem(String title) {
    PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    return menu == null ? null : withText(menu.getContentView(), title);
  }

  @Test
  public void revokingATodayOrderSendsTheCancelForThatOrder() throws Exception {
    answers.answer(REVOKE, "{\"success\":true}");
    open(R.id.order_list_layout, R.id.stock_name).performClick();
    String revokeItem = RuntimeEnvironment.getApplication().getString(R.string.btn_order_return);
    TradeTestSupport.until(() -> menuItem(revokeItem) != null);
    menuItem(revokeItem).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    TradeTestSupport.until(() -> answers.body(REVOKE) != null);

    String revoke = answers.body(REVOKE);
    assertTrue(revoke, revoke.contains("\"orderId\":\"O1\"") && revoke.contains("\"orderAction\":\"3\"") && revoke.contains("\"accountId\":\"A100\""));
  }

  @Test
  public void buyingFromAHoldingOpensTheTradePageForThatStock() throws Exception {
    open(R.id.stock_list_layout, R.id.text_stock_name).performClick();
    String buyItem = RuntimeEnvironment.getApplication().getString(R.string.btn_buy);
    TradeTestSupport.until(() -> menuItem(buyItem) != null);
    menuItem(buyItem).performClick();

    Intent trade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(WebViewWrapperActivity.class.getName(), trade.getComponent().getClassName());
    String url = trade.getStringExtra("url");
    assertTrue(url, url.startsWith(ServerApiConstants.TRADE_SERVER_HOST + "/appweb/trade/?") && url.contains("&orderSide=1")
        && url.contains("&productNo=00700&marketCode=HK"));
  }

  @Test
  public void averagePriceIsSentCutToThreeDecimals() throws Exception {
    answers.answer(AVERAGE_PRICE, "{\"success\":true,\"result\":true}");
    open(R.id.stock_list_layout, R.id.text_stock_name).performLongClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.input_average_price)).setText("31.23456");
    dialog.findViewById(R.id.btn_submit).performClick();
    TradeTestSupport.until(() -> answers.body(AVERAGE_PRICE) != null);

    String change = answers.body(AVERAGE_PRICE);
    assertTrue(change, change.contains("\"changePrice\":\"31.234\"") && change.contains("\"productNo\":\"00700\"") && change.contains("\"marketCode\":\"HK\""));
  }

  @Test
  public void averagePriceRefusedForAHoldingBoughtTodayShowsTheServerNotice() throws Exception {
    answers.answer(AVERAGE_PRICE, null, 400, "{\"success\":false,\"errorCode\":\"SP600066\",\"errorMsg\":\"当日买入持仓不可修改成本价\"}");
    open(R.id.stock_list_layout, R.id.text_stock_name).performLongClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.input_average_price)).setText("31");
    dialog.findViewById(R.id.btn_submit).performClick();
    TradeTestSupport.until(() -> ShadowDialog.getLatestDialog() != dialog);

    Dialog notice = ShadowDialog.getLatestDialog();
    assertTrue(notice.isShowing());
    assertTrue(withText(notice.getWindow().getDecorView(), "当日买入持仓不可修改成本价") != null);
  }
}
