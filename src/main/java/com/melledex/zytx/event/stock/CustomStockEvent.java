/*
 * Bundles one stock's code, name, flag, flag name, type and sort; the constructor requires all six
 * and stores each exactly as given, with no checks.
 */
package com.melledex.zytx.event.stock;

public class CustomStockEvent {

    public String code;
    public String name;
    public String flag;
    public String flagName;
    public String type;
    public int sort;
    
    public CustomStockEvent(String code, String name, String flag, String flagName, String type, int sort) {
        this.code = code;
        this.name = name;
        this.flag = flag;
        this.flagName = flagName;
        this.type = type;
        this.sort = sort;
    }
}
