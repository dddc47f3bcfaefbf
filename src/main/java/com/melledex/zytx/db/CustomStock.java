package com.melledex.zytx.db;

/**
 * 自选股存储实体, mapped to table "CUSTOM_STOCK" by CustomStockDao (code is the key).
 */
public class CustomStock {

    // 股票代码
    private String code;
    // 股票名称
    private String name;
    // 市场标识
    private String flag;
    // 市场名称
    private String flagname;
    private String price;
    private String type;
    // 涨跌幅
    private String zdf;
    // 涨跌额
    private String zd;
    // 排序
    private Integer sort;

    public CustomStock() {
    }

    public CustomStock(String code, String name, String flag, String flagname, String price, String type, String zdf,
                       String zd, Integer sort) {
        this.code = code;
        this.name = name;
        this.flag = flag;
        this.flagname = flagname;
        this.price = price;
        this.type = type;
        this.zdf = zdf;
        this.zd = zd;
        this.sort = sort;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlagname() {
        return flagname;
    }

    public void setFlagname(String flagname) {
        this.flagname = flagname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZdf() {
        return zdf;
    }

    public void setZdf(String zdf) {
        this.zdf = zdf;
    }

    public String getZd() {
        return zd;
    }

    public void setZd(String zd) {
        this.zd = zd;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
