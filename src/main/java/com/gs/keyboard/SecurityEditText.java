/*
 * Edit text that suppresses the system soft keyboard and opens the custom keyboard dialog instead.
 * Focus changes, touches, attach and detach, and the back key all drive a single dialog that is
 * created on the first request, shown again later if hidden, and dismissed when focus leaves. Only
 * the first focus gain opens it automatically; after that, a tap on the focused field reopens it.
 */
package com.gs.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.melledex.web.R;

public class SecurityEditText extends AppCompatEditText {

    /**
     * Stays null until the first show and is reused afterwards; the dismiss and back-key paths
     * check for null.
     */
    private KeyboardDialog keyboardDialog;
    //第一次获得焦点
    private boolean firstFocus = true;

    public SecurityEditText(Context context) {
        this(context, null);
    }

    public SecurityEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public SecurityEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void hideSystemKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private void initView() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setShowSoftInputOnFocus(false);
    }

    private void hideKeyboardAfterFocus() {
        hideSystemKeyboard();
    }


    public void dismissKeyboardDialog() {
        if (keyboardDialog != null) {
            keyboardDialog.dismiss();
        }
    }

    public void showKeyboardDialog() {
        if (keyboardDialog == null) {
            keyboardDialog = KeyboardDialog.createAndShow(getContext(), this);
        } else if (!keyboardDialog.isShowing()) {
            keyboardDialog.show();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers a field that is already focused at the moment it is attached to a window.
        if (isFocused()) {
            hideSystemKeyboard();
            showKeyboardDialog();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An unfocused field's dialog was already dismissed when focus left in onFocusChanged, so
        // only the focused case needs handling here.
        if (isFocused()) {
            dismissKeyboardDialog();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            hideSystemKeyboard();
            // Later focus gains only hide the system keyboard, and the dialog waits for a tap,
            // which onTouchEvent handles.
            if (firstFocus) {
                firstFocus = false;
                showKeyboardDialog();
            }
        } else {
            dismissKeyboardDialog();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardDialog != null && keyboardDialog.isShowing()) {
                keyboardDialog.dismiss();
                return true;
            } else {
                // Returns false without calling the superclass, so this view leaves back unhandled
                // when no dialog is showing.
                return false;
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean performClick() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        //只有获得焦点了，才去呼唤自定义键盘
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isFocused()) {
                hideSystemKeyboard();
                showKeyboardDialog();
            }
        }
        // Every touch is consumed once the superclass has handled it. The dialog opens on release
        // only if the field is focused by then.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (hasFocus()) {
                // Posting defers the hide until the current window focus event has finished
                // dispatching.
                post(this::hideKeyboardAfterFocus);
            }

        }
    }
}
