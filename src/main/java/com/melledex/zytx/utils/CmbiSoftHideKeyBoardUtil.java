/*
 * Resizes an activity's content view while the soft keyboard is open by watching global layout
 * changes of the first child of android.R.id.content. On the first layout the child's height is
 * kept as contentHeight. On each later change in visible display height, the child's layout height
 * is shrunk to the visible area plus the status bar height, or restored to contentHeight. The
 * listener removes itself once the activity finishes or is destroyed.
 * resumeActivityContentViewHeight removes it and restores the original height. Every step swallows
 * exceptions.
 */
package com.melledex.zytx.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.melledex.base.log.LogTool;

public class CmbiSoftHideKeyBoardUtil {
    /**
     * Guards adding and removing so the layout listener is registered at most once.
     */
    private boolean isAddGlobalLayoutListener = false;

    private View mChildOfContent;
    /**
     * Starts at 0, so the first computed visible height always counts as a change and is applied.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private int statusBarHeight;
    private boolean isfirst = true;
    // 内容视图高度
    private int contentHeight;

    //软键盘弹出时调整内容视图高度
    public static CmbiSoftHideKeyBoardUtil assistActivity(Activity activity) {
        return new CmbiSoftHideKeyBoardUtil(activity);
    }

    /**
     * setContentView must already have run; if the content frame has no child, registering and
     * reading layout params both fail silently and the helper does nothing.
     */
    private CmbiSoftHideKeyBoardUtil(final Activity activity) {
        try {
            // The field is still 0 during construction, so the status bar height is always fetched
            // here.
            if (this.statusBarHeight < 1) {
                this.statusBarHeight = DeviceManager.getStatusBarHeight(activity);
            }

            FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
            mChildOfContent = frameLayout.getChildAt(0);
            onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        LogTool.error("TAG", "GlobalLayout发生变化, activity = " + activity);
                        // Stops listening once the activity is finishing or destroyed, so the
                        // helper does not keep resizing a closed screen.
                        if (mChildOfContent == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            removeGlobalLayoutListener();
                            return;
                        }

                        //检测安卓手机不同的布局
                        if(isfirst) {
                            contentHeight = mChildOfContent.getHeight();
                            isfirst = false;
                        }

                        // A height of 0 on the first layout, when the view has not yet been
                        // measured, falls back to the full screen height.
                        if(contentHeight < 1) {
                            contentHeight = DeviceManager.getScreenHeight(activity);
                        }

                        possiblyResizeChildOfContent();
                    } catch (Exception e) {}
                }
            };
            resetGlobalLayoutListener();

            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        } catch (Exception e) {}
    }

    /**
     * Visible window height is the bottom minus the top of the visible display frame, which
     * shrinks while the keyboard covers part of the window; it falls back to 1080 if the lookup
     * throws.
     */
    private int computeUsableHeight() {
        int usableHeight = 0;

        try {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);

            usableHeight = r.bottom - r.top;
        } catch (Exception e) {
            usableHeight = 1080;
        }

        return usableHeight;
    }

    private void possiblyResizeChildOfContent() {
        try {
            int usableHeightNow = computeUsableHeight();

            // Acts only when the visible height changed since the last pass, so the requestLayout
            // below does not resize again on the layout it triggers.
            if (usableHeightNow != usableHeightPrevious) {
                int keyboardHeight = 0;

                /* 有的手机这个rootView高度是0，大部分却跟contentViewHeight一样 */
                int heightDifference = 0;
                int rootViewHeight = mChildOfContent.getRootView().getHeight();
                // Some devices report a root view height of 0, in which case the remembered
                // content height is used instead.
                if (rootViewHeight < 1) {
                    rootViewHeight = contentHeight;
                }

                heightDifference = rootViewHeight - usableHeightNow;

                // The keyboard counts as shown when over a quarter of the root is hidden. For
                // example, root 2000, visible 1200 and status bar 60 give a difference of 800,
                // which is over 500, so the height becomes 2000 - 800 + 60 = 1260. A difference of
                // 300 restores contentHeight.
                if (heightDifference > (rootViewHeight / 4)) {
                    keyboardHeight = rootViewHeight - heightDifference + statusBarHeight;
                    frameLayoutParams.height = keyboardHeight;
                } else {
                    keyboardHeight = contentHeight;
                    frameLayoutParams.height = contentHeight;
                }

                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        } catch (Exception e) {
            // On any error the original height is restored and listening stops.
            resumeActivityContentViewHeight();
        }
    }

    private void removeGlobalLayoutListener() {
        try {
            if (isAddGlobalLayoutListener) {
                isAddGlobalLayoutListener = false;
                mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        } catch (Exception e) {}
    }

    private void resetGlobalLayoutListener() {
        try {
            if (!isAddGlobalLayoutListener) {
                isAddGlobalLayoutListener = true;
                mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        } catch (Exception e) {}
    }

    /**
     * After this call no further resizing happens, because the listener is only ever added from
     * the constructor.
     */
    public void resumeActivityContentViewHeight() {
        try {
            removeGlobalLayoutListener();
            if (frameLayoutParams != null && mChildOfContent != null && contentHeight > 0) {
                frameLayoutParams.height = contentHeight;
                mChildOfContent.requestLayout();
            }
        } catch (Exception e) {
            LogTool.error("TAG", "resumeActivityContentViewHeight() 出错：" + e);
        }
    }
}
