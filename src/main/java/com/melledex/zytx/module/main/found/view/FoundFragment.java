/*
 * Shows the Discover tab: a banner pager and a grid of business entries, both filled from one
 * BusinessResultModel. On view creation it first draws the cached response or the bundled JSON,
 * then FoundPresenter loads fresh data on pull-to-refresh or when connectivity returns after 216
 * seconds without a load, and reports back through the FoundView callbacks. lastRefreshTime, the
 * handler and the refresh timeout are shared by these paths. EventBus message events toggle the
 * unread-message flag, and what is registered in onViewCreated or onStart is undone in
 * onDestroyView or onStop.
 */
package com.melledex.zytx.module.main.found.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melledex.zytx.R;
import com.melledex.zytx.router.LinkRouter;
import com.melledex.zytx.event.message.ClearNewMsgEvent;
import com.melledex.zytx.event.message.HasNewMsgEvent;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.HttpResponseModel;
import com.melledex.zytx.http.response.found.BusinessBannerModel;
import com.melledex.zytx.http.response.found.BusinessModel;
import com.melledex.zytx.http.response.found.BusinessResultModel;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.found.adapter.BusinessAdapter;
import com.melledex.zytx.module.main.found.presenter.FoundPresenter;
import com.melledex.zytx.utils.JsonUtils;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.ScreenUtils3;
import com.melledex.zytx.utils.StreamUtils;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityListener;
import com.melledex.zytx.utils.network.ConnectivityMonitor;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.pager.CircleIndicator;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页-发现
 */

