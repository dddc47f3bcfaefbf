/*
 * Shows a full-screen popup where the user picks one or more custom groups and adds the pending
 * stocks and funds to them, with an optional menu layer offering "add to group" or "delete". The
 * constructor builds the list from CustomGroupManager's group names and preselects the first
 * entry. Callers must hand over the items with setSelectedStock before confirming. On confirm,
 * each chosen group is updated in CustomGroupManager, optionally synced to the server, and
 * announced over EventBus. In the "-5" page or import mode, the items are also written to the
 * local stock and fund tables. The group names in choiceGroupList are the selection state shared
 * by the adapter rows and the confirm handler.
 */
package com.melledex.zytx.module.main.market.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.event.stock.CustomGroupChangeEvent;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.HoldStockAddCustomEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.MergeCustomGroupModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.stock.import_stock.ImportCustomStockActivity;
import com.melledex.zytx.module.user.stock.CustomStockEditActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自选加入组的
 */
public class AddToGroupPopupwindow extends PopupWindow {

    /**
     * Used for inflating views and loading resources, and checked with instanceof to decide which
     * activity to refresh or finish after a change.
     */
    private Context context;

    private CustomGroupAdapter groupAdapter;
    private TextView tvCancelImportStock;
    private TextView comfigButton;
    private TextView addGroupButton;
    private TextView cancelButton;
    private ListView groupListView;
    private LinearLayout addToGroupBtnLayout;
    private LinearLayout delStockBtnLayout;
    /**
     * Backing list of the adapter; setData clears and refills it, so it is reused rather than
     * replaced.
     */
    public List<String> groupList; //组名列表
    /**
     * Selection is keyed by group name, so two rows with the same name are toggled together.
     */
    private List<String> choiceGroupList; //选择的组名列表
    private CreateGroupDialog createGroupDialog;
    private LinearLayout contentLayout; //内容区域
    private LinearLayout menuContainerLayout; //menu区域
    /**
     * When this is "-5", as when the host is the import activity, the my-optional entry is shown
     * and confirmed items also go into the local tables.
     */
    private String pageGroupId; //选中组的id
    private String pageGroupName; //选中组的name
    private List<CustomStock> customStockList; //待加入组的stock list
    /**
     * Compared in setData(List, String) so that the selection is reset only when the page actually
     * changes.
     */
    private String lastPageGroupId = null; //上次选中的组id
    /**
     * Run by the delete button just before the popup closes; it may be null, in which case the
     * popup only closes.
     */
    public Runnable delStockCallback;
    /**
     * Group count from the previous fill; a larger new count makes setData auto-select the last
     * name.
     */
    private int lastGroupCount = 0; //上次的组列表个数
    private boolean mIsFromImportCustomStockActivity; //是否是 导入 自选股或者基金
    /**
     * Localized label from resources, inserted as the first list row in "-5" or import mode.
     */
    private String myOptionalStock; //我的自选股 or [我的自选]

