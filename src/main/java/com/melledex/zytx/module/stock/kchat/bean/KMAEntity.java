/*
 * Builds a simple moving average of closing prices, one value per bar, in the constructor; the
 * static helper returns only the latest average without building the list.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import com.melledex.base.log.LogTool;

import java.util.ArrayList;

public class KMAEntity {
	
	private ArrayList<Float> MAs = new ArrayList<>();

    public KMAEntity(ArrayList<KLineBean> list, int k) {
        this(list, k, Float.NaN);
    }
	
	/**
	 * 取单个MA值
	 * @param list 要计算的K线数据
	 * @param k 周期
	 * @return 最近k个收盘价的均值，数据不足时为NaN
	 */
	public static float getLastMA(ArrayList<KLineBean> list, int k){
		if (list != null && list.size() > 0) {
			int lastIndex = list.size()-1;
			int lastK = k - 1;
			// With 10 bars and k = 5, bars 5..9 are summed and divided by 5; fewer than k bars
			// give NaN.
			if (list.size() >= k) {
				return getSum(lastIndex - lastK, lastIndex, list)/k;
			}
		}
		return Float.NaN;
	}
	
	private static float getSum(Integer start, Integer end, ArrayList<KLineBean> list) {
		float sum = 0;
		for (int i = start; i <= end; i++) {
			// A bar that cannot be read is logged and adds nothing to the sum.
			try {
				sum += list.get(i).close;
			} catch (Exception e) {
				LogTool.error("KMAEntity",e.getMessage());
			}
		}
		return sum;
	}

	public ArrayList<Float> getMAs() {
		return MAs;
	}

	public KMAEntity(ArrayList<KLineBean> list, int k,float n) {
		int lastK = k - 1;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				float ma = 0;
				// The first k - 1 entries take n, which is NaN from the two-argument constructor.
				if (i < lastK) {
					ma = n;
				} else {
					float sum = getSum(i - lastK, i, list);
					ma = sum / k;
				}
				MAs.add(ma);
			}
		}
	}
	
	
}
