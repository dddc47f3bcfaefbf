package com.melledex.zytx.module.main.trade.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.main.MainActivity;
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
public class JYMarketCategoryFragmentTest {
  private MockWebServer server;
  static final String ITEM = "{\"market\":\"HK\",\"code\":\"00700\",\"name\":\"腾讯控股\",\"curPrice\":\"300.0\",\"change\":\"3.0\",\"changeRate\":\"1.0\"}";

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (!path.contains("cmdreport")) System.out.println("REQ " + path + " " + request.getBody().readUtf8());
        if (path.contains("/quote-query/mkt/index")) {
          return new MockResponse().setBody("{\"success\":true,\"result\":{\"indexTabs\":[{\"stockItem\":{\"code\":\"HSI\",\"name\":\"恒生指数\",\"curPrice\":\"18000.0\",\"change\":\"100\",\"changeRate\":\"0.5\"},\"indexSnapshotExData\":{\"raiseCount\":10,\"fallCount\":5,\"equalCount\":1}}],"
              + "\"tabItemHotIndustry\":{\"title\":\"热门行业\",\"data\":[{\"name\":\"科技\",\"code\":\"BK1\",\"changeRate\":\"2.1\",\"stockItem\":" + ITEM + "}]},"
              + "\"zbb\":{\"title\":\"主板\",\"data\":[{\"tabName\":\"涨幅榜\",\"stockItems\":[" + ITEM + "],\"moreReqDto\":{\"sortCategory\":\"zbb\"}}]}}}");
        }
        return new MockResponse().setBody("{\"success\":true,\"result\":{}}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private static void idle() throws InterruptedException {
    for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); }
  }

  static void dump(View v, String ind) {
    if (v instanceof TextView) System.out.println(ind + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "'");
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
  }

  @Test
  public void hkMarketPageShowsServerQuotation() throws Exception {
    AppConfig.setPrivacyStatement(true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    idle();
    activity.findViewById(R.id.rlayout_bottom_found).performClick();
    idle();
    activity.findViewById(R.id.tab_market).performClick();
    idle();
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    idle();
    for (Fragment f : activity.getSupportFragmentManager().getFragments())
      for (Fragment c : f.getChildFragmentManager().getFragments())
        for (Fragment g : c.getChildFragmentManager().getFragments()) {
          System.out.println("FR " + g + " visible=" + g.isVisible());
          if (g instanceof JYHKStockFragment && !(g instanceof JYUSStockFragment)) {
            dump(g.getView().findViewById(R.id.index_container), "I");
            dump(g.getView().findViewById(R.id.hot_industry_container), "H");
            dump(g.getView().findViewById(R.id.categories_container), "C");
          }
        }
  }
}
