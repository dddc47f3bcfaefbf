package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.news.audio_play.AudioPlayHelper;
import com.melledex.zytx.utils.DeviceManager;

/**
 * Floating audio button shown over other apps while an audio is playing. It can be dragged, and
 * a tap opens the player through AudioPlayHelper.
 */
public class WmAudioPlayControlView extends AppCompatImageView {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean isMoved;

    /**
     * @param addToWindow true adds the view to the window manager at once
     */
    public WmAudioPlayControlView(Context context, AttributeSet attrs, boolean addToWindow) {
        super(context, attrs);
        setImageResource(R.drawable.play_ctrl_play_miniplayer);
        if (addToWindow) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // API 26+ needs TYPE_APPLICATION_OVERLAY for an overlay window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.width = DeviceManager.dip2px(context, 48);
            layoutParams.height = DeviceManager.dip2px(context, 48);
            // Starts at the right edge, a third of the way down the screen.
            layoutParams.x = DeviceManager.getScreenWidth(context) - layoutParams.width;
            layoutParams.y = DeviceManager.getScreenHeight(context) / 3;
            windowManager.addView(this, layoutParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (windowManager == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                // Moves under 10 px still count as a tap.
                if (isMoved || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    isMoved = true;
                    layoutParams.x = downX + dx;
                    layoutParams.y = downY + dy;
                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    AudioPlayHelper.getInstance().wmFloatingAudioViewOnClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Takes the view off the screen at once.
     */
    public void removeViewImmediate() {
        if (windowManager != null && getParent() != null) {
            windowManager.removeViewImmediate(this);
        }
    }
}
