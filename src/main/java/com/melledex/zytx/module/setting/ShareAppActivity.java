/*
 * Shows a share-the-app screen drawn edge to edge under a transparent status bar, with a back
 * button and three share buttons. Each share button passes the same download URL, thumbnail, title
 * and description to ShareTools.shareWebPage, and only the channel differs. One
 * OnClickListenerForSingle serves all four buttons and picks the action by view id.
 */
package com.melledex.zytx.module.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.share.ShareTools;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

/**
 * 分享App
 */
public class ShareAppActivity extends ModuleActivity {

    /**
     * This fixed link and thumbnail image are passed unchanged to every share channel.
     */
    private String mShareUrl = "https://share.example/download/";
    private String mThumbPath = "https://static.example/logo.png";
    // 分享的主标题
    private String appName;
    // 分享简短介绍
    private String appDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        // These fields are loaded before initView so the click listener, which reads them at click
        // time, never sees null.
        appName = getResources().getString(R.string.text_share_app_title);
        appDescription = getResources().getString(R.string.text_share_app_content);

        //状态栏
        View view = findViewById(R.id.status_bar_bg);
        view.setVisibility(View.VISIBLE);
        // Because the layout runs fullscreen behind a transparent bar, this placeholder view is
        // sized to the status bar height to push content below it. A height of 0 or missing layout
        // params leaves its layout height as it is.
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && view.getLayoutParams() != null) {
            view.getLayoutParams().height = statusBarHeight;
        }
        Window wd = getWindow();
        wd.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets content draw under the status bar,
        // and the transparent color then shows that content through the bar.
        wd.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        wd.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        wd.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);

        initView();
    }

    private void initView(){
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        ImageView btnSession = (ImageView) findViewById(R.id.share_weixin_session);
        ImageView btnTimeline = (ImageView) findViewById(R.id.share_weixin_timeline);
        ImageView btnCopy = (ImageView) findViewById(R.id.btn_copy_link);

        textTitle.setText(R.string.text_share_app);
        OnClickListenerForSingle listener = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                // The listener dispatches by id because the same instance is attached to all four
                // buttons below; an id not listed here does nothing.
                if (view.getId() == R.id.btn_back) {
                    finish();
                } else if (view.getId() == R.id.share_weixin_session) {
                    ShareTools.getInstance().shareWebPage(ShareAppActivity.this, ShareTools.Channel.WEIXIN, mShareUrl, appName, appDescription, mThumbPath);
                } else if (view.getId() == R.id.share_weixin_timeline) {
                    ShareTools.getInstance().shareWebPage(ShareAppActivity.this, ShareTools.Channel.WEIXINTL, mShareUrl, appName, appDescription, mThumbPath);
                } else if (view.getId() == R.id.btn_copy_link) {
                    // Copying the link also goes through shareWebPage, using the COPY channel.
                    ShareTools.getInstance().shareWebPage(ShareAppActivity.this, ShareTools.Channel.COPY, mShareUrl, appName, appDescription, mThumbPath);
                }
            }
        };
        btnBack.setOnClickListener(listener);
        btnSession.setOnClickListener(listener);
        btnTimeline.setOnClickListener(listener);
        btnCopy.setOnClickListener(listener);
    }

    /**
     * 获取当前页码
     */
    @Override
    protected String getPageCode() {
        return null;
    }

    /**
     * 获取页码相关属性
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }
}
