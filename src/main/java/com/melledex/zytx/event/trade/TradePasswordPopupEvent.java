package com.melledex.zytx.event.trade;

/**
 * 通知点击已完成下一步按钮,已经从globaol中get出,赋值给transientPassword,
 * 待下次进行交易时,从transientPassword中取值,成功就将SPUtils中删除
 */

public class TradePasswordPopupEvent {
}
