/*
 * A section descriptor holding code, name, type, group and more strings, with an int asc.
 */
package com.melledex.zytx.module.main.trade.model;

public class SectionModel {
    public String code;
    public String name;
    public int asc;
    public String more;
    public String type;
    public String group;
}
