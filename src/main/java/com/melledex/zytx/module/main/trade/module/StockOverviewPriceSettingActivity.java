/*
 * Shows a settings screen with two check boxes that decide whether US stock prices use the
 * pre-session and post-session prices, and restores their states from a two-character flag string
 * in UserConfig. A user tap on either box rebuilds the string from both boxes and stores it
 * locally and through UserAppConfigHelper. It then posts a USPriceConfigChangeEvent on the default
 * EventBus so subscribers learn of the change. The screen also draws under a transparent status
 * bar, links to a web statement page and closes on the back button.
 */
package com.melledex.zytx.module.main.trade.module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.trade.USPriceConfigChangeEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.setting.UserAppConfigHelper;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class StockOverviewPriceSettingActivity extends ModuleActivity {

    /**
     * Bound to the first character of the stored flag string; postPriceSettingCb is bound to the
     * second.
     */
    private CheckBox prePriceSettingCb;
    private CheckBox postPriceSettingCb;
    private TextView statementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stock_overview_price_setting);

        // Because the window lays out full screen, this placeholder is sized to the status bar
        // height so the content does not sit under the bar. When the height is not positive or the
        // view has no layout params, the layout's own height is kept.
        View statusBarBg = findViewById(R.id.status_bar_bg);
        statusBarBg.setVisibility(View.VISIBLE);
        int statusHeight = DeviceManager.getStatusBarHeight(StockOverviewPriceSettingActivity.this);
        if (statusHeight > 0 && statusBarBg.getLayoutParams() != null) {
            statusBarBg.getLayoutParams().height = statusHeight;
        }

        Window window = getWindow();
        // Translucent flags are cleared and layout-fullscreen is set so the window draws behind a
        // status bar whose color is then made transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setAndroidNativeLightStatusBar(true);

        TextView titleTextView = (TextView) findViewById(R.id.text_title);
        titleTextView.setText(R.string.title_stock_price_setting);

        prePriceSettingCb = (CheckBox) findViewById(R.id.use_pre_price_switch);
        postPriceSettingCb = (CheckBox) findViewById(R.id.use_post_price_switch);

        statementView = (TextView) findViewById(R.id.security_statement);
        statementView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                // Opens a web wrapper on a knowledge page whose URL is built from the configured
                // web host.
                UITools.intentWebWrapperActivity(StockOverviewPriceSettingActivity.this,
                        null,
                        ServerApiConstants.KAPIHostForWeb+"/appweb/knowledge/detail?id="+792,
                        null, false, true, false, true, null);
            }
        });

        //设置返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // The flag has two characters, pre then post, with '1' meaning on. For example, "10"
        // checks only the pre box, and any other value, including null, unchecks both.
        String prePostSetting = UserConfig.getUSPrePostPriceSetting();
        if ("11".equals(prePostSetting)){
            prePriceSettingCb.setChecked(true);
            postPriceSettingCb.setChecked(true);
        }else if("01".equals(prePostSetting)){
            prePriceSettingCb.setChecked(false);
            postPriceSettingCb.setChecked(true);
        }else if("10".equals(prePostSetting)){
            prePriceSettingCb.setChecked(true);
            postPriceSettingCb.setChecked(false);
        }else{
            prePriceSettingCb.setChecked(false);
            postPriceSettingCb.setChecked(false);
        }

        // Listeners are attached only after the initial states are set, so restoring them neither
        // writes the setting back nor posts an event.
        prePriceSettingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user touch, so programmatic check changes are not
                // saved, though the click is still reported to SensorsData either way.
                if (buttonView.isPressed()) {
                    String pre = isChecked ? "1" : "0";
                    // The other box's current state supplies the second character, so tapping pre
                    // on while post is already checked stores "11".
                    String post = postPriceSettingCb.isChecked() ? "1" : "0";
                    UserConfig.setUSPrePostPriceSetting(pre + (post));
                    // The same string goes to both stores before the event is posted, so
                    // subscribers that read UserConfig on the event see the new value.
                    UserAppConfigHelper.getInstance(AppContext.appContext).savePreAndPostPriceConfig(pre + (post));
                    USPriceConfigChangeEvent event = new USPriceConfigChangeEvent();
                    EventBus.getDefault().post(event);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        postPriceSettingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // Mirrors the pre-box handler with the roles swapped: unchecking post while
                    // pre is checked stores "10".
                    String pre = prePriceSettingCb.isChecked() ? "1" : "0";
                    String post = isChecked ? "1" : "0";
                    UserConfig.setUSPrePostPriceSetting(pre + (post));
                    UserAppConfigHelper.getInstance(AppContext.appContext).savePreAndPostPriceConfig(pre + (post));
                    USPriceConfigChangeEvent event = new USPriceConfigChangeEvent();
                    EventBus.getDefault().post(event);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
