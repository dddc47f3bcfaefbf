/*
 * Tests the login-time watchlist and fund sync between the local database and a local replacement
 * server under Robolectric. setUp clears the watchlist, stores one local stock (market B, code
 * 600000, which the tests later see as "B600000") and starts the server. Each test first edits the
 * server's JSON data. It then logs in, runs a sync, and waits until the server data or the local
 * database changes before asserting. Price alert flags are checked through a response handler that
 * counts successful callbacks.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.resetWatchlist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.server.ReplacementServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomStockPresenterTest {
  /**
   * The watchlist download request. Once it appears in the server's log, a sync has actually run
   * rather than been dropped.
   */
  private static final String GET = "/gw2/market-quotation/stock/getOptionalStock";
  private ReplacementServer server;

  @Before
  public void setUp() throws Exception {
    // Clearing first makes the stock inserted next the only local one, so tests can assert exactly
    // ["B600000"].
    resetWatchlist();
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "浦发银行", "600000", "B", "");
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    // Closing after every test means each setUp starts with fresh server data.
    LocalServer.closeAll(server);
  }

  /**
   * Runs the login-time watchlist sync (CustomStockPresenter.putUserFavStocks) until the server is
   * asked: a run within 3 s (real time) of an earlier one, e.g. another test's, is dropped.
   */
  public static void syncWatchlist(ReplacementServer server) throws Exception {
    // There are at most five tries, and the loop ends as soon as the server has logged the
    // download. Each try waits up to about one real second, so later tries can fall outside the 3
    // s window left by an earlier run.
    for (int i = 0; i < 5 && LocalServer.lastRequest(server, GET) == null; i++) {
      // The callback is not needed, because results are read from the server data and the database
      // instead.
      CustomStockPresenter.getInstance().putUserFavStocks(null);
      // This advances the main looper's clock by 3 s, which runs any tasks the sync posted with a
      // delay up to then.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
      long end = System.currentTimeMillis() + 1000;
      // The wait ends when the download is logged or after one real second, whichever comes first.
      LocalServer.idleUntil(() -> LocalServer.lastRequest(server, GET) != null || System.currentTimeMillis() > end);
    }
  }

  /**
   * Returns each entry's "code" in array order. An entry without "code" would throw.
   */
  private static List<String> codes(JsonArray watchlist) {
    List<String> out = new ArrayList<>();
    for (JsonElement e : watchlist) out.add(e.getAsJsonObject().get("code").getAsString());
    return out;
  }

  @Test
  public void syncKeepsLocalOnlyStocksAndUploadsTheUnion() throws Exception {
    JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    JsonObject added = new JsonObject(); // added on another device since this one last synced
    added.addProperty("code", "E09988");
    // The new entry's sort is one past the current count, so with three entries it gets sort 4.
    added.addProperty("sort", user.getAsJsonArray("watchlist").size() + 1);
    user.getAsJsonArray("watchlist").add(added);
    // This is taken after the addition, so the expected union includes E09988.
    List<String> before = codes(user.getAsJsonArray("watchlist"));
    LocalServer.login(server, false);
    syncWatchlist(server);
    // The local stock showing up on the server means the merged list has been uploaded.
    LocalServer.idleUntil(() -> codes(user.getAsJsonArray("watchlist")).contains("B600000"));

    List<String> union = new ArrayList<>(before);
    union.add("B600000");
    // Comparing sets ignores order. Both the server and the local database must hold the server's
    // codes plus B600000.
    assertEquals(new HashSet<>(union), new HashSet<>(codes(user.getAsJsonArray("watchlist"))));
    assertEquals(new HashSet<>(union), new HashSet<>(CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext)));
  }

  @Test
  public void syncPastTheLimitKeepsTheServersStocksOnTheServer() throws Exception {
    JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    JsonArray watchlist = new JsonArray(); // 499 on the server and 2 here make more than 500
    for (int i = 0; i < 499; i++) {
      JsonObject stock = new JsonObject();
      stock.addProperty("code", "E" + (10000 + i));
      stock.addProperty("sort", i + 1);
      watchlist.add(stock);
    }
    user.add("watchlist", watchlist);
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "平安银行", "000001", "A", "");
    LocalServer.login(server, false);
    syncWatchlist(server);
    // The wait compares by reference, so it ends only when the server replaces the array object;
    // changing the old array in place would not end it.
    LocalServer.idleUntil(() -> user.getAsJsonArray("watchlist") != watchlist);

    // All 499 server entries are kept, and the total is capped at 500. So of the two local stocks
    // (B600000 and A000001), only one fits.
    assertTrue(codes(user.getAsJsonArray("watchlist")).containsAll(codes(watchlist)));
    assertEquals(500, user.getAsJsonArray("watchlist").size());
  }

  @Test
  public void freshLoginBringsBackTheServersFundOrder() throws Exception {
    JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    // As the app uploads them: the top fund, with the highest sort, first.
    user.add("funds", JsonParser.parseString("[{\"productId\":\"P1\",\"isinCode\":\"XS0000000001\",\"currency\":\"USD\",\"sort\":6},"
        + "{\"productId\":\"P2\",\"isinCode\":\"HK0000000002\",\"currency\":\"HKD\",\"sort\":5}]"));
    LocalServer.login(server, false);
    new FundPresenter().syncOptionalFund();
    // Waits until both server funds have been written to the local fund table.
    LocalServer.idleUntil(() -> CustomFundDaoHelper.queryCustomFundList(AppContext.appContext).size() == 2);

    List<String> order = new ArrayList<>();
    for (OptionalFundModel fund : CustomFundDaoHelper.queryCustomFundList(AppContext.appContext)) order.add(fund.productId);
    // P1, with sort 6, comes first. The local list therefore puts the highest sort on top,
    // matching the upload order.
    assertEquals(Arrays.asList("P1", "P2"), order);
  }

  @Test
  public void refusedServerListLeavesTheLocalWatchlistAlone() throws Exception {
    // A login from an earlier run that the server has ended.
    UserConfig.putLoginState(true, AppContext.appContext);
    // A stored login for the first server user, paired with a token the server refuses.
    UserConfig.putUserID(server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("operatorNo").getAsString(), AppContext.appContext);
    UserConfig.putUserToken("ended-token", AppContext.appContext);
    syncWatchlist(server);
    // One more looper second lets any late callback run before checking that nothing was written.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    // No upload was made and the local list is unchanged, so a refused download leaves both sides
    // as they were.
    assertNull(LocalServer.lastRequest(server, "/gw2/market-quotation/stock/updateOptionalStock"));
    assertEquals(Arrays.asList("B600000"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
  }

  @Test
  public void priceAlertFlagsFollowTheServerListAndIgnoreARepeatedAnswer() throws Exception {
    JsonObject user = LocalServer.login(server, false);
    // The first reminder is a market flag followed by a code, the same form the other tests build
    // as flag + code.
    String alerted = user.getAsJsonArray("reminders").get(0).getAsString();
    // The login's own alert query is answered first.
    long settled = System.currentTimeMillis() + 3000;
    LocalServer.idleUntil(() -> System.currentTimeMillis() > settled);
    // Counts only successful callbacks; the failure methods do nothing.
    final AtomicInteger changes = new AtomicInteger();
    IJavaResponseHandler handler = new IJavaResponseHandler() {
      @Override public void onResponseSuccess(Object o) { changes.incrementAndGet(); }
      @Override public void onResponseFail(int code, String msg) {}
      @Override public void onResponseFail(String code, String msg) {}
      @Override public void onServerError(String msg) {}
    };
    CustomStockPresenter presenter = CustomStockPresenter.getInstance();
    presenter.queryStockPriceAlertStatus(handler);
    LocalServer.idleUntil(() -> changes.get() == 1);
    assertTrue(presenter.isAddPriceAlert(alerted));
    assertFalse(presenter.isAddPriceAlert("E00005"));

    // The request count is taken before the repeat, so the wait below can see exactly one new
    // request.
    int asked = asked();
    presenter.queryStockPriceAlertStatus(handler);
    LocalServer.idleUntil(() -> asked() == asked + 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Still one: an answer equal to the previous one does not call onResponseSuccess again.
    assertEquals(1, changes.get());

    user.add("reminders", new JsonArray()); // the alert was removed elsewhere
    presenter.queryStockPriceAlertStatus(handler);
    // The changed answer produces the second callback and clears the flag.
    LocalServer.idleUntil(() -> changes.get() == 2);
    assertFalse(presenter.isAddPriceAlert(alerted));
  }

  /**
   * Counts logged requests to the reminders path. Because the prefix ends in a space, a longer
   * path with the same start is not counted.
   */
  private int asked() {
    int count = 0;
    for (String request : server.requests) {
      if (request.startsWith("/gw2/market-quotation/alarm/listAvailableReminders ")) count++;
    }
    return count;
  }
}
