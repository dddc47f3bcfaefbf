/*
 * Drives one market page, by default Hong Kong through marketType: index cards, hot industries,
 * data categories, characteristic sections, function entries, IPO counts, a board-rank grid and a
 * Hong Kong quotation upgrade banner. Three requests go out together (market data, board rank,
 * characteristic section), from onCreateView, onRefresh, requestDataRunnable and
 * resetQuoteChangeResouce. dataCallback stores the three market models in fields and renders them
 * on the UI thread. characteristicSectionHandler renders its parts and then sets mIsHaveIPOData,
 * which the board-rank handler waits for. Delayed reloads go through handler and only run while
 * isVisibleToUser is set. EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.market.JYHotIndustryModel;
import com.melledex.zytx.http.response.market.JYMarketCharacteristicSection;
import com.melledex.zytx.http.response.market.JYMarketDataCategoriesModel;
import com.melledex.zytx.http.response.market.JYStockIndexModel;
import com.melledex.zytx.http.response.third.MarketStockListResult;
import com.melledex.zytx.module.main.trade.model.BoardRankModel;
import com.melledex.zytx.module.main.trade.module.presenter.CharacteristicSectionPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.IMarketStockDataCallback;
import com.melledex.zytx.module.main.trade.module.presenter.JYMarketRequestPresenter;
import com.melledex.zytx.module.main.trade.module.ui.handle_view_helper.MarketFunctionalViewHelper;
import com.melledex.zytx.module.main.trade.module.ui.handle_view_helper.MarketIpoStockCenterViewHelper;
import com.melledex.zytx.module.rank.CharacteristicSectionListActivity;
import com.melledex.zytx.module.rank.CharacteristicSectionStockActivity;
import com.melledex.zytx.module.rank.HotIndustryListActivity;
import com.melledex.zytx.module.rank.HotIndustryStockListActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.BoardRankItemView;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.JYMarketDataCategoriesView;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the swipe-to-refresh listener, so a pull runs onRefresh. The ScreenAutoTracker methods
 * at the end supply the page-view properties and screen URL.
 */
public class JYHKStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener,ScreenAutoTracker {

    /**
     * Selects the market for every request and branch below: the board-rank indicator type, the
     * stock flag sent for characteristic sections, and the HK-only or US-only paths.
     */
    protected String marketType = StockEnum.HK.type;
    protected LinearLayout indexContainer;
    protected LinearLayout hotIndustryContainer;
    protected LinearLayout categoriesContainer;
    protected LinearLayout characteristicSectionLayout;
    protected JYMarketRequestPresenter presenter;
    protected CharacteristicSectionPresenter characteristicSectionPresenter;
    protected LayoutInflater inflater;
    /**
     * Rise, drop and flat colour resources used by the index and hot-industry cards. onCreateView
     * and resetQuoteChangeResouce swap rise and drop when the rise/drop setting is 1.
     */
    protected int riseColorId = R.color.stock_red;
    protected int dropColorId = R.color.stock_green;
    protected int equalColorId = R.color.stock_gray;
    /**
     * Created in onCreateView. Only used to post and cancel requestDataRunnable.
     */
    protected Handler handler;
    /**
     * The three models from the last market-data delivery. null means nothing has arrived yet.
     * Together with isExistsCharacteristicData they decide whether the empty page shows, and
     * onResponseFail falls back to the cache while any of them is null.
     */
    protected List<JYStockIndexModel> stockIndexModelList;
    protected JYHotIndustryModel hotIndustryModel;
    protected List<JYMarketDataCategoriesModel> marketDataCategoriesModelList;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected CmbiLoaddingView mLoaddingView;
    protected TextView delayDescView;
    protected View emptyView;
    protected ViewStub emptyViewStub;
    /**
     * Set when onResponseFail shows the server-down message, so the next successful receiveData
     * knows to hide the error view and clear the flag.
     */
    protected boolean isShowErrorMessage = false;
    /**
     * Set to true by characteristicSectionHandler when a response carries hot-section or function
     * data. This lets the page count as non-empty even when all three market models are null.
     */
    protected boolean isExistsCharacteristicData = false;
    /**
     * Its bottom padding is 58dp while the upgrade banner is visible and 0 otherwise, so the
     * banner does not cover the disclaimer.
     */
    protected View footerView;
    /**
     * The first onResume is skipped because onCreateView has already fired the requests. Later
     * resumes refresh.
     */
    private boolean isFirstResume = true;

    //热力图相关数据
    private LinearLayout llBoardRank;
    /**
     * Rebuilt on every setBoardRank call from the item views found in llBoardRank.
     * riseDropSettingHasChanged also walks it.
     */
    private ArrayList<BoardRankItemView> mBoardRankItemViewList;
    /**
     * Replaced only by a board-rank response with a non-empty result. Failed or empty responses
     * keep the previous model, and setBoardRank does nothing while it is null.
     */
    private BoardRankModel mBoardRankModel;
    //美股、港股查询利用的指标类型
    private String getBoardRankIndType(){
        // Maps the market to the board-rank indicator type: HK gives "IND_HK", US gives "IND_US",
        // and any other market gives an empty string.
        if(StockEnum.HK.type.equals(marketType)){
            return "IND_HK";
        }else if(StockEnum.US.type.equals(marketType)){
            return "IND_US";
        }else {
            return "";
        }
    }
    //是否已经取到IPO的服务数据
    private boolean mIsHaveIPOData;

    //香港行情升级相关
    private ViewStub hkStockQuotationViewStub;
    /**
     * Inflated lazily from hkStockQuotationViewStub the first time the banner must show. It is
     * reset to null in onDestroyView so a new view inflates from its own stub.
     */
    private View hkQuotationUpgradeView;
    private Button hkBtnQuotationUpgrade;
    private ImageView hkBtnUpgradeClose;

