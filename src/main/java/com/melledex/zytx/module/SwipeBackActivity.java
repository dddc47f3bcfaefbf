package com.melledex.zytx.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * 可以从屏幕左边缘向右滑动关闭的页面
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /**
     * 是否允许滑动关闭
     */
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    /**
     * 包住页面内容的布局：从左边缘 edgeSize 以内按下并向右拖动时内容跟随移动，
     * 松手时超过宽度的三分之一关闭页面，否则滑回原位。
     */
    public static class SwipeBackLayout extends FrameLayout {

        private final int touchSlop;
        private Activity activity;
        private View contentView;
        private boolean enableGesture = true;
        private int edgeSize;
        private float downX;
        private float downY;
        private boolean tracking;
        private boolean dragging;

        public SwipeBackLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        }

        public void setEdgeSize(int size) {
            edgeSize = size;
        }

        public void setEnableGesture(boolean enable) {
            enableGesture = enable;
        }

        void attachToActivity(Activity activity) {
            this.activity = activity;
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            if (getParent() != null || decor.getChildCount() == 0) {
                return;
            }
            contentView = decor.getChildAt(0);
            decor.removeView(contentView);
            addView(contentView);
            decor.addView(this);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return enableGesture && contentView != null && track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!enableGesture || contentView == null) {
                return super.onTouchEvent(ev);
            }
            boolean wasTracking = tracking;
            track(ev);
            return wasTracking || tracking;
        }

        /**
         * 跟踪一次触摸，返回是否正在拖动页面
         */
        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    tracking = downX <= edgeSize;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                    }
                    if (dragging) {
                        contentView.setTranslationX(Math.max(0, dx));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        release();
                    }
                    tracking = false;
                    dragging = false;
                    break;
                default:
                    break;
            }
            return dragging;
        }

        private void release() {
            final int width = getWidth();
            if (contentView.getTranslationX() > width / 3f) {
                contentView.animate().translationX(width).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            } else {
                contentView.animate().translationX(0);
            }
        }
    }
}