    /**
     * One listener for every button; it tells them apart by comparing view identity.
     */
    private OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == tvCancelImportStock) {
                dismiss();
            } else if (v == comfigButton) {
                // With no group chosen or nothing to add, the popup just closes and no event is
                // posted.
                if (choiceGroupList.isEmpty() || customStockList == null || customStockList.size() <= 0) {
                    dismiss();
                    return;
                }

                boolean isUpadte = false;
                String userId = UserConfig.getUserID(AppContext.appContext);

                // Each chosen name is handled on its own, so the local inserts below run again for
                // every chosen group.
                for (String str : choiceGroupList) {
                    CustomGroupModel currentCustomGroupModel = CustomGroupManager.getInstance().getCustomGroupModel(str);
                    // Because && binds tighter than ||, a name with no group model is skipped when
                    // the page is neither "-5" nor import, or when the my-optional label is not
                    // among the choices.
                    if (currentCustomGroupModel == null
                            && (!"-5".equals(pageGroupId)
                            && !mIsFromImportCustomStockActivity || !choiceGroupList.contains(myOptionalStock))) {
                        continue;
                    }

                    //ok； 当userid 不为空的话
                    List<MergeCustomGroupModel.GroupStockModel> groupStockModelList = null;
                    List<MergeCustomGroupModel.GroupFundModel> groupFundModelList = null;

                    // Server-side item lists are built only for a logged-in user; if they stay
                    // null, the server call below is skipped.
                    if (!TextUtils.isEmpty(userId)) {
                        groupStockModelList = new ArrayList<>();
                        groupFundModelList = new ArrayList<>();
                    }

                    boolean isAddCustomStockOk = false; //用来标识我的自选股是否添加成功ok
                    boolean isAddCustomFundOk = false;  //用来标识我的自选基金是否添加成功ok

                    List<CustomGroupItemModel> addCustomGroupItemModelList = new ArrayList<>();
                    // The index i counts null entries too, so a skipped null leaves a gap in the
                    // sort numbers.
                    for (int i = 0; i < customStockList.size(); i++) {
                        CustomStock customStock = customStockList.get(i);
                        if (customStock == null) {
                            continue;
                        }

                        CustomGroupItemModel customGroupItemModel = new CustomGroupItemModel();
                        customGroupItemModel.code = customStock.getCode();
                        customGroupItemModel.market = customStock.getFlag();
                        customGroupItemModel.name = customStock.getName();
                        // For funds, the stock's flag name is used as the currency and its type as
                        // the product id.
                        if ("Fund".equals(customGroupItemModel.market)) {
                            customGroupItemModel.currency = customStock.getFlagname();
                            customGroupItemModel.productId = customStock.getType();

                            //当userid 不为空的话
                            if (groupFundModelList != null) {
                                MergeCustomGroupModel.GroupFundModel item = new MergeCustomGroupModel.GroupFundModel();
                                item.currency = customGroupItemModel.currency;
                                item.isinCode = customGroupItemModel.code;
                                item.productId = customGroupItemModel.productId;
                                // New items are numbered after the group's existing ones. For
                                // example, a group holding 3 items receiving 2 funds gives them
                                // sort 3 and 4.
                                item.sort = (currentCustomGroupModel != null && currentCustomGroupModel.groupItemList != null) ?
                                        (currentCustomGroupModel.groupItemList.size() + i) : i;
                                groupFundModelList.add(item);
                            }
                        } else {
                            //当userid 不为空的话
                            if (groupStockModelList != null) {
                                MergeCustomGroupModel.GroupStockModel item = new MergeCustomGroupModel.GroupStockModel();
                                item.sort = (currentCustomGroupModel != null && currentCustomGroupModel.groupItemList != null) ?
                                        (currentCustomGroupModel.groupItemList.size() + i) : i;
                                item.code = customGroupItemModel.code;
                                item.market = customGroupItemModel.market;
                                groupStockModelList.add(item);
                            }
                        }

                        addCustomGroupItemModelList.add(customGroupItemModel);

                        // Only in "-5" or import mode are the items also written to the local
                        // custom stock or fund tables.
                        if ("-5".equals(pageGroupId)
                                || mIsFromImportCustomStockActivity) {
                            if ("Fund".equals(customStock.getFlag())) {
                                OptionalFundModel optionalFundModel = new OptionalFundModel();
                                optionalFundModel.productId = customStock.getType();
                                optionalFundModel.isinCode = customStock.getCode();
                                optionalFundModel.currency = customStock.getFlagname();
                                optionalFundModel.fundChName = customStock.getName();
                                int ret = CustomFundDaoHelper.insertCustomFund(context, optionalFundModel);
                                // A return value above -1 marks a successful insert and is reused
                                // as the fund's sort in the event.
                                if (ret > -1) {
                                    FundChangeEvent event = new FundChangeEvent();
                                    event.changeType = 1;
                                    event.productId = optionalFundModel.productId;
                                    event.isinCode = optionalFundModel.isinCode;
                                    event.currency = optionalFundModel.currency;
                                    event.fundName = optionalFundModel.fundChName;
                                    event.sort = ret;
                                    EventBus.getDefault().post(event);
                                    // Mirrors the new optional fund to the server for the current
                                    // user id, which may be empty.
                                    FundPresenter presenter = new FundPresenter();
                                    presenter.addOptionalFund(event.isinCode, event.currency, event.productId,
                                            UserConfig.getUserID(AppContext.appContext));
                                    isAddCustomFundOk = true;
                                }
                            } else {
                                // A non-null result marks a successful local stock insert.
                                CustomStock stock = CustomStockDaoHelper.insertCustomStock(
                                        AppContext.appContext,
                                        customStock.getName(), customStock.getCode(), customStock.getFlag(), "");
                                if (stock != null) {
                                    isAddCustomStockOk = true;
                                }
                            }
                        }
                    }

                    // The group model in the manager is updated even if the server call below
                    // later fails.
                    CustomGroupManager.getInstance().addCustomGroupItemData(str, addCustomGroupItemModelList);

                    CustomGroupEditItemEvent event = new CustomGroupEditItemEvent();
                    event.groupName = str;
                    event.isNeedNotify = true;
                    EventBus.getDefault().post(event);

                    // The edit activity is reloaded only if a local insert succeeded and the popup
                    // was opened from that activity.
                    if ((isAddCustomStockOk || isAddCustomFundOk)
                            && context instanceof CustomStockEditActivity) {
                        ((CustomStockEditActivity) context).loadStockAndFundList();

                        HoldStockAddCustomEvent holdStockAddCustomEvent = new HoldStockAddCustomEvent();
                        EventBus.getDefault().post(holdStockAddCustomEvent);
                    }

                    // A newly added local stock triggers a favorites sync and a re-sort broadcast.
                    if (isAddCustomStockOk) {
                        CustomStockPresenter.getInstance().setOptionStocksHasAdded();
                        CustomStockPresenter.getInstance().syncFavStocks(null);
                        CustomStockSortEvent sortEvent = new CustomStockSortEvent();
                        EventBus.getDefault().post(sortEvent);
                    }

                    //当userid 不为空 and 在子组列表中选中的话 and 该组目前不为空的话
                    if (groupStockModelList != null && currentCustomGroupModel != null
                            && currentCustomGroupModel.groupId != null) {
                        CustomGroupPresenter.getInstance().addStockOrFundIntoCustomGroup(
                                currentCustomGroupModel.groupId,
                                groupStockModelList,
                                groupFundModelList,
                                userId, new IJavaResponseHandler() {
                                    // After the server accepts the items, the sort order of every
                                    // item in the group is sent again from each item's sort field.
                                    @Override
                                    public void onResponseSuccess(Object object) {
                                        //ok； 添加排序
                                        if (currentCustomGroupModel.groupItemList == null
                                                || currentCustomGroupModel.groupItemList.isEmpty()) {
                                            return;
                                        }

                                        List<MergeCustomGroupModel.GroupStockModel> groupStockModelList = new ArrayList<>();
                                        List<MergeCustomGroupModel.GroupFundModel> groupFundModelList = new ArrayList<>();
                                        for (int i = 0; i < currentCustomGroupModel.groupItemList.size(); i++) {
                                            CustomGroupItemModel item = currentCustomGroupModel.groupItemList.get(i);
                                            if (item == null) {
                                                continue;
                                            }

                                            if ("Fund".equals(item.market)) {
                                                MergeCustomGroupModel.GroupFundModel groupFundModel = new MergeCustomGroupModel.GroupFundModel();
                                                groupFundModel.sort = item.sort;
                                                groupFundModel.productId = item.productId;
                                                groupFundModel.isinCode = item.code;
                                                groupFundModel.currency = item.currency;
                                                groupFundModelList.add(groupFundModel);
                                            } else {
                                                MergeCustomGroupModel.GroupStockModel groupStockModel = new MergeCustomGroupModel.GroupStockModel();
                                                groupStockModel.market = item.market;
                                                groupStockModel.code = item.code;
                                                groupStockModel.sort = item.sort;
                                                groupStockModelList.add(groupStockModel);
                                            }
                                        }

                                        CustomGroupPresenter.getInstance().updateStockOrFundSortIntoCustomGroup(currentCustomGroupModel.groupId,
                                                groupStockModelList,
                                                groupFundModelList);
                                    }

                                    // Failures are not reported to the user; the local and manager
                                    // changes made above stay in place.
                                    @Override
                                    public void onResponseFail(int status, String msg) {

                                    }

                                    @Override
                                    public void onResponseFail(String status, String msg) {

                                    }

                                    @Override
                                    public void onServerError(String msg) {

                                    }
                                });
                    }

                    // Marked for every chosen group that was not skipped, whether or not any
                    // insert succeeded.
                    isUpadte = true;
                }

                if (isUpadte) {
                    ToastUtil.getInstance().makeText(R.string.text_add_success);
                    // In the import flow, a successful add also closes the import activity.
                    if (context != null && (context instanceof ImportCustomStockActivity)) {
                        ((ImportCustomStockActivity) context).finish();
                    }
                }

                //关闭当前pop窗口
                dismiss();
            } else if (v == addGroupButton) {
                // The create-group dialog is built once and reused; its callback refreshes the
                // list so a newly created group appears and, through setData, becomes selected.
                if (context instanceof CustomStockEditActivity) {
                    if (createGroupDialog == null) {
                        createGroupDialog = new CreateGroupDialog(context, new Runnable() {
                            @Override
                            public void run() {
                                // Inside the edit activity, all its fragments are reloaded;
                                // elsewhere a CustomGroupChangeEvent is posted instead.
                                if (context instanceof CustomStockEditActivity) {
                                    ((CustomStockEditActivity) context).reloadAllFragment();
                                }

                                List<String> groupList = CustomGroupManager.getInstance().getCustomGroupNames();
                                setData(groupList);
                            }
                        });
                    }
                    createGroupDialog.show();
                } else {
                    if (createGroupDialog == null) {
                        createGroupDialog = new CreateGroupDialog(context, new Runnable() {
                            @Override
                            public void run() {
                                CustomGroupChangeEvent event = new CustomGroupChangeEvent();
                                EventBus.getDefault().post(event);
                                List<String> groupList = CustomGroupManager.getInstance().getCustomGroupNames();
                                setData(groupList);
                            }
                        });
                    }
                    createGroupDialog.show();
                }
            } else if (v == cancelButton) {
                dismiss();
            } else if (v == addToGroupBtnLayout) {
                // Switches from the menu layer to the group-choice layer without closing the
                // popup.
                contentLayout.setVisibility(View.VISIBLE);
                menuContainerLayout.setVisibility(View.GONE);
            } else if (v == delStockBtnLayout) {
                if (delStockCallback != null) {
                    delStockCallback.run();
                }
                dismiss();
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context
     * @param pageGroupId
     */
    public AddToGroupPopupwindow(Context context, String pageGroupId) {
        // myOptionalStock and the import flag must be set before initContentView, which reads both
        // through setData.
        super(context);
        this.context = context;
        this.pageGroupId = pageGroupId;
        myOptionalStock = context.getResources().getString(R.string.my_optional_stock);
        mIsFromImportCustomStockActivity = context instanceof ImportCustomStockActivity;
        initContentView(context);
        // Keeps the soft keyboard from resizing or repositioning the full-screen popup.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    private void initContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_to_group_new_ui, null);

        //初始化选择组列表
        choiceGroupList = new ArrayList<>();

        contentLayout = view.findViewById(R.id.content_layout);
        menuContainerLayout = view.findViewById(R.id.menu_container_layout);
        tvCancelImportStock = view.findViewById(R.id.tv_cancel_import_stock);
        groupListView = view.findViewById(R.id.group_listview);
        comfigButton = view.findViewById(R.id.btn_comfig);
        addGroupButton = view.findViewById(R.id.btn_create_group);
        cancelButton = view.findViewById(R.id.btn_cancel);
        addToGroupBtnLayout = view.findViewById(R.id.add_to_group_btn_layout);
        delStockBtnLayout = view.findViewById(R.id.del_stock_btn_layout);

        groupAdapter = new CustomGroupAdapter();
        groupListView.setAdapter(groupAdapter);

        tvCancelImportStock.setOnClickListener(onClickListener);
        comfigButton.setOnClickListener(onClickListener);
        addGroupButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        addToGroupBtnLayout.setOnClickListener(onClickListener);
        delStockBtnLayout.setOnClickListener(onClickListener);

        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // A transparent background with outside touch and focus enabled lets the popup receive
        // back presses and outside taps.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // Disabling clipping lets the window extend past the screen bounds, covering the status
        // area.
        setClippingEnabled(false);

        List<String> groupList = CustomGroupManager.getInstance().getCustomGroupNames();
        // Inserts the my-optional label at the top so that it is the first row and the default
        // choice.
        if ("-5".equals(pageGroupId) || mIsFromImportCustomStockActivity) {
            if (groupList == null) {
                groupList = new ArrayList<>();
            }

            groupList.add(0, myOptionalStock);
        }

        // Recording the count before setData keeps setData from auto-selecting the last row on the
        // first fill.
        lastGroupCount = groupList == null ? 0 : groupList.size();
        if (lastGroupCount > 0) {
            choiceGroupList.add(groupList.get(0));
        }
        setData(groupList);

        // Taps on the full-screen root that no child view handles close the popup, acting as a tap
        // on the backdrop.
        view.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 获取pageGroupId
     *
     * @return
     */
    public String getPageGroupId() {
        return pageGroupId;
    }

    /**
     * 获取pageGroupName
     *
     * @return
     */
    public String getPageGroupName() {
        return pageGroupName;
    }

    /**
     * 获取选择的stock list
     *
     * @return
     */
    public List<CustomStock> getSelectedStock() {
        // Returns the list passed to setSelectedStock, or null if that was never called.
        return customStockList;
    }

    /**
     * 隐藏选择group OR 编辑自选股 layout
     */
    public void hideMenuLayout() {
        // Shows the group-choice layer and hides the menu layer; the opposite of showMenuLayout.
        contentLayout.setVisibility(View.VISIBLE);
        menuContainerLayout.setVisibility(View.GONE);
    }

    /**
     * 设置列表数据
     *
     * @param groupList
     * @param pageGroupId
     */
    public void setData(List<String> groupList, String pageGroupId) {
        // The page id is stored first so that setData applies the "-5" rule for the new page.
        this.pageGroupId = pageGroupId;
        setData(groupList);
        // Outside the import flow, moving to a different page resets the selection to the first
        // group; the same page keeps what the user picked.
        if ((lastPageGroupId == null || !lastPageGroupId.equals(pageGroupId))
                && !mIsFromImportCustomStockActivity) {
            if (groupList != null && groupList.size() > 0 && choiceGroupList != null) {
                choiceGroupList.clear();
                choiceGroupList.add(groupList.get(0));
            }
        }

        this.lastPageGroupId = pageGroupId;
    }

    /**
     * 设置选择的stock list
     *
     * @param selectedStockList
     * @param pageGroupId
     * @param pageGroupName
     */
    public void setSelectedStock(List<CustomStock> selectedStockList, String pageGroupId, String pageGroupName) {
        // Must be called before confirming; otherwise the confirm button only closes the popup.
        this.customStockList = selectedStockList;
        this.pageGroupId = pageGroupId;
        this.pageGroupName = pageGroupName;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Animates whichever layer is currently visible, so the menu or the group list slides up.
        super.showAtLocation(parent, gravity, x, y);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.trans_list_up);
        if (menuContainerLayout.getVisibility() == View.VISIBLE) {
            menuContainerLayout.startAnimation(animation);
        } else {
            contentLayout.startAnimation(animation);
        }
    }

    /**
     * 显示选择group OR 编辑自选股 layout
     */
    public void showMenuLayout() {
        contentLayout.setVisibility(View.GONE);
        menuContainerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置列表数据
     *
     * @param groupList
     */
    public void setData(List<String> groupList) {
        // Note that the caller's list itself gets the my-optional label inserted at index 0 in
        // "-5" or import mode.
        if (this.groupList == null) {
            this.groupList = new ArrayList<>();
        }

        this.groupList.clear();

        if ("-5".equals(pageGroupId) || mIsFromImportCustomStockActivity) {
            if (groupList == null) {
                groupList = new ArrayList<>();
            }

            // The contains check keeps the label from being added twice when the list already
            // holds it, as after initContentView.
            if (!groupList.contains(myOptionalStock)) {
                groupList.add(0, myOptionalStock);
            }
        }

        if (groupList != null) {
            this.groupList.addAll(groupList);
            int groupCount = groupList.size();

            // A growing count is taken as a newly created group at the end. For example, going
            // from 3 to 4 groups selects the 4th name.
            if (groupCount > 0 && groupCount > lastGroupCount) {
                String lastGroupName = groupList.get(groupCount - 1);
                if (!choiceGroupList.contains(lastGroupName)) {
                    choiceGroupList.add(lastGroupName);
                }
            }

            lastGroupCount = groupCount;

            if (groupCount > 0) {
                //  size*52.5+1.5, 最高为屏幕高度的3/4
                int listViewHeight = DeviceManager.dip2px(AppContext.appContext, 52.5f) * groupCount
                        + DeviceManager.dip2px(AppContext.appContext, 1.5f);
                int maxHeight = (int) (DeviceManager.getScreenHeight(AppContext.appContext) * 3.0f / 4.0f);
                // When capped at three quarters of the screen height, scrollbar fading is turned
                // off so the scrollbar stays visible as a hint.
                if (listViewHeight > maxHeight) {
                    groupListView.getLayoutParams().height = maxHeight;
                    groupListView.setScrollbarFadingEnabled(false);
                } else {
                    groupListView.getLayoutParams().height = listViewHeight;
                    groupListView.setScrollbarFadingEnabled(true);
                }
                groupListView.setLayoutParams(groupListView.getLayoutParams());
            } else {
                // An empty list collapses the list view to zero height.
                groupListView.getLayoutParams().height = DeviceManager.dip2px(AppContext.appContext, 0.0f);
                groupListView.setLayoutParams(groupListView.getLayoutParams());
                groupListView.setScrollbarFadingEnabled(true);
            }
        }

        // Called even when a null list is passed, so the rows redraw from the cleared backing
        // list.
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over groupList that shows a check state for each name and toggles it in
     * choiceGroupList.
     */
    private class CustomGroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groupList == null ? 0 : groupList.size();
        }

        @Override
        public String getItem(int position) {
            // Returns an empty string when no list exists; empty names are never shown as selected
            // and cannot be toggled.
            return groupList == null ? "" : groupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so rows are never
            // recycled.
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_to_group, null);
            ImageView choiceButton = view.findViewById(R.id.btn_choice);
            TextView groupName = view.findViewById(R.id.group_name);

            final String groupName_ = getItem(position);
            if (!TextUtils.isEmpty(groupName_) && choiceGroupList.contains(groupName_)) {
                choiceButton.setSelected(true);
            } else {
                choiceButton.setSelected(false);
            }

            OnClickListenerForSingle choiceClickListener = new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // Toggles membership by name and redraws all rows to update the check icons.
                    if (!TextUtils.isEmpty(groupName_)) {
                        if (choiceGroupList.contains(groupName_)) {
                            choiceGroupList.remove(groupName_);
                        } else {
                            choiceGroupList.add(groupName_);
                        }

                        notifyDataSetChanged();
                    }
                }
            };

            choiceButton.setOnClickListener(choiceClickListener);
            // The whole row and the check icon share one listener, so a tap anywhere on the row
            // toggles it.
            view.setOnClickListener(choiceClickListener);
            groupName.setText(getItem(position));
            return view;
        }
    }
}
