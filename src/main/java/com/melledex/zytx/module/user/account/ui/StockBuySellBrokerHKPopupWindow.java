/*
 * Popup picker offering three radio options that map to the values 5, 10 and 40. setItem
 * preselects a value. Selection changes reach the registered OnItemCheckedListener as the number
 * and its text label. Tapping any option also dismisses the popup.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.graphics.Color;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StockBuySellBrokerHKPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private RadioGroup radioGroup;
    private OnItemCheckedListener onItemCheckedListener;

    public StockBuySellBrokerHKPopupWindow(Context context){
        this.context = context;
        initContentView(context);
    }

    private void initContentView(Context context){

        // The layout's root must be the RadioGroup itself, because it is cast and used directly as
        // the content view.
        radioGroup = (RadioGroup) LayoutInflater.from(context).inflate(
                R.layout.buy_sell_broker_hk_popup_layout, null);
        setContentView(radioGroup);

        // Width is a fixed 68dp converted to pixels for the device, and the height follows the
        // content.
        setWidth(DeviceManager.dip2px(context, 68f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable settings lets an
        // outside tap or the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no listener registered yet, the change is only tracked.
                if (onItemCheckedListener == null) {
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                    return;
                }
                // Each radio id maps to a value and its matching label. An unknown id reports
                // nothing, but it is still tracked.
                if (checkedId == R.id.rb_stock_hk_buy_sell_five_gear) {
                    onItemCheckedListener.onItemChecked(5, "5");
                } else if (checkedId == R.id.rb_stock_hk_buy_sell_ten_gear){
                    onItemCheckedListener.onItemChecked(10, "10");
                } else if (checkedId == R.id.rb_stock_hk_buy_sell_forty_gear){
                    onItemCheckedListener.onItemChecked(40, "40");
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        RadioButton fiveGearRb = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_five_gear);
        RadioButton tenGearRb = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_ten_gear);
        RadioButton fortyGearRb = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_forty_gear);

        // A tap first checks the radio button, which fires the change listener, then runs onClick,
        // which dismisses the popup. Tapping the option that is already checked only dismisses.
        fiveGearRb.setOnClickListener(this);
        tenGearRb.setOnClickListener(this);
        fortyGearRb.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Values other than 5, 10 and 40 are ignored. RadioGroup.check notifies the change listener
     * when the selection changes, so calling this after setOnItemCheckedListener reports the value
     * back as if the user had picked it.
     */
    public void setItem(int item){
        if (item == 5){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_five_gear);
        } else if (item == 10){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_ten_gear);
        } else if (item == 40){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_forty_gear);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener){
        this.onItemCheckedListener = onItemCheckedListener;
    }

    /**
     * Receives the chosen value and its label, for example 40 and "40".
     */
    public interface OnItemCheckedListener{
        void onItemChecked(int item,String label);
    }
}
