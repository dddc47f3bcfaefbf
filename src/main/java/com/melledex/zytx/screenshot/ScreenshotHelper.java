package com.melledex.zytx.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a Bitmap and hands it to a callback.
 */
public class ScreenshotHelper {

    public interface ScreenshotCallback {
        void onCaptured(Bitmap bitmap);
    }

    private Activity mActivity;

    public ScreenshotHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * The callback gets null when the view has no size yet. The visibility flags come from the
     * system screenshot call and change nothing for a view capture.
     */
    public void capture(View view, ScreenshotCallback callback, boolean statusBarVisible, boolean navBarVisible) {
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        callback.onCaptured(bitmap);
    }
}
