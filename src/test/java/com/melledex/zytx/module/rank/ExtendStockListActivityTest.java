package com.melledex.zytx.module.rank;

import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.open;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.close;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.bodies;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.request;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.serve;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.widget.ExtendScrollTableView;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendStockListActivityTest {
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    close(server);
  }

  /** Opened as the market page's "more" button opens it. */
  private static ExtendStockListActivity openRanking() {
    JYMoreReqDto more = new JYMoreReqDto();
    more.sortCategory = "zbb";
    more.sortField = "ZXJ";
    more.count = 20;
    more.marketCode = "HKEX";
    Intent intent = new Intent(AppContext.appContext, ExtendStockListActivity.class)
        .putExtra("moreReqDto", more).putExtra("title", "涨幅榜").putExtra("marketType", "E");
    return open(ExtendStockListActivity.class, intent);
  }

  @Test
  public void pageOfStocksIsListedAndResortedByTheTappedColumn() throws Exception {
    server = serve("/quote-query/mkt/more", "{\"success\":true,\"result\":{\"stockItems\":["
        + "{\"market\":\"E\",\"code\":\"00700\",\"name\":\"腾讯控股\",\"curPrice\":\"300.0\",\"change\":\"3.0\",\"changeRate\":\"1.0\"},"
        + "{\"market\":\"E\",\"code\":\"09988\",\"name\":\"阿里巴巴\",\"curPrice\":\"80.0\",\"change\":\"-1.0\",\"changeRate\":\"-1.2\"}]}}");
    final ExtendStockListActivity activity = openRanking();
    final ExtendScrollTableView table = activity.findViewById(R.id.table_view);
    until(() -> table.getColumnCount() == 2);
    assertTrue(request("/quote-query/mkt/more").contains("\"sortCategory\":\"zbb\",\"sortField\":\"ZXJ\",\"sortType\":0"));
    assertEquals("阿里巴巴", ((TextView) table.getLeftColumnView(1).findViewById(R.id.text_stock_name)).getText().toString());
    assertEquals("-1.20%", ((TextView) table.getRightColumnView(1).findViewById(R.id.price_change_rate)).getText().toString());

    activity.findViewById(R.id.price_change_rate).performClick();
    until(() -> bodies("/quote-query/mkt/more").size() == 2);
    Thread.sleep(1100); // the header takes one tap a second
    activity.findViewById(R.id.price_change_rate).performClick();
    until(() -> bodies("/quote-query/mkt/more").size() == 3);
    assertTrue(bodies("/quote-query/mkt/more").get(1).contains("\"sortField\":\"ZDF\",\"sortType\":0"));
    assertTrue(bodies("/quote-query/mkt/more").get(2).contains("\"sortField\":\"ZDF\",\"sortType\":1"));
  }

  @Test
  public void failedFirstPageShowsTheEmptyView() throws Exception {
    server = serve("/quote-query/mkt/more", "{\"success\":false,\"errorCode\":\"500\",\"errorMsg\":\"busy\"}");
    final ExtendStockListActivity activity = openRanking();
    until(() -> activity.emptyView != null && activity.emptyView.getVisibility() == View.VISIBLE);

    assertEquals(View.GONE, activity.findViewById(R.id.loadding_view).getVisibility());
    assertEquals(0, ((ExtendScrollTableView) activity.findViewById(R.id.table_view)).getColumnCount());
  }
}
