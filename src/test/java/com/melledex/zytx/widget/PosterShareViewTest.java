/*
 * Drives the poster popup against a local MockWebServer whose dispatcher blocks each poster
 * request until the answer latch is released, so a test can keep a download running while it acts.
 * One test lets the server reply at once and waits for the image to show. It then clicks save and
 * expects the success toast and one insert into the content resolver. The other shows a base64
 * poster and starts a download that the server holds. It then clicks share and expects the
 * image-loading toast.
 */
package com.melledex.zytx.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The poster popup of the web pages: a poster by address or as base64, then share or save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterShareViewTest {

    private MockWebServer server;
    /** The server counts asked down when the poster is asked for, and answers once answer is. */
    private final CountDownLatch asked = new CountDownLatch(1);
    private final CountDownLatch answer = new CountDownLatch(1);
    private Activity page;
    private PosterShareView poster;

    @Before
    public void setUp() throws Exception {
        // Runs on a server thread: it signals asked, then waits up to 10 seconds on answer before
        // replying with a 3 px PNG, so a test that never releases answer sees its download still
        // pending.
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                asked.countDown();
                answer.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody(new Buffer().write(png(3)));
            }
        });
        // The activity is created and resumed, and the poster is its content view, so findViewById
        // and clicks reach attached views.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        poster = new PosterShareView(page);
        page.setContentView(poster);
    }

    @After
    public void tearDown() throws Exception {
        // Releasing answer here lets any request still blocked in the dispatcher finish before the
        // server shuts down, instead of holding its thread for up to 10 seconds.
        answer.countDown();
        server.shutdown();
    }

    /** A plain PNG image of the given side, as the test servers answer for a picture. */
    public static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void posterLoadedByAddressIsSavedToTheAlbum() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Released before loading, so the server replies to the poster request at once.
        answer.countDown();
        poster.loadImage(server.url("/poster.png").toString());
        ImageView shown = poster.findViewById(R.id.poster_view);
        // Waits through LocalServer.idleUntil until the downloaded poster has been set on the
        // image view.
        LocalServer.idleUntil(() -> shown.getDrawable() != null);

        poster.findViewById(R.id.share_pic_download).performClick();
        String saved = page.getString(R.string.text_save_success);
        LocalServer.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone would not show how often the save ran; the count proves it inserted
        // exactly once.
        assertEquals(1, shadowOf(page.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void shareWhileTheNextPosterDownloadsWaitsForIt() throws Exception {
        poster.loadImageBase64(Base64.encodeToString(png(5), Base64.NO_WRAP));
        poster.loadImage(server.url("/poster.png").toString());
        // Waits until the second request has reached the server; since answer was never released,
        // that download now stays pending.
        asked.await(10, TimeUnit.SECONDS);
        // The base64 poster is done once its spinner is hidden; the download still runs.
        View spinner = poster.findViewById(R.id.progressbar_load);
        LocalServer.idleUntil(() -> spinner.getVisibility() == View.GONE);

        // Share is clicked while the second poster is still downloading.
        poster.findViewById(R.id.share_weixin_session).performClick();
        // Runs the main looper, so any work queued by the click is done before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.text_image_loadding), ShadowToast.getTextOfLatestToast());
    }
}
