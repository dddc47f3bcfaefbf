/*
 * Tests the change-login-password screen. Robolectric's ActivityController builds it, and its
 * views are found by type with collect rather than by id. The tests rely on layout order: the
 * first EditText is the old password, the next two are the new password and its confirmation, and
 * the first Button submits. One test checks that all three fields mask input. The other checks
 * that a wrong old password is refused and the server data stays the same, that the right one
 * updates both the server's user and UserConfig, and that the forget-password label starts
 * UserAccountActivity with type 1.
 */
package com.melledex.zytx.module.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.server.ReplacementServer;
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
import org.robolectric.shadows.ShadowToast;

/** The Kotlin change-login-password screen, built with the Anko stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingLoginPasswordActivityTest {
  private ReplacementServer server;
  /**
   * Kept so tearDown can take the activity through pause, stop and destroy; it stays null when a
   * test fails before building it.
   */
  private ActivityController<SettingLoginPasswordActivity> screen;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    if (screen != null) screen.pause().stop().destroy();
    server.shutdown();
  }

  /** The data file's first user. */
  private JsonObject user() {
    // Read from the server's data on each call, so it shows whatever the server has changed since.
    return server.data.getAsJsonArray("users").get(0).getAsJsonObject();
  }

  /**
   * Walks the tree depth first, a parent before its children and children in order, so list
   * indexes follow layout order. A match is still descended into; for example, a layout holding an
   * EditText then a Button yields [EditText] when collecting EditText.
   */
  private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
    if (type.isInstance(view)) into.add(type.cast(view));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
    }
  }

  @Test
  public void theThreePasswordFieldsHideWhatIsTyped() throws Exception {
    screen = Robolectric.buildActivity(SettingLoginPasswordActivity.class).setup();
    List<EditText> inputs = new ArrayList<>();
    collect(screen.get().findViewById(android.R.id.content), EditText.class, inputs);
    assertEquals(3, inputs.size());
    for (EditText input : inputs) {
      input.setText("abc12345");
      // The check comes after typing, so the mask holds while the fields have content.
      assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
  }

  @Test
  public void wrongOldPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
    // The change request is only checked with a logged-in user.
    LocalServer.login(server, false);
    String old = user().get("loginPassword").getAsString();
    screen = Robolectric.buildActivity(SettingLoginPasswordActivity.class).setup();
    View content = screen.get().findViewById(android.R.id.content);
    List<EditText> inputs = new ArrayList<>();
    collect(content, EditText.class, inputs);
    List<Button> buttons = new ArrayList<>();
    collect(content, Button.class, buttons);
    assertEquals(3, inputs.size());

    // Any value other than the stored one serves; prefixing "not-" gives that.
    inputs.get(0).setText("not-" + old);
    inputs.get(1).setText("n3wpass1");
    inputs.get(2).setText("n3wpass1");
    buttons.get(0).performClick();
    // Waits for any toast as the sign that the server has answered.
    LocalServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
    assertEquals("wrong old password", ShadowToast.getTextOfLatestToast());
    assertEquals(old, user().get("loginPassword").getAsString());

    inputs.get(0).setText(old);
    // Only the old password is corrected; the new-password fields still hold n3wpass1.
    buttons.get(0).performClick();
    LocalServer.idleUntil(() -> "n3wpass1".equals(UserConfig.getUserPassword(screen.get())));
    assertEquals("n3wpass1", user().get("loginPassword").getAsString());
    assertEquals("n3wpass1", UserConfig.getUserPassword(screen.get()));
    assertEquals("password changed", ShadowToast.getTextOfLatestToast());

    // The label over the old password opens find password.
    List<TextView> labels = new ArrayList<>();
    // This list also holds the EditTexts and Buttons, since both extend TextView; only a view
    // whose text equals the forget-password string is clicked.
    collect(content, TextView.class, labels);
    for (TextView label : labels) {
      if (screen.get().getString(R.string.text_forget_password).equals(label.getText().toString())) label.performClick();
    }
    Intent next = shadowOf(screen.get()).getNextStartedActivity();
    assertEquals(UserAccountActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(1, next.getIntExtra("type", 0));
  }
}
