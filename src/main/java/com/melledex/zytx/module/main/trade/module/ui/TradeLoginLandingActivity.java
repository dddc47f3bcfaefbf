/*
 * Entry screen for trading that offers opening an account, logging in with an existing account, a
 * help page, a disclaimer page and a back button. onCreate extends the content under a transparent
 * status bar, sizes a placeholder view to the status bar height, and routes all five clickable
 * views to the single onClick. It also picks the banner image from the current language. onClick
 * dispatches by view identity, sends an analytics event for the two account buttons, and finishes
 * the screen after open-account, login or back.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.ViewClickEnableUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/*
 *新交易解
 * 登陆页
 * */
public class TradeLoginLandingActivity extends ModuleActivity implements View.OnClickListener {

    private Button openAccount;
    private Button loginAccount;
    private TextView titleView;
    private TextView btnCommonProblem;
    private TextView btnRiskDesc;

    private ImageView btnBack;

    private ImageView khImageView;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // Views are compared by reference, so only the five views registered in onCreate reach a
        // branch.
        if (view == openAccount) {
            Map<String, String> map1=new HashMap<>();
            map1.put("Button_name","立即开户");
            SensorsDataSendUtils.sendCustomClickData("WebClick_account_opening", map1);

            // The button is handed to setViewDisableStatus before navigation starts.
            ViewClickEnableUtil.setViewDisableStatus(view);

            // A non-empty "margin" extra selects the overload that forwards it to the
            // account-opening page.
            String margin = getIntent().getStringExtra("margin");//保证金交易、信用交易
            if (!TextUtils.isEmpty(margin)) {
                UITools.openAccountFormWebActivity(TradeLoginLandingActivity.this, margin);
                finish();
            } else {
                UITools.openAccountFormWebActivity(TradeLoginLandingActivity.this);
                finish();
            }
        } else if (view == loginAccount) {
            Map<String, String> map1=new HashMap<>();
            map1.put("Button_name","已有账户登录");
            SensorsDataSendUtils.sendCustomClickData("WebClick_account_opening", map1);

            Intent intent = new Intent();
            // The caller's extras are forwarded as they are; only when there are none is a new
            // bundle with type 2 sent.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
                extras.putInt("type", 2);
            }
            intent.putExtras(extras);
            intent.setClass(TradeLoginLandingActivity.this, UserAccountActivity.class);
            // The request code is forwarded only when the caller supplied one; the default 5
            // applies only if the extra exists but is not an int.
            if (getIntent().hasExtra("requestCode")) {
                startActivityForResult(intent, getIntent().getIntExtra("requestCode", 5));
            } else {
                startActivity(intent);
            }
            finish();
        } else if (view == btnCommonProblem) {

            // Opens the help URL in the in-app web wrapper.
            UITools.intentWebWrapperActivity(this, null, WebServerConstants.WEB_HELP_URL,
                    null, false, true, false, true, null);
        } else if (view == btnRiskDesc) {

            UITools.openDisclaimerWebActivity(this);

        } else if (view == btnBack) {
            finish();
        }
        // Click tracking runs for every click, including views that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_landing);

        // The placeholder is made visible and given the status bar height, so content drawn under
        // the bar is pushed down.
        View v = findViewById(R.id.status_bar_bg);
        v.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        // A height of 0 or missing layout params leaves the placeholder at its layout height.
        if (statusBarHeight > 0) {
            if (v.getLayoutParams() != null)
                v.getLayoutParams().height = statusBarHeight;
        }

        Window window = getWindow();
        // Translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 使内容延伸至状态栏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 状态栏背景透明
        window.setStatusBarColor(Color.TRANSPARENT);

        setAndroidNativeLightStatusBar(true);

        openAccount = (Button) findViewById(R.id.open_account_btn);
        loginAccount = (Button) findViewById(R.id.login_account_btn);
        titleView = (TextView) findViewById(R.id.text_title);
        btnCommonProblem = (TextView) findViewById(R.id.btn_common_problem);
        btnRiskDesc = (TextView) findViewById(R.id.btn_risk_desc);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        khImageView = (ImageView) findViewById(R.id.kh_image_view);

        titleView.setText(R.string.text_create_account);

        openAccount.setOnClickListener(this);
        loginAccount.setOnClickListener(this);
        btnCommonProblem.setOnClickListener(this);
        btnRiskDesc.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // The Hong Kong language gets its own banner; otherwise only English changes the banner
        // and shows the three English labels.
        String language = LanguageUtil.getCurrentLanguageFlag();

        if (LanguageEnum.HK.flag.equals(language)) {
            khImageView.setImageResource(R.drawable.trade_login_landing_banner_hk);
        }else {
            if(LanguageCondition.isEnglish()){
                khImageView.setImageResource(R.drawable.trade_login_landing_banner_en);
                findViewById(R.id.english_lable1).setVisibility(View.VISIBLE);
                findViewById(R.id.english_lable2).setVisibility(View.VISIBLE);
                findViewById(R.id.english_lable3).setVisibility(View.VISIBLE);
            }
        }
        // The page-view event is sent once per onCreate, so it is sent again when the activity is
        // recreated.
        sendPageSensorsData("Pageview_account_opening",null,null);

    }

    /**
     * No page attributes or page code are provided.
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected String getPageCode() {
        return null;
    }
}
