/*
 * Edit text that suppresses the system soft keyboard and shows or hides a SecurityKeyboardView
 * supplied by the owner, switching that view's visibility instead of opening a dialog. Focus,
 * touch, attach, detach and back-key handling follow SecurityEditText: the panel appears on the
 * first focus gain or on a tap while focused, and it hides when focus leaves. The panel is held
 * weakly, so every show, hide or query does nothing, or reports not showing, until
 * setSecurityKeyboardView is called and after the panel is collected. This class does not register
 * the panel's key listener.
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

import java.lang.ref.WeakReference;

public class SecurityOtherEditText extends AppCompatEditText {

    private WeakReference<SecurityKeyboardView> keyboardViewRef;
    
    /**
     * Only the first focus gain shows the panel automatically; later gains wait for a tap.
     */
    private boolean firstFocus = true;

    public SecurityOtherEditText(Context context) {
        this(context, null);
    }

    public SecurityOtherEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public SecurityOtherEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void hideSystemKeyboard() {
        // Any exception from the input method manager is swallowed, so focus and touch handling
        // carry on.
        try {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        } catch (Exception e) {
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

    public void hideKeyboardView() {
        if (keyboardViewRef != null && keyboardViewRef.get() != null) {
            keyboardViewRef.get().setVisibility(GONE);
        }
    }

    public boolean isKeyboardShowing() {
        if (keyboardViewRef == null ||
            keyboardViewRef.get() == null) {
            return false;
        }
        // Only VISIBLE counts as showing; GONE and INVISIBLE both count as hidden.
        return keyboardViewRef.get().getVisibility() == VISIBLE;
    }

    public void showKeyboardView() {
        if (keyboardViewRef != null && keyboardViewRef.get() != null) {
            keyboardViewRef.get().setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isFocused()) {
            hideSystemKeyboard();
            showKeyboardView();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isFocused()) {
            hideKeyboardView();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            hideSystemKeyboard();
            if (firstFocus) {
                firstFocus = false;
                showKeyboardView();
            }
        } else {
            hideKeyboardView();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isKeyboardShowing()) {
                hideKeyboardView();
                return true;
            } else {
                // When the panel is hidden, back returns false without reaching the superclass.
                return false;
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        //只有获得焦点了，才去呼唤自定义键盘
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isFocused()) {
                hideSystemKeyboard();
                showKeyboardView();
            }
        }
        // Every touch is consumed once the superclass has handled it. The panel is shown on
        // release only if the field is focused by then.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (hasFocus()) {
                // Deferred so that the hide runs after the window focus event has finished
                // dispatching.
                post(this::hideKeyboardAfterFocus);
            }
        }
    }

    public void setSecurityKeyboardView(SecurityKeyboardView securityKeyboardView) {
        // Replaces any earlier panel. Passing null stores a reference that yields null, so the
        // panel methods then do nothing.
        this.keyboardViewRef = new WeakReference<>(securityKeyboardView);
    }

    @Override
    public boolean performClick() {
        // Every click is reported as unhandled.
        return false;
    }
}
