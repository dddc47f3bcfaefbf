package com.melledex.zytx.module.main.trade.module.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.event.stock.StockTinyTimeShareSwitchChangeEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.user.USQuotationUpgradeCloseEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.module.user.stock.CustomStockEditActivity;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.StockLongClickPopupWindow;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.util.TypedValue;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.zytx.websocket.TinyTimeShareDataHandler;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.YLWebSocketManager;
import java.util.Iterator;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import com.melledex.zytx.utils.LongParseUtil;
import java.util.Comparator;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.DeleteMultiStockEvent;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import androidx.annotation.Nullable;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.module.main.trade.module.presenter.CustomIndexPresenter;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.CustomStockNotifyDataSetChangedEvent;
import com.melledex.zytx.event.stock.QuotDowngradeEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.stock.StockMarketSortChangeEvent;
import com.melledex.zytx.websocket.event.WebsocketOnOpenEvent;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.utils.NumberValidationUtil;

public class JYCustomStockFragment extends StockFragment implements
        SwipeRefreshLayout.OnRefreshListener , ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {


    /**
     * textSortPrice and imgSortPrice both lead to the price branch of onClickListenerForSingle, so
     * a tap on either the label or the arrow moves the price sort to its next state.
     */
    private TextView textSortPrice;
    private ImageView imgSortPrice;
    /**
     * textSortChange is also handed to the adapter as sortTypeTitleView, and initStockSort
     * rewrites its label and colour when a saved column sort (volume, turnover or change amount)
     * is restored.
     */
    private TextView textSortChange;
    private ImageView imgSortChange;
    /**
     * Shown whenever a non-default sort or a non-default column is active; a tap on it returns the
     * list to its stored order and saves an empty sort string.
     */
    private TextView textSortDefault;
    /**
     * Its width is set to 158dp while mini charts are on and to 118dp while they are off, in
     * onViewCreated and again in receiveTinyTimeShareSwitchChangeEvent, so the header stays
     * aligned with the row layout.
     */
    private RelativeLayout sortPriceLayout;
    /**
     * Spinner shown by onViewCreated when the page is visible at creation; each handler message
     * except HANDLER_LIST hides it, as do the empty-list branches.
     */
    private CmbiLoaddingView mLoaddingView;
    /**
     * addCustomStockLayout, editCustomStockLayout and loginSaveStockLayout are found inside
     * footerView; loginSaveStockLayout takes the place of footerLayout while no user is logged in.
     */
    private LinearLayout addCustomStockLayout;
    private LinearLayout editCustomStockLayout;
    private LinearLayout loginSaveStockLayout;
    /**
     * Shown in place of the list when it has no rows; initHotStockFragment puts the hot stock view
     * inside it, and onDestroyView empties it so the next view starts clean.
     */
    private FrameLayout emptyLayout;
    /**
     * Disclaimer link in the footer; a tap opens the stock disclaimer through UITools.
     */
    private LinearLayout disclaimerView;
    /**
     * Holds the rows plus footerView; its first and last visible positions decide which rows
     * requestTinyTimeShare asks charts for.
     */
    private ListView mListView;
    /**
     * 自选股适配器
     */
    private CustomStockAdapter mAdapter;
    //Swipe layout for refresh
    private InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Time of the last automatic re-sort after pushes. receiveActivityActiveStatusChange resets it
     * to 0, so the first push after the app returns re-sorts at once instead of waiting out
     * SORT_DIFF_TIME.
     */
    private long lastAutoSortTime = 0;
    /**
     * Sort header row. It is looked up in onCreateView from rootView because onViewCreated finds
     * every sort control inside it; it is hidden whenever the list is empty.
     */
    private RelativeLayout rlayoutHeaderView;

    private HashMap<String, CustomStockModel> addedMap = new HashMap<>();
    /**
     * Created on the first fund request in initData and reused for later requests.
     */
    private FundPresenter fundPresenter;

    /**
     * Master list of every row, stocks and funds together. It is replaced wholesale in
     * setCustomStockList and deleteSingleCustomStock, so code that holds on to it across a post
     * may see an old list. Its items are the same objects that sit in the market lists below, so a
     * quote edit through either list shows in both.
     */
    private List<CustomStockModel> allStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    //HK list
    private List<CustomStockModel> hkStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());//分离港股数据
    //US list
    private List<CustomStockModel> usStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());//分离美股数据
    //HS list
    private List<CustomStockModel> hsStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());//分离沪深数据

    /**
     * Set when a quote request fails and the server-down message is shown, so repeated failures
     * show it once; a successful reply or a price change from a push clears it and hides the
     * message.
     */
    private boolean isShowErrorMessage = false;

    /**
     * Inflated layout returned from onCreateView.
     */
    private View rootView;

    /**
     * Header icon that switches mini charts on and off; its image follows the AppConfig switch.
     */
    private ImageView chartSwitchView;

    /**
     * Rebuilds the adapter from allStockList without touching the spinners.
     */
    private static final int HANDLER_LIST = 0;
    /**
     * Hides the spinners and redraws the current rows without rebuilding.
     */
    private static final int HANDLER_NOTIFYDATACHANGED = 1;
    /**
     * Only hides the spinners; used when a request ends with nothing new to show.
     */
    private static final int HANDLER_SWIPEREFRESH = 2;
    /**
     * Hides the spinners, then rebuilds or redraws depending on the sort and on whether the row
     * count changed.
     */
    private static final int HANDLER_NOTIFYDATACHANGED_ONLY = 3;
    /**
     * returnTypeSort and DailyNavPriceSort are passed to getOptionalFundListDetail and are not
     * reassigned in this class, so each fund request sends "1" for both.
     */
    private String  returnTypeSort="1";
    private String DailyNavPriceSort="1";


    /**
     * Set when a row is pinned to the top while the sort is not the default. The next return to
     * the default order then reloads from the database instead of sorting in memory, and initData
     * reads each row's sort value from the database instead of from the model.
     */
    protected boolean isSetTop = false;    //是否置顶
    /**
     * Set by the login events; while set, setCustomStockList fetches quotes even if the page is
     * hidden, then clears it.
     */
    protected boolean isNewLogin = false;  //是否切换登录
    /**
     * Set by stockSortRunnable so that the reload it starts fetches quotes even on a hidden page;
     * setCustomStockList clears it.
     */
    protected boolean isSortChange = false;  //是否发生排序

    /**
     * Least time in ms between automatic re-sorts triggered by pushes. Each re-sort sets it again:
     * 10000 when the list has more than 20 rows, 5000 otherwise. For example, 25 rows means pushes
     * can reorder the list at most once every 10 s.
     */
    private int SORT_DIFF_TIME = 5000;

    /**
     * Created on the first long press and reused; its dismiss listener restores the window alpha
     * that the long press lowered.
     */
    private StockLongClickPopupWindow longClickPopupWindow ;

    /**
     * Set at the start of each subscribeUSStock call; it is public and static so other classes can
     * read when US subscriptions were last sent.
     */
    public static long lastsubscribeUSStockTime = 0;

    //Hot stock view shown while the list is empty
    private CustomHotStockView hotStockView;

    /**美股行情升级相关*/
    private View quotationUpgradeView;
    //Upgrade button
    private Button btnQuotationUpgrade;
    //Upgrade close button
    private ImageView btnUpgradeClose;
    /**
     * Holds the add and edit buttons; visible while logged in, with loginSaveStockLayout shown
     * instead when logged out.
     */
    private LinearLayout footerLayout;
    /**
     * Added to mListView as a footer. While an upgrade banner is shown it gets 58dp of bottom
     * padding so the banner does not cover the last rows and buttons, and 0 once the banner hides.
     */
    private View footerView;
    //US Stock quotation upgrade
    private ViewStub usStockQuotationViewStub;

    /**港股行情升级相关*/
    private ViewStub hkStockQuotationViewStub;
    //HK stock quotation upgrade view
    private View hkQuotationUpgradeView;
    //HK Upgrade button
    private Button hkBtnQuotationUpgrade;
    //HK Upgrade close button
    private ImageView hkBtnUpgradeClose;

    /**
     * Footer line describing delayed or BMP quotes; initData sets its text from the quote reply
     * and clears it when no stock codes were requested.
     */
    private TextView timeDescView;

    /**
     * Main handler for this page. It takes the message codes above and also runs the posted
     * runnables (subscriptions, chart polling, debounced redraws), so onDestroyView can stop all
     * of them with one removeCallbacksAndMessages(null).
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        // Returning false from the callback lets Handler carry on to its own handleMessage, which
        // has no work here.
        @Override
        public boolean handleMessage(Message msg) {
            // A plain rebuild from the master list; spinners keep their state.
            if (msg.what == HANDLER_LIST) {
                mAdapter.addAll(allStockList);
            } else if (HANDLER_NOTIFYDATACHANGED == msg.what) {
                // The data was edited in place, so a redraw is enough here.
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            } else if (HANDLER_SWIPEREFRESH == msg.what) {
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            } else if (HANDLER_NOTIFYDATACHANGED_ONLY == msg.what) {
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                // Under a non-default sort the order may have changed, so the adapter is always
                // rebuilt. Under the default sort only a change in row count needs a rebuild: for
                // example, the adapter shows 10 rows but a fund reply removed one, leaving 9, so
                // addAll runs; with 10 and 10 a redraw is enough.
                if (mAdapter.getSort() != StockSortEnum.SORTDEFAULT) {
                    mAdapter.addAll(allStockList);
                } else {
                    int listCount = 0;
                    if (allStockList != null) {
                        listCount = allStockList.size();
                    }

                    if (mAdapter.getCount() != listCount) {
                        mAdapter.addAll(allStockList);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            return false;
        }
    });

    //刷新排序数据
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs the sorted or plain quote refresh when the delay set by handlerRunable runs
            // out.
            refreshSortRequestData();
        }

    };

    //获取小分时图的runnable
    private Runnable getTinyTimeShareRunnable = new Runnable() {
        @Override
        public void run() {
            // When the switch is off the runnable does nothing and does not post itself again,
            // which ends the polling.
            if (AppConfig.getStockTinyTimeShareSwitch()) {
                // Charts are fetched only while the main activity is in front, but the timer keeps
                // going while the page is visible, so polling resumes on the next tick after the
                // app returns.
                if (MainActivity.getInstance() != null && MainActivity.getInstance().isCurrActivityActive()) {
                    requestTinyTimeShare(false);
                }

                // Posts itself again every 120000 ms (2 min) while the page is visible;
                // removeCallbacks first keeps at most one copy queued.
                if (isVisibleToUser) {
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000);
                }
            }
        }
    };

	/**
	 * Debounced redraw posted 1 s after a CustomStockNotifyDataSetChangedEvent; later events
	 * within that second replace the queued copy.
	 */
	private Runnable updateAdapterRunnable = new Runnable() {
		@Override
		public void run() {
            try {
                // An empty list has nothing to redraw.
                if (allStockList != null && !allStockList.isEmpty()) {
                    boolean needUpdateFund = false;
                    // The scan stops at the first row whose flag is "Fund"; it only needs to know
                    // that one exists.
                    for (CustomStockModel data : allStockList) {
                        if ("Fund".equals(data.flag)) {
                            needUpdateFund = true;
                            break;
                        }
                    }
					// A fund-only event redraws only when the list holds a fund; any other event
					// always redraws.
					if (isUpdateFundEvent) {
						if (needUpdateFund) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						mAdapter.notifyDataSetChanged();
					}
                }
            } catch (Exception e){
            }
		}
	};


    /**
     * One click listener for every control on the page; each branch handles one view and returns,
     * and the single-click base class filters repeated taps.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // The price sort cycles through states held by the adapter; both arrows reset to
            // neutral first so only the active column shows a direction.
            if (v == textSortPrice || v ==imgSortPrice) {
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                // setPriceSort moves the adapter to its next price state and returns it; the
                // branches below set the arrow and reorder from that state.
                StockSortEnum stockSort = mAdapter.setPriceSort();
                if (stockSort.state == StockSortEnum.PRICEAESC.state) {//升序
                    imgSortPrice.setImageResource(R.drawable.ic_sort_down);
                    textSortDefault.setVisibility(View.VISIBLE);
                    // sort reorders the list of the adapter's current group in place and returns
                    // it, and addAll shows the new order.
                    mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                } else if (stockSort.state == StockSortEnum.PRICEDESC.state){
                    imgSortPrice.setImageResource(R.drawable.ic_sort_up);
                    textSortDefault.setVisibility(View.VISIBLE);
                    mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                } else {
                    // Back in the default price state, the default label stays visible if another
                    // column (sortTypeValue not 0) is still chosen.
                    if (mAdapter.getSortTypeValue() == 0) {
                        textSortDefault.setVisibility(View.GONE);
                    } else {
                        textSortDefault.setVisibility(View.VISIBLE);
                    }

                    // A pending pin to the top must show, so the list is reloaded from the
                    // database instead of only re-sorted.
                    if (isSetTop) {
                        isSetTop = false;
                        loadCustomStockList();
                    } else {
                        mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                    }
                }

                // Saves the new sort so initStockSort can restore it the next time the view is
                // created.
                setCustomStockSortInfo(stockSort, mAdapter.getSortTypeValue());
                return;
            }


            // Same cycle as the price sort, but driven by setChangeSort, so switching to this
            // column drops any price sort.
            if (v == textSortChange || v ==imgSortChange) {
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                StockSortEnum stockSort = mAdapter.setChangeSort();
                if (stockSort.state == StockSortEnum.CHANGEAESC.state) {//升序
                    imgSortChange.setImageResource(R.drawable.ic_sort_down);
                    textSortDefault.setVisibility(View.VISIBLE);
                    mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                } else if (stockSort.state == StockSortEnum.CHANGEDESC.state){
                    imgSortChange.setImageResource(R.drawable.ic_sort_up);
                    textSortDefault.setVisibility(View.VISIBLE);
                    mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                } else {
                    if (mAdapter.getSortTypeValue() == 0) {
                        textSortDefault.setVisibility(View.GONE);
                    } else {
                        textSortDefault.setVisibility(View.VISIBLE);
                    }

                    if (isSetTop) {
                        isSetTop = false;
                        loadCustomStockList();
                    } else {
                        mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                    }
                }

                setCustomStockSortInfo(stockSort, mAdapter.getSortTypeValue());
                return;
            }

            // Opens the menu for adding to the watchlist, anchored on the base layout.
            if (v == addCustomStockLayout) {
                UITools.selectAddCustomPopupWindow(mActivity, baseLayout);
                return;
            }

            // "ALL" tells the edit page which watchlist page opened it.
            if (v == editCustomStockLayout) {
                Bundle data = new Bundle();
                data.putString("pageFlag", "ALL");
                UITools.intent(getActivity(), CustomStockEditActivity.class, data);
                return;
            }

            // Only shown while logged out; opens the login screen.
            if (v == loginSaveStockLayout) {
                UITools.showLoginFragment(getActivity());
                return;
            }

            if(v == disclaimerView) {
                UITools.openStockDisclaimer(getActivity());
                return;
            }

            // Opens the US quote agreement page in the in-app web page; the inner address is
            // URL-encoded so its own query survives as one "url" parameter, and errors from
            // encoding or navigation are ignored.
            if (v == btnQuotationUpgrade) {
                String url = ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_AGREEMENT_US_STOCK;
                try {
                    url = "zyapp://page?url=" + URLEncoder.encode(url, "UTF-8") + "&" + "toolbar=0" ;
                    IntentConfig.nativeIntent(getActivity(), url);
                } catch (Exception e) {
                }
                return;
            }

            // Closing the US banner is remembered per user: the switch key ends in the user ID, or
            // in "user" when there is none, and the posted event lets other pages hide their copy;
            // the footer padding that made room for the banner is removed.
            if (v == btnUpgradeClose) {
                quotationUpgradeView.setVisibility(View.GONE);
                String userId = UserConfig.getUserID(AppContext.appContext);
                AppConfig.setSwitch("US_STOCK_UPGRADE_CLOSE" + (TextUtils.isEmpty(userId) ? "user" : userId), true);//关闭美股行情提醒
                EventBus.getDefault().post(new USQuotationUpgradeCloseEvent());
                footerView.setPadding(0,0,0,0);
                return;
            }

            // Returns to the stored order; an empty saved string is what initStockSort reads as
            // the default sort.
            if (v == textSortDefault) {
                textSortDefault.setVisibility(View.GONE);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                mAdapter.setDefaultSort();
                if (isSetTop) {
                    isSetTop = false;
                    loadCustomStockList();
                } else {
                    mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                }
                AppConfig.setCustomStockSortInfo("All", "");
                return;
            }

            // Same as the US close, but for the Hong Kong banner and its own switch key.
            if (v == hkBtnUpgradeClose) {
                hkQuotationUpgradeView.setVisibility(View.GONE);
                String userId = UserConfig.getUserID(AppContext.appContext);
                AppConfig.setSwitch("HK_STOCK_UPGRADE_CLOSE" + (TextUtils.isEmpty(userId) ? "user" : userId), true);//关闭港股行情提醒
                EventBus.getDefault().post(new HKQuotationUpgradeCloseEvent());
                footerView.setPadding(0,0,0,0);
                return;
            }

            // The fromPage query is appended before encoding, so it becomes part of the inner
            // address; the tap is also reported to analytics as a button click.
            if (v == hkBtnQuotationUpgrade) {
                String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_HK_STOCK_UPGRADE;
                try {
                    url = "zyapp://page?url=" + URLEncoder.encode(url + "?fromPage=行情自选", "UTF-8") + "&" + "toolbar=0" + "&user=1";
                    IntentConfig.nativeIntent(getActivity(), url);

                    Map<String, String> maps = new HashMap<>();
                    maps.put("page_name", "行情自选");
                    maps.put("Button_name", "去升级");
                    SensorsDataSendUtils.sendCustomClickData("WebClick_hkl2quotation", maps);
                } catch (Exception e) {
                }
                return;
            }

            // Flips the mini chart switch; the posted event resizes the header through
            // receiveTinyTimeShareSwitchChangeEvent.
            if (v == chartSwitchView) {
                //切换小分时图开关
                boolean isOpen = AppConfig.getStockTinyTimeShareSwitch();
                AppConfig.setStockTinyTimeShareSwitch(!isOpen);
                EventBus.getDefault().post(new StockTinyTimeShareSwitchChangeEvent());

                // When the switch is turned on, polling starts with the first tick two minutes
                // later; turning it off needs no removal because the runnable stops itself when
                // the switch is off.
                if (!isOpen) {
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000);
                }

                return;
            }
        }
    };

    /** 标记排序已变化，并重新处理自选股列表 */
    private Runnable stockSortRunnable = new Runnable() {

        @Override
        public void run() {
            // Set before the reload so that loadCustomStockList can see this pass came from a
            // sort change.
            isSortChange = true;
            // The reload runs on the main thread through the posted runnable;
            // sortCustomStock(CustomStockSortEvent) posts it 500 ms late and drops earlier copies,
            // so a burst of sort events causes one reload.
            loadCustomStockList();
        }
    };

    /**
     * Copied from the last CustomStockNotifyDataSetChangedEvent and read by updateAdapterRunnable
     * to decide whether a fund-only redraw is needed.
     */
    private boolean isUpdateFundEvent = false;

    //Run in the main thread, which refreshes the data
    private Runnable notifyDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Redraw only; used when the order does not need to change.
            JYCustomStockFragment.this.mAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Rebuilds the adapter after an in-place sort of allStockList, so rows appear in their new
     * order.
     */
    private Runnable notifyDataRunnableBySort = new Runnable() {
        @Override
        public void run() {
            JYCustomStockFragment.this.mAdapter.addAll(JYCustomStockFragment.this.allStockList);
        }
    };

    //Handler query fund data
    private IJavaResponseHandler<List<HotFundModel>> fundListDetailHandler = new IJavaResponseHandler<List<HotFundModel>>() {
        // The three failure callbacks only check that the fragment is still attached; they leave
        // the list and spinners as they are.
        @Override
        public void onResponseFail(int code, String errmsg) {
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

        // Merges fund details into the fund rows of allStockList: each row is matched to a reply
        // item by productId, ignoring case; matched rows are refreshed and queued for a database
        // update, and unmatched rows are removed.
        @Override
        public void onResponseSuccess(List<HotFundModel> result) {
            // The reply can arrive after the fragment left its activity, when there is no view to
            // update.
            if (!isAdded() || getActivity() == null) {
                return;
            }

            // A non-empty reply updates and prunes funds; an empty or null one means none of the
            // stored funds remain and removes every fund row.
            if (null != result && !result.isEmpty()) {
                //List of deleted funds
                List<CustomStockModel> deleteFundList = null;
                //List of updated funds
                List<OptionalFundModel> updateFundModels = null;
                for (int i = 0; i < JYCustomStockFragment.this.allStockList.size(); i++) {
                    CustomStockModel model = JYCustomStockFragment.this.allStockList.get(i);
                    // Only fund rows are matched; stock rows pass through untouched.
                    if (model != null && "Fund".equals(model.flag)) {

                        boolean isExist = false;
                        for (int j = 0; j < result.size(); j++) {
                            HotFundModel fundModel = result.get(j);
                            if (fundModel != null) {
                                // A row with a null type never matches and so is removed below.
                                if (null != model.type && model.type.equalsIgnoreCase(fundModel.productId)) {
                                    isExist = true;
                                    // A delisted fund keeps its row but shows "--" values and a
                                    // fixed label, and is marked suspended so it sorts after live
                                    // rows.
                                    if ("T".equals(fundModel.appStatus)) {//Fund is delisted
                                        model.zdf = "--";  //changeRate
                                        model.zd = "--";  //change
                                        model.xj = AppContext.appContext.getResources().getString(R.string.text_allread_down);  //price
                                        model.suspend = true;  //停牌
                                        // The -99999 sentinels keep a delisted fund below any real
                                        // change or price when rows are compared by sortChange or
                                        // sortPrice.
                                        model.sortChange = -99999.0F;//停牌基金默认跌幅
                                        model.sortPrice = -99999.0;//停牌基金默认跌幅
                                        fundModel.return1y = "--";  //Absolute rate of growth

                                        model.ytd = fundModel.returnYtd;//Year-to-date return

                                        // The reply item's dailyNavPrice is replaced with the
                                        // row's label text; the OptionalFundModel below copies
                                        // that value, so the database stores the label for a
                                        // delisted fund.
                                        fundModel.dailyNavPrice = model.xj;//Used to hold net worth data
                                        model.stockState = StockStateEnum.SUSPENDED;
                                    } else {

                                        // A live fund shows return1y in zdf and dailyNavPrice in
                                        // xj; zd is "--" because funds have no change amount.
                                        model.zdf = fundModel.return1y;  //Rate of change, actually absolute growth rate
                                        model.zd = "--";  //Amount of change invisible
                                        model.xj = fundModel.dailyNavPrice;  //price
                                        model.ytd = fundModel.returnYtd;//Year-to-date return

                                        // A price that does not parse leaves sortPrice at its old
                                        // value.
                                        try {
                                            model.sortPrice = Float.parseFloat(model.xj);
                                        } catch (Exception e) {

                                        }

                                        // Runs after zdf is set so the inherited
                                        // parseChangeCustomStock sees the new value.
                                        parseChangeCustomStock(model);


                                    }
                                    model.name = fundModel.fundChName;
                                    // The row's stored order goes into both reply models, so the
                                    // database update keeps each fund where it was.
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
                                    // Only the first reply item with a matching productId is used
                                    // for each row.
                                    break;
                                }
                            }
                        }
                        //The current fund does not exist in the fund list, need to be removed
                        if (!isExist) {
                            // Removals are collected and applied after the loop, so the index loop
                            // over allStockList is not disturbed.
                            if (null == deleteFundList) {
                                deleteFundList = new ArrayList<>();
                            }
                            deleteFundList.add(model);
                        }
                    }
                }

                //Delete fund
                if (null != deleteFundList) {
                    JYCustomStockFragment.this.allStockList.removeAll(deleteFundList);
                }

                //Update Database
                if (null != updateFundModels) {
                    // Writes the refreshed fund fields in one transaction so the next load from
                    // the database shows them.
                    CustomFundDaoHelper.updateInTx(AppContext.appContext, updateFundModels);
                }
                // The row count may have changed, which HANDLER_NOTIFYDATACHANGED_ONLY checks
                // before deciding between rebuild and redraw.
                mHandler.sendEmptyMessage(HANDLER_NOTIFYDATACHANGED_ONLY);
            } else {
                //Delete all fund stocks
                List<CustomStockModel> deleteFundList = null;
                // Each fund row is collected for removal; stock rows stay.
                if (null != JYCustomStockFragment.this.allStockList) {
                    for (int i = 0; i < JYCustomStockFragment.this.allStockList.size(); i++) {
                        StockModel model = JYCustomStockFragment.this.allStockList.get(i);
                        if (model != null && "Fund".equals(model.flag)) {
                            if (null == deleteFundList) {
                                deleteFundList = new ArrayList<>();
                            }
                            deleteFundList.add((CustomStockModel) model);
                        }
                    }
                }

                // Rows removed means a rebuild; nothing removed means only the spinners need
                // stopping.
                if (null != deleteFundList) {
                    JYCustomStockFragment.this.allStockList.removeAll(deleteFundList);
                    mHandler.sendEmptyMessage(HANDLER_NOTIFYDATACHANGED_ONLY);
                } else {
                    //No fund in the list to remove
                    mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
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
            // US first, then Shanghai/Shenzhen, then Hong Kong; subscribeUSStock also brings
            // usStockList in line with allStockList before sending.
            JYCustomStockFragment.this.subscribeUSStock();

            JYCustomStockFragment.this.subscribeHSStock();

            JYCustomStockFragment.this.subscribeHKStock();
        }
    };

    /**
     * Pending pre and after market quotes, to be mapped onto the list of stocks
     */
    private ArrayList<S2CPreAfterMarketModel> preAfterStockList = new ArrayList<>();


    /**
     * True while a drain of preAfterStockList is queued, so updatePreAfterMarket posts at most
     * one; the drain resets it in its finally block even when it fails.
     */
    private boolean isPostPreAfterStockData = false;

    /**
     * Applies queued pre-market and after-hours quotes to the US and OTC rows, at most once per
     * second, then re-sorts or redraws only when a value changed.
     */
    private Runnable handlePreAfterStockDataRunnable = new Runnable() {
        @Override
        public void run() {
            // The queue is copied and cleared first, so quotes that arrive while this batch runs
            // wait for the next one.
            ArrayList<S2CPreAfterMarketModel> preAfterStockData = null;
            try {
                if (!JYCustomStockFragment.this.preAfterStockList.isEmpty()) {
                    preAfterStockData = new ArrayList<>();
                    preAfterStockData.addAll(JYCustomStockFragment.this.preAfterStockList);
                    JYCustomStockFragment.this.preAfterStockList.clear();
                }
                if (null != preAfterStockData) {
                    boolean isNeedSort = false;
                    // Each queued quote is matched against the rows; a quote with no matching US
                    // row changes nothing.
                    int preSize = preAfterStockData.size();
                    for (int i = 0; i < preSize; i++) {


                        S2CPreAfterMarketModel preStockModel = preAfterStockData.get(i);
                        if (preStockModel != null &&
                                JYCustomStockFragment.this.allStockList != null &&
                                !JYCustomStockFragment.this.allStockList.isEmpty()) {

                            int stockSize = JYCustomStockFragment.this.allStockList.size();
                            for (int j = 0; j < stockSize; j++) {
                                CustomStockModel snapshot = JYCustomStockFragment.this.allStockList.get(j);
                                if (snapshot == null) {
                                    continue;
                                }
                                preStockModel.getMarket();
                                String code = preStockModel.getCode();
                                // Only rows that StockEnum treats as US or OTC can take these
                                // quotes; other markets with the same code are skipped.
                                if (!StockEnum.isUSStockOrPink(snapshot.flag, snapshot.type)) {
                                    continue;
                                }
                                if (!snapshot.code.equals(code)) {
                                    continue;
                                }

                                // The "!(x > 0)" test also rejects NaN, so a price of 0, a
                                // negative one or one that parses to NaN stops handling this quote
                                // without touching the row.
                                double preAfterPrice = FloatParseUtil.parseFloat(preStockModel.getPreAfterPrice());
                                if (!(preAfterPrice > 0)) {
                                    break;
                                }

                                // Each field is copied only when it differs, and any difference
                                // marks the batch for a re-sort or redraw.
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
                                    // Trade section 1 sets the pre-market status code and 3 the
                                    // after-hours one; other sections keep the row's current
                                    // status.
                                    snapshot.secStatus = QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code;
                                } else if (snapshot.tradeSection == 3) {
                                    snapshot.secStatus = QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code;
                                }
                                // A quote updates at most one row: the first row with the same
                                // code.
                                break;
                            }

                        }
                    }
                    // Nothing changed means no UI work at all for this batch.
                    if (isNeedSort) {
                        // A re-sort needs a non-default sort and more than SORT_DIFF_TIME since
                        // the last one; otherwise the rows are only redrawn in their current
                        // order.
                        if (JYCustomStockFragment.this.mAdapter.getSort().type != StockSortEnum.SORTDEFAULT.type
                                &&
                                System.currentTimeMillis() - JYCustomStockFragment.this.lastAutoSortTime > JYCustomStockFragment.this.SORT_DIFF_TIME) {

                            // The gap is reset for the next round: with 25 rows the next automatic
                            // re-sort waits at least 10000 ms, with 12 rows 5000 ms.
                            if(JYCustomStockFragment.this.allStockList!= null && JYCustomStockFragment.this.allStockList.size() > 20) {
                                JYCustomStockFragment.this.SORT_DIFF_TIME = 10000;
                            } else {
                                JYCustomStockFragment.this.SORT_DIFF_TIME = 5000;
                            }



                            // Sorts the adapter's group list in place.
                            JYCustomStockFragment.this.sortNotInitData(JYCustomStockFragment.this.mAdapter.getSort(),
                                    JYCustomStockFragment.this.mAdapter.getGroup());

                            JYCustomStockFragment.this.lastAutoSortTime = System.currentTimeMillis();

                            //Update the UI
                            mHandler.post(JYCustomStockFragment.this.notifyDataRunnableBySort);
                        } else {
                            //Update the UI
                            mHandler.post(JYCustomStockFragment.this.notifyDataRunnable);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the batch is logged and the batch is dropped; the finally block
                // still lets the next quote schedule a new drain.
                e.printStackTrace();
            } finally {
                JYCustomStockFragment.this.isPostPreAfterStockData = false;
            }
        }
    };

    /**
     * Shows or hides the HK and US quotation upgrade prompts
     */
    private void checkStockUpgradeStatus() {
        // The Hong Kong banner goes first: it shows only when the user has Hong Kong authority,
        // has not accepted the Hong Kong agreement and has not closed the banner; otherwise the US
        // banner is considered.
        boolean isHK = SwitchConstants.isHKStockUpgradeClose();
        if (!UserConfig.getUserHKAuthority() ||
                SwitchConstants.isFindAgreementForHKStock() ||
                isHK) {                     //True---The HK prompt has been closed

            // Hiding the Hong Kong banner also removes the footer padding that made room for it.
            if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
                hkQuotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0, 0, 0, 0);
            }

            //United States stocks
            if (SwitchConstants.isUSStockUpgradeClose()) {//True---The US prompt has been closed
                // A US banner closed by the user stays hidden.
                if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                    quotationUpgradeView.setVisibility(View.GONE);
                    footerView.setPadding(0, 0, 0, 0);
                }
            } else if (!SwitchConstants.isFindAgreementForUSStock()) {

                // ViewStub can inflate only once, so the banner is inflated on first need and
                // afterwards only made visible; the listeners are attached at inflation.
                if (quotationUpgradeView == null) {
                    quotationUpgradeView = usStockQuotationViewStub.inflate();
                    // English text gets a smaller 13sp size inside the banner.
                    if (LanguageCondition.isEnglish()) {
                        TextView tvContent = quotationUpgradeView.findViewById(R.id.content_desc);
                        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    btnQuotationUpgrade = quotationUpgradeView.findViewById(R.id.btn_upgrade);
                    btnUpgradeClose = quotationUpgradeView.findViewById(R.id.close_view);
                    btnQuotationUpgrade.setOnClickListener(onClickListenerForSingle);
                    btnUpgradeClose.setOnClickListener(onClickListenerForSingle);

                    // Bottom padding of 58dp on the footer keeps the last rows and buttons above
                    // the banner.
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58f));
                } else if (quotationUpgradeView.getVisibility() == View.GONE) {
                    // A banner hidden earlier is shown again with the same padding.
                    quotationUpgradeView.setVisibility(View.VISIBLE);
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58f));
                }

            } else {
                // Accepting the US agreement hides the banner.
                if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                    quotationUpgradeView.setVisibility(View.GONE);
                    footerView.setPadding(0, 0, 0, 0);
                }
            }
        } else {

            // The US banner is hidden before the Hong Kong one is shown, so the two never appear
            // together.
            if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                quotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0, 0, 0, 0);
            }

            // Inflates the Hong Kong banner on first need, like the US one above.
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
        // Failures here are ignored; the subscription then uses usStockList as it is.
        try {
            // Rebuilds usStockList from the rows whose flag is the US or OTC type, but only when
            // at least one exists and the count differs. For example, 3 such rows in allStockList
            // against 2 in usStockList replaces the list; with none in allStockList, usStockList
            // is left unchanged.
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
        // 1 gives the Hong Kong list, 2 Shanghai/Shenzhen, 3 US, and any other value the whole
        // list; sorting the returned list sorts that same shared list in place.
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
        // Drops any queued refresh first so only one is pending; the refresh is queued only while
        // the page is visible.
        mHandler.removeCallbacks(mRunnable);
        if (this.isVisibleToUser) {
            mHandler.postDelayed(mRunnable, diff);
        }
    }

    /**
     * 初始化热门板块
     */
    private void initHotStockFragment(FrameLayout frameLayout) {
        // Errors while building the hot view are ignored; the empty area then stays as it is.
        try {
            // The hot view is only for an empty watchlist; with rows it is not added.
            if (allStockList != null && !allStockList.isEmpty()) {

                return;
            }

            if (null == frameLayout) {
                return;
            }

            // The view is built only while the fragment is attached to its activity.
            if (!this.isDetached()) {
                if (isAdded()) {
                    // An existing hot view is re-added only if it has no parent, since a view
                    // cannot have two parents.
                    if (hotStockView != null) {
                        if (hotStockView.getParent() == null) {
                            frameLayout.addView(hotStockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                        hotStockView.setInterceptSwipeRefreshLayout(mSwipeRefreshLayout);
                    } else {
                        // The frame is cleared before a new hot view goes in, so old content does
                        // not stay under it.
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

    private void initStockSort() {

        // The saved string has two parts joined by "&": the first picks a price sort ("01"
        // ascending, "02" descending) and the second a column and direction, with the column in
        // its first digit and the direction in its second. setCustomStockSortInfo writes the same
        // format.
        String sortType = AppConfig.getCustomStockSortInfo("All"); // 自选股 排序

        // An empty string, which the default sort saves, leaves the adapter in its default state.
        if (!TextUtils.isEmpty(sortType)) {

            String[] sortTypeArray = sortType.split("&");

            // A price part checked first wins over the column part; for example, "02&10" restores
            // PRICEDESC and ignores "10".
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

                // A column chosen without a direction keeps the default order but remembers the
                // column; for example, "30" gives sortTypeValue 3 and "20" gives 1, since the
                // column saved with leading digit 2 is value 1 in the adapter.
                int sortTypeValue = Integer.parseInt(sortTypeArray[1].substring(0, 1));

                if (sortTypeValue == 2) {

                    mAdapter.setSortTypeValue(1);

                } else {

                    mAdapter.setSortTypeValue(sortTypeValue);
                }

                textSortDefault.setVisibility(View.VISIBLE);
            }

            // The header label follows the column digit: 2 shows the change amount title, 3 volume
            // and 4 turnover rate, each in the highlight colour; other digits keep the layout's
            // label.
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

        // Runs the database reads on Schedulers.io and delivers the finished list on the Android
        // main thread.
        Observable.create(new Observable.OnSubscribe<ArrayList<CustomStockModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<CustomStockModel>> subscriber) {

                // Stored stock rows come first; fund rows are appended after them.
                ArrayList<CustomStockModel> stockList = CustomStockDaoHelper.queryCustomStockList(getActivity());

                ArrayList<OptionalFundModel> fundList = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);

                // Each stored fund becomes a row flagged "Fund", with type holding the productId
                // (used for fund requests and matching), code the ISIN and flagName the currency.
                if (!fundList.isEmpty()) {

                    for (OptionalFundModel fund : fundList) {

                        CustomStockModel item = new CustomStockModel();

                        item.type = fund.productId;
                        item.sort = fund.sort;
                        item.flag = "Fund";
                        item.flagName = fund.currency;
                        item.code = fund.isinCode;
                        item.name = fund.fundChName;
                        item.xj = fund.dailyNavPrice;
                        item.zdf = fund.return1y;
                        item.ytd = fund.returnYtd;
                        item.zd = "--";

                        // Runs after zdf is set from return1y.
                        parseChangeCustomStock(item);

                        stockList.add(item);
                    }
                }

                // A single row needs no ordering.
                if (stockList.size() > 1) {

                    sortCustomStock(stockList); // 自选股 排序
                }

                // Rows are split by flag; funds and flags of any other market go into no market
                // list.
                for (CustomStockModel item : stockList) {

                    // 深股 股票
                    if (StockEnum.SZ.type.equalsIgnoreCase(item.flag)) {

                        hsStockList.add(item);

                        // 沪股 股票
                    } else if (StockEnum.SH.type.equalsIgnoreCase(item.flag)) {

                        hsStockList.add(item);

                        // 港股 股票
                    } else if (StockEnum.HK.type.equalsIgnoreCase(item.flag)) {

                        hkStockList.add(item);

                        // 美股 股票
                    } else if (StockEnum.isUSStockOrPink(item.flag, item.type)) {

                        usStockList.add(item);
                    }
                }

                // Only one list is emitted per load.
                subscriber.onNext(stockList);
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {

                // Runs when the chain is subscribed, before the query fills the lists, so a reload
                // starts from empty market lists.
                hkStockList.clear();
                usStockList.clear();
                hsStockList.clear();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<CustomStockModel>>() {
            @Override
            public void call(ArrayList<CustomStockModel> items) {

                // Rows present: show the list and header, hand the rows to setCustomStockList and
                // ask for charts of the visible rows.
                if (items.size() > 0) {

                    emptyLayout.setVisibility(View.GONE);

                    mListView.setVisibility(View.VISIBLE);

                    rlayoutHeaderView.setVisibility(View.VISIBLE);

                    setCustomStockList(items);

                    requestTinyTimeShare(false);

                    // Once the list shows, the swipe layout stops deferring to the hot view's
                    // scrolling.
                    if (hotStockView != null) {

                        mSwipeRefreshLayout.setScrollView(null);
                    }

                    // 自选股页面 处于前台 时 才订阅 自选股 行情
                    if (MainActivity.getInstance() != null && MainActivity.getInstance().isCurrActivityActive()) {


                        // Subscriptions go out 500 ms later and only while the main activity is in
                        // front; removeCallbacks keeps back-to-back loads from sending twice.
                        mHandler.removeCallbacks(subscribeStockRunnable);

                        mHandler.postDelayed(subscribeStockRunnable, 500);
                    }

                } else { // 没有自选股

                    // No rows: show the empty area with the hot view and clear the adapter.
                    emptyLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    rlayoutHeaderView.setVisibility(View.GONE); // 自选股列表 HeaderView

                    allStockList.clear();

                    mAdapter.addAll(allStockList);

                    mLoaddingView.setVisibility(View.GONE);

                    initHotStockFragment(emptyLayout);
                }
            }
        });
    }

    /**
     * Removes every row whose code matches ignoring case and whose flag matches exactly; a null
     * code removes nothing.
     */
    private void removeItem(List<CustomStockModel> list, String code, String flag) {

        // Iterating a Collections.synchronizedList needs manual locking on the list, which is why
        // the loop sits inside synchronized(list).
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
     * Asks for mini charts of the rows on screen plus one row on each side. With isDelay set,
     * which is the scroll-stop path, a row requested in the last 5 s is skipped and each request
     * is timed so quick scrolls do not repeat it.
     */
    private void requestTinyTimeShare(boolean isDelay) {

        try {

            // No rows or no list view means nothing to ask for.
            if (allStockList == null || allStockList.isEmpty()) {

                return;
            }

            if (mListView == null) {

                return;
            }

            int c_index = mListView.getFirstVisiblePosition();

            int lastVisible = mListView.getLastVisiblePosition();

            // Before layout the last visible position can be 0 or below, so the first 10 rows are
            // assumed to be on screen.
            lastVisible = (lastVisible <= 0) ? 10 : lastVisible;

            // Example: first visible 3, last visible 8, 20 rows gives indexes 2 to 9. With 5 rows
            // and a last position of -1, the end becomes 10 + 1 = 11, clamped to 4, so rows 0 to 4
            // are asked for.
            int fromIndex = c_index - 1;

            fromIndex = (fromIndex < 0) ? 0 : fromIndex;

            int endIndex = lastVisible + 1;

            endIndex = (endIndex > allStockList.size() - 1) ? allStockList.size() - 1 : endIndex;

            ArrayList<String> list = null;

            ArrayList<String> fundSymbolList = null;

            for (int i = fromIndex; i <= endIndex; i++) {

                try {

                    // Rows can be removed on another thread while this loop runs, so each index is
                    // checked again before get.
                    if (i < allStockList.size()) {

                        CustomStockModel item = allStockList.get(i);

                        // Funds are tracked in TinyTimeShareDataHandler under "Fund" plus
                        // productId, stocks under flag plus code; the two use separate caches and
                        // request paths.
                        boolean isFund = "Fund".equals(item.flag);

                        StockTinyTimeShareModel tinyTimeShareModel = null;

                        if (isFund) {

                            // Skips a fund asked for in the last 5000 ms, but only on the scroll
                            // path.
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

                        // With no cached chart the row is always requested; with one, the checks
                        // below decide whether it is stale.
                        if (tinyTimeShareModel != null) {

                            boolean isFundUpdate = false;
                            boolean isStockUpdate = false;

                            // 基金 超过 24分钟 就需要重新获取数据
                            if (isFund && tinyTimeShareModel.updateTime + 1440000 < System.currentTimeMillis()) {

                                // 1440000 ms is 24 minutes: a fund chart older than that is
                                // fetched again.
                                isFundUpdate = true;
                            }

                            // 收盘 后 分时点 已满 则不需要再去获取了
                            // 超过2分钟 数据 需要更新
                            if (!isFund && tinyTimeShareModel.updateTime + 120000 <= System.currentTimeMillis()) {

                                // A stock chart is stale after 120000 ms (2 min), except that a
                                // closed stock is fetched only while its chart still lacks points.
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

                                // Fresh charts are left alone.
                                continue;
                            }
                        }

                        if (isFund) {

                            // 创建
                            if (fundSymbolList == null) {

                                fundSymbolList = new ArrayList<>();
                            }

                            // Funds are requested by productId.
                            fundSymbolList.add(item.type);

                            if (isDelay) {

                                TinyTimeShareDataHandler.setRequestTimeShareTime("Fund" + item.type);
                            }
                        } else {

                            // 创建
                            if (list == null) {

                                list = new ArrayList<>();
                            }

                            // Stocks are requested over the websocket as "flag.code".
                            list.add(item.flag + "." + item.code);

                            // On the scroll path a stock's request time is recorded only when the
                            // websocket is initialised, so a request that could not go out does
                            // not block the next one for 5 s.
                            if (isDelay && YLWebSocketManager.getInstance().isSucessInitWebSocket()) {

                                TinyTimeShareDataHandler.setRequestTimeShareTime(item.flag + item.code);
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }

            if (list != null && !list.isEmpty()) {

                // One batched request each for stocks and funds; lists that stayed null or empty
                // send nothing.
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
     * Saves the sort as the "xx&yy" string that initStockSort reads. For example, CHANGEDESC with
     * sortTypeValue 3 saves "00&32", and the default sort with value 0 saves "". Value 2 saves
     * nothing, so the string saved earlier stays.
     */
    private void setCustomStockSortInfo(StockSortEnum sort, int sortTypeValue) {

        if (StockSortEnum.PRICEAESC == sort) {

            AppConfig.setCustomStockSortInfo("All", "01&10");
        } else if (StockSortEnum.PRICEDESC == sort) {

            AppConfig.setCustomStockSortInfo("All", "02&10");
        } else if (StockSortEnum.CHANGEAESC == sort) {

            if (sortTypeValue == 1) {

                // Column 1 is saved with leading digit 2, matching the mapping in initStockSort.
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

                AppConfig.setCustomStockSortInfo("All", "");
            }
        }
    }

    /**
     * Sorts the list of the given group in place and returns that same list object; lists of 0 or
     * 1 rows are returned as they are.
     */
    private List<CustomStockModel> sort(StockSortEnum sort, int type) {

        List<CustomStockModel> groupList = getGroupList(type);

        try {

            // Errors from a comparator are logged and the list is returned in whatever order it
            // reached.
            if (groupList.size() > 1) {

                // Change and price sorts share a type value between their ascending and descending
                // states, so type picks the column and state picks the direction.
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

                    // The default sort restores the stored market and sort-value order.
                    sortCustomStock(groupList); // 默认排序
                }
            }

        } catch (Exception e) {

            LogTool.error("JYCustomStockFragment", e.toString());
        }

        return groupList;
    }

    /**
     * Orders rows by market first, then by the column in the adapter's sortTypeValue with larger
     * values first and suspended rows last within each market.
     */
    private void sortCustomStockChangeAesc(List<CustomStockModel> models) {
        // Collections.sort is stable, so rows that compare equal keep their current order.
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel customStockModel1,
                    CustomStockModel customStockModel2) {
                // Market rank from the configured market order; a higher rank sorts first
                int stockType1 = -1;
                int stockType2 = -1;
                // Market ranks by configuration: 2 gives US 3, Hong Kong 2, Shanghai/Shenzhen 1; 3
                // gives Shanghai/Shenzhen 3, Hong Kong 2, US 1; 4 and 5 give Hong Kong 3, US 2,
                // Shanghai/Shenzhen 1; any other value gives Hong Kong 3, Shanghai/Shenzhen 2, US
                // 1. Funds and other markets keep -1 and so sort after all three.
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                } else {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                }

                // Higher rank first: under configuration 2 a US row comes before a Hong Kong row.
                if (stockType1 > stockType2) {
                    return -1;
                }

                if (stockType1 < stockType2) {
                    return 1;
                }

                // Within one market, sortTypeValue picks the column: 1 change amount, 2 ytd, 3
                // volume, 4 turnover rate, anything else sortChange.
                int sortType = JYCustomStockFragment.this.mAdapter.getSortTypeValue();
                float zdf1 = 0.0f;
                float zdf2 = 0.0f;
                if (sortType == 1) {
                    // Each column puts suspended rows after live ones before comparing values.
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }
                    // A null zd counts as -1, and a leading "+" is stripped before parsing; for
                    // example, "+1.25" becomes "1.25".
                    String sZD1 = customStockModel1.zd;
                    if (sZD1 == null) {
                        sZD1 = "-1";
                    } else if (sZD1.contains("+")) {
                        sZD1 = sZD1.substring(1);
                    }
                    String sZD2 = customStockModel2.zd;
                    if (sZD2 == null) {
                        sZD2 = "-1";
                    } else if (sZD2.contains("+")) {
                        sZD2 = sZD2.substring(1);
                    }

                    float zd1 = FloatParseUtil.parseFloat(sZD1);
                    float zd2 = FloatParseUtil.parseFloat(sZD2);
                    // Larger change amount first: 2.0 comes before 1.5.
                    if (zd1 > zd2) {
                        return -1;
                    } else if (zd1 < zd2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 2) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // A null ytd counts as -1, so it sorts after any non-negative value.
                    String stringYtd1 = customStockModel1.ytd;
                    if (null != stringYtd1) {
                        zdf1 = FloatParseUtil.parseFloat(stringYtd1);
                    } else {
                        zdf1 = FloatParseUtil.parseFloat("-1");
                    }
                    String stringYtd2 = customStockModel2.ytd;
                    if (null != stringYtd2) {
                        zdf2 = FloatParseUtil.parseFloat(stringYtd2);
                    } else {
                        zdf2 = FloatParseUtil.parseFloat("-1");
                    }
                    if (zdf1 > zdf2) {
                        return -1;
                    } else if (zdf1 < zdf2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 3) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // Volumes are compared as longs; a null volume counts as -1.
                    String stringVolume1 = customStockModel1.volume;
                    long volume1 = 0L;
                    if (null != stringVolume1) {
                        volume1 = LongParseUtil.parseLong(stringVolume1);
                    } else {
                        volume1 = LongParseUtil.parseLong("-1");
                    }
                    long volume2 = 0L;
                    String stringVolume2 = customStockModel2.volume;
                    if (null != stringVolume2) {
                        volume2 = LongParseUtil.parseLong(stringVolume2);
                    } else {
                        volume2 = LongParseUtil.parseLong("-1");
                    }

                    if (volume1 > volume2) {
                        return -1;
                    } else if (volume1 < volume2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 4) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // A null turnover rate counts as -1.
                    String value1 = customStockModel1.turnoverRate;
                    float turnoverrate1 = 0.0f;
                    if (null != value1) {
                        turnoverrate1 = FloatParseUtil.parseFloat(value1);
                    } else {
                        turnoverrate1 = FloatParseUtil.parseFloat("-1");
                    }

                    String value2 = customStockModel2.turnoverRate;
                    float turnoverrate2 = 0.0f;
                    if (null != value2) {
                        turnoverrate2 = FloatParseUtil.parseFloat(value2);
                    } else {
                        turnoverrate2 = FloatParseUtil.parseFloat("-1");
                    }

                    if (turnoverrate1 > turnoverrate2) {
                        return -1;
                    } else if (turnoverrate1 < turnoverrate2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // Rows showing "--" in zdf go after rows with a value; two "--" rows compare
                    // equal.
                    if ("--".equals(customStockModel1.zdf) && "--".equals(customStockModel2.zdf)) {
                        return 0;
                    } else if ("--".equals(customStockModel1.zdf)) {
                        return 1;
                    } else if ("--".equals(customStockModel2.zdf)) {
                        return -1;
                    } else {
                        // sortChange is compared directly, larger first; the -99999 given to
                        // delisted funds puts them last.
                        float sortChange1 = customStockModel1.sortChange;
                        float sortChange2 = customStockModel2.sortChange;
                        if (sortChange1 > sortChange2) {
                            return -1;
                        } else if (sortChange1 < sortChange2) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        });
    }

    /**
     * Same market ranks and suspended-last rule as sortCustomStockChangeAesc, but values within a
     * market go from smaller to larger.
     */
    private void sortCustomStockChangeDesc(List<CustomStockModel> models) {
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel customStockModel1,
                    CustomStockModel customStockModel2) {
                // Market rank from the configured market order; a higher rank sorts first
                int stockType1 = -1;
                int stockType2 = -1;
                // Same rank table as the ascending comparator, so market blocks keep the same
                // order in both directions.
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                } else {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                }

                // Higher rank first, as in the ascending comparator; only the value order inside a
                // market is reversed.
                if (stockType1 > stockType2) {
                    return -1;
                }

                if (stockType1 < stockType2) {
                    return 1;
                }

                // sortTypeValue picks the same columns as in the ascending comparator.
                int sortType = JYCustomStockFragment.this.mAdapter.getSortTypeValue();
                float zdf1 = 0.0f;
                float zdf2 = 0.0f;
                if (sortType == 1) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }
                    String sZD1 = customStockModel1.zd;
                    if (sZD1 == null) {
                        sZD1 = "-1";
                    } else if (sZD1.contains("+")) {
                        sZD1 = sZD1.substring(1);
                    }
                    String sZD2 = customStockModel2.zd;
                    if (sZD2 == null) {
                        sZD2 = "-1";
                    } else if (sZD2.contains("+")) {
                        sZD2 = sZD2.substring(1);
                    }

                    float zd1 = FloatParseUtil.parseFloat(sZD1);
                    float zd2 = FloatParseUtil.parseFloat(sZD2);
                    // Smaller change amount first: 1.5 comes before 2.0.
                    if (zd1 > zd2) {
                        return 1;
                    } else if (zd1 < zd2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 2) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    String stringYtd1 = customStockModel1.ytd;
                    if (null != stringYtd1) {
                        zdf1 = FloatParseUtil.parseFloat(stringYtd1);
                    } else {
                        zdf1 = FloatParseUtil.parseFloat("-1");
                    }
                    String stringYtd2 = customStockModel2.ytd;
                    if (null != stringYtd2) {
                        zdf2 = FloatParseUtil.parseFloat(stringYtd2);
                    } else {
                        zdf2 = FloatParseUtil.parseFloat("-1");
                    }
                    // Smaller ytd first; a null ytd counts as -1 and so comes before non-negative
                    // values.
                    if (zdf1 > zdf2) {
                        return 1;
                    } else if (zdf1 < zdf2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 3) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    String stringVolume1 = customStockModel1.volume;
                    long volume1 = 0L;
                    if (null != stringVolume1) {
                        volume1 = LongParseUtil.parseLong(stringVolume1);
                    } else {
                        volume1 = LongParseUtil.parseLong("-1");
                    }
                    long volume2 = 0L;
                    String stringVolume2 = customStockModel2.volume;
                    if (null != stringVolume2) {
                        volume2 = LongParseUtil.parseLong(stringVolume2);
                    } else {
                        volume2 = LongParseUtil.parseLong("-1");
                    }

                    // Smaller volume first.
                    if (volume1 > volume2) {
                        return 1;
                    } else if (volume1 < volume2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 4) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    String value1 = customStockModel1.turnoverRate;
                    float turnoverrate1 = 0.0f;
                    if (null != value1) {
                        turnoverrate1 = FloatParseUtil.parseFloat(value1);
                    } else {
                        turnoverrate1 = FloatParseUtil.parseFloat("-1");
                    }

                    String value2 = customStockModel2.turnoverRate;
                    float turnoverrate2 = 0.0f;
                    if (null != value2) {
                        turnoverrate2 = FloatParseUtil.parseFloat(value2);
                    } else {
                        turnoverrate2 = FloatParseUtil.parseFloat("-1");
                    }

                    // Smaller turnover rate first.
                    if (turnoverrate1 > turnoverrate2) {
                        return 1;
                    } else if (turnoverrate1 < turnoverrate2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // "--" rows still go last, even in this direction.
                    if ("--".equals(customStockModel1.zdf) && "--".equals(customStockModel2.zdf)) {
                        return 0;
                    } else if ("--".equals(customStockModel1.zdf)) {
                        return 1;
                    } else if ("--".equals(customStockModel2.zdf)) {
                        return -1;
                    } else {
                        float sortChange1 = customStockModel1.sortChange;
                        float sortChange2 = customStockModel2.sortChange;
                        // Smaller sortChange first; a delisted fund's -99999 would come before
                        // live rows here, but its suspended flag has already placed it after them.
                        if (sortChange1 > sortChange2) {
                            return 1;
                        } else if (sortChange1 < sortChange2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        });
    }

    /**
     * Orders rows by market rank, then suspended last, then by sortPrice with the higher price
     * first.
     */
    private void sortCustomStockPriceAesc(List<CustomStockModel> models) {
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel customStockModel1,
                    CustomStockModel customStockModel2) {
                // Market rank from the configured market order; a higher rank sorts first
                int stockType1 = -1;
                int stockType2 = -1;

                // Same rank table as the change comparators; unmatched markets keep -1 and sort
                // last.
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                } else {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }

                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                }

                // Higher market rank first.
                if (stockType1 > stockType2) {
                    return -1;
                }

                if (stockType1 < stockType2) {
                    return 1;
                }

                // Suspended rows go after live rows within a market.
                if (customStockModel1.suspend && !customStockModel2.suspend) {
                    return 1;
                } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                    return -1;
                }

                double price1 = customStockModel1.sortPrice;
                double price2 = customStockModel2.sortPrice;
                // Higher sortPrice first: 12.5 comes before 9.8.
                if (price1 > price2) {
                    return -1;
                } else if (price1 < price2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 自选股排序-价格从高到底
     *
     * @param stocks
     */
    private void sortCustomStockPriceDesc(List<CustomStockModel> stocks) {
        // Orders rows by market rank, then suspended last, then by sortPrice with the lower price
        // first.
        Collections.sort(stocks, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel stock1, CustomStockModel stock2) {
                // 先按市场排序，其余市场排在最后
                int stock1Type = 0, stock2Type = 0;
                // Ranks here start at 0 instead of -1, but the market ranks are 1 to 3 either way,
                // so unmatched rows still sort last.
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    // 美股 > 港股 > 沪深
                    if (StockEnum.SZ.type.equals(stock1.flag) || StockEnum.SH.type.equals(stock1.flag)) {
                        stock1Type = 1;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        stock1Type = 3;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        stock1Type = 2;
                    }
                    if (StockEnum.SZ.type.equals(stock2.flag) || StockEnum.SH.type.equals(stock2.flag)) {
                        stock2Type = 1;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        stock2Type = 3;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        stock2Type = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    // 沪深 > 港股 > 美股
                    if (StockEnum.SZ.type.equals(stock1.flag) || StockEnum.SH.type.equals(stock1.flag)) {
                        stock1Type = 3;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        stock1Type = 1;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        stock1Type = 2;
                    }
                    if (StockEnum.SZ.type.equals(stock2.flag) || StockEnum.SH.type.equals(stock2.flag)) {
                        stock2Type = 3;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        stock2Type = 1;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        stock2Type = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    // 港股 > 美股 > 沪深
                    if (StockEnum.SZ.type.equals(stock1.flag) || StockEnum.SH.type.equals(stock1.flag)) {
                        stock1Type = 1;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        stock1Type = 2;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        stock1Type = 3;
                    }
                    if (StockEnum.SZ.type.equals(stock2.flag) || StockEnum.SH.type.equals(stock2.flag)) {
                        stock2Type = 1;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        stock2Type = 2;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        stock2Type = 3;
                    }
                } else {
                    // 港股 > 沪深 > 美股
                    if (StockEnum.SZ.type.equals(stock1.flag) || StockEnum.SH.type.equals(stock1.flag)) {
                        stock1Type = 2;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        stock1Type = 1;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        stock1Type = 3;
                    }
                    if (StockEnum.SZ.type.equals(stock2.flag) || StockEnum.SH.type.equals(stock2.flag)) {
                        stock2Type = 2;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        stock2Type = 1;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        stock2Type = 3;
                    }
                }
                // Higher market rank first.
                if (stock1Type > stock2Type) return -1;
                if (stock1Type < stock2Type) return 1;

                // 停牌的排在后面
                if (stock2.suspend && !stock1.suspend) return -1;
                // Suspended rows go after live rows.
                if (!stock2.suspend && stock1.suspend) return 1;


                // 相同 比较价格
                if (stock1.sortPrice > stock2.sortPrice) return 1;
                if (stock1.sortPrice < stock2.sortPrice) return -1;
                // Lower sortPrice first: 9.8 comes before 12.5.
                return 0;
            }
        });
    }

    /**
     * 按排序方式对分组的自选股列表排序
     *
     * @return
     */
    private List<CustomStockModel> sortNotInitData(StockSortEnum reference, int group) {
        // Same dispatch as sort, but it also handles a one-row list; the push and quote paths call
        // it to reorder the group list in place.
        List<CustomStockModel> ldata = getGroupList(group);
        try {
            if (ldata.size() > 0) {
                if (reference.type == StockSortEnum.CHANGEAESC.type) {
                    if (reference.state == StockSortEnum.CHANGEAESC.state) {
                        sortCustomStockChangeAesc(ldata);
                    } else if (reference.state == StockSortEnum.CHANGEDESC.state) {
                        sortCustomStockChangeDesc(ldata);
                    }
                } else if (reference.type == StockSortEnum.PRICEAESC.type) {
                    if (reference.state == StockSortEnum.PRICEAESC.state) {
                        sortCustomStockPriceAesc(ldata);
                    } else if (reference.state == StockSortEnum.PRICEDESC.state) {
                        sortCustomStockPriceDesc(ldata);
                    }
                } else if (reference.type == StockSortEnum.SORTDEFAULT.type) {
                    sortCustomStock(ldata);
                }
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
        return ldata;
    }

    /**
     * 订阅港股多个股票
     * 没有港股行情权限时只订阅其中的暗盘股票
     */
    private synchronized void subscribeHKStock() {
        // Failures are logged and no subscription is sent.
        try {
            // Hong Kong quotes are subscribed for everything when the user has authority and has
            // accepted the agreement; otherwise only when dark-market stocks exist, and then only
            // for those.
            if ((UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) || DarkStockManager.getDarkStockCount() > 0) {
                // Codes from the custom group with id "-5" are gathered as "market.code" and
                // merged with the watchlist's Hong Kong rows.
                List<String> lhkcodes = null;
                //加入分组 -5 中的港股
                CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
                if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                    int num = groupModel.groupItemList.size();
                    for (int i = 0; i < num; ++i) {
                        CustomGroupItemModel item = groupModel.groupItemList.get(i);
                        if (StockEnum.HK.type.equals(item.market)) {
                            if (lhkcodes == null) {
                                lhkcodes = new ArrayList<>();
                            }
                            lhkcodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                        }
                    }
                }

                // Watchlist rows come first, skipping any code the group already has, then the
                // group's codes follow. For example, rows X.1 and X.2 with group code X.2 give
                // [X.1, X.2].
                if ((hkStockList != null && !hkStockList.isEmpty()) || lhkcodes != null) {
                    List<String> lcodes = new ArrayList<>();
                    if (hkStockList != null && !hkStockList.isEmpty()) {
                        for (CustomStockModel csm : hkStockList) {
                            if (csm == null) continue;
                            String code = new StringBuilder()
                                    .append(csm.flag)
                                    .append(".")
                                    .append(csm.code)
                                    .toString();
                            if (lhkcodes != null && lhkcodes.contains(code)) continue;
                            lcodes.add(code);
                        }
                    }
                    if (lhkcodes != null)
                        lcodes.addAll(lhkcodes);
                    // Each call unsubscribes the same codes before subscribing them again under
                    // the same tag.
                    if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                        WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
                        WebSocketDataHandler.getInstance().subscribeMultiBasicStock(lcodes, "optional");
                    } else {
                        // Without full authority only the dark-market codes among them go out,
                        // under the "optional_grey" tag.
                        List<String> list = DarkStockManager.getDarkStockFromList(lcodes);
                        if (list != null && list.size() > 0) {
                            WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(list, "optional_grey");
                            WebSocketDataHandler.getInstance().subscribeMultiBasicStock(list, "optional_grey");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }

    /**
     * 订阅沪深多个股票
     */
    private synchronized void subscribeHSStock() {
        // Shanghai/Shenzhen subscriptions need no authority check; codes from group "-5" and
        // watchlist rows are merged the same way as for Hong Kong.
        try {
            List<String> lhscodes = null;
            //加入分组 -5 中的沪深股票
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    // Both Shanghai and Shenzhen markets count.
                    if (StockEnum.SH.type.equals(item.market) || StockEnum.SZ.type.equals(item.market)) {
                        if (lhscodes == null) {
                            lhscodes = new ArrayList<>();
                        }
                        lhscodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }
            if ((hsStockList != null && !hsStockList.isEmpty()) || lhscodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (hsStockList != null && !hsStockList.isEmpty()) {
                    for (CustomStockModel csm : hsStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhscodes != null && lhscodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhscodes != null)
                    lcodes.addAll(lhscodes);
                // Unsubscribes and then subscribes the merged list under "optional".
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
                WebSocketDataHandler.getInstance().subscribeMultiBasicStock(lcodes, "optional");
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }

    /**
     * 订阅美股数据
     */
    private synchronized void subscribeUSStock() {
        // Records the start time first, then merges US codes from group "-5" with the US rows and
        // sends them.
        try {
            //记录启动订阅的时间
            lastsubscribeUSStockTime = System.currentTimeMillis();
            List<String> lhkcodes = null;
            //加入分组 -5 中的美股
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    // Group items use isUSStockOnly on the market alone, while the watchlist rows
                    // use isUSStockOrPink, so the two sources pick US codes by different tests.
                    if (StockEnum.isUSStockOnly(item.market)) {
                        if (lhkcodes == null) {
                            lhkcodes = new ArrayList<>();
                        }
                        lhkcodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }
            // Brings usStockList in line with allStockList before the codes are read from it.
            this.checkUSStockSubscribeCount();
            if ((usStockList != null && !usStockList.isEmpty()) || lhkcodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (usStockList != null && !usStockList.isEmpty()) {
                    for (CustomStockModel csm : usStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhkcodes != null && lhkcodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhkcodes != null)
                    lcodes.addAll(lhkcodes);
                // Unsubscribes and then subscribes the merged list under "optional".
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
                WebSocketDataHandler.getInstance().subscribeMultiBasicStock(lcodes, "optional");
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }

    /**
     * 取消订阅港股多个股票
     */
    private synchronized void unsubscribeHKStock() {
        try {
            // Codes go out under the tag that subscribeHKStock used: "optional" with Hong Kong
            // authority and the agreement, otherwise "optional_grey" for the dark stocks among them.
            List<String> lhkcodes = null;
            //加入分组 -5 中的港股
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            // Builds the same merged list as subscribeHKStock, so the codes dropped are the ones
            // that were sent.
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    if (StockEnum.HK.type.equals(item.market)) {
                        if (lhkcodes == null) {
                            lhkcodes = new ArrayList<>();
                        }
                        lhkcodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }

            if ((hkStockList != null && !hkStockList.isEmpty()) || lhkcodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (hkStockList != null && !hkStockList.isEmpty()) {
                    for (CustomStockModel csm : hkStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhkcodes != null && lhkcodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhkcodes != null)
                    lcodes.addAll(lhkcodes);
                // Only unsubscribes; there is no matching subscribe call here.
                if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                    WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
                } else {
                    List<String> list = DarkStockManager.getDarkStockFromList(lcodes);
                    if (list != null && list.size() > 0) {
                        WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(list, "optional_grey");
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }

    /**
     * 取消订阅沪深多个股票
     */
    private synchronized void unsubscribeHSStock() {
        // Builds the same merged Shanghai/Shenzhen list as subscribeHSStock and only unsubscribes
        // it under "optional".
        try {
            List<String> lhscodes = null;
            //加入分组 -5 中的沪深股票
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    if (StockEnum.SH.type.equals(item.market) || StockEnum.SZ.type.equals(item.market)) {
                        if (lhscodes == null) {
                            lhscodes = new ArrayList<>();
                        }
                        lhscodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }

            if ((hsStockList != null && !hsStockList.isEmpty()) || lhscodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (hsStockList != null && !hsStockList.isEmpty()) {
                    for (CustomStockModel csm : hsStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhscodes != null && lhscodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhscodes != null)
                    lcodes.addAll(lhscodes);
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }

    /**
     * 取消订阅美股数据
     */
    private synchronized void unsubscribeUSStock() {
        // Builds the same merged US list as subscribeUSStock and only unsubscribes it; usStockList
        // is not reconciled first.
        try {
            List<String> lhkcodes = null;
            //加入分组 -5 中的美股
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    if (StockEnum.isUSStockOnly(item.market)) {
                        if (lhkcodes == null) {
                            lhkcodes = new ArrayList<>();
                        }
                        lhkcodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }

            if ((usStockList != null && !usStockList.isEmpty()) || lhkcodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (usStockList != null && !usStockList.isEmpty()) {
                    for (CustomStockModel csm : usStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhkcodes != null && lhkcodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhkcodes != null)
                    lcodes.addAll(lhkcodes);
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }

    /**
     * Any watchlist addition reloads everything from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCustomStock(CustomStockEvent event) {
        loadCustomStockList();
    }

    /**
     * Runs on an EventBus background thread: removes the deleted rows from the shared lists,
     * re-sorts the adapter's group there, and posts only the adapter and visibility work to
     * mHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deleteMultiCustomStock(DeleteMultiStockEvent dmse) {
        try {
            List<String> codes = new ArrayList<>();
            // Each deleted row leaves allStockList and the market list its flag maps to: "A" and
            // "B" the Shanghai/Shenzhen list, "E" the Hong Kong list, "N" and the OTC type the US
            // list.
            for (DeleteMultiStockEvent.DeleteStock ds : dmse.codes) {
                codes.add(ds.code);
                removeItem(allStockList, ds.code, ds.flag);
                if ("A".equalsIgnoreCase(ds.flag)) {
                    removeItem(hsStockList, ds.code, ds.flag);
                } else if ("B".equalsIgnoreCase(ds.flag)) {
                    removeItem(hsStockList, ds.code, ds.flag);
                } else if ("E".equalsIgnoreCase(ds.flag)) {
                    removeItem(hkStockList, ds.code, ds.flag);
                } else if ("N".equalsIgnoreCase(ds.flag) || StockEnum.OTC.type.equalsIgnoreCase(ds.flag)) {
                    removeItem(usStockList, ds.code, ds.flag);
                }
            }
            // The group and sort are read before the post, so the adapter gets the list that was
            // sorted here.
            int group = mAdapter.getGroup();
            List<CustomStockModel> list = sort(mAdapter.getSort(), group);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JYCustomStockFragment.this.mAdapter.addAll(list);
                    // Removing the last row switches to the empty area with the hot view.
                    if (list == null || list.isEmpty()) {
                        JYCustomStockFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        JYCustomStockFragment.this.mListView.setVisibility(View.GONE);
                        JYCustomStockFragment.this.rlayoutHeaderView.setVisibility(View.GONE);
                        JYCustomStockFragment fragment = JYCustomStockFragment.this;
                        fragment.initHotStockFragment(fragment.emptyLayout);
                    } else {
                        JYCustomStockFragment.this.emptyLayout.setVisibility(View.GONE);
                        JYCustomStockFragment.this.mListView.setVisibility(View.VISIBLE);
                        JYCustomStockFragment.this.rlayoutHeaderView.setVisibility(View.VISIBLE);
                        if (null != JYCustomStockFragment.this.hotStockView) {
                            JYCustomStockFragment.this.mSwipeRefreshLayout.setScrollView(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an EventBus background thread. It removes one row, unsubscribes its code for the
     * "A", "B", "N" and OTC flags (an "E" row is removed without unsubscribing), then sorts and
     * posts the UI update.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deleteSingleCustomStock(DeleteSingeStockEvent event) {
        try {

            removeItem(allStockList, event.code, event.flag);

            List<String> codeList = null;
            // The unsubscribe list holds one "flag.code" entry built from the event.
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

            // The group list is sorted here, off the main thread.
            int group = mAdapter.getGroup();
            final List<CustomStockModel> list = sort(mAdapter.getSort(),group);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // allStockList is replaced on the main thread by the list that sort returned
                    // for the adapter's group.
                    JYCustomStockFragment.this.allStockList = list;
                    JYCustomStockFragment.this.mAdapter.addAll(list);

                    if (list == null || list.isEmpty()) {
                        JYCustomStockFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        JYCustomStockFragment.this.mListView.setVisibility(View.GONE);
                        JYCustomStockFragment.this.rlayoutHeaderView.setVisibility(View.GONE);
                        JYCustomStockFragment.this.initHotStockFragment(JYCustomStockFragment.this.emptyLayout);
                    } else {
                        JYCustomStockFragment.this.emptyLayout.setVisibility(View.GONE);
                        JYCustomStockFragment.this.mListView.setVisibility(View.VISIBLE);
                        JYCustomStockFragment.this.rlayoutHeaderView.setVisibility(View.VISIBLE);
                        if (JYCustomStockFragment.this.hotStockView != null) {
                            JYCustomStockFragment.this.mSwipeRefreshLayout.setScrollView(null);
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
        // Page properties sent with analytics screen events: an empty previous page and the page
        // title.
        JSONObject properties = new JSONObject();
        properties.put("pre_page","");
        properties.put("page_title","自选股票");
        return properties;
    }

    /**
     * Asks the server for quotes of the given rows, or of allStockList when stockList is null, and
     * merges the replies into allStockList. Stock codes are sent as flag plus code with no
     * separator; fund rows are sent by productId to FundPresenter.
     */
    public void initData(List<CustomStockModel> stockList) {
        // Locks on the list object that allStockList points to when the call starts.
        synchronized (allStockList) {
            try {
                // No activity or a detached fragment means nothing to update.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                // A given list sets the size check; with null, the current rows do.
                int stockSize = allStockList.size();
                if (stockList != null) {
                    stockSize = stockList.size();
                }

                if (stockSize > 0) {
                    final ArrayList<String> codeList = new ArrayList<>();
                    List<String> fundCodeList = null;
                    try {
                        // The given list only decides which codes are asked for; the reply is
                        // always matched against allStockList rows.
                        if(stockList != null) {
                            for (CustomStockModel stockSimpleModel : stockList) {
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
                    // Only funds, or nothing at all, skips the quote request and goes to the else
                    // branch below.
                    if(!codeList.isEmpty()) {
                        CustomStockPresenter.getInstance().stockpicksJY(codeList,
                                new CustomStockPresenter.OnStockpicksCallback() {
                                    @Override
                                    public void onStockpicks(String requestId,
                                                             List<StockpicksInfoModel> stocklistinfomodels) {
                                        // Replies that arrive after the fragment detached are
                                        // dropped.
                                        if (getActivity() == null || isDetached()) {
                                            return;
                                        }

                                        // A reply proves the network works, so a shown
                                        // network-error bar is hidden on the UI thread.
                                        if (mPageStateView != null && mPageStateView.isNetworkDisable) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPageStateView.hideNetworkErrorMessage();
                                                }
                                            });
                                        }

                                        if (JYCustomStockFragment.this.isShowErrorMessage) {
                                            JYCustomStockFragment.this.isShowErrorMessage = false;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPageStateView.hideErrorView();
                                                }
                                            });
                                        }

                                        // An empty reply only stops the spinners.
                                        if (stocklistinfomodels != null && stocklistinfomodels.size() > 0) {
                                            ArrayList<CustomStock> list = new ArrayList<>();
                                            boolean isHkStockDelay = false;
                                            int hkStockCount = 0;
                                            int usStockCount = 0;
                                            CustomStockModel usItemModel = null;
                                            // The market lists are cleared and refilled from the
                                            // matched rows, so they end up holding only rows the
                                            // reply covered.
                                            JYCustomStockFragment.this.hkStockList.clear();
                                            JYCustomStockFragment.this.usStockList.clear();
                                            JYCustomStockFragment.this.hsStockList.clear();
                                            int listSize = stocklistinfomodels.size();
                                            for (int i = 0; i < listSize; i++) {
                                                // Reply entries are handled only up to the row count
                                                // of allStockList; with 10 rows, an eleventh entry
                                                // is ignored.
                                                if (i < (JYCustomStockFragment.this.allStockList.size())) {
                                                    CustomStockModel csi = null;
                                                    StockpicksInfoModel stockpicksInfoModel = stocklistinfomodels.get(i);
                                                    // A response entry that matches no row is skipped.
                                                    for (int j = 0; j < JYCustomStockFragment.this.allStockList.size(); j++) {
                                                        CustomStockModel candidate = JYCustomStockFragment.this.allStockList.get(j);
                                                        if (candidate != null) {
                                                            // Reply codes are flag plus code with no separator,
                                                            // so rows are matched by joining their own flag and
                                                            // code the same way.
                                                            if ((candidate.flag + candidate.code).equals(stockpicksInfoModel.code)) {
                                                                csi = candidate;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (csi == null) {
                                                        continue;
                                                    }

                                                    // Each matched row also yields a CustomStock record
                                                    // used for the database update below.
                                                    CustomStock customStock = new CustomStock();
                                                    customStock.setName(stockpicksInfoModel.name);
                                                    // A "%" suffix is cut from zdf before it is parsed
                                                    // or stored; for example, "1.23%" becomes "1.23".
                                                    if (stockpicksInfoModel.zdf.contains("%")) {
                                                        stockpicksInfoModel.zdf = stockpicksInfoModel.zdf.substring(0, stockpicksInfoModel.zdf.indexOf("%"));
                                                    }
                                                    csi.name = stockpicksInfoModel.name;
                                                    csi.type = stockpicksInfoModel.type;

                                                    if (!(csi.flag + csi.code).equals(stockpicksInfoModel.code)) {
                                                        csi.code = stockpicksInfoModel.code.substring(1, stockpicksInfoModel.code.length());
                                                        csi.flag = stockpicksInfoModel.code.substring(0, 1);
                                                    }
                                                    // delayTag and secStatus come straight from the
                                                    // reply.
                                                    csi.delayTag = stockpicksInfoModel.delayTag;
                                                    csi.secStatus = stockpicksInfoModel.secStatus;

                                                    // A change of trade section drops the old
                                                    // pre/after-hours price, so a value from the
                                                    // previous session does not stay on the row.
                                                    if (csi.tradeSection != stockpicksInfoModel.tradeSection) {
                                                        csi.preAfterPrice = null;
                                                        csi.tradeSection = stockpicksInfoModel.tradeSection;
                                                    }

                                                    // Counts Hong Kong and US rows for the footer text;
                                                    // isHkStockDelay becomes true if any Hong Kong row
                                                    // is delayed, and usItemModel keeps the last US row
                                                    // seen.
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
                                                    // The inherited parseFlag fills flagName, which the
                                                    // record then copies.
                                                    parseFlag(csi);
                                                    customStock.setFlagname(csi.flagName);
                                                    // 当中间层传来的涨跌幅和涨跌额都是0，并且股票类型是oc，这时是pink股，用该股的昨收价和现价做的计算
                                                    if (StockEnum.OTC.type.equals(stockpicksInfoModel.type) && FloatParseUtil.parseFloat(stockpicksInfoModel.zdf) == 0f && FloatParseUtil.parseFloat(stockpicksInfoModel.zde) == 0f) {
                                                        // For an OTC row whose reply has zero zdf and zde,
                                                        // both are worked out from xj and zs. For example,
                                                        // zs 10 and xj 10.5 give zde "0.5" and zdf "5.0"; a
                                                        // difference of 0 leaves the zeros.
                                                        float dqj = FloatParseUtil.parseFloat(stockpicksInfoModel.zs);
                                                        float cha = FloatParseUtil.parseFloat(stockpicksInfoModel.xj) - dqj;
                                                        if (cha != 0.0f) {
                                                            stockpicksInfoModel.zde = cha + "";
                                                            stockpicksInfoModel.zdf = (cha / dqj * 100) + "";
                                                        }
                                                    }

                                                    // zdf, zd and ytd are set before
                                                    // parseChangeCustomStock runs, so it sees the new
                                                    // values.
                                                    csi.zdf = stockpicksInfoModel.zdf;
                                                    csi.zd = stockpicksInfoModel.zde;
                                                    csi.ytd = stockpicksInfoModel.yearPxChangeRate;

                                                    csi.volume = stockpicksInfoModel.volume;
                                                    csi.turnoverRate = stockpicksInfoModel.turnoverRate;
                                                    csi.hstType = stockpicksInfoModel.hstType;
                                                    csi.securityType = stockpicksInfoModel.securityType;

                                                    parseChangeCustomStock(csi);

                                                    // xj is set after the change fields and then
                                                    // adjusted below.
                                                    csi.xj = stockpicksInfoModel.xj;
                                                    csi.suspend = stockpicksInfoModel.suspend;
                                                    csi.floatShares = stockpicksInfoModel.floatShares;
                                                    try {
                                                        float price = Float.parseFloat(stockpicksInfoModel.xj);
                                                        // A zero price falls back to zs; when both are zero,
                                                        // xj becomes "--". A value that does not parse keeps
                                                        // the reply's xj.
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

                                                    // A "--" price marks the row as suspended; otherwise
                                                    // the price is formatted by the US or the general
                                                    // parser, chosen by flag.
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
                                                    // With a pending pin, the stored sort value from the
                                                    // database is used so the new order reaches the
                                                    // record; if that lookup fails, the row's own value
                                                    // is used.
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
                                                    // Records are collected for one database transaction
                                                    // after the loop.
                                                    list.add(customStock);

                                                    // The row is added to the market list its flag maps
                                                    // to; funds and other markets join none.
                                                    if (StockEnum.SZ.type.equalsIgnoreCase(csi.flag)) {
                                                        JYCustomStockFragment.this.hsStockList.add(csi);
                                                    } else if (StockEnum.SH.type.equalsIgnoreCase(csi.flag)) {
                                                        JYCustomStockFragment.this.hsStockList.add(csi);
                                                    } else if (StockEnum.HK.type.equalsIgnoreCase(csi.flag)) {
                                                        JYCustomStockFragment.this.hkStockList.add(csi);
                                                    } else if (StockEnum.isUSStockOrPink(csi.flag, csi.type)) {
                                                        // US rows also carry pre/after-hours data, which
                                                        // goes through updatePreAfterMarket and its
                                                        // one-second batching.
                                                        JYCustomStockFragment.this.usStockList.add(csi);
                                                        //设置美股盘前盘后数据
                                                        if (stockpicksInfoModel.prepostData != null && (
                                                                csi.tradeSection == 1 || csi.tradeSection == 3)) {
                                                            // Only trade sections 1 and 3 with prepostData
                                                            // present build a queued quote.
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
                                            JYCustomStockFragment.this.sortNotInitData(JYCustomStockFragment.this.mAdapter.getSort(),
                                                    JYCustomStockFragment.this.mAdapter.getGroup());
                                            // Sorts the group list once with the new values, then
                                            // stores the refreshed records.
                                            CustomStockDaoHelper.updateInTx(getActivity(), list);
                                            // Copies into finals for the posted runnable, which
                                            // builds the footer text on the main thread.
                                            final int finalHKStockCount = hkStockCount;
                                            final boolean finalHKDelayTag = isHkStockDelay;
                                            final int finalUSStockCount = usStockCount;
                                            final CustomStockModel finalUSItemModel = usItemModel;
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // With Hong Kong rows present, the footer text
                                                    // depends on a per-user BMP switch; with it off the
                                                    // text is cleared.
                                                    if (finalHKStockCount > 0) {
                                                        boolean bmpState = AppConfig.getSwitch("SWITCH_HK_STOCK_BMP" + UserConfig.getUserID(AppContext.appContext), false);
                                                        if (!bmpState) {
                                                            JYCustomStockFragment.this.timeDescView.setText("");
                                                        } else {
                                                            JYCustomStockFragment.this.timeDescView.setVisibility(View.VISIBLE);
                                                            String hkReminderStr = AppContext.appContext.getResources().getString(R.string.text_hk_stock_bmp_quotation);

                                                            // The delay wording replaces the BMP one only when
                                                            // more than 20 Hong Kong rows are present and at
                                                            // least one is delayed; with 20 or fewer the BMP
                                                            // wording stays.
                                                            if (finalHKStockCount > 20) {
                                                                if (finalHKDelayTag) {
                                                                    hkReminderStr = AppContext.appContext.getResources().getString(R.string.text_hk_stock_delay_quotation);
                                                                }
                                                            }

                                                            if (finalUSStockCount > 0) {
                                                                // A US delay notice is added when the US agreement
                                                                // is missing and the last US row in the reply is
                                                                // delayed.
                                                                if (!SwitchConstants.isFindAgreementForUSStock() && finalUSItemModel.delayTag) {
                                                                    String usReminderStr = AppContext.appContext.getResources().getString(R.string.text_us_stock_delay_quotation);
                                                                    hkReminderStr = hkReminderStr + "。" + usReminderStr;
                                                                }
                                                            }

                                                            JYCustomStockFragment.this.timeDescView.setText(hkReminderStr);
                                                        }
                                                    } else {
                                                        // With no Hong Kong rows the footer shows only the
                                                        // US delay notice, under the same test, or nothing.
                                                        if (finalUSStockCount > 0) {
                                                            if (!SwitchConstants.isFindAgreementForUSStock() && finalUSItemModel.delayTag) {
                                                                JYCustomStockFragment.this.timeDescView.setText(R.string.text_us_stock_delay_quotation);
                                                            } else {
                                                                JYCustomStockFragment.this.timeDescView.setText("");
                                                            }
                                                        } else {
                                                            JYCustomStockFragment.this.timeDescView.setText("");
                                                        }
                                                    }
                                                }
                                            });
                                            // Recorded so setUserVisibleHint can skip a refresh
                                            // within 5 s of this one.
                                            initDataTimeMillis = System.currentTimeMillis();
                                            // Rows may have been added or removed, so this message
                                            // rebuilds or redraws as needed.
                                            mHandler.sendEmptyMessage(HANDLER_NOTIFYDATACHANGED_ONLY);

                                            // A refreshed list asks for charts 500 ms later,
                                            // replacing any queued poll, which then repeats every
                                            // two minutes.
                                            if (AppConfig.getStockTinyTimeShareSwitch()) {
                                                mHandler.removeCallbacks(JYCustomStockFragment.this.getTinyTimeShareRunnable);
                                                mHandler.postDelayed(JYCustomStockFragment.this.getTinyTimeShareRunnable, 500);
                                            }
                                        } else {
                                            mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
                                        }
                                    }

                                    @Override
                                    public void onServerError() {
                                        if (getActivity() == null || isDetached()) {
                                            return;
                                        }
                                        // A server error only stops the spinners.
                                        mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
                                    }

                                    @Override
                                    public void onResponseFail(int code, final String message) {
                                        if (getActivity() == null || isDetached()) {
                                            return;
                                        }

                                        // Spinners stop first; the server-down message is shown
                                        // once until a later success clears isShowErrorMessage.
                                        mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);

                                        if (!JYCustomStockFragment.this.isShowErrorMessage) {
                                            JYCustomStockFragment.this.isShowErrorMessage = true;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPageStateView.showInfoMessage(0, getActivity().getResources().getString(
                                                            R.string.text_server_down_refresh), false);
                                                }
                                            });
                                        }
                                    }

                                    // Same handling as the numeric-code failure above.
                                    @Override
                                    public void onResponseFail(String resultCode, final String message) {
                                        if (getActivity() == null || isDetached()) {
                                            return;
                                        }

                                        mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);

                                        if (!JYCustomStockFragment.this.isShowErrorMessage) {
                                            JYCustomStockFragment.this.isShowErrorMessage = true;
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
                        // With no stock codes the error state and footer text are cleared straight
                        // away.
                        if(isShowErrorMessage) {
                            isShowErrorMessage = false;
                            mPageStateView.hideErrorView();
                        }
                        timeDescView.setText("");
                    }

                    // Fund rows are requested separately; fundListDetailHandler merges the reply.
                    if(fundCodeList != null && !fundCodeList.isEmpty()) {
                        if(fundPresenter == null) {
                            fundPresenter = new FundPresenter();
                        }
                        fundPresenter.getOptionalFundListDetail(returnTypeSort, DailyNavPriceSort, fundCodeList, fundListDetailHandler);
                    }
                } else {
                    // No rows at all: stop the spinners and show the hot view.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mLoaddingView.setVisibility(View.GONE);
                    initHotStockFragment(emptyLayout);
                }

            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * False until the adapter exists.
     */
    public boolean isSortDefault() {
        return mAdapter != null && mAdapter.getSort().type == StockSortEnum.SORTDEFAULT.type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers for quote pushes with MainActivity; onDestroyView removes the registration.
        if (getActivity() != null && getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).setWebSocketCustomStockDataCallback(this);
        }
        // A new view hierarchy means a new empty area, so the old hot view is dropped and rebuilt
        // on demand.
        hotStockView = null;
        // Inflated without a parent; the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_market_custom_stock, null);
        rlayoutHeaderView = (RelativeLayout) rootView.findViewById(R.id.recycler_item_customstock_sort);
        return rootView;
    }

    /**
     * Tears down in an order that stops callbacks from touching released views: views are marked
     * gone, pushes unregistered, handler work and tagged requests cancelled, banners dropped so a
     * new view inflates them again, and market subscriptions dropped.
     */
    @Override
    public void onDestroyView() {
        // Clearing initViewCreated stops setUserVisibleHint and the activity status event from
        // touching views.
        this.initViewCreated = false;
        emptyLayout.removeAllViews();
        if (getActivity() != null && getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).removeWebSocketCustomStockDataCallback(this);
        }
        // null removes every callback and message on mHandler, which ends chart polling and queued
        // refreshes.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels HTTP requests tagged with this class's name.
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
        addedMap.clear();
        if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
            quotationUpgradeView.setVisibility(View.GONE);
        }
        quotationUpgradeView = null;
        if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
            hkQuotationUpgradeView.setVisibility(View.GONE);
        }
        hkQuotationUpgradeView = null;
        // Unsubscribes while the market lists still hold their codes.
        unsubscribeUSStock();
        unsubscribeHSStock();
        unsubscribeHKStock();
        super.onDestroyView();
    }

    /**
     * Pull-to-refresh: requery quotes, index data, hot stocks when shown and price-alert status,
     * then restart chart polling.
     */
    @Override
    public void onRefresh() {
        refreshSortRequestData();
        CustomIndexPresenter.getInstance().requestIndexDetailDataJY();
        if (hotStockView != null && hotStockView.getVisibility() == View.VISIBLE) {
            hotStockView.refreshData();
        }
        CustomStockPresenter.getInstance().queryStockPriceAlertStatus(null);
        // Chart polling restarts only with rows present and the switch on.
        if (allStockList != null && !allStockList.isEmpty() && AppConfig.getStockTinyTimeShareSwitch())
        {
            requestTinyTimeShare(false);
            mHandler.removeCallbacks(getTinyTimeShareRunnable);
            mHandler.postDelayed(getTinyTimeShareRunnable, 2*60*1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStart limits this to the first start that has a working network and a page code.
        if (isStart == false
                && mPageStateView != null
                && !mPageStateView.isNetworkDisable
                && !TextUtils.isEmpty(getPageCode()) && getActivity() != null)
        {
            checkAppMsg(0);
            isStart = true;
            // The message dialog is skipped when a Hong Kong user has not accepted the agreement
            // and the upgrade dialog switch is off.
            if (!UserConfig.getUserHKAuthority() || AppConfig.getSwitch("HK_STOCK_UPGRADE_DIALOG_SHOW", false) || SwitchConstants.isFindAgreementForHKStock()) {
                checkAppMsgDialog(0.0F);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLoginState(TradeAccountLoginEvent event) {
        try {
            // A trade-account login shows the footer buttons and marks a new login so the next
            // list set fetches quotes.
            if (event.account != null) {
                isNewLogin = true;
                footerLayout.setVisibility(View.VISIBLE);
                loginSaveStockLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        try {
            // The login state becomes isNewLogin, so a login forces the next setCustomStockList to
            // fetch quotes.
            isNewLogin = loginEvent.state;
            destroyAppMsgDialogByLoginChange();
            // Logging out empties every list and shows the hot view with the login button in place
            // of the footer buttons.
            if (!loginEvent.state) {
                allStockList.clear();
                hsStockList.clear();
                hkStockList.clear();
                usStockList.clear();
                mAdapter.addAll(allStockList);
                mAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                rlayoutHeaderView.setVisibility(View.GONE);
                initHotStockFragment(emptyLayout);
                footerLayout.setVisibility(View.GONE);
                loginSaveStockLayout.setVisibility(View.VISIBLE);
            }
            else {
                footerLayout.setVisibility(View.VISIBLE);
                loginSaveStockLayout.setVisibility(View.GONE);
            }
            // Banners depend on the user's authority, so they are checked again after every login
            // change.
            checkStockUpgradeStatus();
        }catch (Exception e){}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The swipe layout and adapter come first because initStockSort and the click handlers use
        // them.
        mSwipeRefreshLayout = (InterceptSwipeRefreshLayout) view.findViewById(R.id.refreshlayout_stock_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list is cleared so a recreated view does not show rows from before.
        allStockList.clear();
        mAdapter = new CustomStockAdapter(getActivity());
        mAdapter.pageFlag = "All";
        // The adapter calls back when its column changes: re-sort, ask for charts and save the new
        // sort.
        mAdapter.setSortTypeChangeCallback(new CustomStockAdapter.SortTypeChangeCallback() {
            @Override
            public void onSortTypeChange(StockSortEnum sort, int currType) {
                mAdapter.addAll(JYCustomStockFragment.this.sort(mAdapter.getSort(), mAdapter.getGroup()));
                if (JYCustomStockFragment.this.allStockList != null && JYCustomStockFragment.this.allStockList.size() > 0)
                {
                    JYCustomStockFragment.this.requestTinyTimeShare(false);
                }
                JYCustomStockFragment.this.setCustomStockSortInfo(sort, currType);
            }
        });
        mListView = (ListView) view.findViewById(R.id.list_view);
        // The swipe layout uses the list to decide whether a pull starts a refresh.
        mSwipeRefreshLayout.setListView(mListView);
        sortPriceLayout = (RelativeLayout) rlayoutHeaderView.findViewById(R.id.sort_price_layout);
        textSortPrice = (TextView) rlayoutHeaderView.findViewById(R.id.text_sort_price);
        textSortPrice.setOnClickListener(onClickListenerForSingle);
        textSortChange = (TextView) rlayoutHeaderView.findViewById(R.id.text_sort_change);
        textSortChange.setOnClickListener(onClickListenerForSingle);
        textSortDefault = (TextView) rlayoutHeaderView.findViewById(R.id.change_default);
        textSortDefault.setOnClickListener(onClickListenerForSingle);
        imgSortChange = (ImageView) rlayoutHeaderView.findViewById(R.id.img_sort_change);
        imgSortPrice = (ImageView) rlayoutHeaderView.findViewById(R.id.img_sort_price);
        chartSwitchView = (ImageView) rlayoutHeaderView.findViewById(R.id.chart_switch_view);
        imgSortPrice.setOnClickListener(onClickListenerForSingle);
        imgSortChange.setOnClickListener(onClickListenerForSingle);
        // The adapter updates these header views itself when its column changes.
        mAdapter.sortTypeTitleView = textSortChange;
        mAdapter.sortDefaultView = textSortDefault;
        // The header width and icon follow the saved chart switch.
        if (AppConfig.getStockTinyTimeShareSwitch())
        {
            chartSwitchView.setImageResource(R.drawable.icon_switch_chart);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)sortPriceLayout.getLayoutParams();
            layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 158);
            sortPriceLayout.setLayoutParams(layoutParams);
        }
        else
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)sortPriceLayout.getLayoutParams();
            layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 118);
            sortPriceLayout.setLayoutParams(layoutParams);
            chartSwitchView.setImageResource(R.drawable.icon_switch_no_chart);
        }
        chartSwitchView.setOnClickListener(onClickListenerForSingle);
        mLoaddingView =  (CmbiLoaddingView) view.findViewById(R.id.loadding_view);
        emptyLayout = (FrameLayout) view.findViewById(R.id.empty_view);
        mPageStateView = (LinearLayoutPageStateView) view.findViewById(R.id.page_state_view);
        isShowErrorMessage = false;
        // The footer is inflated without a parent and added to the list below.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_stock_footer, null);
        timeDescView = (TextView)footerView.findViewById(R.id.time_desc);
        timeDescView.setText("");
        disclaimerView = (LinearLayout)footerView.findViewById(R.id.disclaimer_layout);
        disclaimerView.setOnClickListener(onClickListenerForSingle);
        TextView disclaimerTextView = (TextView)footerView.findViewById(R.id.disclaimer_view);
        // The disclaimer text is wrapped in underline tags so Html.fromHtml shows it underlined.
        disclaimerTextView.setText(Html.fromHtml("<u>" + getFragmentResources().getString(R.string.text_disclaimer) + "<u/>"));
        addCustomStockLayout = (LinearLayout)footerView.findViewById(R.id.add_custom_stock_layout);
        addCustomStockLayout.setOnClickListener(onClickListenerForSingle);
        editCustomStockLayout = (LinearLayout)footerView.findViewById(R.id.edit_custom_stock_layout);
        editCustomStockLayout.setOnClickListener(onClickListenerForSingle);
        loginSaveStockLayout = (LinearLayout)footerView.findViewById(R.id.login_save_stock_btn);
        loginSaveStockLayout.setOnClickListener(onClickListenerForSingle);
        footerLayout =  (LinearLayout)footerView.findViewById(R.id.footer_layout);
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(footerView);
        // Logged out with no cached user model: show the login button instead of the footer
        // buttons.
        if (!UserConfig.getLoginState(AppContext.appContext) && TTLUserModelTransferUtil.latestUserModel == null) {
            footerLayout.setVisibility(View.GONE);
            loginSaveStockLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
            loginSaveStockLayout.setVisibility(View.GONE);
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, charts of newly visible rows are asked for on the
                // throttled path.
                if (scrollState == SCROLL_STATE_IDLE && AppConfig.getStockTinyTimeShareSwitch()) {
                    JYCustomStockFragment.this.requestTinyTimeShare(true);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Restores the saved sort into the adapter before it is attached, so the first rows appear
        // in that order.
        initStockSort();
        mListView.setAdapter(mAdapter);

        // Marks the view as ready for setUserVisibleHint and the activity status event.
        initViewCreated = true;
        mListView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                // A click right after a column switch only finishes the sort change
                if (System.currentTimeMillis() - mAdapter.columnChangeTime < 250){
                    // Within 250 ms of a column change, the tap only completes that change instead
                    // of opening a detail page.
                    mAdapter.onSortTypeChange();
                }
                else{
                    CustomStockModel customStockModel = mAdapter.getItem(position);
                    if (customStockModel != null) {
                        // Fund rows open a web detail page; stock rows open the native detail
                        // page.
                        if("Fund".equals(customStockModel.flag)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("immersive", "1");
                            bundle.putString("pre_page", "自选");
                            bundle.putString("page_title", "基金详情");
                            // The insertion order of LinkedHashMap keeps the query parameters in
                            // this order.
                            AbstractMap<String, String> params = new LinkedHashMap<>();
                            params.put("from", "app");
                            params.put("orgid", "CMBI");
                            params.put("ISIN", customStockModel.code);
                            params.put("productId", customStockModel.type);
                            params.put("currency", customStockModel.flagName);
                            params.put("name", customStockModel.name);
                            params.put("fromPage", "自选");
                            // name and fromPage are marked to skip encoding when the URL is built.
                            AbstractMap<String, Boolean> skipEncodeParamsMap = new LinkedHashMap<>();
                            skipEncodeParamsMap.put("name", new Boolean(true));
                            skipEncodeParamsMap.put("fromPage", new Boolean(true));
                            String urlStr = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, params, skipEncodeParamsMap);
                            UITools.intentWebWrapperActivity(JYCustomStockFragment.this.getActivity(), null, urlStr, null, false, false, false, false, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("pre_page", "自选");
                            bundle.putString("page_title", "个股详情");
                            bundle.putString("Source_section", "行情-自选-全部");
                            // Stock detail gets code, flag, name and type from the row, plus page
                            // tracking data.
                            UITools.intentStockInfoNoDelay(getActivity(), customStockModel.code, customStockModel.flag, customStockModel.name, customStockModel.type, null, bundle);
                        }
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press on a row opens the action popup; a null item (such as the footer)
                // returns false so the press is not consumed.
                CustomStockModel customStockModel = mAdapter.getItem(position);
                if (customStockModel != null) {
                    if (JYCustomStockFragment.this.longClickPopupWindow == null) {
                        JYCustomStockFragment.this.longClickPopupWindow = new StockLongClickPopupWindow(getActivity());
                        // The popup sits 243dp from the right screen edge and 132dp above the
                        // row's bottom edge: x = screen width − 243dp, y = −132dp.
                        JYCustomStockFragment.this.longClickPopupWindow.xOff = DeviceManager.getScreenWidth(AppContext.appContext) - DeviceManager.dip2px(AppContext.appContext, 243);
                        JYCustomStockFragment.this.longClickPopupWindow.yOff = DeviceManager.dip2px(AppContext.appContext, 132) * -1;
                        JYCustomStockFragment.this.longClickPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (getActivity() != null) {
                                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                    lp.alpha = 1.0f;
                                    getActivity().getWindow().setAttributes(lp);
                                }
                            }
                        });
                    }
                    JYCustomStockFragment.this.longClickPopupWindow.setCurrPageFlag("ALL");
                    // The window is dimmed to alpha 0.6 while the popup is open; the dismiss
                    // listener restores 1.0.
                    if (!JYCustomStockFragment.this.longClickPopupWindow.isShowing()) {
                        if (getActivity() != null) {
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 0.6f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                        JYCustomStockFragment.this.longClickPopupWindow.setSelectCustomStock(customStockModel);
                        JYCustomStockFragment.this.longClickPopupWindow.showAsDropDown(view, JYCustomStockFragment.this.longClickPopupWindow.xOff, JYCustomStockFragment.this.longClickPopupWindow.yOff);
                    }
                    return true;
                }
                return false;
            }
        });
        // Banner stubs are found before checkStockUpgradeStatus, which inflates them.
        usStockQuotationViewStub = (ViewStub) view.findViewById(R.id.us_stock_upgrade_stub);
        hkStockQuotationViewStub = (ViewStub)view.findViewById(R.id.hk_stock_upgrade_stub);
        checkStockUpgradeStatus();
        // The isRegistered check avoids registering twice when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(isVisibleToUser) {
            mLoaddingView.setVisibility(View.VISIBLE);
        }
        // The first load runs once everything it touches exists.
        loadCustomStockList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {
        // When the app returns, the next push may re-sort at once, subscriptions go out after 500
        // ms, and with the view created the data is refreshed and chart polling restarted.
        if (event.isCurrActivityActive) {
            lastAutoSortTime = 0;
            mHandler.removeCallbacks(subscribeStockRunnable);
            mHandler.postDelayed(subscribeStockRunnable, 500);

            if (initViewCreated) {
                onRefresh();
                checkStockUpgradeStatus();

                if (allStockList != null && !allStockList.isEmpty()
                        && AppConfig.getStockTinyTimeShareSwitch()) {
                    // 开始定时拉取分时图
                    requestTinyTimeShare(false);
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000);
                }

            }
        } else {
            // When the app leaves the foreground, subscriptions and chart polling stop; the other
            // timers stay queued.
            unsubscribeUSStock();
            unsubscribeHSStock();
            unsubscribeHKStock();
            // 关闭定时拉取分时图
            mHandler.removeCallbacks(getTinyTimeShareRunnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        //获取升级消息
        checkAppMsg(0);

        // Same dialog rule as onStart: skipped for a Hong Kong user without the agreement unless
        // the dialog switch is on.
        if (!UserConfig.getUserHKAuthority()
                || AppConfig.getSwitch("HK_STOCK_UPGRADE_DIALOG_SHOW", false)
                || SwitchConstants.isFindAgreementForHKStock()) {
            //获取战报消息
            checkAppMsgDialog(0.0F);
        }
    }

    /**
     * A fund added or removed elsewhere reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFundChange(FundChangeEvent event) {
        loadCustomStockList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFundUpdate(FundUpdateEvent event) {
        // A pin under a non-default sort is only remembered, so the current order is not
        // disturbed; any other reload request reloads now.
        if (event.isNeedReloadAll) {
            //重新加载自选
            if (isSortDefault()) {
                loadCustomStockList();
            } else {
                if(!event.isSetTop){
                    loadCustomStockList();
                }
                else{
                    isSetTop = true;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNotifyDataSetChangedEvent(CustomStockNotifyDataSetChangedEvent event) {
        // Records whether the event concerns funds before the debounced redraw reads it.
        isUpdateFundEvent = event.isFund;

        // 延迟刷新列表数据
        mHandler.removeCallbacks(updateAdapterRunnable);
        // Waits 1 s so bursts of events lead to one redraw.
        mHandler.postDelayed(updateAdapterRunnable, 1000);
    }

    /**
     * After a quote downgrade, quotes are fetched again for the current rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQuotDowngradeEvent(QuotDowngradeEvent event) {
        initData(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTinyTimeShareSwitchChangeEvent(StockTinyTimeShareSwitchChangeEvent event) {
        try {
            //当前列表刷新
            mAdapter.notifyDataSetChanged();

            // Header width follows the switch: 158dp with charts, 118dp without.
            if (AppConfig.getStockTinyTimeShareSwitch()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sortPriceLayout.getLayoutParams();
                layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 158.0f);
                sortPriceLayout.setLayoutParams(layoutParams);
                chartSwitchView.setImageResource(R.drawable.icon_switch_chart);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sortPriceLayout.getLayoutParams();
                layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 118.0f);
                sortPriceLayout.setLayoutParams(layoutParams);
                chartSwitchView.setImageResource(R.drawable.icon_switch_no_chart);
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUITimeChangeEvent(StockMarketSortChangeEvent event) {
        // Skipped when detached; events for other pages are ignored, while a null pageFlag applies
        // here.
        if (!isAdded()) {
            return;
        }

        String pageFlag = event.pageFlag;
        if (pageFlag != null && !pageFlag.equals("All")) {
            return;
        }

        if (mAdapter != null) {
            // The market order setting changed, so the current group is re-sorted with the new
            // ranks.
            mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
        }

        if (allStockList != null && allStockList.size() > 0) {
            requestTinyTimeShare(false);
        }
    }

    /**
     * Re-checks banners when the Hong Kong banner is closed on another page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(HKQuotationUpgradeCloseEvent event) {
        checkStockUpgradeStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveWebSocketOpenEvent(WebsocketOnOpenEvent event) {
        // A reopened websocket asks for charts of the visible rows again.
        if (AppConfig.getStockTinyTimeShareSwitch() &&
                isAdded()) {
            requestTinyTimeShare(false);
        }
    }



    /**
     * Fetches fresh quotes. Under a non-default sort, new rows are built from the database and
     * ordered, but initData uses them only to choose which codes to request; replies still update
     * allStockList rows.
     */
    protected void refreshSortRequestData() {
        if (!isSortDefault()) {
            ArrayList<CustomStockModel> stockList = CustomStockDaoHelper.queryCustomStockList(getActivity());
            ArrayList<OptionalFundModel> fundList = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);
            if (!fundList.isEmpty()) {
                for (OptionalFundModel fundModel : fundList) {
                    CustomStockModel fundStockModel = new CustomStockModel();
                    fundStockModel.type = fundModel.productId;
                    fundStockModel.sort = fundModel.sort;
                    fundStockModel.flag = "Fund";
                    fundStockModel.flagName = fundModel.currency;
                    fundStockModel.code = fundModel.isinCode;
                    fundStockModel.name = fundModel.fundChName;
                    fundStockModel.xj = fundModel.dailyNavPrice;
                    fundStockModel.zdf = fundModel.return1y;
                    fundStockModel.ytd = fundModel.returnYtd;

                    fundStockModel.zd = "--";
                    parseChangeCustomStock(fundStockModel);

                    stockList.add(fundStockModel);
                }
            }
            if (stockList.size() > 1) {
                sortCustomStock(stockList);
            }
            initData(stockList);
        } else {//自选股恢复默认排序后
            // Under the default sort the current rows are requested.
            initData(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        if (mAdapter != null) {
            mAdapter.resetQuoteResouce();
        }
    }

    /**
     * Takes the loaded list as the master list. A hidden page with no login or sort change only
     * rebuilds the market lists; otherwise the flags are cleared and quotes are fetched.
     */
    @Override
    public void setCustomStockList(final ArrayList<CustomStockModel> stockList) {
        try {
            // The loaded list is wrapped, not copied, so changes through either reference reach
            // the same rows.
            allStockList = Collections.synchronizedList(stockList);
            mAdapter.addAll(allStockList);

            //判断是否显示数据或者排序已修改时需要计算数据
            if (!isVisibleToUser && !isNewLogin && !isSortChange) {
                // The market lists are rebuilt from the new master list, so they share its row
                // objects.
                hsStockList.clear();
                hkStockList.clear();
                usStockList.clear();
                if (!allStockList.isEmpty()) {
                    for (CustomStockModel stockModel : allStockList) {
                        if (StockEnum.SZ.type.equalsIgnoreCase(stockModel.flag)) {
                            hsStockList.add(stockModel);
                        } else if (StockEnum.SH.type.equalsIgnoreCase(stockModel.flag)) {
                            hsStockList.add(stockModel);
                        } else if (StockEnum.HK.type.equalsIgnoreCase(stockModel.flag)) {
                            hkStockList.add(stockModel);
                        } else if (StockEnum.isUSStockOrPink(stockModel.flag, stockModel.type)) {
                            usStockList.add(stockModel);
                        }
                    }
                }
            } else {
                isNewLogin = false;
                isSortChange = false;
                // Fetches quotes for the rows just set.
                initData(null);
            }
        } catch (Exception e) {
            LogTool.error("CustomStock", e.toString());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for the timers, which check visibility before posting again.
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            if (initViewCreated) {
                // An empty list that is not refreshing is loaded again when the page becomes
                // visible.
                if (allStockList.size() == 0 && !mSwipeRefreshLayout.isRefreshing()) {
                    loadCustomStockList();
                }
                long nowMsTime = System.currentTimeMillis();
                // Quotes are refreshed when the last initData reply is more than 5000 ms old; for
                // example, returning 3 s after a refresh does not refresh again.
                if (nowMsTime - initDataTimeMillis > 5 * 1000 && !mSwipeRefreshLayout.isRefreshing()) {
                    //定时加载列表数据
                    refreshSortRequestData();
                }
                if (AppConfig.getStockTinyTimeShareSwitch()) {
                    // 开始定时拉取分时图
                    requestTinyTimeShare(false);
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000);
                }
            }
        } else {
            if (initViewCreated) {
                // A hidden page stops its spinners so they do not remain on screen when it comes
                // back.
                if (mLoaddingView != null && mLoaddingView.getVisibility() == View.VISIBLE) {
                    mLoaddingView.setVisibility(View.GONE);
                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void sortCustomStock(List<CustomStockModel> stockList) {
        // 按市场排序配置给各市场赋权重，权重高者在前，同市场按 sort 值降序
        Collections.sort(stockList, new Comparator<CustomStockModel>() {
            // Ranks markets with the same table as the other comparators (unmatched markets get 0
            // and go last), then orders rows within a market by the sort field, larger first.
            @Override
            public int compare(final CustomStockModel stock1, final CustomStockModel stock2) {
                int valueA = 0;
                int valueB = 0;
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    if (StockEnum.SZ.type.equals(stock1.flag)
                            || StockEnum.SH.type.equals(stock1.flag)) {
                        valueA = 1;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        valueA = 3;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        valueA = 2;
                    }

                    if (StockEnum.SZ.type.equals(stock2.flag)
                            || StockEnum.SH.type.equals(stock2.flag)) {
                        valueB = 1;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        valueB = 3;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        valueB = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    if (StockEnum.SZ.type.equals(stock1.flag)
                            || StockEnum.SH.type.equals(stock1.flag)) {
                        valueA = 3;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        valueA = 1;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        valueA = 2;
                    }

                    if (StockEnum.SZ.type.equals(stock2.flag)
                            || StockEnum.SH.type.equals(stock2.flag)) {
                        valueB = 3;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        valueB = 1;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        valueB = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    if (StockEnum.SZ.type.equals(stock1.flag)
                            || StockEnum.SH.type.equals(stock1.flag)) {
                        valueA = 1;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        valueA = 2;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        valueA = 3;
                    }

                    if (StockEnum.SZ.type.equals(stock2.flag)
                            || StockEnum.SH.type.equals(stock2.flag)) {
                        valueB = 1;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        valueB = 2;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        valueB = 3;
                    }
                } else {
                    if (StockEnum.SZ.type.equals(stock1.flag)
                            || StockEnum.SH.type.equals(stock1.flag)) {
                        valueA = 2;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        valueA = 1;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        valueA = 3;
                    }

                    if (StockEnum.SZ.type.equals(stock2.flag)
                            || StockEnum.SH.type.equals(stock2.flag)) {
                        valueB = 2;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        valueB = 1;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        valueB = 3;
                    }
                }

                if (valueA > valueB) {
                    return -1;
                } else if (valueA < valueB) {
                    return 1;
                } else {
                    // A larger sort value comes first: 7 before 3.
                    if (stock1.sort > stock2.sort) {
                        return -1;
                    } else if (stock1.sort < stock2.sort) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    @Override
    public void startSetDatas() {
        super.startSetDatas();

        // Tracks visibility for the timers, which stop posting again while it is false.
        isVisibleToUser = true;
    }

    @Override
    public void stopSetDatas() {
        super.stopSetDatas();

        isVisibleToUser = false;
    }

    /**
     * Applies a batch of pushed quotes to matching rows, sets each row's price direction, then
     * re-sorts or redraws once for the batch.
     */
    @Override
    public void updateCustomStockData(SimpleStockInfoPushEvent event) {
        // Ignored before the adapter exists or after detaching.
        if (isAdded() && mAdapter != null) {
            List<StockpicksInfoModel> stockpicksInfoList = event.stockpicksInfoList;
            if (stockpicksInfoList == null || stockpicksInfoList.isEmpty()) {
                return;
            }
            boolean isChange = false;
            for (StockpicksInfoModel stock : event.stockpicksInfoList) {
                if (stock== null){
                    continue;
                }
                // Pushed codes are the flag's first character followed by the code; the row must
                // match both, with the flag compared ignoring case.
                String flag = stock.code.substring(0, 1);
                String code = stock.code.substring(1, stock.code.length());
                // Only the first matching row in allStockList is updated for each pushed quote.
                for (int i = 0; i < allStockList.size(); i++) {
                    CustomStockModel customStockModel = allStockList.get(i);
                    if (customStockModel != null && customStockModel.code.equals(code) && customStockModel.flag.equalsIgnoreCase(flag)) {
                        // The old price is kept to set zdDirection after the update.
                        String oldPrice = customStockModel.xj;
                        // A pushed name fills only a missing name.
                        if (customStockModel.name == null) {
                            customStockModel.name = stock.name;
                        }
                        customStockModel.zdf = stock.zdf;
                        customStockModel.zd = stock.zd;
                        customStockModel.ytd = stock.yearPxChangeRate;
                        customStockModel.volume = stock.volume;
                        customStockModel.turnoverRate = stock.turnoverRate;
                        // Runs after zdf and zd are set from the push.
                        parseChangeCustomStock(customStockModel);
                        customStockModel.xj = stock.xj;
                        customStockModel.suspend = stock.suspend;
                        customStockModel.delayTag = stock.delayTag;

                        /*********更新状态相关参数 start************/
                        customStockModel.secStatus = stock.secStatus;
                        // A pushed trade section replaces the row's only while the row is in
                        // section 1 or 3.
                        if (stock.tradeSection > 0) {
                            if (customStockModel.tradeSection == 1 || customStockModel.tradeSection == 3) {
                                customStockModel.tradeSection = stock.tradeSection;
                            }
                        }

                        // A stock that moves from closed to another status has its chart request
                        // time cleared, so its chart can be asked for again straight away.
                        if (customStockModel.lastSecStatus == QuoteTradeStateEnum.QotTradeState_Closed.code
                                && customStockModel.secStatus != QuoteTradeStateEnum.QotTradeState_Closed.code) {
                            TinyTimeShareDataHandler.clearRequestTimeShareTimeMap(stock.code);
                        }
                        customStockModel.lastSecStatus = customStockModel.secStatus;
                        /*********更新状态相关参数 end************/
                        if (StockEnum.isUSStockContainPink(customStockModel.flag)) {
                            parsePriceCustomStockForUS(customStockModel);
                        }else {
                            parsePriceCustomStock(customStockModel);
                        }
                        // Only a real price change counts toward a re-sort; zdDirection is 1 for
                        // up, -1 for down and 0 when the formatted prices are equal.
                        if (!customStockModel.xj.equals(oldPrice)) {
                            try {
                                float price1, price2;
                                // Shanghai/Shenzhen prices use formatDecimal and others
                                // formatDecimal2 before comparing, so differences below the shown
                                // precision count as equal.
                                if (StockEnum.SZ.stockFlag.equals(customStockModel.flagName) ||
                                        StockEnum.SH.stockFlag.equals(customStockModel.flagName)) {
                                    price1 = Float.parseFloat(NumberValidationUtil.formatDecimal(oldPrice));
                                    price2 = Float.parseFloat(NumberValidationUtil.formatDecimal(stock.xj));
                                } else {
                                    price1 = Float.parseFloat(NumberValidationUtil.formatDecimal2(oldPrice));
                                    price2 = Float.parseFloat(NumberValidationUtil.formatDecimal2(stock.xj));
                                }
                                if (price2 > price1) {
                                    customStockModel.zdDirection = 1;
                                } else if (price2 < price1) {
                                    customStockModel.zdDirection = -1;
                                } else {
                                    customStockModel.zdDirection = 0;
                                }
                            } catch (Exception e) {
                            }
                            isChange = true;
                        }
                        // Marks every matched row as updated now, whether or not its price
                        // changed.
                        customStockModel.lastUpdateTime = System.currentTimeMillis();
                        // An OTC row's turnover rate is worked out from volume and float shares;
                        // for example, volume 5000 and 100000 float shares give 5000 / 100000 ×
                        // 100 = 5.0. A zero in either gives "--", and a volume that does not parse
                        // leaves the value as it was.
                        if (StockEnum.OTC.type.equals(flag)) {
                            try {
                                long vol = Long.parseLong(customStockModel.volume);
                                if (vol != 0 && customStockModel.floatShares != 0) {
                                    customStockModel.turnoverRate = 1.0f * vol / customStockModel.floatShares * 100 + "";
                                } else {
                                    customStockModel.turnoverRate = "--";
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    }
                }
            }

            // No price change in the batch means no UI work.
            if (isChange) {
                // Re-sorts only under a non-default sort and when SORT_DIFF_TIME has passed;
                // otherwise the rows are redrawn in place.
                if (mAdapter.getSort().type != StockSortEnum.SORTDEFAULT.type &&
                        System.currentTimeMillis()-lastAutoSortTime>SORT_DIFF_TIME){
                    if (allStockList != null && allStockList.size() > 20) {
                        SORT_DIFF_TIME = 10000;
                    } else {
                        SORT_DIFF_TIME = 5000;
                    }
                    sortNotInitData(mAdapter.getSort(),mAdapter.getGroup());
                    lastAutoSortTime = System.currentTimeMillis();
                    mHandler.post(notifyDataRunnableBySort);
                }else {
                    mHandler.post(notifyDataRunnable);
                }

                // A pushed price change hides a shown error message.
                if (isShowErrorMessage) {
                    isShowErrorMessage = false;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPageStateView.hideErrorView();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel event) {
        // Queues the quote for handlePreAfterStockDataRunnable, which applies the batch one second
        // after the first quote of the batch arrived.
        preAfterStockList.add(event);
        if (!isPostPreAfterStockData) {
            isPostPreAfterStockData = true;
            // Posted through WebSocketDataHandler's postDelayed, not mHandler, so onDestroyView's
            // removal does not cancel it.
            WebSocketDataHandler.getInstance().postDelayed(handlePreAfterStockDataRunnable, 1000);
        }
    }

    /**
     * Re-checks banners when the US banner is closed on another page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(USQuotationUpgradeCloseEvent event) {
        checkStockUpgradeStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sortCustomStock(CustomStockSortEvent event) {
        // Server sync is asked for only when the event needs it and a user is logged in.
        if (event.isNeedUpdateServer && UserConfig.getLoginState(AppContext.appContext)) {
            CustomStockPresenter.getInstance().syncFavStocks(null);
        }
        if (isSortDefault()) {
            // A set-top order is kept under the default sort too: price refreshes read the stored sort.
            isSetTop = isSetTop || event.isSetTop;
            // Under the default sort, a reload runs 500 ms later, dropping earlier queued reloads.
            if (mHandler != null){
                mHandler.removeCallbacks(stockSortRunnable);
                mHandler.postDelayed(stockSortRunnable,500);
            }
        }else {
            // Under another sort a pin is only flagged for the next return to the default order;
            // other sort events reload after 500 ms.
            if (!event.isSetTop) {
                if (mHandler != null){
                    mHandler.removeCallbacks(stockSortRunnable);
                    mHandler.postDelayed(stockSortRunnable,500);
                }
            }else {
                isSetTop = true;
            }
        }
    }


    @Override
    protected String getCmbiCustomPageName() {
        // Name used for this page's tracking events.
        return "行情-自选-全部";
    }

    @Override
    public String getPageCode() {
        // Page code that onStart checks before fetching app messages.
        return "zyapp://market/optional/myStock";
    }

    @Override
    public String getPageAttributes() {
        // No extra page attributes are reported.
        return null;
    }

    @Override
    public String getScreenUrl() {
        // No screen URL is reported to analytics.
        return null;
    }
}
