/*
 * Tests the "more" stock ranking screen, opened with the same extras the market page passes. The
 * first test runs against the replacement server and reads back the request bodies it recorded for
 * the ranking endpoint to check the sort sent on open and on header taps. The other two use a
 * MockWebServer with a hand-written dispatcher, one refusing every request and one returning a
 * mixed-market list. tearDown closes whichever server a test started.
 */
package com.melledex.zytx.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.widget.ExtendScrollTableView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.server.ReplacementServer;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendStockListActivityTest {
  private static final String MORE = "/quote-query/mkt/more";
  private ReplacementServer server;
  /**
   * Used by the failure test and also by the mixed-market test, whose dispatcher succeeds.
   */
  private MockWebServer failing;

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
    // Null in tests that only started the replacement server.
    if (failing != null) failing.shutdown();
  }

  /**
   * The server records each request as path, space, body; this keeps the ranking-endpoint entries
   * in order and strips the prefix. For example, "/quote-query/mkt/more {...}" becomes "{...}".
   */
  private List<String> bodies() {
    List<String> out = new ArrayList<>();
    for (String request : server.requests) {
      // The trailing space in the prefix keeps longer paths that begin with the same text from
      // matching.
      if (request.startsWith(MORE + " ")) out.add(request.substring(MORE.length() + 1));
    }
    return out;
  }

  /** Opened as the market page's "more" button opens it. */
  private static ExtendStockListActivity openRanking() {
    JYMoreReqDto more = new JYMoreReqDto();
    more.sortCategory = "zbb";
    more.sortField = "ZXJ";
    more.count = 20;
    more.marketCode = "HKEX";
    // Market type E and the title extra go with the request object.
    Intent intent = new Intent(AppContext.appContext, ExtendStockListActivity.class)
        .putExtra("moreReqDto", more).putExtra("title", "涨幅榜").putExtra("marketType", "E");
    return LocalServer.open(ExtendStockListActivity.class, intent);
  }

  @Test
  public void pageOfStocksIsListedAndResortedByTheTappedColumn() throws Exception {
    server = LocalServer.start();
    final ExtendStockListActivity activity = openRanking();
    final ExtendScrollTableView table = activity.findViewById(R.id.table_view);
    // A column appears only once the first page has been rendered.
    LocalServer.idleUntil(() -> table.getColumnCount() > 0);
    // The substring check depends on the body listing the three fields in this order and with no
    // spaces.
    assertTrue(bodies().get(0).contains("\"sortCategory\":\"zbb\",\"sortField\":\"ZXJ\",\"sortType\":0"));
    assertTrue(((TextView) table.getLeftColumnView(0).findViewById(R.id.text_stock_name)).getText().length() > 0);

    // A tap on the change-rate header sends a fresh request sorted by ZDF, starting at sortType 0.
    activity.findViewById(R.id.price_change_rate).performClick();
    LocalServer.idleUntil(() -> bodies().size() == 2);
    Thread.sleep(1100); // the header takes one tap a second
    // After the wait, a second tap on the same header must flip only the direction, to sortType 1.
    activity.findViewById(R.id.price_change_rate).performClick();
    LocalServer.idleUntil(() -> bodies().size() == 3);
    assertTrue(bodies().get(1).contains("\"sortField\":\"ZDF\",\"sortType\":0"));
    assertTrue(bodies().get(2).contains("\"sortField\":\"ZDF\",\"sortType\":1"));
  }

  /** A refusal, which the replacement server never gives. */
  @Test
  public void failedFirstPageShowsTheEmptyView() throws Exception {
    failing = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // HTTP 200 with success false in the body: the refusal comes from the JSON, not from the
        // status code.
        return new MockResponse().setBody("{\"success\":false,\"errorCode\":\"500\",\"errorMsg\":\"busy\"}");
      }
    });
    final ExtendStockListActivity activity = openRanking();
    // emptyView is read directly and is null until created, so it is checked before its
    // visibility.
    LocalServer.idleUntil(() -> activity.emptyView != null && activity.emptyView.getVisibility() == View.VISIBLE);

    assertEquals(View.GONE, activity.findViewById(R.id.loadding_view).getVisibility());
    // Neither a loading spinner nor a row is left once the first page fails.
    assertEquals(0, ((ExtendScrollTableView) activity.findViewById(R.id.table_view)).getColumnCount());
  }

  /** A list holding a HK and a US stock keeps the P/B column in the header and in every row. */
  @Test
  public void mixedMarketListKeepsTheRowsInLineWithTheHeader() throws Exception {
    failing = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // One row for market E and one for market N, both with a pbRate value.
        return new MockResponse().setBody("{\"success\":true,\"result\":{\"stockItems\":["
            + "{\"market\":\"E\",\"code\":\"00700\",\"name\":\"腾讯控股\",\"pbRate\":\"3.10\"},"
            + "{\"market\":\"N\",\"code\":\"AAPL\",\"name\":\"苹果\",\"pbRate\":\"40.20\"}]}}");
      }
    });
    final ExtendStockListActivity activity = openRanking();
    final ExtendScrollTableView table = activity.findViewById(R.id.table_view);
    // Two columns means both rows were built.
    LocalServer.idleUntil(() -> table.getColumnCount() == 2);

    // The header's P/B cell is looked up inside the category layout; the two assertions below
    // check the same cell in each row.
    assertEquals(View.VISIBLE, table.findViewById(R.id.category_layout).findViewById(R.id.pb_rate).getVisibility());
    assertEquals(View.VISIBLE, table.getRightColumnView(0).findViewById(R.id.pb_rate).getVisibility());
    assertEquals(View.VISIBLE, table.getRightColumnView(1).findViewById(R.id.pb_rate).getVisibility());
  }
}
