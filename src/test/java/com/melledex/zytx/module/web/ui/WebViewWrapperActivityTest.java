/*
 * Exercises the web wrapper screen through what it exposes. open starts the screen the way the app
 * does, through UITools.intentWebWrapperActivity, replays the recorded intent into a real activity
 * and idles the main looper. The shadow web view loads nothing, so the tests call its clients by
 * hand. They cover titles, the page menu, network loss pushed to the page, load errors and reload,
 * back over history, camera grants by origin, and a bridge that ignores other sites. The last test
 * checks server push events reach the page while it is open and stop after it is destroyed.
 */
package com.melledex.zytx.module.web.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.server.Sockets;
import com.melledex.zytx.websocket.WebSocketPushEventHandler;
import com.melledex.push.proto.Push;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;


@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperActivityTest {

    /**
     * The help page on the app's web host. open starts with it, and several tests compare against
     * it.
     */
    private final String url = ServerApiConstants.KAPIHostForWeb + "/appweb/help/index.html";

    /**
     * The title goes both as an argument and in the extras bundle, and the intent built from them
     * is checked before use.
     */
    private WebViewWrapperActivity open(String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("title", title);
        UITools.intentWebWrapperActivity(from, title, url, null, false, true, false, false, extras);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewWrapperActivity.class.getName(), opened.getComponent().getClassName());
        WebViewWrapperActivity activity = Robolectric.buildActivity(WebViewWrapperActivity.class, opened).setup().get();
        // Runs work the screen queued during setup before any test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void openedWithUrlShowsPageTitleAndThePageMenuOpensItsLink() throws Exception {
        WebViewWrapperActivity activity = open("帮助");
        DWebView webView = activity.findViewById(R.id.webview_container);
        assertEquals(url, activity.getUrl());
        TextView title = activity.findViewById(R.id.text_title);

        // The shadow web view never loads a page, so title events are raised by calling its chrome
        // client directly.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "帮助中心");
        assertEquals("帮助中心", title.getText().toString());
        // A title that is only an address gives way to the title the page was opened with.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, url);
        assertEquals("帮助", title.getText().toString());

        // A menu call with text and link makes the top button visible and gives its popup one
        // item.
        PageScript.call(webView, "menu", "{\"data\":{\"text\":\"设置\",\"link\":\"zyapp://setting\"}}");
        View menu = activity.findViewById(R.id.btn_share_top);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = (ViewGroup) popup.getContentView();
        assertEquals("设置", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A link naming a trade account this phone does not hold, before any account is stored. */
    @Test
    public void pageForAnAccountNotStoredOpensWhenNoAccountIsStored() {
        // accountId names an account, and this test stores none at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", url).putExtra("accountId", "80000001");
        WebViewWrapperActivity activity = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        // The screen must load the address and stay open despite the unknown account.
        assertEquals(url, activity.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lostNetworkIsPushedToTheLoadedPage() {
        WebViewWrapperActivity activity = open("帮助");
        DWebView webView = activity.findViewById(R.id.webview_container);
        // Reports the page as finished before the network changes.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and wifi are both set disconnected. Each in turn is made the active network, so
        // the loop ends with a disconnected wifi as the active one.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, false);
            shadowOf(manager).setNetworkInfo(type, down);
            shadowOf(manager).setActiveNetworkInfo(down);
        }
        // The connectivity-change broadcast that the network state is taken from.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String pushed = shadowOf(webView).getLastLoadedUrl();
        // The state reaches the page as a javascript: address calling interactiveHandle with
        // NotReachable.
        assertTrue(pushed, pushed.startsWith("javascript:interactiveHandle(") && pushed.contains("\"NotReachable\""));
    }

    @Test
    public void pageThatFailsToLoadShowsTheNetworkProblemAndReloadLoadsItAgain() {
        WebViewWrapperActivity activity = open("帮助");
        DWebView webView = activity.findViewById(R.id.webview_container);
        ViewGroup content = activity.findViewById(R.id.rlayout_content);
        // The child count before the error view is added, compared again after reload.
        int shown = content.getChildCount();

        // Error code -2 with a name-not-resolved description, in the older four-argument form of
        // the callback.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        // The failed page is swapped for about:blank, and an error view is added as the last child
        // of rlayout_content.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        ViewGroup problem = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(activity.getString(R.string.text_network_problems), ((TextView) problem.getChildAt(0)).getText().toString());

        // The error view's second child is the reload control.
        problem.getChildAt(1).performClick();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Reload loads the address again and removes the error view, so the count returns to what
        // it was.
        assertEquals(shown, content.getChildCount());
    }

    @Test
    public void backGoesBackInThePageUntilTheOpeningAddressThenCloses() {
        WebViewWrapperActivity activity = open("帮助");
        DWebView webView = activity.findViewById(R.id.webview_container);
        // Two history entries: the opening address, then a hash route inside it.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory(url + "#/faq");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back goes from #/faq to the opening address. It is consumed, and the screen
        // stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(url, webView.getUrl());
        assertFalse(activity.isFinishing());

        // At the opening address there is nothing to go back to in the page, so back closes the
        // screen and is still consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraIsGrantedToTheAppsOwnPageButNotToAnotherSite() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DWebView webView = open("帮助").findViewById(R.id.webview_container);
        // The app's own web host is granted exactly the one video-capture resource it asked for.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, askCamera(webView, ServerApiConstants.KAPIHostForWeb));
        // Another origin gets no grant. deny records nothing here, so null means not granted.
        assertNull(askCamera(webView, "https://outside.example"));
    }

    /** A page of the origin asks for the camera; returns what the screen granted, null for nothing. */
    private static String[] askCamera(DWebView webView, final String origin) {
        // A one-cell array the anonymous request can write into, since locals it captures must be
        // effectively final.
        final String[][] granted = new String[1][];
        // The answer is read straight after this call returns, so only a grant made during the
        // call counts.
        shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                granted[0] = resources;
            }

            @Override
            public void deny() {
            }
        });
        return granted[0];
    }

    @Test
    public void pageOfAnotherSiteThatALinkLedToIsNotAnsweredByTheBridge() {
        WebViewWrapperActivity activity = open("帮助");
        DWebView webView = activity.findViewById(R.id.webview_container);
        // The page first navigates to another site, after which the bridge's close command must be
        // ignored.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outside.example/page.html");
        // A close command through the commonHandler path. The screen must stay open.
        PageScript.commonHandler(webView, "{\"type\":\"page\",\"params\":{\"type\":\"close\"}}");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pushEventReachesTheOpenPageAfterItsLoadAndNoLongerAfterItCloses() throws Exception {
        // Replacement server with a push socket. It is shut down in finally.
        ReplacementServer server = LocalServer.start();
        List<String> delivered = new CopyOnWriteArrayList<>();
        // Collects each event payload the push socket hands on. It is registered only after the
        // page has loaded.
        WebSocketPushEventHandler.WebPushEventReceiver socket = delivered::add;
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            UITools.intentWebWrapperActivity(from, "帮助", url, null, false, true, false, false, new Bundle());
            ActivityController<WebViewWrapperActivity> page = Robolectric.buildActivity(WebViewWrapperActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup();
            DWebView webView = page.get().findViewById(R.id.webview_container);
            ((JSInterface) shadowOf(webView).getJavascriptInterface(JSInterface.JS_CLASS_NAME)).commonHandler("{\"type\":\"webDidFinish\"}");
            // Lets the screen act on webDidFinish before any push is sent.
            shadowOf(Looper.getMainLooper()).idle();
            WebSocketPushEventHandler.getInstance().addWebPushEventReceiver(socket);

            // Type 7 while the page is open: the page must be loaded with interactiveHandle
            // carrying the delivered payload in quotes.
            push(server, delivered, 7);
            LocalServer.idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains(delivered.get(0)));
            assertEquals("javascript:interactiveHandle('" + delivered.get(0) + "')", shadowOf(webView).getLastLoadedUrl());

            // After destroy, a type 8 push still reaches the socket's receiver but must not reach
            // the web view.
            page.pause().stop().destroy();
            push(server, delivered, 8);
            shadowOf(Looper.getMainLooper()).idle();
            // push clears the list first, so delivered now holds only the type 8 payload.
            assertFalse(String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains(delivered.get(0)));
        } finally {
            // The receiver sits on a singleton, so it is removed even when an assert fails.
            WebSocketPushEventHandler.getInstance().removeWebPushEventReceiver(socket);
            server.shutdown();
        }
    }

    /** Has the server push an h5-aware event until the push socket hands it on. */
    private static void push(ReplacementServer server, List<String> delivered, int msgType) throws Exception {
        // Cleared so the wait below ends only on this event.
        delivered.clear();
        // Marked h5Aware with version 1. The payload's orderId is A followed by the type, for
        // example A7.
        Push.CommonPushEvent event = Push.CommonPushEvent.newBuilder().setH5Aware(true).setMsgType(msgType)
                .setMsgVersion(1).setRawPayload("{\"orderId\":\"A" + msgType + "\"}").build();
        // Sends again on each check while nothing has arrived, and stops sending once the receiver
        // has one.
        LocalServer.idleUntil(() -> {
            if (delivered.isEmpty()) {
                Sockets.pushEvent(server, event);
            }
            return !delivered.isEmpty();
        });
    }
}
