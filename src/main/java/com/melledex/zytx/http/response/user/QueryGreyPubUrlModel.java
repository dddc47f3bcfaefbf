/*
 * A response wrapper with a success flag and error fields, whose result carries a single URL.
 */
package com.melledex.zytx.http.response.user;

public class QueryGreyPubUrlModel {
    public boolean success;
    public String errorCode;
    public String errorMsg;
    public GreyPubResDto result;
    public class GreyPubResDto {
        public String url;
    }
}
