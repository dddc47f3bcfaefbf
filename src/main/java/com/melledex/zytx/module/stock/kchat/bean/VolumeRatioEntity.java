/*
 * Holds a list of float values for K-line bars, returned by getVolumeRation; the constructor
 * returns early when the bar list is null or empty.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import java.util.ArrayList;

/**
 * 量比指标数据类
 */
public class VolumeRatioEntity {
    private ArrayList<Float> VOLRations = new ArrayList<>();

    public VolumeRatioEntity(ArrayList<KLineBean> klinebeans, int n) {
        if (klinebeans == null || klinebeans.size() == 0) return;
        for (int i = 0; i < klinebeans.size(); i++) {
            KLineBean tmp = klinebeans.get(i);

        }
    }

    public ArrayList<Float> getVolumeRation() {
        return VOLRations;
    }
}
