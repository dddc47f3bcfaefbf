/*
 * Lets the user edit one watchlist page: select rows, delete them, select all, hand the selection
 * to the activity for adding to a group, pin a row to the top and drag rows into a new order.
 * groupId fixes the mode. Group mode (a custom group, or holdings "-5") reads rows from
 * CustomGroupManager and saves their order by index. Market mode filters the activity's full list
 * by marketCode and orders rows by their sort value. ItemAdapter keeps the rows and two selection
 * sets, and deletes are passed on to local DAOs, the activity list, the server and EventBus.
 */
package com.melledex.zytx.module.user.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.event.stock.CustomGroupNameChangeEvent;
import com.melledex.zytx.event.stock.CustomStockSortOrDelEvent;
import com.melledex.zytx.event.stock.DeleteMultiStockEvent;
import com.melledex.zytx.event.stock.HoldStockAddCustomEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.MergeCustomGroupModel;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.recyclerview.RecyclerArrayAdapter;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

/**
 * Mode flags and pre-selection state are set from the arguments, or from resetCustomGroupInfo and
 * setSelectCodeAndAddToGroup. Those setters must be called before onCreateView and onViewCreated
 * for their values to take effect.
 */
public class CustomStockEditFragment extends ModuleFragment implements View.OnClickListener {

    private RecyclerView mRecyclerList;
    private TextView btnDelete, btnSelectAll, btnAddToGroup;

    /**
     * Set once a row is pinned or dragged. onDoneClick persists the order only when it is true,
     * and nothing here clears it again.
     */
    private boolean isItemOrderChange = false;

    /**
     * Market filter for market mode. ALL keeps every item, HK keeps flag E, US keeps what
     * StockEnum.isUSStockOrPink accepts, and HS keeps flags A and B. Any other value yields an
     * empty list.
     */
    private String marketCode;//ALL  HK  US  HS

    //自定义分组信息
    private String groupId;
    /**
     * Key used to find the group in CustomGroupManager and to match CustomGroupEditItemEvent;
     * customGroupNameChange keeps it current after a rename.
     */
    private String groupName;
    /**
     * True when groupId is null or parses to zero or more. A non-numeric groupId makes
     * Integer.parseInt throw. Neither this flag nor isHold is ever set back to false.
     */
    private boolean isCustomGroup = false;
    /**
     * True only for groupId "-5". In that mode delete is refused and the delete button stays
     * disabled, but rows can still be selected, reordered and added to a group.
     */
    private boolean isHold = false;

    /**
     * Shown in place of mRecyclerList whenever the row list is empty.
     */
    private FrameLayout emptyLayout;
    private ItemAdapter mAdapter; //显示数据

    /**
     * When true, the first bound row that matches initSelectCode opens the add-to-group popup
     * once, and the flag is then cleared.
     */
    private boolean initAddToGroup = false;
    /**
     * Row index to scroll to once the list is filled. 0 means no scroll, and the field is reset to
     * 0 as soon as the delayed scroll is posted.
     */
    private int initScrollToItem = 0;
    /**
     * Code of a row to preselect. onBindViewHolder sets it to null on the first match, so at most
     * one row is selected through it.
     */
    private String initSelectCode;

    /**
     * Set by resetCustomGroupInfo so that onCreateView keeps the values given there instead of
     * rereading the arguments Bundle.
     */
    private boolean isResetFragment = false;

