/*
 * Orders AreaCodeModel entries by their pinyinCode strings, placing entries whose code is "#"
 * after every other entry.
 */
package com.melledex.zytx.utils;

import com.melledex.zytx.module.user.model.AreaCodeModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AreaCodeModel> {


	public PinyinComparator() {
	}

	/**
	 * Other codes compare with String.compareTo, by UTF-16 unit and case-sensitive, so "B" sorts
	 * before "a"; both codes must be non-null.
	 */
	@Override
	public int compare(AreaCodeModel o1, AreaCodeModel o2) {

		if (o2.pinyinCode.equals("#") && o1.pinyinCode.equals("#")) {
			return 0;
		} else if (o2.pinyinCode.equals("#")) {
			return -1;
		} else if (o1.pinyinCode.equals("#")) {
			return 1;
		} else {
			return o1.pinyinCode.compareTo(o2.pinyinCode);
		}
	}

}
