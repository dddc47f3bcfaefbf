/*
 * Opens the landscape K-line activity for one security with the extras the K-line fragment sends,
 * and checks its charts against the replacement server's data. open shows the chart at an index
 * and waits until today's price matches the server. It then takes the visible chart fragment and
 * advances the main looper past the delay before bars are asked for. The tests compare the day
 * chart's bar count with the daily data plus today, and the five-minute chart's count with the
 * trading minutes over five. A third test checks that recreating the page keeps the same set of
 * chart fragments with only the opened one shown.
 */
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.server.ReplacementServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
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
  private ReplacementServer server;
  private ActivityController<HSKLineLandScapeActivity> land;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    if (land != null) land.pause().stop().destroy();
    server.shutdown();
  }

  /** Opens the landscape chart at a chart index, as the K-line fragment does, once its quote shows. */
  private HSChartMineLineFragment open(int position) throws Exception {
    // The extras the K-line fragment sends when its chart is tapped.
    Bundle bundle = new Bundle();
    // The position picks which chart fragment is shown; the recreation test shows index 2 is the
    // one left visible.
    bundle.putInt("position", position);
    bundle.putString("name", "万科A");
    bundle.putString("code", "000002");
    bundle.putString("flag", "A");
    bundle.putString("stockType", "A");
    bundle.putInt("qotSource", 0);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HSKLineLandScapeActivity.class).putExtras(bundle);
    // setup() runs the activity through create, start and resume with these extras.
    land = Robolectric.buildActivity(HSKLineLandScapeActivity.class, intent).setup();

    JsonObject vanke = server.security("A000002");
    // Locale.ROOT keeps a dot as the decimal separator, matching the chart's price text.
    String expected = String.format(Locale.ROOT, "%.2f", vanke.get("price").getAsDouble());
    TextView price = land.get().findViewById(R.id.tv_kline_land_today_price);
    // Seeing the server's price shows the quote request has been answered before the chart is
    // looked up.
    LocalServer.idleUntil(() -> price.getText().toString().equals(expected));
    assertEquals(expected, price.getText().toString());

    HSChartMineLineFragment chart = null;
    for (Fragment f : land.get().getSupportFragmentManager().getFragments()) {
      // The last non-hidden chart fragment found is returned; null if none is shown.
      if (f instanceof HSChartMineLineFragment && !f.isHidden()) chart = (HSChartMineLineFragment) f;
    }
    // The landscape chart asks for its bars 2.5 s after it is first shown.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    return chart;
  }

  @Test
  public void landscapeDayChartShowsQuoteAndBars() throws Exception {
    MyCombinedChart kline = open(2).getView().findViewById(R.id.kline_chart_k);
    LocalServer.idleUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetCount() > 0);
    // One candle per daily record plus one for today.
    assertEquals(server.security("A000002").getAsJsonArray("daily").size() + 1, kline.getCandleData().getDataSets().get(0).getEntryCount());
  }

  @Test
  public void minuteChartDrawsABarForEachFiveMinutesOfTheDaysTrading() throws Exception {
    // Set before the page opens.
    AppConfig.setStockKLineMinuteTypeItemIndex(1); // five minutes
    MyCombinedChart kline = open(5).getView().findViewById(R.id.kline_chart_k);
    LocalServer.idleUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetCount() > 0);

    int minutes = 0; // of trading: the opening minute joins the first bar
    for (JsonElement section : server.security("A000002").getAsJsonArray("sections")) {
      int start = section.getAsJsonArray().get(0).getAsInt();
      int end = section.getAsJsonArray().get(1).getAsInt();
      // Section bounds are HHMM numbers turned into minutes: a section of 930 to 1130 gives 690
      // minus 570, so 120 minutes.
      minutes += end / 100 * 60 + end % 100 - start / 100 * 60 - start % 100;
    }
    // Integer division: 240 trading minutes give 48 five-minute bars.
    assertEquals(minutes / 5, kline.getCandleData().getDataSets().get(0).getEntryCount());
  }

  /** The chart fragments of the landscape page, in the order they were added. */
  private List<Fragment> charts() {
    List<Fragment> charts = new ArrayList<>();
    for (Fragment f : land.get().getSupportFragmentManager().getFragments()) {
      // Chart fragments are picked by their container id, not by type.
      if (f.getId() == R.id.chart_fragment_container) charts.add(f);
    }
    return charts;
  }

  @Test
  public void recreatedPageKeepsOneSetOfChartsOnTheSameTab() throws Exception {
    open(2);
    int count = charts().size();
    // recreate destroys the activity and builds it again from its saved state.
    land.recreate();
    shadowOf(Looper.getMainLooper()).idle();

    List<Fragment> charts = charts();
    // The same count means the restored page did not add a second set of charts.
    assertEquals(count, charts.size());
    List<Integer> shown = new ArrayList<>();
    for (int i = 0; i < charts.size(); i++) {
      if (!charts.get(i).isHidden()) shown.add(i);
    }
    // Only index 2, the position opened with, may be shown after recreation.
    assertEquals(Collections.singletonList(2), shown);
  }
}
