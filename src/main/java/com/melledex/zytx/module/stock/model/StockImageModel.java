package com.melledex.zytx.module.stock.model;

/**股票图片和文字模型 */
public class StockImageModel {
    /**
     * All four ints default to 0 until assigned.
     */
    public int content;
    public int title;
    public int image;
    public int imageLarge;
}
