/*
 * Declares a final class in the market UI package that has no members.
 */
package com.melledex.zytx.module.main.market.ui;

public final class MarketUiConstants {
}
