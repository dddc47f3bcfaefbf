/*
 * Serializable sort and paging parameters: category, field, integer sort state, start position and
 * count, plus market, stock code and tab.
 */
package com.melledex.zytx.http.response.market;

import java.io.Serializable;

public class JYMoreReqDto implements Serializable {
    public String sortCategory;
    public String sortField;
    public int sortType; // 排序状态，0默认降序，1升序，2降序
    public int startPos;
    public int count;
    public String marketCode; //HKEX
    public String stockCode; //下钻界面有用到
    public String tabName;
}
