/*
 * Shows a trade account's ESOP holdings, or an open-account banner when the current account id
 * does not start with E or e. When the view is built, on pull-to-refresh, on an account change or
 * login event, on becoming visible and on reconnecting after a drop, requestEsopData fires five
 * presenter requests with the same account and currency. Each callback fills its own area: window
 * status, company info with its buttons and menus, option and restricted-stock pie charts, masked
 * balance quantities, and the company stock quote. Callbacks share data through fields and view
 * tags: the option callback stores its grant total on leftDataLable, which the restricted-stock
 * callback reads to pick the tab layout, and the balance tags hold the unmasked numbers that the
 * eye toggle restores.
 */
package com.melledex.zytx.module.main.trade.module;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.trade.StockOverviewEvent;
import com.melledex.zytx.event.trade.TradeAccountChangeEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.trade.EsopBalanceModel;
import com.melledex.zytx.http.response.trade.EsopCompanyInfoModel;
import com.melledex.zytx.http.response.trade.EsopPieChartModel;
import com.melledex.zytx.http.response.trade.EsopStockValueModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.adapter.AccountSecondTabAdapter;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.module.adapter.AccountEsopOverviewCategoryAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SingleClickUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.NoticeDialogView;
import com.melledex.zytx.widget.PieChart;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the ESOP tab of the account overview; it is its own pull-to-refresh listener and
 * network listener, and it registers with EventBus in onCreateView for account, login, message and
 * eye-status events.
 */
public class EsopOverviewFragment extends ModuleFragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {
    private RecyclerView menuRecyclerView;
    private SimpleDraweeView openMarketView;
    //当前标签页
    private int currTabItem = 0;

    /**
     * Set from outside through setAccountOverviewCategoryFragment; it is used only to hide that
     * fragment's loading view after a balance answer while isCurrencyChange is set.
     */
    private AccountOverviewCategoryFragment categoryFragment;
    //当前币种
    private String currCurrency = "HKD";
    //当前交易账号ID
    private String currAccountId;
    //当前交易账号对象
    private TradeAccountModel currTradeAccount;
    //从网络错误到网络连接后重新请求账户总览股票的标志
    private boolean isFromDisconnected = false;
    //从币种切换时为true
    private boolean isCurrencyChange = false;
    /**
     * The quote header is drawn twice, once over the option panel and once over the
     * restricted-stock panel; the quote callback writes the same values to both copies, and the
     * click handler reads back the left copy.
     */
    private TextView stockNameView;
    private TextView stockFlagView;
    private TextView stockCodeView;
    private TextView stockPriceView;
    private TextView stockChangeRateView;

    /**
     * Right-hand copies of the quote header, kept in step with the left views by
     * requestEsopStockValueCallback.
     */
    private TextView stockNameViewRight;
    private TextView stockFlagViewRight;
    private TextView stockCodeViewRight;
    private TextView stockPriceViewRight;
    private TextView stockChangeRateViewRight;

    /**
     * Besides its label role, this view's tag carries the option GrantTotal from the Option
     * pie-chart answer, which the RS answer reads to decide which tabs to show.
     */
    private TextView leftDataLable;
    /**
     * Option panel: the total grant and three formatted counts, filled from the Option pie-chart
     * answer.
     */
    private TextView leftDataValue;
    private TextView leftDataLable1;
    private TextView leftDataLable2;
    private TextView leftDataLable3;

    /**
     * Restricted-stock panel, filled from the RS pie-chart answer with the same pattern as the
     * option panel.
     */
    private TextView rightDataLable;
    private TextView rightDataValue;
    private TextView rightDataLable1;
    private TextView rightDataLable2;
    private TextView rightDataLable3;

