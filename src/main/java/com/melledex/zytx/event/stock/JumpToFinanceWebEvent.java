/*
 * One flag saying whether to jump; false unless the sender sets it.
 */
package com.melledex.zytx.event.stock;

/**
 * 跳转到服务页的财经
 */

public class JumpToFinanceWebEvent {

    public boolean isJumpToFinance;
}
