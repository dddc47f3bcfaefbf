package com.melledex.zytx.module.main.news;

public final class NewsEmptyHolder {
	public NewsEmptyHolder() {
	}
}
