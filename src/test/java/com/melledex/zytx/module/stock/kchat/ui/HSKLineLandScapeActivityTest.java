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
import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;
import java.time.Duration;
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

    JsonObject vanke = server.security("A000002");
    String expected = String.format(Locale.ROOT, "%.2f", vanke.get("price").getAsDouble());
    TextView price = land.get().findViewById(R.id.tv_kline_land_today_price);
    LocalServer.idleUntil(() -> price.getText().toString().equals(expected));
    assertEquals(expected, price.getText().toString());

    HSChartMineLineFragment day = null;
    for (Fragment f : land.get().getSupportFragmentManager().getFragments()) {
      if (f instanceof HSChartMineLineFragment && !f.isHidden()) day = (HSChartMineLineFragment) f;
    }
    // The landscape chart asks for its bars 2.5 s after it is first shown.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    MyCombinedChart kline = day.getView().findViewById(R.id.kline_chart_k);
    LocalServer.idleUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetCount() > 0);
    assertEquals(vanke.getAsJsonArray("daily").size() + 1, kline.getCandleData().getDataSets().get(0).getEntryCount());
  }
}
