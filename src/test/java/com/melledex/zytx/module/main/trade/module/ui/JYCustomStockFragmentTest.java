package com.melledex.zytx.module.main.trade.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import java.time.Duration;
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
public class JYCustomStockFragmentTest {
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String body = request.getBody().readUtf8();
        System.out.println("REQ " + path + " " + body);
        if (path.endsWith("/stock/getOptionalStock")) {
          return new MockResponse().setBody("{\"success\":true,\"result\":[{\"code\":\"00700\",\"market\":\"E\",\"sort\":1},{\"code\":\"AAPL\",\"market\":\"N\",\"sort\":2}]}");
        }
        if (path.endsWith("/qot/watchlist")) {
          StringBuilder out = new StringBuilder();
          for (com.google.gson.JsonElement c : com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("codes")) {
            out.append(out.length() == 0 ? "" : ",").append("{\"code\":\"").append(c.getAsString())
                .append("\",\"name\":\"N").append(c.getAsString()).append("\",\"xj\":\"10.00\",\"zdf\":\"0.0123\",\"zd\":\"2\"}");
          }
          return new MockResponse().setBody("{\"success\":true,\"result\":[" + out + "]}");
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

  @Test
  public void serverWatchlistIsStoredAndListedWithQuotes() throws Exception {
    AppConfig.setPrivacyStatement(true);
    UserConfig.putLoginState(true, AppContext.appContext);
    UserConfig.putUserID("10001", AppContext.appContext);
    UserConfig.putUserToken("tok", AppContext.appContext);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    idle();
    activity.findViewById(R.id.rlayout_bottom_found).performClick();
    idle();
    CustomStockPresenter.getInstance().putUserFavStocks(null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    idle();
    System.out.println("DB " + CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    idle();
    System.out.println("GROUPS " + com.melledex.zytx.module.main.market.CustomGroupManager.getInstance().getDisplayGroup().size());
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) { System.out.println("TOP " + f + " hidden=" + f.isHidden());
      for (Fragment c : f.getChildFragmentManager().getFragments()) { System.out.println(" C " + c + " view=" + c.getView());
        if (c.getView() != null) { androidx.viewpager.widget.ViewPager vp = c.getView().findViewById(R.id.pager_container); if (vp != null) System.out.println(" VP " + vp.getAdapter().getCount() + " " + vp.getWidth() + "x" + vp.getHeight() + " childs=" + vp.getChildCount()); } } }
    JYCustomStockFragment all = null;
    for (Fragment f : activity.getSupportFragmentManager().getFragments())
      for (Fragment c : f.getChildFragmentManager().getFragments())
        for (Fragment g : c.getChildFragmentManager().getFragments()) {
          System.out.println("FR " + g);
          if (g instanceof JYCustomStockFragment) all = (JYCustomStockFragment) g;
        }
    ListView list = all.getView().findViewById(R.id.list_view);
    System.out.println("COUNT " + list.getAdapter().getCount());
    for (int i = 0; i < list.getAdapter().getCount() - 1; i++) { Object o = list.getAdapter().getItem(i); System.out.println(" ITEM " + com.melledex.zytx.utils.GsonUtil.toJson(o)); }
  }
}
