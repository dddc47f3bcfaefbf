/*
 * Rebuilds the stock info tabs after the stock type has changed; the snapshot runnable posts it to
 * the activity's handler. If tabs already exist, it takes the tab flags from the stored config for
 * the current type and market and passes them to the activity as a StockInfoTabChangeEvent.
 * Otherwise it builds the tab layout from scratch.
 */
package com.melledex.zytx.module.stock;

import android.text.TextUtils;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.event.stock.StockInfoTabChangeEvent;
import com.melledex.zytx.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

class HSStockInfoPortraitForWebActivity$11$2$1 implements Runnable {
    final HSStockInfoPortraitForWebActivity$11$2 outer;

    HSStockInfoPortraitForWebActivity$11$2$1(HSStockInfoPortraitForWebActivity$11$2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        HSStockInfoPortraitForWebActivity activity = outer.outer.this$0;
        if (HSStockInfoPortraitForWebActivity.isTabLayoutAdd(activity)) {
            String json = AppConfig.getStockInfoTabConfig(HSStockInfoPortraitForWebActivity.getStockTypeOf(activity), HSStockInfoPortraitForWebActivity.getStockMarketOf(activity));
            List<String> stringList = new ArrayList<>();
            // A null or empty config falls back to six default tabs in this fixed order.
            if (TextUtils.isEmpty(json)) {
                stringList.add("quote");
                stringList.add("announcement");
                stringList.add("report");
                stringList.add("finance");
                stringList.add("profile");
                stringList.add("news");
            } else {
                List<String> list = GsonUtil.parseElement(json, new HSStockInfoPortraitForWebActivity$11$2$1$1(this).getType());
                // A null parse result leaves the list empty, and the event is still delivered with
                // no tabs.
                if (list != null) {
                    stringList.addAll(list);
                }
            }
            StockInfoTabChangeEvent event = new StockInfoTabChangeEvent();
            event.tabFlagList = stringList;
            event.stockType = HSStockInfoPortraitForWebActivity.getStockTypeOf(activity);
            event.stockMarket = HSStockInfoPortraitForWebActivity.getStockMarketOf(activity);
            // The event is handed over by a direct call, so the activity handles the change within
            // this run.
            activity.onReceiveTabChangeEvent(event);
        } else {
            activity.initTabLayout(HSStockInfoPortraitForWebActivity.getStockTypeOf(activity), HSStockInfoPortraitForWebActivity.getStockMarketOf(activity));
        }
    }
}
