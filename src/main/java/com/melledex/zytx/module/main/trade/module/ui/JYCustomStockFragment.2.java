package com.melledex.zytx.module.main.trade.module.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Watch list screen. It keeps one list of all entries and three lists split by market. Pre and
 * after market quotes pushed over the web socket are applied to it in batches.
 */
public class JYCustomStockFragment extends StockFragment
        implements SwipeRefreshLayout.OnRefreshListener, ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {

    //All list
    private List<CustomStockModel> allStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    //HK list
    private List<CustomStockModel> hkStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    //US list
    private List<CustomStockModel> usStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    //HS list
    private List<CustomStockModel> hsStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());

    /**
     * Its bottom padding is 58dp while an upgrade prompt is visible and 0 otherwise.
     */
    private View footerView;

    //US Stock quotation upgrade view
    private View quotationUpgradeView;
    //US Stock quotation upgrade
    private ViewStub usStockQuotationViewStub;
    //Upgrade button
    private Button btnQuotationUpgrade;
    //Upgrade close button
    private ImageView btnUpgradeClose;

    //HK stock quotation upgrade view
    private View hkQuotationUpgradeView;
    //HK Stock quotation upgrade
    private ViewStub hkStockQuotationViewStub;
    //HK Upgrade button
    private Button hkBtnQuotationUpgrade;
    //HK Upgrade close button
    private ImageView hkBtnUpgradeClose;

    //Hot stock view shown while the list is empty
    private CustomHotStockView hotStockView;

    //Swipe layout for refresh
    private InterceptSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Posted only through handlerRunable, so at most one sort request is pending at a time.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSortRequestData();//请求排序的接口
        }
    };

    private boolean isUpdateFundEvent = false;

    //Run in the main thread, which refreshes the data
    private Runnable notifyDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Redraws the current rows without changing their order.
            getCustomStockAdapter(JYCustomStockFragment.this).notifyDataSetChanged();
        }
    };


    private Runnable notifyDataRunnableBySort = new Runnable() {
        @Override
        public void run() {
            getCustomStockAdapter(JYCustomStockFragment.this).addAll(getAllStockList(JYCustomStockFragment.this));
        }
    };
    //Handler query fund data
    private IJavaResponseHandler<List<HotFundModel>> fundListDetailHandler = new IJavaResponseHandler<List<HotFundModel>>() {
        @Override
        public void onResponseFail(int code, String errmsg) {
            // Failure callbacks return at once when the fragment is no longer added.
            if (!isAdded()) {
                return;
            }
            Activity activity = getActivity();
            if (activity != null) {

            }
        }

        @Override
        public void onServerError(String error) {
            if (!isAdded()) {
                return;
            }

            Activity activity = getActivity();
            if (activity != null) {

            }
        }

        @Override
        public void onResponseFail(String errcode, String errmsg) {
            if (!isAdded()) {
                return;
            }

            Activity activity = getActivity();
            if (activity != null) {

            }
        }

        @Override
        public void onResponseSuccess(List<HotFundModel> result) {
            // A result that comes after the fragment has left its activity is ignored.
            if (!isAdded() || getActivity() == null) {
                return;
            }

            // Each "Fund" entry is matched to the result by its type against productId, ignoring
            // case. Matched funds are refreshed and queued for the database, and unmatched ones
            // are deleted. A null or empty result deletes every fund in the list.
            if (null != result && !result.isEmpty()) {
                //List of deleted funds
                List<CustomStockModel> deleteFundList = null;
                //List of updated funds
                List<OptionalFundModel> updateFundModels = null;
                // Funds missing from the result are only collected here and removed after the
                // loop, so the list is not shrunk while it is being walked by index.
                for (int i = 0; i < getAllStockList(JYCustomStockFragment.this).size(); i++) {
                    CustomStockModel model = (CustomStockModel) getAllStockList(JYCustomStockFragment.this).get(i);
                    if (model != null && "Fund".equals(model.flag)) {

                        boolean isExist = false;
                        for (int j = 0; j < result.size(); j++) {
                            HotFundModel fundModel = result.get(j);
                            if (fundModel != null) {
                                if (null != model.type && model.type.equalsIgnoreCase(fundModel.productId)) {
                                    isExist = true;
                                    if ("T".equals(fundModel.appStatus)) {//Fund is delisted
                                        model.zdf = "--";  //changeRate
                                        model.zd = "--";  //change
                                        model.xj = AppContext.appContext.getResources().getString(R.string.text_allread_down);  //price
                                        model.suspend = true;  //停牌
                                        // Delisted funds get -99999 as their sort values, which
                                        // keeps them at one end of the list when sorting by change
                                        // or by price.
                                        model.sortChange = -99999.0F;//停牌基金默认跌幅
                                        model.sortPrice = -99999.0;//停牌基金默认跌幅
                                        fundModel.return1y = "--";  //Absolute rate of growth

                                        model.ytd = fundModel.returnYtd;//Year-to-date return

                                        // The delisted text is written back into fundModel on
                                        // purpose, so the OptionalFundModel built below stores it
                                        // as the net value in the database. The "--" set on
                                        // return1y above reaches the database the same way.
                                        fundModel.dailyNavPrice = model.xj;//Used to hold net worth data
                                        model.stockState = StockStateEnum.SUSPENDED;
                                    } else {

                                        model.zdf = fundModel.return1y;  //Rate of change, actually absolute growth rate
                                        model.zd = "--";  //Amount of change invisible
                                        model.xj = fundModel.dailyNavPrice;  //price
                                        model.ytd = fundModel.returnYtd;//Year-to-date return

                                        try {
                                            // If the net value is not a number, sortPrice keeps
                                            // its previous value.
                                            model.sortPrice = Float.parseFloat(model.xj);
                                        } catch (Exception e) {

                                        }

                                        parseChangeCustomStock(model);


                                    }
                                    model.name = fundModel.fundChName;
                                    fundModel.sort = model.sort;

                                    OptionalFundModel optionalFundModel = new OptionalFundModel();
                                    optionalFundModel.isinCode = fundModel.isin;
                                    optionalFundModel.sort = model.sort;
                                    optionalFundModel.productId = fundModel.productId;
                                    optionalFundModel.currency = fundModel.currency;
                                    optionalFundModel.dailyNavPrice = fundModel.dailyNavPrice;
                                    optionalFundModel.return1y = fundModel.return1y;
                                    optionalFundModel.fundChName = fundModel.fundChName;
                                    if (null == updateFundModels) {
                                        updateFundModels = new ArrayList<>();
                                    }
                                    updateFundModels.add(optionalFundModel);
                                    // Only the first matching result is used for each fund.
                                    break;
                                }
                            }
                        }
                        //The current fund does not exist in the fund list, need to be removed
                        if (!isExist) {
                            if (null == deleteFundList) {
                                deleteFundList = new ArrayList<>();
                            }
                            deleteFundList.add(model);
                        }
                    }
                }

                //Delete fund
                if (null != deleteFundList) {
                    getAllStockList(JYCustomStockFragment.this).removeAll(deleteFundList);
                }

                //Update Database
                if (null != updateFundModels) {
                    // Only matched funds are written. Deleted funds are removed from the list
                    // only.
                    CustomFundDaoHelper.updateInTx(AppContext.appContext, updateFundModels);
                }
                // Message 3 is sent for any non-empty result, even when no fund changed.
                mHandler.sendEmptyMessage(3);
            } else {
                //Delete all fund stocks
                List<CustomStockModel> deleteFundList = null;
                if (null != getAllStockList(JYCustomStockFragment.this)) {
                    for (int i = 0; i < getAllStockList(JYCustomStockFragment.this).size(); i++) {
                        StockModel model = (CustomStockModel) getAllStockList(JYCustomStockFragment.this).get(i);
                        if (model != null && "Fund".equals(model.flag)) {
                            if (null == deleteFundList) {
                                deleteFundList = new ArrayList<>();
                            }
                            deleteFundList.add((CustomStockModel) model);
                        }
                    }
                }

                // Message 3 is sent when funds were removed, and message 2 when there was nothing
                // to remove.
                if (null != deleteFundList) {
                    getAllStockList(JYCustomStockFragment.this).removeAll(deleteFundList);
                    mHandler.sendEmptyMessage(3);
                } else {
                    //No fund in the list to remove
                    mHandler.sendEmptyMessage(2);
                }

            }
        }
    };


    /**
     * Subscription of the stock lists
     */
    private Runnable subscribeStockRunnable = new Runnable() {
        @Override
        public void run() {
            // The subscriptions run in this order: US, then HS, then HK.
            callSubscribeUSStock(JYCustomStockFragment.this);

            callSubscribeHSStock(JYCustomStockFragment.this);

            callSubscribeHKStock(JYCustomStockFragment.this);
        }
    };

    /**
     * Pending pre and after market quotes, to be mapped onto the list of stocks
     */
    private ArrayList<S2CPreAfterMarketModel> preAfterStockList = new ArrayList<>();


    /**
     * Cleared when handlePreAfterStockDataRunnable finishes, whether or not it succeeded.
     */
    private boolean isPostPreAfterStockData = false;

    private Runnable handlePreAfterStockDataRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<S2CPreAfterMarketModel> preAfterStockData = null;
            try {
                // Pending quotes are copied and the shared list is cleared at once, so quotes that
                // arrive while this batch runs are kept for the next pass.
                if (!getPreAfterStockList(JYCustomStockFragment.this).isEmpty()) {
                    preAfterStockData = new ArrayList<>();
                    preAfterStockData.addAll(getPreAfterStockList(JYCustomStockFragment.this));
                    getPreAfterStockList(JYCustomStockFragment.this).clear();
                }
                if (null != preAfterStockData) {
                    boolean isNeedSort = false;
                    int preSize = preAfterStockData.size();
                    for (int i = 0; i < preSize; i++) {


                        S2CPreAfterMarketModel preStockModel = preAfterStockData.get(i);
                        if (preStockModel != null &&
                                getAllStockList(JYCustomStockFragment.this) != null &&
                                !getAllStockList(JYCustomStockFragment.this).isEmpty()) {

                            // Each quote updates at most one entry, the first US or pink stock
                            // with the same code. Entries of other markets are skipped.
                            int stockSize = getAllStockList(JYCustomStockFragment.this).size();
                            for (int j = 0; j < stockSize; j++) {
                                CustomStockModel snapshot = (CustomStockModel) getAllStockList(JYCustomStockFragment.this).get(j);
                                if (snapshot == null) {
                                    continue;
                                }
                                preStockModel.getMarket();
                                String code = preStockModel.getCode();
                                if (!StockEnum.isUSStockOrPink(snapshot.flag, snapshot.type)) {
                                    continue;
                                }
                                if (!snapshot.code.equals(code)) {
                                    continue;
                                }

                                double preAfterPrice = FloatParseUtil.parseFloat(preStockModel.getPreAfterPrice());
                                // A price that is not greater than zero (NaN included) drops this
                                // quote and ends the search for its stock, leaving the stock's
                                // earlier values in place.
                                if (!(preAfterPrice > 0)) {
                                    break;
                                }

                                // isNeedSort is set only when a field really changes, so a
                                // repeated identical quote causes no sort and no redraw.
                                if(snapshot.preAfterPrice == null || !snapshot.preAfterPrice.equals(preStockModel.getPreAfterPrice())){
                                    isNeedSort = true;
                                    snapshot.preAfterPrice = preStockModel.getPreAfterPrice();
                                }

                                if(snapshot.preAfterChangeRate == null || !snapshot.preAfterChangeRate.equals(preStockModel.getChangeRate())){
                                    isNeedSort = true;
                                    snapshot.preAfterChangeRate = preStockModel.getChangeRate();
                                }

                                if(snapshot.tradeSection != preStockModel.tradeSection) {
                                    isNeedSort = true;
                                    snapshot.tradeSection = preStockModel.tradeSection;
                                }

                                //1: pre market, 3: after hours
                                if (snapshot.tradeSection == 1) {
                                    snapshot.secStatus = QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code;
                                } else if (snapshot.tradeSection == 3) {
                                    snapshot.secStatus = QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code;
                                }
                                break;
                            }

                        }
                    }
                    if (isNeedSort) {
                        // An automatic resort needs a non-default sort order and enough time since
                        // the last one. The gap for the next check is then set from the list size.
                        // For example, with 25 stocks the next automatic sort comes no sooner than
                        // 10000 ms after this one, and with 20 or fewer no sooner than 5000 ms.
                        if (getCustomStockAdapter(JYCustomStockFragment.this).getSort().type != StockSortEnum.SORTDEFAULT.type
                                &&
                                System.currentTimeMillis() - getLastAutoSortTime(JYCustomStockFragment.this) > getSortDiffTime(JYCustomStockFragment.this)) {

                            if(getAllStockList(JYCustomStockFragment.this)!= null && getAllStockList(JYCustomStockFragment.this).size() > 20) {
                                setSortDiffTime(JYCustomStockFragment.this, 10000);
                            } else {
                                setSortDiffTime(JYCustomStockFragment.this, 5000);
                            }



                            callSortNotInitData(JYCustomStockFragment.this, getCustomStockAdapter(JYCustomStockFragment.this).getSort(),
                                    getCustomStockAdapter(JYCustomStockFragment.this).getGroup());

                            setLastAutoSortTime(JYCustomStockFragment.this, System.currentTimeMillis());

                            //Update the UI
                            mHandler.post(getNotifyDataRunnableBySort(JYCustomStockFragment.this));
                        } else {
                            //Update the UI
                            mHandler.post(getNotifyDataRunnable(JYCustomStockFragment.this));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so that a pass which throws does not leave the flag set.
                setPostPreAfterStockData(JYCustomStockFragment.this, false);
            }
        }
    };

    /**
     * Shows or hides the HK and US quotation upgrade prompts
     */
    private void checkStockUpgradeStatus() {
        // At most one prompt is visible at a time. The HK prompt shows only when the user has HK
        // authority, no HK agreement is found and the HK prompt was not closed, and the US prompt
        // is hidden then. Otherwise the HK prompt is hidden and the US prompt shows unless it was
        // closed or a US agreement is found.
        boolean isHK = SwitchConstants.isHKStockUpgradeClose();
        if (!UserConfig.getUserHKAuthority() ||
                SwitchConstants.isFindAgreementForHKStock() ||
                isHK) {                     //True---The HK prompt has been closed

            if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
                hkQuotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0, 0, 0, 0);
            }

            //United States stocks
            if (SwitchConstants.isUSStockUpgradeClose()) {//True---The US prompt has been closed
                if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                    quotationUpgradeView.setVisibility(View.GONE);
                    footerView.setPadding(0, 0, 0, 0);
                }
            } else if (!SwitchConstants.isFindAgreementForUSStock()) {

                // A ViewStub can be inflated only once, so the inflated view is kept in the field
                // and later calls just toggle its visibility.
                if (quotationUpgradeView == null) {
                    quotationUpgradeView = usStockQuotationViewStub.inflate();
                    // English text is set to 13sp for the prompt content.
                    if (LanguageCondition.isEnglish()) {
                        TextView tvContent = quotationUpgradeView.findViewById(R.id.content_desc);
                        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    btnQuotationUpgrade = quotationUpgradeView.findViewById(R.id.btn_upgrade);
                    btnUpgradeClose = quotationUpgradeView.findViewById(R.id.close_view);
                    btnQuotationUpgrade.setOnClickListener(onClickListenerForSingle);
                    btnUpgradeClose.setOnClickListener(onClickListenerForSingle);

                    // The 58dp bottom padding keeps the last list rows clear of the prompt. It is
                    // set back to 0 whenever the prompt is hidden.
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58f));
                } else if (quotationUpgradeView.getVisibility() == View.GONE) {
                    quotationUpgradeView.setVisibility(View.VISIBLE);
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58f));
                }

            } else {
                if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                    quotationUpgradeView.setVisibility(View.GONE);
                    footerView.setPadding(0, 0, 0, 0);
                }
            }
        } else {

            if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                quotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0, 0, 0, 0);
            }

            if (hkQuotationUpgradeView == null) {
                hkQuotationUpgradeView = hkStockQuotationViewStub.inflate();
                if (LanguageCondition.isEnglish()) {
                    TextView tvContent = hkQuotationUpgradeView.findViewById(R.id.content_desc);
                    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                hkBtnQuotationUpgrade = hkQuotationUpgradeView.findViewById(R.id.btn_upgrade);
                hkBtnUpgradeClose = hkQuotationUpgradeView.findViewById(R.id.close_view);
                hkBtnQuotationUpgrade.setOnClickListener(onClickListenerForSingle);
                hkBtnUpgradeClose.setOnClickListener(onClickListenerForSingle);

                footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58f));

            } else if (hkQuotationUpgradeView.getVisibility() == View.GONE) {

                hkQuotationUpgradeView.setVisibility(View.VISIBLE);
                footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58f));

            }
        }
    }

    /**
     * Keeps the US subscription list in step with the US and OTC stocks of the whole list.
     */
    private void checkUSStockSubscribeCount() {
        // usStockList is rebuilt from the US and OTC entries of the whole list only when their
        // count differs from its size. If the whole list has no US or OTC entries, usStockList is
        // left as it is.
        try {
            if (usStockList!= null && allStockList != null &&
                    !allStockList.isEmpty()) {
                int allStockCount = allStockList.size();
                List<CustomStockModel> realUSStockList = new ArrayList<>();

                for (int i = 0; i < allStockCount; i++) {
                    CustomStockModel stockModel = allStockList.get(i);
                    if (stockModel == null) {
                        continue;
                    }

                    if (StockEnum.US.type.equals(stockModel.flag) || StockEnum.OTC.type.equals(stockModel.flag)) {
                        realUSStockList.add(stockModel);
                    }
                }

                if (!realUSStockList.isEmpty() &&
                        realUSStockList.size() != usStockList.size()) {
                    usStockList.clear();
                    usStockList.addAll(realUSStockList);
                }
            }
        } catch (Exception e) {

        }
    }

    //1: HK, 2: HS, 3: US, otherwise all
    private List<CustomStockModel> getGroupList(int group) {
        if (group == 1) {
            return hkStockList;
        } else if (group == 2) {
            return hsStockList;
        } else if (group == 3) {
            return usStockList;
        } else {
            return allStockList;
        }
    }

    /**
     * 轮询排序
     *
     * @param diff delay before the next sort request
     */
    private void handlerRunable(long diff) {
        // The pending sort request is removed first, so repeated calls never stack up several
        // requests. While the fragment is not visible nothing is reposted, and polling stops until
        // this is called again.
        mHandler.removeCallbacks(mRunnable);
        if (this.isVisibleToUser) {
            mHandler.postDelayed(mRunnable, diff);
        }
    }

    /**
     * 初始化热门板块
     */
    private void initHotStockFragment(FrameLayout frameLayout) {
        // The hot stock view is shown only while the list is empty. An existing view is reused and
        // added back if it has no parent. The first time, the frame is cleared before the new view
        // is added.
        try {
            if (allStockList != null && !allStockList.isEmpty()) {

                return;
            }

            if (null == frameLayout) {
                return;
            }

            // The checks for detached and added come before getActivity is used to build the view.
            if (!this.isDetached()) {
                if (isAdded()) {
                    if (hotStockView != null) {
                        if (hotStockView.getParent() == null) {
                            frameLayout.addView(hotStockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                        hotStockView.setInterceptSwipeRefreshLayout(mSwipeRefreshLayout);
                    } else {
                        frameLayout.removeAllViews();
                        hotStockView = new CustomHotStockView(JYCustomStockFragment.this.getActivity());
                        hotStockView.setInterceptSwipeRefreshLayout(mSwipeRefreshLayout);
                        hotStockView.init(null);
                        frameLayout.addView(hotStockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

}
