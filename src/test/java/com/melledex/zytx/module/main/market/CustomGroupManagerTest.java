/*
 * Exercises custom watchlist group sync against a local server. Setup resets the watchlist and
 * starts the server. The first user's group list is held as a live JSON array, so the test can add
 * groups for the server to serve and can read back what the app uploads. One test logs in, which
 * triggers a sync that merges local and server groups. The other checks that a refused group
 * creation leaves the sync status unset.
 */
package com.melledex.zytx.module.main.market;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.resetWatchlist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.server.ReplacementServer;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomGroupManagerTest {
  private ReplacementServer server;
  private JsonArray groups;

  @Before
  public void setUp() throws Exception {
    resetWatchlist();
    server = LocalServer.start();
    // This is a reference into the server's own data, not a copy. Groups added here are served,
    // and uploads from the app show up here.
    groups = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("groups");
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  /**
   * Scans linearly by groupName and returns the first match, or null when no group has that name.
   */
  private JsonObject serverGroup(String name) {
    for (JsonElement g : groups) {
      if (name.equals(g.getAsJsonObject().get("groupName").getAsString())) return g.getAsJsonObject();
    }
    return null;
  }

  @Test
  public void syncMergesLocalGroupsThenTakesTheServersGroups() throws Exception {
    // A group made on another device.
    groups.add(JsonParser.parseString("{\"groupId\":\"101\",\"groupName\":\"新能源\",\"sort\":7,"
        + "\"stockList\":[{\"code\":\"AAPL\",\"market\":\"N\",\"sort\":0}],\"fundList\":[]}"));
    // The manager is a singleton, so its state is shared with every other test in the same
    // process.
    CustomGroupManager manager = CustomGroupManager.getInstance();
    manager.addCustomGroup(null, "科技");
    CustomGroupItemModel item = new CustomGroupItemModel();
    item.code = "00700";
    item.market = "E";
    manager.addCustomGroupItemData("科技", Collections.singletonList(item));

    LocalServer.login(server, false); // the login syncs the groups
    // Waits for all three effects of the sync: the server's group arrives locally, the local group
    // reaches the server, and the local copy takes the groupId the server gave it.
    LocalServer.idleUntil(() -> manager.getCustomGroupModel("新能源") != null && serverGroup("科技") != null
        && manager.getCustomGroupModel("科技").groupId.equals(serverGroup("科技").get("groupId").getAsString()));

    JsonObject merged = serverGroup("科技");
    assertEquals("00700", merged.getAsJsonArray("stockList").get(0).getAsJsonObject().get("code").getAsString());
    assertEquals(merged.get("groupId").getAsString(), manager.getCustomGroupModel("科技").groupId);
    CustomGroupModel added = manager.getCustomGroupModel("新能源");
    assertEquals("101", added.groupId);
    assertEquals("AAPL", added.groupItemList.get(0).code);
    // The server's base group named ALL is mapped under the key -1.
    assertEquals(serverGroup("ALL").get("groupId").getAsString(), manager.getBaseGroupIdMap().get("-1"));
    // The test ends only once the sync status flag reads true.
    LocalServer.idleUntil(UserConfig::getCustomGroupSyncStatus);
  }

  @Test
  public void groupTheServerRefusesIsLeftForTheNextSync() throws Exception {
    UserConfig.putCustomGroupSyncStatus(false); // an earlier test's sync leaves it set in memory
    JsonObject user = LocalServer.login(server, false);
    LocalServer.idleUntil(UserConfig::getCustomGroupSyncStatus);
    // This is the name of a group the server already holds, so creating it again is refused.
    String taken = groups.get(groups.size() - 1).getAsJsonObject().get("groupName").getAsString();
    final AtomicBoolean failed = new AtomicBoolean();
    CustomGroupPresenter.getInstance().addCustomGroup(taken, user.get("operatorNo").getAsString(), new IJavaResponseHandler() {
      @Override public void onResponseSuccess(Object o) {}
      @Override public void onResponseFail(int code, String msg) {}
      // Only the string-code failure sets the flag, so the test expects the refusal to arrive
      // through this variant.
      @Override public void onResponseFail(String code, String msg) { failed.set(true); }
      @Override public void onServerError(String msg) {}
    });
    LocalServer.idleUntil(failed::get);

    // After the refusal the sync status is false again, which leaves the group for the next sync.
    assertFalse(UserConfig.getCustomGroupSyncStatus());
  }
}
