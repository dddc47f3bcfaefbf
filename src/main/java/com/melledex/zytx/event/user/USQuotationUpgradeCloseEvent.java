/*
 * Carries nothing but its type; the constructor only calls super.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 关闭美股行情升级
 */
public class USQuotationUpgradeCloseEvent {

    public USQuotationUpgradeCloseEvent() {
        super();
    }
}
