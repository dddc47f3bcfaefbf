/*
 * Declares an empty subclass of WebViewWrapperActivity that inherits all its behavior unchanged.
 */
package com.melledex.zytx.module.web.ui;

public class WebViewWrapperActivityAndroid8 extends WebViewWrapperActivity {


}
