/*
 * One page of SmFundProductModel holdings for an account, plus the page count.
 */
package com.melledex.zytx.http.response.trade;

import java.util.List;

public class SmFundResponseModel {
    public int pages;
    public String accountId;
    public List<SmFundProductModel> pfundCustHoldList;
}
