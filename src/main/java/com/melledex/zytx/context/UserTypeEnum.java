/*
 * Pairs a user type string, normal or trade, with its Chinese label; no lookup method is provided.
 */
package com.melledex.zytx.context;

/**
 * 用户类型和特征
 */
public enum UserTypeEnum {
    NORMAL("normal", "普通用户"),TRADE("trade","交易用户");

    public String type;

    public String desc;

    UserTypeEnum(String type, String desc){
        this.type = type;
        this.desc = desc;
    }
}
