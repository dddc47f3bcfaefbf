/*
 * Pushes the latest quote snapshot into the overview web fragment. It fills the fragment's
 * argument bundle, passes margin financing data when margin is enabled, sets the last close price,
 * and works out the stock type from the HS stock type code. When that type differs from the
 * activity's, it stores the new type and posts a tab rebuild to the handler, which runs after this
 * method returns. The fragment's stock type and base info view are set last, so they see the
 * updated type.
 */
package com.melledex.zytx.module.stock;

import android.os.Bundle;

import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.module.stock.model.TradeInfoFinanceRateModel;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.StringUtil;

class HSStockInfoPortraitForWebActivity$11$2 implements Runnable {
    final HSStockInfoPortraitForWebActivity$11 outer;
    final int qotSource;
    final int tradeSection;

    HSStockInfoPortraitForWebActivity$11$2(HSStockInfoPortraitForWebActivity$11 outer, int qotSource, int tradeSection) {
        this.outer = outer;
        this.qotSource = qotSource;
        this.tradeSection = tradeSection;
    }

    @Override
    public void run() {
        HSStockInfoPortraitForWebActivity activity = outer.this$0;
        // The bundle is changed in place; if the fragment has no arguments, none of these keys are
        // written, but the later fragment calls still run.
        Bundle bundle = HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity).getArguments();
        if (bundle != null) {
            // This key is only written when views is non-empty, so otherwise any "qt" value
            // already in the bundle is kept.
            if (activity.views != null && !activity.views.isEmpty())
                bundle.putSerializable("qt", activity.views);
            bundle.putString("curPrice", HSStockInfoPortraitForWebActivity.getCurPriceOf(activity));
            // Market and code are joined with no separator; for example, market "XX" and code
            // "123" give "XX123".
            bundle.putString("stockCode", HSStockInfoPortraitForWebActivity.getStockMarketOf(activity) + HSStockInfoPortraitForWebActivity.getStockCodeOf(activity));
            bundle.putString("stockType", HSStockInfoPortraitForWebActivity.getStockTypeOf(activity));
            bundle.putInt("qotSource", qotSource);
            // Sections 1 and 3 keep the cached pre/after-market data only if it belongs to the
            // same section, and any other section always drops it. Example: a cache from section 1
            // while the current section is 3 is cleared, so null is stored under
            // "preAfterMarketData".
            if (tradeSection == 1 || tradeSection == 3) {
                //缓存的交易时段与当前不一致时清除缓存
                if (HSStockInfoPortraitForWebActivity.getCacheS2CPreAfterMarketModel(activity) != null && HSStockInfoPortraitForWebActivity.getCacheS2CPreAfterMarketModel(activity).tradeSection != tradeSection)
                    HSStockInfoPortraitForWebActivity.setPreAfterMarketCache(activity, null);
            } else {
                HSStockInfoPortraitForWebActivity.setPreAfterMarketCache(activity, null);
            }
            bundle.putSerializable("preAfterMarketData", HSStockInfoPortraitForWebActivity.getCacheS2CPreAfterMarketModel(activity));
            bundle.putInt("tradeSection", tradeSection);
            bundle.putString("lastClosePrice", HSStockInfoPortraitForWebActivity.getLastClosePriceOf(activity));
            bundle.putString("jyStockType", HSStockInfoPortraitForWebActivity.getHSStockType(activity));
            bundle.putBoolean("isContainWarrant", activity.quoteSnapShotModel.basic.isContainWarrant);
        }

        // The same mortgage ratio goes both to the fragment's finance model and to
        // applyMortgageRatio on the activity.
        if (activity.quoteSnapShotModel.basic.enableMargin) {
            TradeInfoFinanceRateModel model = new TradeInfoFinanceRateModel();
            model.marginPercent = activity.quoteSnapShotModel.basic.mortgageRatio;
            model.marketCode = HSStockInfoPortraitForWebActivity.getStockMarketOf(activity);
            model.marketType = StockEnum.getSortByType(HSStockInfoPortraitForWebActivity.getStockMarketOf(activity)).stockFlag;
            model.newPrice = HSStockInfoPortraitForWebActivity.getCurPriceOf(activity);
            model.productName = HSStockInfoPortraitForWebActivity.getStockNameOf(activity);
            model.productNo = HSStockInfoPortraitForWebActivity.getStockCodeOf(activity);
            model.zdf = HSStockInfoPortraitForWebActivity.getChangeRateOf(activity);
            model.zd = HSStockInfoPortraitForWebActivity.getChangeOf(activity);
            HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity).setFinanceRateData(model);

            HSStockInfoPortraitForWebActivity.applyMortgageRatio(activity, model.marginPercent);
        }

        HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity).setLastPrice(HSStockInfoPortraitForWebActivity.getLastClosePriceOf(activity));
        // The HS stock type string is converted to an int and mapped through StockTypeEnum to a
        // type string.
        final String stockType = StockTypeEnum.getStockTypeEnumByJYType(MathConvertUtils.string2Int(HSStockInfoPortraitForWebActivity.getHSStockType(activity))).type;
        // An empty current stock type also counts as a change.
        if (StringUtil.isNullOrEmpty(HSStockInfoPortraitForWebActivity.getStockTypeOf(activity)) || !HSStockInfoPortraitForWebActivity.getStockTypeOf(activity).equals(stockType)) {
            HSStockInfoPortraitForWebActivity.setStockType(activity, stockType);

            //品种变化后重新加载标签页
            HSStockInfoPortraitForWebActivity.getHandler(activity).post(new HSStockInfoPortraitForWebActivity$11$2$1(this));
        }

        HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity).setStockType(HSStockInfoPortraitForWebActivity.getStockTypeOf(activity));
        HSStockInfoPortraitForWebActivity.getOverviewWebFragment(activity).setBaseInfoFragment();
    }
}
