/*
 * One flag marking whether the data came over HTTP; false by default.
 */
package com.melledex.zytx.event.stock;

/**
 * 首页四个展示数据
 */
public class UpdateIndexDetailEvent {
    public boolean isFromHttp = false;
}
