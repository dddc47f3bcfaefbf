package com.melledex.zytx.module.rank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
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
public class SmokeRankTest {
  private MockWebServer server;
  static final String ITEM = "{\"market\":\"E\",\"code\":\"00700\",\"name\":\"腾讯控股\",\"curPrice\":\"300.0\",\"change\":\"3.0\",\"changeRate\":\"1.0\"}";
  static final String PLATE = "{\"productName\":\"腾讯控股\",\"productNo\":\"00700\",\"modelName\":\"m\",\"marketType\":\"E\",\"newPrice\":\"300\",\"zdf\":\"1.0\",\"id\":1}";

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String p = request.getPath();
        if (!p.contains("cmdreport")) System.out.println("REQ " + p + " " + request.getBody().readUtf8());
        String r;
        if (p.contains("/mkt/more")) r = "{\"stockItems\":[" + ITEM + "]}";
        else if (p.contains("hotIndustryMore")) r = "{\"data\":[{\"name\":\"科技\",\"code\":\"BK1\",\"changeRate\":\"2.1\",\"stockItem\":" + ITEM + ",\"moreReqDto\":{\"sortCategory\":\"hy\"}}]}";
        else if (p.contains("usTopTradingActivit/getLastTradingDate")) r = "\"2024-01-02\"";
        else if (p.contains("usTopTradingActivit")) r = "[{\"securityName\":\"Apple\",\"securityCode\":\"AAPL\",\"closePrice\":\"180\",\"changeRate\":\"1.0\",\"tradingDate\":\"2024-01-02\"}]";
        else if (p.contains("recordList")) r = "{\"appHotModelResBoList\":[" + PLATE + "]}";
        else if (p.contains("appHotModel/detail")) r = "{\"modelRemark\":\"说明\",\"appHotModeDetailResBoList\":[" + PLATE + "]}";
        else r = "{}";
        return new MockResponse().setBody("{\"success\":true,\"result\":" + r + "}");
      }
    });
  }

  @After
  public void tearDown() throws Exception { server.shutdown(); }

  private void run(Class<? extends Activity> c, Intent i) throws Exception {
    i.setClass(AppContext.appContext, c);
    Activity a = Robolectric.buildActivity(c, i).setup().get();
    for (int k = 0; k < 40; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); }
    System.out.println("OK " + c.getSimpleName());
  }

  private static Intent more(String cat) {
    JYMoreReqDto m = new JYMoreReqDto(); m.sortCategory = cat; m.sortField = "ZXJ"; m.count = 20; m.marketCode = "HKEX"; m.tabName = "t";
    return new Intent().putExtra("moreReqDto", m).putExtra("title", "t").putExtra("marketType", "E");
  }

  @Test public void highDiv() throws Exception { run(ExtendStockListActivityForHighDiv.class, more("HKTTM")); }
  @Test public void nasdaq() throws Exception { run(ExtendStockListActivityForNasdaqTop.class, new Intent()); }
  @Test public void warrant() throws Exception { run(WarrantRankingListActivity.class, more("NX")); }
  @Test public void hotIndustry() throws Exception { run(HotIndustryListActivity.class, new Intent().putExtra("title", "热门行业").putExtra("marketCode", "HKEX").putExtra("sortCategory", "hy").putExtra("sortField", "ZDF").putExtra("sortType", "0")); }
  @Test public void hotIndustryStock() throws Exception { run(HotIndustryStockListActivity.class, more("hy")); }
  @Test public void characteristicList() throws Exception { run(CharacteristicSectionListActivity.class, new Intent().putExtra("marketType", "E")); }
  @Test public void characteristicStock() throws Exception { run(CharacteristicSectionStockActivity.class, new Intent().putExtra("characteristicPlateId", 1).putExtra("modelName", "m").putExtra("marketType", "E")); }
}
