/*
 * Opens the stock detail page the way a search result does and tests its day K-line tab against
 * the replacement server. openDayTab has UITools build the launch intent from a blank host
 * activity, and builds the detail activity from that captured intent. It then clicks the day tab
 * and searches child fragments for the visible HSChartMineLineFragment. One test compares the
 * candle count with the daily data plus today and checks that the MACD and KDJ switches each add a
 * panel with that many bars. The other checks that an unknown code shows the error view in place
 * of the chart area.
 */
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
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HSChartMineLineFragmentTest {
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

  /** Opens the detail page and its day K-line tab. */
  private HSChartMineLineFragment openDayTab(String code) {
    // A blank host only serves to capture the intent that UITools starts.
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    UITools.intentStockInfo(host, code, "A", "万科A", "A", null, "综合搜索-股票");
    page = Robolectric.buildActivity(HSStockInfoPortraitForWebActivity.class,
        shadowOf(host).getNextStartedActivity()).setup();
    shadowOf(Looper.getMainLooper()).idle();

    ViewGroup strip = page.get().getSupportFragmentManager().findFragmentByTag("StockInfoFragment")
        .getView().findViewById(R.id.tab);
    ((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    HSChartMineLineFragment day = null;
    // Chart fragments sit one level down, in the child managers of the page's fragments.
    for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
      for (Fragment c : f.getChildFragmentManager().getFragments()) {
        if (c instanceof HSChartMineLineFragment && !c.isHidden()) day = (HSChartMineLineFragment) c;
      }
    }
    return day;
  }

  @Test
  public void dayTabDrawsKlineBarsAndMacdAndKdjSwitchesShowTheirPanels() throws Exception {
    HSChartMineLineFragment day = openDayTab("000002");
    View view = day.getView();
    MyCombinedChart kline = view.findViewById(R.id.kline_chart_k);
    LocalServer.idleUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetCount() > 0);
    // The daily bars of the data file and today's bar.
    int bars = server.security("A000002").getAsJsonArray("daily").size() + 1;
    // One candle per daily record plus today.
    assertEquals(bars, kline.getCandleData().getDataSets().get(0).getEntryCount());

    // The MACD switch adds its panel under the K-line, drawn from the same bars.
    ViewGroup root = view.findViewById(R.id.ll_root);
    View macd = view.findViewById(R.id.tv_macd);
    // A click toggles the switch, so MACD is first turned off if it is already on, giving a known
    // starting panel count.
    if (macd.isSelected()) {
      macd.performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    int panels = root.getChildCount();
    macd.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(macd.isSelected());
    // Turning MACD on adds exactly one child to the root.
    assertEquals(panels + 1, root.getChildCount());
    // The new panel is the root's last child.
    MyCombinedChart macdChart = root.getChildAt(root.getChildCount() - 1).findViewById(R.id.kline_chart);
    assertEquals(bars, macdChart.getBarData().getDataSets().get(0).getEntryCount());

    // The KDJ switch likewise.
    view.findViewById(R.id.tv_kdj).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    MyCombinedChart kdjChart = root.getChildAt(root.getChildCount() - 1).findViewById(R.id.kline_chart);
    // The KDJ panel is read as the last child too, and must hold one bar per candle.
    assertEquals(bars, kdjChart.getBarData().getDataSets().get(0).getEntryCount());
  }

  @Test
  public void klineErrorShowsTheErrorViewInsteadOfTheChart() throws Exception {
    // The server has no security 000099: its K-line request is refused.
    View view = openDayTab("000099").getView();
    View error = view.findViewById(R.id.layout_common_error);
    LocalServer.idleUntil(() -> error.getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, error.getVisibility());
    // The chart root is hidden while the error view shows.
    assertEquals(View.GONE, view.findViewById(R.id.ll_root).getVisibility());
  }
}
