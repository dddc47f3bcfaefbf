/*
 * A stock's code and name, together with a nested quote object whose three fields are all kept as
 * text.
 */
package com.melledex.zytx.http.response.trade;

public class EsopStockValueModel {
    public String stock_code;
    public String name;
    public EsopStockValueModelQt qt;
    public static class EsopStockValueModelQt {
        public String xj;
        public String zd;
        public String zdf;
    }
}
