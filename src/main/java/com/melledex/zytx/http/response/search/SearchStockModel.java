/*
 * Base data holder with type, code and name, inherited by SearchIpoModel.
 */
package com.melledex.zytx.http.response.search;

public class SearchStockModel {
    public String type;
    public String code;
    public String name;

}