    /**
     * Toggles the persisted "eye_status" switch, which masks the three quantity views with "****".
     */
    private ImageView eyeView;
    /**
     * Each of these three quantity views keeps its unmasked text in its tag, so masking can be
     * undone without a new request.
     */
    private TextView restrictedStockView;
    private TextView optionStockView;
    /**
     * stockLayout holds the option content and orderLayout the restricted-stock content; at most
     * one is made visible at a time by the tab click or the RS pie-chart answer.
     */
    private LinearLayout stockLayout;
    private LinearLayout orderLayout;
    /**
     * Shown in place of the tab strip when only one grant type has a positive total, and it names
     * that single category.
     */
    private TextView singleTabView;
    /**
     * Wraps the ESOP content; it is hidden while the open-account banner is shown.
     */
    private LinearLayout contentLayout;
    private TextView virtualStockView;
    /**
     * Visible only for companies whose stock is not listed, as set by the company info answer.
     */
    private LinearLayout virtualStockLayout;
    /**
     * Market icon picked from the company currency, or a not-listed icon.
     */
    private ImageView areaView;
    private TextView companyLableLeft;
    private TextView companyLableRight;
    /**
     * Its tag holds the last window status it was drawn for, so repeat answers skip redrawing; it
     * starts as "1" in onCreateView.
     */
    private TextView closeSignView;
    /**
     * Built once on the first open-window answer and then reused, with bounds set because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    private Drawable checkedDrawable;
    private Drawable currencyArrowUpDrawable;//展开下拉框图标
    private Drawable currencyArrowDownDrawable;//收起下拉框图标
    /**
     * leftButton1 opens the exercise calculator, leftButton2 the exercise page, rightButton1 the
     * release list; their visibility follows the company info answer.
     */
    private Button leftButton1;
    /**
     * Shown only while both left buttons are visible; the company info answer hides it as soon as
     * either button is hidden.
     */
    private View leftCenterView;
    private Button leftButton2;
    private Button rightButton1;
    private PieChart pieChartLeft;
    private PieChart pieChartRight;
    /**
     * Null until the company info answer arrives; the click handler and the window status callback
     * read it to treat unlisted and personalized companies differently.
     */
    private EsopCompanyInfoModel esopCompanyInfoModel;
    private PopupWindow currencyPopupWindow;
    /**
     * Target of both open-account views, read from the "guideUrl" argument; when it is null a
     * click on them does nothing.
     */
    private String openAccountUrl;
    /**
     * From the "guideImg" argument; when empty the plain open-account layout is shown, otherwise
     * this image is loaded into openMarketView.
     */
    private String openAccountImgUrl;
    /**
     * Container for both open-account views; it is shown only when the account is not an ESOP
     * account.
     */
    private LinearLayout openAccountBannerLayout;
    private RelativeLayout openAccountLayout;
    /**
     * Two-tab strip over categoryAdapter; it is hidden in favour of singleTabView when only one
     * grant type exists.
     */
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private AccountEsopOverviewCategoryAdapter categoryAdapter;
    /**
     * Every request callback stops its refresh spinner, on success and on most failures.
     */
    private InterceptSwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    /**
     * One listener serves every clickable view and branches on view identity, or on id for the two
     * company header layouts.
     */
    private OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // Both the text layout and the banner image open the same guide URL.
            if (v == openAccountLayout || v == openMarketView) {
                if (null != openAccountUrl){
                    IntentConfig.nativeIntent(getActivity(), openAccountUrl);
                }
            } else if (v == eyeView) {
                // Flips the persisted switch, whose default is true, and posts an event; this
                // fragment receives that event too and redraws through initEyeView(false).
                AppConfig.setSwitch("eye_status", !AppConfig.getSwitch("eye_status", true));
                EventBus.getDefault().post(new EyeStatusChangeEvent());
            } else if (v.getId() == R.id.company_layout || v.getId() == R.id.company_layout_right) {
                // Nothing opens until company info has arrived, and never for an unlisted company.
                if (esopCompanyInfoModel == null || esopCompanyInfoModel.not_listed) {//未在市场上股票，不跳转
                    return;
                }
                // Uses the values already shown in the left header, so if no quote has been drawn
                // or the quote failed, the flag or code is empty and no page opens.
                String stockFlag = stockFlagView.getText().toString();
                String stockCode = stockCodeView.getText().toString();
                String stockName = stockNameView.getText().toString();
                if (!TextUtils.isEmpty(stockFlag) && !TextUtils.isEmpty(stockCode)) {
                    // The text flag is mapped to a market type through StockEnum before opening
                    // the quote page for the current account.
                    String marketInType = StockEnum.getSortByFlag(stockFlag).type;
                    UITools.intentStockInfo(getActivity(), stockCode, marketInType, stockName, null, currAccountId);
                }
            } else if (v == leftButton1) {
                // Every web page opened here gets a bundle with its URL and "toolbar" set to "1".
                String url = WebServerConstants.URL_ESOP_EXERCISE_CALCULATOR;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("toolbar", "1");
                UITools.intentWebWrapperActivity(getActivity(), bundle);
            } else if (v == leftButton2) {
                // Listed companies get one exercise page and unlisted ones another; a null company
                // info also takes the unlisted page.
                if (esopCompanyInfoModel != null && !esopCompanyInfoModel.not_listed) {
                    String url = WebServerConstants.URL_ESOP_EXERCISE_SELECT_V2;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("toolbar", "1");
                    UITools.intentWebWrapperActivity(getActivity(), bundle);
                } else {
                    String url = WebServerConstants.URL_ESOP_EXERCISE_SELECT_UNLISTED;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("toolbar", "1");
                    UITools.intentWebWrapperActivity(getActivity(), bundle);
                }
            } else if (v == rightButton1) {
                String url = WebServerConstants.URL_ESOP_RELEASE_LIST;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("toolbar", "1");
                UITools.intentWebWrapperActivity(getActivity(), bundle);
            }
        }
    };
    /**
     * Records which menu group was built last, so the company info answer rebuilds the menu only
     * when the listed state changes; onCreateView starts it at false and builds the not-listed
     * group.
     */
    private boolean isMenuShowOnTheMarket = false;
    /**
     * Menu nodes from the "secondTabList" argument; when absent or empty no menu is built.
     */
    private ArrayList<AccountOverviewTabModel.NodesBean> mNodesBeanArrayList;
    private AccountSecondTabAdapter mAccountSecondTabAdapter;

    /**
     * Shows the tag values or "****" according to the eye switch; isInit is true only from
     * onCreateView, so the click listener is attached once while event-driven calls only redraw.
     */
    private void initEyeView(boolean isInit) {
        if (AppConfig.getSwitch("eye_status", true)) {
            eyeView.setImageResource(R.drawable.icon_eye_open);
            // The tags hold "0" from onCreateView, the formatted quantities from a balance answer,
            // or "--" after a failed one.
            virtualStockView.setText(((String) virtualStockView.getTag()));
            restrictedStockView.setText(((String) restrictedStockView.getTag()));
            optionStockView.setText(((String) optionStockView.getTag()));
        } else {
            eyeView.setImageResource(R.drawable.icon_eye_close);
            virtualStockView.setText("****");
            restrictedStockView.setText("****");
            optionStockView.setText("****");
        }
        if (isInit) {
            eyeView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Keeps only nodes whose businessConfig group is "on_listed" when isOnListed is true, or
     * "not_listed" when false; nodes without a businessConfig never match. If nothing matches, the
     * whole list is shown instead. For example, with groups on_listed, not_listed and none and
     * isOnListed true, one item is shown; with groups not_listed and none and isOnListed true,
     * both nodes are shown.
     */
    private void initFuncMenus(boolean isOnListed) {
        if (mNodesBeanArrayList == null || mNodesBeanArrayList.isEmpty()) {
            return;
        }
        ArrayList<AccountOverviewTabModel.NodesBean> subNodeList = new ArrayList<>();
        int size = mNodesBeanArrayList.size();
        for (int i = 0; i < size; i++) {
            AccountOverviewTabModel.NodesBean itemNodes = mNodesBeanArrayList.get(i);
            if (itemNodes != null && itemNodes.businessConfig != null) {
                if (isOnListed && "on_listed".equals(itemNodes.businessConfig.group)) {
                    subNodeList.add(itemNodes);
                } else if (!isOnListed && "not_listed".equals(itemNodes.businessConfig.group)) {
                    subNodeList.add(itemNodes);
                }
            }
        }
        if (subNodeList.isEmpty()) {
            subNodeList.addAll(mNodesBeanArrayList);
        }

        // A horizontal layout whose scrolling is switched off, so every menu item has to fit in
        // the width.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        menuRecyclerView.setLayoutManager(linearLayoutManager);

        BaseQuickAdapter<AccountOverviewTabModel.NodesBean, BaseViewHolder> accountSecondTabAdapter;
        // English text uses its own item layout.
        if (LanguageCondition.isEnglish()) {
            accountSecondTabAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab_en, subNodeList);
        } else {
            accountSecondTabAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab, subNodeList);
        }
        menuRecyclerView.setAdapter(accountSecondTabAdapter);
        // The listener captures this build's filtered list, so the clicked position indexes the
        // same items the adapter shows.
        accountSecondTabAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (subNodeList.isEmpty()) {
                    return;
                }
                if (SingleClickUtils.isSingleClick()) {
                    // Guards against a position beyond the filtered list before opening the node's
                    // packgeUrl.
                    if (subNodeList.size() > 0 && position < subNodeList.size()) {
                        // Opens the node's URL through IntentConfig together with two fixed
                        // Chinese labels for this page and section.
                        IntentConfig.nativeIntent(getContext(), subNodeList.get(position).packgeUrl,
                                "账户总览ESOP", "更多服务");
                    }
                }
            }
        });
    }

    /**
     * The answer is a status string: "0" draws the window as closed and disables leftButton2, and
     * any other value draws it as open and enables the button; failures change nothing.
     */
    private IJavaResponseHandler requestWindowStatusCallback = new IJavaResponseHandler() {

        @Override
        public void onResponseSuccess(Object object) {
            if (object != null) {
                String windowStatus = (String) object;
                if (!"0".equals(windowStatus)) {//开窗
                    // Comparing with the tag skips redrawing when the status equals the one last
                    // drawn.
                    if (!windowStatus.equals(closeSignView.getTag())) {
                        if (checkedDrawable == null) {
                            checkedDrawable = getFragmentResources().getDrawable(R.drawable.icon_statement_checked_green_small);
                            checkedDrawable.setBounds(0, 0,
                                    checkedDrawable.getMinimumWidth(),
                                    checkedDrawable.getMinimumHeight());
                        }
                        closeSignView.setText(R.string.test_esop_window_open);
                        closeSignView.setCompoundDrawables(checkedDrawable, null, null, null);
                        closeSignView.setTag(windowStatus);
                    }
                    // The button's colour and background are reset only when its enabled state
                    // actually changes.
                    if (!leftButton2.isEnabled()) {
                        leftButton2.setEnabled(true);
                        leftButton2.setTextColor(getFragmentResources().getColorStateList(R.color.selector_bule_btn_text_color));
                        leftButton2.setBackgroundResource(R.drawable.shape_hot_stock_btn_bg);
                    }
                } else {//关窗
                    if (!windowStatus.equals(closeSignView.getTag())) {
                        closeSignView.setText(R.string.test_esop_window_close);
                        closeSignView.setCompoundDrawables(null, null, null, null);
                        closeSignView.setTag(windowStatus);
                    }
                    // A closed window greys out and disables the exercise button.
                    if (leftButton2.isEnabled()) {
                        leftButton2.setEnabled(false);
                        leftButton2.setTextColor(getFragmentResources().getColor(R.color.color_white));
                        leftButton2.setBackgroundResource(R.drawable.shape_rectangle_gray_corners);
                    }
                }
                //公司是个性化公司
                if (esopCompanyInfoModel != null && esopCompanyInfoModel.is_personalized) {
                    if (leftButton2.getVisibility() != View.VISIBLE) {
                        leftButton2.setVisibility(View.VISIBLE);
                    }
                    if (!leftButton2.isEnabled()) {
                        leftButton2.setEnabled(true);
                        leftButton2.setTextColor(getFragmentResources().getColorStateList(R.color.selector_bule_btn_text_color));
                        leftButton2.setBackgroundResource(R.drawable.shape_hot_stock_btn_bg);
                    }
                }
            }

        }

        // Errors leave the window view and the button as they were.
        @Override
        public void onServerError(String message) {

        }

        @Override
        public void onResponseFail(String errCode, String message) {
        }

        @Override
        public void onResponseFail(int errCode, String message) {

        }
    };
    /**
     * Stores the company model, switches between listed and unlisted views, rebuilds the menu on a
     * change of listed state, and applies the show flags to the buttons.
     */
    private IJavaResponseHandler requestEsopCompanyInfoCallback = new IJavaResponseHandler() {
        @Override
        public void onResponseSuccess(Object responseObject) {
            // The answer may arrive after the fragment is detached, when its views must not be
            // touched.
            if (null == responseObject || !isAdded()) {
                return;
            }
            EsopCompanyInfoModel esopCompanyInfoModel = (EsopCompanyInfoModel) responseObject;
            // Kept for the click handler and the window status callback, which use not_listed and
            // is_personalized.
            EsopOverviewFragment.this.esopCompanyInfoModel = esopCompanyInfoModel;
            if (esopCompanyInfoModel.not_listed) {//股票未在市场上
                virtualStockLayout.setVisibility(View.VISIBLE);
                // The menu is rebuilt only when the listed state flips, avoiding a new adapter on
                // every refresh.
                if (isMenuShowOnTheMarket) {
                    isMenuShowOnTheMarket = false;
                    initFuncMenus(isMenuShowOnTheMarket);
                }
                areaView.setImageResource(R.drawable.icon_company_not_list);
                companyLableLeft.setText(R.string.test_esop_company_market_value);
                companyLableRight.setText(R.string.test_esop_company_market_value);
            } else {
                companyLableLeft.setText(R.string.test_esop_company_stock_price);
                companyLableRight.setText(R.string.test_esop_company_stock_price);
                virtualStockLayout.setVisibility(View.GONE);
                if (!isMenuShowOnTheMarket) {
                    isMenuShowOnTheMarket = true;
                    initFuncMenus(isMenuShowOnTheMarket);
                }
                // The currency, compared without case, picks the market icon; any other currency
                // falls back to the HKD icon.
                if ("HKD".equalsIgnoreCase(esopCompanyInfoModel.currency)) {//港股币种
                    areaView.setImageResource(R.drawable.ic_stock_quotes_hk_small);
                } else if ("USD".equalsIgnoreCase(esopCompanyInfoModel.currency)) {//美股币种
                    areaView.setImageResource(R.drawable.ic_stock_quotes_us_small);
                } else if ("CNY".equalsIgnoreCase(esopCompanyInfoModel.currency)) {//A股币种
                    areaView.setImageResource(R.drawable.ic_stock_quotes_small);
                } else {
                    areaView.setImageResource(R.drawable.ic_stock_quotes_hk_small);
                }
            }
            // Without app_show_module the buttons and the window sign keep their previous
            // visibility.
            if (null != esopCompanyInfoModel.app_show_module) {
                // Made visible first and then hidden again if either left button is hidden below.
                leftCenterView.setVisibility(View.VISIBLE);
                if (esopCompanyInfoModel.app_show_module.show_stock_simulate_exercise) {///是否显示模拟行权
                    leftButton1.setVisibility(View.VISIBLE);
                } else {
                    leftButton1.setVisibility(View.GONE);
                    leftCenterView.setVisibility(View.GONE);
                }
                // Personalized companies always get the exercise button, even when
                // show_stock_exercise is false.
                if (esopCompanyInfoModel.app_show_module.show_stock_exercise || esopCompanyInfoModel.is_personalized) {//是否显示ESOP行权
                    leftButton2.setVisibility(View.VISIBLE);
                } else {
                    leftButton2.setVisibility(View.GONE);
                    leftCenterView.setVisibility(View.GONE);
                }
                if (esopCompanyInfoModel.app_show_module.show_stock_release) {//是否显示权益释放
                    rightButton1.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the right panel's spacing when the release
                    // button is absent.
                    rightButton1.setVisibility(View.INVISIBLE);
                }
                if (esopCompanyInfoModel.app_show_module.show_stock_window) {//是否显示开窗手工操作
                    closeSignView.setVisibility(View.VISIBLE);
                } else {
                    closeSignView.setVisibility(View.GONE);
                }
                // Does the same as the end of the window callback, so whichever answer comes last,
                // a personalized company has no window sign and an enabled exercise button.
                if (esopCompanyInfoModel.is_personalized) {//个性化公司隐藏开窗标识并启用行权按钮
                    if (closeSignView.getVisibility() != View.GONE) {
                        closeSignView.setVisibility(View.GONE);
                    }
                    if (!leftButton2.isEnabled()) {
                        leftButton2.setEnabled(true);
                        leftButton2.setTextColor(getFragmentResources().getColorStateList(R.color.selector_bule_btn_text_color));
                        leftButton2.setBackgroundResource(R.drawable.shape_hot_stock_btn_bg);
                    }
                }
            }
            // The spinner stops here only after a non-null answer while attached; the early return
            // skips it.
            swipeRefreshLayout.setRefreshing(false);
        }

        // Server errors and string-code failures stop the spinner but keep the company views
        // unchanged.
        @Override
        public void onServerError(String message) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onResponseFail(String errCode, String message) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        // Failures with an int code leave the spinner running.
        @Override
        public void onResponseFail(int errCode, String message) {

        }
    };
    /**
     * Handles both grant types with one callback: an Option answer fills the left panel and then
     * requests the RS data with this same callback, and an RS answer fills the right panel and
     * chooses the tab layout. Because of that chain, the RS branch normally runs after
     * leftDataLable has its option total.
     */
    private IJavaResponseHandler requestEsopPieChartDataCallback = new IJavaResponseHandler() {
        @Override
        public void onResponseSuccess(Object responseObject) {
            if (null == responseObject || !isAdded()) {
                return;
            }
            EsopPieChartModel esopPieChartModel = (EsopPieChartModel) responseObject;
            // Any grantType other than "RS" is treated as stock options.
            if ("RS".equals(esopPieChartModel.grantType)) {//限制性股票
                // The three counts are summed into a float so each share comes out as a fraction;
                // for example 30 released, 20 unreleased and 50 unvested give 100 and slices of
                // 0.3, 0.2 and 0.5.
                float total = (esopPieChartModel.ReleaseNum + esopPieChartModel.UnReleaseNum + esopPieChartModel.UnVestingNum) * 1f;
                if (total == 0) {
                    // With nothing granted, a single full slice in the third colour is drawn
                    // instead of dividing by zero; this case has its own colour array.
                    pieChartRight.initSrc(new float[]{0f, 0f, 100f}, new String[]{"#ffba52", "#1890ff", "#b8becc"});
                } else {
                    pieChartRight.initSrc(new float[]{esopPieChartModel.ReleaseNum / total, esopPieChartModel.UnReleaseNum / total, esopPieChartModel.UnVestingNum / total},
                            new String[]{"#1890ff", "#ffba52", "#13c2c2"});
                }

                // Counts are formatted through moneyFormatNoDecimal, after string concatenation
                // turns each number into text.
                rightDataValue.setText(NumberValidationUtil.moneyFormatNoDecimal("" + esopPieChartModel.GrantTotal));
                rightDataLable1.setText(String.format(AppContext.appContext.getResources().getString(R.string.test_esop_right_data_lable1),
                        NumberValidationUtil.moneyFormatNoDecimal("" + esopPieChartModel.ReleaseNum)));
                rightDataLable2.setText(String.format(AppContext.appContext.getResources().getString(R.string.test_esop_right_data_lable2),
                        NumberValidationUtil.moneyFormatNoDecimal("" + esopPieChartModel.UnReleaseNum)));
                rightDataLable3.setText(String.format(AppContext.appContext.getResources().getString(R.string.test_esop_right_data_lable3),
                        NumberValidationUtil.moneyFormatNoDecimal("" + esopPieChartModel.UnVestingNum)));
                // The option total is read back from the tag set by the Option branch; when no
                // Option answer has been stored the tag is null and the total counts as 0.
                int exerciseGrantTotal = 0;
                if (leftDataLable.getTag() != null) {
                    exerciseGrantTotal = (int) leftDataLable.getTag();
                }
                // Four cases: only RS granted shows the single tab with category 1 and the RS
                // content; only options granted shows category 0 and the option content; neither
                // shows both tabs with their empty layouts; both shows both tabs with content.
                if (exerciseGrantTotal <= 0 && esopPieChartModel.GrantTotal > 0) {
                    pagerSlidingTabStrip.setVisibility(View.GONE);
                    singleTabView.setVisibility(View.VISIBLE);
                    String[] categorys = AppContext.appContext.getResources().getStringArray(R.array.account_esop_category);
                    singleTabView.setText(categorys[1]);
                    stockLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.VISIBLE);
                    // The content and empty children are looked up inside each section layout, so
                    // both sections have to contain those ids.
                    orderLayout.findViewById(R.id.right_content_layout).setVisibility(View.VISIBLE);
                    orderLayout.findViewById(R.id.right_empty_layout).setVisibility(View.GONE);
                } else if (exerciseGrantTotal > 0 && esopPieChartModel.GrantTotal <= 0) {
                    pagerSlidingTabStrip.setVisibility(View.GONE);
                    singleTabView.setVisibility(View.VISIBLE);
                    String[] categorys = AppContext.appContext.getResources().getStringArray(R.array.account_esop_category);
                    singleTabView.setText(categorys[0]);
                    stockLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.GONE);
                    stockLayout.findViewById(R.id.left_content_layout).setVisibility(View.VISIBLE);
                    stockLayout.findViewById(R.id.left_empty_layout).setVisibility(View.GONE);
                } else if (exerciseGrantTotal <= 0 && esopPieChartModel.GrantTotal <= 0) {
                    // With both tabs shown, the visible section follows currTabItem, the last tab
                    // the user picked.
                    pagerSlidingTabStrip.setVisibility(View.VISIBLE);
                    singleTabView.setVisibility(View.GONE);
                    if (currTabItem == 1) {
                        stockLayout.setVisibility(View.GONE);
                        orderLayout.setVisibility(View.VISIBLE);
                    } else {
                        stockLayout.setVisibility(View.VISIBLE);
                        orderLayout.setVisibility(View.GONE);
                    }
                    stockLayout.findViewById(R.id.left_content_layout).setVisibility(View.GONE);
                    stockLayout.findViewById(R.id.left_empty_layout).setVisibility(View.VISIBLE);
                    orderLayout.findViewById(R.id.right_content_layout).setVisibility(View.GONE);
                    orderLayout.findViewById(R.id.right_empty_layout).setVisibility(View.VISIBLE);
                } else {
                    pagerSlidingTabStrip.setVisibility(View.VISIBLE);
                    singleTabView.setVisibility(View.GONE);
                    if (currTabItem == 1) {
                        stockLayout.setVisibility(View.GONE);
                        orderLayout.setVisibility(View.VISIBLE);
                    } else {
                        stockLayout.setVisibility(View.VISIBLE);
                        orderLayout.setVisibility(View.GONE);
                    }
                    stockLayout.findViewById(R.id.left_content_layout).setVisibility(View.VISIBLE);
                    stockLayout.findViewById(R.id.left_empty_layout).setVisibility(View.GONE);
                    orderLayout.findViewById(R.id.right_content_layout).setVisibility(View.VISIBLE);
                    orderLayout.findViewById(R.id.right_empty_layout).setVisibility(View.GONE);
                }
            } else {//股票期权
                // Option shares: uncompleted exercise, completed exercise and unvested; for
                // example 10, 30 and 60 give slices of 0.1, 0.3 and 0.6.
                float total = (esopPieChartModel.ExerciseUnComplete + esopPieChartModel.ExerciseComplete + esopPieChartModel.UnVestingNum) * 1f;
                if (total == 0) {
                    // A zero total draws the same grey placeholder as the RS branch.
                    pieChartLeft.initSrc(new float[]{0f, 0f, 100f}, new String[]{"#ffba52", "#1890ff", "#b8becc"});
                } else {
                    pieChartLeft.initSrc(new float[]{esopPieChartModel.ExerciseUnComplete / total, esopPieChartModel.ExerciseComplete / total, esopPieChartModel.UnVestingNum / total},
                            new String[]{"#ffba52", "#1890ff", "#13c2c2"});
                }

                leftDataValue.setText(NumberValidationUtil.moneyFormatNoDecimal("" + esopPieChartModel.GrantTotal));
                // Stored as a boxed number so the RS branch can read it with an int cast.
                leftDataLable.setTag(esopPieChartModel.GrantTotal);
                leftDataLable1.setText(String.format(AppContext.appContext.getResources().getString(R.string.test_esop_left_data_lable1),
                        NumberValidationUtil.moneyFormatNoDecimal("" + esopPieChartModel.ExerciseUnComplete)));
                leftDataLable2.setText(String.format(AppContext.appContext.getResources().getString(R.string.test_esop_left_data_lable2),
                        NumberValidationUtil.moneyFormatNoDecimal("" + esopPieChartModel.ExerciseComplete)));
                leftDataLable3.setText(String.format(AppContext.appContext.getResources().getString(R.string.test_esop_left_data_lable3),
                        NumberValidationUtil.moneyFormatNoDecimal("" + esopPieChartModel.UnVestingNum)));

                //接着请求RS数据
                AccountOverviewPresenter.getInstance().requestEsopPieChartData(currTradeAccount, currCurrency, "RS", requestEsopPieChartDataCallback);
            }
            // The Option answer stops the spinner even though its chained RS request is still
            // pending.
            swipeRefreshLayout.setRefreshing(false);
        }

        // A failed Option request never triggers the chained RS request.
        @Override
        public void onServerError(String message) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onResponseFail(String errCode, String message) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onResponseFail(int errCode, String message) {
        }
    };
    /**
     * Formats the three holding quantities and shows them or masks them by the eye switch; on
     * failure it shows "--", and some auth error codes are forwarded as an event instead of a
     * toast.
     */
    private IJavaResponseHandler requestEsopBalanceCallback = new IJavaResponseHandler() {
        @Override
        public void onResponseSuccess(Object responseObject) {
            if (null == responseObject || !isAdded()) {
                return;
            }
            EsopBalanceModel esopBalanceModel = (EsopBalanceModel) responseObject;

            // The formatted strings go into the tags first, so a later eye toggle restores them
            // without another request.
            String stock_qty = NumberValidationUtil.moneyFormatNoDecimal(esopBalanceModel.stock_qty);
            virtualStockView.setTag(stock_qty);
            String rstock_qty = NumberValidationUtil.moneyFormatNoDecimal(esopBalanceModel.rstock_qty);
            restrictedStockView.setTag(rstock_qty);
            String option_qty = NumberValidationUtil.moneyFormatNoDecimal(esopBalanceModel.option_qty);
            optionStockView.setTag(option_qty);
            if (AppConfig.getSwitch("eye_status", true)) {
                virtualStockView.setText(stock_qty);
                restrictedStockView.setText(rstock_qty);
                optionStockView.setText(option_qty);
            } else {
                virtualStockView.setText("****");
                restrictedStockView.setText("****");
                optionStockView.setText("****");
            }
            swipeRefreshLayout.setRefreshing(false);
            // Every outcome of the balance request clears isCurrencyChange, and the category
            // fragment's loading view is hidden only when it was set.
            if (isCurrencyChange && categoryFragment != null) {
                categoryFragment.hideLoaddingView();
            }
            isCurrencyChange = false;
        }

        @Override
        public void onServerError(String message) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
                if (isCurrencyChange && categoryFragment != null) {
                    categoryFragment.hideLoaddingView();
                }
                isCurrencyChange = false;
                // With the eye open, failure writes "--" to both text and tag; with it closed,
                // only the mask is shown and the tags keep the last good values, which reappear
                // when the eye opens.
                if (AppConfig.getSwitch("eye_status", true)) {
                    virtualStockView.setText("--");
                    virtualStockView.setTag("--");
                    restrictedStockView.setText("--");
                    restrictedStockView.setTag("--");
                    optionStockView.setText("--");
                    optionStockView.setTag("--");
                } else {
                    virtualStockView.setText("****");
                    restrictedStockView.setText("****");
                    optionStockView.setText("****");
                }
            }
        }

        @Override
        public void onResponseFail(String errCode, String message) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
                if (isCurrencyChange && categoryFragment != null) {
                    categoryFragment.hideLoaddingView();
                }
                isCurrencyChange = false;
                if (AppConfig.getSwitch("eye_status", true)) {
                    virtualStockView.setText("--");
                    virtualStockView.setTag("--");
                    restrictedStockView.setText("--");
                    restrictedStockView.setTag("--");
                    optionStockView.setText("--");
                    optionStockView.setTag("--");
                } else {
                    virtualStockView.setText("****");
                    restrictedStockView.setText("****");
                    optionStockView.setText("****");
                }
            }
            // These checks run even when the fragment is detached, so the event can still be
            // posted.
            if (errCode != null) {
                // Three auth codes are mapped to numeric codes: AUTH200029 to -2, AUTH200002 to
                // 10602 and AUTH200030 to 10706; each is posted and no toast is shown.
                if ("AUTH200029".equals(errCode)) {
                    sendRequestFailEvent(-2, message);
                    return;// 登录失效的消息不出提示
                } else if ("AUTH200002".equals(errCode)) {
                    sendRequestFailEvent(10602, message);
                    return;// 登录失效的消息不出提示
                } else if("AUTH200030".equals(errCode)){
                    sendRequestFailEvent(10706, message);
                    return;
                }
                // Other string codes show the server message as a toast if it is non-empty; a null
                // errCode shows nothing.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().makeText(message);
                }
            }
        }

        // Int-code failures are ignored, so the spinner keeps running.
        @Override
        public void onResponseFail(int errCode, String message) {

        }

        // Posts a failed StockOverviewEvent tagged "ESOP" with the current account id, for other
        // subscribers to handle.
        private void sendRequestFailEvent(int code, String message) {
            StockOverviewEvent stockOverviewEvent = new StockOverviewEvent();
            stockOverviewEvent.isRequestSuccessful = false;
            stockOverviewEvent.errorMsg = message;
            stockOverviewEvent.accountid = currAccountId;
            stockOverviewEvent.tab = "ESOP";
            stockOverviewEvent.errorCode = code;
            EventBus.getDefault().post(stockOverviewEvent);
        }
    };
    /**
     * Draws the company quote header twice, splitting stock_code into code and market flag and
     * formatting price and change rate by market; a "2002" failure resets the header to
     * placeholders.
     */
    private IJavaResponseHandler requestEsopStockValueCallback = new IJavaResponseHandler() {
        @Override
        public void onResponseSuccess(Object responseObject) {
            if (null == responseObject || !isAdded()) {
                return;
            }
            EsopStockValueModel esopStockValueModel = (EsopStockValueModel) responseObject;
            // Used as booleans to pick the number of price decimals below.
            int isUsStock = 0;
            int isShSzStock = 0;
            if (esopStockValueModel.name != null) {
                stockNameView.setText(esopStockValueModel.name);
                stockNameViewRight.setText(esopStockValueModel.name);
            }
            String stockId = null;
            String stockFlag = null;
            // Splits at the first dot, so "ABC.XY" gives code "ABC" and flag "XY"; without a dot
            // both stay null, and the flag and code views are hidden.
            if (esopStockValueModel.stock_code != null && esopStockValueModel.stock_code.contains(".")) {
                stockId = esopStockValueModel.stock_code.substring(0, esopStockValueModel.stock_code.indexOf("."));
                stockFlag = esopStockValueModel.stock_code.substring(esopStockValueModel.stock_code.indexOf(".") + 1);
            }
            stockFlagView.setText(stockFlag);
            stockFlagViewRight.setText(stockFlag);
            // Only the left flag view gets a market background; a flag that is null or not SH, SZ
            // or US gets the HK background.
            if (StockEnum.SH.stockFlag.equals(stockFlag) || StockEnum.SZ.stockFlag.equals(stockFlag)) {//沪深的股票
                stockFlagView.setBackgroundResource(R.drawable.bg_flag_szstock);
                isShSzStock = 1;
            } else if (StockEnum.US.stockFlag.equals(stockFlag)) {//美股的股票
                stockFlagView.setBackgroundResource(R.drawable.bg_flag_usstock);
                isUsStock = 1;
            } else {//港股的股票
                stockFlagView.setBackgroundResource(R.drawable.bg_flag_hkstock);
            }
            if (TextUtils.isEmpty(stockFlag)) {
                stockFlagView.setVisibility(View.GONE);
                stockFlagViewRight.setVisibility(View.GONE);
            } else {
                stockFlagView.setVisibility(View.VISIBLE);
                stockFlagViewRight.setVisibility(View.VISIBLE);
            }
            // Without a code line the price moves up to a 51dp top margin; with it the margin is
            // 62dp.
            if (TextUtils.isEmpty(stockId)) {
                stockCodeView.setVisibility(View.GONE);
                stockCodeViewRight.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) stockPriceView.getLayoutParams()).topMargin = DeviceManager.dip2px(AppContext.appContext, 51f);
                ((RelativeLayout.LayoutParams) stockPriceViewRight.getLayoutParams()).topMargin = DeviceManager.dip2px(AppContext.appContext, 51f);
            } else {
                stockCodeView.setVisibility(View.VISIBLE);
                stockCodeViewRight.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) stockPriceView.getLayoutParams()).topMargin = DeviceManager.dip2px(AppContext.appContext, 62f);
                ((RelativeLayout.LayoutParams) stockPriceViewRight.getLayoutParams()).topMargin = DeviceManager.dip2px(AppContext.appContext, 62f);
            }

            stockCodeView.setText(stockId);
            stockCodeViewRight.setText(stockId);
            EsopStockValueModel.EsopStockValueModelQt qt = esopStockValueModel.qt;
            // Without a qt block the price and change views keep whatever they showed before.
            if (qt != null) {
                if (TextUtils.isEmpty(esopStockValueModel.qt.xj)) {
                    stockPriceView.setText("--");
                    stockPriceViewRight.setText("--");
                } else if (isShSzStock != 0) {
                    String xj = BigDecimalUtil.doublePoint(esopStockValueModel.qt.xj);
                    stockPriceView.setText(xj);
                    stockPriceViewRight.setText(xj);
                } else if (isUsStock != 0) {
                    if (FloatParseUtil.parseFloat(esopStockValueModel.qt.xj) < 1) {
                        String xj = BigDecimalUtil.fourPoint(esopStockValueModel.qt.xj);
                        stockPriceView.setText(xj);
                        stockPriceViewRight.setText(xj);
                    } else {
                        String xj = BigDecimalUtil.threePoint(esopStockValueModel.qt.xj);
                        stockPriceView.setText(xj);
                        stockPriceViewRight.setText(xj);
                    }
                } else {
                    String xj = BigDecimalUtil.threePoint(esopStockValueModel.qt.xj);
                    stockPriceView.setText(xj);
                    stockPriceViewRight.setText(xj);
                }
                // An empty change rate hides the views with INVISIBLE so the layout keeps its
                // space, but the text below is still set.
                if (TextUtils.isEmpty(esopStockValueModel.qt.zdf)) {
                    stockChangeRateView.setVisibility(View.INVISIBLE);
                    stockChangeRateViewRight.setVisibility(View.INVISIBLE);
                } else {
                    stockChangeRateView.setVisibility(View.VISIBLE);
                    stockChangeRateViewRight.setVisibility(View.VISIBLE);
                }
                float zdf = FloatParseUtil.parseFloat(esopStockValueModel.qt.zdf);
                // A setting of 0 colours a rise red and a fall green; any other value swaps them,
                // and zero is always grey.
                int riseDropSetting = AppConfig.getRiseDropSetting(AppContext.appContext);
                if (zdf > 0) {
                    // Only positive values get a "+" prefix, since the formatted value of a
                    // negative one already carries its sign.
                    String zdfStr = "+" + BigDecimalUtil.doublePoint(esopStockValueModel.qt.zdf) + "%";
                    stockChangeRateView.setText(zdfStr);
                    stockChangeRateViewRight.setText(zdfStr);
                    if (riseDropSetting == 0) {
                        stockChangeRateView.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_red));
                        stockChangeRateViewRight.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_red));
                    } else {
                        stockChangeRateView.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_green));
                        stockChangeRateViewRight.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_green));
                    }
                } else if (zdf < 0) {
                    String zdfStr = BigDecimalUtil.doublePoint(esopStockValueModel.qt.zdf) + "%";
                    stockChangeRateView.setText(zdfStr);
                    stockChangeRateViewRight.setText(zdfStr);
                    if (riseDropSetting == 0) {
                        stockChangeRateView.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_green));
                        stockChangeRateViewRight.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_green));
                    } else {
                        stockChangeRateView.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_red));
                        stockChangeRateViewRight.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_red));
                    }
                } else {
                    // Zero, and any change rate that parses to zero, is shown grey without a sign.
                    String zdfStr = BigDecimalUtil.doublePoint(esopStockValueModel.qt.zdf) + "%";
                    stockChangeRateView.setText(zdfStr);
                    stockChangeRateViewRight.setText(zdfStr);
                    stockChangeRateView.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_gray));
                    stockChangeRateViewRight.setTextColor(AppContext.appContext.getResources().getColor(R.color.stock_gray));
                }
            }
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onServerError(String message) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onResponseFail(String errCode, String message) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
                // Code "2002" clears the header to "--" with the flag, code and change hidden;
                // other codes only stop the spinner.
                if ("2002".equals(errCode)) {
                    stockFlagView.setVisibility(View.GONE);
                    stockFlagViewRight.setVisibility(View.GONE);
                    stockCodeView.setVisibility(View.GONE);
                    stockCodeViewRight.setVisibility(View.GONE);
                    stockChangeRateView.setVisibility(View.INVISIBLE);
                    stockChangeRateViewRight.setVisibility(View.INVISIBLE);
                    ((RelativeLayout.LayoutParams) stockPriceView.getLayoutParams()).topMargin = DeviceManager.dip2px(AppContext.appContext, 51f);
                    ((RelativeLayout.LayoutParams) stockPriceViewRight.getLayoutParams()).topMargin = DeviceManager.dip2px(AppContext.appContext, 51f);
                    stockNameView.setText("--");
                    stockNameViewRight.setText("--");
                    stockPriceView.setText("--");
                    stockPriceViewRight.setText("--");
                }
            }
        }

        @Override
        public void onResponseFail(int errCode, String message) {

        }
    };

    /**
     * A null bundle leaves the fragment without arguments, so onCreateView falls back to the
     * default account and leaves the guide URL and menu unset.
     */
    public static EsopOverviewFragment newInstance(Bundle arguments) {
        EsopOverviewFragment esopOverviewFragment = new EsopOverviewFragment();
        if (arguments != null) {
            esopOverviewFragment.setArguments(arguments);
        }
        return esopOverviewFragment;
    }

    /**
     * Gatekeeper for all data loading: a missing account, or an id not starting with E or e, shows
     * the open-account view and sends no request; otherwise it fires the five requests, each with
     * its own callback.
     */
    private void requestEsopData() {
        if (currTradeAccount == null || currTradeAccount.accountid == null || (!currTradeAccount.accountid.startsWith("E") && !currTradeAccount.accountid.startsWith("e"))) {
            showOpenAccountLayout();
            return;
        }
        // Switches to the content views only if the open-account view was showing.
        if (contentLayout.getVisibility() != View.VISIBLE) {
            showContentLayout();
        }
        AccountOverviewPresenter.getInstance().requestEsopWindowStatus(currTradeAccount, currCurrency, requestWindowStatusCallback);
        AccountOverviewPresenter.getInstance().requestEsopCompanyInfo(currTradeAccount, currCurrency, requestEsopCompanyInfoCallback);
        // Only the Option chart is requested here; its answer chains the RS request.
        AccountOverviewPresenter.getInstance().requestEsopPieChartData(currTradeAccount, currCurrency, "Option", requestEsopPieChartDataCallback);
        AccountOverviewPresenter.getInstance().requestEsopBalance(currTradeAccount, currCurrency, requestEsopBalanceCallback);
        AccountOverviewPresenter.getInstance().requestEsopStockValue(currTradeAccount, currCurrency, requestEsopStockValueCallback);
    }

    private void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        openAccountBannerLayout.setVisibility(View.GONE);
        openAccountLayout.setVisibility(View.GONE);
        openMarketView.setVisibility(View.GONE);
    }

    /**
     * Chooses between the plain open-account layout and the banner image by whether a guide image
     * URL was given.
     */
    private void showOpenAccountLayout() {
        contentLayout.setVisibility(View.GONE);
        openAccountBannerLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(openAccountImgUrl)) {
            openAccountLayout.setVisibility(View.VISIBLE);
            openMarketView.setVisibility(View.GONE);
        } else {
            openAccountLayout.setVisibility(View.GONE);
            openMarketView.setVisibility(View.VISIBLE);
            // The image URL in the tag marks the banner as already sized and loaded, so later
            // calls skip this.
            if (openMarketView.getTag() == null) {
                // The banner width is the device width minus 32dp of side margins, and
                // loadUrlAdaptiveHeight is given the image URL.
                int margins = 32;
                int width = Utils.getDeviceWidth(getContext()) - DeviceManager.dip2px(getContext(), margins);// 屏幕宽度减去左右边距
                ViewGroup.LayoutParams layoutParams = openMarketView.getLayoutParams();
                layoutParams.width = width;
                openMarketView.setLayoutParams(layoutParams);
                NoticeDialogView.loadUrlAdaptiveHeight(openMarketView, openAccountImgUrl);
                openMarketView.setTag(openAccountImgUrl);
            }
        }
    }

    /**
     * Reloads only when a connection comes back after a recorded disconnect, and only with an
     * account present; the flag is then cleared.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (isFromDisconnected && currTradeAccount != null) {
                requestEsopData();
            }
            isFromDisconnected = false;
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            isFromDisconnected = true;
        }
    }

    /**
     * Registers with EventBus once, reads the arguments, resolves the account, binds every view,
     * sets starting values, picks content or open-account view and fires the first requests; the
     * order matters because the callbacks touch views bound here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent; the framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_esop_overview, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // An account id already set by an earlier event is kept rather than replaced by the
            // argument.
            if (currAccountId == null) {
                currAccountId = bundle.getString("accountId");
            }
            openAccountUrl = bundle.getString("guideUrl");
            openAccountImgUrl = bundle.getString("guideImg");
            if (bundle.getSerializable("secondTabList") != null) {
                mNodesBeanArrayList = (ArrayList<AccountOverviewTabModel.NodesBean>) bundle.getSerializable("secondTabList");
            }
        }

        // A known id loads that account; otherwise the default account is used and its id is
        // recorded.
        if (!TextUtils.isEmpty(currAccountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }
        stockLayout = (LinearLayout) rootView.findViewById(R.id.stock_list_layout);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.order_list_layout);
        companyLableLeft = (TextView) rootView.findViewById(R.id.esop_company_lable_left);
        companyLableRight = (TextView) rootView.findViewById(R.id.esop_company_lable_right);
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);
        swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout_stock_list);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        // Picking tab 0 shows the option section and requests the Option chart; tab 1 shows the RS
        // section and requests the RS chart; both also refresh the quote.
        categoryAdapter = new AccountEsopOverviewCategoryAdapter(mActivity, stockLayout, orderLayout, (ScrollView) rootView.findViewById(R.id.scroll_view), new EmptyPagerAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int currItem) {
                currTabItem = currItem;
                if (currItem == 0) {
                    stockLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.GONE);
                    AccountOverviewPresenter.getInstance().requestEsopPieChartData(currTradeAccount, currCurrency, "Option", requestEsopPieChartDataCallback);
                    AccountOverviewPresenter.getInstance().requestEsopStockValue(currTradeAccount, currCurrency, requestEsopStockValueCallback);
                } else if (currItem == 1) {
                    stockLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.VISIBLE);
                    AccountOverviewPresenter.getInstance().requestEsopPieChartData(currTradeAccount, currCurrency, "RS", requestEsopPieChartDataCallback);
                    AccountOverviewPresenter.getInstance().requestEsopStockValue(currTradeAccount, currCurrency, requestEsopStockValueCallback);
                }
            }
        });

        singleTabView = (TextView) rootView.findViewById(R.id.single_tab_view);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setTextColorResource(R.color.common_page_title_text);
        pagerSlidingTabStrip.setTextUnselectedColorResource(R.color.color_818999);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.color_3d7eff);
        pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
        pagerSlidingTabStrip.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 18f));
        pagerSlidingTabStrip.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3f));
        pagerSlidingTabStrip.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 5f));
        pagerSlidingTabStrip.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8f));
        pagerSlidingTabStrip.setUnderlineHeight(DeviceManager.dip2px(getActivity(), 0));
        pagerSlidingTabStrip.setUnderlineColorResource(R.color.transparent);
        pagerSlidingTabStrip.setShouldExpand(false);
        pagerSlidingTabStrip.setDividerColor(pagerSlidingTabStrip.getResources().getColor(android.R.color.transparent));
        pagerSlidingTabStrip.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
        pagerSlidingTabStrip.setEmptyPagerAdapter(categoryAdapter);
        pagerSlidingTabStrip.notifyDataSetChanged();
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.rl_account_second_tab);
        openMarketView = (SimpleDraweeView) rootView.findViewById(R.id.iv_dynamic_market_opening);
        // Starts with the not-listed menu; the company info answer switches to the listed group if
        // needed.
        isMenuShowOnTheMarket = false;
        initFuncMenus(isMenuShowOnTheMarket);

        openAccountBannerLayout = (LinearLayout) rootView.findViewById(R.id.esop_open_account_banner_layout);
        openAccountLayout = (RelativeLayout) rootView.findViewById(R.id.esop_open_account_layout);
        openAccountLayout.setOnClickListener(onClickListener);
        openMarketView.setOnClickListener(onClickListener);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.stock_content_layout);
        eyeView = (ImageView) rootView.findViewById(R.id.eye_view);
        areaView = (ImageView) rootView.findViewById(R.id.area_view);
        virtualStockView = (TextView) rootView.findViewById(R.id.virtual_stock);
        restrictedStockView = (TextView) rootView.findViewById(R.id.restricted_stock);
        optionStockView = (TextView) rootView.findViewById(R.id.option_stock);
        // Quantities start at "0" in their tags, masked when the eye is closed; initEyeView below
        // reapplies the switch to all three views, including optionStockView, whose text is always
        // set to "0" here.
        if (AppConfig.getSwitch("eye_status", true)) {
            virtualStockView.setText("0");
            virtualStockView.setTag("0");
            restrictedStockView.setText("0");
        } else {
            virtualStockView.setText("****");
            virtualStockView.setTag("0");
            restrictedStockView.setText("****");
        }
        restrictedStockView.setTag("0");
        optionStockView.setText("0");
        optionStockView.setTag("0");
        virtualStockLayout = (LinearLayout) rootView.findViewById(R.id.virtual_stock_layout);
        closeSignView = (TextView) rootView.findViewById(R.id.close_sign_view);
        // Starting tag for the window sign, compared against the first window status answer.
        closeSignView.setTag("1");

        leftButton1 = (Button) rootView.findViewById(R.id.esop_left_button1);
        leftCenterView = rootView.findViewById(R.id.left_center_view);
        leftButton2 = (Button) rootView.findViewById(R.id.esop_left_button2);
        rightButton1 = (Button) rootView.findViewById(R.id.esop_right_button1);
        leftButton1.setOnClickListener(onClickListener);
        leftButton2.setOnClickListener(onClickListener);
        rightButton1.setOnClickListener(onClickListener);

        stockNameView = (TextView) rootView.findViewById(R.id.stock_name);
        stockFlagView = (TextView) rootView.findViewById(R.id.stock_flag);
        stockCodeView = (TextView) rootView.findViewById(R.id.text_stock_code);
        stockPriceView = (TextView) rootView.findViewById(R.id.text_stock_price);
        stockChangeRateView = (TextView) rootView.findViewById(R.id.text_stock_change);

        stockNameViewRight = (TextView) rootView.findViewById(R.id.stock_name_right);
        stockFlagViewRight = (TextView) rootView.findViewById(R.id.stock_flag_right);
        stockCodeViewRight = (TextView) rootView.findViewById(R.id.text_stock_code_right);
        stockPriceViewRight = (TextView) rootView.findViewById(R.id.text_stock_price_right);
        stockChangeRateViewRight = (TextView) rootView.findViewById(R.id.text_stock_change_right);

        rootView.findViewById(R.id.company_layout).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.company_layout_right).setOnClickListener(onClickListener);

        leftDataLable = (TextView) rootView.findViewById(R.id.left_data_lable);
        leftDataValue = (TextView) rootView.findViewById(R.id.left_data_value);
        leftDataLable1 = (TextView) rootView.findViewById(R.id.left_data_lable1);
        leftDataLable2 = (TextView) rootView.findViewById(R.id.left_data_lable2);
        leftDataLable3 = (TextView) rootView.findViewById(R.id.left_data_lable3);

        rightDataLable = (TextView) rootView.findViewById(R.id.right_data_lable);
        rightDataValue = (TextView) rootView.findViewById(R.id.right_data_value);
        rightDataLable1 = (TextView) rootView.findViewById(R.id.right_data_lable1);
        rightDataLable2 = (TextView) rootView.findViewById(R.id.right_data_lable2);
        rightDataLable3 = (TextView) rootView.findViewById(R.id.right_data_lable3);

        // Picks the first screen before any request; requestEsopData repeats this check.
        if (currTradeAccount == null || currTradeAccount.accountid == null || (!currTradeAccount.accountid.startsWith("E") && !currTradeAccount.accountid.startsWith("e"))) {
            showOpenAccountLayout();
        } else {
            showContentLayout();
        }
        // Called only after the quantity views and eyeView are bound.
        initEyeView(true);
        // The pie charts must be bound before requestEsopData, since the chart callbacks draw into
        // them.
        pieChartLeft = (PieChart) rootView.findViewById(R.id.left_pie_chart);
        pieChartRight = (PieChart) rootView.findViewById(R.id.right_pie_chart);
        requestEsopData();
        // English text gets a 24sp header with a 20dp top margin.
        if (LanguageCondition.isEnglish()) {
            TextView lableHead = (TextView) rootView.findViewById(R.id.lable_head);
            lableHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            ((LinearLayout.LayoutParams) lableHead.getLayoutParams()).topMargin = DeviceManager.dip2px(AppContext.appContext, 20f);
        }
        return rootView;
    }

    private void showCurrencyPopupWindow(View v) {
    }

    /**
     * For a non-ESOP account the spinner is simply stopped; otherwise everything is reloaded and
     * the callbacks stop it.
     */
    @Override
    public void onRefresh() {
        if (currTradeAccount == null || currTradeAccount.accountid == null || (!currTradeAccount.accountid.startsWith("E") && !currTradeAccount.accountid.startsWith("e"))) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            requestEsopData();
        }
    }

    /**
     * Connectivity registration is tied to onStart and onStop, so reconnect reloads happen only
     * while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * Switches to the account named in the event and reloads; an event without an account id is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountChangeEvent(TradeAccountChangeEvent event) {
        if (!TextUtils.isEmpty(event.accountId)) {
            this.currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, event.accountId);
            this.currAccountId = event.accountId;
            requestEsopData();
        }
    }

    /**
     * Uses the logged-in account when the event names one, otherwise keeps the current id or falls
     * back to the default account, and then reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        if (!TextUtils.isEmpty(event.account)) {
            currAccountId = event.account;
        }
        if (!TextUtils.isEmpty(currAccountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }
        requestEsopData();
    }

    /**
     * Re-runs the inherited app message checks when messages change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        checkAppMsg(0);
        checkAppMsgDialog(0);
    }


    /**
     * Redraws the masking after any eye toggle, whether posted from this fragment or elsewhere,
     * but only while attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange(EyeStatusChangeEvent event) {
        if (!isAdded()) {
            return;
        }
        initEyeView(false);
    }

    /**
     * Registers the category fragment whose loading view the balance callback hides.
     */
    public void setAccountOverviewCategoryFragment(AccountOverviewCategoryFragment fragment) {
        this.categoryFragment = fragment;
    }

    /**
     * Each time the tab becomes visible it reloads data or shows the open-account view, runs the
     * message checks once through the inherited isStart flag, and reports a page view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Falls back to the default account only when none is set yet.
            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            }
            if (currTradeAccount == null || currTradeAccount.accountid == null || (!currTradeAccount.accountid.startsWith("E") && !currTradeAccount.accountid.startsWith("e"))) {
                showOpenAccountLayout();
            } else {
                currAccountId = currTradeAccount.accountid;
                requestEsopData();
            }

            if (!isStart) {
                checkAppMsg(0);
                isStart = true;
                checkAppMsgDialog(0);
            }
            // Page-view report with a fixed event name and "ESOP" as the page.
            sendPageSensorsData("Pageview_trade", "ESOP");
        }
    }

    /**
     * Fixed page name passed to the base fragment.
     */
    @Override
    protected String getCmbiCustomPageName() {
        return "交易-ESOP";
    }

    @Override
    public String getPageCode() {
        // Fixed route code for this tab.
        return "zyapp://tab_exchange/esop";
    }

    /**
     * No extra page attributes are supplied.
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }
}
