package com.melledex.zytx.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Day picker dialog with year, month and day wheels, limited to the range given when built.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Context mContext;
    private Callback mCallback;
    private Calendar mBeginTime, mEndTime, mSelectedTime;
    private Dialog mPickerDialog;
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker;
    private boolean mCanShowAnim = true;

    /**
     * @param beginTimestamp first day that can be picked
     * @param endTimestamp   last day that can be picked
     */
    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mContext = context;
        mCallback = callback;
        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endTimestamp);
        mSelectedTime = Calendar.getInstance();
        initView();
    }

    private void initView() {
        mPickerDialog = new Dialog(mContext);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setGravity(Gravity.CENTER);
        mYearPicker = new NumberPicker(mContext);
        mMonthPicker = new NumberPicker(mContext);
        mDayPicker = new NumberPicker(mContext);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new year or month can shrink the month or day range, so the wheels are
                // bounded again from the top.
                mSelectedTime.set(Calendar.DAY_OF_MONTH, 1);
                mSelectedTime.set(Calendar.YEAR, mYearPicker.getValue());
                mSelectedTime.set(Calendar.MONTH, mMonthPicker.getValue() - 1);
                mSelectedTime.set(Calendar.DAY_OF_MONTH, Math.min(mDayPicker.getValue(), mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
                updateWheels();
            }
        };
        for (NumberPicker picker : new NumberPicker[]{mYearPicker, mMonthPicker, mDayPicker}) {
            picker.setOnValueChangedListener(listener);
            wheels.addView(picker);
        }
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(mContext);
        Button cancel = new Button(mContext);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerDialog.dismiss();
            }
        });
        Button ok = new Button(mContext);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
                }
                mPickerDialog.dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        mPickerDialog.setContentView(root);
    }

    private void updateWheels() {
        // The picked day is kept inside the allowed range.
        if (mSelectedTime.before(mBeginTime)) {
            mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        } else if (mSelectedTime.after(mEndTime)) {
            mSelectedTime.setTimeInMillis(mEndTime.getTimeInMillis());
        }
        int year = mSelectedTime.get(Calendar.YEAR);
        int month = mSelectedTime.get(Calendar.MONTH) + 1;
        setRange(mYearPicker, mBeginTime.get(Calendar.YEAR), mEndTime.get(Calendar.YEAR), year);
        int minMonth = year == mBeginTime.get(Calendar.YEAR) ? mBeginTime.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == mEndTime.get(Calendar.YEAR) ? mEndTime.get(Calendar.MONTH) + 1 : 12;
        setRange(mMonthPicker, minMonth, maxMonth, month);
        int minDay = year == mBeginTime.get(Calendar.YEAR) && month == minMonth && minMonth == mBeginTime.get(Calendar.MONTH) + 1
                ? mBeginTime.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = year == mEndTime.get(Calendar.YEAR) && month == maxMonth && maxMonth == mEndTime.get(Calendar.MONTH) + 1
                ? mEndTime.get(Calendar.DAY_OF_MONTH) : mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(mDayPicker, minDay, maxDay, mSelectedTime.get(Calendar.DAY_OF_MONTH));
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // The range is widened before it is narrowed, so the old value never falls outside it.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setValue(value);
        picker.setMinValue(min);
        picker.setMaxValue(max);
    }

    /**
     * Opens the picker on the given day ("yyyy-MM-dd"); text that does not parse opens it on the
     * first day of the range.
     */
    public void show(String dateStr) {
        mSelectedTime.setTimeInMillis(DateFormatUtils.str2Long(dateStr, false));
        updateWheels();
        if (!mCanShowAnim && mPickerDialog.getWindow() != null) {
            mPickerDialog.getWindow().setWindowAnimations(0);
        }
        mPickerDialog.show();
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    /**
     * Whether the wheels wrap from their last value back to the first.
     */
    public void setScrollLoop(boolean canLoop) {
        mYearPicker.setWrapSelectorWheel(canLoop);
        mMonthPicker.setWrapSelectorWheel(canLoop);
        mDayPicker.setWrapSelectorWheel(canLoop);
    }

    /**
     * Whether the dialog opens with the window animation.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }
}
