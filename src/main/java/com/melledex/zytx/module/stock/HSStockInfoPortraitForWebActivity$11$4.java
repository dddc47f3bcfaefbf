/*
 * Handles a failed snapshot request that returned a response body. It stops refreshing and shows
 * the overview fragment's error layout unless isPinkStock is true. It reports the request to
 * statistics, then shows a server-down message and sets the flag that a later successful snapshot
 * uses to hide it.
 */
package com.melledex.zytx.module.stock;

import com.melledex.zytx.R;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.StringUtil;
import com.google.gson.JsonElement;

class HSStockInfoPortraitForWebActivity$11$4 implements Runnable {
    final HSStockInfoPortraitForWebActivity$11 outer;
    final JsonElement response;

    HSStockInfoPortraitForWebActivity$11$4(HSStockInfoPortraitForWebActivity$11 outer, JsonElement response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        // Any exception stops the remaining steps without notice.
        try {
            HSStockInfoPortraitForWebActivity activity = outer.this$0;
            activity.mSwipeRefreshLayout.setRefreshing(false);
            if (!HSStockInfoPortraitForWebActivity.isPinkStock(activity) && HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity) != null)
                HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity).showErrorLayout();
            // An empty response text is reported as an empty string. The duration is the current
            // time minus val$requestHttpStartTime from the enclosing callback; for example, a
            // request started 800 ms ago reports 800.
            if (!StringUtil.isNotNullOrEmpty(response.toString())) {
                StatisticsHelper.getInstance().sensorsStatisticeStockRequest("", System.currentTimeMillis(), System.currentTimeMillis() - outer.val$requestHttpStartTime, HSStockInfoPortraitForWebActivity.getStockCodeOf(activity), HSStockInfoPortraitForWebActivity.getStockNameOf(activity));
            } else {
                StatisticsHelper.getInstance().sensorsStatisticeStockRequest(response.toString(), System.currentTimeMillis(), System.currentTimeMillis() - outer.val$requestHttpStartTime, HSStockInfoPortraitForWebActivity.getStockCodeOf(activity), HSStockInfoPortraitForWebActivity.getStockNameOf(activity));
            }
            activity.mPageStateView.showInfoMessage(0, R.string.text_server_down_refresh, false);
            HSStockInfoPortraitForWebActivity.setShowingServerError(activity, true);
        } catch (Exception e) {
            //数据异常不处理
        }
    }
}
