/*
 * Empty class with a default constructor; it holds no data at all.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 关闭港股行情升级
 */
public class HKQuotationUpgradeCloseEvent {

    public HKQuotationUpgradeCloseEvent() {
        super();
    }
}
