package com.melledex.zytx.websocket;

import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;

import java.util.HashMap;
import java.util.List;

/**
 * 说明：处理数据后回调给相应的activity或者fragment进行数据绑定
 */
public interface WebSocketStockInfoDataCallback {
    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * map. The reference cannot change, but its entries can be added and removed freely.
     */
    HashMap<String, Long> pinkExtraDataMap = new HashMap<String, Long>();

    /**
     * 更新报价数据快照
     *
     * @param quoteSnapShot 报价数据快照
     */
    void updateQuoteSnapShot(S2CStockTimeShareModel quoteSnapShot);

    /**
     * 更新五档实时数据
     *
     * @param orderBookBean 五档实时数据
     */
    void updateFiveGrades(S2COrderBookModel orderBookBean);

    /**
     * 更新逐笔交易数据
     * @param result 逐笔交易数据
     * @param subType bms的消息类型
     * @param pushType push的消息类型
     * @param isWebsocket 是否为websocket的消息
     * @param size 包数
     */
    void updateStockTradingItemizedData(List<QotCommon.Tick> result,String subType,String pushType,boolean isWebsocket,int size);

    /**
     * 更新经纪档队列数据
     * @param deepOrderBookBean 经纪档队列
     */
    void updateDeepOrderBook(S2CDeepOrderBookModel deepOrderBookBean);
    /**
     * 更新盘前盘后数据
     * @param preAfterMarketBean 盘前盘后数据
     */
    void updatePreAfterMarket(S2CPreAfterMarketModel preAfterMarketBean);
}
