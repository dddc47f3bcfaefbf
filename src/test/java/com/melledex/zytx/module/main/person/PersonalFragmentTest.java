package com.melledex.zytx.module.main.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.main.MainActivity;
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

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
  private static final String MENU = "{\"success\":true,\"result\":{\"data\":["
      + "{\"code\":\"MAIN_FUNCTION\",\"data\":[{\"code\":\"a\",\"title\":\"我的订单\"},{\"code\":\"b\",\"title\":\"我的账户\"}]},"
      + "{\"code\":\"OTHER_SERVICES\",\"title\":\"其他服务\",\"data\":[{\"code\":\"c\",\"title\":\"帮助中心\",\"icon\":\"\"}]}]}}";
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().equals("/gw2/app-back/my/getMyData")) return new MockResponse().setBody(MENU);
        return new MockResponse().setResponseCode(404);
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void loggedOutPersonalTabOffersLoginAndShowsTheServedMenu() throws Exception {
    AppConfig.setPrivacyStatement(true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    activity.findViewById(R.id.rlayout_bottom_personal).performClick();
    ViewGroup main = null;
    for (int i = 0; i < 50 && (main == null || main.getChildCount() == 0); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
      main = activity.findViewById(R.id.main_part_container);
    }
    assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.text_user_nick).getVisibility());
    assertEquals(2, main.getChildCount());
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.other_service_container)).getChildCount());
    assertEquals("其他服务", ((TextView) activity.findViewById(R.id.label_other_service)).getText().toString());
  }
}
