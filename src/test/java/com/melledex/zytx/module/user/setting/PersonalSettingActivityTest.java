/*
 * Checks the personal settings screen of a logged-in user. A changed nickname must be saved both
 * on the device and on the server, and a confirmed logout must end the server session and clear
 * the stored user. setUp logs the first user in, and tearDown clears the config and closes the
 * server.
 */
package com.melledex.zytx.module.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

    private ReplacementServer server;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // login returns the server's own user object, so changes the server makes to it show up in
        // the assertions.
        user = LocalServer.login(server, false);
    }

    @After
    public void tearDown() throws Exception {
        UserConfig.clearUserConfig(AppContext.appContext);
        LocalServer.closeAll(server);
    }

    @Test
    public void nicknameIsSavedOnceTheServerTakesIt() throws Exception {
        PersonalSettingActivity activity = LocalServer.open(PersonalSettingActivity.class, null);
        EditText nick = activity.findViewById(R.id.input_nick);
        // The field opens with the server's opearatorName for the user.
        assertEquals(user.get("opearatorName").getAsString(), nick.getText().toString());

        nick.setText("New nick");
        activity.findViewById(R.id.btn_done).performClick();
        // The device saves the new nickname only after the server accepts it, so this wait also
        // covers the request.
        LocalServer.idleUntil(() -> "New nick".equals(UserConfig.getUserNick(AppContext.appContext)));

        // The server must have stored the same nickname on its user.
        assertEquals("New nick", user.get("opearatorName").getAsString());
    }

    @Test
    public void confirmedLogoutEndsTheLoginAtTheServerAndClearsTheUser() throws Exception {
        PersonalSettingActivity activity = LocalServer.open(PersonalSettingActivity.class, null);

        activity.findViewById(R.id.safe_logout).performClick();
        // The logout tap opens a confirm dialog, and nothing happens until its agree button is
        // tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_agree).performClick();
        LocalServer.idleUntil(activity::isFinishing);

        // The screen can finish before the server drops the token, so the test waits for the
        // server's token table to empty.
        LocalServer.idleUntil(server.tokens::isEmpty);
        assertTrue(server.tokens.isEmpty());
        assertFalse(UserConfig.getLoginState(AppContext.appContext));
        assertEquals("", UserConfig.getUserToken(AppContext.appContext));
    }
}
