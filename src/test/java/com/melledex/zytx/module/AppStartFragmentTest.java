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
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartFragmentTest {
  private static final String AD_IMAGE = "http://127.0.0.1/ad/day.png";
  private MockWebServer server;
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().startsWith(ServerApiConstants.URL_LOAD_AD_IMAGE)) {
          return new MockResponse().setBody("{\"success\":true,\"result\":{\"dayList\":[{\"image\":\"" + AD_IMAGE
              + "\",\"link\":\"zyapp://home\",\"takeEffectTime\":0,\"invalidTime\":" + Long.MAX_VALUE + "}]}}");
        }
        return new MockResponse().setResponseCode(404);
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private MainActivity launch() {
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void firstLaunchStoresTheAdListAndShowsTheGuideUntilSkipped() throws Exception {
    AppConfig.setPrivacyStatement(false); // a fresh install: the agreement is cached per process
    MainActivity activity = launch();
    for (int i = 0; i < 50 && !AD_IMAGE.equals(AppConfig.getStartupImgUrl(context)); i++) Thread.sleep(100);
    assertEquals(AD_IMAGE, AppConfig.getStartupImgUrl(context));

    ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View guide = activity.findViewById(R.id.pager_setup);
    assertNotNull(guide);
    ((View) guide.getParent()).findViewById(R.id.jump_up).performClick();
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
    assertEquals(View.VISIBLE, activity.findViewById(R.id.app_start_container).getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
    assertEquals(View.GONE, activity.findViewById(R.id.app_start_container).getVisibility());
    assertNull(activity.findViewById(R.id.pager_setup));
  }
}
