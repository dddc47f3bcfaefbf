/*
 * A startup image record: an int version_id, the image URL and a link.
 */
package com.melledex.zytx.http.response.startup;

public class StartupImgResult {

    public int version_id;
    public String img_url;
    public String link;
}
