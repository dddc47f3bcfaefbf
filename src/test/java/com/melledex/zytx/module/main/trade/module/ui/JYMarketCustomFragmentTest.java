/*
 * Tests the watchlist pager inside the market tab: the page classes and their order, the page
 * title of an added group, the fund page's header and rows, and the fund page reloading after a
 * FundChangeEvent. Each test clears the watchlist and starts the replacement server. It then
 * inserts funds from the server data into the local fund table and reads rows through the ListView
 * adapter.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.openMarketTab;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.resetWatchlist;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.melledex.zytx.R;
import com.google.gson.JsonObject;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.ui.CustomGroupFragment;
import com.melledex.zytx.module.main.trade.module.MarketFragment;
import java.util.Arrays;
import java.util.List;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.server.ReplacementServer;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JYMarketCustomFragmentTest {
  private ReplacementServer server;

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  @Test
  public void everyGroupPageOfTheWatchlistCanBeShownInTurn() throws Exception {
    resetWatchlist();
    // The added group 科技 becomes the last pager page; its title is checked at index 6.
    CustomGroupManager.getInstance().addCustomGroup(null, "科技");
    server = LocalServer.start();
    // Storing the first server fund locally gives the fund page exactly one row.
    JsonObject fund = server.data.getAsJsonArray("funds").get(0).getAsJsonObject();
    CustomFundDaoHelper.insertCustomFund(AppContext.appContext, fund.get("isin").getAsString(),
        fund.get("productId").getAsString(), fund.get("currency").getAsString());
    MainActivity activity = openMarketTab();
    ViewPager pager = fragment(activity, JYMarketCustomFragment.class).getView().findViewById(R.id.pager_container);
    FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
    // Seven pages in pager order. CustomGroupFragment appears at indexes 4 and 6, and index 5 is
    // the fund page.
    List<Class<?>> expected = Arrays.<Class<?>>asList(JYCustomStockFragment.class, JYCustomHKStockFragment.class,
        JYCustomUSStockFragment.class, JYCustomHSStockFragment.class, CustomGroupFragment.class,
        CustomFundFragment.class, CustomGroupFragment.class);
    assertEquals(expected.size(), pages.getCount());
    // The fund page lists its fund under the 名称 / 最新价 / 涨跌幅 sort header, as the stock pages do.
    pager.setCurrentItem(5);
    View funds = fragment(activity, CustomFundFragment.class).getView();
    LocalServer.idleUntil(() -> ((ListView) funds.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
    // The sort header is visible on the fund page, as it is on the stock pages.
    assertEquals(View.VISIBLE, funds.findViewById(R.id.recycler_item_customstock_sort).getVisibility());

    // page % 7 runs 1 through 6 and then 0, so every page is visited and the pager ends back on
    // the first. getItem is asked for the current position's fragment class.
    for (int page = 1; page <= expected.size(); page++) {
      pager.setCurrentItem(page % expected.size());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(expected.get(page % expected.size()), pages.getItem(pager.getCurrentItem()).getClass());
    }
    assertEquals("科技", pages.getPageTitle(6));
    // Back on page 0, the market tab reports the my-stocks page id.
    assertEquals("zyapp://market/optional/myStock", fragment(activity, MarketFragment.class).getCurrDisplayPageId());
  }

  @Test
  public void theFundPageReloadsWhenAFundIsAddedElsewhere() throws Exception {
    resetWatchlist();
    server = LocalServer.start();
    MainActivity activity = openMarketTab();
    ((ViewPager) fragment(activity, JYMarketCustomFragment.class).getView().findViewById(R.id.pager_container))
        .setCurrentItem(5);
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = fragment(activity, CustomFundFragment.class).getView().findViewById(R.id.list_view);
    JsonObject fund = server.data.getAsJsonArray("funds").get(1).getAsJsonObject();
    // The fund is stored only after the page is shown, so the list can fill only through the event
    // posted next.
    CustomFundDaoHelper.insertCustomFund(AppContext.appContext, fund.get("isin").getAsString(),
        fund.get("productId").getAsString(), fund.get("currency").getAsString());
    EventBus.getDefault().post(new FundChangeEvent());
    LocalServer.idleUntil(() -> list.getAdapter().getCount() == 1);
    // The one row is the second server fund, read back as a HotFundModel.
    assertEquals(fund.get("productId").getAsString(), ((HotFundModel) list.getAdapter().getItem(0)).productId);
  }
}
