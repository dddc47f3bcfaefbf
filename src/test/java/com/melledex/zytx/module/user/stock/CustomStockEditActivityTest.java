package com.melledex.zytx.module.user.stock;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.resetWatchlist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import java.util.Arrays;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.server.ReplacementServer;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomStockEditActivityTest {
  private ReplacementServer server;
  private JsonObject user;
  private CustomStockEditActivity activity;

  @Before
  public void setUp() throws Exception {
    resetWatchlist();
    server = LocalServer.start();
    user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    // The server holds the same watchlist as this device.
    user.add("watchlist", com.google.gson.JsonParser.parseString(
        "[{\"code\":\"E00700\",\"sort\":1},{\"code\":\"NAAPL\",\"sort\":2},{\"code\":\"B600000\",\"sort\":3}]"));
    // The watchlist's edit button opens this screen with the page of the shown group.
    Intent intent = new Intent(AppContext.appContext, CustomStockEditActivity.class).putExtra("pageFlag", "ALL");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "腾讯控股", "00700", "E", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "苹果", "AAPL", "N", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "浦发银行", "600000", "B", "");
    LocalServer.login(server, false);
    activity = LocalServer.open(CustomStockEditActivity.class, intent);
    idle();
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private JsonObject group(String name) {
    for (JsonElement g : user.getAsJsonArray("groups")) {
      if (name.equals(g.getAsJsonObject().get("groupName").getAsString())) return g.getAsJsonObject();
    }
    return null;
  }

  private boolean inServerWatchlist(String code) {
    for (JsonElement e : user.getAsJsonArray("watchlist")) {
      if (code.equals(e.getAsJsonObject().get("code").getAsString())) return true;
    }
    return false;
  }

  private View row(RecyclerView list, int position) {
    list.scrollToPosition(position);
    idle();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void typeInDialog(String text) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.edit_group_view)).setText(text);
    dialog.findViewById(R.id.btn_confirm).performClick();
    idle();
  }

  @Test
  public void pinnedStockGoesFirstAndDeletedStockLeavesDatabaseAndServer() throws Exception {
    assertEquals(Arrays.asList("B600000", "NAAPL", "E00700"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    View page = fragment(activity, CustomStockEditFragment.class).getView();
    RecyclerView list = page.findViewById(R.id.recycler_list);

    row(list, 2).findViewById(R.id.btn_top).performClick();
    idle();
    row(list, 1).findViewById(R.id.btn_edit).performClick();
    page.findViewById(R.id.btn_delete).performClick();
    activity.findViewById(R.id.btn_done).performClick();
    idle();

    assertEquals(Arrays.asList("E00700", "NAAPL"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    LocalServer.idleUntil(() -> !inServerWatchlist("B600000"));
    assertFalse(inServerWatchlist("B600000"));
    assertTrue(user.getAsJsonArray("watchlist").toString(), inServerWatchlist("E00700") && inServerWatchlist("NAAPL"));
  }

  @Test
  public void groupIsCreatedRenamedAndDeletedOnTheServer() throws Exception {
    activity.findViewById(R.id.textView6).performClick();
    activity.findViewById(R.id.btn_add_group).performClick();
    typeInDialog("科技");
    LocalServer.idleUntil(() -> group("科技") != null && CustomGroupManager.getInstance().getCustomGroupModel("科技") != null
        && group("科技").get("groupId").getAsString().equals(CustomGroupManager.getInstance().getCustomGroupModel("科技").groupId));
    String id = group("科技").get("groupId").getAsString();

    RecyclerView groups = activity.findViewById(R.id.group_recycler_list);
    row(groups, 6).findViewById(R.id.btn_eidt).performClick();
    typeInDialog("半导体");
    LocalServer.idleUntil(() -> group("半导体") != null && CustomGroupManager.getInstance().getCustomGroupModel("半导体") != null);
    assertEquals(id, group("半导体").get("groupId").getAsString());

    row(groups, 6).findViewById(R.id.delete_group_btn).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    LocalServer.idleUntil(() -> group("半导体") == null && CustomGroupManager.getInstance().getCustomGroupModel("半导体") == null);
    assertNull(group("半导体"));
    assertEquals(6, CustomGroupManager.getInstance().getGroupCount());
    assertNull(CustomGroupManager.getInstance().getGroupById(id));
  }
}
