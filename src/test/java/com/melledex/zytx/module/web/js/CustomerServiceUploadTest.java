/*
 * Drives the page that the message-centre intent opens, from a logged-in start to a finished
 * upload. The local server is started, login and media permissions are set, and the opened intent
 * is replayed into a WebViewWrapperActivity. The page's uploadVideo call then opens a picker. The
 * picker's result is a file with a registered first frame. The test waits until the page is loaded
 * with a success address, then checks two things: the server kept exactly one upload with the same
 * bytes, and the page saw the key that the server stored.
 */
package com.melledex.zytx.module.web.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.UITools;
import java.io.File;
import com.melledex.zytx.PageScript;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceUploadTest {

  /**
   * Started inside the test and shut down in tearDown. Its data field records what the page
   * uploaded.
   */
  private ReplacementServer server;

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void videoChosenOnTheCustomerServicePageIsUploadedWithTheServersToken() throws Exception {
    server = LocalServer.start();
    AppConfig.setPrivacyStatement(true);
    UserConfig.putLoginState(true, RuntimeEnvironment.getApplication()); // the page asks for a logged-in user
    // The three media read permissions are granted before the page asks, so the test has no
    // permission request to answer.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    UITools.intentMessageCenter(from, null);
    // Lets main-looper work run for half a second of the shadow clock, so the started intent is
    // recorded before it is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    // Robolectric only records activity starts, so the recorded intent is replayed into a real
    // build of the screen.
    WebViewWrapperActivity page = Robolectric.buildActivity(WebViewWrapperActivity.class,
        shadowOf(from).getNextStartedActivity()).setup().get();
    DWebView webView = page.findViewById(R.id.webview_container);

    // An empty data object is enough. The call answers by starting an activity for a result, not
    // with a callback.
    PageScript.call(webView, "uploadVideo", "{\"data\":{}}");
    ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
    // 8 is the request code the picker is started with. The result below is delivered against this
    // same intent.
    assertEquals(8, picker.requestCode);

    // The chosen video: its bytes, and the first frame the system's decoder would give.
    File video = new File(page.getCacheDir(), "clip.mp4");
    byte[] bytes = "not really a video, but bytes to upload".getBytes("UTF-8");
    Files.write(video.toPath(), bytes);
    // Registers a 105 by 105 bitmap at time 500 for this exact path. A frame lookup on the file
    // therefore returns a bitmap instead of nothing.
    ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(video.getPath()), 500, 105, 105,
        Bitmap.createBitmap(105, 105, Bitmap.Config.ARGB_8888));
    // RESULT_OK with the file's URI as data, the form in which a picker hands back its choice.
    shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

    // The upload finishes off the main thread. idleUntil keeps idling until the web view has been
    // loaded with an address containing success.
    LocalServer.idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("success"));
    JsonArray uploads = server.data.getAsJsonObject("im").getAsJsonArray("uploads");
    assertEquals(1, uploads.size());
    JsonObject kept = uploads.get(0).getAsJsonObject();
    // The stored file must hold exactly the bytes written, so the whole body reached the server
    // unchanged.
    assertArrayEquals(bytes, Files.readAllBytes(Paths.get(kept.get("path").getAsString())));
    String pageSaw = shadowOf(webView).getLastLoadedUrl();
    // The page's success address must carry the key the server stored, which ties the answer to
    // this one upload.
    assertTrue(pageSaw, pageSaw.contains("success") && pageSaw.contains(kept.get("key").getAsString()));
  }
}
