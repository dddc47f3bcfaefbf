/*
 * A table whose header row, left column and data area scroll together: horizontal gestures move
 * the header scroll view and the data scroll view by the same offset, and vertical gestures move
 * the one vertical scroll view that holds both columns. Each of the three scroll views gets its
 * own GestureListener, and all of them write into this table's shared last-touch coordinates.
 * initView inflates the layout, finds the views and wires the detectors; callers then set the
 * header, add row pairs and set the footer.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;

/**
 * 滑动表格控件
 */
public class ExtendScrollTableView extends FrameLayout {

    private LinearLayout headerContainerView; //表头
    private TextView firstCellView;
    public ExtendHorizontalScrollView categoryScrollView; //表头滑动区域
    private LinearLayout leftColumnCotainerView; //左侧列容器
    private LinearLayout rightColumnCotainerView; //右侧列容器
    private LinearLayout footerView; //页尾
    public ExtendHorizontalScrollView horizontalScrollView;//水平滑动区域
    public ExtendVerticalScrollView verticalScrollView; //左侧列及右侧列容器滑动区域

    /**
     * Raw screen coordinates of the last handled event, set by onDown, onScroll and
     * itemTouchListener; raw values keep deltas comparable even though events arrive through
     * different child views.
     */
    private float mLastMotionX;  //记录上一次触摸x坐标
    private float mLastMotionY;  //记录上一次触摸y坐标
    private float mFirstMotionY;  //记录Action Down y坐标
    /**
     * Optional; when set, it is told the data area's scroll offset before each horizontal drag
     * step is applied.
     */
    private ScrollXListener scrollXListener; //监听x坐标变更

    /**
     * scrollX receives the horizontal offset read before the current drag step moves the views.
     */
    public interface ScrollXListener {
        public void scrollX(int x);
    }

    /**
     * 滚动手势监听器，表头随着手势水平移动而同步移动
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Cached widths; they read zero before layout, so onFling and onScroll re-read them while
         * they are still zero.
         */
        int horizontalScrollViewWidth = 0;
        int dataViewWidth = 0;

