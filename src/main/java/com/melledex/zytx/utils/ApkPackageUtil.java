/*
 * Checks whether another app is installed and launches it by an explicit package and activity
 * name, by a scheme URL, or through its launcher activity. Each launch sets FLAG_ACTIVITY_NEW_TASK
 * so it can start from a non-activity context. All launch helpers except openPackage catch
 * failures and return false. openPackage combines getPackageContext with
 * getAppOpenIntentByPackageName and lets startActivity exceptions propagate.
 */
package com.melledex.zytx.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class ApkPackageUtil {
    /**
     * 验证应用是否已经安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept, and a
            // NameNotFoundException for an unknown package lands in the catch and gives false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据包名和类名打开应用
     */
    public static boolean openPackageActivity(Context context, String pkgName, String activityName) {
        if (checkApkExist(context, pkgName)) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = new ComponentName(pkgName, activityName);
                intent.setComponent(componentName);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        // true only after startActivity returned without throwing.
        return true;
    }

    public static boolean openPackageActivityBySchemeUrl(Context context, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        try {
            // A scheme with no handling app makes startActivity throw, which gives false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean openPackage(Context context, String pkgName) {
        Context packageContext = getPackageContext(context, pkgName);
        Intent intent = getAppOpenIntentByPackageName(context, pkgName);
        if (packageContext == null || intent == null) {
            return false;
        }

        // The launch goes through the target package's context, and exceptions here are not
        // caught.
        packageContext.startActivity(intent);
        return true;
    }

    public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageManager pkgManager = context.getPackageManager();
        String className = null;

        // The launcher query lists every launchable activity, and the loop takes the first one
        // whose package matches.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        List<ResolveInfo> apps;
        // MATCH_ALL on Android M and later turns off the filtering the default flags would apply
        // to the results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            apps = pkgManager.queryIntentActivities(intent,
                    PackageManager.MATCH_ALL);
        } else {
            apps = pkgManager.queryIntentActivities(intent, 0);
        }

        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo app = apps.get(i);
            if (app.activityInfo.packageName.equals(packageName)) {
                className = app.activityInfo.name;
                break;
            }
        }

        // A package with no launcher activity gives null.
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        ComponentName cn = new ComponentName(packageName, className);
        intent.setComponent(cn);
        return intent;
    }

    public static Context getPackageContext(Context context, String packageName) {
        // The caller's own package returns its context unchanged. Any other package gets a context
        // created for that app, or null when creation fails, for example when the app is not
        // installed.
        if (!context.getPackageName().equals(packageName)) {
            try {
                context = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                context = null;
            }
        }

        return context;
    }
}
