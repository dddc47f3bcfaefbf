/*
 * Runs the tick-by-tick trade list of the minute chart. It attaches an adapter to the given
 * recycler view, replaces or appends trade batches inside Runnables posted to mHandler, scrolls to
 * the newest row, and shows an empty-hint view while no data has arrived. The caller must assign
 * the public mHandler before updates or scrolls, since both post to it without a check; onRelease
 * nulls it and empties the list. One shared Runnable shows the hint: posted 1 s after construction
 * and again after empty batches, it acts only while validDataList is null or empty.
 */
package com.melledex.zytx.module.stock.kchat.ui.fragment.helper;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.adapter.TradingItemizedListAdapter;
import com.melledex.zytx.module.stock.model.TradingItemizedModel;
import com.melledex.zytx.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 分时图 -- 逐笔明细 TAB
 */
public class StockMinuteTradingItemizedHelper {

    private final String TAG = getClass().getSimpleName();

    // 当前界面 --- 上下文
    private Context mContext;
    // 逐笔明细 --- CustomRecyclerView
    private CustomRecyclerView mCustomRecyclerView;
    // 逐笔明细列表数据 --- 适配器
    private TradingItemizedListAdapter mTradingItemizedListAdapter;
    // 逐笔明细列表为无数据时 --- 提示界面
    private View emptyHintView;
    // 当前界面 --- 逐笔明细 --- Handler
    public Handler mHandler;
    // 逐笔明细列表原始数据
    private List<TradingItemizedModel> validDataList = null;

    private boolean dataIsFromSubscribe = false;

    public StockMinuteTradingItemizedHelper(Context context,
                                            CustomRecyclerView customRecyclerView,
                                            View emptyHintView) {
        // A null context returns at once and leaves every field null.
        if (context == null) return;

        isCanScroll = false;
        notifyDataSetChangedCount = 0;
        this.mContext = context.getApplicationContext();
        this.mCustomRecyclerView = customRecyclerView;
        this.emptyHintView = emptyHintView;

        initRecyclerView();

        // 延迟1s后，无数据时展示提示界面
        this.emptyHintView.postDelayed(displayEmptyHintViewRunnable, 1000);
    }

    /**
     * Describe：初始化 --- RecyclerView
     */
    private void initRecyclerView() {
        mTradingItemizedListAdapter = new TradingItemizedListAdapter(R.layout.item_trading_itemized, new ArrayList<TradingItemizedModel>());

        if (mCustomRecyclerView != null) {
            // With no item animator, rows change without animation when data is replaced or
            // appended.
            mCustomRecyclerView.setItemAnimator(null);
            mCustomRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mCustomRecyclerView.setAdapter(mTradingItemizedListAdapter);
        }
    }

    /**
     * Describe：清空逐笔明细列表数据 --- 适配器数据源
     */
    public void clearCustomRecyclerViewData() {
        if (mTradingItemizedListAdapter != null) {
            // 清空逐笔明细列表
            mTradingItemizedListAdapter.getData().clear();
            // 刷新列表
            mTradingItemizedListAdapter.notifyDataSetChanged();
        }

        if (mCustomRecyclerView != null) {
            // 清空逐笔数据，设置逐笔数据为0条
            mCustomRecyclerView.setItemSize(0);
            // 清空逐笔明细的所有属性动画
            mCustomRecyclerView.clearAnimation();
            // 清空逐笔明细，逐笔明细View
            mCustomRecyclerView.removeAllViews();
        }
    }

    /**
     * Describe：获取逐笔明细的item数量
     * @return
     */
    public int getItemSize() {
        if (mCustomRecyclerView == null) return 0;

        return mCustomRecyclerView.getItemSize();
    }

    /**
     * Describe：从外部设置逐笔明细列表所需的基础信息
     * @param mVolumeUnit 成交量数值的缩放基数
     * @param mTradingTimeLimit 开市前，显示时间区域的点数
     * @param oneDegree 一格展示的点数
     */
    public void initAdapterBaseInfo(int mVolumeUnit, int mTradingTimeLimit, float oneDegree) {
        if (mTradingItemizedListAdapter != null) {
            mTradingItemizedListAdapter.initAdapterBaseInfo(mVolumeUnit, mTradingTimeLimit, oneDegree);
            // Only the first three calls redraw the list; later calls still pass the values to the
            // adapter, which shows them at the next data change.
            if (notifyDataSetChangedCount < 3) {
                mTradingItemizedListAdapter.notifyDataSetChanged();
            }
            notifyDataSetChangedCount ++;
        }
    }

