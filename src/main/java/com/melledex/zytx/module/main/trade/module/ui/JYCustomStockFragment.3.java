package com.melledex.zytx.module.main.trade.module.ui;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.zytx.websocket.TinyTimeShareDataHandler;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.YLWebSocketManager;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 自选股界面
 *
 */
public class JYCustomStockFragment extends StockFragment implements
        SwipeRefreshLayout.OnRefreshListener, ICustomStockView,
        WebSocketCustomStockDataCallback, ScreenAutoTracker {

    private ListView mListView;

    private TextView textSortChange;

    private ImageView imgSortChange;

    private TextView textSortDefault;

    private ImageView imgSortPrice;

    private CustomStockAdapter mAdapter;

    private List<CustomStockModel> allStockList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Restores the saved sort from a string shaped "PP&CC", written by setCustomStockSortInfo. PP
     * "01" or "02" selects price ascending or descending. Otherwise CC picks the column and
     * direction. For example, "00&31" gives change-ascending with column value 3. The string must
     * contain "&", since the second part is read whenever the first does not match.
     */
    private void initStockSort() {

        String sortType = AppConfig.getCustomStockSortInfo("All"); // 自选股 排序

        if (!TextUtils.isEmpty(sortType)) {

            String[] sortTypeArray = sortType.split("&");

            if ("01".equals(sortTypeArray[0])) {

                mAdapter.setSort(StockSortEnum.PRICEAESC);

                imgSortPrice.setImageResource(R.drawable.ic_sort_down);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("02".equals(sortTypeArray[0])) {

                mAdapter.setSort(StockSortEnum.PRICEDESC);

                imgSortPrice.setImageResource(R.drawable.ic_sort_up);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("11".equals(sortTypeArray[1])) {

                mAdapter.setSort(StockSortEnum.CHANGEAESC);

                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("12".equals(sortTypeArray[1])) {

                mAdapter.setSort(StockSortEnum.CHANGEDESC);

                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("21".equals(sortTypeArray[1])) {

                mAdapter.setSort(StockSortEnum.CHANGEAESC);
                mAdapter.setSortTypeValue(1);

                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("22".equals(sortTypeArray[1])) {

                mAdapter.setSort(StockSortEnum.CHANGEDESC);
                mAdapter.setSortTypeValue(1);

                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("31".equals(sortTypeArray[1])) {

                mAdapter.setSort(StockSortEnum.CHANGEAESC);
                mAdapter.setSortTypeValue(3);

                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("32".equals(sortTypeArray[1])) {

                mAdapter.setSort(StockSortEnum.CHANGEDESC);
                mAdapter.setSortTypeValue(3);

                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("41".equals(sortTypeArray[1])) {

                mAdapter.setSort(StockSortEnum.CHANGEAESC);
                mAdapter.setSortTypeValue(4);

                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("42".equals(sortTypeArray[1])) {

                mAdapter.setSort(StockSortEnum.CHANGEDESC);
                mAdapter.setSortTypeValue(4);

                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);

            } else if ("20".equals(sortTypeArray[1]) || "30".equals(sortTypeArray[1]) || "40".equals(sortTypeArray[1])) {

                // Only "20", "30" and "40" reach here. The first digit becomes the column value,
                // except that 2 maps to 1: "20" gives 2 and is stored as 1, "30" gives 3.
                int sortTypeValue = Integer.parseInt(sortTypeArray[1].substring(0, 1));

                if (sortTypeValue == 2) {

                    mAdapter.setSortTypeValue(1);

                } else {

                    mAdapter.setSortTypeValue(sortTypeValue);
                }

                textSortDefault.setVisibility(View.VISIBLE);
            }

            // The header label depends only on the first digit of the second part. "1x", "10" and
            // "00&1x" values leave the label as it is.
            if (sortTypeArray[1].startsWith("2")) {

                textSortChange.setText(R.string.text_stock_zd);
                textSortChange.setTextColor(getFragmentResources().getColor(R.color.color_ff3d7eff));
            } else if (sortTypeArray[1].startsWith("3")) {

                textSortChange.setText(R.string.volumes);
                textSortChange.setTextColor(getFragmentResources().getColor(R.color.color_ff3d7eff));
            } else if (sortTypeArray[1].startsWith("4")) {

                textSortChange.setText(R.string.turnover_rate);
                textSortChange.setTextColor(getFragmentResources().getColor(R.color.color_ff3d7eff));
            }
        }
    }

    private void loadCustomStockList() {

        Observable.create(new Observable.OnSubscribe<ArrayList<CustomStockModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<CustomStockModel>> subscriber) {

                ArrayList<CustomStockModel> stockList = CustomStockDaoHelper.queryCustomStockList(getActivity());

                ArrayList<OptionalFundModel> fundList = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);

                if (!fundList.isEmpty()) {

                    for (OptionalFundModel fund : fundList) {

                        CustomStockModel item = new CustomStockModel();

                        // A fund is stored as a CustomStockModel with flag "Fund", so it shares
                        // the list and sorting. Its type holds the product id used for fund
                        // time-share keys.
                        item.type = fund.productId;
                        item.sort = fund.sort;
                        item.flag = "Fund";
                        item.flagName = fund.currency;
                        item.code = fund.isinCode;
                        item.name = fund.fundChName;
                        item.xj = fund.dailyNavPrice;
                        // In the change column, a fund shows its one-year return. Its price column
                        // shows the daily net asset value, and it has no price change.
                        item.zdf = fund.return1y;
                        item.ytd = fund.returnYtd;
                        item.zd = "--";

                        parseChangeCustomStock(item);

                        stockList.add(item);
                    }
                }

                // A list with zero or one items needs no sorting.
                if (stockList.size() > 1) {

                    sortCustomStock(stockList); // 自选股 排序
                }

                // Fund rows, and flags that match no market, are added to none of the market
                // lists.
                for (CustomStockModel item : stockList) {

                    // 深股 股票
                    if (StockEnum.SZ.type.equalsIgnoreCase(item.flag)) {

                        mHsStockList.add(item);

                        // 沪股 股票
                    } else if (StockEnum.SH.type.equalsIgnoreCase(item.flag)) {

                        mHsStockList.add(item);

                        // 港股 股票
                    } else if (StockEnum.HK.type.equalsIgnoreCase(item.flag)) {

                        mHkStockList.add(item);

                        // 美股 股票
                    } else if (StockEnum.isUSStockOrPink(item.flag, item.type)) {

                        mUsStockList.add(item);
                    }
                }

                subscriber.onNext(stockList);
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {

                mHkStockList.clear();
                mUsStockList.clear();
                mHsStockList.clear();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<CustomStockModel>>() {
            @Override
            public void call(ArrayList<CustomStockModel> items) {

                if (items.size() > 0) {

                    customStockEmptyLayout.setVisibility(View.GONE);

                    mListView.setVisibility(View.VISIBLE);

                    rlayoutHeaderView.setVisibility(View.VISIBLE);

                    setCustomStockList(items);

                    requestTinyTimeShare(false);

                    if (hotStockView != null) {

                        mSwipeRefreshLayout.setScrollView(null);
                    }

                    // 自选股页面 处于前台 时 才订阅 自选股 行情
                    if (MainActivity.getInstance() != null && MainActivity.getInstance().isCurrActivityActive()) {


                        // Removing before posting means repeated loads within 500 ms subscribe
                        // only once.
                        mHandler.removeCallbacks(subscribeStockRunnable);

                        mHandler.postDelayed(subscribeStockRunnable, 500);
                    }

                } else { // 没有自选股

                    customStockEmptyLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    rlayoutHeaderView.setVisibility(View.GONE); // 自选股列表 HeaderView

                    // The adapter is given the emptied list, so rows from an earlier load
                    // disappear.
                    allStockList.clear();

                    mAdapter.addAll(allStockList);

                    mLoaddingView.setVisibility(View.GONE);

                    initHotStockFragment(customStockEmptyLayout);
                }
            }
        });
    }

    /**
     * Removes every item whose code matches ignoring case and whose flag matches exactly. A null
     * code removes nothing. Iteration locks the list because a synchronized list does not lock its
     * iterator.
     */
    private void removeItem(List<CustomStockModel> list, String code, String flag) {

        synchronized (list) {
            Iterator<CustomStockModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                CustomStockModel item = iterator.next();
                if (code != null && code.equalsIgnoreCase(item.code) && flag.equals(item.flag)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Requests mini time-share data only for rows around the visible range. A fresh cached model
     * (24 minutes for funds, 2 minutes for stocks) or a recent delayed request skips the row.
     * Stocks are requested over the websocket handler and funds separately.
     */
    private void requestTinyTimeShare(boolean isDelay) {

        try {

            if (allStockList == null || allStockList.isEmpty()) {

                return;
            }

            if (mListView == null) {

                return;
            }

            int c_index = mListView.getFirstVisiblePosition();

            int lastVisible = mListView.getLastVisiblePosition();

            // Before layout, the last visible position can be 0 or less, so ten rows are assumed.
            lastVisible = (lastVisible <= 0) ? 10 : lastVisible;

            // The window is widened by one row on each side and clamped to the list. For example,
            // visible rows 3..8 in a 20-item list request rows 2..9. With 5 items and no layout
            // yet, the range is 0..4.
            int fromIndex = c_index - 1;

            fromIndex = (fromIndex < 0) ? 0 : fromIndex;

            int endIndex = lastVisible + 1;

            endIndex = (endIndex > allStockList.size() - 1) ? allStockList.size() - 1 : endIndex;

            ArrayList<String> list = null;

            ArrayList<String> fundSymbolList = null;

            for (int i = fromIndex; i <= endIndex; i++) {

                try {

                    // The item count is checked again because the list may change after endIndex
                    // was computed. A failure on one item skips only that item.
                    if (i < allStockList.size()) {

                        CustomStockModel item = allStockList.get(i);

                        boolean isFund = "Fund".equals(item.flag);

                        StockTinyTimeShareModel tinyTimeShareModel = null;

                        if (isFund) {

                            // In delayed mode, a symbol requested less than 5 seconds ago is
                            // skipped. Funds are keyed as "Fund" plus type, and stocks as flag
                            // plus code.
                            if (isDelay && System.currentTimeMillis() - TinyTimeShareDataHandler.getLastRequestTimeShareTime("Fund" + item.type) < 5 * 1000) {

                                continue;
                            }

                            tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel("Fund" + item.type); // 基金
                        } else {

                            if (isDelay && System.currentTimeMillis() - TinyTimeShareDataHandler.getLastRequestTimeShareTime(item.flag + item.code) < 5 * 1000) {

                                continue;
                            }

                            tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel(item.flag + item.code); // 股票
                        }

                        if (tinyTimeShareModel != null) {

                            boolean isFundUpdate = false;
                            boolean isStockUpdate = false;

                            // 基金 超过 24分钟 就需要重新获取数据
                            if (isFund && tinyTimeShareModel.updateTime + 1440000 < System.currentTimeMillis()) {

                                isFundUpdate = true;
                            }

                            // 收盘 后 分时点 已满 则不需要再去获取了
                            // 超过2分钟 数据 需要更新
                            if (!isFund && tinyTimeShareModel.updateTime + 120000 <= System.currentTimeMillis()) {

                                // A closed market only needs refetching while its point count is
                                // still short of full.
                                if (item.secStatus == QuoteTradeStateEnum.QotTradeState_Closed.code) {

                                    if (!TinyTimeShareDataHandler.isTinyTimeSharePointFull(item.flag, item.code, tinyTimeShareModel.minutesBeanList == null ? 0 : tinyTimeShareModel.minutesBeanList.size())) {

                                        isStockUpdate = true;
                                    }

                                } else {

                                    isStockUpdate = true;
                                }
                            }

                            // 不满足 任一条件 不需要重新 获取数据
                            if ((isFund && !isFundUpdate) || (!isFund && !isStockUpdate)) {

                                continue;
                            }
                        }

                        if (isFund) {

                            // 创建
                            if (fundSymbolList == null) {

                                fundSymbolList = new ArrayList<>();
                            }

                            fundSymbolList.add(item.type);

                            if (isDelay) {

                                TinyTimeShareDataHandler.setRequestTimeShareTime("Fund" + item.type);
                            }
                        } else {

                            // 创建
                            if (list == null) {

                                list = new ArrayList<>();
                            }

                            // The request uses "flag.code", while the cache and throttle keys join
                            // flag and code with no dot.
                            list.add(item.flag + "." + item.code);

                            // The request time is recorded only once the websocket is up, so a
                            // stock is not throttled while the socket has not started.
                            if (isDelay && YLWebSocketManager.getInstance().isSucessInitWebSocket()) {

                                TinyTimeShareDataHandler.setRequestTimeShareTime(item.flag + item.code);
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }

            if (list != null && !list.isEmpty()) {

                WebSocketDataHandler.getInstance().getTinyTimeShare(list);
            }

            if (fundSymbolList != null && !fundSymbolList.isEmpty()) {

                TinyTimeShareDataHandler.getFundsTinyTimeShare(fundSymbolList);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Persists the sort in the format read by initStockSort. Price sorts store "10" as the column
     * part, which sets no column value on restore.
     */
    private void setCustomStockSortInfo(StockSortEnum sort, int sortTypeValue) {

        if (StockSortEnum.PRICEAESC == sort) {

            AppConfig.setCustomStockSortInfo("All", "01&10");
        } else if (StockSortEnum.PRICEDESC == sort) {

            AppConfig.setCustomStockSortInfo("All", "02&10");
        } else if (StockSortEnum.CHANGEAESC == sort) {

            if (sortTypeValue == 1) {

                // Column value 1 is stored with digit 2 ("21"), and initStockSort reads "2x" back
                // as value 1. Column value 2 is never saved, so the previous setting stays.
                AppConfig.setCustomStockSortInfo("All", "00&21");
            } else if (sortTypeValue == 2) {

                // 不保存

            } else if (sortTypeValue == 3) {

                AppConfig.setCustomStockSortInfo("All", "00&31");
            } else if (sortTypeValue == 4) {

                AppConfig.setCustomStockSortInfo("All", "00&41");
            } else {

                AppConfig.setCustomStockSortInfo("All", "00&11");
            }

        } else if (StockSortEnum.CHANGEDESC == sort) {

            if (sortTypeValue == 1) {

                AppConfig.setCustomStockSortInfo("All", "00&22");
            } else if (sortTypeValue == 2) {

                // 不保存

            } else if (sortTypeValue == 3) {

                AppConfig.setCustomStockSortInfo("All", "00&32");
            } else if (sortTypeValue == 4) {

                AppConfig.setCustomStockSortInfo("All", "00&42");
            } else {

                AppConfig.setCustomStockSortInfo("All", "00&12");
            }

        } else {

            // 默认排序
            if (sortTypeValue == 1) {

                AppConfig.setCustomStockSortInfo("All", "00&20");
            } else if (sortTypeValue == 2) {

                // 不保存

            } else if (sortTypeValue == 3) {

                AppConfig.setCustomStockSortInfo("All", "00&30");
            } else if (sortTypeValue == 4) {

                AppConfig.setCustomStockSortInfo("All", "00&40");
            } else {

                // An empty string means no saved sort, and initStockSort then leaves the adapter
                // and header untouched.
                AppConfig.setCustomStockSortInfo("All", "");
            }
        }
    }

    /**
     * Sorts the group list in place and returns that same list. A list of zero or one items is
     * returned unchanged. On an exception, the error is logged and the list is returned in
     * whatever order it reached.
     */
    private List<CustomStockModel> sort(StockSortEnum sort, int type) {

        List<CustomStockModel> groupList = getGroupList(type);

        try {

            if (groupList.size() > 1) {

                if (sort.type == StockSortEnum.CHANGEAESC.type) {

                    if (sort.state == StockSortEnum.CHANGEAESC.state) {

                        sortCustomStockChangeAesc(groupList); // 升序

                    } else if (sort.state == StockSortEnum.CHANGEDESC.state) {

                        sortCustomStockChangeDesc(groupList); // 降序
                    }
                } else if (sort.type == StockSortEnum.PRICEAESC.type) {

                    if (sort.state == StockSortEnum.PRICEAESC.state) {

                        sortCustomStockPriceAesc(groupList); // 升序

                    } else if (sort.state == StockSortEnum.PRICEDESC.state) {

                        sortCustomStockPriceDesc(groupList); // 降序
                    }
                } else if (sort.type == StockSortEnum.SORTDEFAULT.type) {

                    sortCustomStock(groupList); // 默认排序
                }
            }

        } catch (Exception e) {

            LogTool.error("JYCustomStockFragment", e.toString());
        }

        return groupList;
    }

}
