/*
 * Checks how IntentConfig.nativeIntent turns app links into started screens and intent extras. The
 * open helper packs a link, plus optional previous-page names, into the one varargs array that
 * nativeIntent takes. It fires the link from a plain Activity and returns the intent that
 * activity's shadow recorded. Each assertion then reads the target class through screen and the
 * extras the link produced.
 */
package com.melledex.zytx.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.person.ContactUsActivity;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperLandscapeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class IntentConfigTest {

    /**
     * JUnit creates a new test instance per test method, so each test gets a fresh activity with
     * an empty started-activity queue.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * params[0] is the link and params[1..] are the prePage values in order; for example,
     * open(link, "X") passes {link, "X"}. It returns null if the link started nothing, and screen
     * would then throw.
     */
    private Intent open(String link, String... prePage) {
        String[] params = new String[prePage.length + 1];
        params[0] = link;
        System.arraycopy(prePage, 0, params, 1, prePage.length);
        IntentConfig.nativeIntent(from, params);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void appLinksOpenTheirScreens() throws Exception {
        String page = ServerApiConstants.KAPIHostForWeb + "/appweb/help/index.html";
        // The url and title are URL-encoded so they survive as query values; "我的" is passed as the
        // previous page.
        Intent web = open("zyapp://page?url=" + URLEncoder.encode(page, "UTF-8") + "&title="
                + URLEncoder.encode("帮助", "UTF-8") + "&up_drop_color=1", "我的");
        assertEquals(WebViewWrapperActivity.class.getName(), screen(web));
        // The expected url is the page with fromPage set to the prePage argument and
        // changesetting=red appended.
        assertEquals(page + "?fromPage=我的&changesetting=red", web.getStringExtra("url"));
        assertEquals("帮助", web.getStringExtra("title"));

        // The same page with landscape=1 is expected to open the landscape wrapper instead.
        assertEquals(WebViewWrapperLandscapeActivity.class.getName(),
                screen(open("zyapp://page?url=" + URLEncoder.encode(page, "UTF-8") + "&landscape=1")));

        // The code value E00700 is split into its first character, which becomes the flag E, and
        // the rest, which becomes the code 00700.
        Intent stock = open("zyapp://stock?code=E00700&name=ABC");
        assertEquals(HSStockInfoPortraitForWebActivity.class.getName(), screen(stock));
        assertEquals("00700", stock.getStringExtra("code"));
        assertEquals("E", stock.getStringExtra("flag"));

        // Each path segment becomes one extra: market goes to intent_config, subMarket to tab1 and
        // fund to tab2, all on MainActivity.
        Intent market = open("zyapp://market/subMarket/fund");
        assertEquals(MainActivity.class.getName(), screen(market));
        assertEquals("market", market.getStringExtra("intent_config"));
        assertEquals("subMarket", market.getStringExtra("tab1"));
        assertEquals("fund", market.getStringExtra("tab2"));

        assertEquals(ContactUsActivity.class.getName(), screen(open("zyaction://call")));
        assertEquals(UserAccountActivity.class.getName(), screen(open("zyapp://login")));
        // A plain web link with no prePage keeps its url unchanged, with no fromPage added.
        assertEquals(page, open(page).getStringExtra("url"));
    }
}
