/*
 * Hosts two trade tabs, a market view at position 0 and an account overview at position 1, and
 * switches between them by hiding and showing fragments in one container. showTab is the main
 * switching path. It reuses a fragment found under buildFragmentTag's tag or makes one with
 * createTabFragment, then records currentPosition and currentFragment, which the visibility,
 * refresh and event handlers read. A click opens the market tab freely, but opens the trade tab
 * only for a logged-in user with a complete profile; anyone else is sent to login. EventBus events
 * for login, profile completion and trade-account changes drive the same switch. A connectivity
 * listener swaps the page state view between its content and another state.
 */
package com.melledex.zytx.module.main.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.account.AccountSession;
import com.melledex.zytx.event.user.CompleteProfilesEvent;
import com.melledex.zytx.event.user.ExitTradeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.module.CardOverviewFragment;
import com.melledex.zytx.module.main.trade.module.MarketFragment;
import com.melledex.zytx.module.search.SearchStockActivity;
import com.melledex.zytx.module.user.stock.CustomStockEditActivity;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityListener;
import com.melledex.zytx.utils.network.ConnectivityMonitor;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.LinearLayoutPageStateView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeFragment extends ModuleFragment implements View.OnClickListener, ConnectivityListener {
    private LinearLayoutPageStateView pageStateView;
    private TextView marketTab;
    private TextView tradeTab;
    private TextView editStockButton;
    private ImageView searchButton;
    /**
     * -1 means no tab has been shown yet, so the first showTab for either position runs a
     * transaction.
     */
    private int currentPosition = -1;
    private ModuleFragment currentFragment;

    public static ModuleFragment newInstance(Bundle bundle) {
        TradeFragment fragment = new TradeFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trade, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pageStateView = (LinearLayoutPageStateView) view.findViewById(R.id.llayout_root);

        marketTab = (TextView) view.findViewById(R.id.btn_tab_market);
        marketTab.setOnClickListener(this);

        tradeTab = (TextView) view.findViewById(R.id.btn_tab_trade);
        tradeTab.setOnClickListener(this);

        editStockButton = (TextView) view.findViewById(R.id.btn_eidt_customstock);
        editStockButton.setOnClickListener(this);
        searchButton = (ImageView) view.findViewById(R.id.btn_search_stock);
        searchButton.setOnClickListener(this);

        // After recreation, fragments already held by the manager are reattached instead of being
        // added again.
        if (null != savedInstanceState) {
            restoreTabs(savedInstanceState);
        } else {
            showTab(0, null);
        }

        // 注册全局事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册网络这监听
        ConnectivityMonitor.getInstance().register(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so connectivity callbacks arrive only while the
        // fragment is started.
        ConnectivityMonitor.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated; without it the bus would keep delivering
        // events to a fragment that has no view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets restoreTabs reselect the same tab; -1 is saved if no tab was ever shown.
        outState.putInt("position", currentPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hidden and shown states are passed on to the tab that is currently displayed.
            currentFragment.onInvisible();
        } else {
            currentFragment.onVisible();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // currentFragment stays null until the first showTab or restore.
        if (null != currentFragment) {
            currentFragment.onVisible();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (null != currentFragment) {
            currentFragment.onInvisible();
        }
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent event) {
        // Any other state leaves the page state view unchanged.
        if (event.getState() == ConnectivityState.CONNECTED) {
            pageStateView.showContent();
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            pageStateView.showState(2);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == editStockButton) {
            NavigationUtils.startActivity(getActivity(), CustomStockEditActivity.class);
        } else if (view == searchButton) {
            NavigationUtils.startActivity(getActivity(), SearchStockActivity.class);
        } else if (view == marketTab) {
            // If the market tab is already current, showTab runs no transaction and only the
            // selection is refreshed.
            updateTabSelection(0);
            showTab(0,null);
            editStockButton.setVisibility(View.VISIBLE);
        } else if (view == tradeTab) {
            // Both checks are needed; for example, a logged-in user with an incomplete profile is
            // still sent to login.
            if (AccountSession.isLoggedIn(getActivity()) && AccountSession.isProfileComplete(getActivity())) {
                updateTabSelection(1);
                editStockButton.setVisibility(View.GONE);
                showTab(1,null);
            } else {
                NavigationUtils.startLogin(getActivity());
            }
        }
    }

    /**
     * 订阅完善个人资料全局事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompleteProfiles(CompleteProfilesEvent event) {
        // Opens the trade tab without rechecking login.
        updateTabSelection(1);
        showTab(1,null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        // A null account is a logout and is handled by onTradeAccountLogout.
        if (null == event.account) {
            return;
        }
        // The account is used only if the overview has to be created; an existing overview is
        // reused unchanged, and if position 1 is already current nothing is switched.
        updateTabSelection(1);
        showTab(1,event.account);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        // 退出登陆事件
        if (!event.state) {
            // On logout, the view falls back to market only if the trade tab is the one shown.
            if (currentPosition == 1) {
                updateTabSelection(0);
                showTab(0,null);
            }
        } else {
            // currentPosition is already 1 here, so showTab runs no transaction and only refreshes
            // the tab selection.
            if (AccountSession.isProfileComplete(getActivity()) && currentPosition == 1) {
                showTab(1,null);
            }
        }
    }

    private void restoreTabs(Bundle savedInstanceState) {
        // Defaults to 0 when the key is missing.
        currentPosition = savedInstanceState.getInt("position", 0);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // 市场视图
        MarketFragment marketFragmentCache = (MarketFragment) fragmentManager.findFragmentByTag(this.buildFragmentTag(R.id
                .flayout_trade_container, 0l));
        // 总览
        CardOverviewFragment cardOverviewFragment = (CardOverviewFragment) fragmentManager.findFragmentByTag(this
                .buildFragmentTag(R.id.flayout_trade_container, 1l));

        // 页面恢复
        if (marketFragmentCache != null || cardOverviewFragment != null) {
            // Each fragment found is shown if it matches the saved position and hidden otherwise.
            if (null != marketFragmentCache) {
                attachTabFragment(0, marketFragmentCache, fragmentManager);
            }
            if (null != cardOverviewFragment) {
                attachTabFragment(1, cardOverviewFragment, fragmentManager);
            }
            updateTabSelection(currentPosition);
        } else {
            // Reset to -1 so showTab(0) is not skipped; for example, a saved position of 0 would
            // otherwise match and add nothing.
            currentPosition = -1;
            showTab(0, null);
        }
    }

    /**
     * 显示tab
     */
    private void showTab(int position, String account) {
        // The same position skips the transaction; only the selection below is refreshed.
        if (currentPosition != position) {
            // 切换fragment
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            String tag = this.buildFragmentTag(R.id.flayout_trade_container, position);
            // A fragment already registered under this position's tag is reused rather than
            // created again.
            ModuleFragment targetFragment = (ModuleFragment) supportFragmentManager.findFragmentByTag(tag);
            if (null == targetFragment) {
                // The account matters only when the overview is created at this point.
                targetFragment = createTabFragment(position, account);
            }
            // 隐藏当前显示的fragment
            if (null != currentFragment) {
                // The old tab is hidden, not removed, so its state survives a switch back.
                fragmentTransaction.hide(currentFragment);
            }
            // 判断是否已经关联指定fragment
            if (targetFragment.isAdded()) {
                fragmentTransaction.show(targetFragment);
            } else {
                fragmentTransaction.add(R.id.flayout_trade_container, targetFragment, tag);
            }
            // Commits even after state has been saved, so a switch made then may be lost on
            // recreation.
            fragmentTransaction.commitAllowingStateLoss();
            // 关联切换完毕 ,赋值当前位置
            currentPosition = position;
            // 更新当前显示的fragment引用对象
            currentFragment = targetFragment;
        }
        // 更新tab的选择列表
        updateTabSelection(position);
    }

    /**
     * 初始化attachFragment
     */
    private void attachTabFragment(int position, ModuleFragment fragment, FragmentManager fragmentManager) {
        // 切换fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the fragment at the saved position becomes current and is shown; the other one is
        // hidden.
        if (currentPosition == position) {
            currentFragment = fragment;
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.flayout_container, fragment, this.buildFragmentTag(R.id.flayout_container,
                        position));
            }
        } else {
            fragmentTransaction.hide(fragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 生成切换fragment
     */
    private ModuleFragment createTabFragment(int position, String account) {
        // This local shadows the field, which callers set themselves; positions other than 0 and 1
        // return null.
        ModuleFragment currentFragment = null;
        if (position == 0) {
            currentFragment = MarketFragment.newInstance((Bundle) null);
        } else if (position == 1) {
            Bundle bundle = null;
            // Without an account, the overview gets a null bundle.
            if (null != account) {
                bundle = new Bundle();
                bundle.putString("account", account);
            }
            currentFragment = CardOverviewFragment.newInstance(bundle);
        }

        return currentFragment;
    }

    private String buildFragmentTag(int containerViewId, long id) {
        // Combines the container id and the position, so each tab has one stable tag per
        // container.
        return "android:trade:switcher:" + containerViewId + ":" + id;
    }

    /**
     * Positions other than 0 and 1 change nothing.
     */
    private void updateTabSelection(int position) {
        if (position == 0) {
            marketTab.setSelected(true);
            tradeTab.setSelected(false);
            if (null != editStockButton) {
                editStockButton.setVisibility(View.VISIBLE);
            }
        } else if (position == 1) {
            marketTab.setSelected(false);
            tradeTab.setSelected(true);
            if (null != editStockButton) {
                editStockButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 订阅退出交易账户全局事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogout(ExitTradeEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (TradeFragment.this == null || !isAdded()) {
            return;
        }
        // The trade accounts come back as text; an empty value or "[]" means no account remains.
        String tradeAccounts = AccountSession.getTradeAccounts(getActivity());
        // Falls back to market when the overview is not the current tab or no trade account
        // remains; otherwise the overview is rebuilt.
        if (null == currentFragment || !(currentFragment instanceof CardOverviewFragment) || TextUtils.isEmpty
                (tradeAccounts) || "[]".equals
                (tradeAccounts)) {
            updateTabSelection(0);
            showTab(0, null);
        } else {
            // 刷新账户总页面
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The overview is replaced by a new instance with no account argument, under the same
            // position tag.
            fragmentTransaction.remove(currentFragment);
            currentFragment = CardOverviewFragment.newInstance(null);
            String tag = this.buildFragmentTag(R.id.flayout_trade_container, currentPosition);
            fragmentTransaction.add(R.id.flayout_trade_container, currentFragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 订阅交易账户登录事件，账户为空时按退出处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogout(TradeAccountLoginEvent event) {
        // Receives every TradeAccountLoginEvent, as onTradeAccountLogin does; the two split the
        // events on whether the account is null.
        if (getActivity() == null) {
            return;
        }
        if (TradeFragment.this == null || !isAdded()) {
            return;
        }
        // A non-null account is a login, which onTradeAccountLogin handles.
        if(event.account != null){
            return;
        }

        // Same fallback or rebuild as the ExitTradeEvent handler.
        String tradeAccounts = AccountSession.getTradeAccounts(getActivity());
        if (null == currentFragment || !(currentFragment instanceof CardOverviewFragment) || TextUtils.isEmpty
                (tradeAccounts) || "[]".equals
                (tradeAccounts)) {
            updateTabSelection(0);
            showTab(0, null);
        } else {
            // 刷新账户总页面
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(currentFragment);
            currentFragment = CardOverviewFragment.newInstance(null);
            String tag = this.buildFragmentTag(R.id.flayout_trade_container, currentPosition);
            fragmentTransaction.add(R.id.flayout_trade_container, currentFragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 投资总览
     */
    public void refreshCardOverview() {
        // Acts only while the overview is the current tab.
        if (null != currentFragment && currentFragment instanceof CardOverviewFragment) {
            ((CardOverviewFragment)currentFragment).refreshIfPending();
        }
    }

    public void showMarketTab() {
        updateTabSelection(0);
        showTab(0, null);
        // After the switch, the market fragment is moved to its first page.
        if(null != currentFragment && currentFragment instanceof MarketFragment){
            ((MarketFragment)currentFragment).selectPage(0);
        }
    }
}
