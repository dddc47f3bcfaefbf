/*
 * Pass-through subclass that adds nothing to the portrait web stock activity.
 */
package com.melledex.zytx.module.stock;

public class HSStockInfoPortraitForWebActivityAndroid8 extends HSStockInfoPortraitForWebActivity {
}
