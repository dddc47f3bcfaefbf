/*
 * Four avatar image URLs: a main one plus img12Url, img6Url and img3Url.
 */
package com.melledex.zytx.http.response.user;

public class UserIconModel {
    public String imgUrl;
    public String img12Url;
    public String img6Url;
    public String img3Url;
}
