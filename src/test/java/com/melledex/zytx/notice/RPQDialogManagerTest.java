/*
 * Checks the risk questionnaire reminder shown after a new login. The helper logs in on the local
 * server with the first account's questionnaire due and already asked three times, sets
 * RPQDialogManager.isNewLogin, opens the help page, and waits for the reminder dialog. Tapping its
 * left button reveals the agreement text. The test checks that the coloured part of that text is
 * the agreement title and that tapping it opens the second form address in WebViewWrapperActivity.
 * The English locale fixes the expected title.
 */
package com.melledex.zytx.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class RPQDialogManagerTest {

    private ReplacementServer server;

    @After
    public void tearDown() throws Exception {
        LocalServer.closeAll(server);
        // Login data and the static new-login flag would otherwise carry into the next test.
        UserConfig.clearUserConfig(RuntimeEnvironment.getApplication());
        RPQDialogManager.isNewLogin = 0;
    }

    /**
     * Set by agreementAfterNotNow so the test can read which activity the page started next.
     */
    private WebViewWrapperActivity page;

    /** A new login opens a page; the reminder (count 3) comes up and its left button shows the agreement. */
    private TextView agreementAfterNotNow() throws Exception {
        server = LocalServer.start();
        // Changes to the returned user JSON shape what the server answers for this login.
        JsonObject user = LocalServer.login(server, true);
        JsonObject rpq = user.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("rpq");
        rpq.addProperty("status", false); // the questionnaire is due, asked three times so far
        rpq.addProperty("count", 3);
        // Marks the session as a new login, the case in which the reminder is checked.
        RPQDialogManager.isNewLogin = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/help/index.html");
        page = LocalServer.open(WebViewWrapperActivity.class, intent);
        // Waits for a dialog that holds content_view, since another dialog could be the latest
        // before the reminder appears.
        LocalServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_view) != null);
        Dialog reminder = ShadowDialog.getLatestDialog();
        TextView content = reminder.findViewById(R.id.content_view);
        assertEquals(View.GONE, content.getVisibility());
        reminder.findViewById(R.id.btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, content.getVisibility());
        return content;
    }

    /**
     * Returns the text under the first ForegroundColorSpan; with no span, spans[0] throws and the
     * test fails.
     */
    private static String coloured(TextView content) {
        Spanned text = (Spanned) content.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void notNowShowsTheAgreementColouredAndItsTapOpensTheForm() throws Exception {
        TextView content = agreementAfterNotNow();
        assertEquals("Account Agreements-Schedule 2", coloured(content));
        // Tapping the agreement text starts the form page, read back from the activity that hosts
        // the dialog.
        content.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewWrapperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WebServerConstants.RPQ_FORM2_URL, next.getStringExtra("url"));
    }
}
