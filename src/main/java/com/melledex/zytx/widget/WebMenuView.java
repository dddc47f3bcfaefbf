/*
 * Rebuilds its rows each time setMenuData runs, one 44dp TextView per map. A click reads the
 * PopupWindow given through setPopupWindow to close it, then passes the link to handlZyappLink,
 * which hands it to IntentConfig.nativeIntent.
 */
package com.melledex.zytx.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.utils.DeviceManager;

import java.util.List;
import java.util.Map;

/**
 * Drop-down menu that a web page sets through the JS bridge. Each entry has a "text" and a "link";
 * a tap closes the menu and opens the link.
 */
public class WebMenuView extends LinearLayout {

    private PopupWindow popupWindow;

    public WebMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setMenuData(List<Map<String, String>> menuData) {
        // Old rows are dropped first, so a second call replaces the menu; null leaves it empty.
        removeAllViews();
        if (menuData == null) {
            return;
        }
        for (final Map<String, String> item : menuData) {
            TextView itemView = new TextView(getContext());
            // A map without a "text" key gives an empty row.
            itemView.setText(item.get("text"));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            itemView.setTextColor(Color.DKGRAY);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DeviceManager.dip2px(getContext(), 15);
            itemView.setPadding(padding, 0, padding, 0);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is optional; without it the menu stays open after a tap.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Only an Activity context can open the link; with any other context a tap
                    // only closes the menu.
                    if (getContext() instanceof Activity) {
                        // The link is read from the same map at click time, so a map without
                        // "link" passes null and nothing opens.
                        handlZyappLink((Activity) getContext(), item.get("link"));
                    }
                }
            });
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceManager.dip2px(getContext(), 44)));
        }
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Opens an app link (zyapp://, zyaction://) or a web address; an empty link does nothing.
     */
    public static void handlZyappLink(Activity activity, String link) {
        // A null or finishing Activity is also skipped, so no screen is started from a closing
        // page.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(link)) {
            return;
        }
        IntentConfig.nativeIntent(activity, link);
    }
}
