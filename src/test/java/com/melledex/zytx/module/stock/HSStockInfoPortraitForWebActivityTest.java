package com.melledex.zytx.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.utils.UITools;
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
public class HSStockInfoPortraitForWebActivityTest {
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        System.out.println("REQ " + request.getPath());
        if (request.getPath().endsWith("/quote-query/qot/snapshot")) {
          return new MockResponse().setBody("{\"code\":0,\"result\":{\"type\":\"3\",\"basic\":{"
              + "\"curPrice\":\"320.2\",\"lastClosePrice\":\"318.0\",\"change\":\"2.2\",\"changeRate\":\"0.69\","
              + "\"secStatus\":1,\"updateTime\":\"2024-01-02 10:00:00\"}}}");
        }
        return new MockResponse().setBody("{\"code\":0,\"result\":{}}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void detailPageShowsSnapshotQuote() throws Exception {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    UITools.intentStockInfo(host, "00700", "E", "腾讯控股", "A", null, "综合搜索-股票");
    Intent intent = shadowOf(host).getNextStartedActivity();
    HSStockInfoPortraitForWebActivity activity =
        Robolectric.buildActivity(HSStockInfoPortraitForWebActivity.class, intent).setup().get();
    assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
    TextView price = activity.findViewById(R.id.text_stock_price);
    for (int i = 0; i < 50 && !"320.200".equals(price.getText().toString()); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertEquals("320.200", price.getText().toString());
  }
}
