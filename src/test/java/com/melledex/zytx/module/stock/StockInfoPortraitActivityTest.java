/*
 * Drives the portrait stock detail activity with Robolectric against a local replacement server
 * that starts fresh before each test. The first test launches the activity from widget-row extras
 * and checks that the shown price follows the server's quote. It also checks that manual refreshes
 * don't add to the five-second polling, that the news entry opens news for this stock only, and
 * that the watchlist button stores the stock. The second test reads the trade panel fragment
 * through shownHigh and checks that it takes its high from a later quote. quoteRequests counts the
 * server's recorded quote calls so the polling rate can be measured.
 */
package com.melledex.zytx.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.news.ui.NewsActivity;
import com.melledex.zytx.module.stock.fragment.portrait.TradeInfoFragment;
import com.melledex.zytx.module.stock.model.QTViewModel;
import com.melledex.zytx.server.ReplacementServer;
import java.time.Duration;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StockInfoPortraitActivityTest {
  /**
   * Each test changes this server's securities to drive new quotes and reads its recorded
   * requests; tearDown shuts it down.
   */
  private ReplacementServer server;
  /**
   * JUnit makes a new instance per test, so this stays null if a test fails before building the
   * activity, and tearDown then skips it.
   */
  private ActivityController<StockInfoPortraitActivity> detail;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    // The activity is taken through pause, stop and destroy before the server goes down.
    if (detail != null) detail.pause().stop().destroy();
    server.shutdown();
  }

  @Test
  public void widgetRowOpensTheOldDetailWithTheQuoteItsStockNewsAndWatchlistEntry() throws Exception {
    // The extras of a widget row's fill-in intent.
    Intent row = new Intent(RuntimeEnvironment.getApplication(), StockInfoPortraitActivity.class)
        .putExtra("name", "Tencent").putExtra("code", "00700").putExtra("flag", "E").putExtra("type", "A")
        .putExtra("fromWidget", true);
    detail = Robolectric.buildActivity(StockInfoPortraitActivity.class, row).setup();
    StockInfoPortraitActivity screen = detail.get();
    TextView price = screen.findViewById(R.id.text_stock_price);
    // The expected text is the server's price with two decimals, for example 400.0 gives "400.00";
    // the US locale keeps a dot as the separator.
    String expected = String.format(Locale.US, "%.2f", server.security("E00700").get("price").getAsDouble());
    LocalServer.idleUntil(() -> expected.equals(price.getText().toString()));
    assertEquals(expected, price.getText().toString());
    // The first answer, come before the intraday page was made, draws its chart.
    assertEquals(false, ReflectionHelpers.getField(screen.findViewById(R.id.timing_chart_port), "hasNoData"));
    // The quote is asked again every five seconds: the price follows the server.
    server.security("E00700").addProperty("price", 401.2);
    LocalServer.idleUntil(() -> "401.20".equals(price.getText().toString()));
    assertEquals("401.20", price.getText().toString());
    // Pulled three times, it still asks once every five seconds: at most 5 quotes in 20 s, not 16.
    for (int pull = 0; pull < 3; pull++) {
      // The count before each pull lets the wait below see that the pull produced at least one new
      // quote request.
      int asked = quoteRequests();
      screen.onRefresh();
      // Waiting here keeps each pull's request from being counted in the 20 s window measured
      // next.
      LocalServer.idleUntil(() -> quoteRequests() > asked);
    }
    int before = quoteRequests();
    // 100 rounds of 200 ms is 20 s of main-looper time; the short real sleep gives the network
    // threads time to answer between rounds.
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(20);
    }
    // The failure message carries the observed count.
    assertTrue("quote requests in 20 s: " + (quoteRequests() - before), quoteRequests() - before <= 5);

    // Company info, then news, for a HK stock; the news row opens the stock's news.
    LinearLayout entries = screen.findViewById(R.id.llayout_bottom);
    // Child 1 of the bottom bar is the entry that the next lines expect to start NewsActivity.
    entries.getChildAt(1).performClick();
    // Robolectric records the started intent instead of launching it, so the test builds
    // NewsActivity itself from that intent.
    Intent news = shadowOf(screen).getNextStartedActivity();
    assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
    // The extra joins the flag and the code: "E" and "00700" give "E00700".
    assertEquals("E00700", news.getStringExtra("code"));
    ActivityController<NewsActivity> newsScreen = Robolectric.buildActivity(NewsActivity.class, news).setup();
    RecyclerView newsList = newsScreen.get().findViewById(R.id.recycler_list);
    LocalServer.idleUntil(() -> newsList.getAdapter().getItemCount() > 0);
    int about = 0;
    // Counts the server's stock news items whose codes include E00700; the list must show exactly
    // that many.
    for (JsonElement item : server.data.getAsJsonObject("legacy").getAsJsonArray("stockNews")) {
      if (item.getAsJsonObject().getAsJsonArray("codes").contains(new JsonPrimitive("E00700"))) about++;
    }
    assertEquals(about, newsList.getAdapter().getItemCount());
    // Destroyed here because tearDown only handles the detail activity.
    newsScreen.pause().stop().destroy();

    screen.findViewById(R.id.btn_customstock).performClick();
    // The watchlist is queried with the code and the flag kept apart.
    assertTrue(CustomStockDaoHelper.queryCount(screen, "00700", "E") > 0);
  }

  @Test
  public void theTradePanelShowsTheLatestQuote() throws Exception {
    Intent row = new Intent(RuntimeEnvironment.getApplication(), StockInfoPortraitActivity.class)
        .putExtra("name", "Tencent").putExtra("code", "00700").putExtra("flag", "E").putExtra("type", "A");
    detail = Robolectric.buildActivity(StockInfoPortraitActivity.class, row).setup();
    StockInfoPortraitActivity screen = detail.get();
    TextView price = screen.findViewById(R.id.text_stock_price);
    // Waiting for a first high means the later 415.80 can only come from a fresh quote.
    LocalServer.idleUntil(() -> shownHigh(screen) != null);
    // The next five-second quote brings a new high; the trade panel shows it.
    server.security("E00700").addProperty("price", 401.2);
    server.security("E00700").addProperty("high", 415.8);
    LocalServer.idleUntil(() -> "401.20".equals(price.getText().toString()));
    // The price matching only shows that the new quote arrived; this idle runs the main-thread
    // work still queued before the panel is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("415.80", shownHigh(screen));
  }

  /** The high in the trade panel that the pager shows. */
  private static String shownHigh(StockInfoPortraitActivity screen) {
    // Only added TradeInfoFragments with a filled list are read; the first item titled high gives
    // the value, and null means none is ready yet.
    for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
      if (f instanceof TradeInfoFragment && f.isAdded() && ((TradeInfoFragment) f).qtList != null) {
        for (QTViewModel item : ((TradeInfoFragment) f).qtList) {
          if (item.titleResId == R.string.high) return item.value;
        }
      }
    }
    return null;
  }

  private int quoteRequests() {
    int count = 0;
    for (String request : server.requests) {
      // The trailing space limits matches to this exact path, not longer paths that begin with the
      // same characters.
      if (request.startsWith("/opendata/price/stock/ol ")) count++;
    }
    return count;
  }
}
