/*
 * Opens the main activity logged out, switches to the personal tab and compares its menu with the
 * APP_ME menu config in the local server's data. The first config section fills the main container
 * with one row per item. The second fills the other-services container and its title. Clicking the
 * first row opens a web page whose URL path is that item's action.
 */
package com.melledex.zytx.module.main.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;
import okhttp3.HttpUrl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
  private ReplacementServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  @Test
  public void loggedOutPersonalTabOffersLoginAndShowsTheServedMenu() throws Exception {
    AppConfig.setPrivacyStatement(true);
    MainActivity activity = LocalServer.open(MainActivity.class, new Intent());
    activity.findViewById(R.id.rlayout_bottom_personal).performClick();
    // Waits until the tab's menu container exists and holds at least one row.
    LocalServer.idleUntil(() -> activity.findViewById(R.id.main_part_container) != null
        && ((ViewGroup) activity.findViewById(R.id.main_part_container)).getChildCount() > 0);
    ViewGroup main = activity.findViewById(R.id.main_part_container);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.text_user_nick).getVisibility());
    // Reads the same data the server serves, so the expectations follow whatever menu the server
    // holds.
    JsonArray menu = server.data.getAsJsonObject("config").getAsJsonObject("menus").getAsJsonArray("APP_ME");
    JsonObject mainFunctions = menu.get(0).getAsJsonObject();
    JsonObject otherServices = menu.get(1).getAsJsonObject();
    assertEquals(mainFunctions.getAsJsonArray("data").size(), main.getChildCount());
    assertEquals(otherServices.getAsJsonArray("data").size(), ((ViewGroup) activity.findViewById(R.id.other_service_container)).getChildCount());
    assertEquals(otherServices.get("title").getAsString(), ((TextView) activity.findViewById(R.id.label_other_service)).getText().toString());

    // an item opens its page
    main.getChildAt(0).findViewById(R.id.menu_item_container).performClick();
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewWrapperActivity.class.getName(), page.getComponent().getClassName());
    // HttpUrl.get rejects a URL that is not http or https. encodedPath keeps any percent escapes,
    // so the action must match in its encoded form.
    assertEquals(mainFunctions.getAsJsonArray("data").get(0).getAsJsonObject().get("action").getAsString(),
        HttpUrl.get(page.getStringExtra("url")).encodedPath());
  }
}
