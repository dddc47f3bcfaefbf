/*
 * Launches MainActivity from the package's launcher intent against a local ReplacementServer and
 * checks the start screen shown in app_start_container. On a first launch, the test puts an ad
 * list in the server config, waits until AppConfig reports that image as the startup image, agrees
 * in the consent dialog and skips the setup pager. The start fragment must then be gone and its
 * container hidden. On a later launch with consent and setup already recorded and no ad, no dialog
 * appears and the container hides once its delay passes.
 */
package com.melledex.zytx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.MainActivity;
import java.time.Duration;
import com.google.gson.JsonParser;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartFragmentTest {
  private final String adImage = ServerApiConstants.KAPIHost + "/ad/day.png";
  private ReplacementServer server;
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  /**
   * Uses the real launcher intent so the manifest's routing applies, then idles so work posted at
   * start has run.
   */
  private MainActivity launch() {
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    MainActivity activity = LocalServer.open(MainActivity.class, launch);
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void firstLaunchStoresTheAdListAndShowsTheGuideUntilSkipped() throws Exception {
    // Adds one ad to config.adConfigs.dayList before launch. A takeEffectTime of 0 and an
    // invalidTime of Long.MAX_VALUE make it current at any clock time.
    server.data.getAsJsonObject("config").getAsJsonObject("adConfigs").add("dayList", JsonParser.parseString(
        "[{\"image\":\"" + adImage + "\",\"link\":\"zyapp://home\",\"takeEffectTime\":0,\"invalidTime\":" + Long.MAX_VALUE + "}]"));
    AppConfig.setPrivacyStatement(false); // a fresh install: the agreement is cached per process
    MainActivity activity = launch();
    // The ad list is stored only after a background fetch, so the test waits for the stored url.
    LocalServer.idleUntil(() -> adImage.equals(AppConfig.getStartupImgUrl(context)));
    assertEquals(adImage, AppConfig.getStartupImgUrl(context));

    ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View guide = activity.findViewById(R.id.pager_setup);
    assertNotNull(guide);
    ((View) guide.getParent()).findViewById(R.id.jump_up).performClick();
    // Advances the main looper clock 600 ms so that work delayed after the skip runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    assertEquals(View.GONE, activity.findViewById(R.id.app_start_container).getVisibility());
    assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.app_start_container));
  }

  @Test
  public void laterLaunchWithoutAnAdGoesStraightToTheTabs() {
    AppConfig.setPrivacyStatement(true);
    AppConfig.putSetup(true, context);
    MainActivity activity = launch();
    assertNull(ShadowDialog.getLatestDialog());
    // Right after launch the start container is still shown; 1700 ms of looper time later it must
    // be hidden without any guide pager.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.app_start_container).getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
    assertEquals(View.GONE, activity.findViewById(R.id.app_start_container).getVisibility());
    assertNull(activity.findViewById(R.id.pager_setup));
  }
}
