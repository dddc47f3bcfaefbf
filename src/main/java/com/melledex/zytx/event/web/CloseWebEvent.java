/*
 * Public url string plus the flag isCloseCurrActiveActivity, which defaults to true.
 */
package com.melledex.zytx.event.web;

/**
 * @Description: 关闭指定的web
 */
public class CloseWebEvent {
	public boolean isCloseCurrActiveActivity = true;
	public String url;
}
