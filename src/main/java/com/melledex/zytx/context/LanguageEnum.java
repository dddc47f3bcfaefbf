/*
 * Lists the three supported languages, each with an index, language code, region code and
 * lowercase hyphenated tag such as "zh-hk".
 */
package com.melledex.zytx.context;

public enum LanguageEnum {

    CN(1,"zh","CN","zh-cn"),
    HK(2,"zh","HK","zh-hk"),
    EN(3,"en","US","en-us");

    //序号+语言+地区+语言标识

    public int index;
    public String language;
    public String area;
    public String flag;

    LanguageEnum(int index,String language,String area,String flag){
        this.index = index;
        this.language =language;
        this.area =area;
        this.flag =flag;
    }
}
