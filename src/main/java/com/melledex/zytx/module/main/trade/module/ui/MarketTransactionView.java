/*
 * Shows one of four top-transaction lists, chosen by a radio group, through a single adapter whose
 * row list is refilled in place from the outer list at index mClickFlag. initData stores the lists
 * and trading day, builds the adapter on its first call, and loads the current tab's rows. User
 * taps on a radio button and setUserVisibleHint(true) then copy
 * totalJYTransactionList.get(mClickFlag) into mJYMarketTransactionList and notify the adapter. The
 * view is registered with EventBus from construction and on re-attach, and unregistered on detach,
 * so rise and drop colours can be re-applied when a QuoteChangeResouceEvent arrives. Row taps open
 * stock details, limited by isClickEnable to one per second.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.http.response.market.JYMarketTransactionModel;
import com.melledex.zytx.module.main.trade.module.adapter.JYMarketHSGTTransactionListAdapter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketTransactionView extends FrameLayout {
    /**
     * Minimum gap in milliseconds between two row taps that isClickEnable accepts.
     */
    private static int CLICK_TIME_INTERVAL = 1000;
    /**
     * Colour resource ids handed to the adapter. Rise is red and drop is green unless the
     * rise-drop setting is 1, in which case the two are swapped.
     */
    protected int riseColorId = R.color.stock_red;
    protected int dropColorId = R.color.stock_green;

    private RadioButton mRb_sgt, mRb_hgt, mRb_ggth, mRb_ggts;
    private TextView tv_update_time;
    private RecyclerView mRl_transaction;

    /**
     * Outer index is the tab index (0 to 3) and each inner list holds that tab's rows. initData
     * keeps the caller's reference rather than a copy.
     */
    private List<List<JYMarketTransactionModel>> totalJYTransactionList;
    /**
     * The list the adapter renders. It is created once in initData and afterwards only cleared and
     * refilled, so the adapter keeps the same reference throughout.
     */
    private List<JYMarketTransactionModel> mJYMarketTransactionList;
    private JYMarketHSGTTransactionListAdapter mJyMarketHSGTTransactionListAdapter;
    /**
     * Selected tab: 0 is mRb_hgt, 1 is mRb_sgt, 2 is mRb_ggth and 3 is mRb_ggts. The same value
     * indexes totalJYTransactionList.
     */
    private int mClickFlag;
    private boolean isEnglish = false;
    private String mTradingDay;
    /**
     * Time of the last accepted tap in milliseconds. Starting at 0 lets the first tap pass.
     */
    private long lastClickTime = 0;

    public MarketTransactionView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MarketTransactionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MarketTransactionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * isEnglish is read once here, and initData later uses it to pick the row layout.
     */
    private void initView(Context context) {
        isEnglish = LanguageCondition.isEnglish();
        LayoutInflater.from(context).inflate(R.layout.layout_transaction_increase_common, this);
        // EventBus throws if a subscriber registers twice, so registration is guarded.
        // onAttachedToWindow uses the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tv_update_time = findViewById(R.id.tv_update_time);
        mRl_transaction = findViewById(R.id.rl_transaction);
        mRb_sgt = findViewById(R.id.rb_sgt);
        mRb_hgt = findViewById(R.id.rb_hgt);
        mRb_ggth = findViewById(R.id.rb_ggth);
        mRb_ggts = findViewById(R.id.rb_ggts);
        TextView tv_click_more = findViewById(R.id.tv_click_more);
        //隐藏"更多"
        tv_click_more.setVisibility(GONE);
        RadioGroup rg_transaction_increase = findViewById(R.id.rg_transaction_increase);
        rg_transaction_increase.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The cast assumes the buy/sell header sits in a RelativeLayout. In English the header
        // gets a 126dp right margin.
        if (LanguageCondition.isEnglish()) {
            View view = findViewById(R.id.tab_buy_sell_money);
            RelativeLayout.LayoutParams buySellLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            buySellLayoutParams.rightMargin = DeviceManager.dip2px(context, 126.0F);
            view.setLayoutParams(buySellLayoutParams);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the view is already registered from initView, so this branch runs
        // only after a detach. It then also re-applies colours, in case the setting changed while
        // no events were delivered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            resetQuoteChangeResouce(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super.onDetachedFromWindow stops events from reaching a view that
        // has left the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public int getTabIndex(){
        return mClickFlag;
    }

    /**
     * Only stores the index. It takes effect on the next initData or setUserVisibleHint(true)
     * call.
     */
    public void setTabIndex(int tabIndex){
        this.mClickFlag = tabIndex;
    }

    /**
     * Calling setChecked from code does fire the group listener, but the listener ignores buttons
     * that are not pressed, so the rows are reloaded here instead. If initData has not run yet,
     * the list fields are null; the exception is caught and the view stays as it was.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (mClickFlag == 0) {
                try {
                    if (mRb_hgt != null) {
                        mRb_hgt.setChecked(true);
                        mJYMarketTransactionList.clear();
                        mJYMarketTransactionList.addAll(totalJYTransactionList.get(mClickFlag));
                        mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                        mRl_transaction.smoothScrollToPosition(0);
                    }
                } catch (Exception e) {
                }
            } else if (mClickFlag == 1) {
                try {
                    if (mRb_sgt != null) {
                        mRb_sgt.setChecked(true);
                        mJYMarketTransactionList.clear();
                        mJYMarketTransactionList.addAll(totalJYTransactionList.get(mClickFlag));
                        mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                        mRl_transaction.smoothScrollToPosition(0);
                    }
                } catch (Exception e) {
                }
            } else if (mClickFlag == 2) {
                try {
                    if (mRb_ggth != null) {
                        mRb_ggth.setChecked(true);
                        mJYMarketTransactionList.clear();
                        mJYMarketTransactionList.addAll(totalJYTransactionList.get(mClickFlag));
                        mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                        mRl_transaction.smoothScrollToPosition(0);
                    }
                } catch (Exception e) {
                }
            } else if (mClickFlag == 3) {
                try {
                    if (mRb_ggts != null) {
                        mRb_ggts.setChecked(true);
                        mJYMarketTransactionList.clear();
                        mJYMarketTransactionList.addAll(totalJYTransactionList.get(mClickFlag));
                        mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                        mRl_transaction.smoothScrollToPosition(0);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each branch sets mClickFlag and then refills the shared row list from that tab's inner list
     * before scrolling to the top.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                View radioButton = group.findViewById(checkedId);
                // isPressed is true only during a user touch, which keeps programmatic checks from
                // setUserVisibleHint out of this path.
                if (null != radioButton && radioButton.isPressed()) {
                    if (radioButton == mRb_hgt) {
                        //滚动至顶部
                        mClickFlag = 0;
                        mJYMarketTransactionList.clear();
                        mJYMarketTransactionList.addAll(totalJYTransactionList.get(mClickFlag));
                        mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                        mRl_transaction.smoothScrollToPosition(0);
                    } else if (radioButton == mRb_sgt) {
                        //滚动至顶部
                        mClickFlag = 1;
                        mJYMarketTransactionList.clear();
                        mJYMarketTransactionList.addAll(totalJYTransactionList.get(mClickFlag));
                        mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                        mRl_transaction.smoothScrollToPosition(0);
                    } else if (radioButton == mRb_ggth) {
                        //滚动至顶部
                        mClickFlag = 2;
                        mJYMarketTransactionList.clear();
                        mJYMarketTransactionList.addAll(totalJYTransactionList.get(mClickFlag));
                        mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                        mRl_transaction.smoothScrollToPosition(0);
                    } else if (radioButton == mRb_ggts) {
                        //滚动至顶部
                        mClickFlag = 3;
                        mJYMarketTransactionList.clear();
                        mJYMarketTransactionList.addAll(totalJYTransactionList.get(mClickFlag));
                        mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                        mRl_transaction.smoothScrollToPosition(0);
                    }
                }
            } catch (Exception e) {
            }
            // The analytics call sits outside the try, so it runs even when the reload throws.
            SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
        }
    };

    /**
     * Only the first call creates the adapter and layout manager and wires the row-click listener.
     * Later calls only replace the data.
     */
    public void initData(List<List<JYMarketTransactionModel>> totalJYTransactionList,String tradingDay) {
        try {
            if (mJyMarketHSGTTransactionListAdapter == null) {
                // Colours are read from the setting only when the adapter is built. After that,
                // resetQuoteChangeResouce keeps them current.
                if (AppConfig.getRiseDropSetting(getContext())==1) {
                    riseColorId = R.color.stock_green;
                    dropColorId = R.color.stock_red;
                }
                mJYMarketTransactionList = new ArrayList<>();
                if (isEnglish) {
                    mJyMarketHSGTTransactionListAdapter = new JYMarketHSGTTransactionListAdapter(R.layout.item_market_list_transaction_en, mJYMarketTransactionList,riseColorId,dropColorId);
                } else {
                    mJyMarketHSGTTransactionListAdapter = new JYMarketHSGTTransactionListAdapter(R.layout.item_market_list_transaction, mJYMarketTransactionList,riseColorId,dropColorId);
                }
                // Returning false from canScrollVertically switches off the RecyclerView's own
                // vertical scrolling.
                LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRl_transaction.setLayoutManager(manager);
                mRl_transaction.setAdapter(mJyMarketHSGTTransactionListAdapter);
                mJyMarketHSGTTransactionListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if(isClickEnable()){
                            // Page-context extras passed along to the stock detail screen.
                            Bundle bundle = new Bundle();
                            bundle.putString("pre_page", "市场");
                            bundle.putString("page_title", "个股详情");
                            bundle.putString("Source_section", "行情-市场-十大成交榜");
                            // The first character of stockCode is passed as a market prefix and
                            // the rest as the code, so "A12345" becomes code "12345" with prefix
                            // "A". Empty codes open nothing.
                            if (mJYMarketTransactionList.get(position).stockCode.length() > 0) {
                                UITools.intentStockInfo(getContext(),mJYMarketTransactionList.get(position).stockCode.substring(1, mJYMarketTransactionList.get(position).stockCode.length()),
                                        mJYMarketTransactionList.get(position).stockCode.substring(0, 1),
                                        mJYMarketTransactionList.get(position).stockName,mJYMarketTransactionList.get(position).type,null,bundle);
                            }
                        }
                    }
                });
            }
            // Rows are cleared even when the new data is null or empty, so the list then shows
            // nothing and the update-time label keeps its old text.
            if(mJYMarketTransactionList!=null) {
                mJYMarketTransactionList.clear();
            }
            this.totalJYTransactionList = totalJYTransactionList;
            this.mTradingDay = tradingDay;
            if (null != totalJYTransactionList && totalJYTransactionList.size() > 0) {
                // The tab chosen before the call is kept. If mClickFlag is at or beyond the outer
                // list's size, get throws; the exception is logged and the rows stay empty.
                int clickIndex = mClickFlag;
                if(mJYMarketTransactionList!=null){
                    mJYMarketTransactionList.clear();
                    mJYMarketTransactionList.addAll(totalJYTransactionList.get(clickIndex));
                }
                mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
                mRl_transaction.smoothScrollToPosition(0);
                // An empty trading day blanks the label. Otherwise the date from stampToDateMDH,
                // with a leading space, is put into the string resource's format.
                if(TextUtils.isEmpty(mTradingDay)){
                    tv_update_time.setText("");
                }else{
                    tv_update_time.setText(String.format(AppContext.appContext.getResources().getString(R.string.text_market_hsgt_update_time),
                            " " + DateUtil.stampToDateMDH(mTradingDay)));
                }
            }
            // This second notify also covers the null or empty case, where the rows were only
            // cleared.
            mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogTool.error("JYMarketTransactionFragment", "initData报错=" + e.toString());
        }
    }

    /**
     * Runs on the main thread. onAttachedToWindow also calls it directly with null, and the event
     * argument is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        Context context = getContext();
        if(context == null){
            return;
        }

        // Unlike initData, both branches are set here, so switching the setting back restores the
        // default colours.
        if (AppConfig.getRiseDropSetting(getContext())==1) {
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        } else {
            riseColorId = R.color.stock_red;
            dropColorId = R.color.stock_green;
        }
        if(mJyMarketHSGTTransactionListAdapter != null){
            mJyMarketHSGTTransactionListAdapter.colorVariety(riseColorId, dropColorId);
            mJyMarketHSGTTransactionListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With lastClickTime 10000, a tap at 10800 gives 800, which is rejected and leaves
     * lastClickTime as it is. A tap at 11001 gives 1001, which is accepted and moves lastClickTime
     * to 11001. A gap of exactly 1000 is rejected.
     */
    public boolean isClickEnable() {
        boolean isEnable = false;
        long currentClickTime = System.currentTimeMillis();
        long clickInterval = currentClickTime - lastClickTime;
        if (clickInterval > CLICK_TIME_INTERVAL) {
            isEnable = true;
        }
        if (isEnable) {
            lastClickTime = System.currentTimeMillis();
        }
        return isEnable;
    }
}