        /**
         * Requires horizontalScrollView and its first child to exist; getChildAt(0) returning null
         * would throw here.
         */
        public GestureListener() {
            horizontalScrollViewWidth = horizontalScrollView.getWidth();
            dataViewWidth = horizontalScrollView.getChildAt(0).getWidth();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A new gesture starts from this point, and the header is snapped to the data area's
            // current offset so both start aligned.
            mLastMotionX = e.getRawX();
            mFirstMotionY = mLastMotionY = e.getRawY();
            horizontalScrollView.scrollTo(horizontalScrollView.getScrollX(), 0);
            categoryScrollView.scrollTo(horizontalScrollView.getScrollX(), 0);
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only flings whose final event is ACTION_UP are handled; the larger velocity decides
            // between a horizontal and a vertical fling.
            int action = e2.getAction();
            if (MotionEvent.ACTION_UP == action) {
                //重新获取页面实际长短
                if (horizontalScrollViewWidth == 0) {
                    horizontalScrollViewWidth = horizontalScrollView.getWidth();
                }
                if (dataViewWidth == 0) {
                    dataViewWidth = horizontalScrollView.getChildAt(0).getWidth();
                }
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    int scrollX = horizontalScrollView.getScrollX();
                    // Example: content 1000 px wide in a 360 px viewport gives a last offset of
                    // 640; at offset 0 or 640 no fling starts, in either direction.
                    if (scrollX == 0 || scrollX == dataViewWidth - horizontalScrollViewWidth) {
                        //滚到头了，不接着滚了
                    } else {
                        // Both views are set to the same offset and given the same negated
                        // velocity, since a finger moving right means scrolling toward smaller
                        // offsets; this way they slow down in step.
                        horizontalScrollView.scrollTo(scrollX, 0);
                        categoryScrollView.scrollTo(scrollX, 0);
                        categoryScrollView.fling((int)(-velocityX));
                        horizontalScrollView.fling((int)(-velocityX));
                    }
                } else {
                    verticalScrollView.fling((int)(-velocityY));
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //重新获取页面实际长短
            if (horizontalScrollViewWidth == 0) {
                horizontalScrollViewWidth = horizontalScrollView.getWidth();
            }
            if (dataViewWidth == 0) {
                dataViewWidth = horizontalScrollView.getChildAt(0).getWidth();
            }
            // Positive dX means the finger moved left, which scrolls the content toward larger
            // offsets; e.g. last X 300 and current X 280 give dX 20.
            float dX = mLastMotionX - e2.getRawX();
            float dY = mLastMotionY - e2.getRawY();
            // The casts to int truncate moves under 1 px to zero, so those are not scrolled; the
            // last position is still updated below, so such fractions are dropped, not added up.
            if (Math.abs(dX) >= 1 || Math.abs(dY) >= 1) {
                if (Math.abs(dX) > Math.abs(dY)) {
                    int scrollX = horizontalScrollView.getScrollX();
                    if(scrollXListener != null) {
                        scrollXListener.scrollX(scrollX);
                    }
                    // At the right end with the finger still moving left, both views only stay
                    // aligned and do not move.
                    if (scrollX == dataViewWidth - horizontalScrollViewWidth && e2.getRawX() < mLastMotionX) {
                        //滑到头了
                        horizontalScrollView.scrollTo(scrollX, 0);
                        categoryScrollView.scrollTo(scrollX, 0);
                        categoryScrollView.scrollBy(0, 0);
                        horizontalScrollView.scrollBy(0, 0);
                    } else {
                        // Aligning the header to the data offset before applying the same delta to
                        // both keeps their offsets equal; HorizontalScrollView clamps scrollBy to
                        // its content range.
                        horizontalScrollView.scrollTo(scrollX, 0);
                        categoryScrollView.scrollTo(scrollX, 0);
                        categoryScrollView.scrollBy((int) dX, 0);
                        horizontalScrollView.scrollBy((int) dX, 0);
                    }
                } else {
                    // One vertical scroll view holds both column containers, so left and right
                    // rows move together.
                    verticalScrollView.scrollBy(0, (int) dY);
                }
            } else if (dX != 0) {
                //位移不足1像素时，使表头与数据区保持对齐
                horizontalScrollView.scrollTo(horizontalScrollView.getScrollX(), 0);
                categoryScrollView.scrollTo(horizontalScrollView.getScrollX(), 0);
            }
            // Stored after handling so the next onScroll measures only the movement since this
            // event.
            mLastMotionX = e2.getRawX();
            mLastMotionY = e2.getRawY();
            return super.onScroll(e1, e2, dX, dY);
        }
    }
    /**
     * Kept for getString in setFooterText.
     */
    private Context context;

    public ExtendScrollTableView(Context context) {
        super(context);
        initView(context);
    }

