/*
 * Shows a dialog-styled notice that the user leaves through its confirm button. The back key is
 * swallowed, and every finish plays the same fade animation used on entry.
 */
package com.melledex.zytx.module.user.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.BaseActivity;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

public class QuotAuthorityDowngradeActivity extends BaseActivity {


    /**
     * Overriding finish makes every exit, including the one from the confirm button, play the
     * popup animation instead of the default transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.popup_window_alpha_up, R.anim.popup_window_alpha_down);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the layout is inflated with the dialog theme.
        setTheme(R.style.DialogTheme);
        setContentView(R.layout.activity_authority_downgrade);
        overridePendingTransition(R.anim.popup_window_alpha_up, R.anim.popup_window_alpha_down);

        Window window = getWindow();
        //clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //finally change the color
        window.setStatusBarColor(Color.parseColor("#88000000"));


        // The light-status-bar flag is OR-ed onto the current flags, which keeps the fullscreen
        // layout flags set above. Any exception is ignored and the screen still opens.
        try {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {

        }


        // Both branches just finish, and the listener is attached only to the confirm button.
        OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                if (v.getId() == R.id.btn_close) {
                    finish();
                } else if (v.getId() == R.id.btn_confirm) {
                    finish();
                }
            }
        };
        findViewById(R.id.btn_confirm).setOnClickListener(onClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the notice cannot be dismissed with the back key. Other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
