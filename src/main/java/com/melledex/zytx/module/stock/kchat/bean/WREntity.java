/*
 * Computes a Williams %R series from a list of K-line bars. For each bar it finds the highest high
 * and lowest low over the last n bars and stores (high - close) / (high - low) * 100. The
 * constructor does all the work, filling WRs in bar order with one value per bar, and getWRs
 * returns that list.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Class WR CLASS
 */
public class WREntity {
    /**
     * One value per input bar, in the same order; empty when the input is null or empty.
     */
    private ArrayList<Float> WRs; //存放WR所有数值

    /**
     * @param stacks
     * @param n WR的天数
     */
    public WREntity(List<KLineBean> stacks, int n) {
        // Delegates with NaN as preValue.
        this(stacks, n, Float.NaN);
    }

    /**
     * Scans bars k_begin..index inclusive and returns {highest high, lowest low}; a negative start
     * is clamped to 0, so with n = 3 at index 1 the window is bars 0..1.
     */
    private Float[] getHighAndLowByK(Integer k_begin,Integer index,ArrayList<KLineBean> list){
        if (k_begin<0){
            k_begin = 0;
        }
        float highPrice  = list.get(k_begin).high;
        float lowPrice = list.get(k_begin).low;
        Float[] result = new Float[2];
        for (int k = k_begin; k <= index; k++) {
            float n_high = list.get(k).high;
            highPrice= highPrice> n_high?highPrice: n_high;
            lowPrice= lowPrice <list.get(k).low?lowPrice:list.get(k).low;
        }
        result[0] = highPrice;
        result[1] = lowPrice;
        return result;
    }

    public ArrayList<Float> getWRs() {
        return this.WRs;
    }

    /**
     * @param dataList
     * @param n        n参数
     */
    public WREntity(List<KLineBean> dataList, int n, float preValue) {

        Log.v("Wr","指标"+n);

        WRs = new ArrayList<>();
        ArrayList<Float> wrs = new ArrayList<>();
        if ((dataList == null ? 0 : dataList.size()) > 0) {
            KLineBean item01 = dataList.get(0);
            float highPrice = item01.high;
            float lowPrice = item01.low;
            float data = 0;
            KLineBean item = item01;
            for (int index = 0; index < dataList.size(); index++)//k线遍历
            {
                // The first bar uses its own high and low as the window.
                if (index > 0) {
                    item = dataList.get(index);
                    // dataList must be an ArrayList at runtime for this cast to succeed.
                    Float[] result = getHighAndLowByK(index-n+1,index, (ArrayList) dataList);
                    highPrice = result[0];
                    lowPrice = result[1];
                }
                //WR = (最高价 - 收盘价) / (最高价 - 最低价) * 100，最高价等于最低价时沿用上一个值
                if (highPrice != lowPrice) {
                    // Example: high 12, low 8 and close 9 give (12 - 9) / 4 * 100 = 75; when high
                    // equals low, data keeps the previous bar's value, or 0 for the first bar.
                    data = (highPrice - item.close) / (highPrice - lowPrice) * 100;
                }
                wrs.add(data);

            }
            for (int k=0;k<wrs.size();k++){
                this.WRs.add(wrs.get(k));
                Log.v("Wr","计算出来的指标"+wrs.get(k));
            }
        }
    }
}
