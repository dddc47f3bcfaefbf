/*
 * Gives each page a fixed pageIndex, not in declaration order: MARKET_PAGE is 0 and HOME_PAGE is
 * 2.
 */
package com.melledex.zytx.context;

public enum WebFragmentPageIndexEnum {

	HOME_PAGE(2),

	MARKET_PAGE(0),

	TRADE_PAGE(1),

	INFO_PAGE(3),

	PERSONAL_PAGE(4);

	public int pageIndex;

	private WebFragmentPageIndexEnum(int index) {
		this.pageIndex = index;
	}

}
