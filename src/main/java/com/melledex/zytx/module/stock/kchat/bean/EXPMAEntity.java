/*
 * Builds an exponential moving average of closing prices in the constructor, one value per bar,
 * seeded with the first close; null or empty input leaves the list empty.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import java.util.ArrayList;

public class EXPMAEntity {
	
	private ArrayList<Float> EXPMAs = new ArrayList<>();
	
    public EXPMAEntity(ArrayList<KLineBean> list, int k) {
    	// For k = 12 each new close weighs 2/13, about 0.154.
    	float coefficient = 2f / (1 + k);
    	float lastExpma = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				//第一日的EXPMA为收盘价
				if (i == 0) {
					lastExpma = list.get(i).close;
				}else {
					//今日EXPMA=K*今日的收盘价+(1-K)*昨日的EXPMA
					lastExpma = coefficient*list.get(i).close + (1-coefficient)*lastExpma;
				}
				EXPMAs.add(lastExpma);
			}
		}
	}

	public ArrayList<Float> getEXPMAs() {
		return EXPMAs;
	}
	
}
