/*
 * Tests importing watchlist stocks from a screenshot. uploadScreenshot is shared by both tests: it
 * grants media permissions, opens the activity, agrees to the notice and picks a photo. It then
 * hands back a small PNG written to the cache and waits for the upload. The first test answers the
 * upload with a MockWebServer dispatcher that returns three results. It checks that the two valid
 * ones are listed and then stored in the watchlist through the group popup. The second test uses
 * the replacement server, whose empty answer must show the empty view and hide the import button.
 * Each test starts only one of the two servers, and tearDown closes whichever exists.
 */
package com.melledex.zytx.module.stock.import_stock;

import static com.melledex.zytx.module.main.trade.module.MarketFragmentTest.resetWatchlist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.server.ReplacementServer;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImportCustomStockActivityTest {
  /**
   * Both the mock recogniser and the replacement server are told apart by this request path.
   */
  private static final String OCR = "/gw2/market/stock/batch";
  private ReplacementServer server;
  private MockWebServer recognising;
  /**
   * A one-element array lets the dispatcher's anonymous class store the request body; it stays
   * null when the replacement server takes the upload.
   */
  private final String[] upload = new String[1];

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
    if (recognising != null) recognising.shutdown();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Agrees to the notice, picks a screenshot from the gallery and waits for the OCR request. */
  private ImportCustomStockActivity uploadScreenshot() throws Exception {
    // Granted before the activity opens, so the photo pick below is not held up by a permission
    // request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    ImportCustomStockActivity activity = LocalServer.open(ImportCustomStockActivity.class, new Intent());
    idle();
    // The notice dialog must be agreed to before the photo button is used.
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_risk_warning_agree).performClick();
    activity.findViewById(R.id.btn_select_photo).performClick();
    // The pick is started for a result, so the test can answer it below with receiveResult.
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    File shot = new File(activity.getCacheDir(), "shot.png");
    try (FileOutputStream out = new FileOutputStream(shot)) {
      // Any real image will do; a 4 by 4 bitmap compressed to PNG keeps the upload small.
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // A file Uri stands in the gallery's answer with RESULT_OK, as a picked image would come back.
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
    // Whichever server is running counts: the mock fills upload[0], the replacement server records
    // the request.
    LocalServer.idleUntil(() -> upload[0] != null || (server != null && LocalServer.lastRequest(server, OCR) != null));
    String body = upload[0] != null ? upload[0] : LocalServer.lastRequest(server, OCR);
    // The body must be JSON with the screenshot under "image", checked by its opening characters.
    assertTrue(body.startsWith("{\"image\":\"iVBORw0KGgo"));
    return activity;
  }

  @Test
  public void screenshotStocksAreListedAndImportedIntoTheWatchlist() throws Exception {
    // The watchlist starts empty so the stored codes can be compared as an exact list.
    resetWatchlist();
    // The replacement server recognises no text in an image; this stands for a recognition service's answer.
    recognising = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Any other path gets 404, so only the upload is answered.
        if (!request.getPath().equals(OCR)) return new MockResponse().setResponseCode(404);
        upload[0] = request.getBody().readUtf8();
        // Three results are returned; the entry with code "X" is the one the list must drop.
        return new MockResponse().setBody("{\"success\":true,\"result\":[{\"code\":\"E00700\",\"name\":\"腾讯控股\",\"type\":\"1\"},"
            + "{\"code\":\"NAAPL\",\"name\":\"苹果\",\"type\":\"1\"},{\"code\":\"X\",\"name\":\"无效\",\"type\":\"1\"}]}");
      }
    });
    ImportCustomStockActivity activity = uploadScreenshot();
    final RecyclerView list = activity.findViewById(R.id.recycler_stock_list);
    // Two rows mean the "X" result was left out.
    LocalServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);

    activity.findViewById(R.id.tv_import_to_group).performClick();
    idle();
    PopupWindow groups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    // Confirming in the group popup runs the import.
    groups.getContentView().findViewById(R.id.btn_comfig).performClick();
    idle();

    // The codes are stored in the reverse of the recognised order.
    assertEquals(Arrays.asList("NAAPL", "E00700"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void screenshotWithoutStocksShowsTheEmptyResult() throws Exception {
    // Without the mock recogniser the upload goes to the replacement server, which finds no
    // stocks.
    server = LocalServer.start();
    final ImportCustomStockActivity activity = uploadScreenshot();
    LocalServer.idleUntil(() -> activity.findViewById(R.id.rl_ocr_result_empty_view).getVisibility() == View.VISIBLE);

    assertEquals(View.GONE, activity.findViewById(R.id.tv_import_to_group).getVisibility());
    // Both the hidden import button and the empty adapter show that nothing can be imported.
    assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_stock_list)).getAdapter().getItemCount());
  }
}
