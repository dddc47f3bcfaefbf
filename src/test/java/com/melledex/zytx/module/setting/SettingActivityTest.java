/*
 * Tests the settings screens against a replacement server with a logged-in user. setUp reads the
 * current language and colour settings before logging in, and tearDown clears the user and writes
 * those values back. The choose helper taps a settings row, checks which screen it starts, opens
 * that screen with the same intent and checks a radio option. It then saves and passes the result
 * code back to the settings screen. One test checks language and colour locally and in the user's
 * server-side settings. The other checks that switching fingerprint login off sends the old bio
 * token and clears it.
 */
package com.melledex.zytx.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.LanguageUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ReplacementServer server;
    /**
     * The server's live user object; settings the app saves appear in its settings object.
     */
    private JsonObject user;
    private int language;
    private int colour;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Read before login, so tearDown restores the values from before the test.
        language = AppConfig.getLanguageSetting(AppContext.appContext);
        colour = AppConfig.getRiseDropSetting(AppContext.appContext);
        user = LocalServer.login(server, true);
    }

    @After
    public void tearDown() throws Exception {
        UserConfig.clearUserConfig(AppContext.appContext);
        // the settings are kept in memory for the process: put back what the next test expects
        AppConfig.putLanguageSetting(language, AppContext.appContext);
        AppConfig.putRiseDropSetting(colour, AppContext.appContext);
        // Reloads the app's language texts after the language setting is put back.
        LanguageUtil.initAppLanguageText();
        LocalServer.closeAll(server);
    }

    /** Opens the screen a settings row starts, picks an option there and saves, handing the result back. */
    private void choose(SettingActivity settings, int row, Class<? extends Activity> screen, int option) {
        settings.findViewById(row).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity chooser = LocalServer.open(screen, started);
        ((RadioGroup) chooser.findViewById(R.id.language_group)).check(option);
        chooser.findViewById(R.id.save_btn).performClick();
        assertTrue(chooser.isFinishing());
        // No data intent is passed; only the chooser's result code travels back.
        shadowOf(settings).receiveResult(started, shadowOf(chooser).getResultCode(), null);
    }

    @Test
    public void languageAndColourChoicesAreSavedHereAndAtTheServer() throws Exception {
        SettingActivity settings = LocalServer.open(SettingActivity.class, null);
        // The version label must read 4.0.0.
        assertEquals("4.0.0", ((TextView) settings.findViewById(R.id.verson_code)).getText().toString());

        choose(settings, R.id.rlayout_language_setting, LanguageSettingActivity.class, R.id.chinese_hk);
        // The stored setting is the enum's index; the server copy below uses its flag.
        assertEquals(LanguageEnum.HK.index, AppConfig.getLanguageSetting(AppContext.appContext));
        assertEquals(settings.getString(R.string.text_chinese_hk), ((TextView) settings.findViewById(R.id.language_setting)).getText().toString());

        // A row takes one tap a second, so the colour is picked from a second settings screen.
        settings = LocalServer.open(SettingActivity.class, null);
        choose(settings, R.id.rlayout_stock_color_setting, ZdfColorSettingActivity.class, R.id.rb_zdf_lv_zhang);
        // This option stores 1 and shows the green label.
        assertEquals(1, AppConfig.getRiseDropSetting(AppContext.appContext));
        assertEquals(settings.getString(R.string.text_setting_color_green), ((TextView) settings.findViewById(R.id.stock_color_setting)).getText().toString());

        JsonObject saved = user.getAsJsonObject("settings");
        // The server update is asynchronous; the wait is on the colour, the later of the two
        // saves, before both values are checked.
        LocalServer.idleUntil(() -> "1".equals(saved.get("ZDF_COLOR").getAsString()));
        assertEquals(LanguageEnum.HK.flag, saved.get("CMBI_LANG").getAsString());
        assertEquals("1", saved.get("ZDF_COLOR").getAsString());
    }

    @Test
    public void fingerprintSwitchedOffAtTheServerDropsTheBioToken() throws Exception {
        // Put before the screen opens, so the switch starts checked.
        UserConfig.setFingerLoginBioToken("bio-3");
        FingerPrintSettingActivity activity = LocalServer.open(FingerPrintSettingActivity.class, null);
        CheckBox fingerSwitch = activity.findViewById(R.id.finger_print_login_switch);
        assertTrue(fingerSwitch.isChecked());

        // The pressed state is set around the click, as a finger tap would leave it.
        fingerSwitch.setPressed(true);
        fingerSwitch.performClick();
        fingerSwitch.setPressed(false);
        // The stored token becomes the empty string once the server has answered.
        LocalServer.idleUntil(() -> "".equals(UserConfig.getFingerLoginBioToken()));

        assertFalse(fingerSwitch.isChecked());
        String body = LocalServer.lastRequest(server, ServerApiConstants.URL_TURN_OFF_FINGER_LOGIN);
        String accountNo = user.getAsJsonArray("accounts").get(0).getAsJsonObject().get("accountNo").getAsString();
        // The body is passed as the failure message; it must carry both the old token and the
        // first account's number.
        assertTrue(body, body.contains("\"bioToken\":\"bio-3\"") && body.contains(accountNo));
    }
}
