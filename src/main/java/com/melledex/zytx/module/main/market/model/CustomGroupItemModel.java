/*
 * Plain data holder for one custom-group entry: product identifiers, name, market, currency and
 * sort position.
 */
package com.melledex.zytx.module.main.market.model;

/**
 * 自定义分组
 */
public class CustomGroupItemModel {
    public String productId;
    public String code;
    public String name;
    public String market;
    public String currency;
    public int sort;
    public CustomGroupItemModel() {

    }

}
