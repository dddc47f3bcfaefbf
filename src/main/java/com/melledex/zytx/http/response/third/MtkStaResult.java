/*
 * Holds six public string fields, all null until set, with no logic.
 */
package com.melledex.zytx.http.response.third;

public class MtkStaResult {
    public String A;
    public String B;
    public String C;

    public String E;
    public String EQ;
    public String N;

}
