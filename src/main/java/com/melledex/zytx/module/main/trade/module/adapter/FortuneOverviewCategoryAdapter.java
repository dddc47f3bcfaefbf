/*
 * A pager adapter whose count and titles are handled by EmptyPagerAdapter and which also keeps a
 * list of title codes that callers can read or replace.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import com.melledex.zytx.widget.pager.EmptyPagerAdapter;

import java.util.List;

public class FortuneOverviewCategoryAdapter extends EmptyPagerAdapter {

    /**
     * The list is stored by reference; setTitlesCode swaps it without changing count or titles.
     */
    private List<String> titleCodeList;

    public FortuneOverviewCategoryAdapter(int count, String[] titles, List<String> titlesCode) {
        super(count, titles);
        this.titleCodeList = titlesCode;
    }

    public List<String> getTitleCodeList() {
        return titleCodeList;
    }

    public void setTitlesCode(List<String> titlesCode) {
        this.titleCodeList = titlesCode;
    }
}
