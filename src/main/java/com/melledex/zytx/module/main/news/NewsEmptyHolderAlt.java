package com.melledex.zytx.module.main.news;

public final class NewsEmptyHolderAlt {
	public NewsEmptyHolderAlt() {
	}
}
