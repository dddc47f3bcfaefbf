/*
 * Opens the stock detail page and tests its one-day minute chart, drawn from the server's time
 * share. drawnChart launches the page through UITools, closes the quote socket and waits until it
 * has reopened. It then advances past the two seconds after which the time share is asked for
 * again, finds the visible HSChartMinuteLineFragment and waits for its price line. The tests check
 * that the line fills every axis minute and that a point picked on the price chart is marked in
 * each indicator panel. They also check that parseMinuteData fills missing minutes with their own
 * times, split around the midday break.
 */
package com.melledex.zytx.module.stock.kchat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.github.mikephil.charting.highlight.Highlight;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.websocket.YLWebSocketManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HSChartMinuteLineFragmentTest {
  private ReplacementServer server;
  private ActivityController<HSStockInfoPortraitForWebActivity> page;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    if (page != null) page.pause().stop().destroy();
    server.shutdown();
  }

  /** Opens the detail page; its one-day chart is drawn from the server's minute points. */
  private HSChartMinuteLineFragment drawnChart() throws Exception {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    UITools.intentStockInfo(host, "000002", "A", "万科A", "A", null, "综合搜索-股票");
    Intent intent = shadowOf(host).getNextStartedActivity();
    page = Robolectric.buildActivity(HSStockInfoPortraitForWebActivity.class, intent).setup();
    // Closing and waiting for a reopened socket lets the next 2 s count from a known open.
    YLWebSocketManager.getInstance().close();
    LocalServer.idleUntil(() -> YLWebSocketManager.getInstance().isSucessInitWebSocket());
    // The page asks again for the time share once the socket has been open for 2 s.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

    HSChartMinuteLineFragment chart = null;
    for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
      for (Fragment c : f.getChildFragmentManager().getFragments()) {
        // The last non-hidden minute chart in the child managers is used.
        if (c instanceof HSChartMinuteLineFragment && !c.isHidden()) chart = (HSChartMinuteLineFragment) c;
      }
    }
    MyCombinedChartX price = chart.getView().findViewById(R.id.main_chart_price);
    // The chart counts as drawn once its price data holds at least one line set.
    LocalServer.idleUntil(() -> price.getData() != null && price.getData().getLineData() != null
        && price.getData().getLineData().getDataSetCount() > 0);
    return chart;
  }

  @Test
  public void timeSharePointsFromTheQuoteSocketFillTheSession() throws Exception {
    MyCombinedChartX price = drawnChart().getView().findViewById(R.id.main_chart_price);
    // The data file's day is over: its line runs over every minute of the axis.
    assertEquals(price.getData().getXValCount(), price.getData().getLineData().getDataSets().get(0).getEntryCount());
  }

  @Test
  public void aPointPickedOnThePriceIsMarkedInEachOpenIndicatorPanel() throws Exception {
    View view = drawnChart().getView();
    for (int id : new int[] {R.id.tv_vol, R.id.tv_macd, R.id.tv_rsi}) {
      View toggle = view.findViewById(id);
      // A click toggles, so only switches that are off are clicked.
      if (!toggle.isSelected()) {
        toggle.performClick();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup root = view.findViewById(R.id.ll_root);
    int visible = 0;
    for (int i = 0; i < root.getChildCount(); i++) {
      if (root.getChildAt(i).getVisibility() == View.VISIBLE) visible++;
    }
    // Four visible children: the child at index 0 and the three panels read below at indices 1 to
    // 3.
    assertEquals(4, visible);

    MyCombinedChartX price = view.findViewById(R.id.main_chart_price);
    // Highlights x index 1 of data set 0; true passes the pick on to the chart's selection
    // listener.
    price.highlightValue(new Highlight(1, 0), true);
    for (int i = 1; i <= 3; i++) {
      MyCombinedChartX panel = root.getChildAt(i).findViewById(R.id.main_chart_volume);
      // Each open panel must have a value highlighted after the pick on the price chart.
      assertTrue(panel.valuesToHighlight());
    }
  }

  @Test
  public void minutesMissingFromTheListAreFilledEachWithItsOwnTime() throws Exception {
    HSChartMinuteLineFragment chart = drawnChart();
    List<StockTimeShareItemModel> items = new ArrayList<>();
    // Minutes are HHMM numbers with gaps at both ends of the list and across the midday break.
    for (int minute : new int[] {931, 935, 1130, 1303}) {
      StockTimeShareItemModel item = new StockTimeShareItemModel();
      item.minute = minute;
      item.price = 10;
      items.add(item);
    }
    // Called on the drawn fragment directly, away from the server's data.
    List<MinutesBean> points = chart.parseMinuteData(items);
    // One point a minute: 9:31 to 11:30, then 13:01 to 13:03.
    assertEquals(123, points.size());
    for (int i = 0; i < points.size(); i++) {
      // Indices 0 to 119 map to 9:31 to 11:30; from 120 on they restart at 13:01, so index 122 is
      // 13:03.
      int m = i < 120 ? 9 * 60 + 31 + i : 13 * 60 + 1 + i - 120;
      // The time is written as H:MM with a zero pad, for example 571 minutes gives "9:31".
      assertEquals(m / 60 + ":" + (m % 60 < 10 ? "0" : "") + m % 60, points.get(i).getTradingDay());
    }
  }
}
