/*
 * Runs the About screen, which shows a version label, links to the protocol, website and
 * version-description pages, and an update entry. onCreate reads optional upgrade details from the
 * launching Intent before calling initView. initView uses upgradeUrl to show or hide the red dot.
 * onClick uses the upgrade details to choose between showing a known update directly and asking
 * UpdateManager to check. onClick also counts taps on the launcher view; ten quick taps start a
 * background thread that resolves four server host names and toasts each host with its IP. Every
 * exit path of onClick reports the click to the Sensors Data tracker.
 */
package com.melledex.zytx.module.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.update.UpdateManager;
import com.melledex.zytx.module.update.UpdateModel;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.NotificationUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.log.LogTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URL;

public class AboutActivity extends ModuleActivity implements View.OnClickListener {
    private RelativeLayout rlayoutAboutSecrtProtcol, rlayoutAboutWebsite, rlayoutSoftUpdate, rlayoutSoftVersionDescription;
    private ImageView btnBack;
    private TextView versonCodeView, titleView;

    /**
     * These fields hold Intent extras. A non-null upgradeUrl is the only signal that an update is
     * already known; the other three only fill the UpdateModel and may be null.
     */
    private String upgradeUrl;
    private String upgradeVersionCode;
    private String upgradeVersionName;
    private String upgradeDesc;

    private View redPointView;

    /**
     * Tap counter for the launcher view, paired with firstClickTime; together they open the host
     * diagnostics after ten taps inside a five-second window.
     */
    private int clickTimer = 0;

    /**
     * This starts at 0, so the very first tap is more than 5000 ms after it and falls into the
     * reset branch, which records the real start time.
     */
    private long firstClickTime = 0;// 第一次点击的时间

    private void initView() {

        titleView = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        rlayoutAboutSecrtProtcol = (RelativeLayout) findViewById(R.id.rlayout_about_secrt_protcol);
        rlayoutAboutWebsite = (RelativeLayout) findViewById(R.id.rlayout_about_website);
        rlayoutSoftUpdate = (RelativeLayout) findViewById(R.id.rlayout_soft_update);
        rlayoutSoftVersionDescription = (RelativeLayout) findViewById(R.id.rlayout_soft_version_description);

        versonCodeView = (TextView) findViewById(R.id.soft_verson_code);
        redPointView = findViewById(R.id.red_point_view);

        // The red dot marks a pending update only when the launcher passed an upgradeUrl. This
        // relies on onCreate having read the extras before initView runs.
        if (upgradeUrl != null) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }

        titleView.setText(R.string.text_setting_about);
        // The label is "V" prefixed to the version name returned by Utils.
        String versionCodeStr;
        if (LogTool.DEBUG) {
            if (StringUtil.isNotNullOrEmpty("")) {
                versionCodeStr = "V" + Utils.getVersionName(this) + ".";
            } else {
                versionCodeStr = "V" + Utils.getVersionName(this);
            }
        } else {
            versionCodeStr = "V" + Utils.getVersionName(this);
        }
        versonCodeView.setText(versionCodeStr);

        btnBack.setOnClickListener(this);
        rlayoutAboutSecrtProtcol.setOnClickListener(this);
        rlayoutAboutWebsite.setOnClickListener(this);
        rlayoutSoftUpdate.setOnClickListener(this);
        rlayoutSoftVersionDescription.setOnClickListener(this);

