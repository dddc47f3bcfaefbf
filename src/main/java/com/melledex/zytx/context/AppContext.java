package com.melledex.zytx.context;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melledex.zytx.BuildConfig;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.exception.AppCrashTrachker;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.account.ui.QuotAuthorityDowngradeActivity;
import com.melledex.zytx.module.web.offline.H5PackageInsideManager;
import com.netease.nimlib.sdk.NIMClient;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Locale;

/**
 * 应用的 Application: 全局 Context、前后台状态和当前页面
 */
public class AppContext extends Application {

    public static AppContext appContext;

    /* 渠道 */
    public static final String FLAVOR = BuildConfig.FLAVOR;

    /* 应用是否在后台（Toast 等界面提示用） */
    public static boolean isAppBackgroundStatus = false;
    /* 应用是否从后台返回，MainActivity 在 onResume 中读取后置为 false */
    public static boolean isAppRunInBackground = false;
    /* 应用是否进过后台（行情 WebSocket 用） */
    public static boolean isAppRunInBackgroundForWebSocket = false;

    /* 当前显示的页面 */
    public static Activity currentActivity;

    /* 系统默认语言，如 zh_CN_#Hans、zh_HK_#Hant、en_US */
    public static String defaultLocaleLanguage;

    /* 应用启动时间 */
    public static long appStartTime;
    /* 最近一次登录或退出的时间 */
    public static long appLastTime;
    /* 最近一次进入后台的时间 */
    public static long lastInBackgroundTime;

    public Handler mainHandler;

    /* 已启动（onStart 未 onStop）的页面数 */
    private int startedActivityCount = 0;

    public static long getPseudoVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        mainHandler = new Handler(Looper.getMainLooper());
        appStartTime = System.currentTimeMillis();
        defaultLocaleLanguage = Locale.getDefault().toString();

        if (BuildConfig.DEBUG) {
            AppCrashTrachker.init(this);
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                if (startedActivityCount == 1) {
                    isAppBackgroundStatus = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                // 最后一个页面不可见时进入后台（旋转屏幕重建页面时不算）
                if (startedActivityCount == 0 && !activity.isChangingConfigurations()) {
                    isAppBackgroundStatus = true;
                    isAppRunInBackground = true;
                    isAppRunInBackgroundForWebSocket = true;
                    lastInBackgroundTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });

        // 未同意隐私政策时只初始化不收集个人信息的第三方
        initThirdParty(AppConfig.getPrivacyStatement());

        // 内置H5离线包，随后获取网络H5Manifest
        new H5PackageInsideManager().loadInsideH5Package();
    }

    /**
     * 初始化第三方
     *
     * @param agreePrivacy 用户是否已同意隐私政策
     */
    public void initThirdParty(boolean agreePrivacy) {
        // 图片加载，页面中的 SimpleDraweeView 在 inflate 前需要
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this);
        }
        if (!agreePrivacy) {
            return;
        }
        // 神策数据统计
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(ServerApiConstants.SA_SERVER_URL));
        // 网易云信
        NIMClient.initSDK();
    }

    /**
     * 行情权限被降级时提示
     */
    public void showQuotAuthorityDowngradeActivity() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(appContext, QuotAuthorityDowngradeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
