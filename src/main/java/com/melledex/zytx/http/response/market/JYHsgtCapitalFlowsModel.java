/*
 * Serializable capital-flow entry whose values, volume included, are all kept as text.
 */
package com.melledex.zytx.http.response.market;

import java.io.Serializable;

public class JYHsgtCapitalFlowsModel implements Serializable {
    public String direction;
    public String volume;
    public String flowIn;
    public String name;
    public String updateTime;
}