public class FoundFragment extends ModuleFragment implements
        SwipeRefreshLayout.OnRefreshListener, FoundView,
        ConnectivityListener {

    private ImageView messageButton;
    private ImageView newMessageFlag;
    private LinearLayoutPageStateView pageStateView;
    private ViewPager bannerPager;
    private CircleIndicator pageIndicator;
    private BusinessGridView businessGrid;
    private InterceptSwipeRefreshLayout refreshLayout;

    /**
     * Created in onViewCreated, which runs before onStart registers for connectivity, so it exists
     * before any connectivity callback uses it.
     */
    private FoundPresenter presenter;

    /**
     * Start time of the last load, set by onLoadStarted; zero means no load since the last
     * disconnect, which forces a reload on the next CONNECTED event.
     */
    private long lastRefreshTime = 0;

    /**
     * Bound to the looper of the thread that creates the fragment; it carries only the refresh
     * timeout and is cleared in onDestroyView.
     */
    private Handler handler = new Handler();

    /**
     * Fallback that stops the spinner 10 s after a pull if neither onBusinessLoaded nor
     * hideRefreshing has done so.
     */
    private Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Arguments are attached only when given, so a null bundle leaves getArguments() null.
     */
    public static ModuleFragment newInstance(Bundle args) {
        FoundFragment fragment = new FoundFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root layout params of fragment_found are not
        // resolved against container.
        View contentView = inflater.inflate(R.layout.fragment_found, null);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageButton = (ImageView) view.findViewById(R.id.btn_message);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openMessageCenter(getActivity());
            }
        });
        newMessageFlag = (ImageView) view.findViewById(R.id.new_message_flag);

        pageStateView = (LinearLayoutPageStateView) view
                .findViewById(R.id.llayout_content);

        bannerPager = (ViewPager) view.findViewById(R.id.pager_banner);
        pageIndicator = (CircleIndicator) view.findViewById(R.id.indicator_paper);

        businessGrid = (BusinessGridView) view.findViewById(R.id.grid_business);

        refreshLayout = (InterceptSwipeRefreshLayout) view
                .findViewById(R.id.swipeLayout_business);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);

        presenter = new FoundPresenter(this);
        // Runs after the presenter is created because loadCachedData hands the cached version to
        // it.
        loadCachedData();

        // Paired with the unregister in onDestroyView, so the fragment is registered once per
        // view.
        EventBus.getDefault().register(this);
        // Assumes the host is MainActivity; any other host makes this cast throw
        // ClassCastException. It runs after register, so any message event posted during the call
        // reaches this fragment.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).refreshMessageState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered on each start and removed in onStop, so connectivity changes are handled only
        // while the fragment is started.
        ConnectivityMonitor.getInstance().register(FoundFragment.this, FoundFragment.this, true);
    }

    @Override
    public void onStop() {
        super.onStop();

        ConnectivityMonitor.getInstance().unregister(FoundFragment.this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops a pending refresh timeout so it does not fire after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        // Cancels in-flight requests tagged with this class's name, the same tag passed to
        // loadBusiness.
        HttpRequestManager.getInstance(getActivity())
                .cancelRequests(getClass().getName());
    }

    // SwipeRefreshLayout.OnRefreshListener

    @Override
    public void onRefresh() {
        // Removing first means repeated pulls restart the 10 s timer instead of stacking several
        // timeouts.
        handler.removeCallbacks(refreshTimeoutTask);
        refreshLayout.setRefreshing(true);
        handler.postDelayed(refreshTimeoutTask, 10000);

        presenter.loadBusiness(getActivity(), getClass().getName());
    }

    // ConnectivityListener

    @Override
    public void onConnectivityChanged(ConnectivityEvent event) {
        // 216000 ms is 3.6 minutes: if the last load started at t and the network returns at t +
        // 200000 nothing reloads, at t + 220000 it does. After a DISCONNECTED event
        // lastRefreshTime is 0, so the difference is the whole current time and a reload always
        // follows.
        if (event.getState() == ConnectivityState.CONNECTED) {
            pageStateView.showContentView();
            if (System.currentTimeMillis() - lastRefreshTime > 216000) {
                presenter.loadBusiness(getActivity(), getClass().getName());
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            lastRefreshTime = 0;
            pageStateView.showStateView(0);
        }
    }

    @Override
    public void onBusinessLoaded(BusinessResultModel result) {
        refreshLayout.setRefreshing(false);
        showContent(result);
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadStarted() {
        // Stamps the start rather than the finish, so a load still in flight counts as recent for
        // the 216 s check.
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * 显示页面内容
     *
     * @param result
     */
    public void showContent(BusinessResultModel result) {
        // Null or empty lists are skipped, which leaves the banners or grid already on screen
        // unchanged.
        if (result.banners != null && result.banners.size() > 0) {
            showBanners(result.banners);
        }

        if (result.nav != null && result.nav.size() > 0) {
            showGridItems(result.nav);
        }
    }

    /**
     * 显示广告条
     *
     * @param banners
     */
    public void showBanners(final List<BusinessBannerModel> banners) {
        FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams) bannerPager
                .getLayoutParams();
        // Banner height is screen width divided by 2.5, truncated: a 1080 px wide screen gives 432
        // px.
        pagerParams.height = (int) (ScreenUtils3.getScreenWidth(getActivity()) / 2.5);

        // Each call builds a new adapter over the given list and replaces the old one; each page
        // is the inflated image view itself.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // is enough.
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The cast matches instantiateItem, whose SimpleDraweeView is an ImageView
                // subclass.
                container.removeView((ImageView) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                final BusinessBannerModel model = banners.get(position);

                // Inflated without a parent and then attached by the container.addView call below.
                SimpleDraweeView itemView = (SimpleDraweeView) LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.view_item_draweeview, null);
                itemView.setImageURI(Uri.parse(model.image));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinkRouter.route(getActivity(), model.link);
                    }
                });

                container.addView(itemView);

                return itemView;
            }
        };
        bannerPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(bannerPager);
    }

    /**
     * 显示网格条目
     *
     * @param items
     */
    public void showGridItems(final List<BusinessModel> items) {
        BusinessAdapter adapter = new BusinessAdapter();
        businessGrid.setAdapter(adapter);
        businessGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // index maps straight into items, the same list handed to the adapter below, so
                // grid positions and list entries line up.
                BusinessModel model = items.get(index);
                LinkRouter.route(getActivity(), model.link);
            }
        });
        adapter.setData(items);
    }

    /**
     * 加载页面缓存数据
     */
    private void loadCachedData() {
        // Looks up the cached response under the /site/discover key; when none exists it falls
        // back to the bundled assets/json/found.json.
        HttpResponseModel cacheModel = HttpResponseHandler.getCache(getActivity(),
                "/site/discover");
        // 缓存为空，使用本地的json
        if (cacheModel == null) {
            try {
                byte[] btCache = StreamUtils.readBytes(getContext().getAssets().open(
                        "json/found.json"));
                // An empty or unreadable asset leaves cacheModel null, and then nothing is drawn
                // until a network load arrives.
                if (btCache != null && btCache.length > 0) {
                    cacheModel = JsonUtils.fromJson(new String(btCache),
                            HttpResponseModel.class);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 数据不为空，则解析加载
        if (cacheModel != null) {
            // The cached version is handed to the presenter before the cached data is drawn.
            presenter.setCacheVersion(cacheModel.version);
            showContent(JsonUtils.fromJson(cacheModel.data,
                    BusinessResultModel.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasNewMsgEvent(HasNewMsgEvent event) {
        if (newMessageFlag != null) {
            newMessageFlag.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearNewMsgEvent(ClearNewMsgEvent event) {
        if (newMessageFlag != null) {
            newMessageFlag.setVisibility(View.GONE);
        }
    }
}
