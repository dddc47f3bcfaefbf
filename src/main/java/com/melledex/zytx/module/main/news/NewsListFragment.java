/*
 * Shows one tab of a paged news list, optionally topped by a header row that is either a video
 * player or a news banner built from the tab's first banner. Position 0 takes its first page from
 * the parent ViewpointFragment's tab model; other tabs fetch it from /site/tabviews in loadTabs,
 * and later pages come from /site/news in loadNews when the list asks for more. tabModel,
 * newsItems, currentPage and the two header fields are shared by the loads, the adapter and the
 * click listener, which shifts the clicked position by one when a header occupies row 0. Taps go
 * through openLink, which opens a WebViewWrapperActivity. Pull-to-refresh reloads the tab and a
 * timer hides the spinner after five seconds.
 */
package com.melledex.zytx.module.main.news;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.news.ViewpointNewsListModel;
import com.melledex.zytx.http.response.news.ViewpointTabModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.utils.log.LogTool;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.NewsBannerView;
import com.melledex.zytx.widget.PlayerView;
import com.melledex.zytx.widget.xlistview.XListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The fragment itself is the listener for both the swipe-down refresh and the XListView's bottom
 * load-more.
 */
public class NewsListFragment extends ModuleFragment implements SwipeRefreshLayout.OnRefreshListener ,XListView.LoadListener{
	private ViewpointFragment viewpointFragment;
	private InterceptSwipeRefreshLayout refreshLayout;
	private XListView listView;
	private NewsAdapter adapter;

	/**
	 * Read from the "tabIndex" argument and sent as "tag" in both requests; while it is null
	 * refreshTabs does nothing.
	 */
	private String tabTag;
	/**
	 * The value "4" selects the timeline layout: summary instead of title, two-line time labels
	 * and a transparent divider.
	 */
	private String tabType;
	/**
	 * Latest tab data; the click listener reads its banners to decide whether row 0 is a header.
	 */
	private ViewpointTabModel tabModel;

	private LayoutInflater inflater;

	/**
	 * At most one of videoPlayer and newsBanner is non-null, because each header path removes the
	 * other before adding its own.
	 */
	private PlayerView videoPlayer;
	private NewsBannerView newsBanner;

	private final int pageSize = 20;
	/**
	 * Stays 0 until a tab's first page arrives, is then set to 1, and grows by one for each page
	 * appended. onLoadMore sends it as curr_page.
	 */
	private int currentPage = 0;
	/**
	 * Backing list for NewsAdapter: replaced when a tab loads, appended to on load-more.
	 */
	private List<ViewpointNewsListModel.ViewpointNewsListItem> newsItems = new ArrayList<ViewpointNewsListModel.ViewpointNewsListItem>();
    /**
     * Tab index from the arguments; 0 means the parent already holds this tab's data.
     */
    private int position = -1;

