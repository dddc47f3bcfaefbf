/*
 * Holds one chart entry's values in two forms: float and string fields for display, and double
 * fields for calculation, plus a visibility flag.
 */
package com.melledex.zytx.event.stock;

import com.github.mikephil.charting.data.Entry;

public class StockInfoItemWindowDetelsEvent {
    public Entry mEntry;
    public float open;
    public float hign;
    public float low;
    public float close;
    public float zs;
    public String date;
    public String cje;
    public String vol;

    //用来计算
    public double openDoubleValue;
    public double highDoubleValue;
    public double lowDoubleValue;
    public double closeDoubleValue;
    public double cjeDoubleValue;
    public double volDoubleValue;
    public double preChangeRate;
    public double currChangeRate;

    /**
     * Whether the K-line view is visible; false by default.
     */
    public boolean kLineIsVisible;
}
