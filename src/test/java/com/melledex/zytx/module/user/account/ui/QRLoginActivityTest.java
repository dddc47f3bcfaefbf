package com.melledex.zytx.module.user.account.ui;

import static com.melledex.zytx.module.user.PathAnswers.until;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.PathAnswers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class QRLoginActivityTest {

    private final PathAnswers answers = new PathAnswers();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(answers);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UserConfig.clearUserConfig(AppContext.appContext);
        answers.closeAll();
    }

    @Test
    public void confirmingSendsTheScannedKeyWithTheUsersTokenAndCloses() {
        UserConfig.putUserToken("tok-9", AppContext.appContext);
        answers.answer(ServerApiConstants.URL_QR_LOGIN, "{\"success\":true,\"result\":true}");
        Intent scanned = new Intent(AppContext.appContext, QRLoginActivity.class).putExtra("qrKey", "key-1");
        QRLoginActivity activity = answers.open(QRLoginActivity.class, scanned);

        activity.findViewById(R.id.btn_comfig).performClick();
        until(activity::isFinishing);

        String body = answers.request(ServerApiConstants.URL_QR_LOGIN).getBody().readUtf8();
        assertTrue(body, body.contains("\"qrKey\":\"key-1\"") && body.contains("\"loginToken\":\"tok-9\""));
        assertTrue(activity.isFinishing());
    }
}
