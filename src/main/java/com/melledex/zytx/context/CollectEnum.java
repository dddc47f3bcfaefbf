/*
 * Pairs each collectable kind with a type code string and a description; both fields are public
 * and writable.
 */
package com.melledex.zytx.context;

public enum CollectEnum {

    NEWS("0", "视点新闻"),
    STOCKNEWS("1", "股票新闻");

    public String type;
    public String desc;

    CollectEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
