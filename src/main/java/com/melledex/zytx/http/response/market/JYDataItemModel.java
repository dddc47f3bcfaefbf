/*
 * One tab of stock items, with sort and paging data for loading more.
 */
package com.melledex.zytx.http.response.market;

import java.util.List;

public class JYDataItemModel {
    public String tabName;
    public List<JYStockItem> stockItems;
    public JYMoreReqDto moreReqDto;
}
