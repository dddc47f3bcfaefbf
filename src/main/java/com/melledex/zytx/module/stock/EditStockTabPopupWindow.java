/*
 * Full-screen popup where the user picks which stock-detail tabs are shown for one stock type and
 * market pair. On construction it inflates the layout, reads the saved tab list as JSON from
 * AppConfig and splits the tabs into an "added" grid and a "not added" grid; tapping an item moves
 * it between the two lists and marks the data as changed. Confirm writes the list back as JSON and
 * posts a StockInfoTabChangeEvent on EventBus; confirm, cancel and a click on the root view all
 * dismiss. Each later show reloads from config, so edits made before a cancel are discarded.
 */
package com.melledex.zytx.module.stock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.StockInfoTabChangeEvent;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.listener.OnRecyclerItemClickListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditStockTabPopupWindow extends PopupWindow {

    // 已经添加的标签栏的数据
    private List<String> hasAddTabList;
    // 未添加的标签栏的数据
    private List<String> hasRemoveTabList;
    /**
     * Full saved tab list, which is what gets persisted and posted. It differs from hasAddTabList
     * because initTabConfigList hides some saved tabs from the grid for certain markets while
     * keeping them here.
     */
    private List<String> allAddTabList;

    private TabListAdapter addTabListAdapter;
    private TabListAdapter removeTabListAdapter;

    private RecyclerView hasAddRecyclerView;
    private RecyclerView hasRemoveRecyclerView;
    /**
     * Set by any move between the grids; confirm saves and posts only while it is true.
     */
    private boolean isDataChange = false;

    private TextView moreTabLableView;

    /**
     * The constructor already loads the config, so the first showAtLocation skips the reload.
     */
    private boolean isFirstShow = true;
    private Context context;
    private LinearLayout contentLayout;
    /**
     * Together with stockMarket, selects which saved config is read and written and which market
     * rules apply.
     */
    public String stockType;
    public String stockMarket;

    public EditStockTabPopupWindow(Context context,String stockType, String stockMarket) {
        super(context);
        this.context = context;
        this.stockType = stockType;
        this.stockMarket = stockMarket;
        initContentView(context);
        // The popup window neither resizes for the soft keyboard nor changes its visibility.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    private void initContentView(Context context) {
        try{
            View contentView = LayoutInflater.from(context).inflate(R.layout.layout_edit_stock_tab, null);
            contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
            setContentView(contentView);


            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // Alpha 0, so only the inflated layout is visible.
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            setOutsideTouchable(true);
            setFocusable(true);
            setTouchable(true);
            // Lets the popup extend beyond the screen edges, so MATCH_PARENT can cover the whole
            // display.
            setClippingEnabled(false);

            hasAddRecyclerView = contentView.findViewById(R.id.has_add_recycler_view);
            hasRemoveRecyclerView = contentView.findViewById(R.id.has_remove_recycler_view);
            moreTabLableView = contentView.findViewById(R.id.more_tab_lable);

            allAddTabList = new ArrayList<>();
            hasAddTabList = new ArrayList<>();
            hasRemoveTabList = new ArrayList<>();
            // The lists must exist before this call fills them, and before the adapters below take
            // references to them.
            initTabConfigList();

            // Both adapters hold these same list objects, so the click handlers only mutate the
            // lists and then call notifyDataSetChanged.
            addTabListAdapter = new TabListAdapter(hasAddTabList, 0 , this.stockType, this.stockMarket);
            removeTabListAdapter = new TabListAdapter(hasRemoveTabList, 1 ,this.stockType, this.stockMarket);

            GridLayoutManager addGridLayoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
            hasAddRecyclerView.setLayoutManager(addGridLayoutManager);

            GridLayoutManager removeGridLayoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
            hasRemoveRecyclerView.setLayoutManager(removeGridLayoutManager);

            hasAddRecyclerView.setAdapter(addTabListAdapter);
            hasRemoveRecyclerView.setAdapter(removeTabListAdapter);
            hasAddRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(hasAddRecyclerView, new OnRecyclerItemClickListener.RecyclerItemClickCallback() {


                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    int position = holder.getAdapterPosition();
                    // The first added tab is fixed: it cannot be removed, and the adapter hides
                    // its remove icon.
                    if (position == 0) {
                        return;
                    }
                    // Read the name first, because remove(int) below removes by index, while
                    // allAddTabList.remove(String) removes the first equal element by value.
                    String tabName = hasAddTabList.get(position);
                    isDataChange = true;
                    hasAddTabList.remove(position);
                    allAddTabList.remove(tabName);
                    hasRemoveTabList.add(tabName);
                    // The not-added list now has at least one item, so its heading must be
                    // visible.
                    moreTabLableView.setVisibility(View.VISIBLE);
                    addTabListAdapter.notifyDataSetChanged();
                    removeTabListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder) {

                }
            }));
            hasRemoveRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(hasRemoveRecyclerView, new OnRecyclerItemClickListener.RecyclerItemClickCallback() {

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    int position = holder.getAdapterPosition();
                    isDataChange = true;
                    String tabName = hasRemoveTabList.get(position);
                    hasRemoveTabList.remove(position);
                    // A re-added tab goes to the end of both lists, so it is shown and saved as
                    // the last tab.
                    hasAddTabList.add(tabName);
                    allAddTabList.add(tabName);
                    addTabListAdapter.notifyDataSetChanged();
                    removeTabListAdapter.notifyDataSetChanged();
                    // Hide the heading once the last not-added tab has been moved back.
                    if (hasRemoveTabList.isEmpty()) {
                        moreTabLableView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder) {

                }
            }));

            OnClickListenerForSingle clickListener = new OnClickListenerForSingle() {

                @Override
                public void onSingleClick(View v) {
                    if (v.getId() == R.id.btn_comfig) {
                        if (isDataChange) {
                            isDataChange = false;
                            String tabConfigs = GsonUtil.toJson(allAddTabList);
                            // The saved order is allAddTabList's order: hidden tabs stay in their
                            // original slots and re-added tabs come last.
                            AppConfig.setStockInfoTabConfig(tabConfigs, stockType, stockMarket);
                            //发送事件通知tab更新
                            StockInfoTabChangeEvent event = new StockInfoTabChangeEvent();
                            // A new list copied from allAddTabList, so later edits in the popup do
                            // not change what subscribers received.
                            event.tabFlagList = new ArrayList<>();
                            event.tabFlagList.addAll(allAddTabList);
                            event.stockType = stockType;
                            event.stockMarket = stockMarket;
                            EventBus.getDefault().post(event);
                        }
                    }
                    // Every click dismisses, whether or not anything was saved.
                    dismiss();
                }
            };
            // A click on the root view goes through the same listener, so it dismisses without
            // saving.
            contentView.setOnClickListener(clickListener);
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
            contentView.findViewById(R.id.btn_comfig).setOnClickListener(clickListener);
        }catch (Exception e){
            // Setup failures are logged rather than thrown.
            LogTool.error("EditStockTabPopupWindow",e.toString());
        }
    }

    private void initTabConfigList() {
        try{
            // Example for the US market with a non-JZ type and saved
            // ["quote","report","rating","news"]: the grid shows ["quote","rating","news"] because
            // report is hidden and rating kept, allAddTabList keeps all four, and the not-added
            // list becomes ["announcement","finance","profile"].
            List<String> configList = (List<String>) GsonUtil.parseElement(AppConfig.getStockInfoTabConfig(stockType,stockMarket) , new TypeToken<ArrayList<String>>(){}.getType());

            // Only the US non-JZ branch sets this, so "rating" stays visible in that case alone
            // and is hidden everywhere else.
            boolean hasReport = false;
            // When parsing gives null, the added lists are left unchanged and the not-added list
            // below is built against an empty list, so every candidate for the market is offered.
            if (configList != null) {
                hasAddTabList.clear();
                hasAddTabList.addAll(configList);
                allAddTabList.clear();
                allAddTabList.addAll(configList);

                if (StockEnum.US.type.equals(stockMarket)) {
                    if (StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                        // remove(Object) drops the first match and does nothing if the tab is
                        // absent, so these calls need no contains checks.
                        hasAddTabList.remove("report");
                        hasAddTabList.remove("finance");
                        hasAddTabList.remove("news");
                    } else {
                        hasAddTabList.remove("report");
                        hasReport = true;
                    }
                } else if (StockEnum.HK.type.equals(stockMarket) && StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                    hasAddTabList.remove("report");
                    hasAddTabList.remove("finance");
                }

                // Checked on its own, apart from the US and HK branch above, and applied to
                // whatever that branch left.
                if (StockEnum.OTC.type.equals(stockMarket)) {
                    hasAddTabList.remove("announcement");
                    hasAddTabList.remove("profile");
                    hasAddTabList.remove("finance");
                    hasAddTabList.remove("report");
                }
                if (!hasReport) {
                    hasAddTabList.remove("rating");
                }
            }

            if (configList == null) {
                configList = new ArrayList<>();
            }
            // 显示未添加的标签
            hasRemoveTabList.clear();
            if (StockEnum.US.type.equals(stockMarket)) {
                if (StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                    if (!configList.contains("announcement")) {
                        hasRemoveTabList.add("announcement");
                    }
                    if (!configList.contains("profile")) {
                        hasRemoveTabList.add("profile");
                    }
                } else {
                    if (!configList.contains("announcement")) {
                        hasRemoveTabList.add("announcement");
                    }
                    if (!configList.contains("finance")) {
                        hasRemoveTabList.add("finance");
                    }
                    if (!configList.contains("profile")) {
                        hasRemoveTabList.add("profile");
                    }
                    if (!configList.contains("news")) {
                        hasRemoveTabList.add("news");
                    }
                    if (!configList.contains("rating")) {
                        hasRemoveTabList.add("rating");
                    }
                }
            } else if (StockEnum.HK.type.equals(stockMarket) && StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                if (!configList.contains("announcement")) {
                    hasRemoveTabList.add("announcement");
                }
                if (!configList.contains("profile")) {
                    hasRemoveTabList.add("profile");
                }
                if (!configList.contains("news")) {
                    hasRemoveTabList.add("news");
                }
            } else if (StockEnum.OTC.type.equals(stockMarket)) {
                if (!configList.contains("news")) {
                    hasRemoveTabList.add("news");
                }
            } else {
                if (!configList.contains("announcement")) {
                    hasRemoveTabList.add("announcement");
                }
                if (!configList.contains("report")) {
                    hasRemoveTabList.add("report");
                }
                if (!configList.contains("finance")) {
                    hasRemoveTabList.add("finance");
                }
                if (!configList.contains("profile")) {
                    hasRemoveTabList.add("profile");
                }
                if (!configList.contains("news")) {
                    hasRemoveTabList.add("news");
                }
            }
            // The heading is visible only when there is something to add.
            if (hasRemoveTabList.isEmpty()) {
                moreTabLableView.setVisibility(View.INVISIBLE);
            } else {
                moreTabLableView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            LogTool.error("EditStockTabPopupWindow",e.toString());
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Later shows rebuild both lists from the stored config, replacing unsaved moves from the
        // previous session.
        if (!isFirstShow) {
            initTabConfigList();
            addTabListAdapter.notifyDataSetChanged();
            removeTabListAdapter.notifyDataSetChanged();
        }
        isFirstShow = false;
        // The content slides in every time the popup is shown, including the first time.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.trans_list_up);
        contentLayout.startAnimation(animation);
    }

    /**
     * Holds the tab's label and the add or remove icon of one grid cell.
     */
    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView tabNameView;
        public ImageView tabOptionFlagView;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            tabNameView = itemView.findViewById(R.id.tab_name_view);
            tabOptionFlagView = itemView.findViewById(R.id.tab_option_flag_view);
        }
    }

    public static class TabListAdapter extends RecyclerView.Adapter<TabViewHolder> {

        /**
         * Shared by reference with the popup's list, so it reflects the popup's mutations after
         * notifyDataSetChanged.
         */
        List<String> tabNameList;
        /**
         * Switches between the remove icon (0, added grid) and the add icon (1, not-added grid).
         */
        int optionFlag;
        public String stockType;
        public String stockMarket;

        // 0：表示已添加的数据，1：表示未添加的数据
        public TabListAdapter(List<String> tabNameList, int optionFlag, String stockType, String stockMarket) {
            this.tabNameList = tabNameList;
            this.optionFlag = optionFlag;
            this.stockType = stockType;
            this.stockMarket = stockMarket;
        }

        @Override
        public int getItemCount() {
            return tabNameList == null ? 0 : tabNameList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
            try{
              String tabName = tabNameList.get(position);
              // A tab key outside the seven known keys keeps null here, and the cell shows empty
              // text.
              String tabNameString = null;
              if ("quote".equals(tabName)) {
                  tabNameString = holder.tabNameView.getContext().getResources().getString(R.string.text_tab_quote);
              } else if ("announcement".equals(tabName)) {
                  tabNameString = holder.tabNameView.getContext().getResources().getString(R.string.text_tab_announcement);
              } else if ("profile".equals(tabName)) {
                  tabNameString = holder.tabNameView.getContext().getResources().getString(R.string.text_tab_profile);
              } else if ("finance".equals(tabName)) {
                  tabNameString = holder.tabNameView.getContext().getResources().getString(R.string.text_tab_finance);
              } else if ("news".equals(tabName)) {
                  tabNameString = holder.tabNameView.getContext().getResources().getString(R.string.text_tab_news);
              } else if ("report".equals(tabName)) {
                  tabNameString = holder.tabNameView.getContext().getResources().getString(R.string.text_tab_report);
              } else if("rating".equals(tabName)){
                  tabNameString = holder.tabNameView.getContext().getResources().getString(R.string.text_tab_rating);
              }
                holder.tabNameView.setText(tabNameString);

                if (optionFlag == 0) {
                    // 已经添加了的配置显示删除标签
                    if (position == 0) {
                        // Position 0 is the fixed tab, so no remove icon is offered, which matches
                        // the click guard in the added grid.
                        holder.tabOptionFlagView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tabOptionFlagView.setVisibility(View.VISIBLE);
                        holder.tabOptionFlagView.setImageResource(R.drawable.icon_tab_remove);
                    }
                } else {
                    // 未添加了的配置显示添加标签
                    holder.tabOptionFlagView.setImageResource(R.drawable.icon_tab_add);
                }

            }catch (Exception e){
                LogTool.error("EditStockTabPopupWindow",e.toString());
            }
        }

        @NonNull
        @Override
        public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied; the grid layout manager supplies default layout params.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_stock_tab, null);
            TabViewHolder tabViewHolder = new TabViewHolder(itemView);
            return tabViewHolder;
        }
    }


}
