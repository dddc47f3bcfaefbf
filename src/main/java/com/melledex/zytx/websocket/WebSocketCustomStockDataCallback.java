package com.melledex.zytx.websocket;

import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;

/**
 * Description: 获取服务器返回的数据回调,包括简单报价数据推送和盘前盘后数据推送
 */
public interface WebSocketCustomStockDataCallback {

    //简单报价数据推送
    void updateCustomStockData(SimpleStockInfoPushEvent event);

    //盘前盘后推送
    void updatePreAfterMarket(S2CPreAfterMarketModel model);
}
