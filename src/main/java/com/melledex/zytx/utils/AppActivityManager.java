/*
 * Keeps a process-wide registry of activities keyed by name, so any code can check for, finish or
 * forget a named activity. The map is static and created on the first addActivity, and every other
 * method treats a missing map as empty. Adding under an existing name replaces the earlier entry
 * without finishing it.
 */
package com.melledex.zytx.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AppActivityManager {
   private static  Map<String, Activity> activityStack;
    /**
     * volatile makes the double-checked creation in getAppManager publish a fully built instance
     * to other threads.
     */
    private static volatile AppActivityManager instance;

    private AppActivityManager() {

    }

    public static AppActivityManager getAppManager() {
        if (instance == null) {
            synchronized (AppActivityManager.class) {
                if (instance == null) {
                    instance = new AppActivityManager();
                }
            }
        }

        return instance;
    }

    public void addActivity(String name, Activity activity) {
        if (activityStack == null) {
            activityStack = new HashMap<String, Activity>();
        }

        activityStack.put(name, activity);
    }

    /**
     * Only drops the references; the activities keep running.
     */
    public void clear() {
        if (activityStack != null && activityStack.size() > 0) {
            activityStack.clear();
        }
    }

    /**
     * Finishes the activity but leaves its entry in the map, so remove must be called separately.
     */
    public void finishActivity(String key) {
        if (activityStack != null && activityStack.containsKey(key)) {
            activityStack.get(key).finish();
        }
    }

    /**
     * Finishes every registered activity, then empties the map.
     */
    public void finishAllActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack.values()) {
                activity.finish();
            }
            activityStack.clear();
        }
    }

    /**
     * Despite its name, it only reports whether the name is registered and returns no activity.
     */
    public boolean getActivity(String name) {
        if (activityStack != null && activityStack.containsKey(name)) {
            return true;
        }
        return false;
    }

    public void remove(String name) {
        if (activityStack != null && activityStack.containsKey(name)) {
            activityStack.remove(name);
        }
    }

    public int size() {
        if (activityStack == null) {
            return 0;
        }

        return activityStack.size();
    }
}
