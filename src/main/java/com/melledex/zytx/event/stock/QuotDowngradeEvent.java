/*
 * Separate HK and US downgrade flags, both false by default.
 */
package com.melledex.zytx.event.stock;

/**
 * 港股港股通/美股美股通行情降级事件
 */

public class QuotDowngradeEvent {
    public boolean isHKDowngrade = false;
    public boolean isUSDowngrade = false;
}
