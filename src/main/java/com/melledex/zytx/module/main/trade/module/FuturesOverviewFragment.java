/*
 * Shows the futures section of a trade tab, choosing one of three layouts from the first record of
 * the stored open-account JSON. Status INTRANSIT, an unknown status, or no records give the
 * default layout with opening and contact actions. NOTACTIVE shows the account number and a guide
 * image, and ACTIVE shows the account number and a download button. onCreateView reads the guide
 * arguments, binds the container and builds the panel, and setUserVisibleHint rebuilds it on every
 * visibility change once the view exists. All tappable views share one single-click listener that
 * branches on which view was tapped.
 */
package com.melledex.zytx.module.main.trade.module;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.person.FuturesContactUsManager;
import com.melledex.zytx.module.main.trade.model.FuturesOpenDataModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FuturesOverviewFragment extends ModuleFragment {

    private View mRootView;

    private LinearLayout mParent;
    private Button mBtn_check_futures;
    private Button mBtn_goto_download;
    private TextView mTv_futures_account_number;
    private TextView mTv_futures_account_number_inactivated;

    /**
     * Both guide values come only from the "guideUrl" and "guideImg" arguments read in
     * onCreateView, and stay null when no arguments were given.
     */
    public String guideUrl;//期货引导页跳转链接
    public String guideImg;	//期货引导页图片

    private ImageView mIv_futures_guide;

    private TextView mContact_us;
    private FuturesContactUsManager contactCustomerManager;

    /**
     * Stays null until setAccountOverviewCategoryFragment is called, and while it is null the
     * one-time refresh in setUserVisibleHint is skipped.
     */
    private AccountOverviewCategoryFragment categoryFragment;

    // 标记是否修复了期货前宏仓占位bug
    private static boolean fixPrivateFundShowWrongPosionBug = false;

    /**
     * A null bundle leaves the arguments unset, and onCreateView then keeps both guide fields
     * null.
     */
    public static FuturesOverviewFragment newInstance(Bundle arguments) {
        FuturesOverviewFragment fragment = new FuturesOverviewFragment();

        if (arguments != null) {
            fragment.setArguments(arguments);
        }

        return fragment;
    }

    public FuturesOverviewFragment() {
    }

    /**
     * Matches the tapped view by reference against the fields last assigned in defaultState or
     * replaceView, so each branch only fires for views from the layout currently bound.
     */
    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == mBtn_check_futures) {
                try {
                    SensorsDataSendUtils.sendCustomClickData("我的期货", "账户总览-期货-未开通", "button");
                    // The opening page address is URL-encoded so its own query characters stay
                    // inside the url parameter instead of mixing with style and toolbar. An
                    // encoding or navigation failure is swallowed and the tap does nothing.
                    String defCoustomUrl = "zyapp://page?url=" + URLEncoder.encode(WebServerConstants.WEB_FUTURES_KH_URL, "UTF-8") + "&style=0&toolbar=1";
                    IntentConfig.nativeIntent(getActivity(), defCoustomUrl);
                } catch (Exception e) {
                }
            } else if (v == mContact_us) {
                // Created on first tap and reused for later taps.
                if (contactCustomerManager == null) {
                    contactCustomerManager = new FuturesContactUsManager(getActivity());
                }
                contactCustomerManager.show();
            } else if (v == mIv_futures_guide) {
                IntentConfig.nativeIntent(getActivity(), guideUrl);
            } else if (v == mBtn_goto_download) {
                SensorsDataSendUtils.sendCustomClickData("期货下载", "账户总览-期货-已激活", "button");
                IntentConfig.nativeIntent(getActivity(), "https://futures.example/zh-CN/software");
            }
        }
    };

    /**
     * Clears the container before inflating, so only one state layout is ever shown. Because the
     * layout is inflated with a null root, the layout attributes on its root element are not
     * applied.
     */
    private void defaultState() {
        try {
            mParent.removeAllViews();
            View v = LayoutInflater.from(AppContext.appContext).inflate(R.layout.fragment_futures_overview, null);
            mParent.addView(v);
            // The English labels get fixed sizes, 27sp for the heading and 14sp for the four row
            // labels.
            if (LanguageCondition.isEnglish()) {
                TextView lable_head = (TextView) v.findViewById(R.id.lable_head);
                lable_head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
                TextView lable1_1 = (TextView) v.findViewById(R.id.lable1_1);
                lable1_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                TextView lable1_2 = (TextView) v.findViewById(R.id.lable1_2);
                lable1_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                TextView lable2_1 = (TextView) v.findViewById(R.id.lable2_1);
                lable2_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                TextView lable2_2 = (TextView) v.findViewById(R.id.lable2_2);
                lable2_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            // Looking up through mParent finds the same views as v, because v was just added to
            // it.
            mBtn_check_futures = (Button) mParent.findViewById(R.id.btn_check_futures);
            mBtn_check_futures.setOnClickListener(clickListenerForSingle);
            mContact_us = (TextView) mParent.findViewById(R.id.contact_us);
            mContact_us.setOnClickListener(clickListenerForSingle);
        } catch (Exception e) {
        }
    }

    /**
     * Only the first element of the parsed list decides the layout. Any exception is printed, and
     * the container keeps whatever state it had reached, possibly already cleared.
     */
    private void replaceView() {
        try {
            String json = UserConfig.getOpenAccountData(AppContext.appContext);
            ArrayList<FuturesOpenDataModel> list = (ArrayList<FuturesOpenDataModel>) GsonUtil.parseElement(json, new TypeToken<ArrayList<FuturesOpenDataModel>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                // Matching ignores case, so a first record such as status "notactive" with
                // accountNo "A1" takes the NOTACTIVE branch and shows "A1".
                if ("INTRANSIT".equalsIgnoreCase(list.get(0).status)) {
                    defaultState();
                } else if ("NOTACTIVE".equalsIgnoreCase(list.get(0).status)) {
                    mParent.removeAllViews();
                    mParent.addView(LayoutInflater.from(AppContext.appContext).inflate(R.layout.fragment_futures_overview_inactivated, null));
                    mTv_futures_account_number_inactivated = (TextView) mParent.findViewById(R.id.tv_futures_account_number);
                    mTv_futures_account_number_inactivated.setText(list.get(0).accountNo);
                    mIv_futures_guide = (ImageView) mParent.findViewById(R.id.iv_futures_guide);
                    // Glide is bound to the hosting activity, and the image source is the guideImg
                    // argument.
                    Glide.with(getActivity()).load(guideImg).into(mIv_futures_guide);
                    mIv_futures_guide.setOnClickListener(clickListenerForSingle);
                } else if ("ACTIVE".equalsIgnoreCase(list.get(0).status)) {
                    mParent.removeAllViews();
                    View view = LayoutInflater.from(AppContext.appContext).inflate(R.layout.fragment_futures_overview_activated, null);
                    mParent.addView(view);
                    mBtn_goto_download = (Button) mParent.findViewById(R.id.btn_goto_download);
                    if (LanguageCondition.isEnglish()) {
                        // In English, the download button drops to 11sp, the first label to 12sp,
                        // and the four row labels to 14sp.
                        mBtn_goto_download.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        TextView lable1 = (TextView) view.findViewById(R.id.lable1);
                        lable1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        TextView lable1_1 = (TextView) view.findViewById(R.id.lable1_1);
                        lable1_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        TextView lable1_2 = (TextView) view.findViewById(R.id.lable1_2);
                        lable1_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        TextView lable2_1 = (TextView) view.findViewById(R.id.lable2_1);
                        lable2_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        TextView lable2_2 = (TextView) view.findViewById(R.id.lable2_2);
                        lable2_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    mBtn_goto_download.setOnClickListener(clickListenerForSingle);
                    mTv_futures_account_number = (TextView) mParent.findViewById(R.id.tv_futures_account_number);
                    mTv_futures_account_number.setText(list.get(0).accountNo);
                } else {
                    defaultState();
                }
            } else {
                defaultState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page name and page code below identify this tab to the base fragment.
     */
    @Override
    protected String getCmbiCustomPageName() {
        return "交易-期货";
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return "zyapp://tab_exchange/futures";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without the container. It must be a FrameLayout, and its "parent"
        // child a LinearLayoutPageStateView, because the two casts below store them in inherited
        // fields.
        mRootView = inflater.inflate(R.layout.layout_account_futures_state, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            guideImg = bundle.getString("guideImg");
            guideUrl = bundle.getString("guideUrl");
        }
        mParent = (LinearLayout) mRootView.findViewById(R.id.parent);
        mPageStateView = (LinearLayoutPageStateView) mParent;
        baseLayout = (FrameLayout) mRootView;
        // Built here for the first display, and rebuilt by setUserVisibleHint whenever visibility
        // changes.
        replaceView();
        if (!UserConfig.getLoginState(AppContext.appContext)) {
            fixPrivateFundShowWrongPosionBug = false;
        }
        return mRootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        // A login change tears down the app message dialog.
        destroyAppMsgDialogByLoginChange();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStart comes from the superclass, so the first message check and dialog check run only
        // until it is set. Setting it between the two calls means the flag is already true when
        // the dialog check runs.
        if (!isStart) {
            checkAppMsg(0);
            isStart = true;
            checkAppMsgDialog(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        // Every message update event triggers both checks again, with no isStart guard.
        checkAppMsg(0);
        checkAppMsgDialog(0);
    }

    public void setAccountOverviewCategoryFragment(AccountOverviewCategoryFragment categoryFragment) {
        this.categoryFragment = categoryFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // setUserVisibleHint can run before onCreateView, and this check keeps replaceView from
        // touching mParent before it is bound. The panel is rebuilt on both show and hide.
        if (mRootView != null) {
            replaceView();
        }

        // 页面是否可见
        if (isVisibleToUser) {
            // The refresh needs all of these: the flag not yet set, both fragments attached, the
            // category fragment on item 4, and a default account stored. That last condition is
            // what skips it when logged out.
            if (!fixPrivateFundShowWrongPosionBug && isAdded()) {
                // 修复私募期货前私募仓位占位的问题，未登录不处理
                if (categoryFragment != null && categoryFragment.isAdded() && categoryFragment.getCurrentItem() == 4
                        && UserConfig.getDefaultAccount(AppContext.appContext) != null) {
                    fixPrivateFundShowWrongPosionBug = true;
                    // The stored menu hash is cleared before the overview configuration is
                    // requested again, so the request does not start from the previous hash.
                    StatisticsHelper.getInstance().lastMenuDataMD5 = null;
                    StatisticsHelper.getInstance().requestAccountOverviewConfiguration();
                }
            }
            // A page view event is sent each time the tab becomes visible, whether or not the
            // refresh ran.
            sendPageSensorsData("Pageview_trade", "期货");
        }
    }
}
