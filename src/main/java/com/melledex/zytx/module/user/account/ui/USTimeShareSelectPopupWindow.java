/*
 * Shows a fixed-width dropdown with three radio choices, indexed 0, 1 and 2, and reports the
 * user's pick to a registered listener as that index plus a short label. The constructor inflates
 * the radio group and wires two paths. The group's checked-change callback turns a pressed change
 * into an index and label, while each button's click listener dismisses the window. setItem
 * preselects a choice and records it in the shared current-id field, so a later tap on that same
 * button is not reported again. The static label method repeats the same index-to-label mapping
 * for callers that have no window.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DeviceManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 美股分时项的选择弹出框
 *
 */

public class USTimeShareSelectPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Holds the application context rather than the one passed in, and serves resource lookups and
     * inflation for the window's whole life.
     */
    private Context mContext;
    private RadioGroup radioGroup;
    /**
     * Id of the last checked button, or -1 before any choice. Each new check is compared against
     * it, so choosing the already-current button fires no callback.
     */
    private int mCurrentCheckRadioButtonId = -1;
    private OnItemCheckedListener onItemCheckedListener;

    public USTimeShareSelectPopupWindow(Context context) {
        mContext = context.getApplicationContext();
        initContentView();
    }

    /**
     * Maps 0, 1 or 2 to a string resource. Outside English only a two-character slice is kept:
     * characters 0-1 for types 0 and 2, and characters 2-3 for type 1. Any other type returns
     * null.
     */
    public static String getUSTimeShareTypeStr(Context context, int type) {

        String timeShareType = null;

        if( type == 0 ) {

            timeShareType = context.getResources().getString(R.string.text_time_share_pre);
            if(!LanguageCondition.isEnglish())
            timeShareType = timeShareType.substring(0, 2);

        } else if( type == 1 ) {

            timeShareType = context.getResources().getString(R.string.text_time_share_mid);
            if(!LanguageCondition.isEnglish())
            timeShareType = timeShareType.substring(2, 4);

        } else if( type == 2 ) {

            timeShareType = context.getResources().getString(R.string.text_time_share_aft);
            if(!LanguageCondition.isEnglish())
            timeShareType = timeShareType.substring(0, 2);

        }

        return timeShareType;
    }

    /**
     * Called once from the constructor. The layout's root view is cast straight to RadioGroup, so
     * that layout must have a RadioGroup as its root.
     */
    private void initContentView() {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.us_time_share_type_popup_layout, null);
        radioGroup = (RadioGroup) contentView;
        setContentView(radioGroup);
        setWidth(DeviceManager.dip2px(mContext, 120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background is set together with outside-touchable and focusable, so
        // taps outside the window can close it without drawing a visible frame.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                View checkedView = group.findViewById(checkedId);
                // Changes not caused by pressing the button are ignored, such as the check() call
                // in setItem, so programmatic preselection never reaches the listener. Tracking
                // still runs before the early return.
                if (checkedView == null || !checkedView.isPressed()) {
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                    return;
                }

                // The id is recorded only when a listener exists and the id differs. For example,
                // pressing the middle button twice in a row reports index 1 once.
                if (onItemCheckedListener != null && mCurrentCheckRadioButtonId != checkedId) {
                    mCurrentCheckRadioButtonId = checkedId;

                    if (checkedId == R.id.rb_time_share_pre) {

                        String timeShareType = mContext.getResources().getString(R.string.text_time_share_pre);
                        if(!LanguageCondition.isEnglish())
                        timeShareType = timeShareType.substring(0, 2);
                        onItemCheckedListener.onItemChecked(0, timeShareType);

                    }

                    else if (checkedId == R.id.rb_time_share_mid) {

                        String timeShareType = mContext.getResources().getString(R.string.text_time_share_mid);
                        if(!LanguageCondition.isEnglish())
                        timeShareType = timeShareType.substring(2, 4);
                        onItemCheckedListener.onItemChecked(1, timeShareType);
                    }

                    else if (checkedId == R.id.rb_time_share_aft) {

                        String timeShareType = mContext.getResources().getString(R.string.text_time_share_aft);
                        if(!LanguageCondition.isEnglish())
                        timeShareType = timeShareType.substring(0, 2);
                        onItemCheckedListener.onItemChecked(2, timeShareType);

                    }
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        // A click on any of the three buttons closes the window. Reporting the choice is left to
        // the checked-change callback above.
        contentView.findViewById(R.id.rb_time_share_pre).setOnClickListener(this);
        contentView.findViewById(R.id.rb_time_share_mid).setOnClickListener(this);
        contentView.findViewById(R.id.rb_time_share_aft).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Translates an index to a button id and checks it. An index outside 0-2 leaves the stored id
     * unchanged, so check receives the previous id, or -1 before any choice, which clears the
     * group.
     */
    public void setItem(int value) {

        if( value == 0 ) {
            mCurrentCheckRadioButtonId = R.id.rb_time_share_pre;
        } else if( value == 1 ) {
            mCurrentCheckRadioButtonId = R.id.rb_time_share_mid;
        } else if( value == 2 ) {
            mCurrentCheckRadioButtonId = R.id.rb_time_share_aft;
        }

        radioGroup.check(mCurrentCheckRadioButtonId);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    public interface OnItemCheckedListener {
        /**
         * index is 0, 1 or 2, and text is built the same way as in getUSTimeShareTypeStr,
         * including the two-character slice outside English.
         */
        void onItemChecked(int index, String text);
    }
}
