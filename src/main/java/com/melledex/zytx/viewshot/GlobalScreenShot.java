package com.melledex.zytx.viewshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melledex.base.log.LogTool;

/**
 * Screenshot of a screen's content for sharing. The last picture is kept in mScreenShotBmp, where
 * the share screens read it.
 */
public class GlobalScreenShot {

    public interface OnScreenShotCallback {
        void onScreenShotComplete(Bitmap bitmap);
    }

    /**
     * The last screenshot, read by the share screens.
     */
    public static Bitmap mScreenShotBmp;
    /**
     * Cached QR code footer that stock pages put below their screenshot.
     */
    public static Bitmap qrcodeBitmap;

    private Context mContext;

    public GlobalScreenShot(Context context) {
        mContext = context;
    }

    /**
     * Captures the content view. The visibility flags come from the system screenshot call; the
     * content view holds neither bar, so they change nothing here.
     */
    public void takeScreenshot(FrameLayout contentView, OnScreenShotCallback callback, boolean statusBarVisible, boolean navBarVisible) {
        takeScreenshot(contentView, null, null, callback, statusBarVisible, navBarVisible);
    }

    /**
     * Captures the content view without the bottom bar, and puts the footer picture, scaled to the
     * content width, where the bar was. The callback gets null if the view cannot be drawn.
     */
    public void takeScreenshot(FrameLayout contentView, LinearLayout bottomView, Bitmap footerBitmap,
                               OnScreenShotCallback callback, boolean statusBarVisible, boolean navBarVisible) {
        Bitmap result = null;
        try {
            int width = contentView.getWidth();
            int height = contentView.getHeight();
            if (bottomView != null && bottomView.isShown()) {
                height -= bottomView.getHeight();
            }
            int footerHeight = 0;
            if (footerBitmap != null && !footerBitmap.isRecycled() && footerBitmap.getWidth() > 0) {
                footerHeight = footerBitmap.getHeight() * width / footerBitmap.getWidth();
            }
            result = Bitmap.createBitmap(width, height + footerHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.WHITE);
            canvas.save();
            canvas.clipRect(0, 0, width, height);
            contentView.draw(canvas);
            canvas.restore();
            if (footerHeight > 0) {
                canvas.drawBitmap(footerBitmap, null, new Rect(0, height, width, height + footerHeight), null);
            }
            mScreenShotBmp = result;
        } catch (Exception e) {
            // A view that is not laid out yet has no size, and no bitmap can be made.
            LogTool.error("GlobalScreenShot", e.toString());
            result = null;
        }
        if (callback != null) {
            callback.onScreenShotComplete(result);
        }
    }
}