    public ExtendScrollTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExtendScrollTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.extend_scroll_table_view, this);
        // The three scroll views must be found before any initGestureDetector call, because each
        // GestureListener constructor reads horizontalScrollView and its child.
        horizontalScrollView = (ExtendHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        categoryScrollView = (ExtendHorizontalScrollView) findViewById(R.id.category_scrollview);
        verticalScrollView = (ExtendVerticalScrollView) findViewById(R.id.vertical_scrollview);
        // Run from a constructor before layout, so the widths the listeners cache here are
        // normally zero and get re-read on the first gesture.
        categoryScrollView.initGestureDetector(this);
        horizontalScrollView.initGestureDetector(this);
        verticalScrollView.initGestureDetector(this);
        firstCellView = (TextView) findViewById(R.id.first_cell);
        headerContainerView = (LinearLayout) findViewById(R.id.category_layout);
        leftColumnCotainerView = findViewById(R.id.company_layout);
        rightColumnCotainerView = findViewById(R.id.data_layout);
        footerView = (LinearLayout) findViewById(R.id.footer_view);
        // The footer re-records the touch start and realigns the header on a down event, just as
        // the rows do.
        footerView.setOnTouchListener(itemTouchListener);
    }

    /**
     * On ACTION_DOWN it records the gesture start and snaps the header to the data offset;
     * returning false leaves the touched view's own handling, such as clicks, in place.
     */
    private OnTouchListener itemTouchListener = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent e) {
            int action = e.getAction();
            if (MotionEvent.ACTION_DOWN == action) {
                mLastMotionX = e.getRawX();
                mLastMotionY = e.getRawY();
                mFirstMotionY = mLastMotionY;
                horizontalScrollView.scrollTo(horizontalScrollView.getScrollX(), 0);
                categoryScrollView.scrollTo(horizontalScrollView.getScrollX(), 0);
            }
            return false;
        }
    };

    /**
     * 设置title
     *
     * @param res
     */
    public void setFirstCellText(int res) {
        firstCellView.setText(res);
    }

    /**
     * 设置Title
     *
     * @param str
     */
    public void setFirstCellText(String str) {
        firstCellView.setText(str);
    }

    /**
     * Any existing header is removed first. Only the direct children of a ViewGroup header get the
     * touch listener; deeper descendants do not.
     */
    public void addHeaderView(View columnView) {
        headerContainerView.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headerContainerView.addView(columnView, lp);

        //设置添加view的触摸事件
        if (columnView instanceof ViewGroup) {
            int count = ((ViewGroup) columnView).getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = ((ViewGroup) columnView).getChildAt(i);
                child.setOnTouchListener(itemTouchListener);

            }
        }
    }

    /**
     * 设置页尾显示内容
     * @param disclaimerResId
     * @param timeDescResId
     */
    public void setFooterText(int disclaimerResId, int timeDescResId) {
        footerView.setVisibility(VISIBLE);
        // -1 clears the disclaimer; any other value is looked up as a string and shown wrapped in
        // underline markup.
        if (-1 == disclaimerResId) {
            ((TextView) footerView.findViewById(R.id.disclaimer_view)).setText("");
        } else {
            ((TextView) footerView.findViewById(R.id.disclaimer_view)).setText(disclaimerResId);
            ((TextView) footerView.findViewById(R.id.disclaimer_view)).setText(Html.fromHtml("<u>" + context.getString(disclaimerResId) + "<u/>"));
        }

        // -1 clears the time text; otherwise the resource is shown as is.
        if (-1 == timeDescResId) {
            ((TextView) footerView.findViewById(R.id.time_desc)).setText("");
        } else {
            ((TextView) footerView.findViewById(R.id.time_desc)).setText(timeDescResId);
        }
    }

    /**
     * 设置脚注显示内容
     *
     * @param disclaimerStr
     * @param timeDescStr
     */
    public void setFooterText(String disclaimerStr, String timeDescStr) {
        // Shows the footer and sets both texts, with the disclaimer underlined through
        // Html.fromHtml.
        footerView.setVisibility(VISIBLE);
        ((TextView) footerView.findViewById(R.id.disclaimer_view)).setText(Html.fromHtml("<u>" + disclaimerStr + "<u/>"));
        ((TextView) footerView.findViewById(R.id.time_desc)).setText(timeDescStr);
    }

    /**
     * 添加一列
     *
     * @param leftView  第一列
     * @param rightView 右侧数据
     */
    public void addColumnView(View leftView, View rightView) {
        // Left cells fill their container's width, while right cells wrap their content so the
        // data area can be wider than the viewport and scroll horizontally.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftColumnCotainerView.addView(leftView, lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightColumnCotainerView.addView(rightView, lp2);
        // The same listener as the header and footer, so a down on any row starts gesture
        // tracking.
        leftView.setOnTouchListener(itemTouchListener);
        rightView.setOnTouchListener(itemTouchListener);
    }

    /**
     * 清空所有数据
     */
    public void clearAllColumn() {
        // Removes only the rows; the header and footer stay.
        leftColumnCotainerView.removeAllViews();
        rightColumnCotainerView.removeAllViews();
    }

    /**
     * Counts the left container; it matches the right container as long as rows are added only
     * through addColumnView, which adds one to each.
     */
    public int getColumnCount() {
        return leftColumnCotainerView.getChildCount();
    }

    /**
     * ViewGroup.getChildAt returns null for an index outside 0 to count - 1.
     */
    public View getLeftColumnView(int index) {
        return leftColumnCotainerView.getChildAt(index);
    }

    public View getRightColumnView(int index) {
        return rightColumnCotainerView.getChildAt(index);
    }

    public LinearLayout getFooterView() {
        return footerView;
    }

    public void setFooterViewClickListener(OnClickListener listener) {
        footerView.setOnClickListener(listener);
    }

    public void setScrollXListener(ScrollXListener scrollXListener){
        this.scrollXListener = scrollXListener;
    }
}
