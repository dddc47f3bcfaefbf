/*
 * Declares a final class with no members, holding no state or behavior.
 */
package com.melledex.zytx.module.web.ui;

public final class WebViewWrapperHolder {
}
