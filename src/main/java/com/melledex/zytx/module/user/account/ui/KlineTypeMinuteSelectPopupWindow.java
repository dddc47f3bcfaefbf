/*
 * Shows a 130dp-wide popup whose root is a RadioGroup with five minute-interval options. It
 * reports the user's new choice to an optional listener as an index from 0 to 4 together with its
 * label string resource. mCurrentCheckRadioButtonId holds the chosen button id, so a report for
 * the already stored option is dropped. setItem updates that id and checks the button without
 * notifying the listener, since unpressed changes are ignored. Each option's click also dismisses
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

public class KlineTypeMinuteSelectPopupWindow extends PopupWindow implements View.OnClickListener {
    private RadioGroup radioGroup;
    private Context mContext;
    /**
     * -1 means no option chosen yet, the same value RadioGroup uses for no checked button.
     */
    private int mCurrentCheckRadioButtonId = -1;

    public KlineTypeMinuteSelectPopupWindow(Context mContext){
        // Keeps the application context, so the popup holds no Activity reference.
        this.mContext = mContext.getApplicationContext();
        initContentView();
    }

    private void initContentView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.kline_type_minutes_popup_layout,null);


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

                // -1 arrives when the group is cleared, and it is tested first so findViewById is
                // never called with it; checks made in code leave the button unpressed and are
                // skipped too.
                if (checkedId == -1 || !group.findViewById(checkedId).isPressed()){
                    return;
                }

                if (onItemCheckedListener == null){
                    return;
                }

                // Drops a report for the option already stored, so the listener hears only real
                // changes, e.g. after setItem(2) a change to rb_15_minute is not reported again.
                if (mCurrentCheckRadioButtonId == checkedId){
                    return;
                }

                mCurrentCheckRadioButtonId = checkedId;
                // Indexes follow interval length: 1, 5, 15, 30 and 60 minutes map to 0, 1, 2, 3
                // and 4, matching setItem.
                if (checkedId == R.id.rb_1_minute){
                    onItemCheckedListener.onItemChecked(0,R.string.text_1_minute);
                }else if (checkedId == R.id.rb_5_minute){
                    onItemCheckedListener.onItemChecked(1,R.string.text_5_minute);
                }else if (checkedId == R.id.rb_15_minute){
                    onItemCheckedListener.onItemChecked(2,R.string.text_15_minute);
                }else if (checkedId == R.id.rb_30_minute){
                    onItemCheckedListener.onItemChecked(3,R.string.text_30_minute);
                }else if (checkedId == R.id.rb_60_minute){
                    onItemCheckedListener.onItemChecked(4,R.string.text_60_minute);
                }
            }
        });

        // Each button's click listener is this popup's onClick, so choosing an option also closes
        // the popup after the checked change has been handled.
        radioGroup.findViewById(R.id.rb_1_minute).setOnClickListener(this);
        radioGroup.findViewById(R.id.rb_5_minute).setOnClickListener(this);
        radioGroup.findViewById(R.id.rb_15_minute).setOnClickListener(this);
        radioGroup.findViewById(R.id.rb_30_minute).setOnClickListener(this);
        radioGroup.findViewById(R.id.rb_60_minute).setOnClickListener(this);
    }

    /**
     * An index outside 0 to 4 keeps the stored id and checks it again; if nothing was ever stored,
     * check(-1) clears the group, and the handler above ignores the -1.
     */
    public void setItem(int postion){
        if (postion == 0){
            mCurrentCheckRadioButtonId = R.id.rb_1_minute;
        }else if (postion == 1){
            mCurrentCheckRadioButtonId = R.id.rb_5_minute;
        }else if (postion == 2){
            mCurrentCheckRadioButtonId = R.id.rb_15_minute;
        }else if (postion == 3){
            mCurrentCheckRadioButtonId = R.id.rb_30_minute;
        }else if (postion == 4){
            mCurrentCheckRadioButtonId = R.id.rb_60_minute;
        }

        radioGroup.check(mCurrentCheckRadioButtonId);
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
     * position is the option index from 0 to 4, and stringRes is the id of that option's label
     * text.
     */
    public interface OnItemCheckedListener
    {
        void onItemChecked(int position,@StringRes int stringRes);
    }
}
