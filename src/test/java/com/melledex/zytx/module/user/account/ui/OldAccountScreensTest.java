/*
 * Opens UserAccountActivity through the UITools helpers that start the profile screen and the
 * find-password screen, and runs both flows against the replacement server. open() launches from a
 * bare host activity and builds the screen from the intent that the helper started. smsTo() waits
 * until the server has recorded the code for a number, so a code is only read after the get-code
 * tap. The assertions read the server's live user data, so they see the new phone and password
 * that the server wrote.
 */
package com.melledex.zytx.module.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.UITools;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The old account screens that UserAccountActivity shows for types 1 and 3. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {
  private ReplacementServer server;
  private ActivityController<UserAccountActivity> screen;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    // Only a test that called open() sets the screen, and its controller is walked down through
    // pause, stop and destroy.
    if (screen != null) screen.pause().stop().destroy();
    server.shutdown();
  }

  /** The data file's first user. */
  private JsonObject user() {
    // This reads the server's live data each time, so it shows any changes the server made during
    // the test.
    return server.data.getAsJsonArray("users").get(0).getAsJsonObject();
  }

  private String smsTo(String phone) throws Exception {
    // The code exists only after the server has handled the get-code request, so the test waits
    // for it before returning it.
    LocalServer.idleUntil(() -> server.smsSent.containsKey(phone));
    return server.smsSent.get(phone);
  }

  /**
   * The UITools helpers need an activity to start from. A plain host activity is passed in, the
   * intent it started is captured, and UserAccountActivity is built from that intent, because the
   * type and extras the screen needs are in the intent.
   */
  private void open(java.util.function.Consumer<Activity> starter) {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    starter.accept(host);
    Intent started = shadowOf(host).getNextStartedActivity();
    screen = Robolectric.buildActivity(UserAccountActivity.class, started).setup();
    // Idling lets the fragment that the screen posts for its type get attached before any field is
    // looked up.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void type(int id, String text) {
    ((EditText) screen.get().findViewById(id)).setText(text);
  }

  @Test
  public void profileScreenOfTheTradeAccountBindsTheMobileWithItsCodeAndSetsThePassword() throws Exception {
    LocalServer.login(server, false);
    String token = UserConfig.getUserToken(RuntimeEnvironment.getApplication());
    // The profile screen is given a trade account number and the token of the user that
    // LocalServer.login just logged in.
    open(host -> UITools.showSettingPersonalProfileFragment(host, "80012345", token));

    type(R.id.input_account, "13900000001");
    screen.get().findViewById(R.id.btn_get_code).performClick();
    type(R.id.input_code, smsTo("13900000001"));
    type(R.id.input_password, "new12345");
    screen.get().findViewById(R.id.btn_submit).performClick();
    LocalServer.idleUntil(() -> screen.get().isFinishing());

    assertTrue(screen.get().isFinishing());
    // The server must have saved both the bound mobile and the new password on the first user.
    assertEquals("13900000001", user().get("phone").getAsString());
    assertEquals("new12345", user().get("loginPassword").getAsString());
  }

  @Test
  public void findPasswordResetsItWithTheCodeSentToTheMobile() throws Exception {
    open(host -> UITools.showResetPasswordFragment(host));
    String phone = user().get("phone").getAsString();

    type(R.id.input_mobile, phone);
    screen.get().findViewById(R.id.btn_get_code).performClick();
    type(R.id.input_code, smsTo(phone));
    type(R.id.input_password, "reset678");
    screen.get().findViewById(R.id.btn_done).performClick();
    LocalServer.idleUntil(() -> screen.get().isFinishing());

    assertTrue(screen.get().isFinishing());
    // Success is reported by the toast text "password reset", and the screen then closes.
    assertEquals("password reset", ShadowToast.getTextOfLatestToast());
    assertEquals("reset678", user().get("loginPassword").getAsString());
  }
}
