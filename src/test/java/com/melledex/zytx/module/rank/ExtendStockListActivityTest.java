package com.melledex.zytx.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import java.util.concurrent.TimeUnit;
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
public class ExtendStockListActivityTest {
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        if (!request.getPath().contains("cmdreport")) System.out.println("REQ " + request.getPath() + " " + body);
        return new MockResponse().setBody("{\"success\":true,\"result\":{\"stockItems\":["
            + "{\"market\":\"E\",\"code\":\"00700\",\"name\":\"腾讯控股\",\"curPrice\":\"300.0\",\"change\":\"3.0\",\"changeRate\":\"1.0\",\"turnoverRate\":\"0.5\"},"
            + "{\"market\":\"E\",\"code\":\"09988\",\"name\":\"阿里巴巴\",\"curPrice\":\"80.0\",\"change\":\"-1.0\",\"changeRate\":\"-1.2\",\"turnoverRate\":\"0.3\"}]}}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private static void idle() throws InterruptedException {
    for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); }
  }

  static void dump(View v, String ind) {
    if (v instanceof TextView) System.out.println(ind + v.getClass().getSimpleName() + " " + v.getId() + " '" + ((TextView) v).getText() + "'");
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
  }

  @Test
  public void loadsPageAndResortsByChangeRate() throws Exception {
    JYMoreReqDto more = new JYMoreReqDto();
    more.sortCategory = "zbb"; more.sortField = "ZXJ"; more.sortType = 0; more.count = 20; more.marketCode = "HKEX"; more.tabName = "涨幅榜";
    Intent intent = new Intent(AppContext.appContext, ExtendStockListActivity.class).putExtra("moreReqDto", more).putExtra("title", "涨幅榜").putExtra("marketType", "E");
    ExtendStockListActivity activity = Robolectric.buildActivity(ExtendStockListActivity.class, intent).setup().get();
    server.takeRequest(5, TimeUnit.SECONDS);
    idle();
    dump(activity.findViewById(R.id.table_view), "");
    activity.findViewById(R.id.price_change_rate).performClick();
    System.out.println("REQ2 " + server.takeRequest(5, TimeUnit.SECONDS));
    idle();
  }
}
