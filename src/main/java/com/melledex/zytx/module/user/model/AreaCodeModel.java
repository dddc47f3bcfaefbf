/*
 * Plain data holder for one area code entry, with a common-area flag defaulting to 0 and pinyin
 * lookup fields.
 */
package com.melledex.zytx.module.user.model;

public class AreaCodeModel {

    public String CODE;
    public String EN;
    public String CN;
    public String CNT;
    public String NUM;
    //常用区域
    public int CommonArea = 0;
    //拼音码
    public String pinyinCode;
    //拼音首字母
    public String pinyinFirstLatter;
}
