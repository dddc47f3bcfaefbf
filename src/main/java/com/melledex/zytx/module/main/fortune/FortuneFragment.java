/*
 * Hosts the fortune web page as a child WebViewWrapperFragment placed in the layout's webview
 * container. The child is created or reused in onViewCreated and given a URL that carries the
 * status bar height in dp. EventBus registration lasts from onCreateView to onDestroyView. While
 * it lasts, unread-count events and language changes are forwarded to the child. setPageVisible
 * forwards visibility to the child, and every forwarder does nothing until the child exists.
 */
package com.melledex.zytx.module.main.fortune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.web.ui.WebViewWrapperFragment;
import com.melledex.zytx.utils.DeviceManager;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富模块的一级Fragment，内部包含WebViewWrapperFragment
 *
 */
public class FortuneFragment extends ModuleFragment implements ScreenAutoTracker {

    /**
     * 财富模块Webview
     */
    private WebViewWrapperFragment fortuneWebViewWrapperFragment;

    /**
     * Builds the arguments, reuses a child the child fragment manager already holds under the tag
     * or makes a new one, then queues an add or attach only when one is needed.
     */
    private void createFortuneFragment() {
        String url = WebServerConstants.URL_FORTUNE_HOME;
        Bundle bundle = new Bundle();
        // The height is sent to the page in dp; for example, 72 px at density 3 becomes 24. If the
        // platform height is 0 or less, the size_status_bar_height dimension is used, converted
        // the same way.
        int height = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (height <=0) {
            height = DeviceManager.px2dip(AppContext.appContext,
                    (int)getResources().getDimension(R.dimen.size_status_bar_height));
        } else {
            height = DeviceManager.px2dip(AppContext.appContext, height);
        }
        // The height goes into a statusbarHeight query parameter, e.g. URL_FORTUNE_HOME +
        // "?statusbarHeight=24".
        bundle.putString("url", url + "?statusbarHeight=" + height);
        bundle.putString("relativeUrl", WebServerConstants.URL_FORTUNE_HOME_RELATIVE);
        bundle.putString("needCheckOffline", "1");
        bundle.putString("no_cache", "1");
        bundle.putString("page_title", "财富");

        // After the fragment is recreated the child fragment manager brings back the child under
        // this tag. Reusing it avoids a second web view in the container. A reused child keeps its
        // original arguments, so the bundle above only reaches a new instance.
        Fragment fragment4Fortune =
                getChildFragmentManager().findFragmentByTag("fortuneWebViewWrapperFragment");
        if (fragment4Fortune != null) {
            fortuneWebViewWrapperFragment = (WebViewWrapperFragment) fragment4Fortune;
        } else {
            fortuneWebViewWrapperFragment = (WebViewWrapperFragment) WebViewWrapperFragment.newInstance(bundle);
            // Only a newly created child gets the parent link here.
            fortuneWebViewWrapperFragment.setParentFragment(this);
        }
        // Page index 5 is set on both the reused and the new child.
        fortuneWebViewWrapperFragment.setPageIndex(5);

        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        if (fragmentTransaction != null) {
            // Adding with the same tag is what lets the lookup above find it next time. A detached
            // child is re-attached. An added, attached child queues nothing.
            if(!fortuneWebViewWrapperFragment.isAdded()) {
                fragmentTransaction.add(
                        R.id.webview_container,
                        fortuneWebViewWrapperFragment,
                        "fortuneWebViewWrapperFragment"
                );
            } else if (fortuneWebViewWrapperFragment.isDetached()){
                fragmentTransaction.attach(fortuneWebViewWrapperFragment);
            }
            // Commits only when an add or attach was queued.
            if (!fragmentTransaction.isEmpty()) {
                fragmentTransaction.commit();
            }
        }
    }


    @Override
    protected String getCmbiCustomPageName() {
        return "财富";
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Arguments are set only for a non-null bundle.
     */
    public static ModuleFragment newInstance(Bundle bundle) {
        FortuneFragment fragment = new FortuneFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Tracking properties carry an empty previous page and the fixed fortune title.
        JSONObject pro = new JSONObject();
        pro.put("pre_page", "");
        pro.put("page_title", "财富");
        return pro;
    }

    /**
     * 收到消息中心未读数变化时，通知H5更新未读数
     * */
    @Subscribe
    public void notifyMessageNum(NotifyMessageCenterNum event) {
        // With no thread mode given, EventBus runs this on the posting thread. Events are dropped
        // until the child exists.
        LogTool.info(TAG, "财富模块主页 notifyMessageNum: " + event);
        if (fortuneWebViewWrapperFragment != null) {
            if (event != null) {
                fortuneWebViewWrapperFragment.notifyH5MessageCenterUnReadCount(event.num);

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here and is undone in onDestroyView, so events arrive only while
        // the view exists. The isRegistered guard stops a second register call when the view is
        // rebuilt.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Inflated without a parent. The fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_fortune, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Reloading makes the web page load again after a language change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent conEvent) {
        if (fortuneWebViewWrapperFragment != null) {
            fortuneWebViewWrapperFragment.reloadUrl();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child is created only after the view exists, because it is added into
        // R.id.webview_container from this layout.
        createFortuneFragment();
    }

    /**
     * Passes the value straight to the child. Does nothing before the child is created.
     */
    public void setPageVisible(int pageVisible) {
        if (fortuneWebViewWrapperFragment != null) {
            fortuneWebViewWrapperFragment.setPageVisible(pageVisible);
        }
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }
}
