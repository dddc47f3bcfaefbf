/*
 * Checks which URL each web tab of MainActivity loads, and that the home tab keeps one web page
 * when the activity is recreated. loadedUrl clicks a tab, then polls the fragment tree until that
 * tab's fragment has a WebViewWrapperFragment child with a view. It returns the last URL loaded
 * into that child's WebView, which must start with the host given in the zytx.server system
 * property. webPages counts such children under the tab on each poll until a wanted count is
 * reached.
 */
package com.melledex.zytx.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.fortune.FortuneFragment;
import com.melledex.zytx.module.main.home.HomeFragment;
import com.melledex.zytx.module.main.news.InformationFragment;
import com.melledex.zytx.module.web.ui.WebViewWrapperFragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs H1-H3: each web tab loads its H5 page, on the host that the run points at this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

  @Test
  public void homeTabLoadsTheHomePage() throws Exception {
    assertEquals(ServerApiConstants.KAPIHostForNews + ServerApiConstants.URL_FINTECH_HOME,
        loadedUrl(R.id.rlayout_bottom_home_page, HomeFragment.class));
  }

  @Test
  public void newsTabLoadsTheInformationPage() throws Exception {
    assertEquals(ServerApiConstants.KAPIHostForNews + ServerApiConstants.URL_FINTECH_INFORMATION,
        loadedUrl(R.id.rlayout_bottom_viewpoint, InformationFragment.class));
  }

  @Test
  public void fortuneTabLoadsTheWealthPageWithTheStatusBarHeight() throws Exception {
    String url = loadedUrl(R.id.rlayout_bottom_fortune, FortuneFragment.class);
    // Pattern.quote makes every character of the base URL match literally, so a URL such as the
    // base followed by ?statusbarHeight=72 passes.
    assertTrue(url, url.matches(java.util.regex.Pattern.quote(WebServerConstants.URL_FORTUNE_HOME) + "\\?statusbarHeight=\\d+"));
  }

  private static String loadedUrl(int tab, Class<? extends Fragment> tabClass) throws Exception {
    // Consent is recorded so no dialog blocks the tab click.
    AppConfig.setPrivacyStatement(true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    activity.findViewById(tab).performClick();
    WebViewWrapperFragment web = null;
    // Up to 40 rounds of 100 ms looper time and a 20 ms real sleep, stopping at the first web
    // child that has a view.
    for (int i = 0; i < 40 && web == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
      for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
        if (!tabClass.isInstance(f)) continue;
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
          // Only a child with a view is taken, because its WebView is read next; if none appears,
          // web stays null and the lookup below throws a NullPointerException.
          if (c instanceof WebViewWrapperFragment && c.getView() != null) web = (WebViewWrapperFragment) c;
        }
      }
    }
    String url = shadowOf((WebView) web.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    assertTrue(url, url.startsWith("http://" + System.getProperty("zytx.server") + "/"));
    return url;
  }

  @Test
  public void homeTabKeepsOneWebPageWhenTheScreenIsRecreated() throws Exception {
    AppConfig.setPrivacyStatement(true);
    ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    screen.get().findViewById(R.id.rlayout_bottom_home_page).performClick();
    assertEquals(1, webPages(screen.get(), HomeFragment.class, 1));
    // Recreating destroys and rebuilds the activity, and the fragments are restored from saved
    // state.
    screen.recreate();
    // Asking for 2 keeps the poll running for all 40 rounds unless a duplicate appears, giving a
    // second web child the full time to show. The count must still be 1.
    assertEquals(1, webPages(screen.get(), HomeFragment.class, 2));
  }

  /** The tab's web children, counted once they reach the given number or after 4 s. */
  private static int webPages(MainActivity activity, Class<? extends Fragment> tabClass, int wanted) throws Exception {
    int count = 0;
    for (int i = 0; i < 40 && count < wanted; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
      // The count is reset each round, so it reflects the current fragment tree rather than a
      // running total.
      count = 0;
      for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
        if (!tabClass.isInstance(f)) continue;
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
          if (c instanceof WebViewWrapperFragment) count++;
        }
      }
    }
    return count;
  }
}
