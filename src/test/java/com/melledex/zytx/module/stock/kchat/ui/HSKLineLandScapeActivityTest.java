package com.melledex.zytx.module.stock.kchat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.ui.fragment.HSChartMineLineFragment;
import com.melledex.zytx.websocket.FeedSocket;
import java.time.Duration;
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
public class HSKLineLandScapeActivityTest {
  private MockWebServer server;
  private ActivityController<HSKLineLandScapeActivity> land;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.endsWith("/quote-query/qot/snapshot")) {
          return new MockResponse().setBody("{\"success\":true,\"result\":{\"basic\":{\"type\":3,"
              + "\"curPrice\":\"12.34\",\"lastClosePrice\":\"12.00\",\"change\":\"0.34\",\"changeRate\":\"2.83\","
              + "\"secStatus\":1,\"updateTime\":\"2024-01-02 10:00:00\"}}}");
        }
        if (path.endsWith("/quote-query/qot/kline")) {
          StringBuilder bars = new StringBuilder();
          for (int i = 0; i < 12; i++) {
            bars.append(i == 0 ? "" : ",").append("{\"time\":\"2024-01-").append(String.format("%02d", i + 1))
                .append("\",\"openPrice\":12,\"closePrice\":12.2,\"highPrice\":12.5,\"lowPrice\":11.9,\"volume\":500}");
          }
          return new MockResponse().setBody("{\"success\":true,\"result\":[" + bars + "]}");
        }
        return new MockResponse().setBody("{\"code\":0,\"result\":{}}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    if (land != null) land.pause().stop().destroy();
    server.shutdown();
  }

  @Test
  public void landscapeDayChartShowsQuoteAndBars() throws Exception {
    // The extras the K-line fragment sends when its chart is tapped on the day tab.
    Bundle bundle = new Bundle();
    bundle.putInt("position", 2);
    bundle.putString("name", "万科A");
    bundle.putString("code", "000002");
    bundle.putString("flag", "A");
    bundle.putString("stockType", "A");
    bundle.putInt("qotSource", 0);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HSKLineLandScapeActivity.class).putExtras(bundle);
    land = Robolectric.buildActivity(HSKLineLandScapeActivity.class, intent).setup();

    TextView price = land.get().findViewById(R.id.tv_kline_land_today_price);
    FeedSocket.idleUntil(() -> price.getText().toString().equals("12.34"));
    assertEquals("12.34", price.getText().toString());

    HSChartMineLineFragment day = null;
    for (Fragment f : land.get().getSupportFragmentManager().getFragments()) {
      if (f instanceof HSChartMineLineFragment && !f.isHidden()) day = (HSChartMineLineFragment) f;
    }
    // The landscape chart asks for its bars 2.5 s after it is first shown.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    MyCombinedChart kline = day.getView().findViewById(R.id.kline_chart_k);
    FeedSocket.idleUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetCount() > 0);
    assertEquals(12, kline.getCandleData().getDataSets().get(0).getEntryCount());
  }
}
