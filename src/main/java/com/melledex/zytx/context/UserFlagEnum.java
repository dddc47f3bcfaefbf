/*
 * Pairs the int flag for whether a user has bound a phone number (1 yes, 0 no) with a Chinese
 * label.
 */
package com.melledex.zytx.context;

/**
 * 用户是否绑定手机号的标志
 */
public enum UserFlagEnum {

    BINDFLAG(1,"已绑定手机号"), UNBINDFLAG(0,"未绑定手机号");

    public int flag;

    public String desc;

    UserFlagEnum(int flag, String desc){
        this.flag = flag;
        this.desc = desc;
    }

}
