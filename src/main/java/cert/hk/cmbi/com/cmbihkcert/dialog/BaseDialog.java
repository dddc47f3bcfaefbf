/*
 * Holds the context and the most recently shown FloatView for the dialog subclasses. Both show
 * methods build a new FloatView, size the given content from the screen dimensions, attach it and
 * show it. dismiss and getDialog act on whichever FloatView was created last; before any show call
 * that field is null.
 */
package cert.hk.cmbi.com.cmbihkcert.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cert.hk.cmbi.com.cmbihkcert.utils.DensityUtils;
import cert.hk.cmbi.com.cmbihkcert.utils.ScreenUtils;

/**
 * 基础对话框类
 *
 */
public class BaseDialog {
    public Context mContext;

    /**
     * Replaced by every showView or showScanView call, so dismiss and getDialog only reach the
     * latest window.
     */
    public FloatView mFloatView;

    public BaseDialog(Context context) {
        this.mContext = context;
    }

    /**
     * 对话框关闭
     */
    public void dismiss() {
        // The null check makes dismiss a no-op when nothing has been shown yet.
        if (mFloatView != null) {
            mFloatView.dismiss();
        }
    }

    /**
     * 获取当前的dialog
     */
    public FloatView getDialog() {
        return mFloatView;
    }

    /**
     * 显示对话框
     *
     * @param content          对话框中的实际内容
     * @param cancelable       点击返回键是否可取消
     * @param cancelonTouchout true表示点击外部可以直接退出
     */
    public void showView(View content, boolean cancelable, boolean cancelonTouchout) {
        // Leaves a 40 dp margin across the width and 80 dp down the height, converted to pixels by
        // DensityUtils. For example, on a 1080 px wide screen where 40 dp converts to 120 px, the
        // content is 960 px wide.
        int width = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 40.0f);
        int height = ScreenUtils.getScreenHeight(mContext) - DensityUtils.dip2px(mContext, 80.0f);
        mFloatView = new FloatView(mContext, cancelable, cancelonTouchout);
        mFloatView.addContentView(content, new LinearLayout.LayoutParams(width, height));
        mFloatView.show();
    }

    public void showScanView(View content) {
        // Uses the full screen size. The window can be cancelled with the back key but not by
        // touching outside it.
        int width = ScreenUtils.getScreenWidth(mContext);
        int height = ScreenUtils.getScreenHeight(mContext);
        mFloatView = new FloatView(mContext, true, false);
        mFloatView.addContentView(content, new LinearLayout.LayoutParams(width, height));
        mFloatView.show();
    }
}
