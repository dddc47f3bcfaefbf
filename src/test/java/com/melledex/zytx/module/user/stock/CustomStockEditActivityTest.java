/*
 * Tests the watchlist edit screen: pinning and deleting stocks, the per-market pages, and
 * creating, renaming and deleting groups. Each result is checked both in the local database
 * through CustomStockDaoHelper and in the local server's copy of the user. setUp resets the
 * watchlist and gives the server's user the same three stocks that go into the device database. It
 * then logs in and opens CustomStockEditActivity on the ALL page. Stock codes take the form of a
 * one-letter flag followed by the code, such as E00700. The helpers read the server's groups and
 * watchlist, bring a RecyclerView row into view, and type into the latest dialog.
 */
package com.melledex.zytx.module.user.stock;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.openMarketTab;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.resetWatchlist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.ui.JYCustomStockFragment;
import java.time.Duration;
import java.util.Arrays;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.server.ReplacementServer;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomStockEditActivityTest {
  private ReplacementServer server;
  private JsonObject user;
  private CustomStockEditActivity activity;

  @Before
  public void setUp() throws Exception {
    // The exact-list check in the first test depends on this reset coming before the three
    // inserts.
    resetWatchlist();
    server = LocalServer.start();
    user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    // The server holds the same watchlist as this device.
    user.add("watchlist", com.google.gson.JsonParser.parseString(
        "[{\"code\":\"E00700\",\"sort\":1},{\"code\":\"NAAPL\",\"sort\":2},{\"code\":\"B600000\",\"sort\":3}]"));
    // The watchlist's edit button opens this screen with the page of the shown group.
    Intent intent = new Intent(AppContext.appContext, CustomStockEditActivity.class).putExtra("pageFlag", "ALL");
    // Inserted as E, N, B; the database then lists them newest first, as B600000, NAAPL, E00700.
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "腾讯控股", "00700", "E", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "苹果", "AAPL", "N", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "浦发银行", "600000", "B", "");
    LocalServer.login(server, false);
    activity = LocalServer.open(CustomStockEditActivity.class, intent);
    idle();
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Searches the server user's groups by name and returns null when none matches; the checks after
   * deletion rely on that null.
   */
  private JsonObject group(String name) {
    for (JsonElement g : user.getAsJsonArray("groups")) {
      if (name.equals(g.getAsJsonObject().get("groupName").getAsString())) return g.getAsJsonObject();
    }
    return null;
  }

  private boolean inServerWatchlist(String code) {
    for (JsonElement e : user.getAsJsonArray("watchlist")) {
      if (code.equals(e.getAsJsonObject().get("code").getAsString())) return true;
    }
    return false;
  }

  /**
   * The list is scrolled first because findViewHolderForAdapterPosition gives null for a position
   * that is not laid out; idle lets the layout happen.
   */
  private View row(RecyclerView list, int position) {
    list.scrollToPosition(position);
    idle();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /**
   * Types into the latest dialog's group-name field and confirms, then idles so work posted by the
   * click runs.
   */
  private static void typeInDialog(String text) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.edit_group_view)).setText(text);
    dialog.findViewById(R.id.btn_confirm).performClick();
    idle();
  }

  @Test
  public void pinnedStockGoesFirstAndDeletedStockLeavesDatabaseAndServer() throws Exception {
    assertEquals(Arrays.asList("B600000", "NAAPL", "E00700"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    View page = fragment(activity, CustomStockEditFragment.class).getView();
    RecyclerView list = page.findViewById(R.id.recycler_list);

    // Pinning row 2 moves E00700 to the top, giving E00700, B600000, NAAPL. Row 1 is then B600000,
    // which is marked and deleted, leaving E00700, NAAPL.
    row(list, 2).findViewById(R.id.btn_top).performClick();
    idle();
    row(list, 1).findViewById(R.id.btn_edit).performClick();
    page.findViewById(R.id.btn_delete).performClick();
    activity.findViewById(R.id.btn_done).performClick();
    idle();

    assertEquals(Arrays.asList("E00700", "NAAPL"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    // The server-side delete is asynchronous, so the check waits for it.
    LocalServer.idleUntil(() -> !inServerWatchlist("B600000"));
    assertFalse(inServerWatchlist("B600000"));
    assertTrue(user.getAsJsonArray("watchlist").toString(), inServerWatchlist("E00700") && inServerWatchlist("NAAPL"));
  }

  private static String price(String code) {
    // Splits the code at its first character: "E00700" looks up code "00700" with flag "E".
    return CustomStockDaoHelper.queryCustomStock(AppContext.appContext, code.substring(1), code.substring(0, 1)).getPrice();
  }

  private static String first(ListView list) {
    CustomStockModel stock = (CustomStockModel) list.getAdapter().getItem(0);
    // Joined in the same flag-then-code form that queryCustomStockCodes returns.
    return stock.flag + stock.code;
  }

  /** The edit screen opened anew, as the watchlist's edit button does, once it lists the three stocks and the login's fund. */
  private static RecyclerView openEditList() throws Exception {
    CustomStockEditActivity edit = LocalServer.open(CustomStockEditActivity.class,
        new Intent(AppContext.appContext, CustomStockEditActivity.class).putExtra("pageFlag", "ALL"));
    RecyclerView list = fragment(edit, CustomStockEditFragment.class).getView().findViewById(R.id.recycler_list);
    // The list fills asynchronously, so a single idle is not enough.
    LocalServer.idleUntil(() -> list.getAdapter().getItemCount() == 4);
    return list;
  }

  @Test
  public void pinnedOrderOutlastsAPriceRefreshOfTheWatchlistBeforeItsReload() throws Exception {
    JYCustomStockFragment all = fragment(openMarketTab(), JYCustomStockFragment.class);
    ListView shown = all.getView().findViewById(R.id.list_view);
    // The login's watchlist sync is done and the 全部 page shows prices.
    LocalServer.idleUntil(() -> LocalServer.lastRequest(server, "/gw2/market-quotation/stock/updateOptionalStock") != null
        && shown.getAdapter().getCount() > 3 && price("E00700") != null);
    RecyclerView list = openEditList();
    // Row 2 is E00700, which the pin moves to the top.
    row(list, 2).findViewById(R.id.btn_top).performClick();
    list.getRootView().findViewById(R.id.btn_done).performClick();
    idle();
    // A pull on the 全部 page: its new prices are stored while the main looper stands still, before the 500 ms reload.
    server.security("E00700").addProperty("price", 123.456);
    all.onRefresh();
    // Polls in real time, at most 500 × 20 ms = 10 s, without advancing the main looper, so the
    // delayed reload has not run yet.
    for (int i = 0; i < 500 && !"123.456".equals(price("E00700")); i++) Thread.sleep(20);
    // Now advances 500 ms of looper time so the delayed reload runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    LocalServer.idleUntil(() -> first(shown).equals(CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext).get(0)));

    assertEquals(Arrays.asList("E00700", "B600000", "NAAPL"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    assertEquals("E00700", first(shown));
    assertEquals("腾讯控股", ((TextView) row(openEditList(), 0).findViewById(R.id.text_stock_name)).getText().toString());
  }

  @Test
  public void stockDeletedOnTheHkPageLeavesTheAllPageWithEachRowOnce() throws Exception {
    RecyclerView all = fragment(activity, CustomStockEditFragment.class).getView().findViewById(R.id.recycler_list);
    LocalServer.idleUntil(() -> all.getAdapter().getItemCount() > 0);
    int before = all.getAdapter().getItemCount();
    View hk = null;
    for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
      // Finds the HK page by its marketCode argument.
      if (f instanceof CustomStockEditFragment && "HK".equals(f.getArguments().getString("marketCode"))) hk = f.getView();
    }
    // The database check below shows that deleting this page's first row removes E00700.
    row(hk.findViewById(R.id.recycler_list), 0).findViewById(R.id.btn_edit).performClick();
    hk.findViewById(R.id.btn_delete).performClick();
    // Once the ALL page's count changes, the assert checks it fell by exactly one, so no row
    // appears twice.
    LocalServer.idleUntil(() -> all.getAdapter().getItemCount() != before);

    assertEquals(Arrays.asList("B600000", "NAAPL"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    assertEquals(before - 1, all.getAdapter().getItemCount());
  }

  @Test
  public void groupIsCreatedRenamedAndDeletedOnTheServer() throws Exception {
    activity.findViewById(R.id.textView6).performClick();
    activity.findViewById(R.id.btn_add_group).performClick();
    typeInDialog("科技");
    // Waits until the server and CustomGroupManager both hold the group under the same groupId.
    LocalServer.idleUntil(() -> group("科技") != null && CustomGroupManager.getInstance().getCustomGroupModel("科技") != null
        && group("科技").get("groupId").getAsString().equals(CustomGroupManager.getInstance().getCustomGroupModel("科技").groupId));
    String id = group("科技").get("groupId").getAsString();

    RecyclerView groups = activity.findViewById(R.id.group_recycler_list);
    // The count of 6 after deletion shows six groups came before the new one, so it sits at row 6.
    row(groups, 6).findViewById(R.id.btn_eidt).performClick();
    typeInDialog("半导体");
    LocalServer.idleUntil(() -> group("半导体") != null && CustomGroupManager.getInstance().getCustomGroupModel("半导体") != null);
    // Renaming keeps the group's id.
    assertEquals(id, group("半导体").get("groupId").getAsString());

    row(groups, 6).findViewById(R.id.delete_group_btn).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    LocalServer.idleUntil(() -> group("半导体") == null && CustomGroupManager.getInstance().getCustomGroupModel("半导体") == null);
    assertNull(group("半导体"));
    assertEquals(6, CustomGroupManager.getInstance().getGroupCount());
    // The deleted id is also gone from the manager's lookup by id.
    assertNull(CustomGroupManager.getInstance().getGroupById(id));
  }
}
