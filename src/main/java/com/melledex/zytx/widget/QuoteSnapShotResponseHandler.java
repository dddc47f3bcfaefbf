/*
 * Handles the quote snapshot response for a MinuteLineChartView. It reads the US trading section,
 * sets the chart's reference price zs to match, and asks WebSocketDataHandler for the pre-market,
 * after-hours or regular timeshare feed of the chart's stock. A parse failure falls back to the
 * regular feed. A failed response, a server error, success false or a null model requests nothing.
 */
package com.melledex.zytx.widget;

import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.stock.helper.StockHelper;
import com.melledex.zytx.module.stock.model.BaseQuoteSnapShotModel;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class QuoteSnapShotResponseHandler extends HttpResponseHandler {
    /**
     * Written to directly: usTradeSection and zs are set on it, and its sStockFlag and sKCode pick
     * the feed.
     */
    final MinuteLineChartView chartView;

    QuoteSnapShotResponseHandler(MinuteLineChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onResponseSuccess(String requestTag, JsonElement response) {
        if (response == null) {
            return;
        }

        try {
            JsonObject jsonObject = response.getAsJsonObject();
            // A missing success or result field throws, which lands in the fallback below.
            boolean success = jsonObject.get("success").getAsBoolean();
            if (success) {
                JsonObject result = jsonObject.getAsJsonObject("result");
                // Concatenation turns the type element into its JSON text, which is passed to
                // parseUSModel.
                String stockType = result.getAsJsonObject("basic").get("type") + "";
                BaseQuoteSnapShotModel model = StockHelper.parseUSModel(result, stockType);
                if (model != null && model.basic != null) {
                    // Example: section 3 uses the current price as zs and requests the after-hours
                    // feed, while any section other than 1 or 3 uses the last close and the
                    // regular feed.
                    chartView.usTradeSection = model.basic.tradeSection;
                    if (chartView.usTradeSection == 1) { //盘前
                        chartView.zs = model.basic.lastClosePrice;
                        WebSocketDataHandler.getInstance().getTimeSharePre(chartView.sStockFlag, chartView.sKCode);
                    } else if (chartView.usTradeSection == 3) { //盘后
                        chartView.zs = model.basic.curPrice;
                        WebSocketDataHandler.getInstance().getTimeSharePost(chartView.sStockFlag, chartView.sKCode);
                    } else {//其它的都显示通常分时走势
                        chartView.zs = model.basic.lastClosePrice;
                        WebSocketDataHandler.getInstance().getTimeShare(chartView.sStockFlag, chartView.sKCode);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception still requests the regular feed; zs is left as it was.
            WebSocketDataHandler.getInstance().getTimeShare(chartView.sStockFlag, chartView.sKCode);
        }
    }

    @Override
    public void onResponseFail(int httpCode, String errorMsg, JsonElement response) {
    }

    @Override
    public void onServerError(int httpCode, String errorMsg) {
    }
}
