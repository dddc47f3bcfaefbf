/*
 * Refreshes the trade info fragment from a prepared bundle, unless the new snapshot looks like a
 * brief zero price during ongoing trading. It reads and updates the activity's lastSecStatus, so
 * each run compares the new snapshot's status with the previous one.
 */
package com.melledex.zytx.module.stock;

import android.os.Bundle;

import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.module.stock.fragment.portrait.NewHSTradeInfoFragment;
import com.melledex.zytx.utils.FloatParseUtil;

class HSStockInfoPortraitForWebActivity$11$1 implements Runnable {
    final HSStockInfoPortraitForWebActivity$11 outer;
    final float lastItemValueFinal;
    final NewHSTradeInfoFragment fragment;
    final Bundle bundle;

    HSStockInfoPortraitForWebActivity$11$1(HSStockInfoPortraitForWebActivity$11 outer, float lastItemValue, NewHSTradeInfoFragment fragment, Bundle bundle) {
        this.outer = outer;
        this.lastItemValueFinal = lastItemValue;
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        HSStockInfoPortraitForWebActivity activity = outer.this$0;
        try {
            //交易中且状态未变、当前价为0而上次数据有效时，不重新初始化交易信息
            boolean b1 = activity.quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code || activity.quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code;
            // Returns early only when all of these hold: the status is trading or fixed-price
            // trading, it equals lastSecStatus, curPrice parses to 0, and lastItemValueFinal is
            // non-zero and not NaN. Example: trading twice in a row with curPrice "0" and a last
            // value of 12.5 skips the refresh; the same case with a last value of 0 reinitializes.
            // lastSecStatus is updated on both paths.
            if (!b1 || activity.lastSecStatus != activity.quoteSnapShotModel.basic.secStatus
                    || FloatParseUtil.parseFloat(activity.quoteSnapShotModel.basic.curPrice) != 0 || lastItemValueFinal == 0||Float.isNaN(lastItemValueFinal)) {
                activity.lastSecStatus = activity.quoteSnapShotModel.basic.secStatus;
            } else {
                activity.lastSecStatus = activity.quoteSnapShotModel.basic.secStatus;
                return;
            }
        } catch (Exception e) {
        }
        // Any exception in the check above is swallowed, so the fragment is still reinitialized,
        // and cached pre/after-market data is reapplied after initData.
        if (fragment != null) {
            fragment.initData(bundle);
            if (HSStockInfoPortraitForWebActivity.getCacheS2CPreAfterMarketModel(activity) != null)
                fragment.updatePreAfterMarketData(HSStockInfoPortraitForWebActivity.getCacheS2CPreAfterMarketModel(activity));
        }
    }
}
