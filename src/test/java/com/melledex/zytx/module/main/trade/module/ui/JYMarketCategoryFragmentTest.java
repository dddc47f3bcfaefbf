package com.melledex.zytx.module.main.trade.module.ui;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.openMarketTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.rank.ExtendStockListActivity;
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
  static final String ITEM = "{\"market\":\"E\",\"code\":\"00700\",\"name\":\"腾讯控股\",\"curPrice\":\"300.0\",\"change\":\"3.0\",\"changeRate\":\"1.0\"}";
  static final String HK_MARKET = "{\"success\":true,\"result\":{"
      + "\"indexTabs\":[{\"stockItem\":{\"code\":\"HSI\",\"name\":\"恒生指数\",\"curPrice\":\"18000.0\",\"change\":\"100\",\"changeRate\":\"0.5\"}}],"
      + "\"tabItemHotIndustry\":{\"title\":\"热门行业\",\"data\":[{\"name\":\"科技\",\"code\":\"BK1\",\"changeRate\":\"2.1\",\"stockItem\":" + ITEM + "}]},"
      + "\"zbb\":{\"title\":\"主板\",\"data\":[{\"tabName\":\"涨幅榜\",\"stockItems\":[" + ITEM + "],"
      + "\"moreReqDto\":{\"sortCategory\":\"zbb\",\"sortField\":\"ZDF\",\"count\":20,\"marketCode\":\"HKEX\"}}]}}}";
  private ReplacementServer server;
  private MockWebServer failing;

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
    if (failing != null) failing.shutdown();
  }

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

  private static JYHKStockFragment openHkMarket() {
    MainActivity activity = openMarketTab();
    activity.findViewById(R.id.tab_market).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return fragment(activity, JYHKStockFragment.class);
  }

  @Test
  public void hkMarketShowsIndexHotIndustryAndListsThatOpenTheFullRanking() throws Exception {
    server = LocalServer.start();
    String hsi = server.security("EHSI").get("name").getAsString();
    final JYHKStockFragment hk = openHkMarket();
    LocalServer.idleUntil(() -> texts(hk.getView().findViewById(R.id.index_container), new ArrayList<String>()).contains(hsi)
        && texts(hk.getView().findViewById(R.id.categories_container), new ArrayList<String>()).size() > 1);

    List<String> categories = texts(hk.getView().findViewById(R.id.categories_container), new ArrayList<String>());
    assertTrue(categories.toString(), categories.contains(server.security("E00700").get("name").getAsString()));
    assertTrue(texts(hk.getView().findViewById(R.id.hot_industry_container), new ArrayList<String>()).size() > 0);

    hk.getView().findViewById(R.id.image_look_categories_stock_more_list).performClick();
    Intent more = shadowOf(hk.getActivity()).getNextStartedActivity();
    assertEquals(ExtendStockListActivity.class.getName(), more.getComponent().getClassName());
    assertTrue(((JYMoreReqDto) more.getSerializableExtra("moreReqDto")).sortField != null);
    assertTrue(more.getStringExtra("title") != null);
  }

  /** A failing answer, which the replacement server never gives. */
  @Test
  public void failedQuotationFallsBackToTheLastCachedPage() throws Exception {
    AppConfig.initSharedPreferences(AppContext.appContext).edit().putString("market_E", HK_MARKET).commit();
    failing = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().setResponseCode(request.getPath().startsWith("/quote-query/mkt/index") ? 500 : 404);
      }
    });
    final JYHKStockFragment hk = openHkMarket();
    LocalServer.idleUntil(() -> texts(hk.getView().findViewById(R.id.index_container), new ArrayList<String>()).contains("恒生指数"));

    assertTrue(texts(hk.getView().findViewById(R.id.categories_container), new ArrayList<String>()).contains("腾讯控股"));
  }
}
