package com.melledex.zytx.module.stock.kchat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.utils.UITools;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HSChartMineLineFragmentTest {
  private MockWebServer server;
  private volatile boolean klineFails;
  private ActivityController<HSStockInfoPortraitForWebActivity> page;

  /** Thirty daily bars as the kline endpoint sends them. */
  private static String klineBody() {
    StringBuilder bars = new StringBuilder();
    for (int i = 0; i < 30; i++) {
      double close = 10 + i * 0.1;
      bars.append(i == 0 ? "" : ",").append(String.format(
          "{\"time\":\"2024-01-%02d\",\"openPrice\":%.2f,\"closePrice\":%.2f,\"highPrice\":%.2f,"
              + "\"lowPrice\":%.2f,\"lastClosePrice\":%.2f,\"volume\":1000}",
          i + 1, close - 0.05, close, close + 0.1, close - 0.1, close - 0.1));
    }
    return "{\"success\":true,\"result\":[" + bars + "]}";
  }

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().endsWith("/quote-query/qot/kline")) {
          return klineFails ? new MockResponse().setResponseCode(502) : new MockResponse().setBody(klineBody());
        }
        return new MockResponse().setBody("{\"code\":0,\"result\":{}}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    if (page != null) page.pause().stop().destroy();
    server.shutdown();
  }

  /** Opens the detail page and its day K-line tab. */
  private HSChartMineLineFragment openDayTab() {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    UITools.intentStockInfo(host, "000002", "A", "万科A", "A", null, "综合搜索-股票");
    page = Robolectric.buildActivity(HSStockInfoPortraitForWebActivity.class,
        shadowOf(host).getNextStartedActivity()).setup();
    shadowOf(Looper.getMainLooper()).idle();

    ViewGroup strip = page.get().getSupportFragmentManager().findFragmentByTag("StockInfoFragment")
        .getView().findViewById(R.id.tab);
    ((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    HSChartMineLineFragment day = null;
    for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
      for (Fragment c : f.getChildFragmentManager().getFragments()) {
        if (c instanceof HSChartMineLineFragment && !c.isHidden()) day = (HSChartMineLineFragment) c;
      }
    }
    return day;
  }

  @Test
  public void dayTabDrawsKlineBarsAndMacdSwitchShowsItsPanel() throws Exception {
    HSChartMineLineFragment day = openDayTab();
    View view = day.getView();
    MyCombinedChart kline = view.findViewById(R.id.kline_chart_k);
    FeedSocket.idleUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetCount() > 0);
    assertEquals(30, kline.getCandleData().getDataSets().get(0).getEntryCount());

    // The MACD switch adds its panel under the K-line, drawn from the same bars.
    ViewGroup root = view.findViewById(R.id.ll_root);
    View macd = view.findViewById(R.id.tv_macd);
    if (macd.isSelected()) {
      macd.performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    int panels = root.getChildCount();
    macd.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(macd.isSelected());
    assertEquals(panels + 1, root.getChildCount());
    MyCombinedChart macdChart = root.getChildAt(root.getChildCount() - 1).findViewById(R.id.kline_chart);
    assertEquals(30, macdChart.getBarData().getDataSets().get(0).getEntryCount());
  }

  @Test
  public void klineServerErrorShowsTheErrorViewInsteadOfTheChart() throws Exception {
    klineFails = true;
    View view = openDayTab().getView();
    View error = view.findViewById(R.id.layout_common_error);
    FeedSocket.idleUntil(() -> error.getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, error.getVisibility());
    assertEquals(View.GONE, view.findViewById(R.id.ll_root).getVisibility());
  }
}
