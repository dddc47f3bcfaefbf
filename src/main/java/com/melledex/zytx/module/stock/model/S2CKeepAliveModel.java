/*
 * Holds the last server update time as a static field shared across the app.
 */
package com.melledex.zytx.module.stock.model;

/**
 * 心跳包
 */
public class S2CKeepAliveModel {

    public static long serverUpdateTime;//更新时间

}
