/*
 * Tests the profile, bind-mobile, login-password and language screens under Robolectric against a
 * local server started fresh for each test. Each test clicks views the way a user would, waits on
 * LocalServer.idleUntil for background work, and then checks two things: the JSON body the app
 * sent for a path, and what ended up in UserConfig or the server's data. setUp records the
 * language setting. tearDown closes the server, clears the stored user, restores that setting and
 * reloads the texts, so no login or language carries into the next test. The private helpers wrap
 * the lookups that repeat: choosing a language, reading a sent body, the shown account fragment,
 * and a view's text.
 */
package com.melledex.zytx.module.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.albums.activity.AlbumListActivity;
import com.melledex.zytx.albums.activity.AlbumListActivityTest;
import com.melledex.zytx.module.setting.LanguageSettingActivity;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.module.user.account.ui.BindMobileActivity;
import com.melledex.zytx.module.user.account.ui.SetLoginPasswordFragment;
import com.melledex.zytx.module.user.account.ui.SettingCompleteFragment;
import com.melledex.zytx.module.user.account.ui.TradeAccountValidateFragment;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.LanguageUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The profile's avatar and bind-mobile jobs, set login password, and the languages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsJobsTest {

    /**
     * Holds the server's data, its last request bodies and the SMS codes it sent, which the tests
     * read and change.
     */
    private ReplacementServer server;
    /**
     * The language setting from before the test, kept so tearDown can put back what the language
     * test changes.
     */
    private int language;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        language = AppConfig.getLanguageSetting(AppContext.appContext);
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.closeAll(server);
        // Drops any login made here, whether through LocalServer.login or through the login
        // screens.
        UserConfig.clearUserConfig(AppContext.appContext);
        AppConfig.putLanguageSetting(language, AppContext.appContext);
        // Reloads the language texts after the setting is restored, so they follow the restored
        // setting and not the last language chosen.
        LanguageUtil.initAppLanguageText();
    }

    /** Settings → 语言设置 → a language → 保存, as the user does it; the settings screen gets the result. */
    private void chooseLanguage(SettingActivity settings, int option) {
        // The click must start LanguageSettingActivity; that intent is kept so the chooser's
        // result can later be delivered against it.
        settings.findViewById(R.id.rlayout_language_setting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageSettingActivity.class.getName(), started.getComponent().getClassName());
        Activity chooser = LocalServer.open(LanguageSettingActivity.class, started);
        ((RadioGroup) chooser.findViewById(R.id.language_group)).check(option);
        chooser.findViewById(R.id.save_btn).performClick();
        // Robolectric does not carry a result from one activity to another, so the chooser's
        // result code is handed to the settings screen by hand, with no data intent.
        shadowOf(settings).receiveResult(started, shadowOf(chooser).getResultCode(), null);
        // Runs the settings screen's handling of the result before the caller reads its texts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The body the app sent last on this path. */
    private JsonObject sent(String path) {
        // The raw body must parse as a JSON object; getAsJsonObject throws for any other JSON, and
        // parsing fails if nothing was sent on the path.
        return JsonParser.parseString(LocalServer.lastRequest(server, path)).getAsJsonObject();
    }

    @Test
    public void avatarUploadCarriesTheCroppedPhoto() throws Exception {
        LocalServer.login(server, false);
        // The album screen reads photos through MediaStore, so the provider from
        // AlbumListActivityTest is registered under the MediaStore authority.
        Robolectric.setupContentProvider(AlbumListActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Granting these permissions up front keeps a permission prompt from stopping the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA);
        PersonalSettingActivity profile = LocalServer.open(PersonalSettingActivity.class, null);

        // avatar → album → the Camera folder → the photo
        profile.findViewById(R.id.rlayout_setting_icon).performClick();
        // The avatar row opens a popup window; its pick-photo button starts the album screen for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        AlbumListActivity albums = LocalServer.open(AlbumListActivity.class, pick.intent);
        ListView folders = albums.findViewById(R.id.container_loading);
        // Folders load in the background; the wait ends once exactly one folder is listed.
        LocalServer.idleUntil(() -> folders.getAdapter().getCount() == 1);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        // Fills the folder's photo grid before the first photo is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        GridView photos = albums.findViewById(R.id.gridview_photo);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);

        // the crop screen writes its square where it was told to, and returns
        ShadowActivity.IntentForResult crop = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop intent names its output file through EXTRA_OUTPUT, and the test writes known
        // bytes there so the upload can be compared byte for byte.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] square = "the cropped square photo".getBytes(StandardCharsets.UTF_8);
        Files.write(cropped.toPath(), square);
        Intent done = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped));
        // The crop result goes to the album screen first. The album screen then sets its own
        // result, which is forwarded to the profile for the pick request.
        shadowOf(albums).receiveResult(crop.intent, Activity.RESULT_OK, done);
        shadowOf(profile).receiveResult(pick.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // The upload counts as done once a non-empty user icon has been stored.
        LocalServer.idleUntil(() -> !UserConfig.getUserIcon(AppContext.appContext).isEmpty());

        JsonObject upload = sent("/gw1/cif/operator/uploadIcon");
        assertTrue("the upload carries no photo", upload.has("iconString"));
        String iconString = upload.get("iconString").getAsString();
        // iconString is URL-decoded and then MIME Base64-decoded. It must equal the written bytes
        // exactly, so the upload carries the cropped file unchanged.
        assertTrue(Arrays.equals(square, Base64.getMimeDecoder().decode(URLDecoder.decode(iconString, "UTF-8"))));
        assertTrue(UserConfig.getUserIcon(AppContext.appContext).endsWith("/appweb/icon/10001.png"));
    }

    @Test
    public void bindMobileSendsTheDefaultAreaCodeAndTellsAMobileInUse() throws Exception {
        LocalServer.login(server, false);
        PersonalSettingActivity profile = LocalServer.open(PersonalSettingActivity.class, null);
        profile.findViewById(R.id.input_mobile).performClick();
        BindMobileActivity bind = LocalServer.open(BindMobileActivity.class, shadowOf(profile).getNextStartedActivity());
        // Before the user picks anything, the area code label reads +86.
        assertEquals("+86", text(bind, R.id.account_text_lab));

        // Binding the second user's phone makes the mobile already taken by another operator.
        JsonObject other = server.data.getAsJsonArray("users").get(1).getAsJsonObject(); // the data file's second user
        String mobile = other.get("phone").getAsString();
        ((EditText) bind.findViewById(R.id.input_mobile)).setText(mobile);
        bind.findViewById(R.id.btn_get_code).performClick();
        // The get-code click ends in a toast, so any toast means the apply request has been
        // answered.
        LocalServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        JsonObject apply = sent("/gw1/auth-center/operator/setLoginNameApply");
        // The request sends the area code without its plus sign, "86". The toast below shows "+86
        // " before the number.
        assertEquals("86", apply.get("areaCode").getAsString());
        assertEquals(mobile, apply.get("loginName").getAsString());
        assertEquals("验证码已发送至+86 " + mobile, ShadowToast.getTextOfLatestToast());

        // that mobile is the second user's: binding it says so
        ((EditText) bind.findViewById(R.id.input_code)).setText(server.smsSent.get(mobile));
        bind.findViewById(R.id.btn_bind).performClick();
        // The expected text comes from the app's own format string, filled with the mobile and the
        // other user's opearatorName.
        String inUse = bind.getString(R.string.text_phone_num_exists, mobile, other.get("opearatorName").getAsString());
        LocalServer.idleUntil(() -> inUse.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(inUse, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setLoginPasswordAfterASecuritiesAccountLoginEndsLoggedIn() throws Exception {
        // the data file's user, who has no login password yet and logs in by securities account
        JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        // With loginPassword removed, the final check on it can only pass if the set-password step
        // wrote it.
        user.remove("loginPassword");
        user.remove("phone");
        UserAccountActivity login = LocalServer.open(UserAccountActivity.class, new Intent(AppContext.appContext, UserAccountActivity.class));
        // Waits until the activity has placed its first fragment.
        LocalServer.idleUntil(() -> shown(login) != null);
        ((EditText) login.findViewById(R.id.input_account)).setText("80012345");
        login.findViewById(R.id.btn_login).performClick();
        // Logging in with the securities account number leads to the trade-account validation
        // fragment, where the trade password is entered.
        LocalServer.idleUntil(() -> shown(login) instanceof TradeAccountValidateFragment);
        ((EditText) login.findViewById(R.id.input_password)).setText("135790");
        login.findViewById(R.id.btn_confirm).performClick();
        // the login goes on to set a login password (UserAccountActivity type 6)
        List<Intent> started = new ArrayList<>();
        LocalServer.idleUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so every intent started is
            // drained into the list on each poll; the wait ends once one with type 6 has been
            // seen.
            for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) started.add(next);
            return started.stream().anyMatch(i -> i.getIntExtra("type", 0) == 6);
        });
        // Other intents started along the way are skipped, and the first one with type 6 is
        // opened.
        Intent setPasswordIntent = started.stream().filter(i -> i.getIntExtra("type", 0) == 6).findFirst().get();
        UserAccountActivity setPassword = LocalServer.open(UserAccountActivity.class, setPasswordIntent);
        LocalServer.idleUntil(() -> shown(setPassword) instanceof SetLoginPasswordFragment);
        ((EditText) setPassword.findViewById(R.id.new_password_input)).setText("newpass26");
        ((EditText) setPassword.findViewById(R.id.new_password_confirm)).setText("newpass26");
        setPassword.findViewById(R.id.btn_submit).performClick();
        // After submit, the flow moves on to SettingCompleteFragment.
        LocalServer.idleUntil(() -> shown(setPassword) instanceof SettingCompleteFragment);
        setPassword.findViewById(R.id.btn_done).performClick();
        // Runs the done click's effects before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("newpass26", user.get("loginPassword").getAsString());
        assertTrue(UserConfig.getLoginState(AppContext.appContext));
        // The stored token must map on the server to operator 10001, so the login belongs to the
        // user whose password was set.
        assertEquals("10001", server.operatorOf(UserConfig.getUserToken(AppContext.appContext)));
    }

    /**
     * Returns the fragment now in flayout_user_platform, which is null before the activity adds
     * one.
     */
    private static Fragment shown(UserAccountActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flayout_user_platform);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void englishShowsTheSettingsScreenInEnglishAndBack() {
        SettingActivity settings = LocalServer.open(SettingActivity.class, null);
        // Before any choice the title is the Simplified Chinese text, the same one the last choice
        // below must bring back.
        assertEquals("设置", text(settings, R.id.text_title));

        chooseLanguage(settings, R.id.english_en);
        assertEquals("Settings", text(settings, R.id.text_title));
        assertEquals("Language", text(settings, R.id.label_language));
        assertEquals("Up/Down Colors", text(settings, R.id.label_color));
        assertEquals("About Us", text(settings, R.id.label_about));

        // the zh_HK locale that 繁體中文 sets finds the Traditional texts
        settings = LocalServer.open(SettingActivity.class, null);
        chooseLanguage(settings, R.id.chinese_hk);
        assertEquals("設定", text(settings, R.id.text_title));
        assertEquals("語言設定", text(settings, R.id.label_language));

        settings = LocalServer.open(SettingActivity.class, null);
        chooseLanguage(settings, R.id.chinese_zh);
        assertEquals("设置", text(settings, R.id.text_title));
        assertEquals("语言设置", text(settings, R.id.label_language));
        assertEquals("关于我们", text(settings, R.id.label_about));
    }
}
