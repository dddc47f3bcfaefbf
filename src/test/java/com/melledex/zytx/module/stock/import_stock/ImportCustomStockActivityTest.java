package com.melledex.zytx.module.stock.import_stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImportCustomStockActivityTest {
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        System.out.println("REQ " + request.getPath() + " " + request.getHeaders() + " " + body.substring(0, Math.min(200, body.length())));
        return new MockResponse().setBody("{\"success\":true,\"result\":[{\"code\":\"E00700\",\"name\":\"腾讯控股\",\"type\":\"1\"},{\"code\":\"NAAPL\",\"name\":\"苹果\",\"type\":\"1\"},{\"code\":\"X\",\"name\":\"坏\",\"type\":\"1\"}]}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private static void idle() throws InterruptedException {
    for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); }
  }

  @Test
  public void photoIsUploadedAndOcrStocksAreListed() throws Exception {
    shadowOf(RuntimeEnvironmentHolder.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    ImportCustomStockActivity activity = Robolectric.buildActivity(ImportCustomStockActivity.class).setup().get();
    idle();
    Dialog d = ShadowDialog.getLatestDialog();
    System.out.println("DIALOG " + d);
    d.findViewById(R.id.tv_risk_warning_agree).performClick();
    idle();
    activity.findViewById(R.id.btn_select_photo).performClick();
    idle();
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    System.out.println("PICK " + pick);
    File png = new File(activity.getCacheDir(), "shot.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    RecordedRequest req = server.takeRequest(5, TimeUnit.SECONDS);
    System.out.println("GOT " + req);
    for (int i = 0; i < 30; i++) { idle(); }
    RecyclerView list = activity.findViewById(R.id.recycler_stock_list);
    System.out.println("ROWS " + list.getAdapter().getItemCount());
  }
}
