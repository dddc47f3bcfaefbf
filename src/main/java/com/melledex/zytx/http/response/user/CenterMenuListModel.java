/*
 * A versioned list of menu entries, each with a link, title, description, anchor and image.
 */
package com.melledex.zytx.http.response.user;

import java.util.List;

public class CenterMenuListModel {
    public String version;
    public List<MenuItem> nav;
    public static class MenuItem {
        public String link;
        public String title;
        public String desc;
        public String anchor;
        public String image;
    }
}
