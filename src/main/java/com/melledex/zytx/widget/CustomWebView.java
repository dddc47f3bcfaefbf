/*
 * A WebView that switches the editor attributes of number-class fields on a page to decimal number
 * input before the keyboard reads them.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr,
                         boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }


    @RequiresApi(api = 21)
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super fills outAttrs first; the type is changed afterwards, and the connection super
        // built is returned as is.
        final InputConnection superConn = super.onCreateInputConnection(outAttrs);

        // 2 is InputType.TYPE_CLASS_NUMBER; a TYPE_NULL field takes no text, so it is left alone.
        if(outAttrs.inputType!= InputType.TYPE_NULL && hasFlag(outAttrs.inputType, 2)) {
            outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        return superConn;
    }

    /**
     * True when value already has every bit of flag, or has no bits outside flag: value 3 gives
     * 3|2 = 3, true; value 1 gives 1|2 = 3, false.
     */
    private boolean hasFlag(int value, int flag) {
        int result = value | flag;
        return result == value || result == flag;
    }
}
