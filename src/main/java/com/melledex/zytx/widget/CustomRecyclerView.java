/*
 * A RecyclerView for a compact trade list that records, on every scroll, whether the first or last
 * item is in view and shows or hides a caller-supplied hint view. setLayoutManager casts to
 * LinearLayoutManager. The scroll listener reads that manager, the count given to setItemSize and
 * the hint view, so all three must be set before scrolling starts. Touch dispatch asks the parent
 * not to intercept during down and move events, and records this in a static flag.
 * smoothMoveToPosition brings a target item to the top; when the target starts below the visible
 * range, the scroll-idle callback finishes the job in a second pass.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melledex.base.log.LogTool;

/**
 * 介绍：简版交易信息组件RecyclerView自定义
 */
public class CustomRecyclerView extends RecyclerView {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Static, so every instance shares it. It is false while a finger is down or moving and true
     * after any other action, and the hint view is only revealed while it is false.
     */
    public static boolean booAllowParentInterceptTouchEvent = true;

    private Context mContext;

    //当前recyclerView 的Item的总数
    private int mItemSize;
    //当前可见第一个Item的 position
    private int mFirstVisibleItemPosition;
    //当前可见最后的一个Item的 position
    private int mLastVisibleItemPosition;
    //RecyclerView 当前垂直滚动偏移量
    private int mComputeVerticalScrollOffset;
    //RecyclerView 是否已滚动到底部
    private boolean mBooHasScrollBottom = true;
    //RecyclerView 是否已滚动到顶部
    private boolean mBooHasScrollTop;
    //RecyclerView 滚动位置
    private int mToPosition;
    //RecyclerView 是否应该滚动
    private boolean mShouldScroll;
    //LinearLayoutManager
    private LinearLayoutManager mLinearLayoutManager;
    //未滚动到最后一项时显示的控件
    private RelativeLayout mRlTradingItemizedToLast;


    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context.getApplicationContext();
        //初始化部分信息
        initRecyclerViewOnScrollListener();
    }

    /**
     * 初始化部分信息
     */
    private void initRecyclerViewOnScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Second stage of smoothMoveToPosition: once the first smooth scroll settles, the
                // target is in view and this call aligns it with the top.
                if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mFirstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                mLastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

                // Example: with an item size of 20, last visible position 19 means the bottom is
                // reached. If setItemSize was never called, the size is 0, and this is true only
                // when no item is visible (position -1).
                mBooHasScrollBottom = mLastVisibleItemPosition == mItemSize - 1;
                mComputeVerticalScrollOffset = computeVerticalScrollOffset();
                // Uses the offset after this scroll. An offset of 0 or 1 px still counts as the top.
                mBooHasScrollTop = mFirstVisibleItemPosition == 0 && mComputeVerticalScrollOffset < 2;

                // At the last item the hint is hidden. Otherwise it is shown only while a touch is
                // in progress, so a scroll the user is not dragging leaves its visibility
                // unchanged.
                if (getLastVisibleItemPosition() == getItemSize() - 1) {
                    mRlTradingItemizedToLast.setVisibility(View.GONE);
                } else {
                    if (mRlTradingItemizedToLast.getVisibility() != View.VISIBLE) {
                        if (!booAllowParentInterceptTouchEvent) {
                            mRlTradingItemizedToLast.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取当前recyclerView Item的总数
     */
    public int getItemSize() {
        return mItemSize;
    }

    /**
     * 设置recyclerView Item的总数
     */
    public void setItemSize(int mItemSize) {
        this.mItemSize = mItemSize;
    }

    /**
     * 获取当前可见最后一个Item的 position
     */
    public int getLastVisibleItemPosition() {
        return mLastVisibleItemPosition;
    }

    /**
     * 是否已在底部且处于静止状态
     */
    public boolean isCanScrollToLastItem() {
        // True only when the last item is visible and the list is not scrolling.
        return isHasScrollBottom() && getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * 判断该 recyclerView 是否已滚动到底部
     */
    public boolean isHasScrollBottom() {
        return mBooHasScrollBottom;
    }

    /**
     * 判断该 recyclerView 是否已滚动到顶部
     */
    public boolean isHasScrollToTop() {
        return mBooHasScrollTop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recomputed just below: down and move keep the flag false so the parent is asked not to
        // intercept; up, cancel and every other action set it true to release the parent.
        booAllowParentInterceptTouchEvent = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == ev.getAction()) {
            //主动切断父类的事件拦截
            booAllowParentInterceptTouchEvent = false;
        } else {
            booAllowParentInterceptTouchEvent = true;
        }

        getParent().requestDisallowInterceptTouchEvent(!booAllowParentInterceptTouchEvent);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // A layout manager that is not a LinearLayoutManager or one of its subclasses throws
        // ClassCastException here.
        mLinearLayoutManager = (LinearLayoutManager) layout;
    }

    /**
     * recyclerView 滚动到指定位置
     */
    public void recyclerViewScrollToPosition(int itemPosition) {

        // The hint is hidden before jumping because the jump does not pass through a touch.
        mRlTradingItemizedToLast.setVisibility(View.GONE);

        RecyclerView recyclerView = this;
        // scrollToPositionWithOffset with 0 then places the item exactly at the top edge, rather
        // than merely in view.
        recyclerView.scrollToPosition(itemPosition);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(itemPosition, 0);
        }
    }

    /**
     * recyclerView 滚动到指定位置
     */
    public void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见项索引
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));

        // 最后一个可见项索引
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // 判断位置相对于最小项索引的位置
        if (position < firstItem) {
            // 位置在第一项之前，直接滚动到该位置
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) { // 如果两者在一个界面里面
            // 目标项和最小项的索引差，在可见子项数量范围内
            int movePosition = position - firstItem;

            // Example: with visible positions 10 to 18 and a target of 13, movePosition is 3, and
            // scrolling by child 3's top moves item 13 to the top.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                // 获取目标项距离RecyclerView顶部距离
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                // 使用相对滚动
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 位置在最后可见项之后，先滚动使其可见，滚动停止后再次调整
            mRecyclerView.smoothScrollToPosition(position);
            // Example: with a target of 25 while 10 to 18 are visible, the first scroll brings 25
            // into view. The idle callback then calls this again, now taking the in-view branch.
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    public void setRlTradingItemizedToLast(RelativeLayout rlTradingItemizedToLast) {
        // Must be set before the first scroll; the scroll listener and
        // recyclerViewScrollToPosition use it without a null check.
        mRlTradingItemizedToLast = rlTradingItemizedToLast;
    }

    /**
     * 打印日志
     */
    private void printLog(String logInfo) {
        // Logs at error level under the class's simple name.
        LogTool.error(TAG, logInfo);
    }
}
