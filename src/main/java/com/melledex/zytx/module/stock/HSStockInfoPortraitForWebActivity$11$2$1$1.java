/*
 * Subclass of Gson's TypeToken that captures ArrayList<String>, so getType() returns the full
 * generic type used to parse the tab config JSON.
 */
package com.melledex.zytx.module.stock;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class HSStockInfoPortraitForWebActivity$11$2$1$1 extends TypeToken<ArrayList<String>> {
    final HSStockInfoPortraitForWebActivity$11$2$1 outer;

    HSStockInfoPortraitForWebActivity$11$2$1$1(HSStockInfoPortraitForWebActivity$11$2$1 outer) {
        this.outer = outer;
    }
}
