package com.melledex.zytx.module.web.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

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
        args.putString("url", ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/individualStock?secuCode=E00700");
        WebViewWrapperScrollFragment fragment = (WebViewWrapperScrollFragment) WebViewWrapperScrollFragment.newInstance(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = fragment.getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String next = ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/detail/1";
        client.shouldOverrideUrlLoading(webView, next);
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(webView, "https://outside.example/page.html");
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://outside.example/page.html", shadowOf(host).getNextStartedActivity().getDataString());
    }
}
