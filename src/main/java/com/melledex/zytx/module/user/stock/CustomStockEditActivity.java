/*
 * Hosts a screen for editing saved stock and fund entries and the groups that hold them. One panel
 * pairs a tab strip with a ViewPager that has one edit fragment per group in CustomGroupManager's
 * list; the other panel is a drag-reorderable RecyclerView for managing the groups themselves. At
 * creation, stocks from CustomStockDaoHelper and funds from CustomFundDaoHelper are merged into
 * one shared list, which the fragments read and shrink through the public accessors near the end.
 * Edits only set flags (isGroupChange, isNeedReloadGroup, isItemSortChange); Done, the back button
 * and the back key each flush every fragment, persist stock order and post events before the
 * activity finishes.
 */
package com.melledex.zytx.module.user.stock;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.stock.CustomGroupChangeEvent;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.market.ui.AddToGroupPopupwindow;
import com.melledex.zytx.module.main.market.ui.CreateGroupDialog;
import com.melledex.zytx.module.main.market.ui.EditGroupNameDialog;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.adapter.OptionalFragmentPagerAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.recyclerview.RecyclerArrayAdapter;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomStockEditActivity extends ModuleActivity implements View.OnClickListener {

    /**
     * Starting tab selector. onCreate replaces it with the "pageFlag" intent extra, which may be
     * null, and sets it to null once the matching tab has been looked up.
     */
    private String pageFlag = "ALL";
    private TextView btnDone;
    private ImageView btnBack;
    private ViewPager viewPager;
    private TextView editCustomButton;
    private TextView editGroupButton;
    private LinearLayout customLayout;
    private LinearLayout groupLayout;
    private Button addGroupButton;
    private CreateGroupDialog createGroupDialog;
    private RecyclerView groupRecyclerView;
    private GroupItemAdapter groupItemAdapter;
    /**
     * Pager adapter built once in onCreate. reloadAllFragment refreshes it in place rather than
     * replacing it.
     */
    private CustomEditAdapter groupFfragmentAdapter;
    /**
     * Holds stocks and funds together; fund entries are recognised by the flag "Fund". Fragments
     * take entries out through removeCustomStockItem, and updateItemSort writes the stock part
     * back.
     */
    private List<CustomStock> allCustomStockList;
    /**
     * Set by creating, deleting, moving, topping or hiding a group, and by reloadAllFragment. When
     * it is true on exit, a CustomGroupChangeEvent is posted.
     */
    private boolean isGroupChange = false;
    /**
     * Set whenever a custom group's display checkbox is toggled.
     */
    private boolean isGroupDisplayChange = false;
    /**
     * Every fragment handed out by CustomEditAdapter.getItem, with no duplicates. The same list is
     * passed to the pager adapter's constructor, and the exit paths walk it to call onDoneClick.
     */
    private List<Fragment> groupFragmentList;
    /**
     * The fragments for the six built-in groups (ids "-1" to "-6") are each created once, on first
     * request, and then reused.
     */
    private ModuleFragment allFragment;
    private ModuleFragment hkFragment;
    private ModuleFragment usFragment;
    private ModuleFragment hsFragment;
    private ModuleFragment fundFragment;
    /**
     * Pool of custom-group fragments waiting to be reused. getItem takes them from the front, and
     * reloadAllFragment refills it from the history list.
     */
    private List<ModuleFragment> customGroupFragmentList;
    /**
     * Every custom-group fragment getItem has created, kept so that a reload can reuse them
     * instead of creating new ones.
     */
    private List<ModuleFragment> customGroupFragmentListHistory;
    private ModuleFragment holdFragment;
    private AddToGroupPopupwindow addStockToGroupPopupwindow;
    /**
     * Marks that the group list has changed since the pages were built. Switching back to the
     * stock-editing panel then rebuilds the pages.
     */
    private boolean isNeedReloadGroup = false;
    /**
     * Pager position chosen at startup. Only the fragment at this position receives selectCode and
     * addToGroup.
     */
    private int initPageIndex = 0;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * selectCode and addToGroup come from the intent and are used once: getItem clears them after
     * handing them to the initial page.
     */
    private String selectCode;
    private boolean addToGroup = false;
    private boolean editGroup = false;
    private boolean addGroup = false;
    private EditGroupNameDialog editGroupNameDialog;
    private View statusBarBgView;
    /**
     * Raised by fragments through setItemSortChange; updateItemSort writes stock order only when
     * it is set.
     */
    private boolean isItemSortChange;

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customstock);
        // The pools and the merged stock list are set up before the pager adapter exists, so they
        // are ready by the time pages are requested.
        customGroupFragmentList = new ArrayList<>();
        customGroupFragmentListHistory = new ArrayList<>();
        loadStockAndFundList();
        groupFragmentList = new ArrayList<>();
        // A missing extra leaves pageFlag null; the tab lookup below tolerates null.
        pageFlag = getIntent().getStringExtra("pageFlag");
        selectCode = getIntent().getStringExtra("selectCode");
        addToGroup = getIntent().getBooleanExtra("addToGroup", false);
        editGroup = getIntent().getBooleanExtra("editGroup", false);
        addGroup = getIntent().getBooleanExtra("addGroup", false);

        // The window is switched to fullscreen layout with a transparent status bar, so this view,
        // sized to the status-bar height, is what paints behind the bar. setStatusBarColor
        // recolours it.
        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        // The height is applied only when a positive height was reported and the view has layout
        // params; otherwise the XML height stays.
        if (statusBarHeight > 0 && statusBarBgView.getLayoutParams() != null) {
            statusBarBgView.getLayoutParams().height = statusBarHeight;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        btnDone = (TextView) findViewById(R.id.btn_done);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        editCustomButton = (TextView) findViewById(R.id.textView5);
        editGroupButton = (TextView) findViewById(R.id.textView6);
        customLayout = (LinearLayout) findViewById(R.id.edit_custom_layout);
        groupLayout = (LinearLayout) findViewById(R.id.edit_group_layout);
        addGroupButton = (Button) findViewById(R.id.btn_add_group);

        groupRecyclerView = (RecyclerView) findViewById(R.id.group_recycler_list);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        // The drag manager wraps the adapter, and the RecyclerView must get the wrapped adapter
        // before the manager is attached to it.
        final RecyclerViewDragDropManager recyclerViewDragDropManager =
                new RecyclerViewDragDropManager();
        groupItemAdapter = new GroupItemAdapter();
        groupItemAdapter.addAll(CustomGroupManager.getInstance().customGroupList);
        // From here on, the manager's customGroupList is the list returned by the adapter's
        // getItems. The sort loops in onMoveItem and the top button index the manager's list after
        // moving adapter items, so their numbering follows the adapter order only while both names
        // refer to that same list.
        CustomGroupManager.getInstance().customGroupList = groupItemAdapter.getItems();
        groupRecyclerView.setAdapter(recyclerViewDragDropManager.createWrappedAdapter(groupItemAdapter));
        recyclerViewDragDropManager.attachRecyclerView(groupRecyclerView);

        btnDone.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        editCustomButton.setOnClickListener(this);
        editGroupButton.setOnClickListener(this);
        addGroupButton.setOnClickListener(this);

        //Tab
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator_category);
        pagerSlidingTabStrip.setTextColorResource(R.color.color_2b3447);
        pagerSlidingTabStrip.setTextUnselectedColorResource(R.color.color_818999);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.color_3d7eff);
        pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
        pagerSlidingTabStrip.setIndicatorWidth(DeviceManager.dip2px(this, 18));
        pagerSlidingTabStrip.setIndicatorHeight(DeviceManager.dip2px(this, 3));
        pagerSlidingTabStrip.setIndicatorMarginTop(DeviceManager.dip2px(this, 1));
        pagerSlidingTabStrip.setIndicatorMarginBottom(DeviceManager.dip2px(this, 8));
        pagerSlidingTabStrip.setUnderlineHeight(DeviceManager.dip2px(this, 1));
        pagerSlidingTabStrip.setUnderlineColorResource(R.color.color_ebedf0);
        pagerSlidingTabStrip.setShouldExpand(false);
        pagerSlidingTabStrip.setDividerColor(pagerSlidingTabStrip.getResources().getColor(android.R.color.transparent));//分割线颜色
        pagerSlidingTabStrip.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        //其他页面
        viewPager = (ViewPager) findViewById(R.id.pager_container);
        // With a limit of 16 pages on each side, the pager keeps a fragment for every group alive
        // instead of destroying off-screen pages, so all of them can be flushed on exit.
        viewPager.setOffscreenPageLimit(16);

        // Cleared before the adapter is built, because the adapter constructor receives this list.
        groupFragmentList.clear();
        groupFfragmentAdapter = new CustomEditAdapter(getSupportFragmentManager());
        viewPager.setAdapter(groupFfragmentAdapter);
        // Fixed tab widths are used only when there are six tabs or fewer. For example, on a 1080
        // px screen in English, "Holdings" and "Funds" each get 270 px and every other tab gets
        // 135 px, so two wide tabs plus four narrow ones fill 1080. In other languages each tab
        // gets 180 px, so six tabs fill the width.
        if (groupFfragmentAdapter.getCount() <= 6) {
            int[] widths = new int[groupFfragmentAdapter.getCount()];
            boolean isEnglish = LanguageCondition.isEnglish();
            for (int i = 0; i < groupFfragmentAdapter.getCount(); i++) {
                if (isEnglish) {
                    String title = groupFfragmentAdapter.getPageTitle(i).toString();
                    if ("Holdings".equals(title) || "Funds".equals(title)) {
                        widths[i] = (int) ( (1f * DeviceManager.getScreenWidth(AppContext.appContext)) * (2f / 8f));
                    } else {
                        widths[i] = (int) ( (1f * DeviceManager.getScreenWidth(AppContext.appContext)) * (1f / 8f));
                    }
                } else {
                    widths[i] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 1f / 6f);
                }
            }
            pagerSlidingTabStrip.setTabWidths(widths);
        }
        // Binding comes after setTabWidths, so the strip builds its tabs with the widths already
        // set.
        pagerSlidingTabStrip.setViewPager(viewPager);

        //查找进入的对应的分组
        if (CustomGroupManager.getInstance().customGroupList != null
                && !CustomGroupManager.getInstance().customGroupList.isEmpty()) {
            String groupId = null;
            if ("ALL".equals(pageFlag)) {
                groupId = "-1";
            } else if ("HK".equals(pageFlag)) {
                groupId = "-2";
            } else if ("US".equals(pageFlag)) {
                groupId = "-3";
            } else if ("HS".equals(pageFlag)) {
                groupId = "-4";
            } else if ("Hold".equals(pageFlag)) {
                groupId = "-5";
            } else if ("Fund".equals(pageFlag)) {
                groupId = "-6";
            }

            int position = 0;
            boolean isInit = false;
            for (CustomGroupModel model : CustomGroupManager.getInstance().customGroupList) {
                if ((groupId != null && groupId.equals(model.groupId))
                        || (pageFlag != null && pageFlag.equals(model.groupName))) {
                    isInit = true;
                    break;
                }
                position++;
            }
            if (isInit) {
                this.initPageIndex = position;
                viewPager.setCurrentItem(position);
            }
            // Cleared so the startup selection is not applied again.
            pageFlag = null;
        }

        //编辑自定义，新建自定义
        if (editGroup) {
            onClick(editGroupButton);
        } else if (addGroup) {
            onClick(editGroupButton);
            onClick(addGroupButton);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Done flushes every fragment, saves the stock order and posts the group event when
        // needed; finish is then deferred by 500 ms.
        if (v == btnDone) {
            if (groupFragmentList != null && groupFragmentList.size() > 0) {
                for (int i = 0; i < groupFragmentList.size(); i++) {
                    ModuleFragment fragment = (ModuleFragment) groupFragmentList.get(i);
                    if (fragment instanceof CustomStockEditFragment) {
                        CustomStockEditFragment customStockEditFragment = (CustomStockEditFragment) fragment;
                        customStockEditFragment.onDoneClick();
                    } else if (fragment instanceof CustomFundEditFragment) {
                        CustomFundEditFragment customFundEditFragment = (CustomFundEditFragment) fragment;
                        customFundEditFragment.onDoneClick();
                    }
                }
            }

            // Runs after the fragments' onDoneClick, so order changes they report through
            // setItemSortChange are included.
            updateItemSort();

            if (isGroupChange) {
                CustomGroupChangeEvent event = new CustomGroupChangeEvent();
                EventBus.getDefault().post(event);
            }
            btnDone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else if (v == btnBack) {
            if (groupFragmentList != null && groupFragmentList.size() > 0) {
                for (int i = 0; i < groupFragmentList.size(); i++) {
                    ModuleFragment fragment = (ModuleFragment) groupFragmentList.get(i);
                    if (fragment instanceof CustomStockEditFragment) {
                        CustomStockEditFragment customStockEditFragment = (CustomStockEditFragment) fragment;
                        customStockEditFragment.onDoneClick();
                    } else if (fragment instanceof CustomFundEditFragment) {
                        CustomFundEditFragment customFundEditFragment = (CustomFundEditFragment) fragment;
                        customFundEditFragment.onDoneClick();
                    }
                }
            }

            updateItemSort();

            if (isGroupChange) {
                CustomGroupChangeEvent event = new CustomGroupChangeEvent();
                EventBus.getDefault().post(event);
            }
            finish();
        } else if (v == editCustomButton) {
            // Rebuilding when returning to stock editing makes created, deleted or reordered
            // groups appear as tabs.
            if (isNeedReloadGroup) {
                reloadAllFragment();
            }
            editCustomButton.setTextColor(getResources().getColor(R.color.stock_list_name_color));
            editGroupButton.setTextColor(getResources().getColor(R.color.stock_list_code_color));
            customLayout.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
        } else if (v == editGroupButton) {
            editGroupButton.setTextColor(getResources().getColor(R.color.stock_list_name_color));
            editCustomButton.setTextColor(getResources().getColor(R.color.stock_list_code_color));
            customLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.VISIBLE);
        } else if (v == addGroupButton) {
            // The dialog is created once. Its callback rebinds the group list and raises both
            // change flags so that the tabs are rebuilt later.
            if (createGroupDialog == null) {
                createGroupDialog = new CreateGroupDialog(CustomStockEditActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        groupItemAdapter.notifyDataSetChanged();
                        isGroupChange = true;
                        isNeedReloadGroup = true;
                    }
                });
            }
            createGroupDialog.show();

            SensorsDataSendUtils.sendCustomClickData("新建分组-分组管理", "编辑自选", "button");
        }
        // Reached by every branch, including clicks onClick simulates from onCreate.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Row views for one group: name, drag handle, top button, and, for custom groups only, delete,
     * rename and display controls.
     */
    static class GroupItemViewHolder extends AbstractDraggableItemViewHolder {
        public LinearLayout lLayoutContainer;
        public TextView textGroupName;
        public View btnDelete;
        public ImageView btnDrag;
        public ImageView btnEdit;
        public ImageView btnTop;
        public CheckBox displayCheckBox;

        public GroupItemViewHolder(View itemView) {
            super(itemView);

            lLayoutContainer = (LinearLayout) itemView.findViewById(R.id.lLayout_container);
            btnDelete = itemView.findViewById(R.id.delete_group_btn);
            btnEdit = (ImageView) itemView.findViewById(R.id.btn_eidt);
            btnTop = (ImageView) itemView.findViewById(R.id.btn_top);
            btnDrag = (ImageView) itemView.findViewById(R.id.btn_drag);
            textGroupName = (TextView) itemView.findViewById(R.id.group_name_view);
            displayCheckBox = (CheckBox) itemView.findViewById(R.id.group_display);
        }
    }

    /**
     * Group-management list. It is backed by the same list the manager exposes and supports drag
     * reordering through DraggableItemAdapter.
     */
    class GroupItemAdapter extends RecyclerArrayAdapter<CustomGroupModel, GroupItemViewHolder> implements DraggableItemAdapter<GroupItemViewHolder> {

        /**
         * One delete-confirmation dialog is built lazily and shared by all rows; each time it
         * opens, its buttons are rebound to the row that opened it.
         */
        Dialog deleteDialog;

        public GroupItemAdapter() {
            // The drag-and-drop wrapper follows rows by id, so ids are made stable.
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the model's hashCode, so it stays with the group object as it
            // moves between positions.
            return getItem(position).hashCode();
        }

        @Override
        public void onItemDragStarted(int position) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
            notifyDataSetChanged();
        }

        @Override
        public GroupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View v = inflater.inflate(R.layout.item_custom_group_edit, parent, false);
            return new GroupItemViewHolder(v);
        }

        @Override
        public boolean onCheckCanStartDrag(GroupItemViewHolder holder, int position, int x, int y) {
            // x, y --- relative from the itemView's top-left
            final View containerView = holder.lLayoutContainer;
            final View dragHandleView = holder.btnDrag;

            final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
            final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

            return Utils.hitTest(dragHandleView, x - offsetX, y - offsetY);
        }

        @Override
        public ItemDraggableRange onGetItemDraggableRange(GroupItemViewHolder holder, int position) {
            // Returning null places no limit on which positions a drag may reach.
            return null;
        }

        @Override
        public void onMoveItem(final int fromPosition, final int toPosition) {
            if (fromPosition == toPosition) {
                return;
            }

            CustomGroupModel model = remove(fromPosition);
            add(toPosition, model, false);
            notifyItemMoved(fromPosition, toPosition);

            CustomGroupManager.getInstance().updateCustomGroupData();
            isGroupChange = true;
            isNeedReloadGroup = true;
            for (int i = 0; i < CustomGroupManager.getInstance().customGroupList.size(); i++) {
                CustomGroupManager.getInstance().customGroupList.get(i).sort = i;
            }
            CustomGroupManager.getInstance().updateCustomGroupData();
            CustomGroupPresenter.getInstance().sortCustomGroup();

        }

        @Override
        public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
            // Every drop target is accepted.
            return true;
        }

        @Override
        public void onBindViewHolder(final GroupItemViewHolder holder, final int position) {

            final CustomGroupModel groupModel = getItem(position);

            String name = groupModel.groupName;
            // Names longer than four characters drop to 13sp: a five-character name gets 13sp, a
            // four-character one 16sp.
            if (name != null && name.length() > 4) {
                holder.textGroupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                holder.textGroupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            holder.textGroupName.setText(groupModel.groupName);

            // Negative ids mark the built-in groups, which cannot be deleted, renamed or hidden. A
            // null id takes the custom branch.
            if (groupModel.groupId != null && Integer.parseInt(groupModel.groupId) < 0) {
                holder.btnDelete.setVisibility(View.GONE);
                holder.btnEdit.setVisibility(View.GONE);
                holder.displayCheckBox.setVisibility(View.GONE);
            } else {
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnEdit.setVisibility(View.VISIBLE);
                holder.displayCheckBox.setVisibility(View.VISIBLE);
                // The old listener is cleared before setChecked, so a recycled holder's previous
                // listener does not fire for the programmatic check and alter another group.
                holder.displayCheckBox.setOnCheckedChangeListener(null);
                holder.displayCheckBox.setChecked(groupModel.isShow);
                holder.displayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        groupModel.isShow = isChecked;
                        CustomGroupManager.getInstance().updateCustomGroupData();
                        isGroupChange = true;
                        isGroupDisplayChange = true;
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
                holder.btnDelete.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View view) {
                        if (deleteDialog == null) {
                            View layout = LayoutInflater.from(CustomStockEditActivity.this)
                                    .inflate(R.layout.layout_rpq_dialog, null);
                            deleteDialog = AlertDialogBuilder.buildAlertDialog(CustomStockEditActivity.this, layout);
                            deleteDialog.setCancelable(false);
                            ((TextView) layout.findViewById(R.id.title_view)).setText(R.string.text_delete_group_confirm);
                            ((TextView) layout.findViewById(R.id.btn_left)).setText(R.string.title_cancel);
                        }

                        // One listener serves both buttons, telling them apart by view id. It is
                        // created on each click so that it captures this row's groupModel.
                        OnClickListenerForSingle listener = new OnClickListenerForSingle() {

                            @Override
                            public void onSingleClick(View v) {
                                if (v.getId() == R.id.btn_left) {
                                    deleteDialog.cancel();
                                } else if (v.getId() == R.id.btn_confirm) {
                                    deleteDialog.cancel();

                                    // A group without an id exists only locally and is removed at
                                    // once. Otherwise removal waits for the server's success
                                    // callback, and every failure callback only shows a toast and
                                    // leaves the group in place.
                                    if (TextUtils.isEmpty(groupModel.groupId)) {
                                        groupItemAdapter.remove(groupModel);
                                        CustomGroupManager.getInstance().updateCustomGroupData();
                                        isGroupChange = true;
                                        isNeedReloadGroup = true;
                                    } else {
                                        //删除自定义分组
                                        CustomGroupPresenter.getInstance().deleteCustomGroup(groupModel.groupId,
                                                new IJavaResponseHandler() {
                                                    @Override
                                                    public void onResponseSuccess(Object result) {
                                                        groupItemAdapter.remove(groupModel);
                                                        CustomGroupManager.getInstance().updateCustomGroupData();
                                                        isGroupChange = true;
                                                        isNeedReloadGroup = true;
                                                    }

                                                    @Override
                                                    public void onResponseFail(String code, String msg) {
                                                        ToastUtil.getInstance()
                                                                .makeText(R.string.text_delete_group_fail);
                                                    }

                                                    @Override
                                                    public void onResponseFail(int code, String msg) {
                                                        ToastUtil.getInstance()
                                                                .makeText(R.string.text_delete_group_fail);
                                                    }

                                                    @Override
                                                    public void onServerError(String msg) {
                                                        ToastUtil.getInstance()
                                                                .makeText(R.string.text_delete_group_fail);
                                                    }
                                                });
                                    }
                                }
                            }
                        };

                        // The buttons are rebound every time the dialog opens, because the shared
                        // dialog would otherwise act on the first row that created it.
                        deleteDialog.getWindow().getDecorView()
                                .findViewById(R.id.btn_left)
                                .setOnClickListener(listener);
                        deleteDialog.getWindow().getDecorView()
                                .findViewById(R.id.btn_confirm)
                                .setOnClickListener(listener);
                        deleteDialog.show();
                    }
                });

                holder.btnEdit.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        // The rename dialog is created once and given the current name on each
                        // show. Its callback rebinds the list and the tab strip titles; it does
                        // not set the change flags.
                        if (editGroupNameDialog == null) {
                            editGroupNameDialog = new EditGroupNameDialog(CustomStockEditActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                    pagerSlidingTabStrip.notifyDataSetChanged();
                                }
                            });
                        }
                        editGroupNameDialog.show(groupModel.groupName);
                    }
                });
            }

            // Uses the position captured at bind time. Position 0 only records the tap. Otherwise
            // the row moves to the front and the sorts are rewritten as in onMoveItem; for
            // example, topping C in [A,B,C] gives [C,A,B] with sorts 0, 1, 2.
            holder.btnTop.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (position == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    CustomGroupModel model = remove(position);
                    add(0, model, false);
                    notifyDataSetChanged();
                    CustomGroupManager.getInstance().updateCustomGroupData();
                    isGroupChange = true;
                    isNeedReloadGroup = true;
                    for (int i = 0; i < CustomGroupManager.getInstance().customGroupList.size(); i++) {
                        CustomGroupManager.getInstance().customGroupList.get(i).sort = i;
                    }
                    CustomGroupManager.getInstance().updateCustomGroupData();
                    CustomGroupPresenter.getInstance().sortCustomGroup();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        setAndroidNativeLightStatusBar(true);
    }

    /**
     * One page per group. The page count is a snapshot taken in the constructor and changes only
     * through refreshGroupCount, so the pager ignores list changes until reloadAllFragment.
     */
    class CustomEditAdapter extends OptionalFragmentPagerAdapter {

        /**
         * Entries 0 to 5 of this array title the built-in groups "-1" to "-6".
         */
        private String[] titles = new String[0];
        private int groupCount = 0;

        public CustomEditAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, groupFragmentList);
            this.titles = getResources().getStringArray(R.array.title_custom_category);
            groupCount = CustomGroupManager.getInstance().getGroupCount();
        }

        @Override
        public int getCount() {
            return groupCount;
        }

        /**
         * Built-in ids get their cached fragment, tagged with a marketCode; "-6" is the only one
         * that uses CustomFundEditFragment. Custom groups reuse a pooled fragment, rebound with
         * resetCustomGroupInfo, or get a new one that is recorded in the history list.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            CustomGroupModel model = CustomGroupManager.getInstance().customGroupList.get(position);
            String groupId = model.groupId;
            String groupName = model.groupName;
            if ("-1".equals(groupId)) {
                if (allFragment == null) {
                    allFragment = new CustomStockEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("marketCode", "ALL");
                    allFragment.setArguments(bundle);
                }
                fragment = allFragment;
            } else if ("-2".equals(model.groupId)) {
                if (hkFragment == null) {
                    hkFragment = new CustomStockEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("marketCode", "HK");
                    hkFragment.setArguments(bundle);
                }
                fragment = hkFragment;
            } else if ("-3".equals(model.groupId)) {
                if (usFragment == null) {
                    usFragment = new CustomStockEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("marketCode", "US");
                    usFragment.setArguments(bundle);
                }
                fragment = usFragment;
            } else if ("-4".equals(model.groupId)) {
                if (hsFragment == null) {
                    hsFragment = new CustomStockEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("marketCode", "HS");
                    hsFragment.setArguments(bundle);
                }
                fragment = hsFragment;
            } else if ("-5".equals(model.groupId)) {
                if (holdFragment == null) {
                    holdFragment = new CustomStockEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("marketCode", "Hold");
                    holdFragment.setArguments(bundle);
                }
                fragment = holdFragment;
            } else if ("-6".equals(model.groupId)) {
                if (fundFragment == null) {
                    fundFragment = new CustomFundEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("marketCode", "Fund");
                    fundFragment.setArguments(bundle);
                }
                fragment = fundFragment;
            } else {
                // After a reload the pool holds the history list, so existing fragments are
                // rebound to the current custom groups in order. For example, with two pooled
                // fragments and three custom groups, the third group gets a new fragment and the
                // history grows to three.
                if (customGroupFragmentList.size() > 0) {
                    fragment = customGroupFragmentList.get(0);
                    customGroupFragmentList.remove(0);
                    if (fragment instanceof CustomStockEditFragment) {
                        CustomStockEditFragment customStockEditFragment = (CustomStockEditFragment) fragment;
                        customStockEditFragment
                                .resetCustomGroupInfo(groupId, groupName, "CUS");
                    }
                } else {
                    fragment = new CustomStockEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("marketCode", "CUS");
                    fragment.setArguments(bundle);
                    customGroupFragmentListHistory.add((ModuleFragment) fragment);
                }
            }

            // The startup selection goes only to the initial page and is then cleared, so a later
            // recreation of that position does not repeat it.
            if (initPageIndex == position) {
                if (fragment instanceof CustomStockEditFragment) {
                    CustomStockEditFragment customStockEditFragment = (CustomStockEditFragment) fragment;
                    customStockEditFragment.setSelectCodeAndAddToGroup(selectCode, addToGroup);
                } else if (fragment instanceof CustomFundEditFragment) {
                    CustomFundEditFragment customFundEditFragment = (CustomFundEditFragment) fragment;
                    customFundEditFragment.setSelectCodeAndAddToGroup(selectCode, addToGroup);
                }
                selectCode = null;
                addToGroup = false;
            }

            // The contains check stops cached fragments from being listed twice when their pages
            // are requested again.
            if (!groupFragmentList.contains(fragment)) {
                groupFragmentList.add(fragment);
            }
            return fragment;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            CustomGroupModel model = CustomGroupManager.getInstance().customGroupList.get(position);
            if ("-1".equals(model.groupId)) {
                return titles[0];
            } else if ("-2".equals(model.groupId)) {
                return titles[1];
            } else if ("-3".equals(model.groupId)) {
                return titles[2];
            } else if ("-4".equals(model.groupId)) {
                return titles[3];
            } else if ("-5".equals(model.groupId)) {
                return titles[4];
            } else if ("-6".equals(model.groupId)) {
                return titles[5];
            }
            return model.groupName;
        }

        public void refreshGroupCount() {
            groupCount = CustomGroupManager.getInstance().getGroupCount();
        }
    }

    /**
     * Rebuilds the pages after group changes. It remembers the current page, jumps to page 0,
     * empties both fragment lists, refills the pool from history, refreshes the count and tab
     * widths, then restores the page. Any exception is logged and the remaining steps are skipped.
     */
    public void reloadAllFragment() {
        try {
            isGroupChange = true;
            int curItem = viewPager.getCurrentItem();
            // Cleared before the rebuild so that later tab switches do not trigger it again unless
            // groups change anew.
            isNeedReloadGroup = false;
            viewPager.setCurrentItem(0, false);
            groupFragmentList.clear();
            customGroupFragmentList.clear();
            if (customGroupFragmentListHistory.size() > 0) {
                customGroupFragmentList.addAll(customGroupFragmentListHistory);
            }
            try {
                // An adapter failure is logged by the inner catch, and the tab strip is still
                // updated afterwards.
                groupFfragmentAdapter.refreshGroupCount();
                groupFfragmentAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogTool.error("CustomGroup", e.toString());
            }

            if (groupFfragmentAdapter.getCount() <= 6) {
                int[] widths = new int[groupFfragmentAdapter.getCount()];
                boolean isEnglish = LanguageCondition.isEnglish();
                for (int i = 0; i < groupFfragmentAdapter.getCount(); i++) {
                    if (isEnglish) {
                        String title = groupFfragmentAdapter.getPageTitle(i).toString();
                        if ("Holdings".equals(title) || "Funds".equals(title)) {
                            widths[i] = (int) ( (1f * DeviceManager.getScreenWidth(AppContext.appContext)) * (2f / 8f));
                        } else {
                            widths[i] = (int) ( (1f * DeviceManager.getScreenWidth(AppContext.appContext)) * (1f / 8f));
                        }
                    } else {
                        widths[i] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 1f / 6f);
                    }
                }
                pagerSlidingTabStrip.setTabWidths(widths);
            } else {
                // Above six tabs the fixed widths are removed, so tabs that may no longer fit are
                // not kept at a sixth of the screen.
                pagerSlidingTabStrip.setTabWidths(null);
            }
            pagerSlidingTabStrip.notifyDataSetChanged();
            // Keeps the restored page in range. For example, page 7 with six groups left becomes
            // 5, and an empty list gives 0.
            if (curItem >= CustomGroupManager.getInstance().customGroupList.size()) {
                curItem = CustomGroupManager.getInstance().customGroupList.size() - 1;
                if (curItem < 0) {
                    curItem = 0;
                }
            }
            viewPager.setCurrentItem(curItem, false);
            final int scrollToPosition = (curItem);
            // Posted so the tab strip scrolls after the pager and strip have processed the change.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pagerSlidingTabStrip.scrollToChild(scrollToPosition, 0);
                }
            });
        } catch (Exception e) {
            LogTool.error("CustomStockEdit", e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if (groupFragmentList != null && groupFragmentList.size() > 0) {
                for (int i = 0; i < groupFragmentList.size(); i++) {
                    ModuleFragment fragment = (ModuleFragment) groupFragmentList.get(i);
                    if (fragment instanceof CustomStockEditFragment) {
                        CustomStockEditFragment customStockEditFragment = (CustomStockEditFragment) fragment;
                        customStockEditFragment.onDoneClick();
                    } else if (fragment instanceof CustomFundEditFragment) {
                        CustomFundEditFragment customFundEditFragment = (CustomFundEditFragment) fragment;
                        customFundEditFragment.onDoneClick();
                    }
                }
            }
            updateItemSort();
            if (isGroupChange) {
                CustomGroupChangeEvent event1 = new CustomGroupChangeEvent();
                EventBus.getDefault().post(event1);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes and returns the first entry whose flag and code both match. It returns null for null
     * arguments, an empty list or no match.
     */
    public CustomStock removeCustomStockItem(String flag, String code) {
        CustomStock stock = null;

        if (flag == null || code == null || allCustomStockList == null || allCustomStockList.isEmpty()) {
            return stock;
        }

        for (int i = 0; i < allCustomStockList.size(); i++) {
            if (allCustomStockList.get(i).getFlag().equals(flag)
                    && allCustomStockList.get(i).getCode().equals(code)) {
                stock = allCustomStockList.get(i);
                break;
            }
        }
        if (stock != null) {
            allCustomStockList.remove(stock);
        }
        return stock;
    }

    /**
     * The DAO list may be null. Funds are converted to CustomStock entries with flag "Fund":
     * isinCode becomes code, currency becomes flagname and productId becomes type. The list is
     * sorted only when at least one fund exists; a stock-only list keeps the DAO order.
     */
    public void loadStockAndFundList() {


        allCustomStockList = CustomStockDaoHelper.queryList(AppContext.appContext);

        List<OptionalFundModel> fundModels = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);

        if (!fundModels.isEmpty()) {
            if (allCustomStockList == null) {
                allCustomStockList = new ArrayList<>();
            }

            for (int i = 0; i < fundModels.size(); i++) {
                OptionalFundModel fundModel = fundModels.get(i);
                if (fundModel == null) {
                    continue;
                }

                CustomStock customStock = new CustomStock();
                customStock.setFlag("Fund");
                customStock.setCode(fundModel.isinCode);
                customStock.setName(fundModel.fundChName);
                customStock.setFlagname(fundModel.currency);
                customStock.setSort(fundModel.sort);
                customStock.setType(fundModel.productId);

                allCustomStockList.add(customStock);
            }

            sort(allCustomStockList);
        }
    }

    /**
     * Sorts by descending sort value; for example 3, 7, 5 becomes 7, 5, 3. Collections.sort is
     * stable, so entries with equal sort values keep their order, with stocks ahead of the funds
     * appended after them.
     */
    private void sort(List<CustomStock> allCustomStockList) {
        Collections.sort(allCustomStockList, new Comparator<CustomStock>() {
            @Override
            public int compare(CustomStock lhs, CustomStock rhs) {
                if (lhs.getSort() < rhs.getSort()) {
                    return 1;
                } else if (lhs.getSort() > rhs.getSort()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Returns the field itself, so changes made by callers affect this activity's list.
     */
    public List<CustomStock> getAllCustomStockList() {
        return allCustomStockList;
    }

    /**
     * Returns null rather than an empty list when there are no fund entries; otherwise the funds
     * keep their order in the shared list.
     */
    public ArrayList<CustomStock> getFundList() {
        ArrayList<CustomStock> fundList = null;
        if (allCustomStockList != null && !allCustomStockList.isEmpty()) {
            for (int i = 0; i < allCustomStockList.size(); i++) {
                CustomStock customStock = allCustomStockList.get(i);
                if (customStock != null && "Fund".equals(customStock.getFlag())) {
                    if (fundList == null) {
                        fundList = new ArrayList<>();
                    }
                    fundList.add(customStock);
                }
            }
        }
        return fundList;
    }

    public void setItemSortChange() {
        isItemSortChange = true;
    }

    /**
     * Writes only stock entries back through updateInTx, skipping funds and null slots, then posts
     * a CustomStockSortEvent with isNeedUpdateServer and isSetTop set. It does nothing unless a
     * fragment reported an order change.
     */
    private void updateItemSort() {
        if (isItemSortChange && allCustomStockList != null && !allCustomStockList.isEmpty()) {
            List<CustomStock> stockList = new ArrayList<>();
            for (int i = 0; i < allCustomStockList.size(); i++) {
                CustomStock customStock = allCustomStockList.get(i);
                if (customStock == null || "Fund".equals(customStock.getFlag())) {
                    continue;
                }
                stockList.add(customStock);
            }

            CustomStockDaoHelper.updateInTx(AppContext.appContext, stockList);

            CustomStockSortEvent event = new CustomStockSortEvent();
            event.isNeedUpdateServer = true;
            event.isSetTop = true;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Recolours the status-bar background view, not the window's status bar.
     */
    public void setStatusBarColor(int color) {
        statusBarBgView.setBackgroundColor(color);
    }

    /**
     * Returns the popup's current selection only while the popup is showing and belongs to the
     * same page, matched by id or else by name; otherwise it returns null.
     */
    public List<CustomStock> getSelectedStockList(String groupId, String groupName) {
        if (addStockToGroupPopupwindow != null && addStockToGroupPopupwindow.isShowing()) {
            boolean isEqual = false;
            if (groupId != null && groupId.equals(addStockToGroupPopupwindow.getPageGroupId())) {
                isEqual = true;
            } else if (groupName != null && groupName.equals(addStockToGroupPopupwindow.getPageGroupName())) {
                isEqual = true;
            }
            if (isEqual) {
                return addStockToGroupPopupwindow.getSelectedStock();
            }
        }
        return null;
    }

    /**
     * The popup is created once with the first caller's groupId. Each call updates its group names
     * and selection, and it is shown only if it is not already showing. When clipping is enabled,
     * showing it changes the status-bar view colour and dismissing it restores white.
     */
    public void showAddStockPopupWindow(List<CustomStock> stocks, String groupId, String groupName) {
        if (addStockToGroupPopupwindow == null) {
            addStockToGroupPopupwindow = new AddToGroupPopupwindow(this, groupId);
            addStockToGroupPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (addStockToGroupPopupwindow.isClippingEnabled()) {
                        setStatusBarColor(getResources().getColor(R.color.color_white));
                    }
                }
            });
        }
        List<String> groupNames = CustomGroupManager.getInstance().getCustomGroupNames();
        addStockToGroupPopupwindow.setData(groupNames, groupId);
        addStockToGroupPopupwindow.setSelectedStock(stocks, groupId, groupName);
        if (!addStockToGroupPopupwindow.isShowing()) {
            if (addStockToGroupPopupwindow.isClippingEnabled()) {
                setStatusBarColor(getResources().getColor(R.color.color_5b000000));
            }
            addStockToGroupPopupwindow.showAtLocation(
                    getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
