/*
 * Final class with an empty body, holding no constants.
 */
package com.melledex.zytx.module.stock.kchat.ui;

public final class KChatUiConstants {
}
