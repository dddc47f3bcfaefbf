/*
 * Opens WebViewWrapperActivity on a news page of the web host, has the page script call share with
 * a title, summary and url, and drives the grid of targets in the share_dialog fragment. One test
 * taps the first target while the app it needs is missing and expects a toast, no started activity
 * and the dialog gone. The other taps the third target and reads the clipboard.
 */
package com.melledex.zytx.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    private WebViewWrapperActivity activity;

    /**
     * Shared setup for both tests. It stores the built activity in the field so the tests can read
     * its toasts, started activities and services, and returns the grid inside the dialog added
     * under the tag share_dialog.
     */
    private GridView pageAsksToShare() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/news/index.html");
        activity = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        PageScript.call(activity.findViewById(R.id.webview_container), "share",
                "{\"data\":{\"title\":\"资讯\",\"summary\":\"摘要\",\"url\":\"http://127.0.0.1/news/1\"}}");
        ShareDialogFragment dialog = (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_dialog");
        return dialog.getView().findViewById(R.id.gridview_share);
    }

    private void tap(GridView grid, int position) {
        // Passing the adapter's own view for the position mimics a real tap. Idling the main
        // looper afterwards lets posted work, such as the toast and the dialog dismissal, run
        // before anything is asserted.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutWeChatTheShareSaysSoAndOpensNothing() throws Exception {
        GridView grid = pageAsksToShare();
        // Three targets are offered: tapping position 0 without the app installed gives the
        // tip_notinstalled_weixin toast, and position 2 copies the link.
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 0);
        assertEquals(activity.getString(R.string.tip_notinstalled_weixin),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The dialog must be removed from the fragment manager even though nothing was opened.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share_dialog"));
    }

    @Test
    public void copyLinkPutsThePageAddressOnTheClipboard() throws Exception {
        tap(pageAsksToShare(), 2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/news/1", clipboard.getText().toString());
    }
}
