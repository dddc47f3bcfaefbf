/*
 * Request body that pairs a token with sort and paging parameters.
 */
package com.melledex.zytx.http.response.market;

public class JYMoreRequestModel {

    public String token;
    public JYMoreReqDto sortMarketReqDto;
}
