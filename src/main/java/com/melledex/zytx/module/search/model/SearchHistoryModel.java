/*
 * Mutable holder of five public string fields, each null until assigned, with no behavior.
 */
package com.melledex.zytx.module.search.model;

public class SearchHistoryModel {

    public String code;
    public String name;
    public String flag;
    public String flagName;
    public String type;

}
