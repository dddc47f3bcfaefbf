package com.melledex.zytx.module.main.market;

import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.close;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.login;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.request;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.resetWatchlist;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.serve;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomGroupManagerTest {
  private MockWebServer server;

  @Before
  public void setUp() {
    resetWatchlist();
    login();
  }

  @After
  public void tearDown() throws Exception {
    close(server);
  }

  @Test
  public void syncMergesLocalGroupsThenTakesTheServersGroups() throws Exception {
    server = serve("/option/getOptionGroupAndItem", "{\"success\":true,\"result\":{\"groupList\":["
        + "{\"groupId\":\"1\",\"groupName\":\"ALL\",\"sort\":0},"
        + "{\"groupId\":\"100\",\"groupName\":\"科技\",\"sort\":6,\"stockList\":[{\"code\":\"00700\",\"market\":\"E\",\"sort\":0}]},"
        + "{\"groupId\":\"101\",\"groupName\":\"新能源\",\"sort\":7,\"stockList\":[{\"code\":\"TSLA\",\"market\":\"N\",\"sort\":0}]}]}}");
    CustomGroupManager manager = CustomGroupManager.getInstance();
    manager.addCustomGroup(null, "科技");
    CustomGroupItemModel item = new CustomGroupItemModel();
    item.code = "00700";
    item.market = "E";
    manager.addCustomGroupItemData("科技", Collections.singletonList(item));

    manager.syncCustomGroup();
    String merge = request("/option/mergeStockOptionalGroup");
    assertTrue(merge, merge.contains("{\"groupName\":\"ALL\",\"sort\":0,\"fundList\":[],\"stockList\":[]}"));
    assertTrue(merge, merge.contains("{\"groupName\":\"科技\",\"sort\":6,\"fundList\":[],\"stockList\":[{\"code\":\"00700\",\"market\":\"E\",\"sort\":0}]}"));
    until(() -> manager.getCustomGroupModel("新能源") != null);

    assertEquals("100", manager.getCustomGroupModel("科技").groupId);
    CustomGroupModel added = manager.getCustomGroupModel("新能源");
    assertEquals("101", added.groupId);
    assertEquals("TSLA", added.groupItemList.get(0).code);
    assertEquals("1", manager.getBaseGroupIdMap().get("-1"));
    until(UserConfig::getCustomGroupSyncStatus);
  }

  @Test
  public void groupCreatedWhileTheServerFailsIsLeftForTheNextSync() throws Exception {
    server = serve("/option/addOptionGroup", "HTTP 500");
    UserConfig.putCustomGroupSyncStatus(true);
    final AtomicBoolean failed = new AtomicBoolean();
    CustomGroupPresenter.getInstance().addCustomGroup("科技", "10001", new IJavaResponseHandler() {
      @Override public void onResponseSuccess(Object o) {}
      @Override public void onResponseFail(int code, String msg) {}
      @Override public void onResponseFail(String code, String msg) { failed.set(true); }
      @Override public void onServerError(String msg) {}
    });
    until(failed::get);

    assertFalse(UserConfig.getCustomGroupSyncStatus());
  }
}
