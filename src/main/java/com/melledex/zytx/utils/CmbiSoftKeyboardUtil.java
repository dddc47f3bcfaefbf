/*
 * Closes the keyboard dialog of a SecurityEditText; null, any other view type, and any exception
 * thrown by the dismissal are ignored.
 */
package com.melledex.zytx.utils;

import android.view.View;

import com.gs.keyboard.SecurityEditText;

/**
 * 软键盘
 *
 */

public class CmbiSoftKeyboardUtil {
    //隐藏安全键盘
    public static void hideSecurityKeyboard(View editText){
        if(editText == null){
            return;
        }

        try {
            if(editText instanceof SecurityEditText){
                ((SecurityEditText)editText).dismissKeyboardDialog();
            }
        } catch (Exception e) {
        }
    }
}
