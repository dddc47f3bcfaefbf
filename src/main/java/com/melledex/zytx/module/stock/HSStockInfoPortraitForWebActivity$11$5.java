/*
 * Handles a request failure that carries only a message string. It stops the refresh spinner,
 * shows the overview fragment's error layout unless isPinkStock is true, and reports the message
 * and elapsed time to statistics. Unlike the response-body failure path, it neither shows the
 * server-down message nor sets the server error flag.
 */
package com.melledex.zytx.module.stock;

import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.StringUtil;

class HSStockInfoPortraitForWebActivity$11$5 implements Runnable {
    final HSStockInfoPortraitForWebActivity$11 outer;
    final String message;

    HSStockInfoPortraitForWebActivity$11$5(HSStockInfoPortraitForWebActivity$11 outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            HSStockInfoPortraitForWebActivity activity = outer.this$0;
            activity.mSwipeRefreshLayout.setRefreshing(false);
            if (!HSStockInfoPortraitForWebActivity.isPinkStock(activity) && HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity) != null)
                HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity).showErrorLayout();
            // An empty message is reported as an empty string, and the duration is the current
            // time minus the enclosing callback's val$requestHttpStartTime.
            if (!StringUtil.isNotNullOrEmpty(message.toString())) {
                StatisticsHelper.getInstance().sensorsStatisticeStockRequest("", System.currentTimeMillis(), System.currentTimeMillis() - outer.val$requestHttpStartTime, HSStockInfoPortraitForWebActivity.getStockCodeOf(activity), HSStockInfoPortraitForWebActivity.getStockNameOf(activity));
            } else {
                StatisticsHelper.getInstance().sensorsStatisticeStockRequest(message.toString(), System.currentTimeMillis(), System.currentTimeMillis() - outer.val$requestHttpStartTime, HSStockInfoPortraitForWebActivity.getStockCodeOf(activity), HSStockInfoPortraitForWebActivity.getStockNameOf(activity));
            }
        } catch (Exception e) {
            //数据异常不处理
        }
    }
}
