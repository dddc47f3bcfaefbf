/*
 * Tests the watchlist page under the market tab using a fresh replacement server and a cleared
 * watchlist. Rows are read by asking the ListView's adapter for views directly, so checks do not
 * depend on layout passes. One test logs in and syncs, then checks the local database, the listed
 * quotes and the Hang Seng index strip. Another checks that only the alerted stock's row shows the
 * price alert flag. A third checks that the index popup registers with ConnectionBuddy while shown
 * and unregisters when closed.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.openMarketTab;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.resetWatchlist;
import static com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenterTest.syncWatchlist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.widget.CustomIndexTabView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JYCustomStockFragmentTest {
  private ReplacementServer server;
  private JsonObject user;

  @Before
  public void setUp() throws Exception {
    resetWatchlist();
    server = LocalServer.start();
    user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  private static View row(ListView list, int position) {
    // With a null convertView, the adapter builds a new row on each call, so the row reflects the
    // adapter's current data.
    return list.getAdapter().getView(position, null, list);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * The server's watchlist codes, in the server's order.
   */
  private List<String> watchlist() {
    List<String> out = new ArrayList<>();
    for (JsonElement e : user.getAsJsonArray("watchlist")) out.add(e.getAsJsonObject().get("code").getAsString());
    return out;
  }

  @Test
  public void loginSyncStoresServerWatchlistAndListsItWithQuotesUnderTheIndexStrip() throws Exception {
    MainActivity activity = openMarketTab();
    LocalServer.login(server, false);
    syncWatchlist(server);
    int size = watchlist().size();
    // Waits until the local table holds as many stocks as the server's list.
    LocalServer.idleUntil(() -> CustomStockDaoHelper.queryTotalCount(AppContext.appContext) == size);
    final ListView list = fragment(activity, JYCustomStockFragment.class).getView().findViewById(R.id.list_view);
    // The adapter holds one item beyond the stocks, and a price other than the "--" placeholder in
    // row 0 means quotes have arrived.
    LocalServer.idleUntil(() -> list.getAdapter().getCount() == size + 1 && !text(row(list, 0), R.id.text_stock_price).equals("--"));

    assertEquals(new HashSet<>(watchlist()), new HashSet<>(CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext)));
    String first = watchlist().get(0); // listed in the server's order
    // Row 0 shows the name the server data gives for the first code of its list.
    assertEquals(server.security(first).get("name").getAsString(), text(row(list, 0), R.id.text_stock_name));
    assertNotEquals("--", text(row(list, 0), R.id.text_stock_change));
    CustomIndexTabView hkIndex = fragment(activity, NewIndexFragment.class).getView().findViewById(R.id.hk_stock_custom_index_tab);
    assertEquals(activity.getString(R.string.index_hengsheng), hkIndex.getIndexName());
    // The index price starts as "--" until the index quote arrives.
    LocalServer.idleUntil(() -> !text(hkIndex, R.id.tv_index_price).equals("--"));
    assertNotEquals("--", text(hkIndex, R.id.tv_index_price));
  }

  @Test
  public void priceAlertStatusAskedOnResumeFlagsTheWatchlistRow() throws Exception {
    JsonArray reminders = user.getAsJsonArray("reminders");
    String alerted = reminders.get(0).getAsString();
    // E00005 is a second, unalerted stock, so the flag must appear on only one of the two rows.
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "汇丰控股", "00005", "E", "");
    // The reminder splits into flag and code: for example, "E00700" becomes flag "E" and code
    // "00700".
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, server.security(alerted).get("name").getAsString(),
        alerted.substring(1), alerted.substring(0, 1), "");
    LocalServer.login(server, false);
    MainActivity activity = openMarketTab();
    final ListView list = fragment(activity, JYCustomStockFragment.class).getView().findViewById(R.id.list_view);
    // The flag is set asynchronously after the status query, so the wait needs both the alerted
    // row and its visible flag.
    LocalServer.idleUntil(() -> alertRow(list) >= 0
        && row(list, alertRow(list)).findViewById(R.id.price_alert_view).getVisibility() == View.VISIBLE);

    int flagged = 0;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Items that are not stocks, such as the adapter's extra item, are skipped.
      if (!(list.getAdapter().getItem(i) instanceof CustomStockModel)) continue;
      CustomStockModel stock = (CustomStockModel) list.getAdapter().getItem(i);
      // A row is alerted when its flag + code equals a string in the server's reminder array.
      boolean alert = reminders.contains(new com.google.gson.JsonPrimitive(stock.flag + stock.code));
      assertEquals(stock.flag + stock.code, alert ? View.VISIBLE : View.GONE,
          row(list, i).findViewById(R.id.price_alert_view).getVisibility());
      flagged += alert ? 1 : 0;
    }
    // Exactly one row is flagged, so the second stored stock stays unflagged.
    assertEquals(1, flagged);
  }

  @Test
  public void indexPopupListensForNetworkChangesOnlyWhileShown() throws Exception {
    MainActivity activity = openMarketTab();
    View hkIndex = fragment(activity, NewIndexFragment.class).getView().findViewById(R.id.hk_stock_custom_index_tab);
    hkIndex.performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    popup.getContentView().findViewById(R.id.view_close).performClick();
    // Closing the popup ends its registration for network changes.
    assertFalse(ConnectionBuddy.getInstance().isRegisterConnectivity(popup));

    Thread.sleep(1100); // the index tabs take one tap a second
    hkIndex.performClick();
    // The second tap shows the same popup instance again, and registers it again.
    assertTrue(popup.isShowing());
    assertTrue(ConnectionBuddy.getInstance().isRegisterConnectivity(popup));
  }

  /** The row of the data file's alerted stock, or -1. */
  private int alertRow(ListView list) {
    String alerted = user.getAsJsonArray("reminders").get(0).getAsString();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof CustomStockModel && alerted.equals(((CustomStockModel) item).flag + ((CustomStockModel) item).code)) return i;
    }
    return -1;
  }
}
