/*
 * Drives the witness web page under Robolectric. A message sent through the page's JavaScript
 * interface starts a camera or video screen for result, and the test works that screen and hands
 * its result back. The test then reads the javascript: URL the page last loaded to learn the type,
 * the status and the uploaded file's URL. setUp opens the page before each test and tearDown shuts
 * the server down. Each upload is checked by downloading the returned URL and comparing it with
 * the file the screen wrote.
 */
package cert.hk.cmbi.com.cmbihkcert.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import cert.hk.cmbi.com.cmbihkcert.base.AppConstant;
import cert.hk.cmbi.com.cmbihkcert.camera.PhotographActivity;
import cert.hk.cmbi.com.cmbihkcert.video.OneWayVideoActivity;
import cert.hk.cmbi.com.cmbihkcert.web.js.JSInterface;

import com.calmevex.certificateandroid_lib.R;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.PageScript;
import com.melledex.zytx.server.ReplacementServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The face photo and the one-way video: the witness page's message, the screen, the upload, the page's answer. */
@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperActivityTest {
    /**
     * Kept in a field so that tearDown, and the test that needs the upload to fail, can shut it
     * down.
     */
    private ReplacementServer server;
    private WebViewWrapperActivity page;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Registers one front-facing camera under id 0 with the shadow camera, so a screen that
        // opens the front camera finds one.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Grants camera and microphone permissions to the application, so the screens' permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // setup() takes the activity through create, start and resume, so the web view and its
        // JavaScript interface exist before any test sends a message.
        page = Robolectric.buildActivity(WebViewWrapperActivity.class, new Intent()
                .putExtra("url", "http://" + System.getProperty("zytx.server") + "/witness/index.html")).setup().get();
        webView = page.findViewById(R.id.webview_container);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void facePhotoIsUploadedAndItsUrlReachesThePage() throws Exception {
        // Type face makes the page start the photo screen for result.
        ShadowActivity.IntentForResult started = witness("{\"type\":\"face\",\"table_no\":\"T1001\",\"table_token\":\"K1001\"}");
        PhotographActivity camera = takeFacePhoto(started);

        String url = answer(started, camera, "face");
        // The returned URL must serve exactly the bytes of headPortrait.jpg under FILE_ROOT_PATH.
        byte[] photo = Files.readAllBytes(new File(AppConstant.FILE_ROOT_PATH, "headPortrait.jpg").toPath());
        assertArrayEquals(photo, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }

    @Test
    public void recordedVideoIsUploadedAndItsUrlReachesThePage() throws Exception {
        ShadowActivity.IntentForResult started = witness("{\"type\":\"video\",\"table_no\":\"T1001\",\"table_token\":\"K1001\",\"random\":\"1234\"}");
        // Built from the intent the page started, so the screen gets the page's extras.
        OneWayVideoActivity video = Robolectric.buildActivity(OneWayVideoActivity.class, started.intent).setup().get();
        View upload = video.findViewById(R.id.fxc_kh_single_video_upload);
        View reload = video.findViewById(R.id.fxc_kh_single_video_reload);
        // Before anything is recorded, neither upload nor reload may be visible.
        assertTrue(upload.getVisibility() != View.VISIBLE && reload.getVisibility() != View.VISIBLE);
        video.onWindowFocusChanged(true);
        View record = video.findViewById(R.id.fxc_kh_single_video_record);
        // The first click on record starts recording; the second click, after seven seconds of
        // main-looper time, stops it.
        record.performClick();
        File file = new File(AppConstant.FILE_ROOT_PATH, "openAccount.mp4");
        Files.write(file.toPath(), "recorded video".getBytes("UTF-8")); // what the camera's recorder writes
        // Runs the main-looper tasks that fall due within the next seven seconds before the stop
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        record.performClick();
        // Once recording stops, both upload and reload must be shown.
        assertEquals(View.VISIBLE, upload.getVisibility());
        assertEquals(View.VISIBLE, reload.getVisibility());
        upload.performClick();
        // Waits for the screen to finish before its result is handed to the page.
        LocalServer.idleUntil(video::isFinishing);

        String url = answer(started, video, "video");
        // The URL the page heard must serve exactly the text written to openAccount.mp4.
        assertEquals("recorded video", new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    @Test
    public void faceUploadThatCannotReachTheServerIsHeardAsFailedByThePage() throws Exception {
        ShadowActivity.IntentForResult started = witness("{\"type\":\"face\",\"table_no\":\"T1001\",\"table_token\":\"K1001\"}");
        PhotographActivity camera = takeFacePhoto(started);
        server.shutdown(); // the upload server is out of reach

        // Hands back the photo screen's result directly instead of through answer, because answer
        // requires the status done.
        shadowOf(page).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        LocalServer.idleUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        // The page must hear type face with status fail; the spacing inside the JSON is matched
        // exactly.
        assertTrue(js, js.contains("\"type\"   : \"face\"") && js.contains("\"status\" : \"fail\""));
    }

    @Test
    public void playControlComesBackWhenPlaybackLosesWindowFocus() throws Exception {
        ShadowActivity.IntentForResult started = witness("{\"type\":\"video\",\"table_no\":\"T1001\",\"table_token\":\"K1001\",\"random\":\"1234\"}");
        OneWayVideoActivity video = Robolectric.buildActivity(OneWayVideoActivity.class, started.intent).setup().get();
        video.onWindowFocusChanged(true);
        View record = video.findViewById(R.id.fxc_kh_single_video_record);
        record.performClick();
        File file = new File(AppConstant.FILE_ROOT_PATH, "openAccount.mp4");
        Files.write(file.toPath(), "recorded video".getBytes("UTF-8"));
        // Gives the shadow media player a length of 7000 ms and no preparation delay for this
        // file, so the recording can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        record.performClick();
        View playLayout = video.findViewById(R.id.fxc_kh_single_video_play_lay);
        video.findViewById(R.id.fxc_kh_single_video_play_btn).performClick();
        // Starting playback hides the play layout.
        assertEquals(View.GONE, playLayout.getVisibility());

        video.onWindowFocusChanged(false); // e.g. the notification shade opens
        video.onWindowFocusChanged(true);
        // After focus is lost and regained, the play layout must be shown again and the screen's
        // mCamera field must be null.
        assertEquals(View.VISIBLE, playLayout.getVisibility());
        assertEquals(null, ReflectionHelpers.getField(video, "mCamera"));
    }

    @Test
    public void linkToAnotherSiteOpensOutsideTheWitnessPage() {
        // Passes next.html on the page's own host as the link that stays inside the web view.
        PageScript.assertOnlyOwnLinksLoadInside(page, webView, "http://" + System.getProperty("zytx.server") + "/witness/next.html");
    }

    /** Opens the photo screen that the page started, takes the photo and confirms it. */
    private static PhotographActivity takeFacePhoto(ShadowActivity.IntentForResult started) {
        PhotographActivity camera = Robolectric.buildActivity(PhotographActivity.class, started.intent).setup().get();
        // Fires surfaceCreated on the preview's callbacks, so the screen's setup that waits for a
        // surface runs.
        surfaceCreated(camera, R.id.fxc_kh_single_video_surfaceview);
        camera.findViewById(R.id.fxc_kh_single_video_record).performClick();
        // The screen's camera is read from its private mCamera field so that its shadow can be
        // reached.
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        // Reports a successful autofocus to the callback registered on that camera, as a device
        // would after the record click.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        camera.findViewById(R.id.fxc_kh_single_video_upload).performClick();
        return camera;
    }

    private ShadowActivity.IntentForResult witness(String params) {
        // Takes the page's interface object from the web view's shadow under JS_CLASS_NAME and
        // calls it directly, as the page's script would.
        JSInterface js = (JSInterface) shadowOf(webView).getJavascriptInterface(JSInterface.JS_CLASS_NAME);
        // Wraps params in the witness envelope. For example, {"type":"face",...} becomes
        // {"type":"witness","params":{"type":"face",...}}.
        js.commonHandler("{\"type\":\"witness\",\"params\":" + params + "}");
        // Idles the main looper so that work posted by the handler runs before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric returns null here if the message started no activity for result.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /** Hands the screen's result back to the page and returns the url that the page heard as done. */
    private String answer(ShadowActivity.IntentForResult started, Activity screen, String type) throws Exception {
        // The screen must have finished itself, and then its result code and result intent are
        // final.
        assertTrue(screen.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The page's answer arrives as a javascript: URL loaded into the web view; the wait ends
        // at the first such URL.
        LocalServer.idleUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"type\"   : \"" + type + "\"") && js.contains("\"status\" : \"done\""));
        return js.replaceAll("(?s).*\"url\"    : \"([^\"]*)\".*", "$1");
    }

    private static void surfaceCreated(Activity activity, int surfaceId) {
        SurfaceView surface = activity.findViewById(surfaceId);
        // The fake holder keeps the callbacks the activity registered, and each callback gets
        // surfaceCreated with that holder.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
