/*
 * Shows a small drop-down list of five depth levels (5, 10, 20, 40, 60) as a radio group inside a
 * popup, and reports the chosen level to a listener that the caller supplies. The caller
 * preselects a level with setItem and registers the listener. A tap on an option first changes the
 * group's checked id, which the checked-change handler turns into a number and a label, and then
 * the click handler dismisses the popup. Every checked change is also sent to the analytics
 * tracker, whether or not a listener is set.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.DeviceManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class StockUSDeepBuySellPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private RadioGroup radioGroup;
    private OnItemCheckedListener onItemCheckedListener;

    public StockUSDeepBuySellPopupWindow(Context context) {
        this.context = context;
        this.initContentView(context);
    }

    private void initContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.deep_buy_sell_us_popup_layout, null);
        // The layout's root view must itself be the RadioGroup; any other root makes this cast
        // throw.
        radioGroup = (RadioGroup) view;
        this.setContentView(radioGroup);
        // Fixed width of 68 dp, converted to pixels for the device density; the height follows the
        // five options.
        this.setWidth(DeviceManager.dip2px(context, 68));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
        // Click other places to dismiss
        this.setOutsideTouchable(true);
        // Focusable, so the popup takes key input and the back key can close it.
        this.setFocusable(true);
        this.setTouchable(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Without a listener the change is only tracked, so a setItem call made before
                // setOnItemCheckedListener changes the selection silently.
                if(StockUSDeepBuySellPopupWindow.this.onItemCheckedListener == null)
                {
                    //埋点
                    SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
                    return ;
                }

                // Maps the checked id to its level; for example, the 20 button yields
                // onItemChecked(20, "20"). An id outside the five calls nothing.
                if (checkedId == R.id.rb_stock_hk_buy_sell_5_gear) {
                    onItemCheckedListener.onItemChecked(5,"5");
                } else if (checkedId == R.id.rb_stock_hk_buy_sell_10_gear) {
                    onItemCheckedListener.onItemChecked(10,"10");
                } else if (checkedId == R.id.rb_stock_hk_buy_sell_20_gear) {
                    onItemCheckedListener.onItemChecked(20,"20");
                } else if (checkedId == R.id.rb_stock_hk_buy_sell_40_gear) {
                    onItemCheckedListener.onItemChecked(40,"40");
                } else if (checkedId == R.id.rb_stock_hk_buy_sell_60_gear) {
                    onItemCheckedListener.onItemChecked(60,"60");
                }

                //埋点
                SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
            }
        });

        RadioButton radioButton_5_Gear = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_5_gear);
        RadioButton radioButton_10_Gear = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_10_gear);
        RadioButton radioButton_20_Gear = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_20_gear);
        RadioButton radioButton_40_Gear = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_40_gear);
        RadioButton radioButton_60_Gear = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_60_gear);

        // A RadioButton toggles its checked state before it runs its click listener, so the level
        // is reported before onClick dismisses the window.
        radioButton_5_Gear.setOnClickListener(this);
        radioButton_10_Gear.setOnClickListener(this);
        radioButton_20_Gear.setOnClickListener(this);
        radioButton_40_Gear.setOnClickListener(this);
        radioButton_60_Gear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the option that is already checked still closes the popup, but the checked id
        // does not change, so the listener is not called.
        dismiss();

        //埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Any index other than the five levels leaves the selection as it was; checking a different
     * button goes through the checked-change handler above.
     */
    public void setItem(int index){
        if(index == 5){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_5_gear);
        } else if(index == 10){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_10_gear);
        } else if(index == 20){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_20_gear);
        } else if(index == 40){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_40_gear);
        } else if(index == 60){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_60_gear);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int gear, String label);
    }
}
