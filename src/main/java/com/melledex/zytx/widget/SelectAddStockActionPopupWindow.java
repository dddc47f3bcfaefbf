/*
 * Builds the sheet in code each time showPopupWindow runs. It makes a white vertical list of three
 * fixed-height rows and puts it in a focusable PopupWindow shown at the bottom of the anchor's
 * window. Each row's click closes the popup and then runs its action, which opens SearchActivity,
 * opens ImportCustomStockActivity, or does nothing for cancel. The popup is kept in a field that
 * the click handlers read.
 */
package com.melledex.zytx.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.stock.import_stock.ImportCustomStockActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;

/**
 * Bottom sheet for adding to the watchlist: search for a stock, import stocks from a screenshot,
 * or cancel.
 */
public class SelectAddStockActionPopupWindow {

    private Activity mActivity;
    private View anchorView;
    private PopupWindow popupWindow;

    public SelectAddStockActionPopupWindow(Activity activity, View anchorView) {
        this.mActivity = activity;
        this.anchorView = anchorView;
    }

    public PopupWindow showPopupWindow() {
        LinearLayout contentView = new LinearLayout(mActivity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        addItem(contentView, R.string.text_search_add_stock, new Runnable() {
            @Override
            public void run() {
                UITools.intent(mActivity, SearchActivity.class);
            }
        });
        addItem(contentView, R.string.text_import_custom_stocks, new Runnable() {
            @Override
            public void run() {
                UITools.intent(mActivity, ImportCustomStockActivity.class);
            }
        });
        // Cancel has no action of its own; the dismiss in addItem is all it does.
        addItem(contentView, R.string.title_cancel, new Runnable() {
            @Override
            public void run() {
            }
        });
        // Focusable, with a transparent background drawable and outside touches allowed, so a tap
        // outside or Back dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Gravity.BOTTOM with zero offsets places it against the bottom of the window that holds
        // anchorView; the anchor only supplies that window.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    /**
     * Each row is 50dp high, converted to pixels, and fills the width.
     */
    private void addItem(LinearLayout parent, int textResId, final Runnable action) {
        TextView itemView = new TextView(mActivity);
        itemView.setText(textResId);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        itemView.setTextColor(Color.DKGRAY);
        itemView.setGravity(Gravity.CENTER);
        // Every item closes the sheet first.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is already set here, because rows only become clickable after
                // showPopupWindow has assigned it.
                popupWindow.dismiss();
                // Dismissing first means the new screen opens with the sheet already gone.
                action.run();
            }
        });
        parent.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceManager.dip2px(mActivity, 50)));
    }
}
