/*
 * Shows the user's locally stored custom funds in a drag-and-drop list where funds can be
 * multi-selected, deleted, pinned to the top, reordered and added to a group. onViewCreated loads
 * the funds from CustomFundDaoHelper on an IO thread and hands them to ItemAdapter on the main
 * thread. The adapter keeps the selected product IDs, and selection changes made on a row reach
 * the bottom buttons through OnItemSelectListener. Reordering rewrites each item's sort field,
 * copies it into the host CustomStockEditActivity's fund list and posts a "Fund" sort event, but
 * the database and server only receive the new order when onDoneClick runs. Deletions go to the
 * database and the server at once and are announced with a "Fund" delete event, while "ALL" events
 * posted elsewhere are merged back into this list.
 */
package com.melledex.zytx.module.user.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.event.stock.CustomStockSortOrDelEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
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
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

public class CustomFundEditFragment extends ModuleFragment implements View.OnClickListener {

    /**
     * Set by drag moves, the pin-to-top button and "ALL" sort events; onDoneClick writes the order
     * to storage only when it is true.
     */
    private boolean isItemOrderChange = false;//标记列表是否进行了排序
    /**
     * When true, the row whose ISIN matches initSelectCode opens the add-to-group popup as soon as
     * it is first bound; it is cleared after that single use.
     */
    private boolean initAddToGroup = false;
    /**
     * Adapter index of the fund matching initSelectCode, found while loading; 0 means no delayed
     * scroll is scheduled.
     */
    private int initScrollToItem = 0;
    /**
     * ISIN code of a fund to preselect. The first matching bind in onBindViewHolder consumes it
     * and sets it to null, so it applies only once.
     */
    private String initSelectCode;
    /**
     * Set by setSelectCodeAndAddToGroup so that onCreateView does not overwrite the values it
     * stored with the fragment arguments.
     */
    private boolean isResetFragment = false;
    /**
     * Shown in place of mRecyclerList whenever the list ends up with no funds.
     */
    private FrameLayout emptyLayout;


    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Orders funds by descending sort value, so a larger sort appears higher: sorts 5, 9, 7 become
     * 9, 7, 5. Equal values compare as 0 and keep their relative order, because Collections.sort
     * is stable.
     */
    private void sort(List<OptionalFundModel> items) {
        Collections.sort(items, new Comparator<OptionalFundModel>() {
            @Override
            public int compare(OptionalFundModel left, OptionalFundModel right) {
                return left.sort < right.sort ? 1 : (left.sort > right.sort ? -1 : 0);
            }
        });
    }