	/**
	 * Runs stopRefreshTask on the looper of the thread that created the fragment.
	 */
	private Handler handler = new Handler();
	// 停止下拉刷新动画
	private Runnable stopRefreshTask = new Runnable() {
		@Override
		public void run() {
			if(refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
		}
	};

	/**
	 * Public no-argument constructor for the framework to recreate the fragment; viewpointFragment
	 * stays null then, so position 0 falls back to loadTabs.
	 */
	public NewsListFragment() {
	}

	/**
	 * The parent is only used in onCreateView to borrow its already loaded tab model.
	 */
	public NewsListFragment(ViewpointFragment viewpointFragment) {
		this.viewpointFragment = viewpointFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rel = inflater.inflate(R.layout.fragment_news_list, null);

		refreshLayout = (InterceptSwipeRefreshLayout) rel.findViewById(R.id.refreshLayout_viewpoint);
		refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
		refreshLayout.setOnRefreshListener(this);

		listView = (XListView) rel.findViewById(R.id.news_listview);
		// Pull-down on the list is off because the surrounding SwipeRefreshLayout handles refresh;
		// the bottom footer stays on for paging.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new NewsAdapter();
		listView.setAdapter(adapter);

		// Without arguments no data is loaded and tabTag stays null, so refresh is a no-op.
		if(this.getArguments() != null) {
			tabTag = getArguments().getString("tabIndex");
            position = getArguments().getInt("position", -1);
			tabType = getArguments().getString("tabType");
            if (position == 0) {
                // 找到ViewpointFragment, 设置数据
                if (viewpointFragment != null) {
                    tabModel = viewpointFragment.getTabModel();
                    if (tabModel != null) {
                        // 头部banner
                        if (tabModel.banners != null && !tabModel.banners.isEmpty()) {
                            ViewpointTabModel.Banner tempBanner = tabModel.banners.get(0);
                            if (tempBanner != null) {
                                // The header is 16:9 to the screen width: 1080 px wide gives
                                // 607.5, cast down to 607 px.
                                float height = DeviceManager.getScreenWidth(getContext()) * 9.0f / 16.0f;
								AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) height);
                                // 初始化listview的头视图
                                if ("video".equals(tempBanner.type)) {
									videoPlayer = new PlayerView(getContext());
									videoPlayer.setLayoutParams(params);
									listView.addHeaderView(videoPlayer);
                                    videoPlayer.setVideoPath(tempBanner.video);
                                    videoPlayer.setVideoCover(tempBanner.image);
                                    videoPlayer.setVideoTitle(tempBanner.title);
                                    videoPlayer.setViewCountLink(tempBanner.link);
                                    videoPlayer.setTimeAndViewCount(tempBanner.time_label, tempBanner.view_count);
                                } else {
									newsBanner = new NewsBannerView(getContext());
									newsBanner.setLayoutParams(params);
									listView.addHeaderView(newsBanner);
									newsBanner.setBannerCover(tempBanner.image);
									newsBanner.setBannerTitle(tempBanner.title);
									newsBanner.setTimeAndViewCount(tempBanner.time_label, tempBanner.view_count);
                                }
                            }
                        }
                        // The list is replaced only when the tab brings items; currentPage 1 marks
                        // the first page as present.
                        if (tabModel.list != null && tabModel.list.list != null && !tabModel.list.list.isEmpty()) {
                            currentPage = 1;
                            newsItems.clear();
                            newsItems.addAll(tabModel.list.list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    loadTabs();
                }
            } else {
                loadTabs();
            }
			// getActivity() is non-null here because onCreateView runs while the fragment is
			// attached.
			if("4".equals(tabType)) {
				listView.setDivider(getActivity().getResources().getDrawable(R.color.transparent));
			}
		}


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts header rows, so with a header row 0 is the header and news
				// starts at 1.
				if(tabModel != null && tabModel.banners != null && !tabModel.banners.isEmpty()) {
					// 这个条目是video或者是新闻的banner
					if(videoPlayer != null) {
						// A tap on the video header row opens nothing.
						if(position <= 0) return;
						// Example: with a header, a tap on row 3 reads newsItems index 2.
						--position;
					} else if(newsBanner != null){
						// A tap on the banner header opens the first banner's link.
						if(position <= 0) {
							String url = tabModel.banners.get(0).link;
							LogTool.info("NewsList", "url = " + url);

							openLink(url, null);
							return;
						}
						--position;
					}
				}

				String url = newsItems.get(position).link;
				openLink(url, null);
			}
		});

