package com.melledex.zytx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melledex.zytx.server.ReplacementServer;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): Robolectric plays Android's part. It starts the replacement server
 * (stubs/server) on -Dzytx.server, then the manifest's Application, then the launcher activity with
 * ACTION_MAIN and CATEGORY_LAUNCHER, lets the first answers arrive, prints the texts that the first
 * screen shows and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

  @Test
  public void start() throws Exception {
    ReplacementServer.start(); // the app's servers, on -Dzytx.server, for as long as the app runs
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Activity activity = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    long answered = System.currentTimeMillis() + 3000;
    LocalServer.idleUntil(() -> System.currentTimeMillis() > answered);

    View screen = activity.getWindow().getDecorView();
    Dialog dialog = ShadowDialog.getLatestDialog();
    printTexts(screen);
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    screen.draw(canvas);
    if (dialog != null && dialog.isShowing()) {
      View top = dialog.getWindow().getDecorView();
      printTexts(top);
      canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
      top.draw(canvas);
    }
    File png = new File("target/start-screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen: " + png.getAbsolutePath());
  }

  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      int first = group.getChildCount() - 1; // a child covering the whole group hides those drawn before it
      while (first > 0 && !covers(group.getChildAt(first), group)) first--;
      for (int i = Math.max(first, 0); i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
    }
  }

  private static boolean covers(View child, ViewGroup group) {
    return child.getVisibility() == View.VISIBLE && child.getLeft() <= 0 && child.getTop() <= 0
        && child.getRight() >= group.getWidth() && child.getBottom() >= group.getHeight();
  }
}
