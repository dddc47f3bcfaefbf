/*
 * Home tab: a top bar with search, customer service and message-center buttons, an unread-count
 * badge and a child WebViewWrapperFragment showing the home web page. onViewCreated binds the
 * views and registers with EventBus. It then posts a task to H5PackageManager that loads the
 * stored H5 manifest and, 500 ms later on mHandler, creates or reuses the child. EventBus events
 * drive the new-message flag, the unread count and reloads on language change. onDestroyView
 * clears pending handler callbacks, cancels API requests tagged with the class name and
 * unregisters, in that order, before calling super.
 */
package com.melledex.zytx.module.main.home;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.WebFragmentPageIndexEnum;
import com.melledex.zytx.event.message.ClearNewMsgEvent;
import com.melledex.zytx.event.message.HasNewMsgEvent;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.web.H5PackageModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.home.badger.Badger;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.web.offline.H5PackageManager;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperFragment;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends ModuleFragment implements ScreenAutoTracker {
    private ImageView imgMessageView;
    private View messageFlagView;
    private ImageView imgSearch;//综合搜索
    private ImageView btn_customer_service;
    private View btn_customer_service_flag_view;//客服未读标识
    private LinearLayout topBarLayout;

    private TextView pageTitleView;

    private TextView message_num;
    private WebViewWrapperFragment webViewWrapperFragment;

    private Handler mHandler;

    /**
     * Dispatches by view identity. Only the three views given this listener in onViewCreated reach
     * it.
     */
    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == btn_customer_service){
                goToCustomerService();
            } else if (v == imgSearch){//综合搜索
                Bundle searchBundle = new Bundle();
                searchBundle.putString("pre_page", "首页");
                searchBundle.putString("page_title", "综合搜索");
                UITools.intent(getActivity(), SearchActivity.class, searchBundle);
            } else if (v == imgMessageView) {//消息中心
                goNewCenterMessage();
            }
        }
    };

    /**
     * 进入新的消息中心
     */
    private void goNewCenterMessage() {
        // The message-center URL is tagged with the home page as its source. It is opened without
        // a toolbar, with the device serial and the user token.
        String url = ServerApiConstants.KAPIHostForWeb
                + ServerApiConstants.URL_MESSAGE_CENTER_YX;
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlUtil.addFromPageToUrl(url, "首页"));
        bundle.putString("deviceId", SerialUtil.getSerial());
        bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
        bundle.putBoolean("toolbar",false);
        bundle.putString("needCheckOffline","1");

        // The unread-message array is added only when AppConfig.getPrivacyStatement() is true.
        if (AppConfig.getPrivacyStatement())
        {
            bundle.putString("unReadNum", UnReadNumManager.getInstance().getUnReadMessageArray());
        }
        UITools.openMessagePage(getActivity(), IMWebViewWrapperActivity.class, bundle);
    }

    /**
     * 进入客服页面
     */
    private void goToCustomerService() {
        // The click is reported to analytics before navigating to the help center.
        SensorsDataSendUtils.sendCustomerServiceClickData("EntryClick_HelpCenter", null, "首页");
        Bundle bundle = new Bundle();
        bundle.putString("pre_page", "首页");
        bundle.putString("page_title", "客服入口");
        UITools.intentHelpCenter(getActivity(), bundle);
    }

    public static ModuleFragment newInstance(Bundle bundle) {
        HomeFragment fragment = new HomeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "首页";
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {

        JSONObject pro = new JSONObject();
        pro.put("pre_page", "");

        pro.put("page_title", "首页");
        return pro;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);

        return view;
    }

    /**
     * Returns null until the view has been bound, otherwise the button's rectangle in screen
     * coordinates.
     */
    public RectF getCustomServiceButtonRectF() {
        if (null == btn_customer_service) {
            return null;
        }
        return Utils.getRectOnScreen(btn_customer_service);
    }

    /**
     * A count of 0 or less hides the label. 1 to 99 shows the number, e.g. 5 shows "5". 100 or
     * more, e.g. 150, shows the homefragment_moremessage string. The launcher badge gets the raw
     * count, but only once the label view exists.
     */
    private void setMessageNum(int messageNum) {
        if (message_num == null)
            return;
        if (messageNum <= 0) {
            message_num.setVisibility(View.GONE);
        } else if (messageNum < 100) {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText("" + messageNum);
        } else {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(R.string.homefragment_moremessage);
        }

        Badger.updateBadgerCount(messageNum);
    }

    /**
     * 客服按钮未读标识，当前不做处理
     * @param num
     */
    private void updateCustomerServiceNum(int num) {
    }

    /**
     * Passes the check to the child when it exists.
     */
    public void checkWebFragmentAppMsgCanShow() {
        if (webViewWrapperFragment != null) {
            webViewWrapperFragment.checkWebFragmentAppMsgCanShow();
        }
    }

    @Override
    public boolean isShowingAppMsgDialog() {
        // Asks the child only once it is added. Before that no dialog is reported.
        if (webViewWrapperFragment != null && webViewWrapperFragment.isAdded()) {
            return webViewWrapperFragment.isShowingAppMsgDialog();
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        // Removing the callbacks stops the delayed child creation from running after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels the requests tagged with this class's name.
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    /**
     * Shows the new-message dot. ClearNewMsgEvent below hides it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasNewMsgEvent(HasNewMsgEvent event) {
        if (messageFlagView != null) {
            messageFlagView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearNewMsgEvent(ClearNewMsgEvent event) {
        if (messageFlagView != null) {
            messageFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * Timing stops while the tab is hidden and restarts when it is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopTimingDatas();
        } else {
            startTimingDatas();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent event) {
        // Re-reads the title from resources so it takes the new language. The web page is reloaded
        // for the same reason.
        if (pageTitleView != null) {
            pageTitleView.setText(R.string.bottom_home_page);
        }
        if (webViewWrapperFragment != null) {
            webViewWrapperFragment.reloadUrl();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMessageNum(NotifyMessageCenterNum event) {
        // The customer-service count goes to a method that currently does nothing.
        setMessageNum(event.num);
        updateCustomerServiceNum(event.customerServiceNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        if (getActivity() != null) {
            isAdded();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //动态设置页面上边距，在全面屏上会被状态栏遮挡
        int height = DeviceManager.getStatusBarHeight(AppContext.appContext);
        // The measured status bar height is used as top padding in px. When it is 0 or less, the
        // size_status_bar_height dimension is used instead.
        if (height > 0 ) {
            view.setPadding(0, height, 0, 0);
        } else {
            view.setPadding(0, (int)getResources().getDimension(R.dimen.size_status_bar_height), 0, 0);
        }

        // Handler() binds to the looper of the thread running onViewCreated, which is the main
        // thread, so the delayed child creation below runs there.
        mHandler = new Handler();
        pageTitleView = (TextView) view.findViewById(R.id.page_name);
        imgSearch = (ImageView) view.findViewById(R.id.btn_search);
        btn_customer_service = (ImageView) view.findViewById(R.id.btn_customer_service);
        btn_customer_service_flag_view = view.findViewById(R.id.btn_customer_service_flag_view);
        topBarLayout = (LinearLayout) view.findViewById(R.id.top_bar_layout);
        imgMessageView = (ImageView) view.findViewById(R.id.btn_top_message);
        messageFlagView = view.findViewById(R.id.message_flag_view);
        message_num = (TextView) view.findViewById(R.id.message_num);

        // On full-screen devices the top bar's padding is scaled by the screen proportion.
        if (UITools.isFullScreen(getActivity())) {
                int paddingTop = UITools.getSizeByScreenProportion(getActivity(), getResources().getDimension(R.dimen.home_fragment_top_bar_padding_top));
                int paddingBottom = UITools.getSizeByScreenProportion(getActivity(), getResources().getDimension(R.dimen.home_fragment_top_bar_padding_bottom));
                topBarLayout.setPadding(0, paddingTop, 0, paddingBottom);
                topBarLayout.requestLayout();
        }

        btn_customer_service.setOnClickListener(clickListenerForSingle);
        imgSearch.setOnClickListener(clickListenerForSingle);
            imgMessageView.setOnClickListener(clickListenerForSingle);

        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Shows the last unread count cached in UnReadNumManager, but only when the privacy
        // statement flag is true and a count has been cached.
        if (AppConfig.getPrivacyStatement())
        {
            NotifyMessageCenterNum tempData = UnReadNumManager.messageCenterNum;
            if (tempData != null) {
                setMessageNum(tempData.num);
                updateCustomerServiceNum(UnReadNumManager.messageCenterNum.customerServiceNum);
            }
        }

        // Loads the stored H5 manifest. An empty value or a parse failure leaves the manager's
        // existing model in place. Only a parsed model replaces it.
        H5PackageManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String localH5 = AppConfig.getH5Manifest();
                H5PackageModel h5PackageModel = null;
                if (!TextUtils.isEmpty(localH5)) {

                    try {
                        h5PackageModel = GsonUtil.parseElement(localH5, H5PackageModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (h5PackageModel != null)  {
                    H5PackageManager.getInstance().h5PackageModel = h5PackageModel;
                }

                // Child creation is delayed 500 ms on the main handler. onDestroyView removes it
                // if the view goes away first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = ServerApiConstants.KAPIHostForNews
                                    + ServerApiConstants.URL_FINTECH_HOME;
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("needCheckOffline","1");
                            bundle.putString("relativeUrl", ServerApiConstants.URL_FINTECH_HOME);
                            // A child restored into the container is reused; otherwise a new
                            // instance is created.
                            Fragment existing = getChildFragmentManager().findFragmentById(R.id.webview_container);
                            // A child restored into the container is configured again and the
                            // method returns early, so it is not added a second time.
                            boolean restored = existing instanceof WebViewWrapperFragment;
                            webViewWrapperFragment = restored ? (WebViewWrapperFragment) existing
                                    : (WebViewWrapperFragment) WebViewWrapperFragment.newInstance(bundle);
                            isFragmentVisible = true;
                            webViewWrapperFragment.setParentFragment(HomeFragment.this);
                            webViewWrapperFragment.setPageIndex(WebFragmentPageIndexEnum.HOME_PAGE.pageIndex);
                            if (restored) {
                                return;
                            }
                            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.webview_container, webViewWrapperFragment);
                            // commitAllowingStateLoss is used because the delayed task may run
                            // after the state has been saved, when commit() would throw
                            // IllegalStateException.
                            fragmentTransaction.commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Reloads the child's URL. Does nothing before the child is created.
     */
    public void reloadPage() {
        if (webViewWrapperFragment != null) {
            webViewWrapperFragment.reloadUrl();
        }
    }

    @Override
    public void startTimingDatas() {
        super.startTimingDatas();
    }

    @Override
    public void stopTimingDatas() {
        super.stopTimingDatas();
    }

    /**
     * Passes the visibility value to the child once it exists.
     */
    public void setPageVisible(int statusPageVisible) {
        if (webViewWrapperFragment != null) {
            webViewWrapperFragment.setPageVisible(statusPageVisible);
        }
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public String getPageAttributes() {
        return null;
    }
}
