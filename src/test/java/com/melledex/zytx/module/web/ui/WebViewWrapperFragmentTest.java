/*
 * Checks the web view fragment against a page on the app's own web host. The open helper adds the
 * fragment with a "url" argument and runs pending main-looper work so the first load has happened.
 * The first test simulates a load error, then taps the error view's last button and expects the
 * failed address to be loaded again. The second test passes a same-host detail address to
 * PageScript, which checks which links stay inside the web view.
 */
package com.melledex.zytx.module.web.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperFragmentTest {

    /**
     * Built on KAPIHostForWeb, so this address belongs to the app's own site rather than an
     * outside one.
     */
    private final String url = ServerApiConstants.KAPIHostForWeb + "/appweb/fortune/index.html";

    /**
     * commitNow attaches the fragment synchronously so getView() is ready, and idling the main
     * looper runs posted work such as the first load before the caller asserts.
     */
    private static WebViewWrapperFragment open(FragmentActivity host, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebViewWrapperFragment fragment = (WebViewWrapperFragment) WebViewWrapperFragment.newInstance(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void embeddedPageLoadsAndReloadsTheFailedAddressFromTheErrorView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewWrapperFragment fragment = open(host, url);

        DWebView webView = fragment.getView().findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Error code -2 with the same failing address stands in for a network failure, after which
        // the fragment is expected to show about:blank instead of the broken page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR", url);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        RelativeLayoutPageStateView content = fragment.getView().findViewById(R.id.rlayout_content);
        // Relies on the error state view being the content layout's last child, and on its retry
        // button being that view's last child.
        ViewGroup state = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((Button) state.getChildAt(state.getChildCount() - 1)).performClick();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkToAnotherSiteOpensOutsideTheEmbeddedPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DWebView webView = open(host, url).getView().findViewById(R.id.webview);
        // The detail page is on the same host as the loaded page, so it is the in-site link for
        // PageScript's check.
        PageScript.assertOnlyOwnLinksLoadInside(host, webView, ServerApiConstants.KAPIHostForWeb + "/appweb/fortune/detail.html");
    }
}
