/*
 * Shows a small tip popup sized to its inflated view_slide_tips content over a transparent
 * background. It accepts touches on its own content but is neither focusable nor
 * outside-touchable, so it does not take key focus and taps outside it are not delivered to it.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melledex.zytx.R;

public class SlideTipsPopupWindow extends PopupWindow {
    private Context context;

    public SlideTipsPopupWindow(Context context) {
        super(context);
        this.context = context;
        initContentView();
    }

    private void initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_slide_tips, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }
}
