/*
 * Serializable holder for one share request: a title, a description, an image path, a target link
 * and an int type, read and replaced through plain getters and setters.
 */
package com.melledex.zytx.utils.share;

import java.io.Serializable;

public class ShareItemModel implements Serializable {
    private String title;
    private String desc;
    private String imgPath;
    private String shareUrl;
    private int type;
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after the class
     * changes, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -823282834516907773L;

    public ShareItemModel(String title, String desc, String imgPath, String shareUrl, int type) {
        this.title = title;
        this.desc = desc;
        this.imgPath = imgPath;
        this.shareUrl = shareUrl;
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * type can be any int; it is not checked against the ShareTools type constants.
     */
    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

}
