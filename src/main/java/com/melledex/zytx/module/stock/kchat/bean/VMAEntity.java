/*
 * Builds a simple moving average of bar volumes, one value per bar, in the constructor; the static
 * helper returns only the latest average.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import java.util.ArrayList;

public class VMAEntity {
	
	private ArrayList<Float> MAs = new ArrayList<>();

    public VMAEntity(ArrayList<KLineBean> list, int k) {
        this(list, k, Float.NaN);
    }
	
	/**
	 * 取单个MA值
	 * @param list 要计算的K线数据
	 * @param k 周期
	 * @return 最近k个成交量的均值，数据不足时为NaN
	 */
	public static float getLastMA(ArrayList<KLineBean> list, int k){
		if (list != null && list.size() > 0) {
			int lastIndex = list.size()-1;
			int lastK = k - 1;
			if (list.size() >= k) {
				// With 10 bars and k = 5, the volumes of bars 5..9 are summed and divided by 5;
				// fewer than k bars give NaN.
				return getSum(lastIndex - lastK, lastIndex, list)/k;
			}
		}
		return Float.NaN;
	}
	
	private static float getSum(Integer start, Integer end, ArrayList<KLineBean> list) {
		float sum = 0;
		for (int i = start; i <= end; i++) {
			sum += list.get(i).vol;
		}
		return sum;
	}

	public ArrayList<Float> getMAs() {
		return MAs;
	}

	public VMAEntity(ArrayList<KLineBean> list, int k,float n) {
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