        // The launcher view shares this listener but is matched by its id in onClick rather than
        // by a field.
        findViewById(R.id.launcher).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == rlayoutAboutSecrtProtcol) {
            UITools.openRiskWebActivity(this);
        } else if (v == rlayoutAboutWebsite) {
            UITools.openCmbiWebActivity(this);
        } else if (v == rlayoutSoftVersionDescription) {
            UITools.openVersionDescriptionActivity(this);
        } else if (v == rlayoutSoftUpdate) {
            // showNoticeDialog
            if (upgradeUrl != null) {
                // Known update: build an UpdateModel from the Intent extras and show the notice
                // dialog directly, with no server check.
                UpdateModel updateModel = new UpdateModel();
                updateModel.download_url = upgradeUrl;
                try {
                    // A missing or non-numeric version code makes parseLong throw. The exception
                    // is swallowed, and version_id keeps whatever default UpdateModel gives it.
                    updateModel.version_id = Long.parseLong(upgradeVersionCode);
                } catch (Exception e) {

                }
                updateModel.version_name = upgradeVersionName;
                updateModel.version_desc = upgradeDesc;

                UpdateManager manager = new UpdateManager();
                manager.showNoticeDialog(this, updateModel);
            } else {
                // No update was passed in, so UpdateManager checks for one from here.
                new UpdateManager().checkAppUpdate(this, true);
            }
        } else if (v.getId() == R.id.launcher) {
            // A tap is counted only while fewer than ten have been counted and it lands within
            // 5000 ms of the first tap. Example: the first tap at t=0 resets the count to 1, and
            // taps from 0.4 s to 4.8 s raise it to 10 and fire the diagnostics. An eleventh tap
            // finds the count at 10 and restarts it at 1, as does any tap after 5 s.
            if (clickTimer < 10 && System.currentTimeMillis() - firstClickTime <= 5000) {
                clickTimer = clickTimer + 1;
                if (clickTimer >= 10) {// 触发激活事件

                    // Host lookups are network calls, so they run on a new thread rather than the
                    // UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // The array is pre-filled with empty strings so the toast can still
                            // join four entries. Resolution stops at the first exception, and the
                            // later entries stay empty.
                            String[] infoList = {"", "", "", ""};
                            // 依次解析各服务器地址，任一失败则不再继续解析
                            try {
                                URL url = new URL(ServerApiConstants.KAPIHost);
                                String hostName = url.getHost();
                                String hostIP = NetworkUtil.getInetAddress(hostName);
                                infoList[0] = hostName + " : " + hostIP;

                                url = new URL(ServerApiConstants.TRADE_SERVER_HOST);
                                hostName = url.getHost();
                                hostIP = NetworkUtil.getInetAddress(hostName);
                                infoList[1] = hostName + " : " + hostIP;

                                url = new URL(ServerApiConstants.KAPIHostForQuote);
                                hostName = url.getHost();
                                hostIP = NetworkUtil.getInetAddress(hostName);
                                infoList[2] = hostName + " : " + hostIP;

                                url = new URL(ServerApiConstants.KAPIHostForNews);
                                hostName = url.getHost();
                                hostIP = NetworkUtil.getInetAddress(hostName);
                                infoList[3] = hostName + " : " + hostIP;
                            } catch (Exception ex) {

                            }

                            // Entries are separated by blank lines. For example, if only the first
                            // two hosts resolved, the toast shows two "host : IP" lines followed
                            // by empty ones.
                            ToastUtil.getInstance().makeText(infoList[0] + "\n\n" + infoList[1] + "\n\n" + infoList[2] + "\n\n" + infoList[3], Toast.LENGTH_LONG);
                        }
                    }.start();


                    // Debug builds also post a test notification with id 100. Its Intent, built
                    // against the application context with FLAG_ACTIVITY_NEW_TASK, opens
                    // WebViewWrapperActivity with a "url" extra.
                    if (LogTool.DEBUG) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://app.example/download/");
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(AppContext.appContext, WebViewWrapperActivity.class);
                        intent.putExtras(bundle);
                        NotificationUtil.showNotificationTest(mContext, 100, intent, true);
                    }
                }

                // The early returns skip the tracking call at the end of onClick, so both launcher
                // branches make the tracking call themselves.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            } else {// 初始化点击事件
                firstClickTime = System.currentTimeMillis();
                clickTimer = 1;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The extras are read before initView, which depends on upgradeUrl; all four are null when
        // the launcher sent none.
        upgradeUrl = getIntent().getStringExtra("upgradeUrl");
        upgradeVersionCode = getIntent().getStringExtra("upgradeVersionCode");
        upgradeVersionName = getIntent().getStringExtra("upgradeVersionName");
        upgradeDesc = getIntent().getStringExtra("upgradeDesc");

        View statusBar = findViewById(R.id.status_bar_bg);
        statusBar.setVisibility(View.VISIBLE);
        // The placeholder view takes the status bar's height so the content starts below it. A
        // height of 0 or missing layout params leaves the layout height unchanged.
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && null != statusBar.getLayoutParams()) {
            statusBar.getLayoutParams().height = statusBarHeight;
        }
        //设置状态栏透明
        Window window = getWindow();
        // Clears the translucent flags and lays the content out under a transparent, window-drawn
        // status bar, then asks for the light status bar style.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);

        initView();
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, any ServerApiClient requests registered under this activity are
        // cancelled.
        super.onDestroy();
        // 取消本页面的请求
        ServerApiClient.getInstance(this).cancel(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the light status bar each time the screen starts again.
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected String getPageCode() {
        return null;
    }
}
