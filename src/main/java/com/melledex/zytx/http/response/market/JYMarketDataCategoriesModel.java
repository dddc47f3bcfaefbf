/*
 * A titled category with a remark, wrapping a list of tabbed stock-item groups.
 */
package com.melledex.zytx.http.response.market;

import java.util.List;

public class JYMarketDataCategoriesModel {
    public String title;

    public String remark;

    public List<JYDataItemModel> data;
}
