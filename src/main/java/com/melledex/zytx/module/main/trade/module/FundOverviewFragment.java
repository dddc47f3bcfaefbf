/*
 * Shows the fund part of a trading account overview: total fund assets and holding profit or loss,
 * the online and offline holding lists, a rotating "hot fund" ranking strip, a promotional banner,
 * and an open-market guide image for accounts without fund permission. onCreateView builds the
 * views and resolves the account, then asks AccountOverviewPresenter for data. EventBus
 * subscribers and connectivity callbacks react to account, login, eye-mask and colour changes by
 * rebinding views from the presenter's static fundOverviewModel cache. The ranking strip appears
 * only when that cache has no holdings and the account has fund permission, and it rotates through
 * hotFundList on a Handler message loop that every hide path must cancel.
 */
package com.melledex.zytx.module.main.trade.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.trade.FortuneOverviewUpdateEvent;
import com.melledex.zytx.event.trade.FundOverviewEvent;
import com.melledex.zytx.event.trade.MarketRoleEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.trade.FortuneOverviewModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.adapter.AccountSecondTabAdapter;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.trade.module.adapter.FundHoldListAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SingleClickUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.NoticeDialogView;
import com.melledex.zytx.widget.banner.BannerView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FundOverviewFragment extends ModuleFragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {
    /**
     * Its tag keeps the real formatted asset text while its visible text may be masked as "****",
     * so initEyeView can restore the value without a new request.
     */
    private TextView fundAssets;
    private TextView fortuneHoldPlLableView;
    private TextView fortuneHoldPlView;
    private LinearLayout onlineFundListLayout;
    private LinearLayout offlineFundListLayout;
    private LinearLayout fundContentLayout;
    /**
     * Account whose data is shown; the event handlers, argument parsing and visibility callbacks
     * below all overwrite it, so it always follows the latest resolved account.
     */
    public String currAccountId;
    public TradeAccountModel currTradeAccount;
    /**
     * Set on DISCONNECTED and cleared on CONNECTED, so only a reconnect that follows a recorded
     * disconnect triggers a refetch in onConnectionChange.
     */
    private boolean isFromDisconnected = false;
    private FundHoldListAdapter fundHoldListAdapter;//基金持仓列表
    /**
     * Entries for the second-level tab row; the click listener reads packgeUrl by adapter position
     * from this list.
     */
    private ArrayList<AccountOverviewTabModel.NodesBean> mNodesBeanArrayList;
    private RecyclerView mRecyclerView;

    private AccountOverviewCategoryFragment categoryFragment;//记录上层Fragment对象信息
    /**
     * Mirrors the last setUserVisibleHint value; receiveMarketRoleEvent ignores events while this
     * is false.
     */
    private boolean isVisibleToUser;
    private SimpleDraweeView openMarketView;
    /**
     * guideImg and guideUrl come from the fragment arguments and drive the open-market guide image
     * and its click target.
     */
    public String guideImg;
    public String guideUrl;
    private FrameLayout bannerContainerLayout;
    private BannerView bannerView;
    private View rootView;
    /**
     * Stays null until the ranking ViewStub is inflated in the hot-fund response; onCreateView
     * resets it so a recreated view inflates its own stub.
     */
    private LinearLayout rankingFundLayout;//排名基金链表试图
    private FrameLayout fundRankingLayout;
    /**
     * The ranking child currently on screen; the rotation handler finds its index among
     * rankingFundLayout's children to choose the next child.
     */
    private View currRankingFundItemView;
    /**
     * Index in hotFundList of the fund the next rotation tick will show; it wraps to 0 at the list
     * size.
     */
    private int fundRankingIndex = 0;
    /**
     * Last ranking list from the server, kept across refreshes so the strip can be shown again
     * without a new request.
     */
    private List<HotFundModel> hotFundList;//基金排名数据列表

    //排名股票展示间隔
    private static final int RANKING_STOCK_CHANGE_DULATION = 3000;
    /**
     * The only message id the rotation handler acts on; every start first removes pending copies
     * so at most one tick is queued.
     */
    private static final int MSG_RANKING_STOCK_CHANGE = 1;

    /**
     * Loaded once per ViewStub inflation and reused for every rotation step.
     */
    private Animation stockAnimationIn;
    private Animation stockAnimationOut;

    /**
     * Colour resources for rising and falling values; resetQuoteResouce swaps them to follow the
     * user's rise/drop colour setting.
     */
    private int riseTextColorId = R.color.stock_red;//上涨颜色id
    private int dropTextColorId = R.color.stock_green;//下跌颜色id

    /**
     * Static, so once any instance's banner is closed, displayBannerImageView in every instance
     * skips banners for the rest of the process.
     */
    private static boolean isBannerClose = false;

    /**
     * 检查保存到本地的账户信息是否有基金交易权限
     *
     * @param accountId 帐户号
     * @return
     */
    private boolean checkTradeAccountHasMarket(String accountId) {
        // Only an explicit stored "FUN" value of "0" denies permission; an empty id, missing
        // metadata, unparsable JSON or a missing key all fall through to true. For example
        // {"marketRoleMap":{"FUN":"0"}} gives false and {"marketRoleMap":{"FUN":"1"}} gives true.
        if (!TextUtils.isEmpty(accountId)) {
            try {
                // Permission data is stored per account under the key "market_" followed by the
                // account id.
                String json = AppConfig.getMetadata(AppContext.appContext, "market_" + accountId);

                JSONObject jsonObject = new JSONObject(json);
                JSONObject marketJson = jsonObject.getJSONObject("marketRoleMap");
                String fun = marketJson.getString("FUN");
                if ("0".equals(fun)) {
                    return false;
                }
            } catch (Exception e) {

            }
        }
        // Side effect of a granted check: the guide image is taken down and the fund content
        // shown, so callers that only test permission can also switch the layout.
        if (openMarketView != null && openMarketView.getVisibility() != View.GONE) {
            hideOpenMarket();
        }
        return true;
    }

    /**
     * Drives the ranking strip: each MSG_RANKING_STOCK_CHANGE hides the current child, fills the
     * next child with hotFundList[fundRankingIndex], shows it, advances the index, and queues the
     * next tick after RANKING_STOCK_CHANGE_DULATION ms. With funds A, B, C the first response
     * shows A in child 0 with index 1; the ticks then put B in child 1, C in child 0, and A in
     * child 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An early return here also skips the re-queue at the end, so the rotation loop stops
            // until some caller schedules it again.
            if (rankingFundLayout == null
                    || hotFundList == null
                    || hotFundList.isEmpty()) return;
            if (msg.what != MSG_RANKING_STOCK_CHANGE) {//不是处理排名股票展示消息不处理
                return;
            }

            // Fewer than two children leaves nothing to alternate with; returning also ends the
            // loop.
            if (rankingFundLayout.getChildCount() < 2) {//排名基金小于2条，不作展示处理
                return;
            }

            // If currRankingFundItemView is not among the children, no child changes but the next
            // tick is still queued below.
            for (int i = 0; i < rankingFundLayout.getChildCount(); i++) {
                if (currRankingFundItemView == rankingFundLayout.getChildAt(i)) {
                    // On the last child the rotation wraps back to child 0 so the two child views
                    // keep alternating.
                    if (i == rankingFundLayout.getChildCount() - 1) {//最后一条需要重新到第一条循环展示
                        currRankingFundItemView.startAnimation(stockAnimationOut);
                        currRankingFundItemView.setVisibility(View.GONE);
                        currRankingFundItemView = rankingFundLayout.getChildAt(0);
                        // fundRankingIndex was advanced on the previous tick, so it already points
                        // at the fund that follows the one now leaving.
                        HotFundModel hotFundModel = hotFundList.get(fundRankingIndex);
                        if (hotFundModel != null) {
                            ((TextView) currRankingFundItemView.findViewById(R.id.fund_name)).setText(hotFundModel.fundChName);
                            ((TextView) currRankingFundItemView.findViewById(R.id.fund_name)).setTag(hotFundModel.productId);
                            ((TextView) currRankingFundItemView.findViewById(R.id.fund_code)).setText(hotFundModel.isin);
                            ((TextView) currRankingFundItemView.findViewById(R.id.fund_code)).setTag(hotFundModel.currency);
                            TextView changePercentView = ((TextView) currRankingFundItemView.findViewById(R.id.change_percent));
                            changePercentView.setText(hotFundModel.return1y);
                            try {
                                // return1y is shown as a percentage: positive gets the rise colour
                                // and a "+" prefix, negative the drop colour, zero gray; text that
                                // does not parse as a float is shown unchanged in gray without
                                // "%".
                                float change = Float.parseFloat(hotFundModel.return1y);
                                if (change > 0) {
                                    changePercentView.setTextColor(getFragmentResources().getColor(riseTextColorId));
                                    changePercentView.setText("+" + hotFundModel.return1y + "%");
                                } else if (change < 0) {
                                    changePercentView.setTextColor(getFragmentResources().getColor(dropTextColorId));
                                    changePercentView.setText(hotFundModel.return1y + "%");
                                } else {
                                    changePercentView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                                    changePercentView.setText(hotFundModel.return1y + "%");
                                }
                            } catch (Exception e) {
                                changePercentView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                                changePercentView.setText(hotFundModel.return1y);
                            }
                        }
                        currRankingFundItemView.setVisibility(View.VISIBLE);
                        currRankingFundItemView.startAnimation(stockAnimationIn);
                    } else {
                        currRankingFundItemView.startAnimation(stockAnimationOut);
                        currRankingFundItemView.setVisibility(View.GONE);
                        // Any child other than the last hands over to the child right after it.
                        currRankingFundItemView = rankingFundLayout.getChildAt(i + 1);
                        HotFundModel hotFundModel = hotFundList.get(fundRankingIndex);
                        if (hotFundModel != null) {
                            ((TextView) currRankingFundItemView.findViewById(R.id.fund_name)).setText(hotFundModel.fundChName);
                            ((TextView) currRankingFundItemView.findViewById(R.id.fund_name)).setTag(hotFundModel.productId);
                            ((TextView) currRankingFundItemView.findViewById(R.id.fund_code)).setText(hotFundModel.isin);
                            ((TextView) currRankingFundItemView.findViewById(R.id.fund_code)).setTag(hotFundModel.currency);
                            TextView changePercentView = ((TextView) currRankingFundItemView.findViewById(R.id.change_percent));
                            try {
                                float change = Float.parseFloat(hotFundModel.return1y);
                                if (change > 0) {
                                    changePercentView.setTextColor(getFragmentResources().getColor(riseTextColorId));
                                    changePercentView.setText("+" + hotFundModel.return1y + "%");
                                } else if (change < 0) {
                                    changePercentView.setTextColor(getFragmentResources().getColor(dropTextColorId));
                                    changePercentView.setText(hotFundModel.return1y + "%");
                                } else {
                                    changePercentView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                                    changePercentView.setText(hotFundModel.return1y + "%");
                                }
                            } catch (Exception e) {
                                changePercentView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                                changePercentView.setText(hotFundModel.return1y);
                            }
                        }
                        currRankingFundItemView.setVisibility(View.VISIBLE);
                        currRankingFundItemView.startAnimation(stockAnimationIn);
                    }
                    // A one-fund list keeps the index at 0, so both children keep showing that
                    // same fund in turn.
                    fundRankingIndex++;
                    if (fundRankingIndex >= hotFundList.size()) {
                        fundRankingIndex = 0;
                    }
                    break;
                }
            }

            // Remove first so a tick that arrives while another is queued never leaves two loops
            // running.
            mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
        }
    };

    /**
     * Callback for AccountOverviewPresenter.getHotFundList; only a success changes state, and
     * every failure callback leaves the strip as it was.
     */
    private IJavaResponseHandler hotFundListHandler = new IJavaResponseHandler<List<HotFundModel>>() {

        @Override
        public void onResponseSuccess(List<HotFundModel> response) {
            // The response can arrive after the fragment has left its activity; touching views
            // then would fail.
            if (getActivity() == null || isDetached()) return;

            // The list is kept even when it will not be shown, so receiveStockOverviewEvent and
            // hideOpenMarket can show it later without another request.
            hotFundList = response;

            //有排名数据、无持仓且有基金交易权限时展示排名
            boolean hasFund = hotFundList != null && !hotFundList.isEmpty()
                    && (AccountOverviewPresenter.fundOverviewModel == null
                    || ((AccountOverviewPresenter.fundOverviewModel.onlineResDataDtoList == null
                    || AccountOverviewPresenter.fundOverviewModel.onlineResDataDtoList.isEmpty())
                    && (AccountOverviewPresenter.fundOverviewModel.offOnlineResDataDtoList == null
                    || AccountOverviewPresenter.fundOverviewModel.offOnlineResDataDtoList.isEmpty())))
                    && checkTradeAccountHasMarket(currAccountId);

            // Because of &&, checkTradeAccountHasMarket and its hideOpenMarket side effect run
            // only when there is a list and no holdings.
            if (hasFund) {
                // The ViewStub is inflated once per view; its listeners read the children's text
                // and tags at click time, so they stay valid as rotation refills them.
                if (rankingFundLayout == null) {
                    ((ViewStub) rootView.findViewById(R.id.fund_ranking_viewstub)).inflate();
                    rankingFundLayout = (LinearLayout) rootView.findViewById(R.id.ranking_fund_layout);
                    // Rotation starts from child 0, which the fill below writes first.
                    currRankingFundItemView = rankingFundLayout.getChildAt(0);
                    stockAnimationOut = AnimationUtils.loadAnimation(AppContext.appContext, R.anim.float_stock_out);
                    stockAnimationIn = AnimationUtils.loadAnimation(AppContext.appContext, R.anim.float_stock_in);
                    rootView.findViewById(R.id.ranking_name).setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View v) {
                            SensorsDataSendUtils.sendCustomClickData("\u58f9\u9686\u70ed\u699c", "\u8d26\u6237\u603b\u89c8-\u57fa\u91d1", "button");

                            //排名点击更多
                            String url = ServerApiConstants.KAPIHostForNews + WebServerConstants.URL_HOT_RANG_LIST + "FUND";

                            UITools.intentWebWrapperActivity(getActivity(), "", url, null, false, false, false, false, true, null);
                        }
                    });

                    // Child 0 and child 1 have the same handler; each reads the ISIN from
                    // fund_code text, currency from fund_code's tag and product id from
                    // fund_name's tag, all written by the rotation fill.
                    rankingFundLayout.getChildAt(0).setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View v) {
                            reportRankingFundEvent();

                            //选中排名基金
                            TextView fundCode = ((TextView) rankingFundLayout.getChildAt(0).findViewById(R.id.fund_code));
                            String isin = fundCode.getText().toString();
                            String currency = (String) fundCode.getTag();
                            String poductId= (String) rankingFundLayout.getChildAt(0).findViewById(R.id.fund_name).getTag();
                            // An empty ISIN means the child was never filled, so the click does
                            // nothing.
                            if (!TextUtils.isEmpty(isin)) {
                                String fundName = ((TextView) rankingFundLayout.getChildAt(0).findViewById(R.id.fund_name)).getText().toString();
                                Bundle bundle = new Bundle();
                                bundle.putString("accountId", currAccountId);
                                String tradeUrlParamStr = UITools.specialTradeUrlParams(getActivity(), null, null, null, currAccountId, true);
                                // LinkedHashMap keeps the parameters in insertion order when
                                // UrlUtil builds the query; the orgid value is fixed.
                                Map<String, String> loanStockParams = new LinkedHashMap<>();
                                loanStockParams.put("from", "app");
                                loanStockParams.put("orgid", "CMBI");
                                loanStockParams.put("ISIN", isin);
                                loanStockParams.put("currency", currency);
                                loanStockParams.put("productId", poductId);
                                loanStockParams.put("name", fundName);
                                loanStockParams.put("fromPage", "\u6301\u4ed3");
                                // A flag map with only "name" set to true is passed to UrlUtil
                                // together with the account-specific trade parameter string.
                                Map<String, Boolean> paramsMarks = new LinkedHashMap<>();
                                paramsMarks.put("name", true);
                                String url = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, loanStockParams, paramsMarks, tradeUrlParamStr);
                                UITools.intentWebWrapperActivity(getActivity(), null, url, null, false, false, false, false, bundle);
                            }
                        }
                    });

                    rankingFundLayout.getChildAt(1).setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View v) {
                            reportRankingFundEvent();

                            //选中排名基金
                            TextView fundCode = ((TextView) rankingFundLayout.getChildAt(1).findViewById(R.id.fund_code));
                            String isin = fundCode.getText().toString();
                            String currency = (String) fundCode.getTag();
                            String poductId= (String) rankingFundLayout.getChildAt(1).findViewById(R.id.fund_name).getTag();
                            if (!TextUtils.isEmpty(isin)) {
                                String fundName = ((TextView) rankingFundLayout.getChildAt(1).findViewById(R.id.fund_name)).getText().toString();
                                Bundle bundle = new Bundle();
                                bundle.putString("accountId", currAccountId);
                                String tradeUrlParamStr = UITools.specialTradeUrlParams(getActivity(), null, null, null, currAccountId, true);
                                Map<String, String> loanStockParams = new LinkedHashMap<>();
                                loanStockParams.put("from", "app");
                                loanStockParams.put("orgid", "CMBI");
                                loanStockParams.put("ISIN", isin);
                                loanStockParams.put("productId", poductId);
                                loanStockParams.put("currency", currency);
                                loanStockParams.put("name", fundName);
                                loanStockParams.put("fromPage", "\u6301\u4ed3");
                                Map<String, Boolean> paramsMarks = new LinkedHashMap<>();
                                paramsMarks.put("name", true);
                                String url = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, loanStockParams, paramsMarks, tradeUrlParamStr);
                                UITools.intentWebWrapperActivity(getActivity(), null, url, null, false, false, false, false, bundle);
                            }
                        }
                    });
                }
                // fundRankingLayout is the outer container found in onCreateView, while
                // rankingFundLayout is the row inside the inflated stub.
                if (FundOverviewFragment.this.fundRankingLayout.getVisibility() != View.VISIBLE) {
                    FundOverviewFragment.this.fundRankingLayout.setVisibility(View.VISIBLE);
                }

                //展示第一条数据，第二条数据延迟展示
                fundRankingIndex = 0;

                // A new response always restarts at the first fund: it fills the child now on
                // screen, and the index moves to 1 only when a second fund exists, so a one-fund
                // list keeps showing fund 0.
                HotFundModel hotFundModel = hotFundList.get(fundRankingIndex);
                fundRankingIndex = hotFundList.size() > 1 ? 1 : 0;

                if (hotFundModel != null) {
                    ((TextView) currRankingFundItemView.findViewById(R.id.fund_name)).setText(hotFundModel.fundChName);
                    ((TextView) currRankingFundItemView.findViewById(R.id.fund_name)).setTag(hotFundModel.productId);
                    ((TextView) currRankingFundItemView.findViewById(R.id.fund_code)).setText(hotFundModel.isin);
                    ((TextView) currRankingFundItemView.findViewById(R.id.fund_code)).setTag(hotFundModel.currency);
                    TextView changePercentView = ((TextView) currRankingFundItemView.findViewById(R.id.change_percent));
                    try {
                        float change = Float.parseFloat(hotFundModel.return1y);
                        if (change > 0) {
                            changePercentView.setTextColor(getFragmentResources().getColor(riseTextColorId));
                            changePercentView.setText("+" + hotFundModel.return1y + "%");
                        } else if (change < 0) {
                            changePercentView.setTextColor(getFragmentResources().getColor(dropTextColorId));
                            changePercentView.setText(hotFundModel.return1y + "%");
                        } else {
                            changePercentView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                            changePercentView.setText(hotFundModel.return1y + "%");
                        }
                    } catch (Exception e) {
                        changePercentView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                        changePercentView.setText(hotFundModel.return1y);
                    }
                }

                // The first switch comes one interval after the response; the first fund stays on
                // screen until then.
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
            } else {
                // With no list, holdings present or no permission, the strip is hidden and its
                // pending tick cancelled.
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                FundOverviewFragment.this.fundRankingLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onResponseFail(String errorCode, String errorMsg) {
        }

        @Override
        public void onResponseFail(int httpStatusCode, String responseString) {

        }

        @Override
        public void onServerError(String responseString) {

        }
    };

    @Override
    protected String getPageAttributes() {
        return null;
    }


    /**
     * Gives this fragment its parent category fragment so setUserVisibleHint can report the fund
     * tab and show the parent's loading view.
     */
    public void setAccountOverviewCategoryFragment(AccountOverviewCategoryFragment accountOverviewCategoryFragment) {
        this.categoryFragment = accountOverviewCategoryFragment;
    }


    /**
     * Arguments read in onCreateView: accountId, guideImg, guideUrl and the serializable
     * secondTabList.
     */
    public static FundOverviewFragment newInstance(Bundle args) {

        FundOverviewFragment indexFragment = new FundOverviewFragment();
        if (args != null) indexFragment.setArguments(args);
        return indexFragment;
    }

    /**
     * Account fields are updated before the view guard, so an event that arrives before
     * onCreateView still sets the account that onCreateView will use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStockOverviewEvent(FundOverviewEvent event) {
        currAccountId = event.accountid;
        if (!TextUtils.isEmpty(currAccountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }
        // Everything after this touches views created in onCreateView.
        if (getActivity() == null || !isAdded() || rootView == null) return;

        // fundOverviewModel is a static cache on the presenter shared by all instances; without it
        // the adapter is bound to empty lists.
        if (AccountOverviewPresenter.fundOverviewModel != null) {//有缓存数据
            fundHoldListAdapter.bindItemData(AccountOverviewPresenter.fundOverviewModel.onlineResDataDtoList,
                    AccountOverviewPresenter.fundOverviewModel.offOnlineResDataDtoList, currAccountId);
        } else {
            fundHoldListAdapter.bindItemData(null, null, currAccountId);
        }

        // && binds tighter than ||, so this reads "model is null, or both holding lists are
        // empty", the same no-holdings test the hot-fund response uses.
        if (AccountOverviewPresenter.fundOverviewModel == null || (AccountOverviewPresenter.fundOverviewModel.onlineResDataDtoList == null || AccountOverviewPresenter.fundOverviewModel.onlineResDataDtoList.isEmpty())
                && (AccountOverviewPresenter.fundOverviewModel.offOnlineResDataDtoList == null || AccountOverviewPresenter.fundOverviewModel.offOnlineResDataDtoList.isEmpty())) {
            // A cached list is shown at once and rotation restarted; otherwise it is requested,
            // and the response decides visibility.
            if (checkTradeAccountHasMarket(currAccountId)) {
                if (hotFundList == null || hotFundList.isEmpty()) {
                    AccountOverviewPresenter.getInstance().getHotFundList(hotFundListHandler);
                } else {
                    fundRankingLayout.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                    mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
                }
            } else {
                fundRankingLayout.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            }
        } else {
            fundRankingLayout.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
        }

        // Permission is checked for the account id resolved above, including the fallback id.
        if (openMarketView.getVisibility() == View.VISIBLE) {
            if (checkTradeAccountHasMarket(currAccountId)) {
                hideOpenMarket();
            }
        }
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check keeps a recreated view from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Forces the ranking ViewStub to be inflated again inside the new root view.
        this.rankingFundLayout = null;
        // Inflated with a null parent; the returned view becomes the fragment's view.
        this.rootView = inflater.inflate(R.layout.fragment_fund_overview, null);
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);

        // initBannerView and resetQuoteResouce must run after rootView is set and before any data
        // binding that uses the colour ids.
        initBannerView();

        resetQuoteResouce();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // An account id already set by an event that arrived before the view was built takes
            // priority over the argument.
            if (currAccountId == null) {
                currAccountId = bundle.getString("accountId");
            }
            guideImg = bundle.getString("guideImg");
            guideUrl = bundle.getString("guideUrl");

            if (!TextUtils.isEmpty(currAccountId)) {
                currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
            }
            // When the id is empty or unknown, the default account is used and its id adopted.
            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (currTradeAccount != null) {
                    currAccountId = currTradeAccount.accountid;
                }
            }
            // Without the secondTabList argument an empty list is used so the adapter has a list
            // to bind.
            if (bundle.getSerializable("secondTabList") != null) {
                mNodesBeanArrayList = (ArrayList<AccountOverviewTabModel.NodesBean>) bundle.getSerializable("secondTabList");
            } else {
                mNodesBeanArrayList = new ArrayList<>();
            }
        }

        fundAssets = (TextView) rootView.findViewById(R.id.fund_assets);
        fortuneHoldPlView = (TextView) rootView.findViewById(R.id.fund_yk);
        fortuneHoldPlLableView = (TextView) rootView.findViewById(R.id.fund_yk_lable);

        // Needs fundAssets and both P/L views, so it must follow their lookups.
        initEyeView();

        onlineFundListLayout = (LinearLayout) rootView.findViewById(R.id.fund_list_layout);
        offlineFundListLayout = (LinearLayout) rootView.findViewById(R.id.offline_fund_list_layout);
        fundContentLayout = (LinearLayout) rootView.findViewById(R.id.fund_content_layout);
        fundRankingLayout = (FrameLayout) rootView.findViewById(R.id.fund_ranking_layout);
        fundHoldListAdapter = new FundHoldListAdapter(getActivity(), onlineFundListLayout, offlineFundListLayout);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rl_account_second_tab);
        // openMarketView and fundContentLayout must be assigned before the permission check below,
        // because a granted check calls hideOpenMarket, which returns early if either is null.
        openMarketView = (SimpleDraweeView) rootView.findViewById(R.id.iv_dynamic_market_opening);
        //检查帐户是否有基金交易权限
        if (!FundOverviewFragment.this.checkTradeAccountHasMarket(currAccountId)) {
            displayOpenMarket();
        } else {
            displayBannerImageView();
            if (currTradeAccount != null) {
                AccountOverviewPresenter.getInstance().requestFundOverview(currTradeAccount);

                //发送资产概览更新通知
                FortuneOverviewUpdateEvent fortuneOverviewUpdateEvent = new FortuneOverviewUpdateEvent();
                // Calls the subscriber directly so the totals are filled from whatever the
                // presenter already holds, without waiting for an event.
                fortuneOverviewUpdateEvent.accountId = currTradeAccount.accountid;
                receiveFortuneOverviewUpdateEvent(fortuneOverviewUpdateEvent);
            }
        }
        // Tab row laid out horizontally with scrolling disabled by canScrollHorizontally returning
        // false.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false) {

            @Override
            public boolean canScrollHorizontally() {
                // 禁止横向滑动
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        BaseQuickAdapter<AccountOverviewTabModel.NodesBean, BaseViewHolder> androidVersionAdapter;

        // English uses its own item layout; both layouts share the AccountSecondTabAdapter and the
        // list.
        if (LanguageCondition.isEnglish()) {
            androidVersionAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab_en, mNodesBeanArrayList);
        } else {
            androidVersionAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab, mNodesBeanArrayList);
        }

        mRecyclerView.setAdapter(androidVersionAdapter);
        androidVersionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // SingleClickUtils drops repeated taps, and the bounds check guards a position
                // that no longer matches the list.
                if (!mNodesBeanArrayList.isEmpty() && SingleClickUtils.isSingleClick()) {
                    if (mNodesBeanArrayList.size() > 0 && position < mNodesBeanArrayList.size()) {
                        String link = mNodesBeanArrayList.get(position).packgeUrl;
                        IntentConfig.nativeIntent(getContext(), link, "\u8d26\u6237\u603b\u89c8\u57fa\u91d1", "\u66f4\u591a\u670d\u52a1");
                    }
                }
            }
        });

        // The server switch defaults to false, hiding the P/L label and value; the update paths
        // test this visibility and then leave the P/L view untouched.
        if (!AppConfig.getSwitch("mfund_profit_white", false)) {
            fortuneHoldPlLableView.setVisibility(View.GONE);
            fortuneHoldPlView.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Shows the open-market guide only when a guide image URL exists; it replaces the fund content
     * and ranking and cancels rotation.
     */
    private void displayOpenMarket() {
        if (!TextUtils.isEmpty(guideImg)) {
            if (openMarketView != null) {
                openMarketView.setVisibility(View.VISIBLE);
                // Width is the device width minus 32dp converted to pixels; height is then set by
                // loadUrlAdaptiveHeight from the image.
                int deviceWidth = Utils.getDeviceWidth(getContext());
                ViewGroup.LayoutParams layoutParams = openMarketView.getLayoutParams();
                layoutParams.width = deviceWidth - DeviceManager.dip2px(getContext(), 32);
                openMarketView.setLayoutParams(layoutParams);
                NoticeDialogView.loadUrlAdaptiveHeight(openMarketView, guideImg);
                openMarketView.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        SensorsDataSendUtils.sendCustomClickData("\u5f00\u901a\u5e02\u573a", "\u8d26\u6237\u603b\u89c8-\u57fa\u91d1", "button");

                        IntentConfig.nativeIntent(getActivity(), guideUrl);
                    }
                });
                // Hiding the content and ranking makes the guide the only fund content shown.
                fundContentLayout.setVisibility(View.GONE);
                fundRankingLayout.setVisibility(View.GONE);
                fundRankingLayout.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            }
        }
    }


    /**
     * Sizes the banner container and wires its close button; the container starts hidden until
     * displayBannerImageView finds banners.
     */
    private void initBannerView() {
        this.bannerContainerLayout = (FrameLayout) rootView.findViewById(R.id.banner_container_layout);
        this.bannerView = (BannerView) rootView.findViewById(R.id.banner_view);

        // Height is a fixed fraction of screen width plus 8dp of top padding; on a 1080px-wide
        // screen the fraction gives about 221.5px before the padding is added and the sum
        // truncated to int.
        float height = DeviceManager.getScreenWidth(AppContext.appContext) * 0.20512820512820512820512820512821f;
        float paddingTop = DeviceManager.dip2px(AppContext.appContext, 8);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerContainerLayout.getLayoutParams();
        layoutParams.height = (int) (paddingTop + height);
        bannerContainerLayout.setLayoutParams(layoutParams);

        // Closing stops the carousel and sets the static flag, so later displayBannerImageView
        // calls skip banners.
        bannerContainerLayout.findViewById(R.id.banner_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerContainerLayout.setVisibility(View.GONE);
                bannerView.stopPlayBanner();
                isBannerClose = true;
            }
        });

        bannerContainerLayout.setVisibility(View.GONE);
    }

    /**
     * Reverses displayOpenMarket: hides the guide, shows the fund content, and shows the ranking
     * only when there are no holdings and a hot-fund list is cached.
     */
    private void hideOpenMarket() {
        if (fundContentLayout == null || openMarketView == null) return;
        // Posted to the view's message queue, so the change runs on the UI thread after the
        // current pass.
        openMarketView.post(new Runnable() {
            @Override
            public void run() {
                openMarketView.setVisibility(View.GONE);
                fundContentLayout.setVisibility(View.VISIBLE);
                // Holdings in either list hide the ranking, which is meant only for accounts with
                // nothing held.
                if (AccountOverviewPresenter.fundOverviewModel != null && ((AccountOverviewPresenter.fundOverviewModel.onlineResDataDtoList != null && !AccountOverviewPresenter.fundOverviewModel.onlineResDataDtoList.isEmpty())
                        || (AccountOverviewPresenter.fundOverviewModel.offOnlineResDataDtoList != null && !AccountOverviewPresenter.fundOverviewModel.offOnlineResDataDtoList.isEmpty()))) {
                    fundRankingLayout.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                } else {
                    if (hotFundList != null && !hotFundList.isEmpty()) {
                        fundRankingLayout.setVisibility(View.VISIBLE);
                        mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                        mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
                    } else {
                        fundRankingLayout.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                    }
                }
            }
        });
    }

    /**
     * Applies the eye-mask setting using the real values kept in the views' tags, so toggling
     * needs no new data.
     */
    private void initEyeView() {
        // The switch defaults to true, meaning values are visible.
        if (AppConfig.getSwitch("eye_status", true)) {
            fundAssets.setText(fundAssets.getTag() == null ? "--" : (String) fundAssets.getTag());
            if (fortuneHoldPlView != null && fortuneHoldPlView.getVisibility() == View.VISIBLE) {
                String value = (String) fortuneHoldPlView.getTag();
                if (TextUtils.isEmpty(value)) {
                    fortuneHoldPlView.setText("--");
                    fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(R.color.common_page_title_text));
                } else {
                    // Tags hold the value without a sign, so the "+" is added here; for example a
                    // tag of "12.50" shows "+12.50" in the rise colour.
                    float profit = FloatParseUtil.parseFloat(value);
                    if (profit > 0) {
                        fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(riseTextColorId));
                        fortuneHoldPlView.setText("+" + value);
                    } else if (profit < 0) {
                        fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(dropTextColorId));
                        fortuneHoldPlView.setText(value);
                    } else {
                        fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(R.color.common_page_title_text));
                        fortuneHoldPlView.setText(value);
                    }
                }
            }
        } else {
            // Masked: both values become "****" and P/L loses its rise or drop colour.
            fundAssets.setText("****");
            if (fortuneHoldPlView != null && fortuneHoldPlView.getVisibility() == View.VISIBLE) {
                fortuneHoldPlView.setText("****");
                fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(R.color.common_page_title_text));
            }
        }
    }

    /**
     * Recomputes the fund total and P/L text for the display currency and writes real values into
     * the tags so masking can be toggled later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFortuneOverviewUpdateEvent(FortuneOverviewUpdateEvent fuEvent) {
        if (!isAdded()) return;

        // Only when the event is for another account does the current account change, falling back
        // to the default; with no account at all the id becomes null.
        if (currTradeAccount == null || !currTradeAccount.accountid.equals(fuEvent.accountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, fuEvent.accountId);
            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            }

            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            } else {
                currAccountId = null;
            }
        }

        // The model is looked up by the event's account id, not the resolved one; a null model
        // leaves both strings null, which shows as "--".
        FortuneOverviewModel fortuneOverviewModel = AccountOverviewPresenter.getInstance().getFortuneOverviewModel(fuEvent.accountId);

        String assetStr = null;
        String ykStr = null;
        if (fortuneOverviewModel != null) {
            // currencyIndex is static on the event: 2 multiplies mfundHold by hkdToCnyRate and
            // uses mFundHoldPlCN, 1 uses hkdToUsdRate and mFundHoldPlUS, any other value uses the
            // raw fields. For example a holding of 1000 at rate 0.5 becomes "500.0" before
            // moneyFormat.
            if (FortuneOverviewUpdateEvent.currencyIndex == 2) {

                assetStr = "" + fortuneOverviewModel.mfundHold * fortuneOverviewModel.hkdToCnyRate;
                assetStr = NumberValidationUtil.moneyFormat(assetStr);

                ykStr = "" + fortuneOverviewModel.mFundHoldPlCN;
                ykStr = NumberValidationUtil.moneyFormat(ykStr);
            } else if (FortuneOverviewUpdateEvent.currencyIndex == 1) {
                assetStr = "" + fortuneOverviewModel.mfundHold * fortuneOverviewModel.hkdToUsdRate;
                assetStr = NumberValidationUtil.moneyFormat(assetStr);

                ykStr = "" + fortuneOverviewModel.mFundHoldPlUS;
                ykStr = NumberValidationUtil.moneyFormat(ykStr);
            } else {
                assetStr = "" + fortuneOverviewModel.mfundHold;
                assetStr = NumberValidationUtil.moneyFormat(assetStr);

                ykStr = "" + fortuneOverviewModel.mfundHoldPl;
                ykStr = NumberValidationUtil.moneyFormat(ykStr);
            }
        }

        // Read on every update so a masked screen is never unmasked by new data.
        boolean eyeOpen = AppConfig.getSwitch("eye_status", true);

        if (fundAssets != null) {
            if (eyeOpen) {
                fundAssets.setText(TextUtils.isEmpty(assetStr) ? "--" : assetStr);
                // The tag copies the visible text, so an absent value is stored as "--" and
                // restored as "--".
                fundAssets.setTag(fundAssets.getText().toString());
            } else {
                fundAssets.setTag(TextUtils.isEmpty(assetStr) ? "--" : assetStr);
                fundAssets.setText("****");
            }
        }

        if (fortuneHoldPlView != null && fortuneHoldPlView.getVisibility() == View.VISIBLE) {
            if (eyeOpen) {
                if (TextUtils.isEmpty(ykStr)) {
                    fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(R.color.common_page_title_text));
                    fortuneHoldPlView.setText("--");
                    fortuneHoldPlView.setTag("--");
                } else {
                    // A non-empty ykStr means a model was found, so the field read here is never
                    // on a null model.
                    if (fortuneOverviewModel.mfundHoldPl > 0) {
                        fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(riseTextColorId));
                        fortuneHoldPlView.setText("+" + ykStr);
                        fortuneHoldPlView.setTag(ykStr);
                    } else if (fortuneOverviewModel.mfundHoldPl < 0) {
                        fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(dropTextColorId));
                        fortuneHoldPlView.setText(ykStr);
                        fortuneHoldPlView.setTag(ykStr);
                    } else {
                        fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(R.color.common_page_title_text));
                        fortuneHoldPlView.setText(ykStr);
                        fortuneHoldPlView.setTag(ykStr);
                    }
                }
            } else {
                // Masked: only the tag gets the real value, for initEyeView to restore later.
                fortuneHoldPlView.setTag(TextUtils.isEmpty(ykStr) ? "--" : ykStr);
                fortuneHoldPlView.setText("****");
                fortuneHoldPlView.setTextColor(AppContext.appContext.getResources().getColor(R.color.common_page_title_text));
            }
        }
    }

    /**
     * Re-applies masking from the stored tags whenever the eye setting changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange(EyeStatusChangeEvent event) {
        if (!isAdded()) return;
        initEyeView();
    }

    /**
     * Dismisses the adapter's offline-fund dialog and cancels rotation, so no tick runs against
     * views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        try {
            if (fundHoldListAdapter != null) {
                if (fundHoldListAdapter.offlineFundDescDialog != null && fundHoldListAdapter.offlineFundDescDialog.isShowing()) {
                    fundHoldListAdapter.offlineFundDescDialog.dismiss();
                    fundHoldListAdapter.offlineFundDescDialog = null;
                }
            }
        } catch (Exception e) {
        }
        // A queued tick would otherwise keep animating children of the old view.
        mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);

        super.onDestroyView();
    }

    /**
     * Lets the banner carousel follow the host activity's active state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {
        if (bannerView != null) {
            bannerView.setActivityActive(event.isCurrActivityActive);
        }
    }

    /**
     * Runs for tab switches and can arrive before the view exists, which is why the view fields
     * are null-checked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            if (categoryFragment != null) {
                categoryFragment.setFromFund(true);
            }

            // The default account takes over when the cached id differs, such as after logging out
            // and logging into another account.
            TradeAccountModel currentAccount = UserConfig.getDefaultAccount(AppContext.appContext);

            if (currentAccount != null) {
                if (TextUtils.isEmpty(currAccountId) || !currAccountId.equals(currentAccount.accountid)) {//用户安全退出后，登录的新账户与之前Fragment缓存账户不一致
                    currAccountId = currentAccount.accountid;
                }

                boolean needRequest;

                // With a session but no fund permission, market roles are requested instead of
                // fund data; without a session the overview is requested whatever the permission.
                if (!TextUtils.isEmpty(currentAccount.sessionid) && !checkTradeAccountHasMarket(currAccountId)) {
                    needRequest = false;
                    StatisticsHelper.getInstance().stockMarketRole(currentAccount.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext), currentAccount.aecode
                            , currentAccount.accountid, currentAccount.margin_max, currentAccount.acctype, UserConfig.getUserID(AppContext.appContext));
                } else {//拉取数据前清空数据，显示加载图标
                    // The parent's loading view is shown only when there is no cached model to
                    // display meanwhile.
                    if (AccountOverviewPresenter.fundOverviewModel == null) {
                        if (isAdded()) {
                            if (categoryFragment != null && categoryFragment.isAdded())
                                categoryFragment.showLoaddingView();
                        }
                    }
                    AccountOverviewPresenter.getInstance().requestFundOverview(currentAccount);
                    needRequest = true;
                }


                // Restarts rotation only if the strip is already visible; otherwise the hot-fund
                // response starts it.
                if (needRequest) {
                    if (fundRankingLayout != null && fundRankingLayout.getVisibility() == View.VISIBLE) {
                        mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                        mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
                    }
                }
            }

            // isStart is inherited; the app message checks run on the first visible pass only.
            if (!isStart) {
                super.checkAppMsg(0);
                isStart = true;
                super.checkAppMsgDialog(0);
            }

            //发送页面统计
            sendPageSensorsData("Pageview_trade", "\u57fa\u91d1");

            // The banner plays only while the tab is visible and is stopped in the hidden branch.
            if (bannerView != null) {
                bannerView.startPlayBanner();
            }
        } else {
            // Hidden: the rotation is paused; the next visible pass or data update re-queues it.
            if (fundRankingLayout != null && fundRankingLayout.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            }

            if (bannerView != null) {
                bannerView.stopPlayBanner();
            }
        }
    }

    /**
     * Pull-to-refresh uses the current default account.
     */
    @Override
    public void onRefresh() {
        TradeAccountModel currentAccount = UserConfig.getDefaultAccount(AppContext.appContext);

        onRefresh(currentAccount);
    }

    /**
     * Without an account nothing is requested.
     */
    public void onRefresh(TradeAccountModel currentAccount) {
        if (currentAccount == null) return;

        // The permission check uses currAccountId, not the passed account's id; the branch
        // otherwise matches setUserVisibleHint.
        if (!TextUtils.isEmpty(currentAccount.sessionid) && !checkTradeAccountHasMarket(currAccountId)) {
            StatisticsHelper.getInstance().stockMarketRole(currentAccount.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext), currentAccount.aecode
                    , currentAccount.accountid, currentAccount.margin_max, currentAccount.acctype, UserConfig.getUserID(AppContext.appContext));
        } else {
            AccountOverviewPresenter.getInstance().requestFundOverview(currentAccount);
        }

        // The ranking list is refetched only when the strip is already shown.
        if (fundRankingLayout != null && fundRankingLayout.getVisibility() == View.VISIBLE) {
            AccountOverviewPresenter.getInstance().getHotFundList(hotFundListHandler);
        }

    }

    /**
     * Fixed page name used by the inherited page analytics.
     */
    @Override
    protected String getCmbiCustomPageName() {
        return "\u4ea4\u6613-\u57fa\u91d1";
    }

    /**
     * Route code identifying this page.
     */
    @Override
    public String getPageCode() {
        return "zyapp://tab_exchange/fund";
    }

    /**
     * Re-runs the inherited app message and message-dialog checks whenever app messages change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        checkAppMsg(0);
        checkAppMsgDialog(0);
    }

    /**
     * Re-reads the rise/drop colour setting; values already drawn keep their colours until their
     * next update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent mQuoteChangeResouceEvent) {
        resetQuoteResouce();
    }

    /**
     * 重新设置行情更改资源
     */
    public void resetQuoteResouce() {
        //行情设置
        int quoteStyle = AppConfig.getRiseDropSetting(AppContext.appContext);

        // Style 0 is rise-red/drop-green and style 1 the reverse; any other value keeps the
        // current colours.
        if (quoteStyle == 0) {
            riseTextColorId = R.color.stock_red;
            dropTextColorId = R.color.stock_green;
        } else if (quoteStyle == 1) {
            riseTextColorId = R.color.stock_green;
            dropTextColorId = R.color.stock_red;
        }
    }

    /**
     * Connection states other than CONNECTED and DISCONNECTED leave isFromDisconnected unchanged.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent connectivityEvent) {
        if (connectivityEvent.getState() == ConnectivityState.CONNECTED) {
            // Refetches only when a disconnect was seen earlier, so the first CONNECTED after
            // registering does not request again.
            if (isFromDisconnected) {
                if (this.currTradeAccount != null) {
                    AccountOverviewPresenter.getInstance().requestFundOverview(currTradeAccount);
                }
            }
            isFromDisconnected = false;
        } else if (connectivityEvent.getState() == ConnectivityState.DISCONNECTED) {
            isFromDisconnected = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so connection changes reach this fragment
        // only while it is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();

        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * Market role results decide between the open-market guide and the fund content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMarketRoleEvent(MarketRoleEvent mre) {
        // Events are ignored while the tab is hidden; the next visible pass checks permission
        // again.
        if (getActivity() == null || !isAdded() || !isVisibleToUser)
            return;

        // Uses the event's account id; a granted check already calls hideOpenMarket inside
        // checkTradeAccountHasMarket, before the explicit call below.
        boolean hasMarket = checkTradeAccountHasMarket(mre.accountId);
        if (hasMarket) {
            hideOpenMarket();
        } else {
            displayOpenMarket();
        }
    }

    /**
     * Logout clears the shared overview cache and the lists; login adopts the default account and
     * refetches. Any exception here is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        if (getActivity() == null || !isAdded()) return;

        destroyAppMsgDialogByLoginChange();


        try {
            // Logout also stops rotation; the ranking strip's visibility is left as is.
            if (event.state == false) {//注销
                currTradeAccount = null;
                AccountOverviewPresenter.fundOverviewModel = null;
                fundHoldListAdapter.bindItemData(null, null, currAccountId);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            } else {//登录
                TradeAccountModel currentAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (currentAccount != null) {
                    // Switching to another account drops the other account's cached holdings
                    // before the new request.
                    if (!currentAccount.accountid.equals(currAccountId)) {
                        AccountOverviewPresenter.fundOverviewModel = null;
                        fundHoldListAdapter.bindItemData(null, null, currAccountId);
                    }

                    currAccountId = currentAccount.accountid;
                    currTradeAccount = currentAccount;
                    //拉取数据
                    AccountOverviewPresenter.getInstance().requestFundOverview(currTradeAccount);
                } else {
                    AccountOverviewPresenter.fundOverviewModel = null;
                    fundHoldListAdapter.bindItemData(null, null, currAccountId);
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * A trade account login that names a different account switches to it and clears the cached
     * holdings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        // A null account in the event keeps the current id.
        if (event.account != null && !event.account.equals(currAccountId)) {
            currAccountId = event.account;
            AccountOverviewPresenter.fundOverviewModel = null;
            fundHoldListAdapter.bindItemData(null, null, currAccountId);
        }
        if (!TextUtils.isEmpty(currAccountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }
        // The request uses whichever account was resolved above.
        AccountOverviewPresenter.getInstance().requestFundOverview(currTradeAccount);
    }

    private void displayBannerImageView() {
        try {
            // A closed banner skips the config lookup, so the container stays hidden.
            List<String> bannerImageList = !isBannerClose ? StatisticsHelper.getInstance().getBannerConfig("APP_ACCOUNT_BANNER_JJ") : null;
            if (bannerImageList != null && bannerImageList.size() > 0) {
                bannerContainerLayout.setVisibility(View.VISIBLE);
                List<String> imgUrlList = new ArrayList<>();
                List<View.OnClickListener> listenerList = new ArrayList<>();
                for (int i = 0; i < bannerImageList.size(); i++) {
                    // configs is effectively final, so each click listener keeps its own entry's
                    // parts.
                    String[] configs = bannerImageList.get(i).split("@@");
                    imgUrlList.add(configs[0]);
                    if (configs.length > 1) {
                        listenerList.add(new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View v) {
                                IntentConfig.nativeIntent(getActivity(), configs[1]);

                                Map<String, String> pro = new HashMap<>();
                                pro.put("Front_Page", "\u57fa\u91d1\u8d26\u6237\u603b\u89c8");
                                if (configs.length > 2) {
                                    pro.put("Banner_name", configs[2]);
                                }
                                SensorsDataSendUtils.sendCustomClickData("WebClick_TradeBanner", pro);
                            }
                        });
                    } else {
                        // A null listener keeps listenerList index-aligned with imgUrlList for
                        // entries without a link.
                        listenerList.add(null);
                    }
                }

                bannerView.setImgUrlList(imgUrlList, listenerList);
            } else {
                bannerContainerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Analytics click event shared by both ranking item listeners.
     */
    public void reportRankingFundEvent() {
        SensorsDataSendUtils.sendCustomClickData("\u58f9\u9686\u70ed\u699c\u57fa\u91d1", "\u8d26\u6237\u603b\u89c8-\u57fa\u91d1", "button");
    }
}
