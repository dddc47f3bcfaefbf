/*
 * Holds two public boolean flags, isViewPagerSlide and isScroll, each false until assigned.
 */
package com.melledex.zytx.module.main.trade.event;

public class HsgtSlideEvent {
    public boolean isViewPagerSlide;
    public boolean isScroll;
}
