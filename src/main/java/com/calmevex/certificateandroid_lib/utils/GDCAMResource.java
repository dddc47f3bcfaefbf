/*
 * Finds resource ids by name and type in the app package at runtime, with shortcuts for the id,
 * layout, string and dimen types.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.content.Context;

/**
 * 按名称取资源 id（库的资源合并在应用包中）
 */
public class GDCAMResource {

    public static int getIdByName(Context context, String className, String name) {
        // getIdentifier returns 0 when nothing matches; passing 0 to a lookup such as getString
        // throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    public static int getIdByName(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getLayoutByName(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getStringByName(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    public static int getDimenByName(Context context, String name) {
        return getIdByName(context, "dimen", name);
    }
}