    /**
     * Reconciles this list with a change made on the "ALL" tab. Events this fragment posts itself
     * carry "Fund", so this handler ignores them. The activity's fund list is the reference here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customStockSortChangeEvent(CustomStockSortOrDelEvent event) {
        if (!"ALL".equals(event.fromMarket)) {
            return;
        }
        if (getActivity() == null || mAdapter == null) {
            return;
        }

        ArrayList<CustomStock> fundCustomStockList = ((CustomStockEditActivity) getActivity()).getFundList();
        ArrayList<OptionalFundModel> items = mAdapter.getItems();
        // Nothing has been loaded yet, so there is nothing to reconcile.
        if (items == null || items.isEmpty()) {
            return;
        }
        // An empty reference list drops every row and selection, shows the empty view and disables
        // the bottom buttons directly, without going through the select listener.
        if (fundCustomStockList == null || fundCustomStockList.isEmpty()) {
            items.clear();
            mAdapter.clearSelectedItems();
            mAdapter.notifyDataSetChanged();
            mRecyclerList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            btnSelectAll.setSelected(false);
            btnDelete.setEnabled(false);
            btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));
            btnAddToGroup.setEnabled(false);
            btnAddToGroup.setTextColor(getResources().getColor(R.color.color_4c2b3447));
            return;
        }
        if ("delete".equals(event.action)) {
            // Collects the product IDs that still exist. A CustomStock's type holds the fund's
            // productId, as the add-to-group branch of onClick also builds it.
            Set<String> customCodeSet = new HashSet<>();
            for (int i = 0; i < fundCustomStockList.size(); i++) {
                CustomStock customStock = fundCustomStockList.get(i);
                if (customStock != null) {
                    customCodeSet.add(customStock.getType());
                }
            }
            boolean needDeleted = false;
            // Rows whose product ID is gone are removed through the iterator and also dropped from
            // the selection, so the selected count stays consistent with the remaining rows.
            Iterator<OptionalFundModel> iterator = items.iterator();
            while (iterator.hasNext()) {
                OptionalFundModel next = iterator.next();
                if (!customCodeSet.contains(next.productId)) {
                    iterator.remove();
                    mAdapter.getSelectedItems().remove(next.productId);
                    needDeleted = true;
                }
            }
            if (needDeleted) {
                mAdapter.notifyDataSetChanged();
                if (mAdapter.itemSelectListener != null) {
                    // Refreshes the button states with the reduced selection count.
                    mAdapter.itemSelectListener.itemSelect(mAdapter.getSelectedItems().size());
                }
            }
            if (mAdapter.getItemCount() == 0) {
                mRecyclerList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if ("sort".equals(event.action)) {
            boolean sortChanged = false;
            for (OptionalFundModel item : items) {
                for (int i = 0; i < fundCustomStockList.size(); i++) {
                    CustomStock stock = fundCustomStockList.get(i);
                    if (stock != null && item.productId.equals(stock.getType())) {
                        if (item.sort != stock.getSort()) {
                            item.sort = stock.getSort();
                            isItemOrderChange = true;
                            sortChanged = true;
                        }
                        break;
                    }
                }
            }
            if (sortChanged) {
                sort(items);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row views. lLayoutContainer is the reference frame for drag hit testing, and btnDrag is the
     * drag handle.
     */
    static class ItemViewHolder extends AbstractDraggableItemViewHolder {
        public TextView textStockName, textStockCode, textStockFlag;
        public ImageView btnDrag, btnEdit, btnTop;
        public LinearLayout fundInfoLayout, lLayoutContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            lLayoutContainer = (LinearLayout) itemView.findViewById(R.id.lLayout_container);
            btnEdit = (ImageView) itemView.findViewById(R.id.btn_edit);
            btnTop = (ImageView) itemView.findViewById(R.id.btn_top);
            btnDrag = (ImageView) itemView.findViewById(R.id.btn_drag);
            textStockName = (TextView) itemView.findViewById(R.id.text_stock_name);
            textStockCode = (TextView) itemView.findViewById(R.id.text_stock_code);
            fundInfoLayout = (LinearLayout) itemView.findViewById(R.id.fund_info_layout);
        }
    }

    /**
     * Holds the fund rows in display order plus the set of selected productIds. It implements the
     * drag callbacks of RecyclerViewDragDropManager and is wrapped by that manager before being
     * set on the RecyclerView.
     */
    class ItemAdapter extends RecyclerArrayAdapter<OptionalFundModel, ItemViewHolder> implements DraggableItemAdapter<ItemViewHolder> {
        private Context context;
        private HashSet<String> selectedItems;
        private OnItemSelectListener itemSelectListener;

        public ItemAdapter(Context context, OnItemSelectListener itemSelectListener) {
            this.context = context;
            // Stable IDs come from getItemId, which uses each item's hashCode.
            setHasStableIds(true);
            selectedItems = new HashSet();
            this.itemSelectListener = itemSelectListener;
        }

        public HashSet<String> getSelectedItems() {
            return selectedItems;
        }

        public boolean hasSelectedItem() {
            return selectedItems.size() > 0 ? true : false;
        }

        public void clearSelectedItems() {
            selectedItems.clear();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_customfund_edit, parent, false)
            );
        }

        @Override
        public boolean onCheckCanStartDrag(ItemViewHolder holder, int position, int x, int y) {
            // Converts the touch point into the container's coordinates, rounding its translation
            // to the nearest pixel with +0.5f. Utils.hitTest on the drag handle then decides, so a
            // touch elsewhere on the row does not start a drag.
            View containerView = holder.lLayoutContainer;
            View dragHandleView = holder.btnDrag;

            final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
            final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

            return Utils.hitTest(dragHandleView, x - offsetX, y - offsetY);
        }

        @Override
        public ItemDraggableRange onGetItemDraggableRange(ItemViewHolder holder, int position) {
            return null;
        }

        @Override
        public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
            return true;
        }

        @Override
        public void onMoveItem(int fromPosition, int toPosition) {
            // Moves the item but leaves each sort value at its position: every row between the two
            // positions takes its neighbour's sort, and the dragged row takes the target's sort.
            // For sorts 30, 20, 10 and a move from 2 to 0, the rows hold 20, 10, 30 before the
            // list is reordered and 30, 20, 10 after, so the order stays descending.
            if (fromPosition == toPosition) {
                return;
            }
            if (fromPosition > toPosition) {
                final int draggingSort = getItem(fromPosition).sort;
                getItem(fromPosition).sort = getItem(toPosition).sort;
                for (int i = toPosition; i < fromPosition; i++) {
                    if (i == fromPosition - 1) {
                        getItem(i).sort = draggingSort;
                    } else {
                        getItem(i).sort = getItem(i + 1).sort;
                    }
                }
            } else {
                // Moving down mirrors this: sorts 30, 20, 10 moved from 0 to 2 become 10, 30, 20
                // and, after reordering, 30, 20, 10 again.
                final int draggingSort = getItem(fromPosition).sort;
                getItem(fromPosition).sort = getItem(toPosition).sort;
                for (int i = toPosition; i > fromPosition; i--) {
                    if (i == fromPosition + 1) {
                        getItem(i).sort = draggingSort;
                    } else {
                        getItem(i).sort = getItem(i - 1).sort;
                    }
                }
            }
            // Pushes the new sort values into the activity's fund list so its other tabs see the
            // same order. Only entries whose type equals a row's productId are updated.
            if (getActivity() != null) {
                ArrayList<CustomStock> fundCustomStockList = ((CustomStockEditActivity) getActivity()).getFundList();
                if (fundCustomStockList != null && !fundCustomStockList.isEmpty()) {
                    for (int i = 0; i < fundCustomStockList.size(); i++) {
                        CustomStock stock = fundCustomStockList.get(i);
                        for (OptionalFundModel item : getItems()) {
                            if (item.productId.equals(stock.getType())) {
                                stock.setSort(item.sort);
                                break;
                            }
                        }
                    }
                }
            }

            // notify listeners that the fund order changed
            CustomStockSortOrDelEvent customStockSortOrDelEvent = new CustomStockSortOrDelEvent();
            customStockSortOrDelEvent.fromMarket = "Fund";
            customStockSortOrDelEvent.action = "sort";
            EventBus.getDefault().post(customStockSortOrDelEvent);

            // The list is reordered only after the sort fields are rewritten, because the loops
            // above index rows by their positions before the move.
            isItemOrderChange = true;
            add(toPosition, remove(fromPosition), false);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemDragStarted(int position) {
            notifyDataSetChanged();
        }

        /**
         * Toggles select-all. If the selection count equals the row count, everything is
         * deselected and false is returned; otherwise every productId is added and true is
         * returned. With no rows both counts are 0, so it clears and returns false.
         */
        public boolean selectedAll() {
            boolean result;
            if (getItems().size() == selectedItems.size()) {
                selectedItems.clear();
                result = false;
            } else {
                for (OptionalFundModel item : getItems()) {
                    selectedItems.add(item.productId);
                }
                result = true;
            }
            notifyDataSetChanged();
            return result;

        }

        public boolean isSelectedAll() {
            return getItems().size() == selectedItems.size();
        }

        public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
            this.itemSelectListener = itemSelectListener;
        }

        /**
         * Saves the current row order: writes the rows to the database, then sends the user ID and
         * the list read back from the database to FundPresenter.updateOptionalFund. A sticky
         * FundUpdateEvent follows, so subscribers that register later still receive it.
         */
        public void updateSort() {
            ArrayList<OptionalFundModel> list = getItems();
            CustomFundDaoHelper.updateInTx(context, list);
            FundPresenter fundPresenter = new FundPresenter();
            fundPresenter.updateOptionalFund(
                    UserConfig.getUserID(AppContext.appContext),
                    CustomFundDaoHelper.queryCustomFundList(AppContext.appContext)
            );
            FundUpdateEvent event = new FundUpdateEvent();
            EventBus.getDefault().postSticky(event);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            final OptionalFundModel stockModel = getItem(position);
            holder.textStockName.setText(stockModel.fundChName);
            holder.textStockCode.setText(stockModel.isinCode);
            // preselect the fund passed in as the initial selection
            if (initSelectCode != null && initSelectCode.equals(stockModel.isinCode)) {
                // Clearing the code first makes this block run only for the first matching bind,
                // even though every notifyDataSetChanged rebinds all rows.
                initSelectCode = null;
                selectedItems.add(stockModel.productId);
                if (itemSelectListener != null) {
                    itemSelectListener.itemSelect(selectedItems.size());
                }
                if (initAddToGroup) {
                    initAddToGroup = false;
                    // Inside the adapter this calls the fragment's onClick, so the add-to-group
                    // popup opens with the fund that was just selected.
                    onClick(btnAddToGroup);
                }
            }
            if (selectedItems.contains(stockModel.productId)) {
                holder.btnEdit.setSelected(true);
            } else {
                holder.btnEdit.setSelected(false);
            }
            // A single toggle listener serves both the check button and the info area. It reports
            // the new count and redraws all rows so each btnEdit state matches selectedItems.
            OnClickListenerForSingle editClickListener = new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // 多选
                    if (selectedItems.contains(stockModel.productId)) {
                        selectedItems.remove(stockModel.productId);
                    } else {
                        selectedItems.add(stockModel.productId);
                    }
                    if (itemSelectListener != null) {
                        itemSelectListener.itemSelect(selectedItems.size());
                    }
                    notifyDataSetChanged();
                }
            };
            holder.btnEdit.setOnClickListener(editClickListener);
            holder.fundInfoLayout.setOnClickListener(editClickListener);
            // Pins the row to the top with the same sort shifting as onMoveItem: sorts 30, 20, 10
            // with position 2 become 20, 10, 30, and the move then yields 30, 20, 10. The position
            // is the one captured at bind time. Each exit path calls trackViewOnClick exactly
            // once, including the early return for position 0, which is already on top.
            holder.btnTop.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (position == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    final int draggingSort = getItem(position).sort;
                    getItem(position).sort = getItem(0).sort;
                    for (int i = 0; i < position; i++) {
                        if (i == position - 1) {
                            getItem(i).sort = draggingSort;
                        } else {
                            getItem(i).sort = getItem(i + 1).sort;
                        }
                    }
                    // Mirrors the new sort values into the activity's fund list and posts the same
                    // "Fund" sort event as a drag does.
                    if (getActivity() != null) {
                        ArrayList<CustomStock> fundCustomStockList = ((CustomStockEditActivity) getActivity()).getFundList();
                        if (fundCustomStockList != null && !fundCustomStockList.isEmpty()) {
                            for (int i = 0; i < fundCustomStockList.size(); i++) {
                                CustomStock stock = fundCustomStockList.get(i);
                                for (OptionalFundModel item : getItems()) {
                                    if (item.productId.equals(stock.getType())) {
                                        stock.setSort(item.sort);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // notify listeners that the fund order changed
                    CustomStockSortOrDelEvent customStockSortOrDelEvent = new CustomStockSortOrDelEvent();
                    customStockSortOrDelEvent.fromMarket = "Fund";
                    customStockSortOrDelEvent.action = "sort";
                    EventBus.getDefault().post(customStockSortOrDelEvent);

                    isItemOrderChange = true;
                    add(0, remove(position), false);
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

    }

    private RecyclerView mRecyclerList;
    private ItemAdapter mAdapter;
    private TextView btnDelete;
    private TextView btnSelectAll;
    private TextView btnAddToGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_customstock, null);
        // Takes the initial selection from the arguments only on a first creation; after
        // setSelectCodeAndAddToGroup the stored values win.
        if (!isResetFragment) {
            Bundle args = getArguments();
            if (args != null) {
                initSelectCode = args.getString("selectCode");
                initAddToGroup = args.getBoolean("addToGroup");
            }
        }
        // The guard is needed because EventBus throws when the same subscriber registers twice,
        // which can happen when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView. The adapter is emptied
        // and its listener removed, so it no longer refers to the destroyed buttons.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mAdapter != null) {
            mAdapter.setItemSelectListener(null);
            mAdapter.clear(false);
            mAdapter.clearSelectedItems();
        }
        super.onDestroyView();
    }

    /**
     * Persists the order through updateSort only when isItemOrderChange is set; otherwise nothing
     * is written.
     */
    public void onDoneClick() {
        if (isItemOrderChange) {
            if (mAdapter != null) {
                mAdapter.updateSort();
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize RecyclerView
        btnDelete = (TextView) view.findViewById(R.id.btn_delete);
        btnSelectAll = (TextView) view.findViewById(R.id.btn_select_all);
        mRecyclerList = (RecyclerView) view.findViewById(R.id.recycler_list);
        btnAddToGroup = (TextView) view.findViewById(R.id.btn_add_to_group);
        emptyLayout = (FrameLayout) view.findViewById(R.id.empty_view);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        final RecyclerViewDragDropManager dragDropManager = new RecyclerViewDragDropManager();
        // Mirrors the selection count on the buttons: any selection enables delete and
        // add-to-group with full colors, and none disables them with faded colors. Select-all
        // shows as selected only when every row is selected.
        mAdapter = new ItemAdapter(getActivity(), new OnItemSelectListener() {
            @Override
            public void itemSelect(int size) {
                btnSelectAll.setSelected(mAdapter.isSelectedAll());
                if (size > 0) {
                    btnDelete.setEnabled(true);
                    btnDelete.setTextColor(getResources().getColor(R.color.color_fff55549));
                    btnAddToGroup.setEnabled(true);
                    btnAddToGroup.setTextColor(getResources().getColor(R.color.color_2b3447));
                } else {
                    btnDelete.setEnabled(false);
                    btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));
                    btnAddToGroup.setEnabled(false);
                    btnAddToGroup.setTextColor(getResources().getColor(R.color.color_4c2b3447));
                }
            }
        });

        CustomStockEditActivity activity = (CustomStockEditActivity) getActivity();
        // Funds already chosen in the activity under "-6" start selected. The code of the last
        // entry flagged "Fund" also becomes initSelectCode, replacing any value taken from the
        // arguments.
        List<CustomStock> fundients = activity.getSelectedStockList("-6", null);
        // preselect the funds already selected in the activity
        String defaultCode = null;
        if (fundients != null && fundients.size() > 0) {
            for (CustomStock custom : fundients) {
                if (custom != null && "Fund".equals(custom.getFlag())) {
                    mAdapter.getSelectedItems().add(custom.getType());
                    defaultCode = custom.getCode();
                }
            }
            if (defaultCode != null) {
                initSelectCode = defaultCode;
            }
        }
        btnDelete.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnAddToGroup.setOnClickListener(this);
        // The database read runs on the IO scheduler. It also finds the index of initSelectCode so
        // the list can scroll to it, and it emits the list through onNext only.
        Observable.create(new Observable.OnSubscribe<List<OptionalFundModel>>() {
            @Override
            public void call(Subscriber<? super List<OptionalFundModel>> subscriber) {
                List<OptionalFundModel> list = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);
                if (!list.isEmpty()) {
                    for (int index = 0; index < list.size(); index++) {
                        OptionalFundModel model = list.get(index);
                        if (initSelectCode != null && initSelectCode.equals(model.isinCode)) {
                            initScrollToItem = index;
                            break;
                        }
                    }
                }
                subscriber.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<OptionalFundModel>>() {
            @Override
            public void call(List<OptionalFundModel> optionalFundModels) {
                mAdapter.addAll(optionalFundModels);
                // The drag manager's wrapped adapter is the one set on the RecyclerView, and
                // attachRecyclerView then hooks up its touch handling.
                mRecyclerList.setAdapter(dragDropManager.createWrappedAdapter(mAdapter)); // wrap for dragging

                dragDropManager.attachRecyclerView(mRecyclerList);
                // Index 0 is already visible, so scrolling is only scheduled for later rows. It
                // runs 800 ms after the data is set, and the field is reset to 0 so it is used
                // once.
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
                // An empty load shows the empty view instead of the list.
                if (optionalFundModels == null || optionalFundModels.isEmpty()) {
                    mRecyclerList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == btnDelete) {
            // Order of a delete: database rows first, then a FundUpdateEvent, then the local rows,
            // and finally a server request when a user is logged in.
            if (mAdapter.getSelectedItems().size() > 0) {
                CustomFundDaoHelper.deleteByKeyInTx(AppContext.appContext, mAdapter.getSelectedItems());

                FundUpdateEvent event = new FundUpdateEvent();
                EventBus.getDefault().post(event);

                Iterator<OptionalFundModel> iterator = mAdapter.getItems().iterator();
                boolean needBroadcast = false;
                String userId = UserConfig.getUserID(AppContext.appContext);
                List<MultiStockOrFundModel> models = null;
                // Without a logged-in user, models stays null, so rows are deleted locally only
                // and no server request is made.
                if (!TextUtils.isEmpty(userId)) {
                    models = new ArrayList<>();
                }
                while (iterator.hasNext()) {
                    OptionalFundModel item = iterator.next();
                    if (mAdapter.selectedItems.contains(item.productId)) {
                        iterator.remove();
                        if (models != null) {
                            MultiStockOrFundModel model = new MultiStockOrFundModel();
                            model.isinCode = item.isinCode;
                            model.currency = item.currency;
                            model.productId = item.productId;
                            model.type = 1;
                            models.add(model);
                        }
                        // 判断是否需要删除自选基金
                        if (getActivity() != null) {
                            // Removes the first Fund-flagged entry with this productId from the
                            // activity's full list. needBroadcast records that some entry was
                            // removed, so the "Fund" delete event is posted afterwards.
                            List<CustomStock> fundList = ((CustomStockEditActivity) getActivity()).getAllCustomStockList();
                            if (fundList != null && fundList.size() > 0) {
                                Iterator<CustomStock> customFundIterator = fundList.iterator();
                                while (customFundIterator.hasNext()) {
                                    CustomStock stock = customFundIterator.next();
                                    if ("Fund".equals(stock.getFlag()) &&
                                            item.productId.equals(stock.getType())) {
                                        customFundIterator.remove();
                                        needBroadcast = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (models != null && models.size() > 0) {
                    CustomGroupPresenter.getInstance().deleteMultiStockOrFund(models, userId);
                }
                // The selection is cleared after the loop, because the loop reads it to pick which
                // rows to delete.
                mAdapter.clearSelectedItems();
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getItemCount() == 0) {
                    mRecyclerList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (needBroadcast) {
                    // notify listeners that funds were deleted
                    CustomStockSortOrDelEvent customStockSortOrDelEvent = new CustomStockSortOrDelEvent();
                    customStockSortOrDelEvent.fromMarket = "Fund";
                    customStockSortOrDelEvent.action = "delete";
                    EventBus.getDefault().post(customStockSortOrDelEvent);
                }
            }
            // The buttons are reset even when nothing was selected.
            btnSelectAll.setSelected(false);
            btnDelete.setEnabled(false);
            btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));
            btnAddToGroup.setEnabled(false);
            btnAddToGroup.setTextColor(getResources().getColor(R.color.color_4c2b3447));
        } else if (v == btnSelectAll) {
            // selectedAll toggles the selection and returns its new state. That state drives the
            // buttons directly, because this path does not go through OnItemSelectListener.
            boolean selected = mAdapter.selectedAll();
            btnSelectAll.setSelected(selected);
            if (selected) {
                btnDelete.setEnabled(true);
                btnDelete.setTextColor(getResources().getColor(R.color.color_fff55549));
                btnAddToGroup.setEnabled(true);
                btnAddToGroup.setTextColor(getResources().getColor(R.color.color_2b3447));
            } else {
                btnDelete.setEnabled(false);
                btnDelete.setTextColor(getResources().getColor(R.color.color_4cf55549));
                btnAddToGroup.setEnabled(false);
                btnAddToGroup.setTextColor(getResources().getColor(R.color.color_4c2b3447));
            }
        } else if (v == btnAddToGroup) {
            if (mAdapter.getSelectedItems().size() == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Builds CustomStock copies of the selected rows in list order. Each copy takes
            // productId as type, currency as flag name and ISIN as code, and the copies go to the
            // activity's popup under "-6".
            Iterator<OptionalFundModel> iterator = mAdapter.getItems().iterator();
            List<CustomStock> selectedStocks = new ArrayList<>();
            while (iterator.hasNext()) {
                OptionalFundModel item = iterator.next();
                if (mAdapter.selectedItems.contains(item.productId)) {
                    CustomStock stock = new CustomStock();
                    stock.setType(item.productId);
                    stock.setSort(item.sort);
                    stock.setFlagname(item.currency);
                    stock.setFlag("Fund");
                    stock.setCode(item.isinCode);
                    stock.setName(item.fundChName);
                    selectedStocks.add(stock);
                }
            }
            ((CustomStockEditActivity) getActivity()).showAddStockPopupWindow(selectedStocks,"-6",null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Receives the number of selected productIds after each row toggle or reconciliation.
     */
    public interface OnItemSelectListener {
        public void itemSelect(int size);
    }

    /**
     * isResetFragment stops onCreateView from replacing these values with the arguments.
     * onViewCreated may still replace the code with one from the activity's existing selection.
     */
    public void setSelectCodeAndAddToGroup(String selectCode, boolean addToGroup) {
        isResetFragment = true;
        this.initSelectCode = selectCode;
        this.initAddToGroup = addToGroup;
    }
}
