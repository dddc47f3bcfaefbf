package com.melledex.zytx.module.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.chart.TimingChartPort;
import com.melledex.zytx.websocket.FeedSocket;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StockInfoLandActivityTest {
  private MockWebServer server;
  private ActivityController<StockInfoLandActivity> land;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.startsWith("/opendata/price/stock/ol")) {
          return new MockResponse().setBody("{\"type\":\"1\",\"mkt_sta\":{\"sz\":\"01Trading\"},"
              + "\"qt\":{\"xj\":\"12.34\",\"zd\":\"-0.66\",\"zdf\":\"-5.08\",\"jk\":\"13.00\",\"zs\":\"13.00\","
              + "\"hi\":\"13.10\",\"lo\":\"12.30\",\"a\":\"1500\",\"b\":\"6.15\",\"date\":\"20240102\",\"time\":\"100000\"},"
              + "\"ol\":{\"zs\":13.0,\"ts\":[[\"093000\",\"113000\"],[\"130000\",\"150000\"]],"
              + "\"list\":[[\"093100\",\"12.9\",\"12.9\",\"100\"]]}}");
        }
        if (path.startsWith("/opendata/price/stock/kline")) {
          StringBuilder bars = new StringBuilder();
          for (int i = 0; i < 12; i++) {
            bars.append(i == 0 ? "" : ",").append("[\"202401").append(String.format("%02d", i + 1))
                .append("\",\"12\",\"12.5\",\"11.9\",\"12.2\",\"500\"]");
          }
          return new MockResponse().setBody("{\"code\":\"sz000002\",\"day\":[" + bars + "]}");
        }
        return new MockResponse().setResponseCode(404);
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    if (land != null) land.pause().stop().destroy();
    server.shutdown();
  }

  @Test
  public void tappingThePortraitChartOpensTheLandscapeScreen() {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    TimingChartPort chart = new TimingChartPort(host);
    chart.setStockInfo(host, "000002", "sz", "Vanke A");
    chart.performClick();
    Intent next = shadowOf(host).getNextStartedActivity();
    assertEquals(StockInfoLandActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("000002", next.getStringExtra("code"));
    assertEquals("sz", next.getStringExtra("flag"));
  }

  @Test
  public void landscapeDayTabShowsQuoteDetailsAndBars() throws Exception {
    // The extras the portrait K-line chart sends from its day tab.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockInfoLandActivity.class)
        .putExtra("name", "Vanke A").putExtra("code", "000002").putExtra("flag", "sz").putExtra("position", 1);
    land = Robolectric.buildActivity(StockInfoLandActivity.class, intent).setup();

    TextView price = land.get().findViewById(R.id.text_stock_price);
    FeedSocket.idleUntil(() -> price.getText().toString().equals("12.34"));
    assertEquals("12.34", price.getText().toString());
    // The sign goes; the drop arrow shows the direction.
    assertEquals("0.66", ((TextView) land.get().findViewById(R.id.text_stock_change)).getText().toString());
    // Open, high and volume on top; close, low and amplitude below.
    LinearLayout top = land.get().findViewById(R.id.llayout_base_top);
    assertEquals(3, top.getChildCount());
    assertEquals("1.50K", ((TextView) ((LinearLayout) top.getChildAt(2)).getChildAt(1)).getText().toString());
    assertEquals(3, ((LinearLayout) land.get().findViewById(R.id.llayout_base_bottom)).getChildCount());

    CombinedChart kline = land.get().getSupportFragmentManager().findFragmentByTag("day").getView()
        .findViewById(R.id.combinedchart);
    FeedSocket.idleUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetCount() > 0);
    assertEquals(12, kline.getCandleData().getDataSets().get(0).getEntryCount());
    shadowOf(Looper.getMainLooper()).idle();
  }
}
