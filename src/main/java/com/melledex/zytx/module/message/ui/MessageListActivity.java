/*
 * Shows the second-level notification list, paged from the /message/userMsgList endpoint using
 * page_size and curr_page parameters. currentOffset counts the items already requested and moves
 * forward by pageSize after each non-empty page. totalCount holds the server's total, and
 * scrolling to the last row asks for the next page while currentOffset is still below it. Swipe
 * refresh, the offline retry button and a stale reconnect all reset currentOffset to 0, and the
 * response to an offset-0 request clears the adapter before appending. Every load goes through
 * loadPage, which skips the request while the API client reports a call running for this activity.
 */
package com.melledex.zytx.module.message.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.user.NotificationModel;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.message.model.NotificationMessageModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.utils.recycler.BaseRecyclerAdapter;
import com.melledex.zytx.utils.recycler.LinearPositionHelper;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * 通知消息列表页面（第二级）. <br/>
 */

public class MessageListActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {

    private View statusBarView;
    private RelativeLayoutPageStateView pageStateView;
    private SwipeRefreshLayout refreshLayout;
    private NotificationAdapter adapter;

    /**
     * Used both as the requested page size and as the step added to currentOffset after each
     * non-empty page.
     */
    private int pageSize = 10;
    /**
     * An item offset, not a page index. While it is 0, the next non-empty response replaces the
     * list instead of appending to it.
     */
    private int currentOffset = 0;
    /**
     * Updated only from non-empty pages. While it is still 0, the scroll-paging condition
     * currentOffset < totalCount is false, so paging stays off until a first page has arrived.
     */
    private int totalCount = 0;
    /**
     * Unlike the message center, this is not reset on disconnect, so reconnecting within 216000 ms
     * of a good load triggers no reload.
     */
    private long lastSyncTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            statusBarView = findViewById(R.id.status_bar_bg);
            statusBarView.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0x00000000);
            } else {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        View backUp = findViewById(R.id.btn_back);
        backUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText(R.string.title_notifaction_message);

        pageStateView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new NotificationAdapter();
        recyclerView.setAdapter(adapter);
        // The helper reports positions for the scroll check below.
        final LinearPositionHelper helper = LinearPositionHelper.create(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last row counts as visible when its index plus one equals the item count.
                // For example, with 10 rows loaded and totalCount 25, showing index 9 requests
                // curr_page 10. Once the third page lifts currentOffset to 30, no further requests
                // are made. The isRefreshing check stops the repeated onScrolled calls during a
                // load from requesting the same page again.
                if (helper.findLastVisiblePosition() + 1 == helper.getItemCount()) {
                    // 滑动到底部
                    if (currentOffset < totalCount && !refreshLayout.isRefreshing()) {
                        // 下一页
                        refreshLayout.setRefreshing(true);
                        // If loadPage skips because a call is already running, the spinner set
                        // just above stays on until that running call's callback clears it.
                        loadPage();
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so connectivity callbacks only arrive between
        // onStart and onStop.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity, the same object given to runningCall and doPostAbsoluteUrl, to the
        // client's cancel when the screen is destroyed.
        ServerApiClient.getInstance(this).cancel(this);
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            pageStateView.hideErrorState();
            // After more than 216000 ms since the last successful load, a reconnect with no request
            // in flight restarts from the first page.
            if (System.currentTimeMillis() - lastSyncTime > 216000L
                    && !ServerApiClient.getInstance(this).runningCall(this)) {
                currentOffset = 0;
                loadPage();
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            // The full-screen error is shown only when nothing is loaded yet, so notifications
            // that are already listed stay visible while offline.
            if (adapter.getItemCount() == 0) {
                pageStateView.showErrorState(RelativeLayoutPageStateView.PageStateBuilder.newBuilder()
                        .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                        .setOnRetryListener(new RelativeLayoutPageStateView.OnRetryListener() {
                            @Override
                            public void onRetry(View view) {
                                pageStateView.hideErrorState();
                                // A retry always restarts from the first page, which clears the
                                // adapter once the response arrives.
                                currentOffset = 0;
                                loadPage();
                            }
                        }).setBackgroundColorRes(R.color.color_white).build());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page. If a call is already running, loadPage
        // drops this request, and the running call's callback stops the spinner.
        currentOffset = 0;
        loadPage();
    }

    private void loadPage() {
        // This guard is the only thing that keeps two page requests from overlapping; the scroll
        // listener, refresh, retry and reconnect all call through here.
        if (!ServerApiClient.getInstance(this).runningCall(this)) {
            requestMessages();
        }
    }

    /**
     * curr_page carries currentOffset, so successive pages send 0, 10, 20 and so on, not 0, 1, 2.
     */
    private void requestMessages() {
        FormRequestBody params = new FormRequestBody();
        params.add("token", UserConfig.getUserToken(this));
        params.add("page_size", "" + pageSize);
        params.add("curr_page", "" + currentOffset);

        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String result, JsonElement data) {
                refreshLayout.setRefreshing(false);
                lastSyncTime = System.currentTimeMillis();
                // The response data is read through NotificationModel's list and total_count
                // fields.
                NotificationModel notificationModel = GsonUtil.parseElement(data, NotificationModel.class);
                final List<NotificationMessageModel> list = notificationModel.list;
                if (list != null && list.size() > 0) {
                    totalCount = notificationModel.total_count;
                    pageStateView.hideEmptyState();
                    // Only an offset-0 request clears the rows first, so a refresh replaces the
                    // list while later pages are appended after the existing rows.
                    if (currentOffset == 0) {
                        adapter.clear();
                    }
                    // The offset moves forward before the rows are added. For example, a first
                    // page of 10 items sets currentOffset from 0 to 10, whatever number of items
                    // actually arrived.
                    currentOffset += pageSize;
                    adapter.addAll(notificationModel.list);
                } else {
                    // An empty page at a later offset changes neither the list nor currentOffset.
                    if (currentOffset == 0) {
                        // 第一页没有数据
                        pageStateView.showEmptyState(RelativeLayoutPageStateView.PageStateBuilder.newBuilder()
                                .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)).build());
                    }
                }
            }

            @Override
            public void onResponseFail(int code, String msg, JsonElement data) {
                refreshLayout.setRefreshing(false);
                // Code 10602 opens the login fragment. Other failure codes only stop the spinner,
                // with no message shown.
                if (code == 10602) {
                    UITools.showLoginFragment(MessageListActivity.this);
                }
            }

            @Override
            public void onServerError(int code, String msg) {
                // A server error only stops the spinner, so a later scroll to the bottom can
                // request the same offset again.
                refreshLayout.setRefreshing(false);
            }
        };
        responseHandler.setUseSynchronousMode(false);
        ServerApiClient.getInstance(this).doPostAbsoluteUrl(null, ServerApiConstants.SERVER_URL + "/message/userMsgList", this, params, responseHandler);
    }

    /**
     * Caches one row's views. A click reads the model from the itemView tag that bindItem sets.
     */
    static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView iconView;
        public TextView titleView;
        public TextView timeView;
        private NotificationClickListener listener;

        public NotificationViewHolder(View itemView, NotificationClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            // This icon works as the read_flag indicator; bindItem shows it or hides it for each
            // row.
            this.iconView = (ImageView) this.itemView.findViewById(R.id.img_icon);
            this.titleView = (TextView) this.itemView.findViewById(R.id.text_title);
            this.timeView = (TextView) this.itemView.findViewById(R.id.text_time);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            this.listener.onItemClick((NotificationMessageModel) v.getTag());
        }

        public interface NotificationClickListener {
            void onItemClick(NotificationMessageModel model);
        }
    }

    /**
     * BaseRecyclerAdapter supplies the item storage that this adapter and the activity rely on.
     * Every row uses the same notification layout, and viewType is ignored.
     */
    static class NotificationAdapter extends BaseRecyclerAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((NotificationViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemHolder(parent, viewType);
        }

        public NotificationViewHolder createItemHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_notification_list,
                    parent, false);
            return new NotificationViewHolder(view, new NotificationViewHolder.NotificationClickListener() {
                @Override
                public void onItemClick(NotificationMessageModel model) {
                    // Opens model.url in the web wrapper activity, passing the
                    // R.string.title_message_desc text along with it.
                    UITools.intentWebWrapperActivity(parent.getContext(),
                            parent.getContext().getString(R.string.title_message_desc), model.url, null, false, true,
                            false, false, null);
                }
            });
        }

        /**
         * Sets the tag before filling the views so a recycled holder's click reports the current
         * model.
         */
        public void bindItem(NotificationViewHolder holder, int position) {
            NotificationMessageModel model = (NotificationMessageModel) this.getItem(position);
            holder.itemView.setTag(model);
            holder.titleView.setText(model.title);
            holder.timeView.setText(model.create_time);
            // Only read_flag 1 shows the icon; 0 or any other value hides it. Setting the
            // visibility both ways stops recycled rows from keeping the previous item's state.
            if (model.read_flag == 1) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both page hooks return null, so this screen supplies no page code or page attributes to
     * ModuleActivity.
     */
    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
