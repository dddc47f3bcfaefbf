/*
 * Shows a swipeable strip of market index quotes for Hong Kong, the US and the A-share market in a
 * five-page ViewPager whose first and last pages repeat the A-share and Hong Kong pages, so
 * swiping wraps around. Quote data lives in the shared static
 * CustomIndexPresenter.indexDetailData. Full reloads arrive as UpdateIndexDetailEvent over
 * EventBus. Live WebSocket pushes patch matching entries in place and post a refresh. Each refresh
 * sets the trading-status label for the current page's market and redraws that page and its
 * duplicate. Index subscriptions are renewed on view creation, on activity reactivation and
 * shortly after a socket reconnect, and are skipped when a stockFlag argument is given.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.melledex.zytx.R;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.event.stock.UpdateIndexDetailEvent;
import com.melledex.zytx.event.stock.WebSocketConnectedStatusEvent;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.module.adapter.CustomIndexAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomIndexPresenter;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.WebSocketDataHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page layout: 0 and 3 are A-share, 1 and 4 are Hong Kong, 2 is US; indicator item1 marks Hong
 * Kong, item2 US and item3 A-share.
 */
public class JYCustomIndexFragment extends StockFragment implements WebSocketCustomStockDataCallback {

    private ViewPager mIndexViewPager;
    private TextView mAreaNameView;
    private ImageView mAreaImgView;
    private TextView mExchangeStatusView;
    private View indicatorItem1;
    private View indicatorItem2;
    private View indicatorItem3;

    private CustomIndexAdapter mAdapter;
    /**
     * Static, so it is loaded once and shared by every instance; index 0 is Hong Kong, 1 US, 2
     * A-share, matching the indicator order.
     */
    private static Drawable[] areaDrawables;
    /**
     * Last page reported by onPageSelected, read by the scroll-state listener to decide whether to
     * jump off a wrap page.
     */
    private int mCurrentPosition = 0;

    /**
     * Taken from the "stockFlag" argument; null means the default mode, which picks its own start
     * page and manages the index subscriptions.
     */
    private String currStockFlag;

    private Handler handler;

    /**
     * Lets only the first UpdateIndexDetailEvent move the pager to the US page, so later reloads
     * never override the user's swipes.
     */
    private boolean isFirstReciveData = true;

