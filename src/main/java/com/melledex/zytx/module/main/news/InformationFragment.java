package com.melledex.zytx.module.main.news;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.WebFragmentPageIndexEnum;
import com.melledex.zytx.event.message.ClearNewMsgEvent;
import com.melledex.zytx.event.message.HasNewMsgEvent;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.badger.Badger;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperFragment;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends ModuleFragment implements ScreenAutoTracker {

    private WebViewWrapperFragment mCurrentShowFragment;
    private WebViewWrapperFragment informationWebViewWrapperFragment;

    // 要显示的是第几个碎片
    private int currFragmentIndex = 0;
    private View messageFlagView;
    private View btn_customer_service_flag_view;

    public static ModuleFragment newInstance(Bundle args) {
        InformationFragment fragment = new InformationFragment();
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View rootView = inflater.inflate(R.layout.fragment_information, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusBarHeight > 0) {
            rootView.setPadding(0, statusBarHeight, 0, 0);
        } else {
            statusBarHeight = (int) this.getResources().getDimension(R.dimen.size_status_bar_height);
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }

        tabInformation = (TextView) rootView.findViewById(R.id.tab_information);
        imgSearch = (ImageView) rootView.findViewById(R.id.btn_search);
        imgMessageView = (ImageView) rootView.findViewById(R.id.btn_top_message);
        btn_customer_service = (ImageView) rootView.findViewById(R.id.btn_customer_service);
        messageFlagView = rootView.findViewById(R.id.message_flag_view);
        topBarLayout = (LinearLayout) rootView.findViewById(R.id.top_bar_layout);
        message_num = (TextView) rootView.findViewById(R.id.message_num);
        btn_customer_service_flag_view = rootView.findViewById(R.id.btn_customer_service_flag_view);
        if (UITools.isFullScreen(getActivity())) {
            int pHeightPadding = UITools.getSizeByScreenProportion(getActivity(), this.getResources().getDimension(R.dimen.home_fragment_top_bar_padding_top));
            int pHeightPadding1 = UITools.getSizeByScreenProportion(getActivity(), this.getResources().getDimension(R.dimen.home_fragment_top_bar_padding_bottom));
            topBarLayout.setPadding(0, pHeightPadding, 0, pHeightPadding1);
            topBarLayout.requestLayout();
        }
        tabInformation.setOnClickListener(clickListenerForSingle);
        imgSearch.setOnClickListener(clickListenerForSingle);
        imgMessageView.setOnClickListener(clickListenerForSingle);
        btn_customer_service.setOnClickListener(clickListenerForSingle);

        if (savedInstanceState != null) {
            currFragmentIndex = savedInstanceState.getInt("currFragmentIndex");
        }
        showInformationCategory(-1);

        if (AppConfig.getPrivacyStatement()) {
            if (UnReadNumManager.messageCenterNum != null) {
                setMessageNum(UnReadNumManager.messageCenterNum.num);
                updateCustomerServiceNum(UnReadNumManager.messageCenterNum.customerServiceNum);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMessageNum(NotifyMessageCenterNum reminderInfo) {
        setMessageNum(reminderInfo.num);
        updateCustomerServiceNum(reminderInfo.customerServiceNum);
    }

    private void setMessageNum(int num) {
        if (message_num == null) {
            return;
        }
        if (num <= 0) {
            message_num.setVisibility(View.GONE);
        } else if (num < 100) {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText("" + num);
        } else {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(R.string.homefragment_moremessage);
        }
        Badger.updateBadgerCount(num);
    }

    private void updateCustomerServiceNum(int num) {
        if (num > 0) {
            btn_customer_service_flag_view.setVisibility(View.VISIBLE);
        } else {
            btn_customer_service_flag_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {

        @Override
        public void onSingleClick(View v) {
            if (v == btn_customer_service) {
                goToCustomerService();
            } else if (v == imgSearch) {
                Bundle bundle = new Bundle();
                bundle.putString("pre_page", "资讯");
                bundle.putString("page_title", "综合搜索");
                UITools.intent(getActivity(), SearchActivity.class, bundle);
            } else if (v == imgMessageView) {
                goNewCenterMessage();
            } else if (v == tabInformation) {
                showInformationCategory(-1);
            }
        }
    };

    public void showInformationCategory(int urlIndex) {
        if (!isAdded()) {
            return;
        }
        if (mCurrentShowFragment != null && mCurrentShowFragment == informationWebViewWrapperFragment) {
            return;
        }
        currFragmentIndex = 0;
        tabInformation.setTextColor(getActivity().getResources().getColor(R.color.color_2b3447));
        tabInformation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        tabInformation.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        if (informationWebViewWrapperFragment == null) {
            informationWebViewWrapperFragment = (WebViewWrapperFragment) this.getChildFragmentManager().findFragmentByTag("informationWebViewWrapperFragment");
            if (informationWebViewWrapperFragment != null) {
                if (urlIndex > 0) {
                    informationWebViewWrapperFragment.setPageIndex(urlIndex);
                }
            } else {
                createInformationFragment();
            }
        } else {
            if (urlIndex > 0) {
                informationWebViewWrapperFragment.setPageIndex(urlIndex);
            }
        }
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        if (!informationWebViewWrapperFragment.isAdded()) {
            ft.add(R.id.webview_container, informationWebViewWrapperFragment, "informationWebViewWrapperFragment");
        }
        if (informationWebViewWrapperFragment.isHidden()) {
            ft.show(informationWebViewWrapperFragment);
        }
        if (!ft.isEmpty()) {
            ft.commitAllowingStateLoss();
        }
        mCurrentShowFragment = informationWebViewWrapperFragment;
    }

    private void createInformationFragment() {
        Bundle bundle = new Bundle();

        String url = ServerApiConstants.KAPIHostForNews + ServerApiConstants.URL_FINTECH_INFORMATION;
        bundle.putString("url", url);
        bundle.putString("needCheckOffline", "1");
        //添加相对路径
        bundle.putString("relativeUrl", ServerApiConstants.URL_FINTECH_INFORMATION);
        informationWebViewWrapperFragment = (WebViewWrapperFragment) WebViewWrapperFragment.newInstance(bundle);
        informationWebViewWrapperFragment.setParentFragment(this);
        informationWebViewWrapperFragment.setPageIndex(WebFragmentPageIndexEnum.INFO_PAGE.pageIndex);
    }

    private void goNewCenterMessage() {
        String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX;
        Bundle bundle = new Bundle();
        url = UrlUtil.addFromPageToUrl(url, "资讯");
        bundle.putString("url", url);
        bundle.putString("deviceId", SerialUtil.getSerial());
        bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
        bundle.putBoolean("toolbar", false);
        bundle.putString("needCheckOffline", "1");
        if (AppConfig.getPrivacyStatement()) {
            bundle.putString("unReadNum", UnReadNumManager.getInstance().getUnReadMessageArray());
        }
        UITools.openMessagePage(getActivity(), IMWebViewWrapperActivity.class, bundle);
    }

    private void goToCustomerService() {
        SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_News_CustomerService",
                "资讯-客服入口", null);
        Bundle bundle = new Bundle();
        bundle.putString("pre_page", "资讯");
        bundle.putString("page_title", "客服入口");
        UITools.intentMessageCenter(getActivity(),bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putInt("currFragmentIndex", currFragmentIndex);
        super.onSaveInstanceState(outState);
    }

    private LinearLayout topBarLayout;
    private TextView tabInformation;
    private TextView message_num;
    private ImageView imgSearch;
    private ImageView imgMessageView;
    private ImageView btn_customer_service;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasNewMsgEvent(HasNewMsgEvent event) {
        if (null != messageFlagView) {
            messageFlagView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearNewMsgEvent(ClearNewMsgEvent event) {
        if (null != messageFlagView) {
            messageFlagView.setVisibility(View.GONE);
        }
    }

    public String getCurrDisplayPageId() {
        if (mCurrentShowFragment == null) {
            return ServerApiConstants.URL_FINTECH_INFORMATION;
        }
        return ServerApiConstants.URL_FINTECH_INFORMATION;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent event) {
        if (null != tabInformation) {
            tabInformation.setText(R.string.bottom_viewpoint);
        }
        if (null != informationWebViewWrapperFragment) {
            informationWebViewWrapperFragment.reloadUrl();
        }
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title", "资讯");
        return properties;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "资讯";
    }

    public void setPageVisible(int pageIndex) {
        if (informationWebViewWrapperFragment != null) {
            informationWebViewWrapperFragment.setPageVisible(pageIndex);
        }
    }

    public void switchShowCategory(String view_url) {
        LogTool.error(TAG, "view_url = " + view_url);
        if (TextUtils.isEmpty(view_url)) {
            return;
        }
        if ("zyapp://views".equals(view_url)) {
            showInformationCategory(-1);
        }
    }
}
