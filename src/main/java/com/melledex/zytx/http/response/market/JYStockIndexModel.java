/*
 * Pairs an index stock item with its counts of rising, falling and unchanged stocks.
 */
package com.melledex.zytx.http.response.market;

public class JYStockIndexModel {
    public JYStockItem stockItem;
    public IndexSnapshotExData indexSnapshotExData;

    public static class IndexSnapshotExData {
        public int raiseCount;
        public int fallCount;
        public int equalCount;
    }
}
