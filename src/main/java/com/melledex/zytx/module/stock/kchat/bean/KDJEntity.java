/*
 * Computes K, D and J stochastic lines from a bar list in the constructor, one value each per bar,
 * returned through three getters. Each bar's raw value places its close within a high–low range.
 * That range is taken over all bars so far when n is 0, or over the last n bars through the window
 * helper. K and D are then smoothed from a seed of 50.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import java.util.ArrayList;
import java.util.List;

public class KDJEntity {

	private ArrayList<Float> Ks = new ArrayList<>();
	private ArrayList<Float> Ds = new ArrayList<>();
	private ArrayList<Float> Js = new ArrayList<>();

	public KDJEntity(List<KLineBean> list, int n) {
		ArrayList<Float> k = new ArrayList<Float>();
		ArrayList<Float> d = new ArrayList<Float>();
		ArrayList<Float> j = new ArrayList<Float>();
		if (list != null && list.size() > 0) {
			float highestPrice = list.get(0).high;// 最高值
			float lowestPrice = list.get(0).low;// 最低值
			// Seed of 50 for both lines; with rsv 100 on the first bar, K becomes 2*50/3 + 100/3,
			// about 66.7.
			float lastK = 50f;// 最后k
			float lastD = 50f;// 最后d
			for (int i = 0; i < list.size(); i++) {
				KLineBean dataTStack = list.get(i);
				if (i > 0) {
					// 如果n为0，就用一开始算起，否则就用最近的n个
					if (n == 0) {
						if (highestPrice > dataTStack.high) {
							highestPrice = highestPrice;
						} else {
							highestPrice = dataTStack.high;
						}
						if (lowestPrice < dataTStack.low) {
							lowestPrice = lowestPrice;
						} else {
							lowestPrice = dataTStack.low;
						}
					} else {
						// For n = 9 at i = 3 the start is -5, which the helper clamps to 0; at i =
						// 20 the window is bars 12..20.
						Float[] aAndB = getHighAndLowByK(i-n + 1, i, (ArrayList<KLineBean>)list);
						highestPrice = aAndB[0];
						lowestPrice = aAndB[1];
					}

				}
				float rsv = 0;
				// A flat range, with high equal to low, gives rsv 0 instead of dividing by zero.
				if (highestPrice != lowestPrice) {
					rsv = ((dataTStack.close - lowestPrice) / (highestPrice - lowestPrice)) * 100;
				}else {
					rsv = 0;
				}
				// 当日K值 = 2/3 × 前一日K值 + 1/3 × 当日的RSV
				lastK = 2 * lastK / 3 + rsv / 3;
				// 当日D值 = 2/3 × 前一日D值 + 1/3 × 当日K值
				lastD = 2 * lastD / 3 + lastK / 3;
				// 当日J值 = 3 × 当日K值 - 2 × 当日D值
				float lastJ = 3 * lastK - 2 * lastD;
				// Only J is clamped to 0..100; K and D are kept as computed.
				if (lastJ < 0) {
					lastJ = 0;
				}
				if (lastJ > 100) {
					lastJ = 100;
				}
				k.add(lastK);
				d.add(lastD);
				j.add(lastJ);
			}

			// 赋值给实体数据
			for (int i = 0; i < k.size(); i++) {
				Ks.add(k.get(i));
				Ds.add(d.get(i));
				Js.add(j.get(i));
			}
		}
	}

	/**
	 * 获取最近的n个数值中最大和最小值
	 * 
	 * @param start 起始下标，小于0时从0开始
	 * @param end 结束下标（包含）
	 * @return [最高值, 最低值]
	 */
	private Float[] getHighAndLowByK(Integer start, Integer end, ArrayList<KLineBean> list) {
		if (start < 0) {
			start = 0;
		}
		KLineBean dataTStack = list.get(start);
		Float highestPrice = dataTStack.high;// 最高值
		Float lowestPrice = dataTStack.low;// 最低值
		Float[] result = new Float[2];
		for (int i = start; i <= end; i++) {
			dataTStack = list.get(i);
			if (highestPrice > dataTStack.high) {
				highestPrice = highestPrice;
			} else {
				highestPrice = dataTStack.high;
			}
			if (lowestPrice < dataTStack.low) {
				lowestPrice = lowestPrice;
			} else {
				lowestPrice = dataTStack.low;
			}
		}
		result[0] = highestPrice;
		result[1] = lowestPrice;
		return result;
	}

	public ArrayList<Float> getD() {
		return Ds;
	}

	public ArrayList<Float> getJ() {
		return Js;
	}

	public ArrayList<Float> getK() {
		return Ks;
	}
	
}
