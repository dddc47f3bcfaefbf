/*
 * Shows a brief full-screen notice whose text comes from the "content" extra, then closes itself
 * after 1.5 seconds or when the close button is tapped. On finishing it posts a
 * TradeAccountLoginEvent built from the account extras. When it is destroyed it may open a web
 * page from the same extras, depending on a request code and the user's login state. Both steps
 * read the launching intent, so callers pass all of this data as extras.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

public class Toast2faSafeActivity extends ModuleActivity {
    @Override
    public void finish() {
        // Both the close button and the timer call finish, so this code can run more than once;
        // the login event is posted only on the first call, before the screen is finishing.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null && !isFinishing()){
            String account = bundle.getString("event_account");
            String loginType = bundle.getString("event_loginType");
            // An empty or missing account posts nothing, while loginType is passed on even when
            // absent, as null.
            if (!TextUtils.isEmpty(account)) {
                TradeAccountLoginEvent event = new TradeAccountLoginEvent();
                event.account = account;
                event.loginType = loginType;
                EventBus.getDefault().post(event);
            }
        }
        super.finish();
        // Applies the same animation pair as onCreate to the closing transition.
        overridePendingTransition(R.anim.popup_window_alpha_up, R.anim.popup_window_alpha_down);
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_2fa_safe);
        overridePendingTransition(R.anim.popup_window_alpha_up, R.anim.popup_window_alpha_down);

        // This view fills the area under the transparent status bar; it is resized to the bar
        // height so the content below starts clear of the bar.
        View view = findViewById(R.id.status_bar_bg);
        view.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        // Resized only when a height is reported and layout params exist; otherwise the layout's
        // own height stands.
        if (statusBarHeight > 0  && view.getLayoutParams() != null) {
            view.getLayoutParams().height = statusBarHeight;
        }
        Window window = getWindow();
        // Clearing the translucent flags and having the window draw the bar background in a
        // transparent color lets the layout extend behind the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        final TextView textContent = (TextView) findViewById(R.id.text_content);
        final String content = getIntent().getStringExtra("content");
        // Empty or missing content keeps the text defined in the layout.
        if (!TextUtils.isEmpty(content)) {
            textContent.setText(content);
        }
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                //埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Closes the notice 1500 ms after creation with no user action.
        textContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1500);
    }

    @Override
    protected void onDestroy() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // requestCode is 0 when that extra is missing, so neither branch runs. For example, a url
        // with requestCode 5 opens the web wrapper only if a trade account exists, while
        // requestCode 6 needs only a logged-in user. The whole bundle is handed on.
        if (bundle != null) {
            String url = bundle.getString("url");
            int requestCode = bundle.getInt("requestCode");
            if(!TextUtils.isEmpty(url)) {
                if (requestCode == 5) {
                    if (UserConfig.haveTradeAccount(Toast2faSafeActivity.this)) {
                        UITools.intentWebWrapperActivity(Toast2faSafeActivity.this,bundle);
                    }
                } else if (requestCode == 6) {
                    if (UserConfig.getLoginState(Toast2faSafeActivity.this)) {
                        UITools.intentWebWrapperActivity(Toast2faSafeActivity.this,bundle);
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setAndroidNativeLightStatusBar(true);
    }
}
