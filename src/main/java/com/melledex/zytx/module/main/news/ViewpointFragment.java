/*
 * Shows a row of tabs whose titles and lists come from a server response, with each tab backed by
 * a NewsListFragment in a ViewPager. onCreateView inflates and styles the pager and tab strip,
 * then loadTabs requests the tab definitions. The adapter and page listener are attached only
 * after a successful response parses, so until then the pager has no adapter. The adapter records
 * each list it creates in the fragments map, keyed by position. The page listener reads that map
 * to track currentFragment, which receives the video calls from pauseCurrentList and
 * stopCurrentList.
 */
package com.melledex.zytx.module.main.news;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.news.ViewpointTabModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewpointFragment extends ModuleFragment {
    /**
     * Null until a response parses; while it or its tags list is null, getCount returns 0.
     */
    private ViewpointTabModel tabModel;
    // 按位置保存已创建的列表 Fragment
    private Map<String, Fragment> fragments = new HashMap<String, Fragment>();
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter adapter;
    private PageChangeListener pageListener;
    /**
     * Used here only so that onDestroyView can clear anything queued on it.
     */
    private Handler handler = new Handler();
    /**
     * The list for the selected page; set when the position-0 list is created and replaced on each
     * page selection.
     */
    private Fragment currentFragment;

    public static ModuleFragment newInstance(Bundle bundle) {
        ViewpointFragment fragment = new ViewpointFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    public ViewpointTabModel getTabModel() {
        return tabModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpoint, null);

        viewPager = (ViewPager) view.findViewById(R.id.viewpoint_viewpager);
        // Keeps up to five pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(5);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.color_1F8ADB);
        tabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(tabStrip.getResources().getColor(android.R.color.transparent));

        // Asynchronous; the pager gets its adapter only when the response arrives.
        loadTabs();

        return view;
    }

    /**
     * 加载标签数据
     */
    private void loadTabs() {
        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String requestPath, JsonElement result) {
                // The response can arrive after the fragment has lost its activity, so all view
                // and child-manager work is skipped then.
                if (null == getActivity()) {
                    return;
                }

                tabModel = GsonUtil.parseElement(result, ViewpointTabModel.class);
                // A response that cannot be parsed leaves the pager and tab strip empty.
                if (null == tabModel) {
                    return;
                }

                adapter = new TabPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(adapter);
                // The strip is bound only after the pager has its adapter.
                tabStrip.setViewPager(viewPager);

                pageListener = new PageChangeListener();
                tabStrip.setOnPageChangeListener(pageListener);
            }

            @Override
            public void onResponseFail(int responseCode, String path, JsonElement result) {
                if (null == getActivity()) {
                    return;
                }
            }

            @Override
            public void onServerError(int networkCode, String path) {
                if (null == getActivity()) {
                    return;
                }
            }
        };

        LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
        // The user's token is the only request parameter.
        data.put("token", UserConfig.getUserToken(AppContext.appContext));

        // Asynchronous mode, so the callbacks above run later rather than inside the call below.
        responseHandler.setUseSynchronousMode(false);

        // getActivity() is used directly, so loadTabs must run while the fragment is attached, as
        // it does from onCreateView; the class name is passed along with the request.
        ServerApiClient.getInstance(getActivity().getApplicationContext())
                .doGetAbsoluteUrl(ServerApiConstants.SERVER_URL + "/site/tabviews", this.getClass().getName(), data, responseHandler);
    }

    @Override
    public void onDestroyView() {
        // A null token matches every queued callback and message, so all of them are dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        pauseCurrentList();
        stopCurrentList();
    }

    /**
     * Acts only when the selected page is a NewsListFragment; does nothing before any page exists.
     */
    public void pauseCurrentList() {
        if (null != currentFragment && currentFragment instanceof NewsListFragment) {
            ((NewsListFragment) currentFragment).pauseVideo();
        }
    }

    /**
     * Same guard as pauseCurrentList, but calls resumeVideo on the selected list.
     */
    public void stopCurrentList() {
        if (null != currentFragment && currentFragment instanceof NewsListFragment) {
            ((NewsListFragment) currentFragment).resumeVideo();
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position that has no fragment yet, so each tag
     * normally yields one NewsListFragment.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            NewsListFragment listFragment = new NewsListFragment(ViewpointFragment.this);
            Bundle args = new Bundle();
            // The index is in range because getCount returns tabModel.tags.size().
            args.putString("tabIndex", tabModel.tags.get(index).tag);
            args.putString("tabType", tabModel.tags.get(index).type);
            args.putInt("position", index);
            listFragment.setArguments(args);
            // The key is the position as text; for example, index 2 is stored under "2", the form
            // onPageSelected looks up.
            fragments.put(index + "", listFragment);

            // The first page is shown without a selection event, so it becomes currentFragment
            // here.
            if (index == 0) {
                currentFragment = listFragment;
            }
            return listFragment;
        }

        @Override
        public int getCount() {
            return null != tabModel && null != tabModel.tags ? tabModel.tags.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns no title rather than throwing when tabs are not loaded or the position is
            // past the end.
            if (tabModel == null || tabModel.tags == null || tabModel.tags.size() <= position) {
                return null;
            }

            ViewpointTabModel.Tag tag = tabModel.tags.get(position);
            if (null == tag) {
                return null;
            }

            return tag.title;
        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Can be null if this page's list was not created through getItem in this instance;
            // the outgoing list is paused before the reference moves.
            Fragment fragment = fragments.get(position + "");
            if (currentFragment != null && currentFragment instanceof NewsListFragment) {
                ((NewsListFragment) currentFragment).pauseVideo();
            }
            currentFragment = fragment;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
