/*
 * Checks a cold start from the launcher. The manifest's application must be AppContext, and the
 * launcher intent must resolve to MainActivity. On a fresh install a consent dialog shows and
 * closes on agree. After that, each bottom-tab button must show its own fragment. visibleTab picks
 * the one fragment that is added, not hidden and placed in flayout_container, so tab fragments
 * kept hidden in the container do not count.
 */
package com.melledex.zytx.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.fortune.FortuneFragment;
import com.melledex.zytx.module.main.home.HomeFragment;
import com.melledex.zytx.module.main.news.InformationFragment;
import com.melledex.zytx.module.main.person.PersonalFragment;
import com.melledex.zytx.module.main.trade.module.AccountOverviewFragment;
import com.melledex.zytx.module.main.trade.module.MarketFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void launcherStartAsksConsentThenEveryTabShowsItsFragment() {
    AppConfig.setPrivacyStatement(false); // a fresh install: the agreement is cached per process
    Context context = RuntimeEnvironment.getApplication();
    assertTrue(context instanceof AppContext);
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // Idles so the dialog posted during start is showing before it is read.
    shadowOf(Looper.getMainLooper()).idle();

    Dialog consent = ShadowDialog.getLatestDialog();
    assertTrue(consent.isShowing());
    consent.findViewById(R.id.btn_agree).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(!consent.isShowing());

    // tabs and shown are parallel arrays: tabs[i] must bring up shown[i], for example
    // rlayout_bottom_found brings up MarketFragment. Both must keep the same length and order.
    int[] tabs = {R.id.rlayout_bottom_found, R.id.rlayout_bottom_trade, R.id.rlayout_bottom_home_page,
        R.id.rlayout_bottom_viewpoint, R.id.rlayout_bottom_personal, R.id.rlayout_bottom_fortune};
    Class<?>[] shown = {MarketFragment.class, AccountOverviewFragment.class, HomeFragment.class,
        InformationFragment.class, PersonalFragment.class, FortuneFragment.class};
    for (int i = 0; i < tabs.length; i++) {
      activity.findViewById(tabs[i]).performClick();
      // Idles so the tab's fragment transaction has been committed before the check.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(shown[i], visibleTab(activity).getClass());
    }
  }

  private static Fragment visibleTab(MainActivity activity) {
    List<Fragment> visible = new ArrayList<>();
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      if (f.isAdded() && !f.isHidden() && f.getId() == R.id.flayout_container) visible.add(f);
    }
    // Exactly one visible tab fragment is required; zero or two both fail here.
    assertEquals(1, visible.size());
    return visible.get(0);
  }
}