    /**
     * 初始化相关的数据
     */
    protected Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.requestStockMarketData(marketType, dataCallback);
            //热力图数据
            presenter.requestBoardRank(getBoardRankIndType(),mBoardRankModelResponseHandler);
            // Characteristic sections are requested by the market's stockFlag, not by the
            // marketType string itself.
            characteristicSectionPresenter.requestMarketCharacteristicSection(StockEnum.getSortByType(marketType).stockFlag, characteristicSectionHandler);
        }
    };

    protected IMarketStockDataCallback dataCallback = new IMarketStockDataCallback() {

        @Override
        public void onResponseFail(String errorCode, String errorMessage) {
            // Drops the response once the fragment has no activity or is detached, because every
            // step below touches views and getActivity().
            if (getActivity() == null || isDetached()) {
                return;
            }
            // All view changes are posted to the activity's UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    if (mLoaddingView.getVisibility() == View.VISIBLE) {
                        mLoaddingView.setVisibility(View.GONE);
                    }

                    // Shows the empty page only when nothing at all is available: no
                    // characteristic data and none of the three market models. Otherwise it hides
                    // an empty view that has already been inflated.
                    if (!isExistsCharacteristicData && stockIndexModelList == null
                            && hotIndustryModel == null && marketDataCategoriesModelList == null) {
                        //当服务器无数据或请求失败，且缓存里无数据，则显示无数据页面。
                        if (emptyView == null) {
                            initEmptyView();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    } else if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }

                    // If any model is still missing, it reads the JSON cached under "market_" plus
                    // marketType. The parsed body goes to the presenter's success path with this
                    // same callback, so cached data can still fill the page after a failed
                    // request.
                    if (stockIndexModelList == null || hotIndustryModel == null || marketDataCategoriesModelList == null) {
                        SharedPreferences sharedPreferences = AppConfig.initSharedPreferences(AppContext.appContext);
                        String content = sharedPreferences.getString("market_" + marketType, "");
                        // An empty default means no cache exists for this market, and the fallback
                        // is skipped.
                        if (!TextUtils.isEmpty(content)) {
                            JsonElement body = GsonUtil.parseElement(content, JsonElement.class);
                            if (body != null) {
                                presenter.onResponseSuccess(body, dataCallback);
                            }
                        }
                    }

                    // The server-down message shows only when an error code was given. A
                    // message-only failure just stops the spinners.
                    if (null != errorCode) {
                        isShowErrorMessage = true;
                        mPageStateView.showInfoMessage(0, R.string.text_server_down_refresh, false);
                    }
                }
            });
        }

        @Override
        public void receiveData(final List<JYStockIndexModel> stockIndexModelList, final JYHotIndustryModel hotIndustryModel, final List<JYMarketDataCategoriesModel> marketDataCategoriesModelList) {
            if (getActivity() == null || isDetached()) {
                return;
            }
            // Timestamp of the last delivery. setUserVisibleHint compares it with a 5-second
            // window to decide whether to reload while a refresh is still spinning.
            initDataTimeMillis = System.currentTimeMillis();
            // The fields are assigned before the UI runnable is posted. The runnable and the
            // failure path both read the fields, not these parameters.
            JYHKStockFragment.this.stockIndexModelList = stockIndexModelList;
            JYHKStockFragment.this.hotIndustryModel = hotIndustryModel;
            JYHKStockFragment.this.marketDataCategoriesModelList = marketDataCategoriesModelList;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The network error banner is kept while the page state view reports the
                    // network as disabled.
                    if (mPageStateView != null && !mPageStateView.isNetworkDisable) {
                        mPageStateView.hideNetworkErrorMessage();
                    }

                    if (!isExistsCharacteristicData && JYHKStockFragment.this.stockIndexModelList == null
                            && JYHKStockFragment.this.hotIndustryModel == null
                            && JYHKStockFragment.this.marketDataCategoriesModelList == null) {
                        //考虑到服务器极小概率，有数据被返回空，所以都为空时，显示无数据页面。
                        if (emptyView == null) {
                            initEmptyView();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    } else if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }

                    // Clears the server-down message that onResponseFail raised, once data arrives
                    // again.
                    if (isShowErrorMessage) {
                        isShowErrorMessage = false;
                        mPageStateView.hideErrorView();
                    }

                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    if (mLoaddingView.getVisibility() == View.VISIBLE) {
                        mLoaddingView.setVisibility(View.GONE);
                    }

                    // Each setter handles a null or empty model by clearing its own container, so
                    // a missing part disappears instead of showing stale views.
                    setIndexData(JYHKStockFragment.this.stockIndexModelList);
                    setHotIndustryData(JYHKStockFragment.this.hotIndustryModel);
                    setMarketDataCategories(JYHKStockFragment.this.marketDataCategoriesModelList);
                }
            });
        }
    };

    protected void initEmptyView() {
        // A ViewStub can be inflated only once, so callers check emptyView for null before calling
        // this.
        emptyView = emptyViewStub.inflate();
        emptyView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                // Tapping the empty page shows the loader and schedules a full reload one second
                // later through handlerRunable. When the fragment is not visible, handlerRunable
                // hides the loader again instead.
                mLoaddingView.setVisibility(View.VISIBLE);
                handlerRunable(1000);
            }
        });
    }

    protected void handlerRunable(long delayMillis) {
        // Any pending reload is cancelled first, so repeated calls leave at most one posted. For
        // example, calls with 500 and then 1000 leave only the 1000 ms reload.
        handler.removeCallbacks(requestDataRunnable);
        if (isVisibleToUser) {
            handler.postDelayed(requestDataRunnable, delayMillis);
        } else {
            // When the fragment is hidden, nothing is scheduled, and a loader shown by the caller
            // is hidden so it does not spin forever.
            if (mLoaddingView != null) {
                mLoaddingView.setVisibility(View.GONE);
            }
        }
    }

    public void checkStockUpgradeStatus() {
        // Public entry point used by onResume and the login events. It only re-evaluates the Hong
        // Kong upgrade banner.
        checkHKStockUpgradeStatus();
    }

    IJavaResponseHandler characteristicSectionHandler = new IJavaResponseHandler<JYMarketCharacteristicSection>() {
        @Override
        public void onResponseSuccess(JYMarketCharacteristicSection jyMarketCharacteristicSection) {
            // When the hot-section part is missing, setCharacteristicSection receives null. That
            // returns at once, so whatever the section showed before stays as it was.
            if (jyMarketCharacteristicSection != null && jyMarketCharacteristicSection.appHotModelResDto != null) {
                isExistsCharacteristicData = true;
                setCharacteristicSection(jyMarketCharacteristicSection.appHotModelResDto.appHotModelResBoList,
                        jyMarketCharacteristicSection.appHotModelResDto.showMorePoint);
            } else {
                setCharacteristicSection(null, false);
            }

            // The same rule applies to function entries: a missing list leaves the previous
            // function views unchanged.
            if (jyMarketCharacteristicSection != null && jyMarketCharacteristicSection.functionModelBoList != null) {
                isExistsCharacteristicData = true;
                setMarketFunctional(jyMarketCharacteristicSection.functionModelBoList);
            } else {
                setMarketFunctional(null);
            }

            // IPO counts are set only for markets other than US-with-pink. In those markets a -1
            // in any of the three counts means all counts are reset to 0 with no list. For
            // example, subCount 2 with waitCount -1 calls setIpoStockCount(0, 0, 0, null).
            if (!StockEnum.isUSStockContainPink(marketType)) {
                if (jyMarketCharacteristicSection != null && jyMarketCharacteristicSection.subCount != -1) {
                    if (jyMarketCharacteristicSection.waitCount != -1) {
                        if (jyMarketCharacteristicSection.ipoCount != -1) {
                            setIpoStockCount(jyMarketCharacteristicSection.subCount,
                                    jyMarketCharacteristicSection.waitCount, jyMarketCharacteristicSection.ipoCount,
                                    jyMarketCharacteristicSection.ipoSubList);
                        } else {
                            setIpoStockCount(0, 0, 0, null);
                        }
                    } else {
                        setIpoStockCount(0, 0, 0, null);
                    }
                } else {
                    setIpoStockCount(0, 0, 0, null);
                }
            }

            // This step can only hide the empty view. Showing it is left to dataCallback.
            if ((isExistsCharacteristicData || stockIndexModelList != null
                    || hotIndustryModel != null || marketDataCategoriesModelList != null)) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
            // Draws any board-rank model that arrived before this response, then marks the
            // characteristic response as received so later board-rank responses render directly.
            setBoardRank();
            mIsHaveIPOData = true;
        }

        @Override
        public void onResponseFail(int code, String message) {
            // Failures release the board-rank gate the same way, so the grid is not held back by a
            // failed characteristic request.
            setBoardRank();
            mIsHaveIPOData = true;
        }

        @Override
        public void onResponseFail(String s, String message) {
            setBoardRank();
            mIsHaveIPOData = true;
        }

        @Override
        public void onServerError(String message) {
            setBoardRank();
            mIsHaveIPOData = true;
        }
    };
    /**
     * 获取热力图请求返回回调
     */
    private IJavaResponseHandler<BoardRankModel> mBoardRankModelResponseHandler = new IJavaResponseHandler<BoardRankModel>() {
        @Override
        public void onResponseSuccess(BoardRankModel boardRankModel) {
            try {
                // Only a non-null model with a non-empty result is kept. An empty response leaves
                // the grid showing the previous data.
                if(boardRankModel != null && boardRankModel.getResult() != null && !boardRankModel.getResult().isEmpty()){//不为空才赋值
                    mBoardRankModel = boardRankModel;
                    // Before the characteristic response arrives, the model is only stored.
                    // characteristicSectionHandler draws it later through setBoardRank.
                    if(mIsHaveIPOData){
                        setBoardRank();
                    }
                }
            }catch (Exception e){
                LogTool.error(TAG,"热力图赋值出错："+e);
            }
        }

        // Board-rank failures change nothing, so the last good grid and model remain.
        @Override
        public void onResponseFail(int code, String message) {

        }

        @Override
        public void onResponseFail(String s, String message) {

        }

        @Override
        public void onServerError(String message) {

        }
    };

    /**
     * 港股行情升级提示的点击事件
     */
    private OnClickListenerForSingle onClickListenerForSingle =new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            // Closing hides the banner and saves a switch keyed by "HK_STOCK_UPGRADE_CLOSE" plus
            // the user id, or plus "user" when no user id is stored. It then posts
            // HKQuotationUpgradeCloseEvent, which this fragment also receives through
            // receiveUSQuotationUpgradeClose, and removes the footer padding that made room for
            // the banner.
            if (view == hkBtnUpgradeClose) {
                hkQuotationUpgradeView.setVisibility(View.GONE);
                //关闭
                String userID = UserConfig.getUserID(AppContext.appContext);
                if (TextUtils.isEmpty(userID)) {
                    userID = "user";
                }
                String keyCloseUpgrade = "HK_STOCK_UPGRADE_CLOSE";
                AppConfig.setSwitch(keyCloseUpgrade+ userID, true);

                EventBus.getDefault().post(new HKQuotationUpgradeCloseEvent());
                footerView.setPadding(0, 0, 0, 0);
            } else if(view == hkBtnQuotationUpgrade || view.getId() == R.id.btn_upgrade_en) {
                //升级港股实时行情
                String url = ServerApiConstants.KAPIHostForWeb +
                        ServerApiConstants.URL_HK_STOCK_UPGRADE;
                try {
                    // The web target, including its fromPage query, is URL-encoded as one
                    // parameter of the in-app page link so its own "?" and "=" do not merge with
                    // toolbar and user. URLEncoder.encode declares UnsupportedEncodingException,
                    // which is why this sits in a try.
                    String page = "zyapp://page?url=" + URLEncoder.encode(url + "?fromPage=行情市场",
                            "UTF-8")+"&toolbar=0&user=1";
                    IntentConfig.nativeIntent(getActivity(), page);

                    // The analytics click event is sent only after navigation starts. If encoding
                    // or navigation throws, the catch ends the click without sending it.
                    Map<String,String> eventIDProperty = new HashMap<>();
                    eventIDProperty.put("page_name", "行情市场");
                    eventIDProperty.put("Button_name", "去升级");
                    SensorsDataSendUtils.sendCustomClickData("WebClick_hkl2quotation", eventIDProperty);

                } catch (Exception e) {
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The handler and inflater are set first. Later delayed reloads and the index and
        // hot-industry setters depend on them.
        handler = new Handler();
        this.inflater = inflater;
        View mContentView = inflater.inflate(R.layout.fragment_market_stock_jy, null);
        // A rise/drop setting of 1 means rises are green and drops are red. Otherwise the red-rise
        // defaults from the field declarations stand.
        if(AppConfig.getRiseDropSetting(getActivity()) == 1){
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        }
        indexContainer = (LinearLayout) mContentView.findViewById(R.id.index_container);
        hotIndustryContainer = (LinearLayout) mContentView.findViewById(R.id.hot_industry_container);
        categoriesContainer = (LinearLayout) mContentView.findViewById(R.id.categories_container);
        characteristicSectionLayout = (LinearLayout) mContentView.findViewById(R.id.characteristic_section_layout);

        // The helpers are created before the requests below fire, because
        // characteristicSectionHandler passes results to them.
        mMarketFunctionalViewHelper = new MarketFunctionalViewHelper(mContentView, marketType, mActivity);
        mMarketIpoStockCenterViewHelper = new MarketIpoStockCenterViewHelper(mContentView, marketType, mActivity);

        mPageStateView = (LinearLayoutPageStateView) mContentView.findViewById(R.id.page_state_view);
        mLoaddingView = (CmbiLoaddingView) mContentView.findViewById(R.id.loadding_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout)mContentView.findViewById(R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        emptyViewStub = (ViewStub) mContentView.findViewById(R.id.empty_view_stub);

        llBoardRank = mContentView.findViewById(R.id.ll_board_rank);
        // The board-rank block stays hidden until setBoardRank fills at least one item.
        llBoardRank.setVisibility(View.GONE);

        // Guarded because registering an already-registered subscriber makes EventBus throw.
        // onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter = new JYMarketRequestPresenter();

        characteristicSectionPresenter = new CharacteristicSectionPresenter();

        // The loader is shown before the first requests. dataCallback hides it on success or
        // failure.
        mLoaddingView.setVisibility(View.VISIBLE);

        presenter.requestStockMarketData(marketType, dataCallback);
        presenter.requestBoardRank(getBoardRankIndType(),mBoardRankModelResponseHandler);
        characteristicSectionPresenter.requestMarketCharacteristicSection(StockEnum.getSortByType(marketType).stockFlag, characteristicSectionHandler);
        footerView = mContentView.findViewById(R.id.disclaimer_layout);
        delayDescView = (TextView) mContentView.findViewById(R.id.time_desc);

        // For Hong Kong, the delay notice is hidden when the user has Hong Kong authority and the
        // Hong Kong agreement switch is set. receiveLoginEvent applies the same rule after a login
        // change.
        if (StockEnum.HK.type.equals(marketType)) {
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                delayDescView.setVisibility(View.GONE);
            }
        }

        ((TextView) footerView.findViewById(R.id.disclaimer_view)).setText(Html.fromHtml("<u>" + getFragmentResources().getString(R.string.text_disclaimer) + "<u/>"));
        // The underlined disclaimer footer opens the stock disclaimer page.
        footerView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                UITools.openStockDisclaimer(getActivity());
            }
        });

        hkStockQuotationViewStub = mContentView.findViewById(R.id.hk_stock_upgrade_stub);
        // Run last, because the banner check needs both footerView and the stub found above.
        checkHKStockUpgradeStatus();

        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads only after onViewCreated has run. If no refresh is spinning, a reload is
        // scheduled in 500 ms. If one is spinning, a reload is scheduled only when the last data
        // is over 5 seconds old. For example, data received 3 s ago gives no reload, and 6 s ago
        // gives one.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (initViewCreated) {
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    handlerRunable(500);
                } else {
                    if (System.currentTimeMillis() - initDataTimeMillis > 5000) {
                        handlerRunable(500);
                    }
                }
            }

            // Markets other than HK check app messages the first time they become visible. HK does
            // this in onStart. isStart keeps it to one check.
            if (!StockEnum.HK.type.equals(marketType)) {
                if (!isStart && mPageStateView != null && !mPageStateView.isNetworkDisable && getActivity() != null ) {
                    checkAppMsg(0);
                    isStart = true;
                    checkAppMsgDialog(0);
                }
            }
        } else if (initViewCreated) {
            if (mLoaddingView.getVisibility() == View.VISIBLE) {
                mLoaddingView.setVisibility(View.GONE);
            }
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void startSetDatas() {
        // Marks the page visible and replaces any pending reload with one 3 seconds later.
        super.startSetDatas();
        isVisibleToUser = true;
        handler.removeCallbacks(requestDataRunnable);
        handler.postDelayed(requestDataRunnable, 3000);
    }

    @Override
    public void stopSetDatas() {
        super.stopSetDatas();
        // Clearing the flag makes handlerRunable schedule nothing. A reload that was already
        // posted is not removed here.
        isVisibleToUser = false;
    }

    @Override
    public void onDestroyView() {
        // The banner is hidden and its reference dropped so that a new view builds a fresh banner
        // from its own stub.
        if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
            //关闭升级港股提示
            hkQuotationUpgradeView.setVisibility(View.GONE);
        }
        hkQuotationUpgradeView = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The IPO helper is released before the base class tears the view down.
        if (mMarketIpoStockCenterViewHelper != null) {
            mMarketIpoStockCenterViewHelper.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes while visible refresh everything and re-check the banner, since login or
        // agreement state may have changed while away.
        if (!isFirstResume && isVisibleToUser()) {
            onRefresh();
            checkStockUpgradeStatus();
        }
        isFirstResume = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // HK checks app messages once on start. Other markets do it in setUserVisibleHint.
        if (StockEnum.HK.type.equals(marketType)) {
            if (!isStart && mPageStateView != null && !mPageStateView.isNetworkDisable && getActivity() != null) {
                checkAppMsg(0);
                isStart = true;
                checkAppMsgDialog(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUserVisibleHint reloads only after this flag is set, because the views it touches
        // exist only from here on.
        initViewCreated = true;
    }

    @Override
    public void onRefresh() {
        // A pending delayed reload is cancelled so it does not repeat these three requests. The
        // refresh spinner is stopped in dataCallback.
        handler.removeCallbacks(requestDataRunnable);
        presenter.requestStockMarketData(marketType, dataCallback);
        presenter.requestBoardRank(getBoardRankIndType(),mBoardRankModelResponseHandler);
        characteristicSectionPresenter.requestMarketCharacteristicSection(StockEnum.getSortByType(marketType).stockFlag, characteristicSectionHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent appMsgUpdateEvent) {
        checkAppMsg(0);
        checkAppMsgDialog(0.0f);
    }

    /**
     * After a login change, the app message dialog is dropped. The delay notice is shown or hidden
     * again by the same authority-and-agreement rule as onCreateView, and the banner is
     * re-checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginEvent(LoginEvent loginEvent) {
        destroyAppMsgDialogByLoginChange();
        if (delayDescView != null && StockEnum.HK.type.equals(marketType)) {
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                delayDescView.setVisibility(View.GONE);
            } else {
                delayDescView.setVisibility(View.VISIBLE);
            }
        }

        checkStockUpgradeStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTradeAccountLoginEvent(TradeAccountLoginEvent tradeAccountLoginEvent) {
        checkStockUpgradeStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(HKQuotationUpgradeCloseEvent event) {
        checkHKStockUpgradeStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent quoteChangeResouceEvent) {
        if (getActivity() == null) {
            return;
        }
        // Both colours are reset in both directions, because the setting can flip either way. All
        // three requests then re-render with the new colours.
        int flag = AppConfig.getRiseDropSetting(getActivity());
        if(flag == 1){
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        }else{
            riseColorId = R.color.stock_red;
            dropColorId = R.color.stock_green;
        }
        presenter.requestStockMarketData(marketType, dataCallback);
        presenter.requestBoardRank(getBoardRankIndType(),mBoardRankModelResponseHandler);
        characteristicSectionPresenter.requestMarketCharacteristicSection(StockEnum.getSortByType(marketType).stockFlag, characteristicSectionHandler);

        // Category views already on screen are recoloured in place. The board-rank items are
        // notified through riseDropSettingHasChanged.
        if (categoriesContainer != null && categoriesContainer.getChildCount() > 0) {
            int childCount = categoriesContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = categoriesContainer.getChildAt(i);
                if (view instanceof JYMarketDataCategoriesView) {
                    ((JYMarketDataCategoriesView) view).resetQuoteResouce();
                }
            }
        }
        riseDropSettingHasChanged(flag);
    }

    protected void setIpoStockCount(int subCount, int waitCount, int recommendCount, List<JYMarketCharacteristicSection.IpoSubModel> ipoSubList) {
        // Passes the values through only while the IPO helper exists.
        if (mMarketIpoStockCenterViewHelper != null) {
            mMarketIpoStockCenterViewHelper.setIpoStockCount(subCount, waitCount, recommendCount, ipoSubList);
        }
    }

    protected void setMarketFunctional(List<JYMarketCharacteristicSection.FunctionModel> functionModels) {
        // A null or empty list returns without touching the helper, so the previous function
        // entries stay.
        if (functionModels == null || functionModels.isEmpty()) {
            return;
        }
        if (mMarketFunctionalViewHelper != null) {
            mMarketFunctionalViewHelper.setMarketFunctionalData(functionModels);
        }
    }

    protected void setCharacteristicSection(List<MarketStockListResult.CharacteristicPlate> characteristicPlates, boolean showMorePoint) {
        // A null or empty list returns before the layout is shown or cleared, which leaves earlier
        // content in place.
        if (characteristicPlates == null || characteristicPlates.isEmpty()) {
            return;
        }
        characteristicSectionLayout.setVisibility(View.VISIBLE);

        ViewGroup sectionContainer = (LinearLayout) characteristicSectionLayout.findViewById(R.id.lLayout_characteristic_section);

        // Every slot is set INVISIBLE first, not GONE, so unused slots keep their width. Only
        // slots that receive a plate become visible again.
        for (int i = 0; i < sectionContainer.getChildCount(); i++) {
            View sectionItemView = sectionContainer.getChildAt(i);
            sectionItemView.setVisibility(View.INVISIBLE);
        }

        // The section title opens the full list only when the server sets showMorePoint. Otherwise
        // the title is made unclickable, but any listener set earlier is kept.
        if (showMorePoint) {
            characteristicSectionLayout.findViewById(R.id.tv_module_characteristic_section_title).setClickable(true);
            characteristicSectionLayout.findViewById(R.id.tv_module_characteristic_section_title).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(getActivity(), CharacteristicSectionListActivity.class);
                    intent.putExtra("marketType", StockEnum.getSortByType(marketType).stockFlag);
                    getActivity().startActivity(intent);
                    // 神策埋点 行情-市场页面 特色板块
                    SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketType,"特色板块","特色板块");
                }
            });
        } else {
            characteristicSectionLayout.findViewById(R.id.tv_module_characteristic_section_title).setClickable(false);
        }

        // At most three plates are shown, one per slot by index. A shorter list stops early, and a
        // null plate leaves its slot invisible.
        for (int i = 0; i < 3; i++) {
            if (i >= characteristicPlates.size())
                return;
            final MarketStockListResult.CharacteristicPlate characteristicPlate = characteristicPlates.get(i);
            if (null == characteristicPlate)
                continue;

            final LinearLayout sectionItemView = (LinearLayout)sectionContainer.getChildAt(i);
            sectionItemView.setVisibility(View.VISIBLE);

            TextView mUnionNameText = (TextView) sectionItemView.getChildAt(0);

            try {
                // The name is shrunk to 12sp when its UTF-8 form exceeds 21 bytes. For example, 8
                // CJK characters are 24 bytes and give 12sp, and 7 characters are 21 bytes and
                // give 13sp.
                if (!TextUtils.isEmpty(characteristicPlate.modelName)
                        && characteristicPlate.modelName.getBytes("UTF-8").length > 21) {// UTF-8编码下一个汉字占3个字节
                    mUnionNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    mUnionNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
            } catch (Exception e) {
                mUnionNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }

            mUnionNameText.setText(characteristicPlate.modelName);

            TextView mProductNameText = (TextView) sectionItemView.getChildAt(1);
            mProductNameText.setText(characteristicPlate.productName);

            // Colours here come from the current setting each time, not from riseColorId and
            // dropColorId.
            int flag = AppConfig.getRiseDropSetting(getActivity());
            int riseColor = R.color.stock_green;
            int dropColor = R.color.stock_red;
            if (flag != 1) {
                riseColor = R.color.stock_red;
                dropColor = R.color.stock_green;
            }

            LinearLayout pLayout = (LinearLayout) sectionItemView.getChildAt(2);

            TextView mNewPriceText = (TextView) pLayout.getChildAt(0);
            TextView mPercentText = (TextView) pLayout.getChildAt(1);

            try {
                // The formatted change rate is parsed to pick the colour. A positive value gets a
                // "+" prefix, so "1.5" shows as "+1.5%".
                String zdf = NumberValidationUtil.formatDecimal(characteristicPlate.zdf);
                float change = Float.parseFloat(zdf);
                if (change > 0) {
                    mNewPriceText.setTextColor(getFragmentResources().getColor(riseColor));
                    mPercentText.setTextColor(getFragmentResources().getColor(riseColor));
                    mPercentText.setText("+" + zdf + "%");
                } else if (change < 0) {
                    mNewPriceText.setTextColor(getFragmentResources().getColor(dropColor));
                    mPercentText.setTextColor(getFragmentResources().getColor(dropColor));
                    mPercentText.setText(zdf + "%");
                } else {
                    mNewPriceText.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                    mPercentText.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                    mPercentText.setText(zdf + "%");
                }
            } catch (Exception e) {
                mNewPriceText.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                mPercentText.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                String zdf = characteristicPlate.zdf;
                if (zdf == null) {
                    zdf = "--";
                }
                mPercentText.setText(zdf);
            }

            // For US-with-pink, a price below 1 uses fourPoint. Every other case uses threePoint.
            if (StockEnum.isUSStockContainPink(marketType)
                    && FloatParseUtil.parseFloat(characteristicPlate.newPrice) < 1) {
                mNewPriceText.setText(BigDecimalUtil.fourPoint(characteristicPlate.newPrice));
            } else {
                mNewPriceText.setText(BigDecimalUtil.threePoint(characteristicPlate.newPrice));
            }

            // A plate is clickable only when productNoJL is non-empty. Otherwise the listener is
            // cleared so a reused slot does not keep a previous plate's target.
            if (!TextUtils.isEmpty(characteristicPlate.productNoJL)) {
                sectionItemView.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(getActivity(), CharacteristicSectionStockActivity.class);
                        intent.putExtra("characteristicPlateId", characteristicPlate.id);
                        intent.putExtra("modelName", characteristicPlate.modelName);
                        intent.putExtra("marketType", StockEnum.getSortByType(marketType).stockFlag);
                        startActivity(intent);

                        // 神策埋点 行情-市场页面 特色板块
                        SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketType, "特色板块", characteristicPlate.reportName);
                    }
                });
            } else {
                sectionItemView.setOnClickListener(null);
            }
        }
    }

    /**
     * 设置大盘指数数据
     * @param stockIndexDTOs
     */
    protected void setIndexData(List<JYStockIndexModel> stockIndexDTOs) {
        // An empty or null list clears the container.
        if (stockIndexDTOs == null || stockIndexDTOs.isEmpty()) {
            indexContainer.removeAllViews();
            return;
        }

        boolean isAddView = false;
        // Views are rebuilt when the child count differs from the list size. Otherwise they are
        // reused by position.
        if (indexContainer.getChildCount() != stockIndexDTOs.size()) {
            indexContainer.removeAllViews();
            isAddView = true;
        }

        int index = 0;
        for (JYStockIndexModel arrayItem : stockIndexDTOs) {
            // No more than three index cards are filled. index moves only past cards actually
            // filled, so a null entry does not use up a slot.
            if(index >= 3)
                break;
            if (arrayItem == null || arrayItem.stockItem == null) {
                continue;
            }
            View listItemView = null;
            if (isAddView) {
                listItemView = inflater.inflate(R.layout.jy_market_index_item_view, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                // Cards share the width equally by weight. The middle card, at index 1, gets 8dp
                // margins on both sides as a gap.
                if (index == 1) {
                    layoutParams.leftMargin = DeviceManager.dip2px(mContext,8);
                    layoutParams.rightMargin = DeviceManager.dip2px(mContext,8);
                }
                indexContainer.addView(listItemView, layoutParams);
            } else {
                listItemView = indexContainer.getChildAt(index);
            }
            TextView stockName = (TextView) listItemView.findViewById(R.id.stock_name);
            stockName.setText(arrayItem.stockItem.name);

            TextView stockPrice = (TextView) listItemView.findViewById(R.id.stock_price);
            stockPrice.setText(NumberValidationUtil.formatDecimal(arrayItem.stockItem.curPrice));
            // A zero current price falls back to the previous close. If both are zero, the price
            // shows "--". A parse failure keeps the formatted current price.
            try {
                float curPrice = Float.parseFloat(arrayItem.stockItem.curPrice);
                if (curPrice == 0) {
                    float lastClosePrice = Float.parseFloat(arrayItem.stockItem.lastClosePrice);
                    if (lastClosePrice == 0) {
                        stockPrice.setText("--");
                    } else {
                        stockPrice.setText(NumberValidationUtil.formatDecimal(arrayItem.stockItem.lastClosePrice));
                    }
                }
            } catch (Exception e) {
            }

            TextView stockChange = (TextView) listItemView.findViewById(R.id.stock_change);
            stockChange.setText(NumberValidationUtil.formatDecimal(arrayItem.stockItem.change));
            TextView stockChangeRate = (TextView) listItemView.findViewById(R.id.stock_change_rate);
            stockChangeRate.setText(NumberValidationUtil.formatDecimal(arrayItem.stockItem.changeRate) + "%");
            try {
                // The sign of the formatted change sets the colour of price, change and rate. Only
                // positive values get a "+" prefix on change and rate.
                float change = Float.parseFloat(NumberValidationUtil.formatDecimal(arrayItem.stockItem.change));
                if (change > 0) {
                    stockPrice.setTextColor(getFragmentResources().getColor(riseColorId));
                    stockChange.setTextColor(getFragmentResources().getColor(riseColorId));
                    stockChangeRate.setTextColor(getFragmentResources().getColor(riseColorId));
                    stockChange.setText("+" + stockChange.getText().toString());
                    stockChangeRate.setText("+" + stockChangeRate.getText().toString());
                } else if (change < 0) {
                    stockPrice.setTextColor(getFragmentResources().getColor(dropColorId));
                    stockChange.setTextColor(getFragmentResources().getColor(dropColorId));
                    stockChangeRate.setTextColor(getFragmentResources().getColor(dropColorId));
                } else {
                    stockPrice.setTextColor(getFragmentResources().getColor(equalColorId));
                    stockChange.setTextColor(getFragmentResources().getColor(equalColorId));
                    stockChangeRate.setTextColor(getFragmentResources().getColor(equalColorId));
                }
            } catch (Exception e) {
                stockPrice.setTextColor(getFragmentResources().getColor(equalColorId));
                stockChange.setTextColor(getFragmentResources().getColor(equalColorId));
                stockChangeRate.setTextColor(getFragmentResources().getColor(equalColorId));
            }

            // The card opens the stock detail page using the item's code, market and name, with
            // the JY stock type mapped to the app's type.
            listItemView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putString("pre_page", "市场");
                    extras.putString("page_title", "个股详情");
                    UITools.intentStockInfo(getActivity(), arrayItem.stockItem.code, arrayItem.stockItem.market
                            , arrayItem.stockItem.name
                            , StockTypeEnum.getStockTypeEnumByJYType(arrayItem.stockItem.stockType).type, null, extras);
                    // 神策埋点 行情-市场页面 涨跌幅度
                    SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketType, "行情", arrayItem.stockItem.name);
                }
            });

            //如果有 涨平跌比例
            LinearLayout progressLayout = (LinearLayout) listItemView.findViewById(R.id.index_progress_layout);
            // The rise/flat/fall bar weights are integer percentages of the total, rounded down.
            // Any non-zero share below 1% is raised to 1. For example, 150 up, 1 flat and 149 down
            // (300 total) give weights 50, 1 and 49. If all counts are 0, the divisions give NaN,
            // the clamps do not apply, and the int casts give 0 for all three.
            if (arrayItem.indexSnapshotExData != null) {
                progressLayout.setVisibility(View.VISIBLE);
                JYStockIndexModel.IndexSnapshotExData indexSnapshotExData = arrayItem.indexSnapshotExData;
                float totalNumber = indexSnapshotExData.equalCount + indexSnapshotExData.fallCount + indexSnapshotExData.raiseCount;
                float equalPercent = 1.0f * (indexSnapshotExData.equalCount) / (totalNumber) * 100;
                if (0 < equalPercent && equalPercent < 1) equalPercent = 1;
                int equalWeight = (int) equalPercent;
                float fallPercent = 1.0f * (indexSnapshotExData.fallCount) / (totalNumber) * 100;
                if (0 < fallPercent && fallPercent < 1) fallPercent = 1;
                int fallWeight = (int) fallPercent;
                float raisePercent = 1.0f * (indexSnapshotExData.raiseCount) / (totalNumber) * 100;
                if (0 < raisePercent && raisePercent < 1) raisePercent = 1;
                int raiseWeight = (int) raisePercent;

                View raiseV = progressLayout.getChildAt(0);
                View equalV = progressLayout.getChildAt(1);
                View fallV = progressLayout.getChildAt(2);
                ((LinearLayout.LayoutParams) raiseV.getLayoutParams()).weight = raiseWeight;
                ((LinearLayout.LayoutParams) equalV.getLayoutParams()).weight = equalWeight;
                ((LinearLayout.LayoutParams) fallV.getLayoutParams()).weight = fallWeight;


                // A segment holding the whole bar (weight 100) gets the fully rounded shape.
                // Otherwise it gets the shape rounded only on its outer end.
                if (raiseWeight == 100) {
                    raiseV.setBackgroundResource(R.drawable.shape_bg_index_progress_red_full);
                } else {
                    raiseV.setBackgroundResource(R.drawable.shape_bg_index_progress_red_left);
                }
                if (equalWeight == 100) {
                    equalV.setBackgroundResource(R.drawable.shape_bg_index_progress_gray_full);
                } else {
                    equalV.setBackgroundResource(R.drawable.shape_bg_index_progress_gray);
                }
                if (fallWeight == 100) {
                    fallV.setBackgroundResource(R.drawable.shape_bg_index_progress_green_full);
                } else {
                    fallV.setBackgroundResource(R.drawable.shape_bg_index_progress_green_right);
                }
            } else {
                // Without rise/flat/fall data, HK keeps the bar's space as INVISIBLE so card
                // heights stay aligned. Other markets use GONE.
                progressLayout.setVisibility(StockEnum.HK.type.equals(marketType) ? View.INVISIBLE : View.GONE);
            }

            index++;
        }
    }

    /**
     * 设置热门行业数据
     * @param industryModel
     */
    protected void setHotIndustryData(JYHotIndustryModel industryModel) {
        // The section is cleared when there is no data and is never shown for US-with-pink.
        if (industryModel == null || industryModel.data == null || industryModel.data.isEmpty() || StockEnum.isUSStockContainPink(marketType)) {
            hotIndustryContainer.removeAllViews();
            return;
        }

        //设置标题
        boolean isAddView = false;
        // The header and the row container are built only when the section is empty. So the title
        // and the more link come from the first model after a clear and are not updated on later
        // calls.
        if (hotIndustryContainer.getChildCount() == 0) {
            isAddView = true;
            View headView = inflater.inflate(R.layout.market_item_head_view, null);
            ((TextView) headView.findViewById(R.id.text_section)).setText(industryModel.title);
            if (industryModel.moreReqDto == null) {
                headView.findViewById(R.id.more_view).setVisibility(View.GONE);
            } else {
                // The market code is written into moreReqDto before the click listener reads it.
                // The list page can then tell markets apart.
                industryModel.moreReqDto.marketCode = marketType;//moreReqDto添加marketCode 用作区分市场
                headView.findViewById(R.id.more_view).setVisibility(View.VISIBLE);
                headView.findViewById(R.id.more_view).setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString("marketCode", industryModel.moreReqDto.marketCode);
                        extras.putString("sortCategory", industryModel.moreReqDto.sortCategory);
                        extras.putString("sortField", industryModel.moreReqDto.sortField);
                        extras.putString("sortType", industryModel.moreReqDto.sortType + "");
                        extras.putString("startPos", industryModel.moreReqDto.startPos + "");
                        extras.putString("title", getFragmentResources().getString(R.string.text_hot_industry));
                        UITools.intent(getActivity(), HotIndustryListActivity.class, extras);
                    }
                });
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hotIndustryContainer.addView(headView, layoutParams);


            // The row container is always child 1, after the header. Its weight sum of 3 matches
            // the at most three weight-1 items added below.
            LinearLayout container = new LinearLayout(getActivity());
            hotIndustryContainer.addView(container, layoutParams);
            container.setWeightSum(3);
        }

        LinearLayout container = (LinearLayout) hotIndustryContainer.getChildAt(1);
        // Items are rebuilt when their count differs from the data size. Otherwise existing views
        // are reused by position.
        if (container.getChildCount() != industryModel.data.size()) {
            isAddView = true;
            container.removeAllViews();
        }

        int index = 0;
        for (JYHotIndustryModel.JYHotIndustryItemModel hotIndustryItemModel : industryModel.data) {
            if(index >= 3)
                break;
            if (hotIndustryItemModel == null) {
                continue;
            }

            View listItemView = null;
            if (isAddView) {
                //创建每个Item的View
                listItemView = inflater.inflate(R.layout.jy_market_hot_industry_item_view, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                container.addView(listItemView, layoutParams);
            } else {
                listItemView = container.getChildAt(index);
            }

            //放入模型数据
            TextView industryName = (TextView) listItemView.findViewById(R.id.industry_name);
            industryName.setText(hotIndustryItemModel.name);

            TextView industryChangeRate = (TextView) listItemView.findViewById(R.id.industry_change_rate);
            // The industry change rate gets a "+" prefix and the rise colour when positive. If the
            // value cannot be parsed, it shows "--".
            try {
                industryChangeRate.setText(NumberValidationUtil.formatDecimal(hotIndustryItemModel.changeRate) + "%");
                float rate = Float.parseFloat(NumberValidationUtil.formatDecimal(hotIndustryItemModel.changeRate));
                if (rate > 0) {
                    industryChangeRate.setText("+" + industryChangeRate.getText().toString());
                    industryChangeRate.setTextColor(getFragmentResources().getColor(riseColorId));
                } else if (rate < 0) {
                    industryChangeRate.setTextColor(getFragmentResources().getColor(dropColorId));
                } else {
                    industryChangeRate.setTextColor(getFragmentResources().getColor(equalColorId));
                }
            } catch (Exception e) {
                industryChangeRate.setText("--");
            }

            TextView stockName = (TextView) listItemView.findViewById(R.id.stock_name);
            stockName.setText(hotIndustryItemModel.stockItem.name);
            TextView stockChangeRate = (TextView) listItemView.findViewById(R.id.stock_change_rate);
            stockChangeRate.setText(NumberValidationUtil.formatDecimal(hotIndustryItemModel.stockItem.changeRate) + "%");
            TextView stockChange = (TextView) listItemView.findViewById(R.id.stock_change);
            // The stock_change view shows the leading stock's current price formatted by
            // formatDecimal2. It is coloured by the stock's change rate, not by the price.
            stockChange.setText(NumberValidationUtil.formatDecimal2(hotIndustryItemModel.stockItem.curPrice));
            try {
                float changeRate = Float.parseFloat(NumberValidationUtil.formatDecimal(hotIndustryItemModel.stockItem.changeRate));
                if (changeRate > 0) {
                    stockChangeRate.setText("+" + stockChangeRate.getText().toString());
                    stockChangeRate.setTextColor(getFragmentResources().getColor(riseColorId));
                    stockChange.setTextColor(getFragmentResources().getColor(riseColorId));
                } else if (changeRate < 0) {
                    stockChangeRate.setTextColor(getFragmentResources().getColor(dropColorId));
                    stockChange.setTextColor(getFragmentResources().getColor(dropColorId));
                } else {
                    stockChangeRate.setTextColor(getFragmentResources().getColor(equalColorId));
                    stockChange.setTextColor(getFragmentResources().getColor(equalColorId));
                }
            } catch (Exception e) {
                stockChangeRate.setText("--");
            }

            listItemView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    Bundle extras = new Bundle();
                    // The item's own moreReqDto goes to the industry stock list as a Serializable
                    // extra, along with the name and market.
                    extras.putSerializable("moreReqDto", hotIndustryItemModel.moreReqDto);
                    extras.putString("title", hotIndustryItemModel.name);
                    extras.putString("marketType", marketType);
                    UITools.intent(getActivity(), HotIndustryStockListActivity.class, extras);
                }
            });

            index++;
        }
    }

    /**
     * 更新各市场行情数据
     */
    protected void setMarketDataCategories(List<JYMarketDataCategoriesModel> marketDataCategoriesModels) {
        // A null or empty list clears all category views.
        if (marketDataCategoriesModels == null || marketDataCategoriesModels.isEmpty()) {
            categoriesContainer.removeAllViews();
            return;
        }

        boolean isAddView = false;
        // Views are rebuilt when the count differs. Otherwise each is reused by position, and the
        // list has no three-item cap.
        if (categoriesContainer.getChildCount() != marketDataCategoriesModels.size()) {
            isAddView = true;
            categoriesContainer.removeAllViews();
        }

        int index = 0;
        for (JYMarketDataCategoriesModel marketDataCategoriesModel : marketDataCategoriesModels) {
            if (marketDataCategoriesModel == null) {
                continue;
            }
            JYMarketDataCategoriesView marketDataCategoriesView = null;
            if (isAddView) {
                marketDataCategoriesView = new JYMarketDataCategoriesView(getActivity());
                marketDataCategoriesView.marketType = marketType;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                categoriesContainer.addView(marketDataCategoriesView, layoutParams);
            } else {
                // If the child at this index is not a JYMarketDataCategoriesView, the failed cast
                // is caught and a new view is appended instead.
                try {
                    marketDataCategoriesView = (JYMarketDataCategoriesView) categoriesContainer.getChildAt(index);
                } catch (Exception e) {
                    marketDataCategoriesView = new JYMarketDataCategoriesView(getActivity());
                    marketDataCategoriesView.marketType = marketType;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    categoriesContainer.addView(marketDataCategoriesView, layoutParams);
                }
            }

            marketDataCategoriesView.setMarketDataCategories(marketDataCategoriesModel);

            index++;
        }
    }

    //========================== 港股行情升级提示  =======================================================

    private void checkHKStockUpgradeStatus() {
        // Only HK shows the banner. The checks run in order (no authority, closed by the user,
        // agreement already found), and each hides a visible banner, clears the footer padding and
        // returns.
        if (!StockEnum.HK.type.equals(marketType)) {
            return;
        }
        //是否有港股权限
        if (!UserConfig.getUserHKAuthority()) {
            //无港股权限时不显示升级提示
            if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
                //关闭升级港股提示
                hkQuotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0, 0, 0, 0);
            }
            return;
        }
        if (SwitchConstants.isHKStockUpgradeClose()) {
            //已经关闭升级港股提示
            if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
                hkQuotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0, 0, 0, 0);
            }
            return;
        }

        //查询协议状态
        if (SwitchConstants.isFindAgreementForHKStock()) {
            if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
                hkQuotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0, 0, 0, 0);
            }
            return;
        }

        //显示升级港股行情提示
        if (hkQuotationUpgradeView == null) {
            // The first time the banner shows, it is inflated from the stub. English mode uses
            // smaller text and swaps the default button for the English one. Both buttons and the
            // close icon share onClickListenerForSingle.
            hkQuotationUpgradeView = hkStockQuotationViewStub.inflate();
            if (LanguageCondition.isEnglish()) {
                ((TextView) hkQuotationUpgradeView.findViewById(R.id.content_desc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                ((TextView) hkQuotationUpgradeView.findViewById(R.id.btn_upgrade)).setVisibility(View.GONE);
                TextView button = (TextView) hkQuotationUpgradeView.findViewById(R.id.btn_upgrade_en);
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(onClickListenerForSingle);
                }
            }
            hkBtnQuotationUpgrade = (Button) hkQuotationUpgradeView.findViewById(R.id.btn_upgrade);
            hkBtnUpgradeClose = (ImageView) hkQuotationUpgradeView.findViewById(R.id.close_view);
            hkBtnQuotationUpgrade.setOnClickListener(onClickListenerForSingle);
            hkBtnUpgradeClose.setOnClickListener(onClickListenerForSingle);
            // The footer gets 58dp of bottom padding so the banner does not cover the disclaimer.
            footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
        } else {
            // An existing banner is re-shown only when it was GONE, and the footer padding is
            // restored with it.
            if (hkQuotationUpgradeView.getVisibility() == View.GONE) {
                hkQuotationUpgradeView.setVisibility(View.VISIBLE);
                footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
            }
        }
    }

    //========================== USStockFragment 專用    =======================================================
    private MarketFunctionalViewHelper mMarketFunctionalViewHelper;
    private MarketIpoStockCenterViewHelper mMarketIpoStockCenterViewHelper;

    public void setUSStockFragmentIsVisible(boolean isVisible) {
        // Forwarded to the function helper only for the US market.
        if (mMarketFunctionalViewHelper != null && StockEnum.US.type.equals(marketType)) {
            mMarketFunctionalViewHelper.setUSStockFragmentIsVisible(isVisible);
        }
    }

    //===========================热力图相关方法=========================================
    /**
     * 设置热力图数据
     */
    private void setBoardRank(){
        // Nothing happens until a board-rank model with a result has been stored.
        if(mBoardRankModel == null || mBoardRankModel.getResult() == null)
            return;
        // The item list is rebuilt from scratch on every call, so riseDropSettingHasChanged always
        // sees the current views.
        if(mBoardRankItemViewList == null) {
            mBoardRankItemViewList = new ArrayList<>();
        }else{
            mBoardRankItemViewList.clear();
        }
        try {
            // The title opens the heat-map web page with an encoded fromPage and an indType for HK
            // or US. Other markets send empty values for both.
            llBoardRank.findViewById(R.id.tv_module_board_rank_title).setClickable(true);
            //跳转热力图页面
            llBoardRank.findViewById(R.id.tv_module_board_rank_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String indType = "";
                        String fromPage = "";
                        if(StockEnum.HK.type.equals(marketType)){
                            indType = "IND_HK";
                            fromPage = "市场港股";
                        }else if(StockEnum.US.type.equals(marketType)){
                            indType = "IND_US";
                            fromPage = "市场美股";
                        }
                        String url = WebServerConstants.URL_HEAT_MAP + "?fromPage="
                                + UrlUtil.strEncode(fromPage) +"&indType="+indType;

                        Bundle extras = new Bundle();
                        extras.putString("url", url);
                        extras.putString("toolbar", "0");
                        UITools.intentWebWrapperActivity(mActivity, extras);

                        LogTool.error("TAG", "进入热力图详情页，url = " + url);

                    } catch (Exception e) {
                        LogTool.error("TAG", "进入热力图详情页出错了：" + e);
                    }
                }
            });

            // Item views are collected in layout order from each LinearLayout child of
            // llBoardRank. Only BoardRankItemView children are taken, and each gets the market and
            // activity for its own navigation.
            for(int i=0;i<llBoardRank.getChildCount();i++){
                if(llBoardRank.getChildAt(i) instanceof LinearLayout){
                    LinearLayout linearLayout = (LinearLayout) llBoardRank.getChildAt(i);
                    for(int j=0;j<linearLayout.getChildCount();j++){
                        if(linearLayout.getChildAt(j) instanceof BoardRankItemView){
                            BoardRankItemView boardRankItemView = (BoardRankItemView) linearLayout.getChildAt(j);
                            //初始化跳转
                            boardRankItemView.configInit(marketType,mActivity);
                            mBoardRankItemViewList.add(boardRankItemView);
                        }
                    }
                }

            }
            //循环位置对应赋值
            for(int i=0;i<mBoardRankModel.getResult().size();i++){
                if(i < mBoardRankItemViewList.size()) {
                    mBoardRankItemViewList.get(i).setData(mBoardRankModel.getResult().get(i));
                    if (llBoardRank.getVisibility() != View.VISIBLE)
                        llBoardRank.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e){
        }
    }

    @Override
    public String getPageCode() {
        return "zyapp://market/subMarket/hkStock";
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "行情-市场-港股";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties=new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title","行情市场港股");
        return properties;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * 涨跌颜色设置改变时，通知各热力图项调整对应资源
     * @param flag
     */
    private void riseDropSettingHasChanged(int flag){
        // Applies the new rise/drop setting to every board-rank item collected by the last
        // setBoardRank. Nothing happens before the grid has been built.
        if(mBoardRankItemViewList != null ){
            for (BoardRankItemView boardRankItemView : mBoardRankItemViewList){
                if(boardRankItemView != null ){
                    boardRankItemView.riseDropSettingHasChanged(flag);
                }
            }
        }
    }

}
