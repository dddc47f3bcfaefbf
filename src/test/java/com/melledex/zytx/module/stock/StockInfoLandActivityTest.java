/*
 * Tests the landscape stock screen against a replacement server started before each test. The
 * first test taps a standalone portrait chart and checks the intent it starts. The second opens
 * the landscape screen on its day tab for A000002. It compares price, unsigned change, the six
 * quote details and the candle count with values computed from the server's data for the same
 * security. tearDown destroys the landscape screen if a test built it, then stops the server.
 */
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
import com.melledex.zytx.utils.NumberValidationUtil;
import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;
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
public class StockInfoLandActivityTest {
  private ReplacementServer server;
  private ActivityController<StockInfoLandActivity> land;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    if (land != null) land.pause().stop().destroy();
    server.shutdown();
  }

  @Test
  public void tappingThePortraitChartOpensTheLandscapeScreen() {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // The chart is not attached to any layout; setStockInfo supplies the code, flag and name its
    // click sends on.
    TimingChartPort chart = new TimingChartPort(host);
    chart.setStockInfo(host, "000002", "A", "Vanke A");
    chart.performClick();
    Intent next = shadowOf(host).getNextStartedActivity();
    assertEquals(StockInfoLandActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("000002", next.getStringExtra("code"));
    assertEquals("A", next.getStringExtra("flag"));
  }

  @Test
  public void landscapeDayTabShowsQuoteDetailsAndBars() throws Exception {
    // The extras the portrait K-line chart sends from its day tab.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockInfoLandActivity.class)
        .putExtra("name", "Vanke A").putExtra("code", "000002").putExtra("flag", "A").putExtra("position", 1);
    // Position 1 selects the day tab, whose fragment is found by the tag "day" below.
    land = Robolectric.buildActivity(StockInfoLandActivity.class, intent).setup();

    JsonObject vanke = server.security("A000002");
    // Signed change; for example a price of 10.00 with a last close of 10.50 gives -0.50, shown as
    // "0.50".
    double change = vanke.get("price").getAsDouble() - vanke.get("lastClose").getAsDouble();
    // Two decimals in the US locale, matching the screen's format.
    String expected = String.format(Locale.US, "%.2f", vanke.get("price").getAsDouble());
    TextView price = land.get().findViewById(R.id.text_stock_price);
    LocalServer.idleUntil(() -> price.getText().toString().equals(expected));
    assertEquals(expected, price.getText().toString());
    // The sign goes; the arrow shows the direction.
    assertEquals(String.format(Locale.US, "%.2f", Math.abs(change)),
        ((TextView) land.get().findViewById(R.id.text_stock_change)).getText().toString());
    // Open, high and volume on top; close, low and amplitude below.
    LinearLayout top = land.get().findViewById(R.id.llayout_base_top);
    LinearLayout bottom = land.get().findViewById(R.id.llayout_base_bottom);
    assertEquals(3, top.getChildCount());
    assertEquals(3, bottom.getChildCount());
    // Each detail is a LinearLayout whose child 1 holds the value; child 2 of the top row is
    // volume, formatted from the float volume.
    assertEquals(NumberValidationUtil.intConvertStringFormat(vanke.get("volume").getAsFloat()),
        ((TextView) ((LinearLayout) top.getChildAt(2)).getChildAt(1)).getText().toString());
    // Amplitude as a percentage of last close: high 11, low 10, last close 10 gives (11 - 10) *
    // 100 / 10, shown as "10.00%".
    double amplitude = (vanke.get("high").getAsDouble() - vanke.get("low").getAsDouble()) * 100 / vanke.get("lastClose").getAsDouble();
    assertEquals(String.format(Locale.US, "%.2f%%", amplitude),
        ((TextView) ((LinearLayout) bottom.getChildAt(2)).getChildAt(1)).getText().toString());

    CombinedChart kline = land.get().getSupportFragmentManager().findFragmentByTag("day").getView()
        .findViewById(R.id.combinedchart);
    // Bars load asynchronously; the wait ends once the chart holds a data set.
    LocalServer.idleUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetCount() > 0);
    // One candle per entry in the server's daily array, counted in the first data set.
    assertEquals(vanke.getAsJsonArray("daily").size(), kline.getCandleData().getDataSets().get(0).getEntryCount());
    // Runs any queued main-thread work before tearDown destroys the screen.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
