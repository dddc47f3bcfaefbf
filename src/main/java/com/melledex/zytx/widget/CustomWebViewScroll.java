/*
 * A WebView that changes numeric input fields to a decimal-capable number keyboard. When the page
 * is scrolled to its top, it hands mostly-vertical drags to an outer ScrollViewForWeb given
 * through setScrollView. Touch handling keeps a start point, which is reset whenever the WebView
 * takes an event, and the previous event's y. A move counts as vertical when its vertical distance
 * from the start exceeds its horizontal distance by more than 15 px. Downward drags scroll and
 * fling the outer view; upward drags scroll it while its isScrolledToBottom field is false.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class CustomWebViewScroll extends WebView {

    // 触屏事件坐标缓存
    private int startY = 0;
    private int startX = 0;
    // 上一次触屏事件的纵坐标
    private int lastY = 0;

    private ScrollViewForWeb scrollView;

    public CustomWebViewScroll(Context context) {
        super(context);
    }

    public CustomWebViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebViewScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public CustomWebViewScroll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomWebViewScroll(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Nullable
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The input type is read from the EditorInfo that super has just filled.
        int inType = outAttrs.inputType;
        // 数字输入框改为可输入小数的数字键盘
        if (inType != InputType.TYPE_NULL && this.isContain(inType, InputType.TYPE_CLASS_NUMBER)
                && (inType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
            // Any other flags are replaced. Example: a number field with the signed flag becomes a
            // number field with the decimal flag, and the signed flag is dropped.
            outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        return connection;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startY = (int) event.getY();
                startX = (int) event.getX();
                ret = super.onTouchEvent(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                //纵向滑动且WebView位于顶部时，将滑动交给外层ScrollView处理
                if ((Math.abs(event.getY() - startY) > (15.0f + Math.abs(event.getX() - startX)))) {
                    if (getScrollY() == 0 && null != scrollView) {
                        //下拉时移动距离
                        if (event.getY() > startY) {
                            // Dragging 20 px down since the previous event gives scrollBy(0, -40)
                            // and fling(-600). The start point is not reset in this branch; the
                            // scroll uses the distance since the previous event.
                            int dy = (int) (event.getY() - lastY) * -1;
                            scrollView.scrollBy(0, dy * 2);
                            scrollView.fling(dy * 30);
                            // 不交给WebView处理
                            ret = false;
                        } else if (event.getY() < startY && scrollView.isScrolledToBottom == false) {
                            // Moves the outer view by the raw distance since the previous event,
                            // with no doubling and no fling.
                            scrollView.scrollBy(0, (int) (event.getY() - lastY) * -1);
                            // 不交给WebView处理
                            ret = false;
                        } else {
                            // The start point is reset whenever the WebView handles the move, so
                            // the next vertical check is measured from here.
                            startY = (int) event.getY();
                            startX = (int) event.getX();
                            ret = super.onTouchEvent(event);
                        }
                        break;
                    } else {
                        startY = (int) event.getY();
                        startX = (int) event.getX();
                        ret = super.onTouchEvent(event);
                        break;
                    }
                } else {
                    startY = (int) event.getY();
                    startX = (int) event.getX();
                    ret = super.onTouchEvent(event);
                    break;
                }
            }

            default: {
                ret = super.onTouchEvent(event);
                break;
            }
        }
        // Updated after every event, including down, so the first move measures its step from the
        // down point.
        lastY = (int) event.getY();
        return ret;
    }

    /**
     * True when either value's set bits contain the other's. Combined with the class-mask check
     * above, this limits the keyboard swap to number-class fields.
     */
    private boolean isContain(int srcInputType, int checkInputType) {
        int combine = srcInputType | checkInputType;
        return combine == srcInputType || combine == checkInputType;
    }

    public void setScrollView(ScrollViewForWeb scrollView) {
        this.scrollView = scrollView;
    }
}
