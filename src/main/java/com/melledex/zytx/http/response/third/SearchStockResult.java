/*
 * Wraps a list of SearchResult entries, each holding only type, code and name strings.
 */
package com.melledex.zytx.http.response.third;

import java.util.List;

public class SearchStockResult {
    public List<SearchResult> list;


    public static class SearchResult{
        public String type;
        public String code;
        public String name;
    }
}
