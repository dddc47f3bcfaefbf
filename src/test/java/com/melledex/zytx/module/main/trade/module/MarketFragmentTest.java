package com.melledex.zytx.module.main.trade.module;

import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.close;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.idle;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.openMarketTab;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCategoryFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCustomFragment;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    close(server);
  }

  @Test
  public void marketTabSwitchesBetweenWatchlistAndMarkets() throws Exception {
    server = serve();
    MainActivity activity = openMarketTab();
    MarketFragment market = fragment(activity, MarketFragment.class);
    JYMarketCustomFragment watchlist = fragment(activity, JYMarketCustomFragment.class);
    assertTrue(watchlist.isVisible());
    assertEquals("zyapp://market/optional/myStock", market.getCurrDisplayPageId());

    activity.findViewById(R.id.tab_market).performClick();
    idle();
    JYMarketCategoryFragment markets = fragment(activity, JYMarketCategoryFragment.class);
    assertTrue(markets.isVisible() && watchlist.isHidden());
    assertEquals("zyapp://market/subMarket/hkStock", market.getCurrDisplayPageId());

    activity.findViewById(R.id.tab_custom).performClick();
    idle();
    assertTrue(watchlist.isVisible() && markets.isHidden());
    assertEquals(watchlist, market.getCurrentFragment());
  }
}
