/*
 * A Dialog using the certDialogTheme style that applies the back-key and outside-touch cancel
 * flags given at construction. It also hides the soft keyboard when a touch starts outside the
 * focused EditText. dispatchTouchEvent checks each ACTION_DOWN through isShouldHideInput before
 * passing the event on, so the dialog's normal touch handling still runs.
 */
package cert.hk.cmbi.com.cmbihkcert.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calmevex.certificateandroid_lib.R;

public class FloatView extends Dialog {
    private Context mContext;
    private boolean mCancelable;
    private boolean mCancelOutside;

    public FloatView(Context context, boolean cancelable, boolean cancelOutside) {
        super(context, R.style.certDialogTheme);
        this.mContext = context;
        this.mCancelable = cancelable;
        this.mCancelOutside = cancelOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are applied in onCreate, which runs when the dialog is first shown, using the
        // values stored by the constructor.
        setCancelable(mCancelable);//点击返回键是否可取消
        setCanceledOnTouchOutside(mCancelOutside);//点击外部是否可以直接退出
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view may be null or not an EditText; isShouldHideInput returns false in
            // both cases, so view is non-null whenever hideSoftInput is reached.
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        // The event is always passed on; hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View view, MotionEvent event) {
        boolean isShould = false;
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            // Take an EditText at (40, 200) that is 300 by 50: its box is x 40 to 340, y 200 to
            // 250. A touch at (100, 220) is inside and keeps the keyboard, while (100, 300) is
            // outside and hides it. The strict comparisons count a touch exactly on an edge as
            // outside.
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的动作发生在编辑框内
                isShould = false;
            } else {
                // 点击的动作发生在编辑框外
                isShould = true;
            }
        }
        return isShould;
    }

    // 隐藏键盘
    private void hideSoftInput(IBinder token) {
        // The window token is null when the view is not attached, and then nothing is hidden.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
