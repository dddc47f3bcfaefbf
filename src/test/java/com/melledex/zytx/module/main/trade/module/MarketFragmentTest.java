/*
 * Opens the market tab of the main screen and checks how it switches between the watchlist and the
 * market lists. The static helpers are public so that other tests can reuse them: openMarketTab
 * starts the app past the privacy consent, resetWatchlist empties the stored and in-memory
 * watchlist state, and fragment finds a fragment by its exact class anywhere in the fragment tree.
 * The server is started inside the test, and tearDown closes whatever the field holds.
 */
package com.melledex.zytx.module.main.trade.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCategoryFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCustomFragment;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
  private ReplacementServer server;

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  /** Starts the app past the privacy consent and opens the market tab. */
  public static MainActivity openMarketTab() {
    // With the privacy statement already marked as accepted, no consent dialog covers the screen.
    AppConfig.setPrivacyStatement(true);
    MainActivity activity = LocalServer.open(MainActivity.class, new Intent());
    activity.findViewById(R.id.rlayout_bottom_found).performClick();
    // Running the main looper commits the fragment transactions that the tab click posted, so the
    // market fragments exist when this returns.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Empties the watchlist tables and the groups and alerts kept in memory from earlier tests. */
  public static void resetWatchlist() {
    // Clears the stock and fund watchlist tables, and also the group list and price alerts held by
    // singletons, because those outlive a single test.
    CustomStockDaoHelper.deleteAll(AppContext.appContext);
    DatabaseHelper.getInstance(AppContext.appContext).getCustomFundDao().deleteAll();
    CustomGroupManager.getInstance().customGroupList = null;
    CustomStockPresenter.getInstance().clearPriceAlert();
  }

  public static <T> T fragment(FragmentActivity activity, Class<T> type) {
    return fragment(activity.getSupportFragmentManager(), type);
  }

  /**
   * Depth-first search that matches on the exact class, so subclasses are not matched. It only
   * descends into added fragments, because a fragment that is not attached has no usable child
   * manager. It returns null when nothing matches.
   */
  private static <T> T fragment(FragmentManager manager, Class<T> type) {
    for (Fragment f : manager.getFragments()) {
      if (f.getClass() == type) {
        return type.cast(f);
      }
      T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
      if (child != null) {
        return child;
      }
    }
    return null;
  }

  /**
   * The watchlist is the default page; the market button switches to the market lists, whose
   * current page id is the Hong Kong stock page, and the watchlist button switches back.
   */
  @Test
  public void marketTabSwitchesBetweenWatchlistAndMarkets() throws Exception {
    server = LocalServer.start();
    MainActivity activity = openMarketTab();
    MarketFragment market = fragment(activity, MarketFragment.class);
    JYMarketCustomFragment watchlist = fragment(activity, JYMarketCustomFragment.class);
    assertTrue(watchlist.isVisible());
    assertEquals("zyapp://market/optional/myStock", market.getCurrDisplayPageId());

    activity.findViewById(R.id.tab_market).performClick();
    // Each tab click is followed by idling the looper so the show and hide transaction has run
    // before visibility is checked.
    shadowOf(Looper.getMainLooper()).idle();
    JYMarketCategoryFragment markets = fragment(activity, JYMarketCategoryFragment.class);
    assertTrue(markets.isVisible() && watchlist.isHidden());
    assertEquals("zyapp://market/subMarket/hkStock", market.getCurrDisplayPageId());

    activity.findViewById(R.id.tab_custom).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(watchlist.isVisible() && markets.isHidden());
    // The same watchlist fragment instance is reused, not recreated, when it is shown again.
    assertEquals(watchlist, market.getCurrentFragment());
  }
}
