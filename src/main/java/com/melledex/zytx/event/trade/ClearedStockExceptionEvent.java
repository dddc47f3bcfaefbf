package com.melledex.zytx.event.trade;

/**
 * 切换账号交易权限，引发清仓股票异常刷新事件
 */

public class ClearedStockExceptionEvent {
}
