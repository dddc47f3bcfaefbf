/*
 * Serializable holder for an album's name and its photos, so it can travel through a Bundle. The
 * photo list is created on the first addPhoto when absent, and the count and cover getters treat a
 * missing list as no photos.
 */
package com.melledex.zytx.albums.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable {

    private static final long serialVersionUID = 4763830567780194562L;

    /** 专辑名称 */
    private String name;

    /** 专辑下的图片列表 */
    private ArrayList<Photo> mPhotoList;

    public Album() {

    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public Album(String name, ArrayList<Photo> photoList) {
        super();
        this.name = name;
        mPhotoList = photoList;
    }

    /**
     * 添加图片到专辑中
     */
    public void addPhoto(Photo photo) {
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<Photo>();
        }
        mPhotoList.add(photo);
    }

    /**
     * 获得封面
     */
    public Photo getCoverPhoto(){
        // The cover is the first photo added; null only when no list exists.
        return mPhotoList == null ? null : mPhotoList.get(0);
    }

    /**
     * 专辑名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获得专辑下的图片数目
     */
    public int getPhotoCount() {
        return mPhotoList == null ? 0 : mPhotoList.size();
    }

    /**
     * 图片列表
     */
    public ArrayList<Photo> getPhotoList() {
        // Returns the internal list itself, so changes by callers alter this album.
        return mPhotoList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoList(ArrayList<Photo> photoList) {
        mPhotoList = photoList;
    }

    @Override
    public String toString() {
        // For example, an album named Camera with 3 photos prints as Camera[3].
        return name + "[" + getPhotoCount() + "]";
    }

}
