/*
 * Shows the user's saved stocks from the local database, lets the list be filtered by market and
 * sorted by price or change, and polls a quote endpoint while the page is visible.
 * loadCustomStocks reads the database on an io thread and files each row into the HK, US or SH/SZ
 * list. It then hands the ordered result to setAllStocks or showEmptyState on the main thread.
 * refreshQuotes posts every code to the stockpicks endpoint; on a visible success it writes prices
 * back to the database and sends message 1 to handler, which redraws and posts refreshRunnable
 * again 5 seconds later. EventBus events add or delete stocks, and allStocks shares its model
 * objects with the market lists, so a quote update to one model shows in every group.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.DeleteMultiStockEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.third.HomeStockResult;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.search.SearchStockActivity;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.StringUtil;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the sort header and the
 * add button.
 */
public class CustomStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the group and sort controls; it is inflated apart from the fragment layout and later
     * attached as the ListView's header row.
     */
    private RelativeLayout sortHeaderLayout;

    private TextView addStockButton;

    private ListView listView;

    private TextView sortAllText;
    private TextView sortPriceText;
    private TextView sortChangeText;
    private ImageView priceSortImage;
    private ImageView changeSortImage;

    private CustomStockAdapter adapter;
    /**
     * Stocks just added through CustomStockEvent, keyed by code, waiting for their first quote;
     * every access synchronizes on the map itself, because quote callbacks and view teardown both
     * touch it.
     */
    private HashMap<String,CustomStockModel> stockMap = new HashMap();
    /**
     * Every watched stock, whatever its market. setAllStocks replaces this reference, so code that
     * synchronizes on allStocks locks whichever list is current at that moment.
     */
    private List<CustomStockModel> allStocks = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> hkStocks = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> usStocks = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    /**
     * Group 2: rows matching either StockEnum.SZ or StockEnum.SH land here, so both exchanges
     * share one filter.
     */
    private List<CustomStockModel> shStocks = Collections.synchronizedList(new ArrayList<CustomStockModel>());

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // Inflated with no parent because it is attached later with addHeaderView rather than to a
        // view group here.
        sortHeaderLayout = (RelativeLayout)inflater.inflate(R.layout.recycler_item_customstock_sort,null);
        return inflater.inflate(R.layout.fragment_market_custom_stock,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addStockButton = (TextView) view.findViewById(R.id.llayout_add);
        addStockButton.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout_stock_list);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);

        adapter = new CustomStockAdapter(getActivity());

        listView = (ListView) view.findViewById(R.id.list_view);

        sortAllText = (TextView) sortHeaderLayout.findViewById(R.id.text_sort_all);
        sortAllText.setOnClickListener(this);

        sortPriceText = (TextView) sortHeaderLayout.findViewById(R.id.text_sort_price);
        sortPriceText.setOnClickListener(this);

        sortChangeText = (TextView) sortHeaderLayout.findViewById(R.id.text_sort_change);
        sortChangeText.setOnClickListener(this);

        changeSortImage = (ImageView) sortHeaderLayout.findViewById(R.id.img_sort_change);
        priceSortImage = (ImageView) sortHeaderLayout.findViewById(R.id.img_sort_price);

        // The header is added before setAdapter, the order that older ListView versions require.
        listView.addHeaderView(sortHeaderLayout);
        listView.setAdapter(adapter);

        // setUserVisibleHint can arrive before the view exists and checks this flag. The
        // isVisibleToUser check below covers a page that was already visible by then.
        initViewCreated = true;

        // Registered only after every view is bound, because the subscriber methods touch
        // addStockButton and adapter as soon as an event arrives; unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        // 可见
        if(isVisibleToUser){
            loadCustomStocks();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests are tagged with the class name when posted, so this drops any quote call still
        // in flight for this fragment.
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
        synchronized (stockMap) {
            // Pending additions whose quote never arrived are dropped with the view; a late
            // response then finds no model and changes nothing.
            stockMap.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sticky sort event means the stored order changed while this page was away; removing it
        // makes the reload happen once rather than on every start.
        CustomStockSortEvent customStockSortEvent = EventBus.getDefault().getStickyEvent(CustomStockSortEvent.class);
        if(null != customStockSortEvent) {
            EventBus.getDefault().removeStickyEvent(customStockSortEvent);
            loadCustomStocks();
        }
    }

    @Override
    public void stopSetDatas() {
        super.stopSetDatas();
        isVisibleToUser = false;
        // Stops the polling chain and cancels in-flight quote requests; a result that still
        // arrives sees isVisibleToUser false and schedules nothing.
        handler.removeCallbacks(refreshRunnable);
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
    }

    @Override
    public void startSetDatas() {
        super.startSetDatas();
        isVisibleToUser = true;
        // Clearing first keeps a single pending refresh, so repeated calls never start two
        // parallel 5-second chains.
        handler.removeCallbacks(refreshRunnable);
        // 5秒延迟刷新
        handler.postDelayed(refreshRunnable,5000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if(isVisibleToUser){
            if(initViewCreated){
                if(allStocks.size() == 0 && !refreshLayout.isRefreshing()){
                    loadCustomStocks();
                }
                // Example: initDataTimeMillis 1000 and now 7000 give 6000 > 5000, so a refresh runs
                // after 500 ms. At now 5000 the difference is 4000 and nothing extra is scheduled.
                if(System.currentTimeMillis() - initDataTimeMillis > 5*1000 && !refreshLayout.isRefreshing()){
                    // 距上次刷新已超过5秒
                    scheduleRefresh(500);
                }
            }
        }else{
            // Leaving the page stops the spinner; any pending refresh may still run once, but a
            // hidden success neither redraws nor reschedules.
            if(initViewCreated && refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * The single task used by every delayed refresh, so removeCallbacks(refreshRunnable) cancels
     * whichever refresh is pending.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshQuotes();
        }
    };

    @Override
    public void onRefresh() {
        // A pull drops the pending timed refresh and queries at once; the spinner is cleared by
        // handler messages 1 or 2 or by the empty-list branch of refreshQuotes.
        handler.removeCallbacks(refreshRunnable);
        refreshQuotes();
    }

    @Override
    public void onClick(View v) {
        if(v == sortAllText){
            // setGroup returns 0 all, 1 HK, 2 SH/SZ, 3 US. This is the same numbering
            // getStocksByMarket uses.
            int currentMarket = adapter.setGroup();

            // Only the label changes here; the adapter has already moved to the new group.
            if(currentMarket == 0) {
                sortAllText.setText(R.string.text_stock_all);
            }else if(currentMarket == 1) {
                sortAllText.setText(R.string.text_stock_hk);
            }else if(currentMarket == 2) {
                sortAllText.setText(R.string.text_stock_hs);
            }else if(currentMarket == 3) {
                sortAllText.setText(R.string.text_stock_us);
            }

            // getSortedStocks sorts the live market list in place, so the chosen group keeps this
            // order until the next sort.
            List<CustomStockModel> customStockModelList = getSortedStocks(adapter.getSort(), currentMarket);
            adapter.addAll(customStockModelList);
        }else if(v == sortPriceText){
            // Both icons go back to neutral first, so only the column just clicked can show an
            // arrow.
            priceSortImage.setImageResource(R.drawable.ic_sort);
            changeSortImage.setImageResource(R.drawable.ic_sort);

            // setPriceSort steps the adapter's price sort state; a state that is neither ascending
            // nor descending leaves the neutral icon.
            StockSortEnum stockSortEnum = adapter.setPriceSort();
            if(stockSortEnum.state == StockSortEnum.PRICEAESC.state){
                priceSortImage.setImageResource(R.drawable.ic_sort_up);
            }else if(stockSortEnum.state == StockSortEnum.PRICEDESC.state){
                priceSortImage.setImageResource(R.drawable.ic_sort_down);
            }

            adapter.addAll(getSortedStocks(adapter.getSort(), adapter.getGroup()));
        }else if(v == sortChangeText){
            priceSortImage.setImageResource(R.drawable.ic_sort);
            changeSortImage.setImageResource(R.drawable.ic_sort);
            StockSortEnum stockSortEnum = adapter.setChangeSort();
            if(stockSortEnum.state == StockSortEnum.CHANGEAESC.state){
                changeSortImage.setImageResource(R.drawable.ic_sort_up);
            }else if(stockSortEnum.state == StockSortEnum.CHANGEDESC.state){
                changeSortImage.setImageResource(R.drawable.ic_sort_down);
            }
            adapter.addAll(getSortedStocks(adapter.getSort(), adapter.getGroup()));
        }else if(v == addStockButton){
            // Opens search; a stock chosen there comes back to this page as a CustomStockEvent.
            UITools.intent(getActivity(), SearchStockActivity.class);
        }
    }

    /**
     * Called when the database holds no stocks. The retry goes through refreshQuotes, which with
     * an empty allStocks only reschedules itself, so stocks appear again through CustomStockEvent
     * or the next loadCustomStocks.
     */
    public void showEmptyState(){
        addStockButton.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        handler.removeCallbacks(refreshRunnable);
        // 自选股为空，5秒后再刷新一次，看是否有变化
        handler.postDelayed(refreshRunnable,5000);
    }

    public void setAllStocks(ArrayList<CustomStockModel> stocks){

        // The loaded list becomes allStocks; the market lists were filled from the same objects on
        // the io thread, so groups and the full list share models.
        this.allStocks = Collections.synchronizedList(stocks);

        sortAllText.setText(R.string.text_stock_all);
        priceSortImage.setImageResource(R.drawable.ic_sort);
        changeSortImage.setImageResource(R.drawable.ic_sort);

        // A fresh load always starts in group 0 with neutral sort icons, whatever the header
        // showed before.
        adapter.setGroup(0);

        adapter.addAll(allStocks);

        // Queries prices at once instead of waiting for the 5-second chain, so freshly loaded rows
        // get current quotes.
        refreshQuotes();
    }

    /**
     * Orders by the stored sort value, smallest first; loadCustomStocks and getSortedStocks in
     * default mode both rely on it.
     */
    public void sortByDefault(List<CustomStockModel> models){
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                // Example: sort values 3, 1, 2 become 1, 2, 3; equal values return 0 and
                // Collections.sort keeps their prior order.
                return lhs.sort > rhs.sort ? 1 : (lhs.sort < rhs.sort ? -1 : 0);
            }
        });
    }

    // 添加自选股
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCustomStock(final CustomStockEvent event){
        // The list is about to hold at least one stock, so the empty-state button is hidden before
        // the row is added.
        addStockButton.setVisibility(View.GONE);

        // The stock joins the lists in a suspended state before any quote exists, so the row shows
        // at once and is filled in when the response arrives.
        addToLocalList(event);

        // 刷新本新股
        ArrayList<String> codeList = new ArrayList<>();
        codeList.add(event.flag + event.code);

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
        params.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);
        // The query string is built from uid and session only and loses its first character; list
        // is added afterwards, so the codes travel only in the JSON body.
        String queryString = com.melledex.base.util.StringUtil.hashMapConvertString(params).substring(1);

        params.put("list", codeList);
        String json = GsonUtil.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String responseString, JsonElement data) {

                HomeStockResult homeStockResult = GsonUtil.parseElement(data,HomeStockResult.class);
                // Only the first result is used, because this request asks for the one code just
                // added.
                if(null != homeStockResult.list && homeStockResult.list.size() > 0){
                    StockResult result = homeStockResult.list.get(0);
                    CustomStockModel model = null;
                    synchronized (stockMap) {
                        if(stockMap.containsKey(event.code)){
                            // Removing the entry means a second response for the same code finds
                            // no model and skips the update; a failed request leaves the entry and
                            // the suspended row in place until refreshQuotes fills it.
                            model = stockMap.remove(event.code);
                        }
                    }
                    if(null != model){
                        model.name = event.name;
                        model.code = event.code;
                        model.flagName = event.flagName;
                        model.type = event.type;
                        model.sort = event.sort;
                        model.flag = event.flag;
                        // The server's name and type replace the values just copied from the
                        // event, so the row shows what the quote service returned.
                        model.name = result.name;
                        model.type = result.type;

                        model.zdf = result.zdf;
                        parseChangeCustomStock(model);
                        model.xj = result.xj;
                        parsePriceCustomStock(model);

                        final CustomStock customStock = new CustomStock();
                        // 更新数据库
                        customStock.setCode(event.code);
                        customStock.setName(event.name);
                        customStock.setFlag(event.flag);
                        customStock.setFlagname(event.flagName);
                        customStock.setType(result.type);
                        customStock.setPrice(model.xj);
                        customStock.setZdf(result.zdf);
                        customStock.setSort(event.sort);

                        // The database row gets the fresh price and change together with the
                        // event's code, flag and sort value.
                        CustomStockDaoHelper.updateEntity(getActivity(),customStock);

                        // Sorting, the broadcast and the adapter update all run through handler.
                        // 更新列表
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != getActivity()){
                                    Intent intent = new Intent();
                                    intent.setAction("com.melledex.widget.stockupdate");
                                    getActivity().sendBroadcast(intent);
                                }

                                // The re-sort runs through handler, so the adapter never sees the
                                // list while a quote callback is still writing it.
                                adapter.addAll(getSortedStocks(adapter.getSort(), adapter.getGroup()));
                            }
                        });
                    }
                }

            }

            @Override
            public void onResponseFail(int status, String errorString, JsonElement fullJson) {

            }

            @Override
            public void onServerError(int errorCode, String statusMsg) {

            }
        };

        // Callbacks run in synchronous mode; every adapter or view change inside them is posted
        // through handler.
        responseHandler.setUseSynchronousMode(true);

        String url = "/opendata/price/stockpicks?" + queryString;

        ServerApiClient.getInstance(
                getActivity()).doPostAbsoluteUrl(null, ServerApiConstants.KJiaoYiAddressForHttp + url, getClass().getName(),
                requestBody, responseHandler);
    }

    /**
     * Builds the model from the event alone, places it in the matching market list, allStocks and
     * stockMap, and redraws; prices come later from the quote response.
     */
    private void addToLocalList(CustomStockEvent event){
        CustomStockModel customStockModel = new CustomStockModel();
        customStockModel.name = event.name;
        customStockModel.code = event.code;
        customStockModel.flag = event.flag;
        customStockModel.flagName = event.flagName;
        customStockModel.type = event.type;
        customStockModel.sort = event.sort;

        // 默认为停牌状态
        customStockModel.stockState = StockStateEnum.SUSPENDED;

        // SZ resources are the default: a flag matching no StockEnum type keeps them and joins
        // allStocks only, so it shows in group 0 but in no market group.
        int flagResId = R.drawable.bg_flag_szstock;
        String flagName = StockEnum.SZ.stockFlag;
        if(StockEnum.SZ.type.equalsIgnoreCase(customStockModel.flag)){
            // 深圳A股
            shStocks.add(customStockModel);
        }else if(StockEnum.SH.type.equalsIgnoreCase(customStockModel.flag)){
            // 上证A股
            flagName = StockEnum.SH.stockFlag;
            flagResId = R.drawable.bg_flag_shstock;
            shStocks.add(customStockModel);
        }else if(StockEnum.HK.type.equalsIgnoreCase(customStockModel.flag)){
            // 香港股市
            flagName = StockEnum.HK.stockFlag;
            flagResId = R.drawable.bg_flag_hkstock;
            hkStocks.add(customStockModel);
        }else if(StockEnum.US.type.equalsIgnoreCase(customStockModel.flag)){
            // 美股
            flagName = StockEnum.US.stockFlag;
            flagResId = R.drawable.bg_flag_usstock;
            usStocks.add(customStockModel);
        }

        customStockModel.flagNameBackgounrdResId = flagResId;
        customStockModel.flagName = flagName;
        customStockModel.flagNameColorResId = R.color.color_FEFEFE;

        allStocks.add(customStockModel);
        // Redraws with the new row before stockMap gets it; the quote request that finds it there
        // is sent only after this method returns.
        adapter.notifyDataSetChanged();
        synchronized (stockMap) {
            stockMap.put(customStockModel.code, customStockModel);
        }
    }

    // 删除自选股
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deleteMultiCustomStock(final DeleteMultiStockEvent event){
        try {
            ArrayList<String> codeList = new ArrayList<>();
            for (DeleteMultiStockEvent.DeleteStock delete:event.codes) {
                codeList.add(delete.code);

                // Codes match case-insensitively and every matching entry is removed, so a
                // duplicate code is cleared in one pass.
                removeStockByCode(allStocks, delete.code);

                // Flags A and B both map to shStocks, matching how loadCustomStocks groups SZ and
                // SH; another flag leaves the market lists untouched but the stock is still gone
                // from allStocks.
                if("A".equalsIgnoreCase(delete.flag)){
                    // 深圳A股
                    removeStockByCode(shStocks, delete.code);
                }else if("B".equalsIgnoreCase(delete.flag)){
                    // 上证A股
                    removeStockByCode(shStocks, delete.code);
                }else if("E".equalsIgnoreCase(delete.flag)){
                    // 香港股市
                    removeStockByCode(hkStocks, delete.code);
                }else if("N".equalsIgnoreCase(delete.flag)){
                    // 美股
                    removeStockByCode( usStocks, delete.code);
                }

            }

            // 删除本地数据库
            CustomStockDaoHelper.deleteByKeyInTx(getActivity(), codeList);
            // 更新列表
            handler.post(new Runnable() {
                // The redraw runs on handler's thread after the lists and database are already
                // updated, so the re-sort sees the final state.
                @Override
                public void run() {
                    // getActivity is null once the fragment is detached; the broadcast is then
                    // skipped but the list still redraws.
                    if(null != getActivity()){
                        Intent intent = new Intent();
                        intent.setAction("com.melledex.widget.stockupdate");
                        getActivity().sendBroadcast(intent);
                    }

                    final List<CustomStockModel> sortedStocks = getSortedStocks(adapter.getSort(), adapter.getGroup());
                    // An empty result in the current group shows the add button even if other
                    // groups still hold stocks.
                    if(sortedStocks.size() == 0){
                        addStockButton.setVisibility(View.VISIBLE);
                    }
                    adapter.addAll(sortedStocks);
                }
            });
        }catch (Exception e){
            // Any failure is only printed; the lists may be partly updated and no redraw is
            // posted.
            e.printStackTrace();
        }

    }

    // 删除自选股
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deleteSingleCustomStock(final DeleteSingeStockEvent event){
        // Unlike the multi-delete, the database row goes first and the in-memory lists follow.
        try{
            // 删除本地数据库
            CustomStockDaoHelper.deleteByKeyInTx(getActivity(), Collections.singletonList(event.code));
            removeStockByCode(allStocks, event.code);

            // The same flag-to-list mapping as deleteMultiCustomStock: A and B both go to
            // shStocks.
            if("A".equalsIgnoreCase(event.flag)){
                // 深圳A股
                removeStockByCode(shStocks, event.code);
            }else if("B".equalsIgnoreCase(event.flag)){
                // 上证A股
                removeStockByCode(shStocks, event.code);
            }else if("E".equalsIgnoreCase(event.flag)){
                // 香港股市
                removeStockByCode(hkStocks, event.code);
            }else if("N".equalsIgnoreCase(event.flag)){
                // 美股
                removeStockByCode( usStocks, event.code);
            }

            // 更新列表
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != getActivity()){
                        Intent intent = new Intent();
                        intent.setAction("com.melledex.widget.stockupdate");
                        getActivity().sendBroadcast(intent);
                    }

                    final List<CustomStockModel> sortedStocks = getSortedStocks(adapter.getSort(), adapter.getGroup());
                    // Checks the sorted list of the current group, so a filtered view that empties
                    // shows the add button.
                    if(sortedStocks.size() == 0){
                        addStockButton.setVisibility(View.VISIBLE);
                    }
                    adapter.addAll(sortedStocks);
                }
            });
        }catch (Exception e){
            // A failure here can leave the database row deleted while the model stays in memory
            // until the next loadCustomStocks.
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event){
        // Forwarded to the adapter so rows redraw with the changed quote resources.
        adapter.resetQuoteResouce();
    }

    /**
     * Reloads every stored stock from the database and rebuilds the market lists; rows added only
     * in memory and not yet stored are dropped by setAllStocks.
     */
    private void loadCustomStocks(){

        Observable.create(new Observable.OnSubscribe<ArrayList<CustomStockModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<CustomStockModel>> subscriber) {
                // 子线程中做，初始化列表
                ArrayList<CustomStockModel> customStockModelArrayList = CustomStockDaoHelper.queryCustomStockList(getActivity());
                // Each model is placed in exactly one market list or none; allStocks is not
                // touched here, it is replaced whole in setAllStocks.
                for (CustomStockModel customStockModel : customStockModelArrayList) {
                    if (StockEnum.SZ.type.equalsIgnoreCase(customStockModel.flag)) {
                        // 深圳A股
                        shStocks.add(customStockModel);
                    } else if (StockEnum.SH.type.equalsIgnoreCase(customStockModel.flag)) {
                        // 上证A股
                        shStocks.add(customStockModel);
                    } else if (StockEnum.HK.type.equalsIgnoreCase(customStockModel.flag)) {
                        // 香港股市
                        hkStocks.add(customStockModel);
                    } else if (StockEnum.US.type.equalsIgnoreCase(customStockModel.flag)) {
                        // 美股
                        usStocks.add(customStockModel);
                    }
                }

                // Sorting the returned list leaves the market lists in database order;
                // getSortedStocks sorts those when a group is chosen.
                sortByDefault(customStockModelArrayList);

                subscriber.onNext(customStockModelArrayList);
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0(){
            @Override
            public void call() {
                // Runs at subscription, before the source reads the database, so a reload rebuilds
                // the market lists instead of appending duplicates.
                hkStocks.clear();
                usStocks.clear();
                shStocks.clear();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<CustomStockModel>>() {
            @Override
            public void call(ArrayList<CustomStockModel> customStockModelArrayList) {
                // An empty database shows the add button and keeps the polling chain alive rather
                // than setting an empty list.
                if(customStockModelArrayList.size() == 0){
                    showEmptyState();
                }else{
                    setAllStocks(customStockModelArrayList);
                }
            }
        });
    }

    /**
     * Sends every watched code in one request and matches the results back by position; an empty
     * list stops the spinner and retries in 5 seconds.
     */
    private void refreshQuotes(){
        // The lock keeps allStocks from changing while codes are gathered and the snapshot is
        // taken, so codeList and requestModels line up index by index.
        synchronized(allStocks){
            if(allStocks.size() > 0){
                ArrayList<String> codeList = new ArrayList<>();
                for(CustomStockModel model:allStocks){
                    // Each entry is the flag followed by the code, the same form used by
                    // addCustomStock.
                    codeList.add(model.flag + model.code);
                }
                // A snapshot, because allStocks may be re-sorted or shrunk before the response
                // returns while the results follow request order.
                final ArrayList<CustomStockModel> requestModels = new ArrayList<>(allStocks);

                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
                params.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);
                String queryString = com.melledex.base.util.StringUtil.hashMapConvertString(params).substring(1);

                // As in addCustomStock, list is added after the query string is built, so it goes
                // only into the JSON body.
                params.put("list", codeList);
                String json = GsonUtil.toJson(params);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

                HttpResponseHandler responseHandler = new HttpResponseHandler() {
                    @Override
                    public void onResponseSuccess(String responseString, JsonElement data) {
                        HomeStockResult homeStockResult = GsonUtil.parseElement(data,HomeStockResult.class);
                        if(null != homeStockResult.list && homeStockResult.list.size() > 0){
                            ArrayList<CustomStock> tmpList = new ArrayList<>();
                            CustomStockModel model = null;
                            // The loop runs over the response length, which is assumed not to
                            // exceed the number of models requested.
                            for(int i = 0; i < homeStockResult.list.size();i++){
                                StockResult stockResult = homeStockResult.list.get(i);
                                // Response entries are matched by position to the models as they
                                // were when the request was built. The server must return them in
                                // request order.
                                model = requestModels.get(i);
                                CustomStock CustomStock = new CustomStock();
                                CustomStock.setName(stockResult.name);
                                CustomStock.setCode(model.code);
                                CustomStock.setZdf(stockResult.zdf);

                                // 从服务器返回的数据设置
                                model.name = stockResult.name;
                                model.type = stockResult.type;

                                // The first character of the result code is the flag and the rest
                                // is the code; for example Z123 gives flag Z and code 123.
                                model.code = stockResult.code.substring(1,stockResult.code.length());
                                model.flag = stockResult.code.substring(0,1);
                                CustomStock.setFlag(model.flag);
                                // Resolves flagName from the new flag before it is copied into the
                                // database row.
                                parseFlag(model);
                                CustomStock.setFlagname(model.flagName);

                                model.zdf = stockResult.zdf;
                                parseChangeCustomStock(model);

                                model.xj = stockResult.xj;
                                parsePriceCustomStock(model);

                                CustomStock.setSort(model.sort);

                                CustomStock.setPrice(stockResult.xj);
                                CustomStock.setType(stockResult.type);
                                CustomStock.setSort(model.sort);
                                tmpList.add(CustomStock);
                            }

                            // While hidden, the result still updates the models but is neither
                            // saved nor shown, and no next refresh is queued. startSetDatas or
                            // setUserVisibleHint restarts polling. initDataTimeMillis only moves on a
                            // visible success.
                            if (isVisibleToUser) {
                                initDataTimeMillis = System.currentTimeMillis();
                                CustomStockDaoHelper.updateInTx(getActivity(), tmpList);
                                // Message 1 stops the spinner, redraws and schedules the next
                                // refresh 5 seconds later.
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }

                    @Override
                    public void onResponseFail(int status, String errorString, JsonElement fullJson) {
                        // Failures also keep the chain alive: message 2 stops the spinner and
                        // retries in 5 seconds.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onServerError(int errorCode, String statusMsg) {
                        handler.sendEmptyMessage(2);
                    }
                };

                // Parsing, model updates and the database write run in the callback; only the
                // redraw goes through handler.
                responseHandler.setUseSynchronousMode(true);

                String url = "/opendata/price/stockpicks?" + queryString;

                ServerApiClient.getInstance(
                getActivity()).doPostAbsoluteUrl(null, ServerApiConstants.KJiaoYiAddressForHttp + url, getClass().getName(),
                        requestBody, responseHandler);
            }else{
                // No stocks means no request; the spinner stops and the next check comes 5 seconds
                // later.
                refreshLayout.setRefreshing(false);
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable,5000);
            }
        }
    }

    /**
     * Returns the live list of the chosen market, sorted in place, not a copy; callers hand it
     * straight to adapter.addAll.
     */
    private List<CustomStockModel> getSortedStocks(StockSortEnum stockSortEnum, int market){
        List<CustomStockModel> models = getStocksByMarket(market);

        if(models.size() > 0){
            // type selects the column and state the direction; the state matching CHANGEAESC runs
            // sortByChangeDesc and the one matching CHANGEDESC runs sortByChangeAsc, and price
            // follows the same pairing.
            if(stockSortEnum.type == StockSortEnum.CHANGEAESC.type){
                if(stockSortEnum.state == StockSortEnum.CHANGEAESC.state) {
                    sortByChangeDesc(models);
                }else if(stockSortEnum.state == StockSortEnum.CHANGEDESC.state) {
                    sortByChangeAsc(models);
                }
            }else if(stockSortEnum.type == StockSortEnum.PRICEAESC.type){
                if(stockSortEnum.state == StockSortEnum.PRICEAESC.state) {
                    sortByPriceDesc(models);
                }else if(stockSortEnum.state == StockSortEnum.PRICEDESC.state) {
                    sortByPriceAsc(models);
                }
            }else if(stockSortEnum.type == StockSortEnum.SORTDEFAULT.type){
                // Default mode restores the stored sort order; any other type leaves the list in
                // its current order.
                sortByDefault(models);
            }
        }

        return models;
    }

    /**
     * Smallest sortChange first: values 2.5, -1.0, 0.3 become -1.0, 0.3, 2.5.
     */
    private void sortByChangeAsc(List<CustomStockModel> models){
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                return lhs.sortChange > rhs.sortChange ? 1 : (lhs.sortChange < rhs.sortChange ? -1 : 0);
            }
        });
    }

    private void sortByChangeDesc(List<CustomStockModel> models){
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                // Reversed signs put the largest sortChange first: 2.5, 0.3, -1.0.
                return lhs.sortChange > rhs.sortChange ? -1 : (lhs.sortChange < rhs.sortChange ? 1 : 0);
            }
        });
    }

    private void sortByPriceDesc(List<CustomStockModel> models){
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                // Largest sortPrice first; equal prices return 0 and keep their earlier order.
                return lhs.sortPrice > rhs.sortPrice ? -1 : (lhs.sortPrice < rhs.sortPrice ? 1 : 0);
            }
        });
    }

    private void sortByPriceAsc(List<CustomStockModel> models){
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                // Smallest sortPrice first: 12.0, 3.5, 7.0 become 3.5, 7.0, 12.0.
                return lhs.sortPrice > rhs.sortPrice ? 1 : (lhs.sortPrice < rhs.sortPrice ? -1 : 0);
            }
        });
    }

    /**
     * Uses the numbering from setGroup: 1 HK, 2 SH/SZ, 3 US; 0 or any other value gives allStocks.
     */
    private List<CustomStockModel> getStocksByMarket(int market){
        if(market == 1){
            return hkStocks;
        }else if(market == 2){
            return shStocks;
        }else if(market == 3){
            return usStocks;
        }
        return allStocks;
    }

    /**
     * 删除自选股
     */
    private void removeStockByCode(List<CustomStockModel> list, String delete) {
        // A synchronized list does not lock its own iteration, so the whole loop holds the list's
        // lock to keep other threads from changing it midway.
        synchronized (list) {
            for (Iterator<CustomStockModel> iterator = list.iterator(); iterator.hasNext(); ) {
                CustomStockModel stock = iterator.next();
                // A null code matches nothing and the list is left unchanged.
                if (null != delete) {
                    if (delete.equalsIgnoreCase(stock.code)) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the loop.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that created the
     * fragment; messages 1 and 2 come from quote callbacks.
     */
    public Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message message) {
            // Message 0 reloads the adapter from allStocks in its current order, without sorting.
            if(message.what == 0){
                adapter.addAll(allStocks);
            }else if(1 == message.what){
                // Success: the models were already updated in place, so a redraw is enough to show
                // the new quotes.
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // 5秒后刷新
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable,5000);
            }else if(2 == message.what){
                // Failure keeps the old quotes on screen and tries again after the usual 5-second
                // delay.
                refreshLayout.setRefreshing(false);
                // 5秒后刷新
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable,5000);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Replaces any pending refresh with one after the given delay in milliseconds; while hidden it
     * only cancels.
     */
    private void scheduleRefresh(long time){
        handler.removeCallbacks(refreshRunnable);
        if(isVisibleToUser){
            handler.postDelayed(refreshRunnable,time);
        }
    }
}
