/*
 * Opens the scrolling web view fragment on a news stock page and hands its web view to PageScript,
 * which checks that only links on the app's own site load inside it. The fragment is committed
 * synchronously and the main looper is idled so the view and its first load exist before the
 * check.
 */
package com.melledex.zytx.module.web.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperScrollFragmentTest {

    @Test
    public void linkToAnotherSiteOpensOutsideTheStockPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // The route after '#' selects the stock page inside the news app, with the stock passed as
        // secuCode.
        args.putString("url", ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/individualStock?secuCode=E00700");
        WebViewWrapperScrollFragment fragment = (WebViewWrapperScrollFragment) WebViewWrapperScrollFragment.newInstance(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = fragment.getView().findViewById(R.id.webview);
        // The detail route is on the same news host, so it is the link expected to load inside the
        // view.
        PageScript.assertOnlyOwnLinksLoadInside(host, webView, ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/detail/1");
    }
}
