/*
 * Opens an app's store listing, starting from installYlhqApp or installZylpApp and falling back
 * step by step. openGooglePlayMarket sends a view intent pinned to the store app when
 * ApkPackageUtil.checkApkExist reports it present. If not, or on any exception, openSystemBrowser
 * pins a specific browser activity; if that fails, chooseOtherBrowser sends an unpinned view
 * intent and lets the system choose a handler. Each intent targets the store details web address
 * plus the package name, started through AppContext.appContext.
 */
package com.melledex.zytx.utils;

import android.content.Intent;
import android.net.Uri;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;

public class GooglePlayUtil {
    /**
     * GooglePlayUtil对象
     */
    private static volatile GooglePlayUtil googlePlayUtil;

    /**
     * GooglePlayUtil的TAG
     */
    private final String TAG = GooglePlayUtil.class.getSimpleName();

    /**
     * GOOGLE_PLAY_STORE_PACKAGE
     */
    private final String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * GOOGLE_PLAY_STORE_APPS_DETAIL
     */
    private final String GOOGLE_PLAY_STORE_APPS_DETAIL = "https://play.google.com/store/apps/details?id=";

    private GooglePlayUtil() {
    }

    private void chooseOtherBrowser(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(GOOGLE_PLAY_STORE_APPS_DETAIL + packageName);
            intent.setData(content_url);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, and each of the three intents sets it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.appContext.startActivity(intent);
        } catch (Exception e) {
            // This is the last fallback: a failure here is only logged, so nothing opens.
            printLog("openOtherBrowser: 方法出错了 " + e.toString());
        }
    }

    public static GooglePlayUtil getInstance() {
        // Double-checked locking: the volatile field lets a thread that skips the lock see a fully
        // built instance.
        if (googlePlayUtil == null) {
            synchronized (GooglePlayUtil.class) {
                if (googlePlayUtil == null) {
                    googlePlayUtil = new GooglePlayUtil();
                }
            }
        }
        return googlePlayUtil;
    }

    private void openGooglePlayMarket(String packageName) {
        try {
            // A null or blank package name opens nothing at all.
            if (packageName != null && packageName.trim().length() >= 1) {
                if (ApkPackageUtil.checkApkExist(AppContext.appContext, GOOGLE_PLAY_STORE_PACKAGE)) {
                    // 去 Google Play下载
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(GOOGLE_PLAY_STORE_APPS_DETAIL + packageName));
                    intent.setPackage(GOOGLE_PLAY_STORE_PACKAGE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.appContext.startActivity(intent);
                } else {
                    openSystemBrowser(packageName);
                }
            }
        } catch (Exception e) {
            // Exceptions from the store check or the launch also fall through to the browser path.
            openSystemBrowser(packageName);
        }
    }

    private void openSystemBrowser(String packageName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(GOOGLE_PLAY_STORE_APPS_DETAIL + packageName);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This pins one browser component; if startActivity fails, for example when that
            // component is absent, the catch moves on to chooseOtherBrowser.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            AppContext.appContext.startActivity(intent);
        } catch (Exception e) {
            printLog("openSystemBrowser: 方法出错了 " + e.toString());
            chooseOtherBrowser(packageName);
        }
    }

    private void printLog(String msg) {
        if (msg == null) {
            return;
        }
        LogTool.info("GooglePlayUtil", msg);
    }

    public boolean appFlavorIsGooglePlay() {
        // The literal is the receiver, so a null FLAVOR simply gives false.
        return "google_play".equals(AppContext.FLAVOR);
    }

    public void installYlhqApp() {
        try {
            // Opens the listing for the running app's own package name.
            String packageName = AppContext.appContext.getPackageName();
            openGooglePlayMarket(packageName);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void installZylpApp() {
        // Opens the listing for a fixed package name rather than the running app's.
        openGooglePlayMarket("com.melledex.zylp");
    }
}
