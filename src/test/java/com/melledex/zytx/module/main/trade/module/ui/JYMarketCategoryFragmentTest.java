/*
 * Tests the market category pages against the replacement server: the Hong Kong page's index
 * strip, hot industry and ranked lists; the coin tab; the Stock Connect page's trades, gainers and
 * northbound weekly chart; and the English upgrade button. Pages are reached by opening the market
 * tab through MarketFragmentTest helpers, and their content is checked by walking the view tree
 * with texts and find. Started activities are read from the Robolectric shadow. One test instead
 * uses a MockWebServer that fails every request, so the Hong Kong page must fall back to HK_MARKET
 * stored in preferences.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.openMarketTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melledex.zytx.http.response.market.JYStockItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.module.presenter.DigitalCurrencyPresenter;
import com.melledex.zytx.module.rank.ExtendStockListActivity;
import com.melledex.zytx.module.rank.ExtendStockListActivityForHighDiv;
import com.melledex.zytx.module.rank.WarrantRankingListActivity;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import java.util.ArrayList;
import java.util.List;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.server.ReplacementServer;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JYMarketCategoryFragmentTest {
  /**
   * One quote entry, reused in the hot industry item and the main board list.
   */
  static final String ITEM = "{\"market\":\"E\",\"code\":\"00700\",\"name\":\"腾讯控股\",\"curPrice\":\"300.0\",\"change\":\"3.0\",\"changeRate\":\"1.0\"}";
  /**
   * A successful quotation answer with one index, one hot industry and one main board list. It is
   * used only as the cached page in the fallback test.
   */
  static final String HK_MARKET = "{\"success\":true,\"result\":{"
      + "\"indexTabs\":[{\"stockItem\":{\"code\":\"HSI\",\"name\":\"恒生指数\",\"curPrice\":\"18000.0\",\"change\":\"100\",\"changeRate\":\"0.5\"}}],"
      + "\"tabItemHotIndustry\":{\"title\":\"热门行业\",\"data\":[{\"name\":\"科技\",\"code\":\"BK1\",\"changeRate\":\"2.1\",\"stockItem\":" + ITEM + "}]},"
      + "\"zbb\":{\"title\":\"主板\",\"data\":[{\"tabName\":\"涨幅榜\",\"stockItems\":[" + ITEM + "],"
      + "\"moreReqDto\":{\"sortCategory\":\"zbb\",\"sortField\":\"ZDF\",\"count\":20,\"marketCode\":\"HKEX\"}}]}}}";
  private ReplacementServer server;
  /**
   * Set only by the fallback test; tearDown shuts it down when present.
   */
  private MockWebServer failing;

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
    if (failing != null) failing.shutdown();
  }

  /**
   * Collects the text of every TextView under the view, depth first and in child order, into out.
   * Views of other kinds are not collected.
   */
  private static List<String> texts(View view, List<String> out) {
    if (view instanceof TextView) {
      out.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
    }
    return out;
  }

  /**
   * Returns the view itself if it has the given type; otherwise returns the first match found
   * depth first among its children, or null.
   */
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  private static JYHKStockFragment openHkMarket() {
    MainActivity activity = openMarketTab();
    activity.findViewById(R.id.tab_market).performClick();
    // Idling lets the market tab's fragments attach before the lookup.
    shadowOf(Looper.getMainLooper()).idle();
    return fragment(activity, JYHKStockFragment.class);
  }

  /** The market tab's 沪深港通 page (pager item 2). */
  private static JYAHStockFragment openAhPage() {
    MainActivity activity = openMarketTab();
    activity.findViewById(R.id.tab_market).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ((ViewPager) fragment(activity, JYMarketCategoryFragment.class).getView().findViewById(R.id.pager_container)).setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    return fragment(activity, JYAHStockFragment.class);
  }

  @Test
  public void hkMarketShowsIndexHotIndustryAndListsThatOpenTheFullRanking() throws Exception {
    server = LocalServer.start();
    String hsi = server.security("EHSI").get("name").getAsString();
    final JYHKStockFragment hk = openHkMarket();
    // Waits for the Hang Seng name in the index strip and more than one text in the lists.
    LocalServer.idleUntil(() -> texts(hk.getView().findViewById(R.id.index_container), new ArrayList<String>()).contains(hsi)
        && texts(hk.getView().findViewById(R.id.categories_container), new ArrayList<String>()).size() > 1);

    List<String> categories = texts(hk.getView().findViewById(R.id.categories_container), new ArrayList<String>());
    assertTrue(categories.toString(), categories.contains(server.security("E00700").get("name").getAsString()));
    assertTrue(texts(hk.getView().findViewById(R.id.hot_industry_container), new ArrayList<String>()).size() > 0);

    hk.getView().findViewById(R.id.image_look_categories_stock_more_list).performClick();
    // getNextStartedActivity removes the intent it returns, so each later call sees the next
    // start.
    Intent more = shadowOf(hk.getActivity()).getNextStartedActivity();
    assertEquals(ExtendStockListActivity.class.getName(), more.getComponent().getClassName());
    assertTrue(((JYMoreReqDto) more.getSerializableExtra("moreReqDto")).sortField != null);
    assertTrue(more.getStringExtra("title") != null);

    // The warrant list (the last) and the first list's high-dividend tab (its last) open their own rankings.
    ViewGroup lists = hk.getView().findViewById(R.id.categories_container);
    lists.getChildAt(lists.getChildCount() - 1).findViewById(R.id.image_look_categories_stock_more_list).performClick();
    assertEquals(WarrantRankingListActivity.class.getName(),
        shadowOf(hk.getActivity()).getNextStartedActivity().getComponent().getClassName());
    RecyclerView tabs = find(lists.getChildAt(0), RecyclerView.class);
    // Scrolling first binds a view holder for the last tab; without it,
    // findViewHolderForAdapterPosition returns null.
    tabs.scrollToPosition(tabs.getAdapter().getItemCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();
    tabs.findViewHolderForAdapterPosition(tabs.getAdapter().getItemCount() - 1).itemView.performClick();
    Thread.sleep(1100); // one tap a second
    lists.getChildAt(0).findViewById(R.id.image_look_categories_stock_more_list).performClick();
    assertEquals(ExtendStockListActivityForHighDiv.class.getName(),
        shadowOf(hk.getActivity()).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void coinTabListsTheDigitalCurrencies() throws Exception {
    server = LocalServer.start();
    // The wait below needs DIGITAL_CURRENCY set to "Y" before the market tab opens; the test then
    // expects the coin page as the indicator's last tab.
    DigitalCurrencyPresenter.getInstance().checkDigitalCurrencySwitch(); // as the start screen asks
    LocalServer.idleUntil(() -> "Y".equals(AppConfig.getMetadata(AppContext.appContext, "DIGITAL_CURRENCY")));
    MainActivity activity = openMarketTab();
    activity.findViewById(R.id.tab_market).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The tab views are children of the indicator's first child.
    ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment(activity, JYMarketCategoryFragment.class).getView()
        .findViewById(R.id.indicator_category)).getChildAt(0);
    tabs.getChildAt(tabs.getChildCount() - 1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View list = fragment(activity, DigitalCurrencyFragment.class).getView().findViewById(R.id.list_view);
    JsonArray coins = server.data.getAsJsonObject("coins").getAsJsonArray("list");
    // Waits until the list shows more texts than there are coins before checking each coin's name.
    LocalServer.idleUntil(() -> texts(list, new ArrayList<String>()).size() > coins.size());
    List<String> shown = texts(list, new ArrayList<String>());
    for (JsonElement coin : coins) assertTrue(shown.toString(), shown.contains(coin.getAsJsonObject().get("name").getAsString()));
  }

  @Test
  public void hsgtBlockShowsTheTradingDayTheConnectTradesAndEachConnectsGainers() throws Exception {
    server = LocalServer.start();
    JYAHStockFragment ah = openAhPage();
    View page = ah.getView();
    MarketTransactionView trades = find(page, MarketTransactionView.class);
    RecyclerView tradeRows = trades.findViewById(R.id.rl_transaction);
    LocalServer.idleUntil(() -> tradeRows.getChildCount() > 0);

    // 沪股通 trades: the SH stocks, shown with their market's flag and code.
    JsonObject moutai = server.security("B600519");
    // The code column drops the leading market letter, so "B600519" shows as "600519".
    assertEquals(moutai.get("code").getAsString().substring(1),
        ((TextView) tradeRows.getChildAt(0).findViewById(R.id.text_stock_code)).getText().toString());
    assertTrue(((TextView) trades.findViewById(R.id.tv_update_time)).getText().toString().contains(moutai.get("date").getAsString()));

    // The gainers: 沪股通 lists SH stocks only; 港股通(深) lists the HK stocks and opens the full list.
    MarketIncreaseView gainers = find(page, MarketIncreaseView.class);
    RecyclerView gainerRows = gainers.findViewById(R.id.rl_transaction);
    LocalServer.idleUntil(() -> gainerRows.getAdapter() != null);
    List<JYStockItem> rows = ((BaseQuickAdapter<JYStockItem, ?>) gainerRows.getAdapter()).getData();
    assertFalse(rows.isEmpty());
    for (JYStockItem row : rows) assertEquals("B", row.market);
    RadioButton ggts = gainers.findViewById(R.id.rb_ggts);
    ggts.setPressed(true);
    ggts.performClick();
    // Counts server securities with market E and type 3; the 港股通(深) list must hold exactly that
    // many rows.
    int hkStocks = 0;
    for (JsonElement e : server.data.getAsJsonArray("securities")) {
      JsonObject s = e.getAsJsonObject();
      if (s.get("market").getAsString().equals("E") && s.get("type").getAsInt() == 3) hkStocks++;
    }
    assertEquals(hkStocks, rows.size());
    for (JYStockItem row : rows) assertEquals("E", row.market);
    gainers.findViewById(R.id.tv_click_more).performClick();
    Intent more = shadowOf(ah.getActivity()).getNextStartedActivity();
    assertEquals(ExtendStockListActivity.class.getName(), more.getComponent().getClassName());
    assertEquals("港股通(深)", more.getStringExtra("title"));
  }

  @Test
  public void englishHkUpgradeButtonOpensTheUpgradePage() throws Exception {
    server = LocalServer.start();
    // The finally block restores language index 0, so later tests do not run in English.
    AppConfig.putLanguageSetting(LanguageEnum.EN.index, AppContext.appContext);
    try {
      JYHKStockFragment hk = openHkMarket();
      View upgrade = hk.getView().findViewById(R.id.btn_upgrade_en);
      assertEquals(View.VISIBLE, upgrade.getVisibility());
      upgrade.performClick();
      Intent page = shadowOf(hk.getActivity()).getNextStartedActivity();
      // The null check is inside the assertion, so a missing start fails with the intent as the
      // message instead of throwing.
      assertTrue(String.valueOf(page), page != null && String.valueOf(page.getStringExtra("url")).contains(ServerApiConstants.URL_HK_STOCK_UPGRADE));
    } finally {
      AppConfig.putLanguageSetting(0, AppContext.appContext);
    }
  }

  @Test
  public void northboundWeeklyHistoryOfFewerThanSevenWeeksIsDrawn() throws Exception {
    server = LocalServer.start();
    JsonArray daily = server.security("B000001").getAsJsonArray("daily");
    while (daily.size() > 10) daily.remove(0); // two weeks of history
    View page = openAhPage().getView();
    RecyclerView gainerRows = find(page, MarketIncreaseView.class).findViewById(R.id.rl_transaction);
    // A gainer adapter being present is taken as the sign that the page has loaded its data.
    LocalServer.idleUntil(() -> gainerRows.getAdapter() != null);

    MarketHsgtNorthFundView north = find(page, MarketHsgtNorthFundView.class);
    RadioButton weekly = north.findViewById(R.id.rb_history_weekly);
    weekly.setPressed(true);
    weekly.performClick();
    MyCombinedChartX chart = north.findViewById(R.id.combined_chart_market_north_south_fund);
    assertTrue("weekly chart left empty", chart.getData() != null && chart.getData().getXValCount() > 0);
    // The index line ends on the last week's close.
    ILineDataSet line = chart.getData().getLineData().getDataSetByIndex(0);
    // The line's last point equals the close of daily entry 9, the last remaining day, within
    // 0.01.
    assertEquals(daily.get(9).getAsJsonObject().get("close").getAsFloat(), line.getEntryForIndex(line.getEntryCount() - 1).getVal(), 0.01f);
  }

  /** A failing answer, which the replacement server never gives. */
  @Test
  public void failedQuotationFallsBackToTheLastCachedPage() throws Exception {
    // commit writes the cached page under market_E before the fragment reads it.
    AppConfig.initSharedPreferences(AppContext.appContext).edit().putString("market_E", HK_MARKET).commit();
    failing = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Index requests get 500 and every other path gets 404, so no quote comes from the
        // network.
        return new MockResponse().setResponseCode(request.getPath().startsWith("/quote-query/mkt/index") ? 500 : 404);
      }
    });
    final JYHKStockFragment hk = openHkMarket();
    // 恒生指数 and 腾讯控股 exist only in HK_MARKET, so seeing them proves the page came from the cache.
    LocalServer.idleUntil(() -> texts(hk.getView().findViewById(R.id.index_container), new ArrayList<String>()).contains("恒生指数"));

    assertTrue(texts(hk.getView().findViewById(R.id.categories_container), new ArrayList<String>()).contains("腾讯控股"));
  }
}
