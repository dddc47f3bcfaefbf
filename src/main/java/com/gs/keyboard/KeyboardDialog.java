/*
 * Shows a custom keyboard as a dialog anchored to the bottom of the screen and applies its key
 * presses to one edit text. The static factory builds the dialog and shows it. The first show runs
 * onCreate, which builds the keyboard view and attaches the key listener, and each start
 * re-applies the window layout. The edit text is held weakly, so the dialog never keeps it alive,
 * and presses that arrive after it is collected are ignored.
 */
package com.gs.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melledex.zytx.R;

import java.lang.ref.WeakReference;

/**
 * 键盘对话框
 */
public class KeyboardDialog extends Dialog {

    private Context appContext;
    private SecurityKeyboardView keyboardView;
    private WeakReference<SecurityEditText> targetEditText;
    private final String logTag = "KeyboardDialog";
    /**
     * Done dismisses the dialog, and every other press edits the text at the cursor. Only the
     * selection start is read, so when a range is selected the range itself is never replaced.
     */
    private SecurityKeyboardView.KeyClickListener keyClickListener = new SecurityKeyboardView.KeyClickListener() {
        @Override
        public void onKeyClick(int primaryCode, String label) {
            if (Keyboard.KEYCODE_DONE == primaryCode) {//结束
                dismiss();
            } else {
                if (targetEditText == null || targetEditText.get() == null) {
                    return;
                }
                Editable editable = targetEditText.get().getText();
                if (editable == null) {//预防编辑框没有数值
                    return;
                }
                //获取输入框中的光标位置
                int start = targetEditText.get().getSelectionStart();
                // Delete arrives with a null label, so it must be caught here before the insert
                // branch uses the label.
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    //如果大于0才去删除
                    if (start > 0) {
                        // With the cursor at 3 in "abcd", this removes "c" and leaves "abd". At 0
                        // there is nothing before the cursor, so the press does nothing.
                        editable.delete(start - 1, start);
                    }
                } else {//需要将label插入到光标位置当中
                    editable.insert(start, label);
                }
            }
        }
    };

    private KeyboardDialog(Context context, SecurityEditText editText) {
        super(context, R.style.SecurityKeyboardDialog);
        appContext = context.getApplicationContext();
        targetEditText = new WeakReference<>(editText);
    }

    public static KeyboardDialog createAndShow(Context context, SecurityEditText editText) {
        KeyboardDialog keyboardDialog = new KeyboardDialog(context, editText);
        keyboardDialog.show();
        return keyboardDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardView = new SecurityKeyboardView(appContext);
        setContentView(keyboardView);
        keyboardView.setIKeyboardClickListener(keyClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            //键盘显示在屏幕底部
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning replaces every flag the theme set. Because the window is not focusable,
            // input focus and key events such as back stay with the window behind, where the edit
            // text handles them.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            //设置键盘点击空白区域不会隐藏
            setCanceledOnTouchOutside(false);
            //将布局应用到window
            window.setAttributes(layoutParams);
            //添加动画效果
            window.setWindowAnimations(R.style.SecurityKeyboardDialogAnimation);
        }
    }

}