    public void onRelease() {
        mHandler = null;
        clearCustomRecyclerViewData();
    }

    /**
     * Describe：逐笔明细自动滑动
     */
    private boolean isCanScroll;
    /**
     * Counts initAdapterBaseInfo calls; only the constructor resets it to 0.
     */
    private int notifyDataSetChangedCount;
    public void recyclerViewScrollToPosition() {
        // mCustomRecyclerView must be non-null here.
        if (mCustomRecyclerView.getItemSize() < 1) {
            LogTool.error(TAG, "逐笔明细 --- 没有数据");
            return;
        }

        // The first scroll is delayed 150 ms on mHandler; every later one runs at once on the
        // calling thread.
        if (isFirstTimeUpdateData) {
            isFirstTimeUpdateData = false;
            mHandler.postDelayed(scrollToPositionRunnable, 150);
        } else {
            scrollToPositionRunnable.run();
        }
    }

    // 是否为首次获取到逐笔成交数据
    private boolean isFirstTimeUpdateData = true;
    private Runnable scrollToPositionRunnable = new Runnable() {
        @Override
        public void run() {
            // The parent must be a RelativeLayout because of the cast; it is made visible before
            // the list scrolls to index itemSize - 1, the newest row.
            if (((RelativeLayout) mCustomRecyclerView.getParent()).getVisibility() != View.VISIBLE) {
                ((RelativeLayout) mCustomRecyclerView.getParent()).setVisibility(View.VISIBLE);
            }
            mCustomRecyclerView.recyclerViewScrollToPosition(mCustomRecyclerView.getItemSize() - 1);
        }
    };

    /**
     * Describe：设置是否可以滑动
     * @param isCanScroll
     */
    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    /**
     * Describe：设置昨收盘价
     * @param lastClosePrice 昨收盘价
     */
    public void setLastClosePrice(float lastClosePrice) {
        if (mTradingItemizedListAdapter != null) {
            mTradingItemizedListAdapter.setLastClosePrice(lastClosePrice);
        }
    }

    /**
     * Describe：定位到最后一条逐笔成交 --- 按钮
     * @param rlTradingItemizedToLast 逐笔成交的父布局
     */
    public void setRlTradingItemizedToLast(RelativeLayout rlTradingItemizedToLast) {
        if (mCustomRecyclerView != null) {
            mCustomRecyclerView.setRlTradingItemizedToLast(rlTradingItemizedToLast);
        }
    }

    public void showEmptyHintView() {
        // Runs the check without delay; it still shows the hint only while there is no data, and
        // never hides it.
        emptyHintView.post(displayEmptyHintViewRunnable);
    }

    private Runnable displayEmptyHintViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (validDataList == null || validDataList.isEmpty()) {
                emptyHintView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 更新逐笔明细数据
     *
     * @param ddeModels
     */
    public void updateTradingItemizedData(List<TradingItemizedModel> ddeModels, boolean dataIsFromSubscribe) {
        // Stored at once, before the posted work runs, so a pending empty-hint check sees the new
        // list. An appended batch joins the adapter's list, so that list is the one checked.
        this.validDataList = dataIsFromSubscribe ? mTradingItemizedListAdapter.getData() : ddeModels;
        this.dataIsFromSubscribe = dataIsFromSubscribe;

        // mHandler is read on the calling thread, so it must already be assigned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-subscribe batch replaces the list and a subscribe batch is appended: 50
                // rows plus a pushed batch of 3 leave 53 rows and an item size of 53.
                if (!dataIsFromSubscribe) {
                    mTradingItemizedListAdapter.getData().clear();
                }
                mTradingItemizedListAdapter.addData(ddeModels);
                mCustomRecyclerView.setItemSize(mTradingItemizedListAdapter.getData().size());
                // 滑动到最后
                if ((!dataIsFromSubscribe || mCustomRecyclerView.isCanScrollToLastItem()) && isCanScroll) {
                    recyclerViewScrollToPosition();
                }

                if (ddeModels == null || ddeModels.isEmpty()) {
                    if (emptyHintView != null) {
                        // An empty batch restarts the 1 s timer, so the hint appears only after a
                        // full second with no new check.
                        mHandler.removeCallbacks(displayEmptyHintViewRunnable);
                        mHandler.postDelayed(displayEmptyHintViewRunnable, 1000);
                    }
                } else {
                    if (emptyHintView != null && emptyHintView.getVisibility() != View.GONE) {
                        // A non-empty batch cancels the pending check and hides the hint.
                        mHandler.removeCallbacks(displayEmptyHintViewRunnable);
                        emptyHintView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
