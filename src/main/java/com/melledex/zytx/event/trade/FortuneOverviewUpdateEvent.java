/*
 * Holds an account id; the static currencyIndex is shared by all instances.
 */
package com.melledex.zytx.event.trade;

/**
 * 切换账号账户汇率不显示本位币时，更新分类金额
 */

public class FortuneOverviewUpdateEvent {
    public String accountId;
    public static int currencyIndex;
}
