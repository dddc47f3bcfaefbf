/*
 * Loading panel with a message line. It inflates view_cmbi_stock_loadding into itself, pads itself
 * 18 dp and keeps the tv_loading_msg TextView so callers can change the text later.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.DeviceManager;

public class CmbiStockLoaddingView extends FrameLayout {

    private TextView mTextView;

    public CmbiStockLoaddingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CmbiStockLoaddingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CmbiStockLoaddingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.view_cmbi_stock_loadding, this);
            int padding = DeviceManager.dip2px(context, 18);
            this.setPadding(padding, padding, padding, padding);
            mTextView = findViewById(R.id.tv_loading_msg);
        } catch (Exception e) {
            setVisibility(GONE);
        }

    }

    public void setLoadingMessage(String msg) {

        // Null, empty or whitespace-only messages are ignored, so the text already shown stays in
        // place.
        if (msg == null || (msg.trim().length() < 1)) {
            return;
        }

        mTextView.setText(msg);
    }

}
