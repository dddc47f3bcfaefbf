/*
 * Two strings describing a sort or delete, a source and an action, both null until set.
 */
package com.melledex.zytx.event.stock;

public class CustomStockSortOrDelEvent {
    //    1 修改完成删除，  2修改完成添加，3修改排序
    public String fromMarket;
    //    stockSortOrDel_delete 删除标签，stockSortOrDel_add添加标签，stockSortOrDel_sorting排序
    public String action;
}
