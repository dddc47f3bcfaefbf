package com.melledex.zytx.event.stock;

/**
 * 《港股、美股》持仓股票加入自选成功
 */

public class HoldStockAddCustomEvent {
}
