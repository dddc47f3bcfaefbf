/*
 * One page of bond holdings for an account, with the page count.
 */
package com.melledex.zytx.http.response.trade;

import java.util.List;

public class BondResponseModel {
    public int pages;
    public String accountId;
    public List<BondProductModel> holdList;
}