    /**
     * Rebuilds the market-mode list. It filters the activity's full list by marketCode on an io
     * thread, sorts by descending sort value, and replaces the adapter rows on the main thread.
     * synchronized covers only building the chain, not the later filtering. Any exception is
     * logged and nothing is emitted, so the old rows stay; for example, a null list with ALL fails
     * in addAll and leaves the adapter untouched.
     */
    private synchronized void loadBaseGroupStockItem() {
        Observable.create(new Observable.OnSubscribe<List<CustomStock>>() {
            @Override
            public void call(Subscriber<? super List<CustomStock>> subscriber) {
                try {
                    List<CustomStock> customStocks =
                            ((CustomStockEditActivity) getActivity()).getAllCustomStockList();
                    List<CustomStock> modelList = new ArrayList<>();
                    //匹配不同市场的自选股
                    if ("ALL".equals(marketCode)) {
                        modelList.addAll(customStocks);
                    } else {
                        // A null or empty source list gives an empty result, which the subscriber
                        // shows as the empty view.
                        if (!(customStocks == null || customStocks.isEmpty())) {
                            for (CustomStock customStock : customStocks) {
                                if (customStock == null) {
                                    continue;
                                }

                                if ("HK".equalsIgnoreCase(marketCode)) {
                                    if ("E".equalsIgnoreCase(customStock.getFlag())) {
                                        modelList.add(customStock);
                                    }
                                } else if ("US".equalsIgnoreCase(marketCode)) {
                                    if (StockEnum.isUSStockOrPink(customStock.getFlag(), customStock.getType())) {
                                        modelList.add(customStock);
                                    }
                                } else if ("HS".equalsIgnoreCase(marketCode)) {
                                    if ("A".equalsIgnoreCase(customStock.getFlag()) || "B".equalsIgnoreCase(customStock.getFlag())) {
                                        modelList.add(customStock);
                                    }
                                }
                            }
                        }
                    }

                    // Only lists of two or more need ordering; sort puts the highest sort value
                    // first.
                    if (modelList.size() > 1) {
                        sort(modelList);
                    }

                    subscriber.onNext(modelList);

                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CustomStock>>() {
                    @Override
                    public void call(List<CustomStock> modelList) {
                        try {
                            // Old rows are cleared before the filtered ones are added, so the list
                            // is replaced rather than appended to.
                            mAdapter.clear(false);
                            mAdapter.addAll(modelList);

                            if (modelList.isEmpty()) {
                                mRecyclerList.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);

                            } else {
                                mRecyclerList.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            LogTool.error(TAG, e.toString());
                        }
                    }
                });

    }


    /**
     * 发送神策->批量删
     */
    private void sendSensorsDeleteCustomStockLData(final List<CustomStock> deleteCustomStockList) {
        // Nothing is posted for a null or empty list.
        if (deleteCustomStockList == null || deleteCustomStockList.isEmpty()) {
            return;
        }
        // Runs on StatisticsHelper's queue. Any exception inside is swallowed, so a reporting
        // failure does not reach the delete flow.
        StatisticsHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (CustomStock deleteCustomStock : deleteCustomStockList) {
                        if (deleteCustomStock == null) {
                            continue;
                        }
                        // Fund rows are not reported. Each remaining stock is sent as a removal,
                        // with its flag and name.
                        if ("Fund".equalsIgnoreCase(deleteCustomStock.getFlag())) {
                            continue;
                        }
                        SensorsDataSendUtils.sendWebClick_AddOrDeleteWatchlistSensorData("编辑自选", deleteCustomStock.getFlag(), deleteCustomStock.getName(), false, "批量删");
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read only when the fragment is not reset. After resetCustomGroupInfo, the
        // fields it set are kept.
        if (!isResetFragment) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                marketCode = bundle.getString("marketCode");
                groupId = bundle.getString("groupId");
                groupName = bundle.getString("groupName");

                // A null groupId, or any value of zero or more, means a custom group. "-5" is
                // neither and turns on isHold below.
                if (groupId == null || (Integer.parseInt(groupId) >= 0)) {
                    isCustomGroup = true;
                }

                if ("-5".equals(groupId)) {
                    isHold = true;
                }
            }
        }

        View view = inflater.inflate(R.layout.fragment_edit_customstock, null);

        // Holdings mode swaps in its own empty-state text.
        if (isHold) {
            TextView emptyText = (TextView) view.findViewById(R.id.empty_text);
            emptyText.setText(R.string.text_no_stock_holding);
        }

        // Registration is guarded because a fragment's view can be created more than once;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is detached first so the adapter no longer updates the buttons of a
        // destroyed view. The rows and both selection sets are then dropped.
        if (mAdapter != null) {
            mAdapter.setItemSelectListener(null);
            mAdapter.clear(false);
            mAdapter.clearSelectedItems();
            mAdapter.clearFundSelectedItems();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnDelete = (TextView) view.findViewById(R.id.btn_delete);
        btnSelectAll = (TextView) view.findViewById(R.id.btn_select_all);
        btnAddToGroup = (TextView) view.findViewById(R.id.btn_add_to_group);

        mRecyclerList = (RecyclerView) view.findViewById(R.id.recycler_list);
        emptyLayout = (FrameLayout) view.findViewById(R.id.empty_view);

        mRecyclerList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false)
        );

        // The drag manager wraps mAdapter once rows are loaded, and during a drag it calls
        // onCheckCanStartDrag and onMoveItem.
        final RecyclerViewDragDropManager dragDropManager = new RecyclerViewDragDropManager();

        mAdapter = new ItemAdapter(getActivity(), new OnItemSelectListener() {
            // size is the combined count of selected stocks and funds. With any selection,
            // add-to-group is enabled, and so is delete except in holdings mode; with none, both
            // are disabled and dimmed. Select-all shows checked only when every row is selected.
            @Override
            public void itemSelect(int size) {
                btnSelectAll.setSelected(mAdapter.isSelectedAll());
                //选中
                if (size > 0) {
                    if (isHold) {
                        btnDelete.setEnabled(false);
                        btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));
                    } else {
                        btnDelete.setEnabled(true);
                        btnDelete.setTextColor(getResources().getColor(R.color.color_fff55549));
                    }
                    btnAddToGroup.setEnabled(true);
                    btnAddToGroup.setTextColor(getResources().getColor(R.color.color_2b3447));
                }

                //未选中
                else {
                    btnDelete.setEnabled(false);
                    btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));

                    btnAddToGroup.setEnabled(false);
                    btnAddToGroup.setTextColor(getResources().getColor(R.color.color_4c2b3447));
                }
            }
        });

        //获取Activity中已选中的item
        List<CustomStock> selectedList = ((CustomStockEditActivity) getActivity())
                .getSelectedStockList(groupId, groupName);

        // The activity's current selection for this group is copied into the adapter's sets before
        // any row is bound: funds by type, stocks by flag plus code.
        if (selectedList != null && selectedList.size() > 0) {
            for (CustomStock item : selectedList) {
                if (item == null) {
                    continue;
                }

                if ("Fund".equals(item.getFlag())) {
                    mAdapter.selectedFundItems.add(item.getType());

                } else {
                    mAdapter.selectedItems.add(item.getFlag() + item.getCode());
                }
            }

            // The last selected entry becomes initSelectCode, overwriting any value from
            // setSelectCodeAndAddToGroup. For a fund it is the type, otherwise the code, and it
            // drives the scroll and the bind-time selection.
            CustomStock tempItem = selectedList.get(selectedList.size() - 1);
            if (tempItem != null) {
                if ("Fund".equals(tempItem.getFlag())) {
                    initSelectCode = tempItem.getType();

                } else {
                    initSelectCode = tempItem.getCode();
                }
            }
        }

        btnDelete.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnAddToGroup.setOnClickListener(this);

        // Group and holdings modes build their rows synchronously from the group stored in
        // CustomGroupManager under groupName.
        if (isCustomGroup || isHold) {
            List<CustomStock> modelList = new ArrayList<>();
            boolean isNeedSave = false;

            CustomGroupModel groupModel = CustomGroupManager.getInstance().
                    getCustomGroupModel(groupName);
            if (groupModel != null &&
                    groupModel.groupItemList != null &&
                    !groupModel.groupItemList.isEmpty()) {

                // Each group item becomes a CustomStock whose flag is the market. flagname is the
                // fund's currency or StockEnum's label for the market, and funds also carry
                // productId in type.
                for (int index = 0; index < groupModel.groupItemList.size(); index++) {
                    CustomGroupItemModel groupItemModel = groupModel.groupItemList.get(index);
                    if (groupItemModel == null) {
                        continue;
                    }

                    //自定义分组item没有股票名字，则再取股票名字
                    if (TextUtils.isEmpty(groupItemModel.name)) {
                        // A missing name costs a scan of the activity's whole list, which must not
                        // be null here. The first code match wins, and the group is saved once
                        // after the loop.
                        List<CustomStock> customStocks =
                                ((CustomStockEditActivity) getActivity()).getAllCustomStockList();
                        for (int index1 = 0; index1 < customStocks.size(); index1++) {
                            CustomStock customStock = customStocks.get(index1);
                            if (customStock == null) {
                                continue;
                            }
                            if (groupItemModel.code != null && groupItemModel.code.equals(customStock.getCode())) {
                                groupItemModel.name = customStock.getName();
                                isNeedSave = true;
                                break;
                            }
                        }
                    }

                    CustomStock customStock = new CustomStock();
                    customStock.setFlag(groupItemModel.market);
                    customStock.setCode(groupItemModel.code);
                    customStock.setName(groupItemModel.name);

                    if ("Fund".equals(groupItemModel.market)) {
                        customStock.setFlagname(groupItemModel.currency);
                        customStock.setType(groupItemModel.productId);

                    } else {
                        customStock.setFlagname(StockEnum.getSortByType(groupItemModel.market).stockFlag);
                    }

                    modelList.add(customStock);

                    //列表滚动到选中的Item位置
                    if (initSelectCode != null && initSelectCode.equals(groupItemModel.code)) {
                        // There is no break, so if the code appears more than once, the last index
                        // wins.
                        initScrollToItem = index;
                    }
                }

                // Saves the names just filled in, so later loads find them present and skip the
                // lookup.
                if (isNeedSave) {
                    //数据更新
                    CustomGroupManager.getInstance().updateCustomGroupData();
                }
            }

            // The RecyclerView receives the drag wrapper rather than mAdapter itself, so drag
            // events reach onMoveItem.
            mAdapter.addAll(modelList);
            mRecyclerList.setAdapter(dragDropManager.createWrappedAdapter(mAdapter));
            dragDropManager.attachRecyclerView(mRecyclerList);

            // Row 0 is already at the top, so only later rows are scrolled to, 800 ms after the
            // adapter is set. The index is copied to a final local because the field is reset
            // right away.
            if (initScrollToItem > 0) {
                final int finalScrollToItem = initScrollToItem;
                mRecyclerList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerList.scrollToPosition(finalScrollToItem);
                    }
                }, 800);

                initScrollToItem = 0;
            }

            // An empty group shows the empty view instead of the list.
            if (modelList.isEmpty()) {
                mRecyclerList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Market mode loads off the main thread. Unlike loadBaseGroupStockItem, it does not
            // sort, so rows keep the activity's order. It also finds the scroll index for
            // initSelectCode, taking the first match.
            Observable.create(new Observable.OnSubscribe<List<CustomStock>>() {
                @Override
                public void call(Subscriber<? super List<CustomStock>> subscriber) {

                    try {
                        List<CustomStock> customStocks =
                                ((CustomStockEditActivity) getActivity()).getAllCustomStockList();
                        List<CustomStock> modelList = new ArrayList<>();
                        //匹配不同市场的自选股
                        if ("ALL".equals(marketCode)) {
                            //列表滚动到选中的item位置
                            if (initSelectCode != null) {
                                // With ALL the rows are the full list, so an index in customStocks
                                // is also the row index; the list must not be null on this path.
                                for (int index = 0; index < customStocks.size(); index++) {
                                    CustomStock customStock = customStocks.get(index);
                                    if (customStock == null) {
                                        continue;
                                    }

                                    if (initSelectCode.equals(customStock.getCode())) {
                                        initScrollToItem = index;
                                        break;
                                    }
                                }

                            }

                            modelList.addAll(customStocks);

                        } else {
                            if (!(customStocks == null || customStocks.isEmpty())) {
                                for (int index = 0; index < customStocks.size(); index++) {
                                    CustomStock customStock = customStocks.get(index);

                                    if (customStock == null) {
                                        continue;
                                    }

                                    if ("HK".equalsIgnoreCase(marketCode)) {
                                        if ("E".equalsIgnoreCase(customStock.getFlag())) {
                                            modelList.add(customStock);
                                        }
                                    } else if ("US".equalsIgnoreCase(marketCode)) {
                                        if (StockEnum.isUSStockOrPink(customStock.getFlag(), customStock.getType())) {
                                            modelList.add(customStock);
                                        }
                                    } else if ("HS".equalsIgnoreCase(marketCode)) {
                                        if ("A".equalsIgnoreCase(customStock.getFlag()) || "B".equalsIgnoreCase(customStock.getFlag())) {
                                            modelList.add(customStock);
                                        }
                                    }
                                }

                                //列表滚动到选中的item位置
                                if (initSelectCode != null && !modelList.isEmpty()) {
                                    // The index is looked up in the filtered list, because that is
                                    // what the adapter shows. A code at position 7 of the full
                                    // list may be row 2 on the HK page.
                                    for (int index = 0; index < modelList.size(); index++) {
                                        CustomStock customStock = modelList.get(index);

                                        if (initSelectCode.equals(customStock.getCode())) {
                                            initScrollToItem = index;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        subscriber.onNext(modelList);
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<CustomStock>>() {
                        @Override
                        public void call(List<CustomStock> modelList) {
                            try {
                                // The first load only adds rows, with no clear, since the adapter
                                // was just created empty.
                                mAdapter.addAll(modelList);

                                mRecyclerList.setAdapter(dragDropManager.createWrappedAdapter(mAdapter));
                                dragDropManager.attachRecyclerView(mRecyclerList);

                                if (initScrollToItem > 0) {
                                    final int finalScrollToItem = initScrollToItem;
                                    mRecyclerList.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRecyclerList.scrollToPosition(finalScrollToItem);
                                        }
                                    }, 800);

                                    initScrollToItem = 0;
                                }

                                // A null or empty result shows the empty view.
                                if (modelList == null || modelList.isEmpty()) {
                                    mRecyclerList.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                LogTool.error(TAG, e.toString());
                            }
                        }
                    });

        }
    }

    /**
     * Reloads this custom group's rows when another page changes it. Events posted by
     * updateCustomGroupItem carry isNeedNotify false, so this page's own saves do not reload it.
     * Events for other group names are ignored, and holdings pages never reload here because "-5"
     * leaves isCustomGroup false. The selection sets are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customGroupEditItem(CustomGroupEditItemEvent event) {
        if (!isCustomGroup) {
            return;
        }

        if (event.isNeedNotify) {
            if (groupName == null || !groupName.equals(event.groupName)) {
                return;
            }

            if (mAdapter == null) {
                return;
            }

            List<CustomStock> modelList = new ArrayList<>();

            CustomGroupModel customGroupModel =
                    CustomGroupManager.getInstance().getCustomGroupModel(groupName);
            if (customGroupModel != null &&
                    customGroupModel.groupItemList != null &&
                    !customGroupModel.groupItemList.isEmpty()) {

                for (int index = 0; index < customGroupModel.groupItemList.size(); index++) {
                    CustomGroupItemModel groupItemModel = customGroupModel.groupItemList.get(index);
                    if (groupItemModel == null) {
                        continue;
                    }

                    CustomStock customStock = new CustomStock();
                    customStock.setFlag(groupItemModel.market);
                    customStock.setCode(groupItemModel.code);
                    // Stocks get StockEnum's label; fund rows then overwrite it with their
                    // currency.
                    customStock.setFlagname(StockEnum.getSortByType(groupItemModel.market).stockFlag);
                    customStock.setName(groupItemModel.name);

                    if ("Fund".equals(groupItemModel.market)) {
                        customStock.setFlagname(groupItemModel.currency);
                        customStock.setType(groupItemModel.productId);
                    }

                    modelList.add(customStock);
                }
            }

            // Rows are replaced, not merged.
            mAdapter.clear(false);
            mAdapter.addAll(modelList);

            if (modelList.isEmpty()) {
                mRecyclerList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                mRecyclerList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows renames of this group so later lookups and event matches use the new name; renames
     * of other groups are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customGroupNameChange(CustomGroupNameChangeEvent event) {
        if (groupName == null || !groupName.equals(event.oldName)) {
            return;
        }

        groupName = event.newName;
    }

    /**
     * 自选股修改排序或删除的接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customStockSortChangeEvent(CustomStockSortOrDelEvent event) {
        // Fund events matter only to the ALL page. Group and holdings pages ignore delete and sort
        // events, since their rows come from CustomGroupManager. A market page skips events whose
        // fromMarket equals its own marketCode, which include the ones it posts, and otherwise
        // reloads. For example, a sort from the HK page reloads the ALL page but not the HK page.
        if ("Fund".equals(event.fromMarket)) {
            if ("ALL".equals(marketCode)) {

            } else {
                return;
            }
        }

        if ("delete".equals(event.action)) {
            if (isCustomGroup || isHold) {

            } else {
                if (marketCode != null && marketCode.equals(event.fromMarket)) {
                    return;
                }
                loadBaseGroupStockItem();
            }
        } else if ("sort".equals(event.action)) {
            if (isCustomGroup || isHold) {

            } else {
                if (marketCode != null && marketCode.equals(event.fromMarket)) {
                    return;
                }
                loadBaseGroupStockItem();
            }
        }
    }

    /**
     * Persists only after a row has moved. In group or holdings mode, updateSort saves the order
     * and syncs it to the server except for holdings. In market mode nothing more is needed, as
     * the items' sort values were already changed and the activity told through setItemSortChange.
     */
    public void onDoneClick() {
        if (isItemOrderChange && mAdapter != null) {
            mAdapter.updateSort();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Holdings rows cannot be deleted: a toast is shown and nothing changes. The click is
        // tracked before every return.
        if (v == btnDelete) {
            if (isHold) {
                ToastUtil.getInstance().makeText("持仓股不能删除");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // deleteHQEvent is built only in market mode and posted at the end. modelList collects
            // server delete requests: type 0 for stocks and 1 for funds.
            DeleteMultiStockEvent deleteHQEvent = null;
            List<MultiStockOrFundModel> modelList = null;

            if (mAdapter.getSelectedItems().size() > 0) {
                final List<CustomStock> deleteCustomStockList = new ArrayList<>();

                // In group mode, selected stocks leave only the adapter and, through the calls
                // after the fund branch, this group. The watchlist, the local DB and the activity
                // list are not touched.
                if (isCustomGroup) {
                    Iterator<CustomStock> iterator = mAdapter.getItems().iterator();
                    while (iterator.hasNext()) {
                        if (modelList == null) {
                            modelList = new ArrayList<>();
                        }

                        CustomStock item = iterator.next();
                        String code = item.getCode();
                        String flag = item.getFlag();

                        if (mAdapter.selectedItems.contains(flag + code)) {
                            iterator.remove();
                            deleteCustomStockList.add(item);

                            MultiStockOrFundModel model = new MultiStockOrFundModel();
                            model.code = item.getCode();
                            model.market = item.getFlag();
                            model.type = 0;
                            modelList.add(model);
                        }
                    }

                } else {
                    // Market mode removes stocks from the whole watchlist: the activity list, the
                    // local DB in one transaction keyed by flag plus code, and the server. Without
                    // a user id, modelList stays null and the server call is skipped.
                    if ("ALL".equals(marketCode) ||
                            "HK".equals(marketCode) ||
                            "US".equals(marketCode) ||
                            "HS".equals(marketCode)) {

                        deleteHQEvent = new DeleteMultiStockEvent();

                        Iterator<CustomStock> iterator = mAdapter.getItems().iterator();

                        boolean isNeedSaveStock = false;
                        String userId = UserConfig.getUserID(AppContext.appContext);

                        if (!TextUtils.isEmpty(userId)) {
                            modelList = new ArrayList<>();
                        }

                        HashSet<String> deleteHQStockCodes = new HashSet<>();

                        while (iterator.hasNext()) {
                            CustomStock hqItem = iterator.next();
                            String code = hqItem.getCode();
                            String flag = hqItem.getFlag();

                            if (mAdapter.selectedItems.contains(flag + code)) {
                                DeleteMultiStockEvent.DeleteStock deleteStock =
                                        new DeleteMultiStockEvent.DeleteStock();
                                deleteStock.code = hqItem.getCode();
                                deleteStock.flag = hqItem.getFlag();
                                deleteHQEvent.codes.add(deleteStock);
                                deleteHQStockCodes.add(deleteStock.flag + deleteStock.code);

                                if (modelList != null) {
                                    MultiStockOrFundModel model = new MultiStockOrFundModel();
                                    model.type = 0;
                                    model.code = deleteStock.code;
                                    model.market = deleteStock.flag;
                                    modelList.add(model);
                                }


                                // isNeedSaveStock records that the activity list changed, which
                                // decides whether a delete event goes out to the other pages.
                                if (getActivity() != null) {
                                    ((CustomStockEditActivity) getActivity()).
                                            removeCustomStockItem(deleteStock.flag, deleteStock.code);
                                    isNeedSaveStock = true;
                                }

                                iterator.remove();
                                deleteCustomStockList.add(hqItem);
                            }
                        }

                        // 批量删除Local保存的自选
                        if (!deleteHQStockCodes.isEmpty()) {
                            CustomStockDaoHelper.deleteByKeyInTx(AppContext.appContext, deleteHQStockCodes);
                        }

                        if (modelList != null && modelList.size() > 0) {
                            CustomGroupPresenter.getInstance().deleteMultiStockOrFund(modelList, userId);
                        }

                        // The stock selection is cleared because those rows are gone; the fund
                        // selection is handled in its own branch.
                        mAdapter.clearSelectedItems();
                        mAdapter.notifyDataSetChanged();

                        if (isNeedSaveStock) {
                            CustomStockSortOrDelEvent customGroupEvent = new CustomStockSortOrDelEvent();
                            customGroupEvent.fromMarket = marketCode;
                            customGroupEvent.action = "delete";
                            EventBus.getDefault().post(customGroupEvent);
                        }
                    }
                }

                // Reported after removal, in both modes.
                sendSensorsDeleteCustomStockLData(deleteCustomStockList);
            }

            // Fund rows are matched by type. In group mode they are appended to the same modelList
            // as the stocks, so the group delete below sends both in one call.
            if (mAdapter.getFundSelectedItems().size() > 0) {
                if (isCustomGroup) {
                    Iterator<CustomStock> iterator = mAdapter.getItems().iterator();
                    while (iterator.hasNext()) {
                        if (modelList == null) {
                            modelList = new ArrayList<>();
                        }

                        CustomStock item = iterator.next();

                        if (mAdapter.selectedFundItems.contains(item.getType())) {
                            iterator.remove();
                            MultiStockOrFundModel model = new MultiStockOrFundModel();
                            model.currency = item.getFlagname();
                            model.isinCode = item.getCode();
                            model.productId = item.getType();
                            model.type = 1;
                            modelList.add(model);
                        }
                    }

                } else {
                    // Only the ALL page adds removed funds to the DeleteMultiStockEvent, next to
                    // any stocks already in it.
                    if ("ALL".equals(marketCode)) {
                        if (deleteHQEvent == null) {
                            deleteHQEvent = new DeleteMultiStockEvent();
                        }
                    }

                    // 删除Local保存的基金
                    CustomFundDaoHelper.deleteByKeyInTx(AppContext.appContext, mAdapter.getFundSelectedItems());

                    // FundUpdateEvent is posted right after the local delete, before the rows
                    // leave the adapter.
                    FundUpdateEvent updateEvent = new FundUpdateEvent();
                    EventBus.getDefault().post(updateEvent);

                    String userId = UserConfig.getUserID(AppContext.appContext);

                    // A fresh list replaces the stock requests, which the stock branch already
                    // sent. With no user id, the server step is skipped.
                    if (!TextUtils.isEmpty(userId)) {
                        modelList = new ArrayList<>();
                    }

                    Iterator<CustomStock> iterator = mAdapter.getItems().iterator();
                    while (iterator.hasNext()) {
                        CustomStock fundItem = iterator.next();
                        if (mAdapter.selectedFundItems.contains(fundItem.getType())) {
                            if (deleteHQEvent != null) {
                                DeleteMultiStockEvent.DeleteStock deleteStock =
                                        new DeleteMultiStockEvent.DeleteStock();
                                deleteStock.code = fundItem.getCode();
                                deleteStock.flag = fundItem.getFlag();
                                deleteHQEvent.codes.add(deleteStock);
                            }

                            iterator.remove();

                            if (modelList != null) {
                                MultiStockOrFundModel model = new MultiStockOrFundModel();
                                model.type = 1;
                                model.isinCode = fundItem.getCode();
                                model.productId = fundItem.getType();
                                model.currency = fundItem.getFlagname();
                                modelList.add(model);
                            }

                            // The matching fund is also dropped from the activity's full list,
                            // found by equal type; only the first match is removed.
                            if (getActivity() != null) {
                                List<CustomStock> customStockList = ((CustomStockEditActivity)
                                        getActivity()).getAllCustomStockList();
                                if (customStockList != null && customStockList.size() > 0) {
                                    CustomStock deleteCustomStock = null;
                                    for (int index = 0; index < customStockList.size(); index++) {
                                        if (!fundItem.getType().equals(
                                                customStockList.get(index).getType())) {
                                            continue;
                                        }

                                        deleteCustomStock = customStockList.get(index);
                                        break;
                                    }

                                    if (deleteCustomStock != null) {
                                        customStockList.remove(deleteCustomStock);
                                    }
                                }
                            }
                        }
                    }

                    if (modelList != null && modelList.size() > 0) {
                        CustomGroupPresenter.getInstance().deleteMultiStockOrFund(modelList, userId);
                    }

                    // Posted on every fund delete in market mode. The stock branch posts only when
                    // the activity list changed.
                    CustomStockSortOrDelEvent customGroupEvent = new CustomStockSortOrDelEvent();
                    customGroupEvent.fromMarket = marketCode;
                    customGroupEvent.action = "delete";
                    EventBus.getDefault().post(customGroupEvent);


                    mAdapter.clearFundSelectedItems();
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Group mode clears both selections and saves the new row list locally by index,
            // without a server sort sync. It then asks the server to drop the collected rows from
            // this group by its groupId.
            if (isCustomGroup) {
                mAdapter.clearSelectedItems();
                mAdapter.clearFundSelectedItems();
                mAdapter.notifyDataSetChanged();

                mAdapter.updateCustomGroupItem(false);

                CustomGroupModel groupModel = CustomGroupManager.getInstance().
                        getCustomGroupModel(groupName);
                if (groupModel != null && groupModel.groupId != null) {
                    CustomGroupPresenter.getInstance().deleteStockOrFundInCustomGroup(groupModel.groupId, modelList);
                }

            } else {
                // Market mode tells other pages which stocks and funds left the watchlist.
                if (deleteHQEvent != null) {
                    EventBus.getDefault().post(deleteHQEvent);
                }
            }

            // Deleting the last rows switches to the empty view.
            if (mAdapter.getItems() == null || mAdapter.getItems().isEmpty()) {
                mRecyclerList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            // No selection remains after a delete, so select-all, delete and add-to-group all
            // return to their idle state.
            btnSelectAll.setSelected(false);
            btnDelete.setEnabled(false);
            btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));

            btnAddToGroup.setEnabled(false);
            btnAddToGroup.setTextColor(getResources().getColor(R.color.color_4c2b3447));

        } else if (v == btnSelectAll) {
            // selectedAll flips between all and none and returns whether everything is now
            // selected. The buttons follow the same rules as the row listener.
            boolean isSelected = mAdapter.selectedAll();

            btnSelectAll.setSelected(isSelected);
            if (isSelected) {
                if (isHold) {
                    btnDelete.setEnabled(false);
                    btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));
                } else {
                    btnDelete.setEnabled(true);
                    btnDelete.setTextColor(getResources().getColor(R.color.color_fff55549));
                }

                btnAddToGroup.setEnabled(true);
                btnAddToGroup.setTextColor(getResources().getColor(R.color.color_2b3447));
            } else {
                btnDelete.setEnabled(false);
                btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));

                btnAddToGroup.setEnabled(false);
                btnAddToGroup.setTextColor(getResources().getColor(R.color.color_4c2b3447));
            }

        } else if (v == btnAddToGroup) {
            // Does nothing without a selection. Otherwise the selected rows are collected in
            // on-screen order and passed, with this group's id and name, to the activity's
            // showAddStockPopupWindow.
            if (mAdapter.getSelectedItems().size() == 0 &&
                    mAdapter.getFundSelectedItems().size() == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Iterator<CustomStock> iterator = mAdapter.getItems().iterator();
            List<CustomStock> modelList = new ArrayList<>();

            while (iterator.hasNext()) {
                CustomStock item = iterator.next();
                String code = item.getCode();
                String flag = item.getFlag();

                if ((mAdapter.selectedItems.contains(flag + code)) ||
                        (mAdapter.selectedFundItems.contains(item.getType()))) {
                    modelList.add(item);
                }
            }

            if (getActivity() != null) {
                ((CustomStockEditActivity) getActivity()).showAddStockPopupWindow(
                        modelList, groupId, groupName);
            }
        }

        // Tracks the click for every branch that reaches the end.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Reloads market pages when holdings are added to the watchlist. Group and holdings pages
     * ignore it, and nothing happens once the fragment has no activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveHoldStockAddCustomEvent(HoldStockAddCustomEvent event) {
        if ("ALL".equals(marketCode) || "HK".equals(marketCode) || "US".equals(marketCode) || "HS".equals(marketCode)) {
            if (getActivity() != null) {
                loadBaseGroupStockItem();
            }
        }
    }

    /**
     * Orders by descending sort value, so an item with sort 9 comes before one with sort 3. Equal
     * values keep their relative order, since Collections.sort is stable.
     */
    private void sort(List<CustomStock> mList) {
        Collections.sort(mList, new Comparator<CustomStock>() {
            @Override
            public int compare(CustomStock o1, CustomStock o2) {
                if (o1.getSort() < o2.getSort()) {
                    return 1;
                } else if (o1.getSort() > o2.getSort()) {
                    return -1;
                }
                return 0;
            }
        });
    }


    /**
     * Points this fragment at another group. Call it before onCreateView, where isResetFragment
     * then stops the arguments from overriding these values. It can only turn isCustomGroup and
     * isHold on, never off.
     */
    public void resetCustomGroupInfo(String groupId, String groupName, String marketCode) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.marketCode = marketCode;

        if (this.groupId == null || Integer.parseInt(this.groupId) >= 0) {
            isCustomGroup = true;
        }

        if ("-5".equals(this.groupId)) {
            isHold = true;
        }

        isResetFragment = true;
    }

    /**
     * Asks for the row with this code to be selected when bound and, if initAddToGroup is true,
     * for the add-to-group popup to open for it. A non-empty selection from the activity in
     * onViewCreated replaces the code.
     */
    public void setSelectCodeAndAddToGroup(String initSelectCode, boolean initAddToGroup) {
        this.initSelectCode = initSelectCode;
        this.initAddToGroup = initAddToGroup;
    }


    /**
     * Receives the total number of selected rows, stocks plus funds, after each selection change.
     */
    public interface OnItemSelectListener {
        public void itemSelect(int size);
    }

    /**
     * Extends the drag library's holder so rows can be dragged; lLayoutContainer and btnDrag feed
     * the drag-handle hit test.
     */
    static class ItemViewHolder extends AbstractDraggableItemViewHolder {
        public LinearLayout lLayoutContainer;
        public ImageView btnEdit, btnTop, btnDrag;
        public TextView textStockName, textStockCode, textStockFlag;
        public RelativeLayout stockInfoLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            lLayoutContainer = (LinearLayout) itemView.findViewById(R.id.lLayout_container);
            btnEdit = (ImageView) itemView.findViewById(R.id.btn_edit);
            btnTop = (ImageView) itemView.findViewById(R.id.btn_top);
            btnDrag = (ImageView) itemView.findViewById(R.id.btn_drag);
            textStockName = (TextView) itemView.findViewById(R.id.text_stock_name);
            textStockCode = (TextView) itemView.findViewById(R.id.text_stock_code);
            textStockFlag = (TextView) itemView.findViewById(R.id.stock_flag);
            stockInfoLayout = (RelativeLayout) itemView.findViewById(R.id.stock_info_layout);
        }
    }

    /**
     * Inner adapter that reads and writes the fragment's mode flags, init fields and buttons.
     * Selection lives in two sets that survive rebinding. selectedItems holds flag plus code, so
     * flag "E" with code "123" becomes "E123", and selectedFundItems holds a fund's type.
     */
    class ItemAdapter extends RecyclerArrayAdapter<CustomStock, ItemViewHolder> implements DraggableItemAdapter<ItemViewHolder> {

        private Context context;
        public HashSet<String> selectedItems, selectedFundItems;
        private OnItemSelectListener itemSelectListener;

        public ItemAdapter(Context ctx, OnItemSelectListener listener) {
            context = ctx;
            // Stable ids are turned on because the drag wrapper requires them; each id comes from
            // getItemId.
            setHasStableIds(true);
            selectedItems = new HashSet<>();
            selectedFundItems = new HashSet<>();
            itemSelectListener = listener;
        }


        @Override
        public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View v = inflater.inflate(R.layout.recycler_item_customstock_edit, parent, false);

            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Binds name, code and market label, sizes the name to its length, applies a pending
            // initSelectCode, and wires the select and pin-to-top listeners.
            final CustomStock stockModel = getItem(position);
            holder.textStockName.setText(stockModel.getName());
            holder.textStockCode.setText(stockModel.getCode());

            // A missing label is filled in on the item itself from StockEnum, so the next bind
            // reuses it.
            if (TextUtils.isEmpty(stockModel.getFlagname())) {
                stockModel.setFlagname(StockEnum.getSortByType(stockModel.getFlag()).stockFlag);
            }
            holder.textStockFlag.setText(stockModel.getFlagname());

            // Longer names get smaller text: over 20 characters 9sp, 10 to 20 11sp, 8 or 9 13sp,
            // and up to 7 15sp. A 12-character name is shown at 11sp.
            int len = holder.textStockName.getText().toString().length();
            if (len > 20) {
                holder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.f);
            } else if (len > 9) {
                holder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.f);
            } else if (len > 7) {
                holder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.f);
            } else if (len <= 7) {
                holder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.f);
            }


            final String code = stockModel.getCode();
            final String flag = stockModel.getFlag();

            // Funds hide the market label and are selected by type, while initSelectCode is
            // compared with the code here.
            if ("Fund".equals(stockModel.getFlag())) {
                holder.textStockFlag.setVisibility(View.GONE);
                // initSelectCode is cleared before anything else so rebinding cannot repeat this.
                // The listener call updates the buttons, and initAddToGroup opens the popup
                // through the fragment's onClick.
                if (initSelectCode != null && initSelectCode.equals(code)) {
                    initSelectCode = null;
                    selectedFundItems.add(stockModel.getType());

                    if (itemSelectListener != null) {
                        itemSelectListener.itemSelect(selectedItems.size() + selectedFundItems.size());
                    }

                    if (initAddToGroup) {
                        initAddToGroup = false;
                        onClick(btnAddToGroup);
                    }
                }

            } else {
                holder.textStockFlag.setVisibility(View.VISIBLE);
                // The label background defaults to the SZ drawable; SH, HK and US flags pick their
                // own.
                int flagResId = R.drawable.bg_flag_szstock;

                if (StockEnum.SH.type.equalsIgnoreCase(stockModel.getFlag())) {
                    flagResId = R.drawable.bg_flag_shstock;

                } else if (StockEnum.HK.type.equalsIgnoreCase(stockModel.getFlag())) {
                    flagResId = R.drawable.bg_flag_hkstock;

                } else if (StockEnum.isUSStockOrPink(stockModel.getFlag(), stockModel.getType())) {
                    flagResId = R.drawable.bg_flag_usstock;
                }

                holder.textStockFlag.setBackgroundResource(flagResId);

                if (initSelectCode != null && initSelectCode.equals(code)) {
                    initSelectCode = null;
                    selectedItems.add(flag + code);

                    if (itemSelectListener != null) {
                        itemSelectListener.itemSelect(selectedItems.size() + selectedFundItems.size());
                    }

                    if (initAddToGroup) {
                        initAddToGroup = false;
                        onClick(btnAddToGroup);
                    }
                }
            }

            // The check state comes only from the sets, so it stays correct after rows are
            // recycled or reordered.
            if (selectedItems.contains(flag + code) || selectedFundItems.contains(stockModel.getType())) {
                holder.btnEdit.setSelected(true);
            } else {
                holder.btnEdit.setSelected(false);
            }

            // Tapping the check box or the info area toggles the row's key in its set, reports the
            // new total and rebinds all rows.
            OnClickListenerForSingle singleClickListener = new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    final String code = stockModel.getCode();
                    final String flag = stockModel.getFlag();

                    if ("Fund".equals(stockModel.getFlag())) {
                        if (selectedFundItems.contains(stockModel.getType())) {
                            selectedFundItems.remove(stockModel.getType());
                        } else {
                            selectedFundItems.add(stockModel.getType());
                        }

                    } else {
                        if (selectedItems.contains(flag + code)) {
                            selectedItems.remove(flag + code);
                        } else {
                            selectedItems.add(flag + code);
                        }
                    }

                    if (itemSelectListener != null) {
                        itemSelectListener.itemSelect(selectedItems.size() + selectedFundItems.size());
                    }

                    notifyDataSetChanged();
                }
            };

            holder.btnEdit.setOnClickListener(singleClickListener);
            holder.stockInfoLayout.setOnClickListener(singleClickListener);

            holder.btnTop.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // position is the one captured at bind, which is why moves rebind the list;
                    // row 0 does nothing. In market mode, sort values rotate so the order still
                    // sorts descending. With sorts [50,40,30], pinning row 2 gives row 2 50, row 0
                    // 40 and row 1 30, and the move then yields [50,40,30]. Group modes just move
                    // the row and save the index order on done.
                    if (position == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    if (!isCustomGroup && !isHold) {
                        int sort = getItem(position).getSort();
                        getItem(position).setSort(getItem(0).getSort());

                        for (int index = 0; index < position; index++) {
                            if (index == position - 1) {
                                getItem(index).setSort(sort);
                            } else {
                                getItem(index).setSort(getItem(index + 1).getSort());
                            }
                        }

                        // setItemSortChange lets the activity know the market order changed, and
                        // the sort event reloads the other market pages.
                        if (getActivity() != null) {
                            ((CustomStockEditActivity) getActivity()).setItemSortChange();
                        }

                        CustomStockSortOrDelEvent customGroupEvent = new CustomStockSortOrDelEvent();
                        customGroupEvent.fromMarket = marketCode;
                        customGroupEvent.action = "sort";
                        EventBus.getDefault().post(customGroupEvent);
                    }

                    isItemOrderChange = true;

                    // The row is moved to the front in every mode. The full rebind refreshes every
                    // row's captured position.
                    CustomStock item = remove(position);
                    add(0, item, false);
                    notifyDataSetChanged();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * A drag starts only from the handle. The container's left and top plus its translation,
         * rounded by adding 0.5, are subtracted from x and y before btnDrag is hit-tested. A touch
         * at x 300 on a container at left 16 with no translation tests x 284.
         */
        @Override
        public boolean onCheckCanStartDrag(ItemViewHolder holder, int position, int x, int y) {
            final View containerView = holder.lLayoutContainer;
            final View dragHandleView = holder.btnDrag;

            final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
            final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

            return Utils.hitTest(dragHandleView, x - offsetX, y - offsetY);
        }

        /**
         * No range limit: any row may be dragged anywhere.
         */
        @Override
        public ItemDraggableRange onGetItemDraggableRange(ItemViewHolder holder, int position) {
            return null;
        }

        @Override
        public void onMoveItem(int fromPosition, int toPosition) {
            if (fromPosition == toPosition) {
                return;
            }

            if (!isCustomGroup && !isHold) {
                if (fromPosition > toPosition) {
                    int sort = getItem(fromPosition).getSort();
                    getItem(fromPosition).setSort(getItem(toPosition).getSort());

                    for (int index = toPosition; index < fromPosition; index++) {
                        if (index == fromPosition - 1) {
                            getItem(index).setSort(sort);
                        } else {
                            getItem(index).setSort(getItem(index + 1).getSort());
                        }
                    }
                } else {
                    int sort = getItem(fromPosition).getSort();
                    getItem(fromPosition).setSort(getItem(toPosition).getSort());

                    for (int index = toPosition; index > fromPosition; index--) {
                        if (index == fromPosition + 1) {
                            getItem(index).setSort(sort);
                        } else {
                            getItem(index).setSort(getItem(index - 1).getSort());
                        }
                    }
                }

                if (getActivity() != null) {
                    ((CustomStockEditActivity) getActivity()).setItemSortChange();
                }

                CustomStockSortOrDelEvent customGroupEvent = new CustomStockSortOrDelEvent();
                customGroupEvent.fromMarket = marketCode;
                customGroupEvent.action = "sort";
                EventBus.getDefault().post(customGroupEvent);
            }

            // The list is reordered in every mode, with notifyItemMoved rather than a full rebind
            // while dragging.
            isItemOrderChange = true;

            CustomStock item = remove(fromPosition);
            add(toPosition, item, false);

            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Any drop target is accepted.
         */
        @Override
        public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
            return true;
        }

        /**
         * Stable ids come from the item's hashCode, widened to long.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        @Override
        public void onItemDragStarted(int position) {
            notifyDataSetChanged();
        }

        /**
         * A full rebind after the drag gives every row's pin listener its current position.
         */
        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
            notifyDataSetChanged();
        }

        /**
         * Compares counts only: with 3 rows and 2 stocks plus 1 fund selected it is true. An empty
         * list with nothing selected also counts as all selected.
         */
        public boolean isSelectedAll() {
            return getItems().size() == (selectedItems.size() + selectedFundItems.size());
        }

        public boolean hasSelectedItem() {
            return selectedItems.size() > 0 || selectedFundItems.size() > 0;
        }

        /**
         * Returns the set itself, not a copy; onClick and onViewCreated also use the public fields
         * directly.
         */
        public HashSet<String> getSelectedItems() {
            return selectedItems;
        }

        public HashSet<String> getFundSelectedItems() {
            return selectedFundItems;
        }

        public void clearSelectedItems() {
            selectedItems.clear();
        }

        public void clearFundSelectedItems() {
            selectedFundItems.clear();
        }

        public void setItemSelectListener(OnItemSelectListener listener) {
            itemSelectListener = listener;
        }


        /**
         * Toggle. If every row is selected (by count), both sets are cleared and false is
         * returned; otherwise every row is added and true is returned. An empty list counts as all
         * selected, so it clears and returns false.
         */
        public boolean selectedAll() {
            boolean isSelected = false;

            if (getItems().size() == (selectedItems.size() + selectedFundItems.size())) {
                selectedItems.clear();
                selectedFundItems.clear();

            } else {
                isSelected = true;

                for (CustomStock item : getItems()) {
                    String code = item.getCode();
                    String flag = item.getFlag();

                    if (("Fund".equals(flag))) {
                        selectedFundItems.add(item.getType());
                    } else {
                        selectedItems.add(flag + code);
                    }
                }
            }

            notifyDataSetChanged();
            return isSelected;
        }

        /**
         * 更新自定义分组下的自选股
         * isSetTop true:将排序同步到在线分组（持仓分组除外）  false:只保存本地数据
         */
        public CustomGroupModel updateCustomGroupItem(boolean isSetTop) {
            // Returns the group that was saved, or null in market mode or when no group is found.
            CustomGroupModel groupModel = null;

            if (isCustomGroup || isHold) {
                if (isHold) {
                    // Holdings are looked up by id "-5", custom groups by name.
                    groupModel = CustomGroupManager.getInstance().getGroupById("-5");

                } else {
                    groupModel = CustomGroupManager.getInstance().getCustomGroupModel(groupName);
                }

                if (groupModel != null) {
                    // The item list is rebuilt from the adapter with each row's index as its sort,
                    // so row 0 gets sort 0. An empty adapter saves an empty group.
                    groupModel.groupItemList = new ArrayList<>();

                    if (mAdapter.getItems() != null && mAdapter.getItems().size() > 0) {
                        List<MergeCustomGroupModel.GroupStockModel> groupStocks = new ArrayList<>();
                        List<MergeCustomGroupModel.GroupFundModel> groupFunds = new ArrayList<>();

                        for (int index = 0; index < mAdapter.getItems().size(); index++) {
                            CustomStock groupViewModel = mAdapter.getItems().get(index);
                            if (groupViewModel == null) {
                                continue;
                            }

                            CustomGroupItemModel itemModel = new CustomGroupItemModel();
                            itemModel.market = groupViewModel.getFlag();
                            itemModel.code = groupViewModel.getCode();
                            itemModel.name = groupViewModel.getName();
                            itemModel.sort = index;

                            // Funds keep productId and currency. The server lists split stocks
                            // from funds, but both use the same index sort.
                            if ("Fund".equals(itemModel.market)) {
                                itemModel.productId = groupViewModel.getType();
                                itemModel.currency = groupViewModel.getFlagname();

                                MergeCustomGroupModel.GroupFundModel fundModel = new MergeCustomGroupModel.GroupFundModel();
                                fundModel.sort = itemModel.sort;
                                fundModel.productId = itemModel.productId;
                                fundModel.isinCode = itemModel.code;
                                fundModel.currency = itemModel.currency;
                                groupFunds.add(fundModel);

                            } else {
                                MergeCustomGroupModel.GroupStockModel stockModel = new MergeCustomGroupModel.GroupStockModel();
                                stockModel.market = itemModel.market;
                                stockModel.code = itemModel.code;
                                stockModel.sort = itemModel.sort;
                                groupStocks.add(stockModel);
                            }

                            groupModel.groupItemList.add(itemModel);
                        }

                        // 排序改变，同步到在线分组
                        if (isSetTop && !isHold) {
                            // Server sync happens only with isSetTop, never for holdings, and only
                            // when the adapter has rows.
                            CustomGroupPresenter.getInstance().
                                    updateStockOrFundSortIntoCustomGroup(groupModel.groupId, groupStocks, groupFunds);
                        }
                    }


                    //数据更新
                    CustomGroupManager.getInstance().updateCustomGroupData();

                    //改变自选
                    final CustomGroupEditItemEvent itemEvent = new CustomGroupEditItemEvent();
                    // isNeedNotify false keeps customGroupEditItem on this page from reloading.
                    // Holdings are identified by id, other groups by name.
                    if (isHold) {
                        itemEvent.groupId = "-5";
                    } else {
                        itemEvent.groupName = groupName;
                    }
                    itemEvent.isNeedNotify = false;
                    itemEvent.isSetTop = isSetTop;
                    EventBus.getDefault().post(itemEvent);

                }

            }
            return groupModel;
        }

        public void updateSort() {
            // Group and holdings pages only; market pages keep their order in the items' sort
            // values.
            if (isCustomGroup || isHold) {
                updateCustomGroupItem(true);

            }
        }
    }

    /**
     * No page code or page attributes are reported for this fragment.
     */
    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
