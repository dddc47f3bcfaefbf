package com.melledex.zytx.module.user.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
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
public class CustomStockEditActivityTest {
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        System.out.println("REQ " + request.getPath() + " " + body);
        return new MockResponse().setBody("{\"success\":true,\"result\":\"100\"}");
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

  @Test
  public void pinAndDeleteStocks() throws Exception {
    UserConfig.putLoginState(true, AppContext.appContext);
    UserConfig.putUserID("10001", AppContext.appContext);
    CustomStockDaoHelper.deleteAll(AppContext.appContext);
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "A", "00700", "E", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "B", "AAPL", "N", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "C", "600000", "B", "");
    Intent intent = new Intent(AppContext.appContext, CustomStockEditActivity.class).putExtra("pageFlag", "ALL");
    CustomStockEditActivity activity = Robolectric.buildActivity(CustomStockEditActivity.class, intent).setup().get();
    idle();
    CustomStockEditFragment edit = null;
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) { System.out.println("F " + f); if (edit == null && f instanceof CustomStockEditFragment) edit = (CustomStockEditFragment) f; }
    RecyclerView list = edit.getView().findViewById(R.id.recycler_list);
    System.out.println("ROWS " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
    list.getChildAt(2).findViewById(R.id.btn_top).performClick();
    idle();
    list.getChildAt(1).findViewById(R.id.btn_edit).performClick();
    idle();
    edit.getView().findViewById(R.id.btn_delete).performClick();
    idle();
    System.out.println("DB after delete " + CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    activity.findViewById(R.id.textView6).performClick();
    activity.findViewById(R.id.btn_add_group).performClick();
    idle();
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.EditText) d.findViewById(R.id.edit_group_view)).setText("科技");
    d.findViewById(R.id.btn_confirm).performClick();
    idle(); Thread.sleep(300); idle();
    System.out.println("GROUPS " + CustomGroupManager.getInstance().getGroupNames() + " id=" + CustomGroupManager.getInstance().getCustomGroupModel("科技").groupId);
    RecyclerView groups = activity.findViewById(R.id.group_recycler_list);
    System.out.println("GROUP ROWS " + groups.getAdapter().getItemCount() + " children " + groups.getChildCount());
    for (int i = 0; i < groups.getChildCount(); i++) System.out.println(" G " + ((android.widget.TextView) groups.getChildAt(i).findViewById(R.id.group_name_view)).getText());
    groups.scrollToPosition(6); idle();
    groups.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.btn_eidt).performClick();
    idle();
    d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.EditText) d.findViewById(R.id.edit_group_view)).setText("半导体");
    d.findViewById(R.id.btn_confirm).performClick();
    idle(); Thread.sleep(300); idle();
    System.out.println("GROUPS " + CustomGroupManager.getInstance().getGroupNames());
    activity.findViewById(R.id.btn_done).performClick();
    idle();
    System.out.println("DB " + CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
  }
}
