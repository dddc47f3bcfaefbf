/*
 * Single public flag, isFromNative, which starts false unless the sender sets it.
 */
package com.melledex.zytx.event.web;

/**
 * @Description: 开始播放视频
 */
public class StartPlayVideoEvent {
    public boolean isFromNative = false;
}
