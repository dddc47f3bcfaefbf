/*
 * Serializable tab of stock items with more-request data, with the same fields as JYDataItemModel.
 */
package com.melledex.zytx.http.response.market;

import java.io.Serializable;
import java.util.List;

public class JYMarketHSGTIncreaseModel implements Serializable {
    public String tabName;
    public List<JYStockItem> stockItems;
    public JYMoreReqDto moreReqDto;

}
