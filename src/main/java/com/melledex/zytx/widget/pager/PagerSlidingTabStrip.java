/*
 * Builds a horizontally scrolling row of tab views, one per page title, from either a ViewPager's
 * adapter or an EmptyPagerAdapter, followed by any end views. It paints an underline, an indicator
 * under the current tab and dividers between tabs. The two sources exclude each other: setting one
 * clears the other, and notifyDataSetChanged rebuilds every child from whichever is set. Clicks
 * move the pager or adapter, and selection comes back through onPageSelected into currentPosition,
 * which updateTabStyles and onDraw read. Layout settings such as expansion, fixed widths and side
 * padding rebuild the tabs; colour and text settings only restyle or redraw.
 */
package com.melledex.zytx.widget.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Row of text tabs above a ViewPager, or above content that an {@link EmptyPagerAdapter} switches.
 * The current tab is drawn in the selected colour and typeface with an indicator line below it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    protected LinearLayout tabsContainer;
    protected ViewPager pager;
    protected EmptyPagerAdapter emptyPagerAdapter;
    /**
     * Number of title tabs; tabsContainer may hold end views after them, so only child indexes
     * below tabCount are tabs.
     */
    protected int tabCount;
    /**
     * -1 while no tab is selected (see unselectAnyItem).
     */
    protected int currentPosition = 0;
    /**
     * Moved back in after the tabs on each rebuild.
     */
    private ArrayList<View> endButtonViews;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Kept so it can be removed from the old pager when the source changes.
     */
    private ViewPager.OnPageChangeListener pageListener;

    private Paint rectPaint;
    private Paint dividerPaint;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int textUnselectedColor = 0xFF666666;
    private boolean shouldExpand = false;
    protected boolean textAllCaps = true;
    /**
     * Zero means the indicator spans the whole tab.
     */
    private int indicatorWidth = 0;
    private int indicatorHeight;
    private int indicatorMarginTop = 0;
    private int indicatorMarginBottom = 0;
    private int underlineHeight;
    private int dividerWidth;
    private int tabPadding;
    private int textSize;
    /**
     * Widths in pixels by tab index; tabs past the array's end fall back to expand or wrap layout.
     */
    private int[] tabWidths;
    /**
     * True while tabWidths are the equal shares that onMeasure gave expanded tabs too wide for the strip.
     */
    private boolean sharedTabWidths;
    private Typeface selectedTypeface;
    private int selectedTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrower,
        // which weighted tabs need in order to share it; setWillNotDraw(false) is needed or this
        // ViewGroup would skip onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerWidth = dp(1);
        tabPadding = dp(12);
        // Kept in pixels because every later setTextSize call uses COMPLEX_UNIT_PX.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * The cast truncates; e.g. 1.5 dp at density 1 gives 1 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have an adapter, since the rebuild reads its count and titles.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        this.emptyPagerAdapter = null;
        // Selection first updates the strip and then the delegate; scroll callbacks are only
        // forwarded, so the indicator jumps to the new tab instead of sliding with the swipe.
        pager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PagerSlidingTabStrip.this.onPageSelected(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Also told of the pager's page changes, after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Tabs without a pager: a tab click sets the adapter's current item, which calls its listener.
     */
    public void setEmptyPagerAdapter(EmptyPagerAdapter adapter) {
        // The old pager's page changes stop moving the tabs once its listener is removed.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.emptyPagerAdapter = adapter;
        this.pager = null;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's titles, then the end buttons after them.
     */
    public void notifyDataSetChanged() {
        // currentPosition is read again from the source, so a clearing done by unselectAnyItem
        // does not survive a rebuild.
        tabsContainer.removeAllViews();
        if (pager != null) {
            tabCount = pager.getAdapter().getCount();
            currentPosition = pager.getCurrentItem();
        } else if (emptyPagerAdapter != null) {
            tabCount = emptyPagerAdapter.getCount();
            currentPosition = emptyPagerAdapter.getCurrentItem();
        } else {
            tabCount = 0;
        }
        for (int i = 0; i < tabCount; i++) {
            // Runs only with a source set, since tabCount is 0 otherwise; a null title gives an
            // empty tab.
            CharSequence title = pager != null ? pager.getAdapter().getPageTitle(i) : emptyPagerAdapter.getPageTitle(i);
            addTab(i, createTab(i, title == null ? "" : title.toString()));
        }
        if (endButtonViews != null) {
            for (View view : endButtonViews) {
                // A view still attached elsewhere must be detached first, or adding it would fail.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                tabsContainer.addView(view);
            }
        }
        // New tabs start with TextView defaults, so styling runs after every rebuild.
        updateTabStyles();
    }

    /**
     * Subclasses may return any view; it is styled only if getTabTextView finds a TextView in it.
     */
    protected View createTab(int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        return tab;
    }

    /**
     * position is final so each click listener keeps its own index. In adapter mode the adapter's
     * listener runs before the strip restyles; in pager mode the strip follows through the pager
     * listener's onPageSelected.
     */
    protected void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                } else if (emptyPagerAdapter != null) {
                    emptyPagerAdapter.setCurrentItem(position);
                    onPageSelected(position);
                }
            }
        });
        // Room below the text for the indicator and its margins.
        // A tab with a given width keeps all of it for its text.
        boolean fixedWidth = tabWidths != null && position < tabWidths.length;
        // Bottom padding keeps the indicator below the text; e.g. margins 0 and an indicator 6 px
        // high give 6 px.
        int sidePadding = fixedWidth ? 0 : tabPadding;
        tab.setPadding(sidePadding, 0, sidePadding, indicatorMarginTop + indicatorHeight + indicatorMarginBottom);
        // A given width wins over expansion, and expansion over wrap-content.
        LinearLayout.LayoutParams params;
        if (fixedWidth) {
            params = new LinearLayout.LayoutParams(tabWidths[position], LayoutParams.MATCH_PARENT);
        } else if (shouldExpand) {
            params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Each pass first resets the size to textSize, so a title shrunk earlier grows back when its
     * room widens.
     */
    protected void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = getTabTextView(tabsContainer.getChildAt(i));
            if (tab == null) {
                continue;
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setAllCaps(textAllCaps);
            // A currentPosition of -1 matches no tab, so all of them get the unselected style.
            if (i == currentPosition) {
                tab.setTextColor(textColor);
                tab.setTypeface(selectedTypeface, selectedTypefaceStyle);
            } else {
                tab.setTextColor(textUnselectedColor);
                tab.setTypeface(null, Typeface.NORMAL);
            }
            // A title wider than its tab's given width gets a smaller size, to fit it on one line.
            if (tabWidths != null && i < tabWidths.length) {
                int room = tabWidths[i];
                // Subtracts the side padding of the text view and of each parent up to the
                // container; e.g. a 200 px tab whose text sits in a wrapper padded 8 px on each
                // side leaves 184 px.
                for (View view = tab; view != null && view != tabsContainer; view = (View) view.getParent()) {
                    room -= view.getPaddingLeft() + view.getPaddingRight();
                }
                // Measures the text as displayed, e.g. after the all-caps transformation, which
                // can be wider than the raw text.
                CharSequence shown = tab.getTransformationMethod() == null ? tab.getText()
                        : tab.getTransformationMethod().getTransformation(tab.getText(), tab);
                // Steps down one pixel at a time until the shown text fits or the size reaches 1;
                // each setTextSize updates the paint measured in the next check.
                for (int size = textSize - 1; size > 0 && tab.getPaint().measureText(shown, 0, shown.length()) > room; size--) {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the measured widths of both the strip and the container that the
        // check below compares.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Expanded tabs together wider than the strip take equal shares of its width as given widths, so
        // that each title fits its tab as a given width's title does. The shares follow the strip's width.
        int share = tabCount == 0 ? 0 : getMeasuredWidth() / tabCount;
        // Only under an exact width. The first time, it runs only if the container measured wider
        // than the strip. Afterwards, it runs only for widths set here whose count or share is out
        // of date; e.g. 5 tabs in a strip going from 1000 to 800 px get shares of 200 and then
        // 160. Widths set by a caller are never replaced.
        if (shouldExpand && share > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && (tabWidths == null ? tabsContainer.getMeasuredWidth() > getMeasuredWidth()
                : sharedTabWidths && (tabWidths.length != tabCount || tabWidths[0] != share))) {
            int[] widths = new int[tabCount];
            Arrays.fill(widths, share);
            setTabWidths(widths);
            // setTabWidths clears the flag, so it must be set after that call.
            sharedTabWidths = true;
            // setTabWidths rebuilt the children, so they are measured again with their new widths
            // in this same pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A null return makes updateTabStyles skip the tab.
     */
    protected TextView getTabTextView(View tab) {
        return tab instanceof TextView ? (TextView) tab : null;
    }

    /**
     * Marks the tab at position as selected and scrolls it into view; it does not switch pages.
     */
    public void onPageSelected(int position) {
        // Also called directly by adapter-mode clicks; public so a tab can be marked without
        // changing pages.
        currentPosition = position;
        updateTabStyles();
        // Puts the tab's left edge at the strip's left edge; HorizontalScrollView clamps the
        // scroll to its range, so the last tabs stop at the end.
        scrollToChild(position, 0);
        invalidate();
    }

    /**
     * No tab looks selected until the next onPageSelected.
     */
    public void unselectAnyItem() {
        currentPosition = -1;
        updateTabStyles();
        invalidate();
    }

    /**
     * Indexes from tabCount on return end views, and indexes past all children return null.
     */
    public View getTabButtonByIndex(int index) {
        return tabsContainer.getChildAt(index);
    }

    /**
     * Views placed after the last tab, e.g. an add button.
     */
    public void setEndButtonView(ArrayList<View> views) {
        this.endButtonViews = views;
        notifyDataSetChanged();
    }

    public void scrollToChild(int position, int offset) {
        // Positions of end views pass this check as well, since it is bounded by the child count.
        if (tabCount == 0 || position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor nothing is painted beyond the child views.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        // Underline across the whole strip.
        rectPaint.setColor(underlineColor);
        // Spans the container, which can be wider than the visible strip; since it is drawn in
        // content coordinates, it scrolls with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // Indicator under the current tab, centred when it has its own width.
        View currentTab = currentPosition >= 0 && currentPosition < tabCount ? tabsContainer.getChildAt(currentPosition) : null;
        if (currentTab != null) {
            float left = currentTab.getLeft();
            float right = currentTab.getRight();
            // Centres a narrower indicator; e.g. a tab from 100 to 300 with indicatorWidth 60
            // gives left 100 + (200 - 60) / 2 = 170 and right 230. Widths of 0, or as wide as the
            // tab or wider, span the whole tab.
            if (indicatorWidth > 0 && indicatorWidth < right - left) {
                left = left + (right - left - indicatorWidth) / 2;
                right = left + indicatorWidth;
            }
            rectPaint.setColor(indicatorColor);
            float bottom = height - indicatorMarginBottom;
            canvas.drawRect(left, bottom - indicatorHeight, right, bottom, rectPaint);
        }

        dividerPaint.setColor(dividerColor);
        // Drawn at each tab's right edge except the last, inset by tabPadding at top and bottom,
        // so no divider appears before the end views.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), tabPadding, tab.getRight(), height - tabPadding, dividerPaint);
        }
    }

    /**
     * Colours for the underline, indicator and dividers are read only in onDraw, so a redraw is
     * enough.
     */
    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    /**
     * Text colours live on the tab views, so these restyle instead of redrawing.
     */
    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTextUnselectedColorResource(int resId) {
        this.textUnselectedColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /**
     * @param textSizePx text size in pixels
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTypeface(Typeface typeface, int style) {
        this.selectedTypeface = typeface;
        this.selectedTypefaceStyle = style;
        updateTabStyles();
    }

    public void setIndicatorWidth(int indicatorWidthPx) {
        this.indicatorWidth = indicatorWidthPx;
        invalidate();
    }

    /**
     * Also changes the bottom padding of existing tabs, which reserves room for the indicator.
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        updateTabBottomPadding();
        invalidate();
    }

    public void setIndicatorMarginTop(int marginPx) {
        this.indicatorMarginTop = marginPx;
        updateTabBottomPadding();
        invalidate();
    }

    public void setIndicatorMarginBottom(int marginPx) {
        this.indicatorMarginBottom = marginPx;
        updateTabBottomPadding();
        invalidate();
    }

    /**
     * Keeps each tab's side padding and sets its top to 0; only tabs are touched, so end views
     * keep their own padding.
     */
    private void updateTabBottomPadding() {
        int bottom = indicatorMarginTop + indicatorHeight + indicatorMarginBottom;
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab != null) {
                tab.setPadding(tab.getPaddingLeft(), 0, tab.getPaddingRight(), bottom);
            }
        }
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * Expanded tabs share the width equally; fixed tab widths take precedence.
     */
    public void setShouldExpand(boolean shouldExpand) {
        // Layout params are chosen in addTab, so the tabs must be rebuilt.
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /**
     * One pixel width per tab, in tab order; null lets the tabs size themselves.
     */
    public void setTabWidths(int[] tabWidths) {
        // Clearing the flag keeps a caller's widths from ever being replaced by onMeasure; with
        // null, onMeasure may set shares again if expanded tabs overflow.
        this.tabWidths = tabWidths;
        sharedTabWidths = false;
        notifyDataSetChanged();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        // tabPadding also sets the top and bottom inset of the dividers.
        this.tabPadding = paddingPx;
        notifyDataSetChanged();
    }
}
