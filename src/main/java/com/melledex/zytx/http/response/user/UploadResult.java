/*
 * Holds the URL returned by an upload.
 */
package com.melledex.zytx.http.response.user;

public class UploadResult {
    public String url;
}
