/*
 * Shows a full-screen popup that lists menu actions for one product, with a cancel control and a
 * slide-in animation on the content panel. The constructor inflates the layout, sets touch and
 * focus behaviour, and attaches a RecyclerView whose adapter reads two lists held by the popup.
 * setMenuData replaces the title and listener lists together and refreshes the adapter.
 * showAtLocation then displays the window and animates it, so data should be set before showing.
 */
package com.melledex.zytx.module.main.trade.module;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melledex.zytx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AccountOverviewItemClickMenuPopupWindow extends PopupWindow {

    private LinearLayout contentLayout;
    private TextView productNameView;
    private RecyclerView menuRecyclerView;
    private TextView cancelView;
    private Animation animation;
    /**
     * Parallel to menuClickListenerList: the title at index i is bound together with the listener
     * at the same index i.
     */
    private List<String> menuTitleList;
    private List<View.OnClickListener> menuClickListenerList;
    private MenuAdapter menuAdapter;

    public AccountOverviewItemClickMenuPopupWindow(Context mContext) {
        super(mContext);
        initContentView(mContext);
    }

    private void initContentView(Context mContext) {
        // Inflating with a null parent drops the root's XML layout params, so the window size is
        // set explicitly right after.
        View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.layout_account_overview_item_click_popup_window, null);
        setContentView(popupWindowView);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        // A non-null background, here fully transparent, is set together with outside-touchable
        // and focusable so touches outside the window and the back key can dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // With clipping off, the full-screen window may extend past the screen's normal bounds,
        // such as under the status bar.
        setClippingEnabled(false);

        contentLayout = popupWindowView.findViewById(R.id.content_layout);
        menuRecyclerView = popupWindowView.findViewById(R.id.menu_recycler_view);
        productNameView = popupWindowView.findViewById(R.id.product_name_view);
        cancelView = popupWindowView.findViewById(R.id.cancel_btn);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.trans_list_up);
        menuTitleList = new ArrayList<>();
        menuClickListenerList = new ArrayList<>();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        menuRecyclerView.setLayoutManager(layoutManager);

        menuAdapter = new MenuAdapter();
        menuRecyclerView.setAdapter(menuAdapter);

        // One listener serves both the cancel button and the root view, so a tap on any area no
        // child consumes also dismisses the popup.
        View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        cancelView.setOnClickListener(cancelOnClickListener);
        popupWindowView.setOnClickListener(cancelOnClickListener);
    }

    public void setMenuData(String productName, List<String> menuTitles, List<View.OnClickListener> menuClickListeners) {
        // Null or mismatched lists are ignored and the previous content stays; for example, 3
        // titles with 2 listeners changes nothing, not even the product name.
        if (menuTitles == null || menuClickListeners == null || menuTitles.size() != menuClickListeners.size()) {
            return;
        }
        productNameView.setText(productName);
        // The entries are copied into the popup's own lists, so later edits to the caller's lists
        // show only after another setMenuData call.
        menuTitleList.clear();
        menuClickListenerList.clear();
        menuTitleList.addAll(menuTitles);
        menuClickListenerList.addAll(menuClickListeners);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The same Animation instance is restarted on every show, so each appearance slides in
        // again.
        contentLayout.startAnimation(animation);
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {

        public TextView menuTitleView;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the item layout's root view to be a TextView.
            menuTitleView = (TextView) itemView;
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        @Override
        public int getItemCount() {
            return menuTitleList == null ? 0 : menuTitleList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder viewHolder, int position) {
            viewHolder.menuTitleView.setText(menuTitleList.get(position));
            // Views are recycled, so the listener is set on every bind, replacing any listener
            // left from an earlier position.
            viewHolder.menuTitleView.setOnClickListener(menuClickListenerList.get(position));
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_account_overview_item_click_menu, null);
            // Explicit params are needed because inflating with a null parent left the row without
            // any; rows fill the width and wrap their height.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MenuViewHolder(view);
        }
    }
}
