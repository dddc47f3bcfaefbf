/*
 * Popup picker with three radio options mapped to 1, 5 and 10. It follows the same pattern as the
 * broker picker: setItem marks the current value, a change is passed to OnItemCheckedListener as
 * the number and its label, and any tap on an option closes the popup.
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

public class StockBuySellHKPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private RadioGroup radioGroup;
    private OnItemCheckedListener onItemCheckedListener;

    public StockBuySellHKPopupWindow(Context context){
        this.context = context;
        initContentView(context);
    }

    private void initContentView(Context context){

        // The inflated root is cast straight to RadioGroup and becomes the content view, so the
        // layout must have a RadioGroup at its top.
        radioGroup = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.buy_sell_hk_popup_layout, null);
        setContentView(radioGroup);

        // The popup is 68dp wide, converted to pixels for the device, and wraps its content
        // vertically.
        setWidth(DeviceManager.dip2px(context, 68f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set and the popup focusable and outside-touchable, touches
        // outside it or the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When no listener is registered, the change is tracked and nothing else happens.
                if (onItemCheckedListener == null) {
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                    return;
                }
                // The ids map to 1, 5 and 10, each with the same number as its label. Any other id
                // is tracked only.
                if (checkedId == R.id.rb_stock_hk_buy_sell_one_gear) {
                    onItemCheckedListener.onItemChecked(1, "1");
                } else if (checkedId == R.id.rb_stock_hk_buy_sell_five_gear){
                    onItemCheckedListener.onItemChecked(5, "5");
                } else if (checkedId == R.id.rb_stock_hk_buy_sell_ten_gear){
                    onItemCheckedListener.onItemChecked(10, "10");
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        RadioButton oneGearRb = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_one_gear);
        RadioButton fiveGearRb = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_five_gear);
        RadioButton tenGearRb = (RadioButton) radioGroup.findViewById(R.id.rb_stock_hk_buy_sell_ten_gear);

        // The change listener runs on the tap that checks a button, and this click handler then
        // dismisses the popup. Re-tapping the selected option fires no change and just closes.
        oneGearRb.setOnClickListener(this);
        fiveGearRb.setOnClickListener(this);
        tenGearRb.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only 1, 5 and 10 change the selection; other values leave it as it is. Because check
     * notifies the change listener on a new selection, calling this once a listener is set echoes
     * the value back to it.
     */
    public void setItem(int item){
        if (item == 1){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_one_gear);
        } else if (item == 5){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_five_gear);
        } else if (item == 10){
            radioGroup.check(R.id.rb_stock_hk_buy_sell_ten_gear);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener){
        this.onItemCheckedListener = onItemCheckedListener;
    }

    /**
     * Called with the picked value and its label, for example 5 and "5".
     */
    public interface OnItemCheckedListener{
        void onItemChecked(int item,String label);
    }
}
