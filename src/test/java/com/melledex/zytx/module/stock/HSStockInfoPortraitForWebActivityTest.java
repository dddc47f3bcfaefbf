/*
 * Tests the portrait stock detail screen for 00700 on market E. The open helper calls
 * UITools.intentStockInfo from a throwaway host activity and builds the detail screen from the
 * intent it starts. It keeps the controller so tearDown can destroy the screen before stopping
 * whichever server was used. idleUntilText polls the main looper for up to about five seconds of
 * real time and returns silently; the assertions that follow do the checking. The tests cover the
 * snapshot price, a server error followed by a zero price on refresh, and the minute K tab.
 */
package com.melledex.zytx.module.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.kchat.ui.fragment.HSChartMineLineFragment;
import com.melledex.zytx.module.stock.kchat.ui.fragment.HSChartMinuteLineFragment;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.UITools;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HSStockInfoPortraitForWebActivityTest {
  private ReplacementServer server;
  private MockWebServer faulty;
  private ActivityController<HSStockInfoPortraitForWebActivity> page;
  /**
   * The dispatcher runs on the mock server's thread while the test thread reads the count, so an
   * atomic counter is used.
   */
  private final AtomicInteger snapshots = new AtomicInteger();

  @After
  public void tearDown() throws Exception {
    if (page != null) page.pause().stop().destroy();
    if (server != null) server.shutdown();
    if (faulty != null) faulty.shutdown();
  }

  private HSStockInfoPortraitForWebActivity open() {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // The arguments a search result would pass; the next started intent carries them into the
    // detail screen.
    UITools.intentStockInfo(host, "00700", "E", "腾讯控股", "A", null, "综合搜索-股票");
    Intent intent = shadowOf(host).getNextStartedActivity();
    page = Robolectric.buildActivity(HSStockInfoPortraitForWebActivity.class, intent).setup();
    return page.get();
  }

  private static void idleUntilText(TextView view, String text) throws Exception {
    // At most 250 rounds of 20 ms, about five seconds; on timeout it simply returns.
    for (int i = 0; i < 250 && !text.equals(view.getText().toString()); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  @Test
  public void detailPageShowsSnapshotQuote() throws Exception {
    server = LocalServer.start();
    // Three decimals in the root locale, so for example 320.4 is expected as "320.400" whatever
    // the device locale.
    String expected = String.format(Locale.ROOT, "%.3f", server.security("E00700").get("price").getAsDouble());
    HSStockInfoPortraitForWebActivity activity = open();
    TextView price = activity.findViewById(R.id.text_stock_price);
    idleUntilText(price, expected);
    assertEquals(expected, price.getText().toString());
    TextView name = activity.findViewById(R.id.text_stock_name);
    // Code with its HK suffix, two spaces, then the name.
    assertEquals("00700.HK  腾讯控股", name.getText().toString());
  }

  @Test
  public void serverErrorKeepsThePlaceholderAndARefreshedZeroPriceShowsDashes() throws Exception {
    // A busy server, then a quote with no price and no last close: answers the replacement
    // server never gives, so they are hand-made.
    faulty = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Only the snapshot path is served; any other request gets a 404.
        if (request.getPath().endsWith("/quote-query/qot/snapshot")) {
          // getAndIncrement returns 0 only for the first snapshot request, which gets the 500.
          if (snapshots.getAndIncrement() == 0) {
            return new MockResponse().setResponseCode(500).setBody("{\"errorMsg\":\"busy\"}");
          }
          // Every later snapshot reports a zero price, change and rate, with secStatus 13.
          return new MockResponse().setBody("{\"success\":true,\"result\":{\"type\":\"3\",\"basic\":{"
              + "\"curPrice\":\"0\",\"change\":\"0\",\"changeRate\":\"0\",\"secStatus\":13}}}");
        }
        return new MockResponse().setResponseCode(404);
      }
    });
    HSStockInfoPortraitForWebActivity activity = open();
    TextView price = activity.findViewById(R.id.text_stock_price);
    // The price reads "-" both before and after the error, so polling its text can't show the
    // error arrived; the counter does.
    for (int i = 0; i < 250 && snapshots.get() == 0; i++) {
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("-", price.getText().toString());

    // Pull to refresh: a trading stock with no price and no last close shows "--".
    activity.onRefresh();
    idleUntilText(price, "--");
    assertEquals("--", price.getText().toString());
  }

  @Test
  public void minuteKTabShowsTheMinuteKLine() throws Exception {
    server = LocalServer.start();
    open();
    shadowOf(Looper.getMainLooper()).idle();
    // Child fragments are looked up under this tag once the main looper has run setup work.
    Fragment overview = page.get().getSupportFragmentManager().findFragmentByTag("StockInfoFragment");
    overview.getView().findViewById(R.id.rl_tab_select_minutes).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // The charts in tab order (intraday, five days, day, week, month, minute K): only the last shows.
    List<Fragment> charts = new ArrayList<>();
    List<Fragment> shown = new ArrayList<>();
    // Collects the chart fragments in the child manager's order, and separately the charts that
    // are not hidden.
    for (Fragment f : overview.getChildFragmentManager().getFragments()) {
      if (f instanceof HSChartMinuteLineFragment || f instanceof HSChartMineLineFragment) charts.add(f);
      if (charts.contains(f) && !f.isHidden()) shown.add(f);
    }
    // Exactly one chart shows, and it is the last one collected.
    assertEquals(List.of(charts.get(charts.size() - 1)), shown);
  }
}
