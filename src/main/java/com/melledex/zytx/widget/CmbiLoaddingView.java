/*
 * Loading panel that inflates view_cmbi_loadding into itself, sets a fixed background and pads
 * itself 18 dp on every side. All three constructors run the same setup, so the view is built the
 * same way from code or from XML.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.DeviceManager;

public class CmbiLoaddingView extends FrameLayout {

    public CmbiLoaddingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CmbiLoaddingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CmbiLoaddingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cmbi_loadding, this);
        this.setBackgroundResource(R.drawable.cmbi_loadding_view_bg);
        // Converted to pixels for the device's density, so the inset scales with the screen.
        int padding = DeviceManager.dip2px(context, 18);
        this.setPadding(padding, padding, padding, padding);
    }

}
