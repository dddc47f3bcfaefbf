/*
 * Holds the fields of one price bar; the indicator classes read close, high, low and vol from its
 * public fields.
 */
package com.melledex.zytx.module.stock.kchat.bean;

public class KLineBean {
    public String date; //日期
    public float open;
    //昨收
    public float lastClosePrice;
    public float close;
    public float cje;
    public float high;
    public float low;
    public float vol;

    /**
     * Sets only the three price fields; the rest keep Java defaults.
     */
    public KLineBean(float close, float high, float low) {
        this.close = close;
        this.high = high;
        this.low = low;
    }

    public KLineBean()
    {
    }

    @Override
    public String toString() {
        // Leaves lastClosePrice and cje out of the text.
        return "KLineBean{" +
                "date='" + date + '\'' +
                ", open=" + open +
                ", close=" + close +
                ", high=" + high +
                ", low=" + low +
                ", vol=" + vol +
                '}';
    }
}
