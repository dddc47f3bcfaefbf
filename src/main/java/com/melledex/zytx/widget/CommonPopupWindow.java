/*
 * Full-screen popup around a content view supplied by the caller, closed by tapping that view.
 * Construction copies the size, sets a transparent background, makes the window focusable and
 * outside-touchable, and disables clipping so it may draw over the status bar. showAtLocation and
 * dismiss tint and then reset the activity's status bar, but only when clipping has been turned
 * back on. showAtLocation also plays an animation on the child with id content_layout if the
 * content view has one.
 */
package com.melledex.zytx.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.melledex.zytx.R;

public class CommonPopupWindow extends PopupWindow {
    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private Activity mActivity;

    //要显示的View
    private View mContentView;

    //View的宽、高，默认为Match_Parent,如具体设置请赋值mWidth,mHeight
    private int mWidth, mHeight;

    private LinearLayout contentLayout;

    public CommonPopupWindow(Activity activity, View mContentView) {
        this(activity, mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public CommonPopupWindow(Activity activity, View mContentView, int mWidth, int mHeight) {
        super(activity);

        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mContentView = mContentView;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        init();
        setOutSideOnClickListener();
    }

    private void init() {

        // Stays null when the content view has no content_layout child; showAtLocation then skips
        // the animation.
        contentLayout = (LinearLayout) mContentView.findViewById(R.id.content_layout);

        this.setContentView(mContentView);
        this.setWidth(mWidth);
        this.setHeight(mHeight);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setClippingEnabled(false);
    }

    private void setOutSideOnClickListener() {
        // Clicks on child views that handle their own clicks don't reach this listener, so only
        // taps on bare parts of the root dismiss the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        if (isClippingEnabled()) {
            // Color 0 is fully transparent, which undoes the tint set in showAtLocation.
            int color = 0;
            fitPopupWindowOverStatusBar(color);
        }
        super.dismiss();
    }

    /**
     * 设置状态栏颜色（沉浸式）
     */
    public void fitPopupWindowOverStatusBar(@ColorInt int argb) {
        Window window = null;
        // Exceptions from the window are swallowed, and when there is no activity nothing changes.
        try {
            if (mActivity != null) {
                window = mActivity.getWindow();
            }
            if (window != null) {
                window.setStatusBarColor(argb);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isClippingEnabled()) {
            fitPopupWindowOverStatusBar(ContextCompat.getColor(mContext, R.color.color_5b000000));
        }

        super.showAtLocation(parent, gravity, x, y);

        if (contentLayout != null) {
            // Started after the window is shown, so the layout is already on screen when the
            // animation runs.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.trans_list_up);
            contentLayout.startAnimation(animation);
        }
    }
}
