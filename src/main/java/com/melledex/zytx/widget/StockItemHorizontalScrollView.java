/*
 * Horizontal scroll view for one row of a stock list that keeps its sibling rows at the same
 * horizontal offset. The row being touched copies each scroll change to every other view in the
 * shared list given by setAllScrollViewList. When the finger lifts, the row's fling velocity is
 * replayed on the siblings. It also hides a header shadow view once scrolled past 10 pixels and
 * shows it again near the left edge. The scroll listener is installed only on API 23 and above, so
 * older versions get neither syncing nor the shadow toggle.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * 从 Android M 开始新增一个滚动监听事件，
 * 用户只要使用 setOnScrollChangeListener（OnScrollChangeListener listener）方法
 * 即可设置对应的监听事件
 * */
public class StockItemHorizontalScrollView extends HorizontalScrollView {

    private ArrayList<StockItemHorizontalScrollView> allScrollViewList;

    /**
     * 手指是否触摸
     */
    private boolean isTouch = false;

    private View shadowView;//阴影

    /**
     * Static, so one flag is shared by every instance. It is set on ACTION_UP of the touched row
     * and cleared on the next down or cancel, or by the first fling that reads it.
     */
    private static boolean isFlingTouchUp = false;

    public StockItemHorizontalScrollView(Context context) {
        super(context);
        initView();
    }

    public StockItemHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StockItemHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public StockItemHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 23) {
            setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Only the row under the finger forwards its offset. Siblings moved by
                    // scrollTo get their own scroll callbacks, but their isTouch is false, so they
                    // do not forward again. Each sibling keeps its own vertical offset.
                    if (isTouch) {//手指是否触摸
                        if (allScrollViewList != null && !allScrollViewList.isEmpty()) {
                            for (StockItemHorizontalScrollView scrolView : allScrollViewList) {
                                if (scrolView == StockItemHorizontalScrollView.this) {
                                    continue;
                                }
                                scrolView.scrollTo(scrollX, scrolView.getScrollY());
                            }
                        }
                    }
                    if (shadowView != null) {
                        if (scrollX > 10) {
                            if (shadowView.getVisibility() != View.GONE) {
                                shadowView.setVisibility(View.GONE);
                            }
                        } else {
                            if (shadowView.getVisibility() != View.VISIBLE) {
                                shadowView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isTouch = true;
            isFlingTouchUp = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            isTouch = false;
            isFlingTouchUp = true;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouch = false;
            isFlingTouchUp = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        // The flag is cleared before forwarding. Because it is static, the siblings' fling calls
        // see it as false and do not forward in turn.
        if (isFlingTouchUp) {
            isFlingTouchUp = false;
            if (allScrollViewList != null && !allScrollViewList.isEmpty()) {
                for (StockItemHorizontalScrollView scrolView : allScrollViewList) {
                    if (scrolView == StockItemHorizontalScrollView.this) {
                        continue;
                    }
                    scrolView.fling(velocityX);
                }
            }
        }
    }

    public void setAllScrollViewList(ArrayList<StockItemHorizontalScrollView> allScrollViewList) {
        this.allScrollViewList = allScrollViewList;
    }

    public void setHeaderShadowView(View shadowView) {
        this.shadowView = shadowView;
    }
}
