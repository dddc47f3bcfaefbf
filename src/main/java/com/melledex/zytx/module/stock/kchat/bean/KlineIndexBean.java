/*
 * Holds three type strings with plain getters, setters and a toString; each field starts as a
 * non-null string, so a getter returns null only after a setter stores null.
 */
package com.melledex.zytx.module.stock.kchat.bean;

public class KlineIndexBean {
    private String firstType = "";
    private String secondType = "";

    private String thirdType = "";

    public String getFirstType() {
        return firstType;
    }

    public String getSecondType() {
        return secondType;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public void setSecondType(String secondType) {
        this.secondType = secondType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes in the text.
        return "KlineIndexBean{" +
                "firstType='" + firstType + '\'' +
                ", secondType='" + secondType + '\'' +
                ", thirdType='" + thirdType + '\'' +
                '}';
    }
}