		return rel;
	}

	/**
	 * Both pause and resume do nothing when the header is a banner or absent.
	 */
	public void pauseVideo() {
		if(videoPlayer != null) {
			videoPlayer.pause();
		}

	}

	public void resumeVideo() {
		if(videoPlayer != null) {
			videoPlayer.start();
		}
	}

	/**
	 * Load-more is re-enabled because loadNews turns it off when the last page is reached.
	 */
	public void refreshTabs() {
		if(tabTag != null) {
			loadTabs();
			listView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onDestroyView() {
		// Drops the pending stopRefreshTask so it cannot fire after the views are gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Sends an asynchronous GET to /site/tabviews; on success it swaps or reuses the header, then
	 * replaces the list if the response has items.
	 */
	private void loadTabs() {
		HttpResponseHandler responseHandler = new HttpResponseHandler() {
			@Override
			public void onResponseSuccess(String content, JsonElement obj) {
				// A detached fragment has no activity, so the response is dropped before touching
				// views.
				if(getActivity() == null) {
					return;
				}
				tabModel = GsonUtil.parseElement(obj, ViewpointTabModel.class);
				if(tabModel != null) {
					if(tabModel.banners != null && !tabModel.banners.isEmpty()) {
						ViewpointTabModel.Banner tempBanner = tabModel.banners.get(0);
						if(tempBanner != null) {
							//加载头部
							if("video".equals(tempBanner.type)) {
								// The banner header is removed first so the list never holds both
								// headers.
								if(newsBanner != null) {
									listView.removeHeaderView(newsBanner);
									newsBanner = null;
								}


								// An existing player is reused and only its content is updated.
								if(videoPlayer == null) {
									float height = DeviceManager.getScreenWidth(getContext()) * 9.0f / 16.0f;
									AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) height);
									videoPlayer = new PlayerView(getContext());
									videoPlayer.setLayoutParams(params);
									listView.addHeaderView(videoPlayer);
								}



								videoPlayer.setVideoPath(tempBanner.video);
								videoPlayer.setVideoCover(tempBanner.image);
								videoPlayer.setVideoTitle(tempBanner.title);
								videoPlayer.setViewCountLink(tempBanner.link);
								videoPlayer.setTimeAndViewCount(tempBanner.time_label, tempBanner.view_count);

							} else {
								if(videoPlayer != null) {
									listView.removeHeaderView(videoPlayer);
									videoPlayer = null;
								}
								if(newsBanner == null) {
									float height = DeviceManager.getScreenWidth(getContext()) * 9.0f / 16.0f;
									AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) height);
									newsBanner = new NewsBannerView(getContext());
									newsBanner.setLayoutParams(params);
									listView.addHeaderView(newsBanner);
								}


								newsBanner.setBannerCover(tempBanner.image);
								newsBanner.setBannerTitle(tempBanner.title);
								newsBanner.setTimeAndViewCount(tempBanner.time_label, tempBanner.view_count);

							}
						}
					} else {
						// With no banners both headers are removed, so the click listener stops
						// offsetting positions.
						if(videoPlayer != null) {
							listView.removeHeaderView(videoPlayer);
							videoPlayer = null;
						}
						if(newsBanner != null) {
							listView.removeHeaderView(newsBanner);
							newsBanner = null;
						}
					}

					//加载数据
					if(tabModel.list != null && tabModel.list.list != null && !tabModel.list.list.isEmpty()) {
						currentPage = 1;
						newsItems.clear();
						newsItems.addAll(tabModel.list.list);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onResponseFail(int statueCode, String content, JsonElement obj) {
				if(getActivity() == null) {
					return;
				}
			}

			@Override
			public void onServerError(int statueCode, String content) {
				if(getActivity() == null) {
					return;
				}
			}
		};


		// LinkedHashMap keeps the query parameters in insertion order: tag, then token.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("tag", tabTag);
		params.put("token", UserConfig.getUserToken(AppContext.appContext));

		responseHandler.setUseSynchronousMode(false);
		ServerApiClient.getInstance(getActivity().getApplicationContext()).doGetAbsoluteUrl(ServerApiConstants.SERVER_URL + "/site/tabviews", getClass().getName(), params, responseHandler);

	}

	/**
	 * Asks for one more page of the given tag and appends it when paging should continue.
	 */
	private void loadNews(final String tag, int page) {
		LinkedHashMap<String, Object> requestMap = new LinkedHashMap<String, Object>();
		requestMap.put("tag", tag);
		requestMap.put("curr_page", page);
		requestMap.put("token", UserConfig.getUserToken(AppContext.appContext));


		HttpResponseHandler resHandler = new HttpResponseHandler() {
			@Override
			public void onResponseSuccess(String content, JsonElement obj) {
				if(getActivity() == null) return;

				// The footer is reset first so every success branch below leaves it idle.
				listView.stopLoadMore();



				final ViewpointNewsListModel model = GsonUtil.parseElement(obj, ViewpointNewsListModel.class);
				// Each of the four checks turns load-more off and returns before appending.
				// Example: currentPage 2, total_pages 3, curr_page 2 passes, appends and sets
				// currentPage to 3; the next response with curr_page 3 equals total_pages and ends
				// paging without appending.
				if(model == null) {
					listView.setPullLoadEnable(false);
					return;
				}



				if(model.list == null || model.list.isEmpty()) {
					listView.setPullLoadEnable(false);
					return;
				}
				if(model.total_pages == model.curr_page) {
					listView.setPullLoadEnable(false);
					return;
				}
				if(currentPage >= model.total_pages) {
					listView.setPullLoadEnable(false);
					return;
				}
				++currentPage;

				newsItems.addAll(model.list);
				adapter.notifyDataSetChanged();



			}

			@Override
			public void onResponseFail(int statueCode, String content, JsonElement obj) {
				// Failures only reset the footer; load-more stays on so the user can pull again.
				if(getActivity() == null) return;
                listView.stopLoadMore();


			}

			@Override
			public void onServerError(int statueCode, String content) {
				if(getActivity() == null) return;
                listView.stopLoadMore();
			}
		};


		resHandler.setUseSynchronousMode(false);
		ServerApiClient.getInstance(getActivity().getApplicationContext()).doGetAbsoluteUrl(ServerApiConstants.SERVER_URL + "/site/news", getClass().getName(), requestMap, resHandler);
	}


	@Override
	public void onRefresh() {

		// The old timer is cancelled before reposting, so each pull restarts the full 5 seconds.
		handler.removeCallbacks(stopRefreshTask);
		refreshLayout.setRefreshing(true);
		handler.postDelayed(stopRefreshTask, 5000);

		// The spinner is hidden only by the timer, not by the tab response.
		refreshTabs();
	}

	@Override
	public void onLoadMore() {
		// Sends currentPage unchanged; loadNews increments it only after a page is accepted.
		loadNews(tabTag, currentPage);
	}

	/**
	 * UrlUtil.getPort gives the action; "page" links open the decoded "url" parameter with options
	 * from the query, other links starting with "http" (https included) open as they are, and
	 * anything else is ignored.
	 */
	private void openLink(String url, String from) {
		final String action = UrlUtil.getPort(url);
		HashMap<String, String> paramsMap = UrlUtil.getParams(url);

		if("page".equalsIgnoreCase(action)) {
			String baseUrl = paramsMap.get("url");

			final Bundle bundle = new Bundle();
			try {
				// The target address is percent-encoded inside the link, so it is decoded before
				// use.
				baseUrl = URLDecoder.decode(baseUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogTool.error("NewsList", e.getMessage());
			}
			if(StringUtil.isNotNullOrEmpty(from)) {
				// from is joined with "&" when a query already exists, else with "?": "a/b?x=1"
				// plus "s=2" gives "a/b?x=1&s=2". The calls shown pass null, which skips this.
				if(baseUrl.indexOf("?") != -1) {
					baseUrl = baseUrl + "&" + from;
				} else {
					baseUrl = baseUrl + "?" + from;
				}
			}
			bundle.putString("url", baseUrl);

			String title = paramsMap.get("title");
			if(StringUtil.isNotNullOrEmpty(title)) {
				try {
					title = URLDecoder.decode(title, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogTool.error("appcontext", e.getMessage());
				}
				// The decoded title goes under both keys read by the web activity.
				bundle.putString("topTitle", title);
				bundle.putString("title", title);
			}
			// share is passed through raw and may be null.
			bundle.putString("share", paramsMap.get("share"));


			// Each flag is true only for the exact string "1"; a missing or other value gives
			// false.
			String collect = paramsMap.get("collect");
			if("1".equals(collect)) {
				bundle.putBoolean("collect", true);
			} else {
				bundle.putBoolean("collect", false);
			}

			String toolbar = paramsMap.get("toolbar");
			if("1".equals(toolbar)) {
				bundle.putBoolean("toolbar", true);
			} else {
				bundle.putBoolean("toolbar", false);
			}

			String pull = paramsMap.get("pull");
			if("1".equals(pull)) {
				bundle.putBoolean("pull", true);
			} else {
				bundle.putBoolean("pull", false);
			}

			String close_icon = paramsMap.get("close_icon");
			if("1".equals(close_icon)) {
				bundle.putBoolean("close_icon", true);
			} else {
				bundle.putBoolean("close_icon", false);
			}
				UITools.intent(getActivity(), WebViewWrapperActivity.class, bundle);
		} else if(url != null && url.startsWith("http")) {
			final Bundle bundle = new Bundle();
			bundle.putString("url", url);
			UITools.intent(getActivity(), WebViewWrapperActivity.class, bundle);
		}
	}

	/**
	 * Counts only newsItems; header rows are added by the list view, not by this adapter.
	 */
	class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) {
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The layout is chosen only when inflating; tabType is set once in onCreateView, so
			// recycled views always match it.
			if(convertView == null) {
				if("4".equals(tabType)){
					convertView = inflater.inflate(R.layout.viewpoint_news_timeline_list_item, null);
				}else{
					convertView = inflater.inflate(R.layout.viewpoint_list_item_layout, null);
				}

				viewHolder = new ViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_news_title);
				viewHolder.publishTimeView = (TextView) convertView.findViewById(R.id.news_publish_time_view);
				viewHolder.readCountView = (TextView) convertView.findViewById(R.id.news_read_times_view);
				viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.news_img_view);
				// Lookups return null when a layout lacks a view, which is why each use below
				// checks for null.
				viewHolder.timelineView = convertView.findViewById(R.id.timeline_view);
				viewHolder.typeView = (TextView) convertView.findViewById(R.id.type_view);
				viewHolder.videoLengthView = (TextView) convertView.findViewById(R.id.video_length_view);
				viewHolder.videoLabelView = convertView.findViewById(R.id.news_video_lable);
				viewHolder.videoTimeBgView = convertView.findViewById(R.id.video_time_bg_view);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ViewpointNewsListModel.ViewpointNewsListItem item = (ViewpointNewsListModel.ViewpointNewsListItem) getItem(position);
			if(item != null) {
				if(viewHolder.titleView != null) {
					// The timeline tab shows the summary in place of the title.
					if("4".equals(tabType)) {
						viewHolder.titleView.setText(item.summary);
					} else {
						viewHolder.titleView.setText(item.title);
					}

				}
				if(viewHolder.publishTimeView != null) {
					if(!TextUtils.isEmpty(item.time_label)) {
                        //	表示时间轴的视图
                        if("4".equals(tabType)) {
                            //将空格换一行
                            if(item.time_label.contains(" ")){
                                item.time_label = item.time_label.replace(" ","\n");
                            }
                            //字符串长度超过7时,字体变小
                            if(item.time_label.length() > 7) {
                                viewHolder.publishTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.5f);
                            } else {
                                viewHolder.publishTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                            }
                        }
						viewHolder.publishTimeView.setText(item.time_label);
					} else {
                        //	表示时间轴的视图
                        if("4".equals(tabType) && item.time != null) {
                            //将空格换一行
                            if(item.time.contains(" ")){
                                item.time = item.time.replace(" ","\n");
                            }
                            //字符串长度超过7时,字体变小
                            if(item.time.length() > 7) {
                                viewHolder.publishTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.5f);
                            } else {
                                viewHolder.publishTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                            }
                        }
						viewHolder.publishTimeView.setText(item.time);
					}
				}
				// An empty count is stored on the item as "0", so the row shows the
				// R.string.text_read prefix followed by 0.
				if(TextUtils.isEmpty(item.view_count)) {
					item.view_count = "0";
				}
				if(viewHolder.readCountView != null) {
					viewHolder.readCountView.setText(getResources().getString(R.string.text_read) + item.view_count);
				}
				if(viewHolder.imageView != null) {
					viewHolder.imageView.setImageURI(item.img);
				}


				// Both branches set visibility explicitly because a recycled row may still show a
				// previous item's video badges.
				if("video".equals(item.type)) {
					if(viewHolder.videoLengthView != null){
						viewHolder.videoLengthView.setVisibility(View.VISIBLE);
						viewHolder.videoLengthView.setText(item.video_long);
					}
					if(viewHolder.videoLabelView != null) {
						viewHolder.videoLabelView.setVisibility(View.VISIBLE);
					}
					if(viewHolder.videoTimeBgView != null) {
						viewHolder.videoTimeBgView.setVisibility(View.VISIBLE);
					}
				} else {
					if(viewHolder.videoLengthView != null){
						viewHolder.videoLengthView.setVisibility(View.GONE);
					}
					if(viewHolder.videoLabelView != null) {
						viewHolder.videoLabelView.setVisibility(View.GONE);
					}
					if(viewHolder.videoTimeBgView != null) {
						viewHolder.videoTimeBgView.setVisibility(View.GONE);
					}
				}

				if(viewHolder.typeView != null){
					viewHolder.typeView.setText(item.type_name);
					// mutate gives this row its own drawable, so changing the color does not alter
					// the shared background of other rows.
					GradientDrawable roundGradient = (GradientDrawable)viewHolder.typeView.getBackground().mutate();
					if(!TextUtils.isEmpty(item.color)){
						// An unparsable color throws and is ignored, leaving the background's
						// current color.
						try {
							roundGradient.setColor(Color.parseColor(item.color));
						} catch(Exception e){}
					}
				}
			}

			return convertView;
		}
	}

	/**
	 * Cached on each row with setTag so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		public View videoTimeBgView;
		public TextView titleView;
		public TextView publishTimeView;
		public TextView readCountView;
		public SimpleDraweeView imageView;
		public View timelineView;
		public TextView typeView;
		public View videoLabelView;
		public TextView videoLengthView;
	}

    /**
     * No page code or page attributes are supplied to ModuleFragment.
     */
    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
