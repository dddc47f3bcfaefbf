/*
 * Checks the unread IM badge on MainActivity. A user is marked logged in directly in UserConfig,
 * and the same token is registered on the local server, so no login request is made. Opening the
 * found tab shows the server's unread count on the badge. The test then opens the message centre
 * from the top message button and marks all messages read through its web page's script bridge,
 * and the badge must disappear.
 */
package com.melledex.zytx.module.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.PageScript;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageBadgeTest {

  private ReplacementServer server;

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /** User 10001 has two unread IM messages on the server (data section "im"). */
  @Test
  public void unreadImMessagesShowOnTheMarketTabUntilTheMessageCentreMarksThemRead() throws Exception {
    server = LocalServer.start();
    // Maps the token to user 10001, matching the user id stored in UserConfig below.
    server.tokens.put("tok-im", "10001");
    Context context = RuntimeEnvironment.getApplication();
    // Consent is recorded up front so no dialog covers the main screen.
    AppConfig.setPrivacyStatement(true);
    UserConfig.putLoginState(true, context);
    UserConfig.putUserID("10001", context);
    UserConfig.putUserToken("tok-im", context);

    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    main.findViewById(R.id.rlayout_bottom_found).performClick();
    TextView badge = main.findViewById(R.id.message_num);
    // The count arrives from the server in the background, so the test waits for the badge to
    // appear.
    LocalServer.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
    assertEquals("2", badge.getText().toString());

    main.findViewById(R.id.btn_top_message).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The message button's started intent is used to build the message centre screen.
    Intent opened = shadowOf(main).getNextStartedActivity();
    IMWebViewWrapperActivity centre = Robolectric.buildActivity(IMWebViewWrapperActivity.class, opened).setup().get();
    DWebView webView = centre.findViewById(R.id.webview_container);
    // Calls the page-side handler markAllMessagesRead with an empty data object, as the page
    // itself would when the user marks everything read.
    PageScript.call(webView, "markAllMessagesRead", "{\"data\":{}}");
    LocalServer.idleUntil(() -> badge.getVisibility() == View.GONE);
    assertEquals(View.GONE, badge.getVisibility());
  }
}
