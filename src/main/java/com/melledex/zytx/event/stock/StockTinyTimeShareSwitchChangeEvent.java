package com.melledex.zytx.event.stock;

/**
 * @Description: 主页内容窄版，宽版切换事件
 */
@SuppressWarnings("unused")
public class StockTinyTimeShareSwitchChangeEvent {
}
