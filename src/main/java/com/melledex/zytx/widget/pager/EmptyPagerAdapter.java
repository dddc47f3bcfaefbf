package com.melledex.zytx.widget.pager;

/**
 * Tab titles for a {@link PagerSlidingTabStrip} that switches content itself instead of paging a
 * ViewPager. A tab click, like {@link #setCurrentItem}, reaches {@link OnTabClickListener}.
 */
public class EmptyPagerAdapter {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private int count;
    private String[] titles;
    /**
     * -1 means that no tab is current.
     */
    private int currentItem = 0;
    private OnTabClickListener onTabClickListener;

    public EmptyPagerAdapter(int count, String[] titles) {
        this.count = count;
        this.titles = titles;
    }

    public int getCount() {
        return count;
    }

    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : "";
    }

    /**
     * New titles also set the tab count; the strip shows them after its notifyDataSetChanged.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
        this.count = titles == null ? 0 : titles.length;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the item current and switches the content to it as a tab click does.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(currentItem);
        }
    }

    public OnTabClickListener getOnTabClickListener() {
        return onTabClickListener;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }
}
