package com.melledex.zytx.module.main.trade.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCategoryFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCustomFragment;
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

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        System.out.println("REQ " + request.getPath() + " " + request.getBody().readUtf8());
        return new MockResponse().setBody("{\"code\":0,\"result\":{}}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void tabsSwitchBetweenWatchlistAndMarkets() throws Exception {
    AppConfig.setPrivacyStatement(true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
    MarketFragment market = null;
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof MarketFragment) market = (MarketFragment) f;
    assertTrue(market.getCurrentFragment() instanceof JYMarketCustomFragment);
    market.getView().findViewById(R.id.tab_market).performClick();
    for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
    assertTrue(market.getCurrentFragment() instanceof JYMarketCategoryFragment);
    assertTrue(market.getCurrentFragment().isVisible());
  }
}
