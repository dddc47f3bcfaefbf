package com.melledex.zytx.module.user.stock;

import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.open;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.close;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.idle;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.login;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.request;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.resetWatchlist;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.serve;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.until;
import static org.junit.Assert.assertEquals;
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
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomStockEditActivityTest {
  private MockWebServer server;
  private CustomStockEditActivity activity;

  @Before
  public void setUp() throws Exception {
    resetWatchlist();
    login();
    server = serve("/option/addOptionGroup", "{\"success\":true,\"result\":\"100\"}");
    // The watchlist's edit button opens this screen with the page of the shown group.
    Intent intent = new Intent(AppContext.appContext, CustomStockEditActivity.class).putExtra("pageFlag", "ALL");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "腾讯控股", "00700", "E", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "苹果", "AAPL", "N", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "浦发银行", "600000", "B", "");
    activity = open(CustomStockEditActivity.class, intent);
    idle();
  }

  @After
  public void tearDown() throws Exception {
    close(server);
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
    String delete = request("/option/delAllOption");
    assertTrue(delete, delete.contains("\"dtoList\":[{\"type\":0,\"code\":\"600000\",\"market\":\"B\"}]"));
  }

  @Test
  public void groupIsCreatedRenamedAndDeletedOnTheServer() throws Exception {
    activity.findViewById(R.id.textView6).performClick();
    activity.findViewById(R.id.btn_add_group).performClick();
    typeInDialog("科技");
    assertTrue(request("/option/addOptionGroup").contains("\"groupName\":\"科技\""));
    until(() -> "100".equals(CustomGroupManager.getInstance().getCustomGroupModel("科技").groupId));

    RecyclerView groups = activity.findViewById(R.id.group_recycler_list);
    row(groups, 6).findViewById(R.id.btn_eidt).performClick();
    typeInDialog("半导体");
    assertTrue(request("/option/updateOptionalGroupName").contains("\"groupId\":\"100\",\"groupName\":\"半导体\""));
    until(() -> CustomGroupManager.getInstance().getCustomGroupModel("半导体") != null);

    row(groups, 6).findViewById(R.id.delete_group_btn).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    assertTrue(request("/option/delOptionGroup").contains("\"groupId\":\"100\""));
    until(() -> CustomGroupManager.getInstance().getCustomGroupModel("半导体") == null);
    assertEquals(6, CustomGroupManager.getInstance().getGroupCount());
    assertNull(CustomGroupManager.getInstance().getGroupById("100"));
  }
}
