/*
 * A mutable description of one PDF signature field: the field name, the page number, and the
 * origin, width and height of the signature image as floats.
 */
package com.calmevex.certificateandroid_lib.pojo;

/**
 * pdf签名域：域名、页码、签名图片原点坐标与宽高
 */
public class GDCASignPosition {
    private String name;
    private int page;
    private float x;
    private float y;
    private float width;
    private float height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
