/*
 * Exercises the rows of the Hong Kong stock overview page in the trade tab: revoking a today
 * order, buying from a holding and changing a holding's average cost. Each test finds its target
 * in the account's server data with item, opens the page and gets a row's data layout with open,
 * then clicks or long-clicks it. Menu entries are found by their text in the latest popup window
 * through menuItem and withText. Results are read back from the server data, which the app's
 * requests change.
 */
package com.melledex.zytx.module.main.trade.module;

import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.openTradeTab;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.stockPage;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StockOverviewFragmentTest {
  private ReplacementServer server;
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

  /** The data file's account item with this field value (an order or a holding). */
  private JsonObject item(String list, String field, String value) {
    for (JsonElement e : account.getAsJsonArray(list)) {
      if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
    }
    return null;
  }

  /**
   * Logs in, opens the trade tab and waits for a row that holds the given text view inside the
   * given list on the Hong Kong page. The one-element array lets the polling lambda hand the row
   * back out. From that row it climbs parents until an ancestor has a data_layout, and returns
   * that data_layout, which is the view that reacts to clicks.
   */
  private View open(int listId, int rowTextId) throws Exception {
    LocalServer.login(server, true);
    MainActivity activity = openTradeTab();
    View[] row = new View[1];
    LocalServer.idleUntil(() -> {
      StockOverviewFragment page = stockPage(activity, "HK");
      View text = page == null || page.getView() == null ? null : page.getView().findViewById(listId).findViewById(rowTextId);
      row[0] = text == null ? null : (View) text.getParent();
      return row[0] != null;
    });
    while (row[0].findViewById(R.id.data_layout) == null) row[0] = (View) row[0].getParent();
    return row[0].findViewById(R.id.data_layout);
  }

  /**
   * Depth-first search for a TextView whose text equals the given string exactly. It returns the
   * first match in child order, or null.
   */
  private static View withText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = withText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  /**
   * Menu entries are looked up in the content of the latest popup window, which is null before any
   * menu has opened.
   */
  private static View menuItem(String title) {
    PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    return menu == null ? null : withText(menu.getContentView(), title);
  }

  @Test
  public void revokingATodayOrderCancelsThatOrder() throws Exception {
    // The test expects the first order row on the page to be this NEW order; after the revoke is
    // confirmed, the server data marks it "CAN".
    JsonObject order = item("orders", "orderStatus", "NEW");
    open(R.id.order_list_layout, R.id.stock_name).performClick();
    String revokeItem = RuntimeEnvironment.getApplication().getString(R.string.btn_order_return);
    LocalServer.idleUntil(() -> menuItem(revokeItem) != null);
    menuItem(revokeItem).performClick();
    // Revoking asks for confirmation in a dialog before the request is sent.
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    LocalServer.idleUntil(() -> "CAN".equals(order.get("orderStatus").getAsString()));

    assertEquals("CAN", order.get("orderStatus").getAsString());
  }

  @Test
  public void buyingFromAHoldingOpensTheTradePageForThatStock() throws Exception {
    open(R.id.stock_list_layout, R.id.text_stock_name).performClick();
    String buyItem = RuntimeEnvironment.getApplication().getString(R.string.btn_buy);
    LocalServer.idleUntil(() -> menuItem(buyItem) != null);
    menuItem(buyItem).performClick();

    // Buying starts the web trade page; the URL carries orderSide=1 and the holding's code 00700
    // with market HK, while the data file names it E00700.
    Intent trade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(WebViewWrapperActivity.class.getName(), trade.getComponent().getClassName());
    String url = trade.getStringExtra("url");
    assertTrue(url, url.startsWith(ServerApiConstants.TRADE_SERVER_HOST + "/appweb/trade/?") && url.contains("&orderSide=1")
        && url.contains("&productNo=00700&marketCode=HK"));
  }

  /**
   * An entered price of 31.23456 is stored as 31.234: the extra digits are cut off, where rounding
   * would give 31.235.
   */
  @Test
  public void averagePriceIsChangedCutToThreeDecimals() throws Exception {
    JsonObject holding = item("holdings", "code", "E00700");
    // A long click on the holding row opens the average-price dialog.
    open(R.id.stock_list_layout, R.id.text_stock_name).performLongClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.input_average_price)).setText("31.23456");
    dialog.findViewById(R.id.btn_submit).performClick();
    LocalServer.idleUntil(() -> holding.get("priceAvg").getAsDouble() == 31.234);

    assertEquals("31.234", holding.get("priceAvg").getAsString());
  }

  @Test
  public void averagePriceDialogOpensWithTheHoldingsCost() throws Exception {
    double cost = item("holdings", "code", "E00700").get("priceAvg").getAsDouble();
    open(R.id.stock_list_layout, R.id.text_stock_name).performLongClick();
    EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.input_average_price);

    // The dialog's input is prefilled with the holding's current average price, compared here as a
    // number with no tolerance.
    assertEquals(cost, Double.parseDouble(input.getText().toString()), 0);
  }

  @Test
  public void averagePriceRefusedForAHoldingBoughtTodayShowsTheServerNotice() throws Exception {
    JsonObject holding = item("holdings", "code", "E00700");
    // Marking the holding as bought today makes the server refuse the change.
    holding.addProperty("todayBought", true);
    double cost = holding.get("priceAvg").getAsDouble();
    open(R.id.stock_list_layout, R.id.text_stock_name).performLongClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.input_average_price)).setText("31");
    dialog.findViewById(R.id.btn_submit).performClick();
    // The wait ends once any dialog other than the edit dialog is the latest one, which is the
    // notice showing the server's message.
    LocalServer.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);

    Dialog notice = ShadowDialog.getLatestDialog();
    assertTrue(notice.isShowing());
    assertTrue(withText(notice.getWindow().getDecorView(), "the cost of a holding bought today can't be changed") != null);
    // The refused change leaves the stored average price as it was.
    assertEquals(cost, holding.get("priceAvg").getAsDouble(), 0);
  }
}
