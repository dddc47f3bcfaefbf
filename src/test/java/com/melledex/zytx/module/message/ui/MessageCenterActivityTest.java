/*
 * Tests the message centre against a fresh replacement server started before each test. The open
 * helper builds and records each activity so tearDown can take every one through pause, stop and
 * destroy before the server shuts down. The next helper follows an activity's started intents to a
 * given screen. The row helper binds a list position into a new holder, as the adapter would, and
 * the text helper reads a TextView from it. The tests cover reaching the centre through
 * AppStartActivity's link handling, reuse of a bound row for a category with no message, and
 * swapping between rows and the empty state on refresh.
 */
package com.melledex.zytx.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melledex.zytx.BuildConfig;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.module.AppStartActivity;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
  private ReplacementServer server;
  /**
   * Every controller built through open, in build order; tearDown ends each one's lifecycle.
   */
  private final List<ActivityController<?>> opened = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    // Screens are wound down before the server goes, so none is left running against a closed
    // server.
    for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
    server.shutdown();
  }

  private <T extends Activity> T open(Class<T> type, Intent intent) {
    ActivityController<T> screen = Robolectric.buildActivity(type, intent);
    opened.add(screen);
    return screen.setup().get();
  }

  private static Intent next(Activity from, Class<?> type) {
    // Drains started intents until one names the wanted class; intents before it are consumed, and
    // intents without a component are skipped. With none left it fails the test with the screen's
    // simple name.
    for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
      if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
    }
    throw new AssertionError("did not open " + type.getSimpleName());
  }

  /** The row at the position, bound as the list binds it. */
  private static android.view.View row(RecyclerView list, int position) {
    // View type 0 is asked for whatever the position, and each call creates a new holder, so
    // nothing carries over from an earlier bind.
    RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
    list.getAdapter().onBindViewHolder(row, position);
    return row.itemView;
  }

  private static String text(android.view.View row, int id) {
    // The id must name a TextView in the row; otherwise the cast or lookup throws and fails the
    // test.
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void messageLinkOpensTheCentreWithTheNewestOfEachCategoryAndTheNoticeList() throws Exception {
    // These preferences and the token are put before AppStartActivity is built, so its setup reads
    // them; with them in place the test expects it to go on to the message centre for the link in
    // the url extra.
    SharedPreferenceUtils.putInt("setup_version", BuildConfig.VERSION_CODE, RuntimeEnvironment.getApplication());
    SharedPreferenceUtils.putBoolean("setup_shown", true, RuntimeEnvironment.getApplication());
    UserConfig.putUserToken("token", RuntimeEnvironment.getApplication());
    AppStartActivity start = open(AppStartActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), AppStartActivity.class).putExtra("url", "zyapp://messagelist"));

    // The centre is built from the intent AppStartActivity started, so it gets the same extras the
    // app would pass.
    MessageCenterActivity centre = open(MessageCenterActivity.class, next(start, MessageCenterActivity.class));
    RecyclerView categories = centre.findViewById(R.id.recycler_list);
    // The categories load asynchronously; the count is only checked once the first load has filled
    // the adapter.
    LocalServer.idleUntil(() -> categories.getAdapter().getItemCount() > 0);
    assertEquals(2, categories.getAdapter().getItemCount());
    // Position 1 is the notifications category in the server's seed data.
    android.view.View notes = row(categories, 1);
    assertEquals("Notifications", text(notes, R.id.text_title));
    assertEquals("New statement available", text(notes, R.id.text_content));
    // The row is not attached to the list, but the click listener set during binding still fires
    // and starts the notice list.
    notes.performClick();

    MessageListActivity notices = open(MessageListActivity.class, next(centre, MessageListActivity.class));
    RecyclerView list = notices.findViewById(R.id.recycler_list);
    LocalServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
    assertEquals(2, list.getAdapter().getItemCount());
    // The first notice's title must match the content shown on the category row.
    assertEquals("New statement available", text(row(list, 0), R.id.text_title));
  }

  /** A category with no message yet shows no message text, also in a row that showed another one. */
  @Test
  public void categoryWithoutMessagesShowsNoTextInAReusedRow() throws Exception {
    // A third category with an empty icon and link; it has no message of its own. It is added to
    // the server data before the centre opens, because the centre loads at setup.
    JsonObject service = new JsonObject();
    service.addProperty("item_id", "3");
    service.addProperty("item_label", "Customer service");
    service.addProperty("item_icon", "");
    service.addProperty("item_type", 1);
    service.addProperty("link", "");
    server.data.getAsJsonObject("legacy").getAsJsonArray("messageCategories").add(service);
    UserConfig.putUserToken("token", RuntimeEnvironment.getApplication());
    MessageCenterActivity centre = open(MessageCenterActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
    RecyclerView categories = centre.findViewById(R.id.recycler_list);
    // Waits for all three categories, including the added one, before binding rows.
    LocalServer.idleUntil(() -> categories.getAdapter().getItemCount() == 3);

    // One holder is bound twice, first to a category with a message and then to the empty one, as
    // a recycled row would be.
    RecyclerView.ViewHolder row = categories.getAdapter().onCreateViewHolder(categories, 0);
    categories.getAdapter().onBindViewHolder(row, 1);
    assertEquals("New statement available", text(row.itemView, R.id.text_content));
    categories.getAdapter().onBindViewHolder(row, 2);
    assertEquals("Customer service", text(row.itemView, R.id.text_title));
    // Empty text rather than the previous row's values shows that binding clears the message
    // fields instead of leaving them untouched.
    assertEquals("", text(row.itemView, R.id.text_content));
    assertEquals("", text(row.itemView, R.id.text_time));
  }

  /** A refresh with no categories leaves no old rows under the empty state; one with categories hides it again. */
  @Test
  public void refreshSwapsRowsAndEmptyStateBothWays() throws Exception {
    UserConfig.putUserToken("token", RuntimeEnvironment.getApplication());
    MessageCenterActivity centre = open(MessageCenterActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
    RecyclerView categories = centre.findViewById(R.id.recycler_list);
    RelativeLayoutPageStateView page = centre.findViewById(R.id.rlayout_content);
    LocalServer.idleUntil(() -> categories.getAdapter().getItemCount() == 2);
    // Child count of the page-state view while rows show; the empty state is detected as extra
    // children on top of this.
    int bare = page.getChildCount();

    JsonObject legacy = server.data.getAsJsonObject("legacy");
    // The original array is kept so the second refresh can restore it.
    JsonArray all = legacy.remove("messageCategories").getAsJsonArray();
    legacy.add("messageCategories", new JsonArray());
    // Called directly, as a pull to refresh would.
    centre.onRefresh();
    // The item count cannot signal the change alone, so the wait is on the empty state being
    // added; the assertion then checks that the old rows were cleared.
    LocalServer.idleUntil(() -> page.getChildCount() > bare);
    assertEquals(0, categories.getAdapter().getItemCount());

    // Adding under the same key replaces the empty array with the original categories.
    legacy.add("messageCategories", all);
    centre.onRefresh();
    LocalServer.idleUntil(() -> categories.getAdapter().getItemCount() == 2);
    // Back to the bare count: the empty state is removed, not merely hidden, once rows return.
    assertEquals(bare, page.getChildCount());
  }
}
