package com.melledex.web.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class CustomWebView extends DWebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when one value's set bits all lie within the other's. For example, (3, 2) gives true
     * and (1, 2) gives false.
     */
    private boolean isContain(int pSource, int pTarg) {
        return ((pSource|pTarg) == pSource)||((pSource|pTarg) == pTarg);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        int inputType = outAttrs.inputType;

        // Zero means the view is not a text editor. Any type whose class is the number class is
        // switched to a decimal number keyboard.
        if (inputType != 0) {
            if (isContain(inputType, 2)
                    && (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
                outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        }
        return inputConnection;
    }
}
