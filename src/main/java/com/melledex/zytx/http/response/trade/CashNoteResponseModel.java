/*
 * One page of cash-note holdings for an account, plus the page count.
 */
package com.melledex.zytx.http.response.trade;

import java.util.List;

public class CashNoteResponseModel {
    public List<CashNoteProductModel> custHoldList;
    public int pages;
    public String accountId;
}
