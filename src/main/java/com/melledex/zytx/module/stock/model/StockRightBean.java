/*
 * Plain bean with private fields and matching getters and setters for a stock code, an int point,
 * a date string and three doubles. Nothing here validates or derives any of them.
 */
package com.melledex.zytx.module.stock.model;

public class StockRightBean {
    private String code;//股票code
    /**
     * point defaults to 0 and the doubles default to 0.0 until their setters run, so an unset
     * value cannot be told apart from a real zero.
     */
    private int point;
    private String cqr;//除权日
    private double xjhl;//现金红利
    private double pgjg;//配股价格
    private double ltgfbdbl;//流通股份变动比例

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getCqr() {
        return cqr;
    }

    public void setCqr(String cqr) {
        this.cqr = cqr;
    }

    public double getXjhl() {
        return xjhl;
    }

    public void setXjhl(double xjhl) {
        this.xjhl = xjhl;
    }

    public double getPgjg() {
        return pgjg;
    }

    public void setPgjg(double pgjg) {
        this.pgjg = pgjg;
    }

    public double getLtgfbdbl() {
        return ltgfbdbl;
    }

    public void setLtgfbdbl(double ltgfbdbl) {
        this.ltgfbdbl = ltgfbdbl;
    }
}
