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

public class JYCustomStockFragment extends StockFragment implements
        SwipeRefreshLayout.OnRefreshListener , ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {


    private TextView textSortPrice;
    private ImageView imgSortPrice;
    private TextView textSortChange;
    private ImageView imgSortChange;
    private TextView textSortDefault;
    private RelativeLayout sortPriceLayout;
    private CmbiLoaddingView mLoaddingView;
    private LinearLayout addCustomStockLayout;
    private LinearLayout editCustomStockLayout;
    private LinearLayout loginSaveStockLayout;
    private FrameLayout emptyLayout;
    private LinearLayout disclaimerView;
    private ListView mListView;
    private CustomStockAdapter mAdapter;
    private InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    private long lastAutoSortTime = 0;
    private RelativeLayout rlayoutHeaderView;

    private HashMap<String, CustomStockModel> addedMap = new HashMap<>();
    private FundPresenter fundPresenter;

    /**
     * Single calls on these lists are synchronized, but looping over one of them needs a lock on
     * that list.
     */
    private List<CustomStockModel> allStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> hkStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());//分离港股数据
    private List<CustomStockModel> usStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());//分离美股数据
    private List<CustomStockModel> hsStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());//分离沪深数据

    private boolean isShowErrorMessage = false;

    private View rootView;

    private ImageView chartSwitchView;

    private static final int HANDLER_LIST = 0;
    private static final int HANDLER_NOTIFYDATACHANGED = 1;
    private static final int HANDLER_SWIPEREFRESH = 2;
    private static final int HANDLER_NOTIFYDATACHANGED_ONLY = 3;
    private String  returnTypeSort="1";
    private String DailyNavPriceSort="1";


    protected boolean isSetTop = false;
    protected boolean isNewLogin = false;
    protected boolean isSortChange = false;

    private int SORT_DIFF_TIME = 5000;

    private StockLongClickPopupWindow longClickPopupWindow ;

    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static long lastsubscribeUSStockTime = 0;

    private CustomHotStockView hotStockView;

    /**美股行情升级相关*/
    private View quotationUpgradeView;
    private Button btnQuotationUpgrade;
    private ImageView btnUpgradeClose;
    private LinearLayout footerLayout;
    private View footerView;
    private ViewStub usStockQuotationViewStub;

    /**港股行情升级相关*/
    private ViewStub hkStockQuotationViewStub;
    private View hkQuotationUpgradeView;
    private Button hkBtnQuotationUpgrade;
    private ImageView hkBtnUpgradeClose;

    private TextView timeDescView;

    /**
     * Built without an explicit Looper, so it posts to the thread that creates the fragment.
     * Returning false from the callback lets Handler.handleMessage run as well.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_LIST) {
                mAdapter.addAll(allStockList);
            } else if (HANDLER_NOTIFYDATACHANGED == msg.what) {
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            } else if (HANDLER_SWIPEREFRESH == msg.what) {
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            } else if (HANDLER_NOTIFYDATACHANGED_ONLY == msg.what) {
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                // With a price or change sort active, the adapter is always rebuilt from the full
                // list so that new quotes land in sorted order.
                if (mAdapter.getSort() != StockSortEnum.SORTDEFAULT) {
                    mAdapter.addAll(allStockList);
                } else {
                    int listCount = 0;
                    if (allStockList != null) {
                        listCount = allStockList.size();
                    }

                    // In default order a full rebuild is needed only when the row count differs;
                    // otherwise redrawing the existing rows is enough.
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
            refreshSortRequestData();
        }

    };

    //获取小分时图的runnable
    private Runnable getTinyTimeShareRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppConfig.getStockTinyTimeShareSwitch()) {
                // Skips the request while the main activity is not in front, but the two-minute
                // chain keeps running.
                if (MainActivity.getInstance() != null && MainActivity.getInstance().isCurrActivityActive()) {
                    callRequestTinyTimeShare(false);
                }

                if (isVisibleToUser) {
                    // Removing the callback first keeps only one pending chain. The delay is 2 *
                    // 60 * 1000 = 120000 ms. The chain stops once the fragment is hidden or the
                    // switch is off.
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000);
                }
            }
        }
    };

	private Runnable updateAdapterRunnable = new Runnable() {
		@Override
		public void run() {
            try {
                if (allStockList != null && !allStockList.isEmpty()) {
                    boolean needUpdateFund = false;
                    for (CustomStockModel data : allStockList) {
                        if ("Fund".equals(data.flag)) {
                            needUpdateFund = true;
                            break;
                        }
                    }
					// In fund-update mode, a redraw happens only if at least one row has flag
					// "Fund". Otherwise any non-empty list is redrawn.
					if (isUpdateFundEvent()) {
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


    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == textSortPrice || v ==imgSortPrice) {
                // Both arrows are reset before the new state is read, so only the column that was
                // clicked shows a direction.
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                StockSortEnum stockSort = mAdapter.setPriceSort();
                if (stockSort.state == StockSortEnum.PRICEAESC.state) {//升序
                    // The ascending state shows ic_sort_down.
                    imgSortPrice.setImageResource(R.drawable.ic_sort_down);
                    textSortDefault.setVisibility(View.VISIBLE);
                    mAdapter.addAll(callSort(mAdapter.getSort(), mAdapter.getGroup()));
                } else if (stockSort.state == StockSortEnum.PRICEDESC.state){
                    imgSortPrice.setImageResource(R.drawable.ic_sort_up);
                    textSortDefault.setVisibility(View.VISIBLE);
                    mAdapter.addAll(callSort(mAdapter.getSort(), mAdapter.getGroup()));
                } else {
                    // After returning to unsorted, the reset label stays visible while
                    // getSortTypeValue() is non-zero.
                    if (mAdapter.getSortTypeValue() == 0) {
                        textSortDefault.setVisibility(View.GONE);
                    } else {
                        textSortDefault.setVisibility(View.VISIBLE);
                    }

                    // When rows were pinned to the top, the list is reloaded instead of resorting
                    // the cached rows, and the flag is cleared so this happens once.
                    if (isSetTop) {
                        isSetTop = false;
                        callLoadCustomStockList();
                    } else {
                        mAdapter.addAll(callSort(mAdapter.getSort(), mAdapter.getGroup()));
                    }
                }

                // Saves the sort so it can be restored later.
                setCustomStockSortInfo(stockSort, mAdapter.getSortTypeValue());
                return;
            }


            if (v == textSortChange || v ==imgSortChange) {
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                StockSortEnum stockSort = mAdapter.setChangeSort();
                // Mirrors the price branch for the change column.
                if (stockSort.state == StockSortEnum.CHANGEAESC.state) {//升序
                    imgSortChange.setImageResource(R.drawable.ic_sort_down);
                    textSortDefault.setVisibility(View.VISIBLE);
                    mAdapter.addAll(callSort(mAdapter.getSort(), mAdapter.getGroup()));
                } else if (stockSort.state == StockSortEnum.CHANGEDESC.state){
                    imgSortChange.setImageResource(R.drawable.ic_sort_up);
                    textSortDefault.setVisibility(View.VISIBLE);
                    mAdapter.addAll(callSort(mAdapter.getSort(), mAdapter.getGroup()));
                } else {
                    if (mAdapter.getSortTypeValue() == 0) {
                        textSortDefault.setVisibility(View.GONE);
                    } else {
                        textSortDefault.setVisibility(View.VISIBLE);
                    }

                    if (isSetTop) {
                        isSetTop = false;
                        callLoadCustomStockList();
                    } else {
                        mAdapter.addAll(callSort(mAdapter.getSort(), mAdapter.getGroup()));
                    }
                }

                setCustomStockSortInfo(stockSort, mAdapter.getSortTypeValue());
                return;
            }

            if (v == addCustomStockLayout) {
                UITools.selectAddCustomPopupWindow(mActivity, baseLayout);
                return;
            }

            if (v == editCustomStockLayout) {
                Bundle data = new Bundle();
                data.putString("pageFlag", "ALL");
                UITools.intent(getActivity(), CustomStockEditActivity.class, data);
                return;
            }

            if (v == loginSaveStockLayout) {
                UITools.showLoginFragment(getActivity());
                return;
            }

            if(v == disclaimerView) {
                UITools.openStockDisclaimer(getActivity());
                return;
            }

            if (v == btnQuotationUpgrade) {
                String url = ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_AGREEMENT_US_STOCK;
                try {
                    // The inner URL is encoded so its own characters cannot merge into the zyapp
                    // query. Errors from encoding or navigation are swallowed.
                    url = "zyapp://page?url=" + URLEncoder.encode(url, "UTF-8") + "&" + "toolbar=0" ;
                    IntentConfig.nativeIntent(getActivity(), url);
                } catch (Exception e) {
                }
                return;
            }

            if (v == btnUpgradeClose) {
                quotationUpgradeView.setVisibility(View.GONE);
                String userId = UserConfig.getUserID(AppContext.appContext);
                // The dismissal is stored per user id, or under "user" when no one is logged in,
                // so each account sees the reminder separately.
                AppConfig.setSwitch("US_STOCK_UPGRADE_CLOSE" + (TextUtils.isEmpty(userId) ? "user" : userId), true);//关闭美股行情提醒
                // Lets other screens hide the same reminder.
                EventBus.getDefault().post(new USQuotationUpgradeCloseEvent());
                // Drops the padding that was held for the banner.
                footerView.setPadding(0,0,0,0);
                return;
            }

            if (v == textSortDefault) {
                textSortDefault.setVisibility(View.GONE);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                mAdapter.setDefaultSort();
                if (isSetTop) {
                    isSetTop = false;
                    callLoadCustomStockList();
                } else {
                    mAdapter.addAll(callSort(mAdapter.getSort(), mAdapter.getGroup()));
                }
                // Clears the saved sort that setCustomStockSortInfo stored.
                AppConfig.setCustomStockSortInfo("All", "");
                return;
            }

            if (v == hkBtnUpgradeClose) {
                hkQuotationUpgradeView.setVisibility(View.GONE);
                String userId = UserConfig.getUserID(AppContext.appContext);
                // Same per-user key scheme as the US reminder, with its own prefix.
                AppConfig.setSwitch("HK_STOCK_UPGRADE_CLOSE" + (TextUtils.isEmpty(userId) ? "user" : userId), true);//关闭港股行情提醒
                EventBus.getDefault().post(new HKQuotationUpgradeCloseEvent());
                footerView.setPadding(0,0,0,0);
                return;
            }

            if (v == hkBtnQuotationUpgrade) {
                String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_HK_STOCK_UPGRADE;
                try {
                    // The fromPage query is part of the encoded inner URL. user=1 is a parameter
                    // of the outer zyapp link.
                    url = "zyapp://page?url=" + URLEncoder.encode(url + "?fromPage=行情自选", "UTF-8") + "&" + "toolbar=0" + "&user=1";
                    IntentConfig.nativeIntent(getActivity(), url);

                    // Sits in the same try, so the click is reported only if navigation did not
                    // throw.
                    Map<String, String> maps = new HashMap<>();
                    maps.put("page_name", "行情自选");
                    maps.put("Button_name", "去升级");
                    SensorsDataSendUtils.sendCustomClickData("WebClick_hkl2quotation", maps);
                } catch (Exception e) {
                }
                return;
            }

            if (v == chartSwitchView) {
                //切换小分时图开关
                boolean isOpen = AppConfig.getStockTinyTimeShareSwitch();
                // The new value is saved before the event, so listeners see the updated switch.
                AppConfig.setStockTinyTimeShareSwitch(!isOpen);
                EventBus.getDefault().post(new StockTinyTimeShareSwitchChangeEvent());

                // Polling starts only when switching on. Switching off needs no removal, because
                // the runnable checks the switch and stops rescheduling.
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
            // Set before the reload so that callLoadCustomStockList can see this pass came from a
            // sort change.
            isSortChange = true;
            callLoadCustomStockList();
        }
    };
}