    /**
     * Posted with a delay after a socket reconnect; reloads the index data and re-sends the
     * subscriptions.
     */
    private Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            CustomIndexPresenter.getInstance().requestIndexDetailDataJY();
            subscribeIndexStock();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment as MainActivity's receiver for pushed quote data, which arrives
        // in updateCustomStockData.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setWebSocketCustomStockDataCallback(JYCustomIndexFragment.this);
        }

        // Created in onCreateView, which runs on the main thread, so posted runnables run there
        // and may touch views.
        handler = new Handler();

        // The guard avoids a second registration when the view is recreated while the fragment
        // object survives.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        Bundle b = getArguments();
        if (b != null)
        {
            currStockFlag = b.getString("stockFlag");
        }

        View rootView = inflater.inflate(R.layout.fragment_custom_index, null);
        mIndexViewPager = (ViewPager) rootView.findViewById(R.id.index_viewpager);
        // A limit of 5 keeps all five pages alive, so refreshes for off-screen pages and the
        // silent wrap jumps have views to land on.
        mIndexViewPager.setOffscreenPageLimit(5);
        mAdapter = new CustomIndexAdapter(getActivity());
        mIndexViewPager.setAdapter(mAdapter);

        mAreaNameView = (TextView) rootView.findViewById(R.id.area_name_view);
        mAreaImgView = (ImageView) rootView.findViewById(R.id.area_img_view);
        mExchangeStatusView = (TextView) rootView.findViewById(R.id.exchange_status_view);
        indicatorItem1 = rootView.findViewById(R.id.item1);
        indicatorItem2 = rootView.findViewById(R.id.item2);
        indicatorItem3 = rootView.findViewById(R.id.item3);

        // Filled only when still null, so later views reuse the first instance's drawables.
        if (areaDrawables == null) {
            areaDrawables = new Drawable[3];
            areaDrawables[0] = getFragmentResources().getDrawable(R.drawable.ic_index_hk);
            areaDrawables[1] = getFragmentResources().getDrawable(R.drawable.ic_index_us);
            areaDrawables[2] = getFragmentResources().getDrawable(R.drawable.ic_index_cn);
        }

        //当滑动到港股或者沪深，跳转到下一页
        mIndexViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Gives the wrap-around loop. Swiping back from page 1 lands on 0 and is silently
            // swapped for 3; swiping forward from 3 lands on 4 and is swapped for 1. The cycle is
            // then Hong Kong, US, A-share, Hong Kong in either direction, with no visible end.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mCurrentPosition == 0) {
                    mIndexViewPager.setCurrentItem(3, false);
                } else if (mCurrentPosition == 4) {
                    mIndexViewPager.setCurrentItem(1, false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Duplicate pages share their market's label, icon and indicator, so a wrap jump
                // changes nothing the user can see.
                if (position == 1 || position == 4) {
                    mAreaNameView.setText(R.string.text_hongkong);
                    mAreaImgView.setImageDrawable(areaDrawables[0]);

                    indicatorItem1.setSelected(true);
                    indicatorItem2.setSelected(false);
                    indicatorItem3.setSelected(false);
                } else if (position == 2) {
                    mAreaNameView.setText(R.string.text_usa);
                    mAreaImgView.setImageDrawable(areaDrawables[1]);

                    indicatorItem1.setSelected(false);
                    indicatorItem2.setSelected(true);
                    indicatorItem3.setSelected(false);
                } else if (position == 0 || position == 3) {
                    mAreaNameView.setText(R.string.text_stock_hs);
                    mAreaImgView.setImageDrawable(areaDrawables[2]);

                    indicatorItem1.setSelected(false);
                    indicatorItem2.setSelected(false);
                    indicatorItem3.setSelected(true);
                }

                //设置交易状态,and refresh
                setExchangeStatus(position);
                // Redraws only the newly selected page, then asks the presenter for its index
                // data.
                mAdapter.refreshIndexDetailData(position);
                CustomIndexPresenter.getInstance().getIndexDetailDataJY();
            }
        });

        // The start page is set before subscribing; in default mode it may depend on index data
        // the presenter already holds.
        restoreIndexPosition();

        subscribeIndexStock();

        return rootView;
    }

    @Override
    public void startSetDatas() {
        super.startSetDatas();
        // isVisibleToUser is an inherited field; it is kept in step with the data start and stop
        // callbacks.
        isVisibleToUser = true;
    }

    @Override
    public void stopSetDatas() {
        super.stopSetDatas();
        isVisibleToUser = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

        // Drops pending refresh and request runnables so none runs against the destroyed views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the presenter for index data each time the fragment becomes visible.
        CustomIndexPresenter.getInstance().getIndexDetailDataJY();
    }

    /************************************************************************************************/
    //WebSocket
    /************************************************************************************************/

    @Override
    public void updateCustomStockData(SimpleStockInfoPushEvent event) {
        // Pushes that arrive while the fragment is detached are ignored.
        if (this.getActivity() != null && isAdded()) {
            List<StockpicksInfoModel> infoModelList = event.stockpicksInfoList;
            if (infoModelList == null || infoModelList.isEmpty())
                return;

            // With no loaded index list there is nothing to patch; pushes never add new entries.
            if (CustomIndexPresenter.indexDetailData == null || CustomIndexPresenter.indexDetailData.list == null)
                return;

            boolean isUpdate = false;
            for (StockpicksInfoModel infoModel : event.stockpicksInfoList) {
                if (infoModel == null)
                    continue;

                // Matches by code and copies the quote fields in place. It stops at the first
                // match per pushed entry, so a code listed twice only has its first copy updated.
                for (StockResult stockResult : CustomIndexPresenter.indexDetailData.list) {
                    if (stockResult.code.equals(infoModel.code)) {
                        isUpdate = true;
                        stockResult.name = infoModel.name;
                        stockResult.xj = infoModel.xj;
                        stockResult.zd = infoModel.zd;
                        stockResult.zdf = infoModel.zdf;
                        stockResult.secStatus = infoModel.secStatus;
                        break;
                    }
                }
            }

            // One post per batch, no matter how many entries changed; the redraw then runs on the
            // handler's thread whatever thread delivered the push.
            if (isUpdate == true)
                handler.post(refreshDataRunnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateIndexDetail(UpdateIndexDetailEvent event) {
        if (isFirstReciveData) {
            isFirstReciveData = false;
            if (currStockFlag == null) {
                if (CustomIndexPresenter.indexDetailData != null && CustomIndexPresenter.indexDetailData.list != null) {
                    for (int i = 0; i < CustomIndexPresenter.indexDetailData.list.size(); i++) {
                        StockResult stockResult = CustomIndexPresenter.indexDetailData.list.get(i);
                        // The first character of a code is its market prefix, as in the subscribed
                        // codes; only the first US entry is checked, and the loop breaks there
                        // whether or not it is trading.
                        if (stockResult != null && StockEnum.US.type.equals(stockResult.code.substring(0, 1))) {
                            int secStatus = stockResult.secStatus;
                            if (secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                                    || secStatus == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code) {
                                // The pager moves to the US page only when that index is trading
                                // or in fixed-price trading; otherwise it stays where
                                // restoreIndexPosition put it.
                                mIndexViewPager.setCurrentItem(2, false);
                            }
                            break;
                        }
                    }
                }
            }
        }

        setExchangeStatus(mIndexViewPager.getCurrentItem());
        refreshIndexDetailData();
    }

    /**
     * Refreshes both copies of a duplicated market, so the silent wrap jump shows the same data.
     * For example, current item 4 refreshes pages 1 and 4, while the US page 2 has no twin and is
     * refreshed alone.
     */
    private void refreshIndexDetailData() {
        if (mAdapter != null) {
            int currentItem = mIndexViewPager.getCurrentItem();
            if (currentItem == 1 || currentItem == 4) {
                mAdapter.refreshIndexDetailData(1);
                mAdapter.refreshIndexDetailData(4);
            } else if (currentItem == 0 || currentItem == 3) {
                mAdapter.refreshIndexDetailData(0);
                mAdapter.refreshIndexDetailData(3);
            } else
                mAdapter.refreshIndexDetailData(currentItem);
        }
    }

    /**
     * Maps a page to a market prefix, using the SZ type for both A-share pages. The status label
     * comes from the first list entry with that prefix. A position outside 0 to 4 leaves the
     * prefix empty, which never matches a one-character prefix, so the label is cleared.
     */
    private void setExchangeStatus(int position) {
        String market = "";
        if (position == 1 || position == 4) {
            market = StockEnum.HK.type;
        } else if (position == 0 || position == 3) {
            market = StockEnum.SZ.type;
        } else if (position == 2) {
            market = StockEnum.US.type;
        }

        StockResult selectedIndex = null;
        // Needed because selectedIndex still holds the last entry scanned when no entry matches.
        boolean exist = false;
        if (CustomIndexPresenter.indexDetailData != null && CustomIndexPresenter.indexDetailData.list != null && CustomIndexPresenter.indexDetailData.list.size() > 0) {
            for (int i = 0; i < CustomIndexPresenter.indexDetailData.list.size(); i++) {
                selectedIndex = CustomIndexPresenter.indexDetailData.list.get(i);
                if (selectedIndex != null && market.equals(selectedIndex.code.substring(0, 1))) {
                    exist = true;
                    break;
                }
            }
        }

        if (exist) {
            // The label text comes from the trade-state entry that getMarketDesc returns for the
            // index's secStatus code.
            QuoteTradeStateEnum state = QuoteTradeStateEnum.getMarketDesc(selectedIndex.secStatus);
            String statusStr = state.stateDesc;
            mExchangeStatusView.setText(statusStr);
        }
        else {
            mExchangeStatusView.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {
        // Keeps the socket subscriptions only while the main activity is active.
        if (event.isCurrActivityActive == true)
            subscribeIndexStock();
        else
            unsubscribeIndexStock();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveWebSocketConnected(WebSocketConnectedStatusEvent event) {
        // Removing before posting debounces reconnects: several connect events within 1100 ms give
        // one delayed request. Nothing is scheduled while the activity is inactive.
        if (isAdded() && MainActivity.getInstance() != null && MainActivity.getInstance().isCurrActivityActive()) {
            handler.removeCallbacks(requestDataRunnable);
            handler.postDelayed(requestDataRunnable, 1100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event)
    {
        // Resets the adapter's quote resources, then redraws the current page and its twin so the
        // reset shows at once.
        if (mAdapter != null)
        {
            mAdapter.resetQuoteResouce();
            refreshIndexDetailData();
        }
    }

    /**
     * Posted from updateCustomStockData so the label and pages are redrawn on the handler's
     * thread.
     */
    private Runnable refreshDataRunnable = new Runnable() {
        @Override
        public void run() {
            setExchangeStatus(mIndexViewPager.getCurrentItem());
            refreshIndexDetailData();
        }
    };

    /**
     * Unsubscribes before subscribing, so each call re-sends the nine codes from a clean state. It
     * is synchronized so calls do not interleave, and it does nothing when a stockFlag was given.
     */
    private synchronized void subscribeIndexStock() {
        if (currStockFlag != null)
            return;

        List<String> stockCodeList = new ArrayList<>();
        stockCodeList.add("E.HSI");
        stockCodeList.add("E.HSCEI");
        stockCodeList.add("E.HSCCI");
        stockCodeList.add("N.DIA");
        stockCodeList.add("N.QQQ");
        stockCodeList.add("N.SPY");
        stockCodeList.add("A.399001");
        stockCodeList.add("B.000001");
        stockCodeList.add("B.000300");

        WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(stockCodeList);
        WebSocketDataHandler.getInstance().subscribeMultiBasicStock(stockCodeList);
    }

    /**
     * Must list the same nine codes as subscribeIndexStock, or some subscriptions would be left
     * open.
     */
    private synchronized void unsubscribeIndexStock() {
        if (currStockFlag != null)
            return;

        List<String> stockCodeList = new ArrayList<>();
        stockCodeList.add("E.HSI");
        stockCodeList.add("E.HSCEI");
        stockCodeList.add("E.HSCCI");
        stockCodeList.add("N.DIA");
        stockCodeList.add("N.QQQ");
        stockCodeList.add("N.SPY");
        stockCodeList.add("A.399001");
        stockCodeList.add("B.000001");
        stockCodeList.add("B.000300");

        WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(stockCodeList);
    }

    /**
     * A known flag fixes the start page: Hong Kong gives 1, US gives 2, SH gives 3, and any other
     * non-null flag gives 1. With no flag, page 2 is chosen when the first US index is trading;
     * otherwise page 1 is used, including when no data is loaded or the scan throws.
     */
    public void restoreIndexPosition() {
        if (StockEnum.HK.type.equals(currStockFlag)) {
            mIndexViewPager.setCurrentItem(1, false);
        }
        else if (StockEnum.US.type.equals(currStockFlag)) {
            mIndexViewPager.setCurrentItem(2, false);
        }
        else if (StockEnum.SH.type.equals(currStockFlag)) {
            mIndexViewPager.setCurrentItem(3, false);
        }
        else {
            if (currStockFlag == null) {
                try {
                    boolean usStockTrading = false;
                    if (CustomIndexPresenter.indexDetailData != null && CustomIndexPresenter.indexDetailData.list != null && CustomIndexPresenter.indexDetailData.list.size() > 0)
                    {
                        StockResult stockResult = null;
                        // only the first US index decides
                        for (int i = 0; i < CustomIndexPresenter.indexDetailData.list.size(); i++) {
                            stockResult = CustomIndexPresenter.indexDetailData.list.get(i);
                            if (stockResult != null && StockEnum.US.type.equals(stockResult.code.substring(0, 1))) {
                                // Trading and fixed-price trading both count as open, as in
                                // updateIndexDetail.
                                if (QuoteTradeStateEnum.getMarketDesc(stockResult.secStatus).code == QuoteTradeStateEnum.QotTradeState_TRADING.code
                                        || QuoteTradeStateEnum.getMarketDesc(stockResult.secStatus).code == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code) {
                                    usStockTrading = true;
                                }
                                break;
                            }
                        }

                        if (usStockTrading) {
                            mIndexViewPager.setCurrentItem(2, false);
                            return;
                        }
                        else
                            mIndexViewPager.setCurrentItem(1, false);
                    }
                    else
                        mIndexViewPager.setCurrentItem(1, false);
                } catch (Exception e) {
                    mIndexViewPager.setCurrentItem(1, false);
                }
            }
            else
                mIndexViewPager.setCurrentItem(1, false);
        }

        // Requests fresh index data after the start page is chosen.
        CustomIndexPresenter.getInstance().getIndexDetailDataJY();
    }

    @Override
    public String getPageCode() {
        // Returns null, as does getPageAttributes.
        return null;
    }

    @Override
    public String getPageAttributes() {
        return null;
    }

    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel model) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Copies the platform visibility hint into the inherited field that startSetDatas and
        // stopSetDatas also set.
        this.isVisibleToUser = isVisibleToUser;
    }
}
