/*
 * Holds a code and name with three alias strings, all public and null until set.
 */
package com.melledex.zytx.http.response.stock;

public class StockDictionaryModel {
    public String code;
    public String name;
    public String alias;
    public String aliasCht;
    public String aliasEng;
}
