package com.melledex.zytx.module.main.trade.module.ui;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the watchlist fragment. It loads quotes for stocks and detail for funds, keeps
 * per-market sublists, and updates the delay notice.
 */
public class JYCustomStockFragment extends StockFragment implements
        SwipeRefreshLayout.OnRefreshListener, ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {

    private CmbiLoaddingView mLoaddingView;
    private InterceptSwipeRefreshLayout mSwipeRefreshLayout;

    private FrameLayout emptyLayout;
    private TextView timeDescView;

    /**
     * These lists are synchronized because they are changed from the EventBus background thread
     * and from request callbacks as well as the UI thread.
     */
    private List<CustomStockModel> allStockList = Collections.synchronizedList(new ArrayList<>());
    private List<CustomStockModel> hkStockList = Collections.synchronizedList(new ArrayList<>());
    private List<CustomStockModel> usStockList = Collections.synchronizedList(new ArrayList<>());
    private List<CustomStockModel> hsStockList = Collections.synchronizedList(new ArrayList<>());

    /**
     * This is true while the server-down message is showing, and it keeps that message from being
     * shown twice.
     */
    private boolean isShowErrorMessage = false;
    /**
     * The sort orders are passed unchanged to the fund list request.
     */
    private String returnTypeSort = "1";
    private FundPresenter fundPresenter;
    private String DailyNavPriceSort = "1";

    private CustomStockAdapter mAdapter;

    /**
     * When true, sort values are taken from the database rather than from the in-memory models.
     */
    protected boolean isSetTop = false;

    /**
     * This handler runs on an EventBus background thread, so UI changes are posted through
     * mHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deleteSingleCustomStock(DeleteSingeStockEvent event) {
        try {

            // The stock is removed from the combined list first, then from its market list.
            removeItem(allStockList, event.code, event.flag);

            List<String> codeList = null;
            // Quote subscriptions are dropped as "flag.code", with a dot, which differs from the
            // flag+code key used for quote requests. Flags A, B, N and the OTC type are
            // unsubscribed here. E is only removed from the HK list.
            if ("A".equalsIgnoreCase(event.flag)) {
                removeItem(hsStockList, event.code, event.flag);
                codeList = new ArrayList<String>();
                codeList.add(event.flag+"."+event.code);
            } else if ("B".equalsIgnoreCase(event.flag)) {
                removeItem(hsStockList, event.code, event.flag);
                codeList = new ArrayList<String>();
                codeList.add(event.flag+"."+event.code);
            } else if ("E".equalsIgnoreCase(event.flag)) {
                removeItem(hkStockList, event.code, event.flag);
            } else if ("N".equalsIgnoreCase(event.flag) || StockEnum.OTC.type.equalsIgnoreCase(event.flag)) {
                removeItem(usStockList, event.code, event.flag);
                codeList = new ArrayList<String>();
                codeList.add(event.flag+"."+event.code);
            }

            if (codeList != null) {
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(codeList);
            }

            // The remaining stocks are re-sorted with the adapter's current sort and group, so the
            // list keeps its ordering after a removal.
            int group = mAdapter.getGroup();
            final List<CustomStockModel> list = sort(mAdapter.getSort(),group);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAllStockList(JYCustomStockFragment.this, list);
                    getCustomStockAdapter(JYCustomStockFragment.this).addAll(list);

                    // A null or empty result switches to the empty layout with hot stocks.
                    // Otherwise the list and header are shown again.
                    if (list == null || list.isEmpty()) {
                        getEmptyLayout(JYCustomStockFragment.this).setVisibility(View.VISIBLE);
                        getStockListView(JYCustomStockFragment.this).setVisibility(View.GONE);
                        getRlayoutHeaderView(JYCustomStockFragment.this).setVisibility(View.GONE);
                        callInitHotStockFragment(JYCustomStockFragment.this, getEmptyLayout(JYCustomStockFragment.this));
                    } else {
                        getEmptyLayout(JYCustomStockFragment.this).setVisibility(View.GONE);
                        getStockListView(JYCustomStockFragment.this).setVisibility(View.VISIBLE);
                        getRlayoutHeaderView(JYCustomStockFragment.this).setVisibility(View.VISIBLE);
                        // While the list is visible, the swipe layout's scroll view is cleared
                        // whenever a hot stock view exists.
                        if (getHotStockView(JYCustomStockFragment.this) != null) {
                            getSwipeRefreshLayout(JYCustomStockFragment.this).setScrollView(null);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // pre_page is always sent empty for this screen.
        properties.put("pre_page","");
        properties.put("page_title","自选股票");
        return properties;
    }

    public void initData(List<CustomStockModel> stockList) {
        // This block holds the list's own monitor, which the synchronizedList wrapper also uses.
        // Iterating allStockList below therefore cannot interleave with other changes made through
        // the wrapper.
        synchronized (allStockList) {
            try {
                if (getActivity() == null || isDetached()) {
                    return;
                }

                // A null stockList means the request is rebuilt from the current allStockList. A
                // non-null stockList is used as given, even when it is empty.
                int stockSize = allStockList.size();
                if (stockList != null) {
                    stockSize = stockList.size();
                }

                if (stockSize > 0) {
                    final ArrayList<String> codeList = new ArrayList<>();
                    List<String> fundCodeList = null;
                    try {
                        if(stockList != null) {
                            for (CustomStockModel stockSimpleModel : stockList) {
                                // Fund entries carry their fund id in type and go to the fund
                                // request. Every other entry is keyed as flag+code, with no
                                // separator, to match the response code compared below.
                                if("Fund".equals(stockSimpleModel.flag)) {
                                    if(fundCodeList == null) {
                                        fundCodeList = new ArrayList<>();
                                    }
                                    fundCodeList.add(stockSimpleModel.type);
                                } else {
                                    codeList.add(stockSimpleModel.flag + stockSimpleModel.code);
                                }
                            }
                        } else {
                            for (CustomStockModel stockSimpleModel : allStockList) {
                                if("Fund".equals(stockSimpleModel.flag)) {
                                    if(fundCodeList == null) {
                                        fundCodeList = new ArrayList<>();
                                    }
                                    fundCodeList.add(stockSimpleModel.type);
                                } else {
                                    codeList.add(stockSimpleModel.flag + stockSimpleModel.code);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // a malformed item only stops collecting codes
                    }
                    // Quotes are requested only for non-fund codes. With funds only, the error
                    // view and the time notice are cleared instead.
                    if(!codeList.isEmpty()) {
                        CustomStockPresenter.getInstance().stockpicksJY(codeList,
                                new CustomStockPresenter.OnStockpicksCallback() {
                                    @Override
                                    public void onStockpicks(String requestId,
                                                             List<StockpicksInfoModel> stocklistinfomodels) {
                                        // The callback can arrive after the fragment has lost its
                                        // activity, so the same guard is repeated before touching
                                        // views.
                                        if (getActivity() == null || isDetached()) {
                                            return;
                                        }

                                        if (mPageStateView != null && mPageStateView.isNetworkDisable) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPageStateView.hideNetworkErrorMessage();
                                                }
                                            });
                                        }

                                        // The error flag lets the server-down message be shown
                                        // once per run of failures and hidden again on the next
                                        // successful response.
                                        if (isShowErrorMessage(JYCustomStockFragment.this)) {
                                            setShowErrorMessage(JYCustomStockFragment.this, false);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPageStateView.hideErrorView();
                                                }
                                            });
                                        }

                                        if (stocklistinfomodels != null && stocklistinfomodels.size() > 0) {
                                            ArrayList<CustomStock> list = new ArrayList<>();
                                            boolean isHkStockDelay = false;
                                            int hkStockCount = 0;
                                            int usStockCount = 0;
                                            CustomStockModel usItemModel = null;
                                            // The per-market lists are cleared and rebuilt from
                                            // this response on every call.
                                            getHkStockList(JYCustomStockFragment.this).clear();
                                            getUsStockList(JYCustomStockFragment.this).clear();
                                            getHsStockList(JYCustomStockFragment.this).clear();
                                            int listSize = stocklistinfomodels.size();
                                            for (int i = 0; i < listSize; i++) {
                                                // Only the first allStockList.size() response
                                                // entries are applied; any further entries are
                                                // skipped.
                                                if (i < (getAllStockList(JYCustomStockFragment.this).size())) {
                                                    CustomStockModel csi = null;
                                                    StockpicksInfoModel stockpicksInfoModel = stocklistinfomodels.get(i);
                                                    // If no entry matches, the loop ends with csi
                                                    // holding the last element it examined, and that
                                                    // element is then updated from this response entry.
                                                    for (int j = 0; j < getAllStockList(JYCustomStockFragment.this).size(); j++) {
                                                        csi = (CustomStockModel) getAllStockList(JYCustomStockFragment.this).get(j);
                                                        if (csi != null) {
                                                            if ((csi.flag + csi.code).equals(stockpicksInfoModel.code)) {
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    CustomStock customStock = new CustomStock();
                                                    customStock.setName(stockpicksInfoModel.name);
                                                    if (stockpicksInfoModel.zdf.contains("%")) {
                                                        stockpicksInfoModel.zdf.substring(0, stockpicksInfoModel.zdf.indexOf("%"));
                                                    }
                                                    csi.name = stockpicksInfoModel.name;
                                                    csi.type = stockpicksInfoModel.type;

                                                    // The response code is the market flag followed by
                                                    // the stock code with no separator, and the flag is
                                                    // taken to be one character. For example, "E00700"
                                                    // gives flag "E" and code "00700".
                                                    if (!(csi.flag + csi.code).equals(stockpicksInfoModel.code)) {
                                                        csi.code = stockpicksInfoModel.code.substring(1, stockpicksInfoModel.code.length());
                                                        csi.flag = stockpicksInfoModel.code.substring(0, 1);
                                                    }
                                                    csi.delayTag = stockpicksInfoModel.delayTag;
                                                    csi.secStatus = stockpicksInfoModel.secStatus;

                                                    // A change of trade section drops the cached
                                                    // pre/after-market price, so a price from the
                                                    // previous section is not shown with the new one.
                                                    if (csi.tradeSection != stockpicksInfoModel.tradeSection) {
                                                        csi.preAfterPrice = null;
                                                        csi.tradeSection = stockpicksInfoModel.tradeSection;
                                                    }

                                                    if (StockEnum.HK.type.equals(csi.flag)) {
                                                        hkStockCount++;
                                                        if (!isHkStockDelay) {
                                                            isHkStockDelay = csi.delayTag;
                                                        }
                                                    } else if (StockEnum.isUSStockOrPink(csi.flag, csi.type)) {
                                                        usStockCount++;
                                                        usItemModel = csi;
                                                    }

                                                    customStock.setCode(csi.code);
                                                    customStock.setFlag(csi.flag);
                                                    parseFlag(csi);
                                                    customStock.setFlagname(csi.flagName);
                                                    // 当中间层传来的涨跌幅和涨跌额都是0，并且股票类型是oc，这时是pink股，用该股的昨收价和现价做的计算
                                                    if (StockEnum.OTC.type.equals(stockpicksInfoModel.type) && FloatParseUtil.parseFloat(stockpicksInfoModel.zdf) == 0f && FloatParseUtil.parseFloat(stockpicksInfoModel.zde) == 0f) {
                                                        // Change and change percent are derived from the
                                                        // previous close (zs) and the current price (xj).
                                                        // For example, zs 2.00 and xj 2.10 give zde about
                                                        // 0.1 and zdf about 5.0, written as float strings. A
                                                        // difference of exactly zero leaves both values as
                                                        // delivered.
                                                        float dqj = FloatParseUtil.parseFloat(stockpicksInfoModel.zs);
                                                        float cha = FloatParseUtil.parseFloat(stockpicksInfoModel.xj) - dqj;
                                                        if (cha != 0.0f) {
                                                            stockpicksInfoModel.zde = cha + "";
                                                            stockpicksInfoModel.zdf = (cha / dqj * 100) + "";
                                                        }
                                                    }

                                                    csi.zdf = stockpicksInfoModel.zdf;
                                                    csi.zd = stockpicksInfoModel.zde;
                                                    csi.ytd = stockpicksInfoModel.yearPxChangeRate;

                                                    csi.volume = stockpicksInfoModel.volume;
                                                    csi.turnoverRate = stockpicksInfoModel.turnoverRate;
                                                    csi.hstType = stockpicksInfoModel.hstType;
                                                    csi.securityType = stockpicksInfoModel.securityType;

                                                    parseChangeCustomStock(csi);

                                                    csi.xj = stockpicksInfoModel.xj;
                                                    csi.suspend = stockpicksInfoModel.suspend;
                                                    csi.floatShares = stockpicksInfoModel.floatShares;
                                                    // A price of 0 falls back to the previous close. If
                                                    // the previous close is also 0, the price becomes
                                                    // "--", which marks the stock SUSPENDED below. If
                                                    // either value cannot be parsed, the price is kept
                                                    // as delivered.
                                                    try {
                                                        float price = Float.parseFloat(stockpicksInfoModel.xj);
                                                        if (price == 0) {
                                                            float zs = Float.parseFloat(stockpicksInfoModel.zs);
                                                            if (zs == 0) {
                                                                csi.xj = "--";
                                                            } else {
                                                                csi.xj = stockpicksInfoModel.zs;
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        // an unparsable price is kept as delivered
                                                    }

                                                    // "--" skips price parsing entirely. US and pink
                                                    // stocks use their own price parser.
                                                    if ("--".equals(csi.xj)) {
                                                        csi.stockState = StockStateEnum.SUSPENDED;
                                                    } else {
                                                        if (StockEnum.isUSStockContainPink(csi.flag)) {
                                                            parsePriceCustomStockForUS(csi);
                                                        } else {
                                                            parsePriceCustomStock(csi);
                                                        }
                                                    }

                                                    customStock.setPrice(csi.xj);
                                                    customStock.setZdf(csi.zdf);
                                                    customStock.setZd(csi.zd);
                                                    customStock.setType(stockpicksInfoModel.type);
                                                    // With isSetTop, the sort value is read back from
                                                    // the database so a pinned order is kept. If the
                                                    // query throws, including when it returns null and
                                                    // getSort() fails, the in-memory sort is used
                                                    // instead.
                                                    if (isSetTop) {
                                                        try {
                                                            CustomStock dbCustomStock = CustomStockDaoHelper.queryCustomStock(AppContext.appContext, csi.code, csi.flag);
                                                            customStock.setSort(dbCustomStock.getSort());
                                                        } catch (Exception e) {
                                                            customStock.setSort(csi.sort);
                                                        }
                                                    } else {
                                                        customStock.setSort(csi.sort);
                                                    }

                                                    LogTool.debug("StockSort", "ALL, sort = "+csi.sort);
                                                    list.add(customStock);

                                                    // SZ and SH stocks share the hs list.
                                                    if (StockEnum.SZ.type.equalsIgnoreCase(csi.flag)) {
                                                        getHsStockList(JYCustomStockFragment.this).add(csi);
                                                    } else if (StockEnum.SH.type.equalsIgnoreCase(csi.flag)) {
                                                        getHsStockList(JYCustomStockFragment.this).add(csi);
                                                    } else if (StockEnum.HK.type.equalsIgnoreCase(csi.flag)) {
                                                        getHkStockList(JYCustomStockFragment.this).add(csi);
                                                    } else if (StockEnum.isUSStockOrPink(csi.flag, csi.type)) {
                                                        getUsStockList(JYCustomStockFragment.this).add(csi);
                                                        //设置美股盘前盘后数据
                                                        if (stockpicksInfoModel.prepostData != null && (
                                                                csi.tradeSection == 1 || csi.tradeSection == 3)) {
                                                            S2CPreAfterMarketModel preAfterMarket = new S2CPreAfterMarketModel();
                                                            preAfterMarket.setMarket(csi.flag);
                                                            preAfterMarket.setCode(csi.code);
                                                            preAfterMarket.setPreAfterPrice(stockpicksInfoModel.prepostData.price);
                                                            preAfterMarket.setChangeRate(stockpicksInfoModel.prepostData.changeRate);
                                                            preAfterMarket.tradeSection = csi.tradeSection;
                                                            updatePreAfterMarket(preAfterMarket);
                                                        }
                                                    }
                                                }
                                            }
                                            // 强制排序一次
                                            callSortNotInitData(JYCustomStockFragment.this,
                                                    getCustomStockAdapter(JYCustomStockFragment.this).getSort(),
                                                    getCustomStockAdapter(JYCustomStockFragment.this).getGroup());
                                            CustomStockDaoHelper.updateInTx(getActivity(), list);
                                            // These copies exist because the anonymous Runnable
                                            // can only capture effectively final locals.
                                            final int finalHKStockCount = hkStockCount;
                                            final boolean finalHKDelayTag = isHkStockDelay;
                                            final int finalUSStockCount = usStockCount;
                                            final CustomStockModel finalUSItemModel = usItemModel;
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (finalHKStockCount > 0) {
                                                        // The quote switch is read per user, keyed by the
                                                        // current user ID.
                                                        boolean bmpState = AppConfig.getSwitch("SWITCH_HK_STOCK_BMP" + UserConfig.getUserID(AppContext.appContext), false);
                                                        if (!bmpState) {
                                                            getTimeDescView(JYCustomStockFragment.this).setText("");
                                                        } else {
                                                            getTimeDescView(JYCustomStockFragment.this).setVisibility(View.VISIBLE);
                                                            String hkReminderStr = AppContext.appContext.getResources().getString(R.string.text_hk_stock_bmp_quotation);

                                                            // The HK delay wording replaces the default only
                                                            // when there are more than 20 HK stocks and at least
                                                            // one of them has delayTag set. isHkStockDelay
                                                            // latches true once any HK item is delayed.
                                                            if (finalHKStockCount > 20) {
                                                                if (finalHKDelayTag) {
                                                                    hkReminderStr = AppContext.appContext.getResources().getString(R.string.text_hk_stock_delay_quotation);
                                                                }
                                                            }

                                                            // usItemModel is the last US stock processed, so
                                                            // only that item's delayTag decides whether the US
                                                            // delay notice is appended.
                                                            if (finalUSStockCount > 0) {
                                                                if (!SwitchConstants.isFindAgreementForUSStock() && finalUSItemModel.delayTag) {
                                                                    String usReminderStr = AppContext.appContext.getResources().getString(R.string.text_us_stock_delay_quotation);
                                                                    hkReminderStr = hkReminderStr + "。" + usReminderStr;
                                                                }
                                                            }

                                                            getTimeDescView(JYCustomStockFragment.this).setText(hkReminderStr);
                                                        }
                                                    } else {
                                                        if (finalUSStockCount > 0) {
                                                            if (!SwitchConstants.isFindAgreementForUSStock() && finalUSItemModel.delayTag) {
                                                                getTimeDescView(JYCustomStockFragment.this).setText(R.string.text_us_stock_delay_quotation);
                                                            } else {
                                                                getTimeDescView(JYCustomStockFragment.this).setText("");
                                                            }
                                                        } else {
                                                            getTimeDescView(JYCustomStockFragment.this).setText("");
                                                        }
                                                    }
                                                }
                                            });
                                            initDataTimeMillis = System.currentTimeMillis();
                                            mHandler.sendEmptyMessage(3);

                                            if (AppConfig.getStockTinyTimeShareSwitch()) {
                                                // Removing the callback before posting it again
                                                // keeps repeated refreshes from queuing more than
                                                // one pending run. The run starts 500 ms later.
                                                mHandler.removeCallbacks(getTinyTimeShareRunnable(JYCustomStockFragment.this));
                                                mHandler.postDelayed(getTinyTimeShareRunnable(JYCustomStockFragment.this), 500);
                                            }
                                        } else {
                                            // Message 2 is sent for an empty result and on every
                                            // failure path.
                                            mHandler.sendEmptyMessage(2);
                                        }
                                    }

                                    @Override
                                    public void onServerError() {
                                        if (getActivity() == null || isDetached()) {
                                            return;
                                        }
                                        mHandler.sendEmptyMessage(2);
                                    }

                                    @Override
                                    public void onResponseFail(int code, final String message) {
                                        if (getActivity() == null || isDetached()) {
                                            return;
                                        }

                                        // A failure shows the server-down message only if it is
                                        // not already showing.
                                        mHandler.sendEmptyMessage(2);

                                        if (!isShowErrorMessage(JYCustomStockFragment.this)) {
                                            setShowErrorMessage(JYCustomStockFragment.this, true);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPageStateView.showInfoMessage(0, getActivity().getResources().getString(
                                                            R.string.text_server_down_refresh), false);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onResponseFail(String resultCode, final String message) {
                                        if (getActivity() == null || isDetached()) {
                                            return;
                                        }

                                        mHandler.sendEmptyMessage(2);

                                        if (!isShowErrorMessage(JYCustomStockFragment.this)) {
                                            setShowErrorMessage(JYCustomStockFragment.this, true);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPageStateView.showInfoMessage(0, getActivity().getResources().getString(
                                                            R.string.text_server_down_refresh), false);
                                                }
                                            });
                                        }
                                    }
                                });
                    } else {
                        if(isShowErrorMessage) {
                            isShowErrorMessage = false;
                            mPageStateView.hideErrorView();
                        }
                        timeDescView.setText("");
                    }

                    // The fund request is issued independently of the quote request and uses the
                    // current return and NAV sort orders.
                    if(fundCodeList != null && !fundCodeList.isEmpty()) {
                        if(fundPresenter == null) {
                            fundPresenter = new FundPresenter();
                        }
                        fundPresenter.getOptionalFundListDetail(returnTypeSort, DailyNavPriceSort, fundCodeList, fundListDetailHandler);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mLoaddingView.setVisibility(View.GONE);
                    initHotStockFragment(emptyLayout);
                }

            } catch (Exception e) {
                return;
            }
        }
    }
}
