/*
 * Applies a successful quote snapshot to the activity's header. It shows the warrant button when
 * the stock contains warrants, stops the pull-to-refresh spinner, and copies the close price and
 * delay fields into the activity. It then redraws the base quote and finance image and refreshes
 * the displayed name. It also hides the server error view that the failure runnable flags through
 * setShowingServerError(true).
 */
package com.melledex.zytx.module.stock;

import android.text.TextUtils;
import android.view.View;

import com.melledex.zytx.event.stock.StockCacheName;
import com.melledex.zytx.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

class HSStockInfoPortraitForWebActivity$11$3 implements Runnable {
    final HSStockInfoPortraitForWebActivity$11 outer;

    HSStockInfoPortraitForWebActivity$11$3(HSStockInfoPortraitForWebActivity$11 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        HSStockInfoPortraitForWebActivity activity = outer.this$0;
        if (activity.quoteSnapShotModel.basic.isContainWarrant && HSStockInfoPortraitForWebActivity.getBtnLunzheng(activity) != null) {
            HSStockInfoPortraitForWebActivity.getBtnLunzheng(activity).setVisibility(View.VISIBLE);
        }
        activity.mSwipeRefreshLayout.setRefreshing(false);

        if (activity.quoteSnapShotModel != null) {
            HSStockInfoPortraitForWebActivity.setLastClosePrice(activity, activity.quoteSnapShotModel.basic.lastClosePrice);
            if (activity.quoteSnapShotModel.basic != null) {
                HSStockInfoPortraitForWebActivity.setMDelay(activity, activity.quoteSnapShotModel.basic.delay);
                HSStockInfoPortraitForWebActivity.setDelayTag(activity, activity.quoteSnapShotModel.basic.delayTag);
            }
            // Price, time, trade state, change and change rate come from the activity's own
            // fields, while the status and security type come from the snapshot.
            HSStockInfoPortraitForWebActivity.applyBaseQuoteData(activity, HSStockInfoPortraitForWebActivity.getCurPriceOf(activity), HSStockInfoPortraitForWebActivity.getAllTime(activity),
                    HSStockInfoPortraitForWebActivity.getTradeState(activity), HSStockInfoPortraitForWebActivity.getChangeOf(activity),
                    HSStockInfoPortraitForWebActivity.getChangeRateOf(activity), activity.quoteSnapShotModel.basic.secStatus,
                    activity.quoteSnapShotModel.basic.type);

            // Keeps the activity's model in step with the snapshot's status whenever a model
            // exists.
            if (HSStockInfoPortraitForWebActivity.getModel(activity) != null)
                HSStockInfoPortraitForWebActivity.getModel(activity).secStatus = activity.quoteSnapShotModel.basic.secStatus;

            HSStockInfoPortraitForWebActivity.applyFinanceImage(activity, activity.quoteSnapShotModel);
        }

        // A name from the network takes priority and is also broadcast to other listeners.
        // Otherwise the name is applied without any broadcast, and only when the name, code and
        // flag name are all non-empty.
        if (HSStockInfoPortraitForWebActivity.getTextStockName(activity) != null && StringUtil.isNotNullOrEmpty(HSStockInfoPortraitForWebActivity.getNetDataStockName(activity))) {
            HSStockInfoPortraitForWebActivity.applyStockName(activity);

            //通知行情缓存更新股票名称
            StockCacheName eventStockName = new StockCacheName();
            eventStockName.name = HSStockInfoPortraitForWebActivity.getStockNameOf(activity);
            EventBus.getDefault().post(eventStockName);
        } else if (HSStockInfoPortraitForWebActivity.getTextStockName(activity) != null && !TextUtils.isEmpty(HSStockInfoPortraitForWebActivity.getStockNameOf(activity))
                && !TextUtils.isEmpty(HSStockInfoPortraitForWebActivity.getStockCodeOf(activity)) && !TextUtils.isEmpty(HSStockInfoPortraitForWebActivity.getStockFlagName(activity))) {
            HSStockInfoPortraitForWebActivity.applyStockName(activity);
        }
        
        try {
            // The flag is reset before hiding, so the error view is hidden once per failure rather
            // than on every later snapshot.
            if (HSStockInfoPortraitForWebActivity.isShowingServerError(activity)) {
                HSStockInfoPortraitForWebActivity.setShowingServerError(activity, false);
                activity.mPageStateView.hideErrorView();
            }
        } catch (Exception e) {
            //数据异常不处理
        }
    }
}
