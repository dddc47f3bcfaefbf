/*
 * Shows a 130dp-wide popup whose inflated root is a RadioGroup with three options. It reports the
 * user's choice to an optional listener as an index from 0 to 2 together with that option's label
 * string resource. setItem checks an option in code without notifying the listener, because the
 * change handler ignores buttons that are not pressed. Each option's click listener also dismisses
 * the popup.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.StringRes;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.DeviceManager;

public class FqPopupWindow extends PopupWindow implements View.OnClickListener {
    private RadioGroup radioGroup;
    private Context mContext;

    public FqPopupWindow(Context mContext){
        // Keeps the application context, so the popup holds no reference to the calling Activity.
        this.mContext = mContext.getApplicationContext();
        initContentView();
    }

    private void initContentView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.fq_popup_layout,null);


        setContentView(view);
        // The layout's root view must be a RadioGroup, or this cast throws ClassCastException.
        radioGroup = (RadioGroup) view;
        setWidth(DeviceManager.dip2px(mContext,130));//显示大小
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // 获取焦点
        setFocusable(true);
        setTouchable(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only touch-driven checks get through: a check made by setItem leaves the button
                // unpressed, so it is not reported.
                if (!group.findViewById(checkedId).isPressed()){
                    return;
                }

                if (onItemCheckedListener == null){
                    return;
                }

                // before_fq maps to 0, after_fq to 1 and no_fq to 2, the same indexes setItem
                // accepts.
                if (checkedId == R.id.before_fq){
                    onItemCheckedListener.onItemChecked(0,R.string.text_before_fq);
                }else if (checkedId == R.id.after_fq){
                    onItemCheckedListener.onItemChecked(1,R.string.text_after_fq);
                }else if (checkedId == R.id.no_fq){
                    onItemCheckedListener.onItemChecked(2,R.string.text_no_fq);
                }
            }
        });

        // The buttons' click listener is this popup's onClick, which dismisses it; the checked
        // change is handled first, so the choice is reported before the popup closes.
        radioGroup.findViewById(R.id.before_fq).setOnClickListener(this);
        radioGroup.findViewById(R.id.after_fq).setOnClickListener(this);
        radioGroup.findViewById(R.id.no_fq).setOnClickListener(this);
    }

    /**
     * An index outside 0 to 2 leaves the current check unchanged.
     */
    public void setItem(int postion){
        if (postion == 0){
            radioGroup.check(R.id.before_fq);
        }else if (postion == 1){
            radioGroup.check(R.id.after_fq);
        }else if (postion == 2){
            radioGroup.check(R.id.no_fq);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private OnItemCheckedListener onItemCheckedListener;

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }


    /**
     * position is the option index from 0 to 2, and stringRes is the id of that option's label
     * text.
     */
    public interface OnItemCheckedListener{
        void onItemChecked(int position,@StringRes int stringRes);
    }
}
