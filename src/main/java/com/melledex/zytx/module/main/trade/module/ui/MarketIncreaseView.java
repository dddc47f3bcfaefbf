/*
 * Shows one of four ranked stock lists, chosen by a row of radio-button tabs, in a RecyclerView
 * with a "more" link below it. A caller passes the models for all tabs to initData. mClickFlag
 * picks which tab's stockItems are copied into the list the adapter shows; the radio listener,
 * setTabIndex, setUserVisibleHint and the more link all read or set that same index. While
 * attached, the view stays registered with EventBus, so a QuoteChangeResouceEvent can swap the
 * rise/drop colours and redraw the list. Row taps open a stock detail screen, behind a one-second
 * repeat-click guard, and the more link opens one of two ranking screens.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.http.response.market.JYMarketHSGTIncreaseModel;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.http.response.market.JYStockItem;
import com.melledex.zytx.module.main.trade.module.adapter.JYMarketHSGTIncreaseListAdapter;
import com.melledex.zytx.module.rank.ExtendStockListActivity;
import com.melledex.zytx.module.rank.WarrantRankingListActivity;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketIncreaseView extends FrameLayout {

    private RecyclerView mRl_transaction;
    private TextView mTv_click_more;
    private RadioButton mRb_sgt;
    private RadioButton mRb_hgt;
    private RadioButton mRb_ggth;
    private RadioButton mRb_ggts;
    /**
     * Selected tab, 0 to 3, used as the index into mTotalJYMarketHSGTIncreaseModelList; 0 pairs
     * with mRb_hgt, 1 with mRb_sgt, 2 with mRb_ggth and 3 with mRb_ggts.
     */
    private int mClickFlag;
    /**
     * Rows currently shown; this same list object is handed to the adapter, so every tab change
     * clears and refills it in place rather than assigning a new list.
     */
    private List<JYStockItem> mJYMarketHSGTIncreaseModelList;
    /**
     * Models for all tabs as passed to initData, one per tab, in mClickFlag order.
     */
    private List<JYMarketHSGTIncreaseModel> mTotalJYMarketHSGTIncreaseModelList;
    private JYMarketHSGTIncreaseListAdapter mJYMarketHSGTIncreaseListAdapter;

    /**
     * Minimum gap in milliseconds between two accepted row taps, checked by isClickEnable.
     */
    private static int CLICK_TIME_INTERVAL = 1000;
    private long lastClickTime = 0;    //防重复点击操作需要
    /**
     * Colour resources for rising and falling values; by default red marks a rise and green a
     * drop, and the two are swapped when the rise/drop setting is 1.
     */
    protected int riseColorId = R.color.stock_red;
    protected int dropColorId = R.color.stock_green;


    public MarketIncreaseView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MarketIncreaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MarketIncreaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and registers with EventBus at construction time, so
     * events can arrive even before the first attach. It then caches the tab buttons, list and
     * more link, wires their listeners, and hides the list title row and the update time.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_transaction_increase_common,this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RelativeLayout rlListTitle = (RelativeLayout)findViewById(R.id.rl_list_title);
        TextView tvUpdateTime = (TextView)findViewById(R.id.tv_update_time);
        mRl_transaction = (RecyclerView)findViewById(R.id.rl_transaction);
        mRb_sgt = findViewById(R.id.rb_sgt);
        mRb_hgt = findViewById(R.id.rb_hgt);
        mRb_ggth = findViewById(R.id.rb_ggth);
        mRb_ggts = findViewById(R.id.rb_ggts);
        mTv_click_more = findViewById(R.id.tv_click_more);
        mTv_click_more.setOnClickListener(onClickListenerForSingle);
        RadioGroup radioGroup = findViewById(R.id.rg_transaction_increase);
        radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        tvUpdateTime.setVisibility(View.GONE);
        rlListTitle.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only if a detach removed the registration. The view missed events while it was
        // unregistered, so resetQuoteChangeResouce(null) re-reads the colour setting. On the first
        // attach the constructor's registration makes this block a no-op.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            resetQuoteChangeResouce(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach, so no colour event reaches a view that is off
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public int getTabIndex(){
        return mClickFlag;
    }

    /**
     * Sets only the index; the shown rows and the checked button change when initData or
     * setUserVisibleHint(true) runs next.
     */
    public void setTabIndex(int clickFlag){
        mClickFlag = clickFlag;
    }

    /**
     * Stores the full model list and, on the first call only, builds the adapter, layout manager
     * and row listener. It then loads the rows of tab mClickFlag. With a null or empty list the
     * shown rows stay as they were. Any exception, such as an index past the end of the list, is
     * caught and only logged.
     */
    public void initData(List<JYMarketHSGTIncreaseModel> allHKIncreaseModelList){
        try {
            mTotalJYMarketHSGTIncreaseModelList = allHKIncreaseModelList;
            //true涨绿/跌红
            if (AppConfig.getRiseDropSetting(getContext()) == 1) {
                // Only setting value 1 swaps the colours here; any other value keeps whatever the
                // fields already hold.
                riseColorId = R.color.stock_green;
                dropColorId = R.color.stock_red;
            }
            if (mJYMarketHSGTIncreaseListAdapter == null) {
                mJYMarketHSGTIncreaseModelList = new ArrayList<>();
                mJYMarketHSGTIncreaseListAdapter = new JYMarketHSGTIncreaseListAdapter(R.layout.item_market_list_increase, mJYMarketHSGTIncreaseModelList, riseColorId, dropColorId);
                // canScrollVertically returns false, so the RecyclerView does not scroll itself in
                // response to vertical touch.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRl_transaction.setLayoutManager(linearLayoutManager);
                mJYMarketHSGTIncreaseListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Taps within one second of the last accepted tap are dropped. position
                        // indexes mJYMarketHSGTIncreaseModelList, the list the adapter was built
                        // with.
                        if(isClickEnable()) {
                            JYStockItem jyStockItem = mJYMarketHSGTIncreaseModelList.get(position);
                            Bundle bundle = new Bundle();
                            // The three fixed labels travel in the bundle alongside the row's
                            // code, market and name, and the type that StockTypeEnum maps from
                            // stockType.
                            bundle.putString("pre_page", "市场");
                            bundle.putString("page_title", "个股详情");
                            bundle.putString("Source_section", "行情-市场-南北向涨幅榜");
                            UITools.intentStockInfo(getContext(),
                                    jyStockItem.code,
                                    jyStockItem.market,
                                    jyStockItem.name,
                                    StockTypeEnum.getStockTypeEnumByJYType(jyStockItem.stockType).type, null, bundle);
                        }
                    }
                });
                mRl_transaction.setAdapter(mJYMarketHSGTIncreaseListAdapter);
            }

            if (mTotalJYMarketHSGTIncreaseModelList != null && mTotalJYMarketHSGTIncreaseModelList.size() > 0) {
                int clickFlag = mClickFlag;
                mJYMarketHSGTIncreaseModelList.clear();
                // If the model at this index is null, the rows stay empty after the clear above.
                if (mTotalJYMarketHSGTIncreaseModelList.get(clickFlag) != null) {
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(clickFlag).stockItems);
                }
                mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                mRl_transaction.smoothScrollToPosition(0);
            }
            // Runs even when no data was loaded, so the adapter redraws right after its first
            // setup.
            mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogTool.error("JYMarketIncreaseFragment", "initData报错=" + e.toString());
        }
    }

    /**
     * rb状态改变的回调对象
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @SensorsDataInstrumented
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                View selectedRbView = group.findViewById(checkedId);
                // 由于存在上拉时，就会出现RadioGroup中的数据发发生改变，导致这里会被调用，
                // 从而会导致这里会更新列表中的数据，这样会导致在上拉的过程中更新列表后出现全局刷新，
                // 因此这里需要判断selectedRbView是否就是被用户点击的视图，以阻止这种现象的发生
                if (selectedRbView == null) {
                    // Both early returns still report the change to Sensors tracking before
                    // leaving.
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                    return;
                }
                // The setChecked calls in setUserVisibleHint also fire this listener, but the
                // button is not pressed then, so this return prevents a second reload of the same
                // rows.
                if (!selectedRbView.isPressed()) {
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                    return;
                }

                // Each branch sets mClickFlag to its button's tab, refills the shown rows from
                // that tab's stockItems, redraws and scrolls to the top; for example, pressing
                // mRb_ggth loads index 2.
                if (selectedRbView == mRb_hgt) {
                    mClickFlag = 0;
                    mJYMarketHSGTIncreaseModelList.clear();
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).stockItems);
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                    mRl_transaction.smoothScrollToPosition(0);

                } else if (selectedRbView == mRb_sgt) {
                    mClickFlag = 1;
                    mJYMarketHSGTIncreaseModelList.clear();
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).stockItems);
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                    mRl_transaction.smoothScrollToPosition(0);
                } else if (selectedRbView == mRb_ggth) {
                    mClickFlag = 2;
                    mJYMarketHSGTIncreaseModelList.clear();
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).stockItems);
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                    mRl_transaction.smoothScrollToPosition(0);
                } else if (selectedRbView == mRb_ggts) {
                    mClickFlag = 3;
                    mJYMarketHSGTIncreaseModelList.clear();
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).stockItems);
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                    mRl_transaction.smoothScrollToPosition(0);
                }
            } catch (Exception e) {
                // A null total list or a too-short one throws in the branch above and lands here;
                // the adapter then only redraws the rows as they stand.
                if (mJYMarketHSGTIncreaseListAdapter != null) {
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                }
            }
            // Reached on every path that passed the pressed check, so each user-pressed tab change
            // is tracked exactly once.
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        }};

    /**
     * 防重复点击操作
     */
    public boolean isClickEnable() {
        boolean flag;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) > CLICK_TIME_INTERVAL)
            flag = true;
        else
            flag = false;
        if (flag)
            lastClickTime = System.currentTimeMillis();
        return flag;
    }

    /**
     * Runs on the main thread for each QuoteChangeResouceEvent, and onAttachedToWindow also calls
     * it directly with null; the event is never read. Unlike initData, this sets both colours for
     * either setting value, then pushes them into the adapter and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        if (getContext() == null) {
            return;
        }
        if (AppConfig.getRiseDropSetting(getContext()) == 1) {
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        } else {
            riseColorId = R.color.stock_red;
            dropColorId = R.color.stock_green;
        }
        // Before initData has created the adapter, only the fields change; initData later passes
        // them to the new adapter.
        if (mJYMarketHSGTIncreaseListAdapter != null) {
            mJYMarketHSGTIncreaseListAdapter.colorVariety(riseColorId, dropColorId);
            mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the view becomes visible, checks the button that matches mClickFlag and reloads that
     * tab's rows. The radio listener ignores this setChecked because the button is not pressed, so
     * this is the only reload. If the button is null, nothing happens; any exception, for example
     * when initData has not yet run, is swallowed.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            try {
                if (mClickFlag == 0 && mRb_hgt != null) {
                    mRb_hgt.setChecked(true);
                    mJYMarketHSGTIncreaseModelList.clear();
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).stockItems);
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                    mRl_transaction.smoothScrollToPosition(0);
                } else if (mClickFlag == 1 && mRb_sgt != null) {
                    mRb_sgt.setChecked(true);
                    mJYMarketHSGTIncreaseModelList.clear();
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).stockItems);
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                    mRl_transaction.smoothScrollToPosition(0);
                } else if (mClickFlag == 2 && mRb_ggth != null) {
                    mRb_ggth.setChecked(true);
                    mJYMarketHSGTIncreaseModelList.clear();
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).stockItems);
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                    mRl_transaction.smoothScrollToPosition(0);
                } else if (mClickFlag == 3 && mRb_ggts != null) {
                    mRb_ggts.setChecked(true);
                    mJYMarketHSGTIncreaseModelList.clear();
                    mJYMarketHSGTIncreaseModelList.addAll(mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).stockItems);
                    mJYMarketHSGTIncreaseListAdapter.notifyDataSetChanged();
                    mRl_transaction.smoothScrollToPosition(0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Single-click listener for the more link. It reads the current tab's moreReqDto and tabName,
     * and takes marketType from the first shown row, or null when there are no rows. It does
     * nothing when moreReqDto is null, and it swallows any exception.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            try {
                if (v == mTv_click_more) {
                    JYMoreReqDto jyMoreReqDto = mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).moreReqDto;
                    if (jyMoreReqDto != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("moreReqDto", jyMoreReqDto);
                        bundle.putString("title", mTotalJYMarketHSGTIncreaseModelList.get(mClickFlag).tabName);
                        bundle.putString("marketType", mJYMarketHSGTIncreaseModelList.isEmpty() ? null : mJYMarketHSGTIncreaseModelList.get(0).market);
                        // sortCategory BS, NX or NL opens WarrantRankingListActivity; any other
                        // value, including null, opens ExtendStockListActivity.
                        if ("BS".equals(jyMoreReqDto.sortCategory) || "NX".equals(jyMoreReqDto.sortCategory) || "NL".equals(jyMoreReqDto.sortCategory)){
                            UITools.intent(getContext(), WarrantRankingListActivity.class, bundle);
                        }else {
                            UITools.intent(getContext(), ExtendStockListActivity.class, bundle);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };
}
