package com.melledex.zytx.module.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.setting.LanguageSettingActivity;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Issue 26: the profile's avatar and bind-mobile jobs, set login password, and the languages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ProfileAndSettingsJobsTest {

    private ReplacementServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private int language;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        language = AppConfig.getLanguageSetting(AppContext.appContext);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();
        UserConfig.clearUserConfig(AppContext.appContext);
        AppConfig.putLanguageSetting(language, AppContext.appContext);
        LanguageUtil.initAppLanguageText();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Settings → 语言设置 → a language → 保存, as the user does it; the settings screen gets the result. */
    private void chooseLanguage(SettingActivity settings, int option) {
        settings.findViewById(R.id.rlayout_language_setting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageSettingActivity.class.getName(), started.getComponent().getClassName());
        Activity chooser = open(LanguageSettingActivity.class, started);
        ((RadioGroup) chooser.findViewById(R.id.language_group)).check(option);
        chooser.findViewById(R.id.save_btn).performClick();
        shadowOf(settings).receiveResult(started, shadowOf(chooser).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void englishShowsTheSettingsScreenInEnglishAndBack() {
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals("设置", text(settings, R.id.text_title));

        chooseLanguage(settings, R.id.english_en);
        assertEquals("Settings", text(settings, R.id.text_title));
        assertEquals("Language", text(settings, R.id.label_language));
        assertEquals("Up/Down Colors", text(settings, R.id.label_color));
        assertEquals("About Us", text(settings, R.id.label_about));

        // the zh_HK locale that 繁體中文 sets finds the Traditional texts
        settings = open(SettingActivity.class, null);
        chooseLanguage(settings, R.id.chinese_hk);
        assertEquals("設定", text(settings, R.id.text_title));
        assertEquals("語言設定", text(settings, R.id.label_language));

        settings = open(SettingActivity.class, null);
        chooseLanguage(settings, R.id.chinese_zh);
        assertEquals("设置", text(settings, R.id.text_title));
        assertEquals("语言设置", text(settings, R.id.label_language));
        assertTrue(text(settings, R.id.label_about).equals("关于我们"));
    }
}
