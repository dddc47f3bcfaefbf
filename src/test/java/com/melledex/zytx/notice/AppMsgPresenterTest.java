/*
 * Checks that an app message tied to a page pops up on that page and only once. Each test starts
 * the local replacement server, waits for AppMsgPresenter to fetch messages into
 * AppMsgManager.appMsgModelList, opens the help page in WebViewWrapperActivity, and has the page
 * call the JavaScript bridge method that asks for a pop-up. The shown notice is found among
 * base_layout's children. The shared static list and the server started per test set the order:
 * query first, then open the page.
 */
package com.melledex.zytx.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.widget.NoticeDialogView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.PageScript;

@RunWith(RobolectricTestRunner.class)
public class AppMsgPresenterTest {

    /**
     * Started inside each test and closed after it by tearDown.
     */
    private ReplacementServer server;

    @After
    public void tearDown() throws Exception {
        LocalServer.closeAll(server);
    }

    private WebViewWrapperActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/help/index.html");
        return LocalServer.open(WebViewWrapperActivity.class, intent);
    }

    /**
     * Looks only at direct children of base_layout and returns the first NoticeDialogView, or null
     * when none is shown, which the tests use to prove no pop-up came.
     */
    private static NoticeDialogView shownNotice(WebViewWrapperActivity activity) {
        ViewGroup base = activity.findViewById(R.id.base_layout);
        for (int i = 0; i < base.getChildCount(); i++) {
            if (base.getChildAt(i) instanceof NoticeDialogView) return (NoticeDialogView) base.getChildAt(i);
        }
        return null;
    }

    /**
     * The pageId sent here matches the help page that openPage loads, so the presenter looks for
     * messages for that page.
     */
    private static void pageAsksForPopUp(WebViewWrapperActivity activity) throws Exception {
        PageScript.call((DWebView) activity.findViewById(R.id.webview_container), "timeToPopUpMessage",
                "{\"data\":{\"pageId\":\"appweb/help\"}}");
    }

    /**
     * Waits at most about 2.5 s for the first query to reach the server, asks once more if it did
     * not, then waits for the message list to be filled.
     */
    private void queryAppMessages() throws Exception {
        AppMsgPresenter.queryAppMessage("NONE");
        // A query within 2 s of an earlier one is dropped: ask again once that time is over.
        long end = System.currentTimeMillis() + 2500;
        LocalServer.idleUntil(() -> LocalServer.lastRequest(server, ServerApiConstants.URL_APP_MESSAGE) != null
                || System.currentTimeMillis() > end);
        if (LocalServer.lastRequest(server, ServerApiConstants.URL_APP_MESSAGE) == null) {
            AppMsgPresenter.queryAppMessage("NONE");
        }
        LocalServer.idleUntil(() -> AppMsgManager.appMsgModelList != null);
    }

    @Test
    public void appMessageForAPageIsShownThereOnceAndItsButtonFollowsItsLink() throws Exception {
        server = LocalServer.start();
        // The first message in the data file is the one bound to the help page.
        JsonObject message = server.data.getAsJsonArray("messages").get(0).getAsJsonObject(); // for the page appweb/help
        queryAppMessages();
        assertNotNull(AppMsgManager.appMsgModelList);

        WebViewWrapperActivity activity = openPage();
        pageAsksForPopUp(activity);
        NoticeDialogView notice = shownNotice(activity);
        assertEquals(message.get("msgTitle").getAsString(), ((TextView) notice.findViewById(R.id.title_view)).getText().toString());
        notice.findViewById(R.id.btn_determine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notice's button follows the message's link, which here leads to SettingActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Shown once: the same page opened again gets no pop-up.
        WebViewWrapperActivity again = openPage();
        pageAsksForPopUp(again);
        assertNull(shownNotice(again));
    }

    @Test
    public void aMessageForNoPageLeavesThePagesOwnMessageShown() throws Exception {
        server = LocalServer.start();
        JsonArray messages = server.data.getAsJsonArray("messages");
        JsonObject message = messages.get(0).getAsJsonObject();
        // A fresh id keeps the earlier test's "already shown" record from hiding this message.
        message.addProperty("id", "M002"); // not yet shown in this run
        JsonObject noPage = message.deepCopy();
        noPage.addProperty("id", "M003");
        // Without appPageIdentity this copy belongs to no page.
        noPage.remove("appPageIdentity");
        messages.add(noPage);
        // Clearing the list makes queryAppMessages wait for this run's answer, since its final
        // wait only ends once the list is non-null.
        AppMsgManager.appMsgModelList = null;
        queryAppMessages();

        WebViewWrapperActivity activity = openPage();
        pageAsksForPopUp(activity);
        NoticeDialogView notice = shownNotice(activity);
        assertNotNull(notice);
        // The notice keeps the page's own message, not the page-less one added after it.
        assertEquals(message.get("msgTitle").getAsString(), ((TextView) notice.findViewById(R.id.title_view)).getText().toString());
    }
}
