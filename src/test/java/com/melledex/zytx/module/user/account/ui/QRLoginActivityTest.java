/*
 * Checks that confirming a scanned QR login sends the scanned key, together with the logged-in
 * user's token, to the QR login URL and then closes the screen.
 */
package com.melledex.zytx.module.user.account.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRLoginActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        UserConfig.clearUserConfig(AppContext.appContext);
        LocalServer.closeAll(server);
    }

    @Test
    public void confirmingSendsTheScannedKeyWithTheUsersTokenAndCloses() throws Exception {
        // A login first is needed because the request must carry a stored user token.
        LocalServer.login(server, false);
        // The scanned key reaches the screen as the qrKey extra.
        Intent scanned = new Intent(AppContext.appContext, QRLoginActivity.class).putExtra("qrKey", "key-1");
        QRLoginActivity activity = LocalServer.open(QRLoginActivity.class, scanned);

        activity.findViewById(R.id.btn_comfig).performClick();
        // The screen finishes only after the request has been handled, so the body is read after
        // this wait.
        LocalServer.idleUntil(activity::isFinishing);

        String body = LocalServer.lastRequest(server, ServerApiConstants.URL_QR_LOGIN);
        // The body is passed as the assertion message, so a failure prints what was actually sent.
        assertTrue(body, body.contains("\"qrKey\":\"key-1\"")
                && body.contains("\"loginToken\":\"" + UserConfig.getUserToken(AppContext.appContext) + "\""));
        assertTrue(activity.isFinishing());
    }
}
