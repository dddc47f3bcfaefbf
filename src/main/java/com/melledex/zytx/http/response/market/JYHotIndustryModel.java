/*
 * A titled list of industry entries, each with code, name, change rate and a stock item; both
 * levels carry their own more-request data.
 */
package com.melledex.zytx.http.response.market;

import java.util.List;

public class JYHotIndustryModel {
    public String title;
    public List<JYHotIndustryItemModel> data;
    public JYMoreReqDto moreReqDto;

    public static class JYHotIndustryItemModel {
        public String changeRate;
        public String code;
        public String name;
        public JYStockItem stockItem;
        public JYMoreReqDto moreReqDto;
    }

}
