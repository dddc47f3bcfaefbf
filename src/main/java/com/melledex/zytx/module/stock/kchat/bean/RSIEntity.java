/*
 * Computes a relative strength index of closing prices per bar in the constructor, summing rises
 * and falls over the last k bars and scaling them to 0..100.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import java.util.ArrayList;

public class RSIEntity {
	
	private ArrayList<Float> RSIs = new ArrayList<>();

    public RSIEntity(ArrayList<KLineBean> list, int rsi) {
        this(list, rsi, 0f);
    }
    /**
	 * 取最近的n个数值中上涨幅度和下跌幅度
	 * @param start 起始下标，小于0时从0开始
	 * @param end 结束下标（包含）
	 * @return [上涨幅度, 下跌幅度]
	 */
	private Float[] getAAndB(Integer start, Integer end, ArrayList<KLineBean> list) {
		if (start < 0) {
			start = 0;
		}
		float a = 0;
		float b = 0;
		Float[] result = new Float[2];
		// The first index has no earlier bar inside the window, so k bars give k - 1 changes.
		for (int i = start; i <= end; i++) {

			if (i > start) {
				float c = list.get(i).close - list.get(i - 1).close;
				if (c > 0) {
					a += c;
				} else {
					b -= c;
				}
				b = Math.abs(b);
			}
		}
		result[0] = a;
		result[1] = b;
		return result;
	}
	
	public ArrayList<Float> getRSIs() {
		return RSIs;
	}

	public RSIEntity(ArrayList<KLineBean> list, int k,float n) {
		int lastK = k - 1;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				float a = 0;
				float b = 0;
				float rsv = 0;
				
				if (k == 0) {
					rsv = 0;
				}else {
					Float[] aAndB = getAAndB(i - k + 1, i, list);
					a = aAndB[0];
					b = aAndB[1];
				}
				// With rises 3 and falls 1 the value is 75; no falls but some rise gives 100; no
				// change at all gives 0.
				if (b != 0) {
					rsv = 100 * (a / (a + b));
				} else if (a > 0) {
					rsv = 100;
				}

				// The first k - 1 entries are replaced by n, which is 0 from the two-argument
				// constructor.
				if (i < lastK) {
					rsv = n;
				}
				RSIs.add(rsv);
			}
		}
	}


}
