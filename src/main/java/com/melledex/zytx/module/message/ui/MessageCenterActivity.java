/*
 * Shows the first-level message center: a pull-to-refresh list of category rows fetched from the
 * /message/center endpoint. onCreate starts no request itself. Loads come from a swipe refresh,
 * from the retry button on the offline error state, or from a CONNECTED event once more than
 * 216000 ms have passed since lastSyncTime. A successful response posts ClearNewMsgEvent, caches
 * the latest_ids array in shared preferences, and either replaces the adapter contents or shows
 * the empty state. A row tap goes through MessageViewHolder's listener to the handler built in
 * MessageAdapter, which routes by item_type, and connectivity listening is bound to onStart and
 * onStop.
 */
package com.melledex.zytx.module.message.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.message.ClearNewMsgEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.message.model.MessageListModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.utils.recycler.BaseRecyclerAdapter;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息中心页面（第一级）. <br/>
 */

public class MessageCenterActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {

    /**
     * Assigned only on API 19 and above; on older devices it stays null.
     */
    private View statusBarView;
    private RelativeLayoutPageStateView pageStateView;
    private SwipeRefreshLayout refreshLayout;
    private MessageAdapter adapter;

    /**
     * Wall-clock milliseconds of the last successful load. Both the initial 0 and the reset on
     * disconnect make currentTimeMillis() minus it far larger than 216000, so the next CONNECTED
     * event reloads at once.
     */
    private long lastSyncTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        // On API 19 and above the status-bar background view is shown. API 21 and above clear the
        // translucent flags, lay the content out under the status bar and paint the bar itself,
        // while API 19–20 fall back to the translucent-status flag.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            statusBarView = findViewById(R.id.status_bar_bg);
            statusBarView.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // An ARGB value with zero alpha, so the status bar is fully transparent and the
                // status_bar_bg view beneath it shows through.
                window.setStatusBarColor(0x00000000);
            } else {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        TextView tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText(R.string.title_messaeg);

        ImageView backUp = (ImageView) findViewById(R.id.btn_back);
        backUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MainActivity.getInstance() returns null, MainActivity is started before
                // this screen finishes; onKeyDown makes the same check for the hardware back key.
                if (MainActivity.getInstance() == null) {
                    Intent intent = new Intent(MessageCenterActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        pageStateView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This only starts MainActivity when needed. The event is still passed to super.onKeyDown,
        // so the base class's own back handling runs afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (MainActivity.getInstance() == null) {
                Intent intent = new Intent(MessageCenterActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onConnectionChange is only called between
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
        // Hands this activity, the same object given to doPostAbsoluteUrl in loadMessages, to the
        // client's cancel when the screen is destroyed.
        ServerApiClient.getInstance(this).cancel(this);
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            pageStateView.hideErrorState();
            // 216000 ms is 216 seconds. For example, with a last sync at time t, a reconnect at t
            // + 100000 ms keeps the current list, while one at t + 300000 ms reloads.
            if (System.currentTimeMillis() - lastSyncTime > 216000L) {
                loadMessages();
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            // Forgetting the last sync means the next CONNECTED event always reloads, whatever the
            // timer says.
            lastSyncTime = 0;
            // The error state fills the content area, and its retry button hides the error and
            // reloads directly, without waiting for a connectivity event.
            pageStateView.showErrorState(RelativeLayoutPageStateView.PageStateBuilder.newBuilder()
                    .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                    .setOnRetryListener(new RelativeLayoutPageStateView.OnRetryListener() {
                        @Override
                        public void onRetry(View view) {
                            pageStateView.hideErrorState();
                            loadMessages();
                        }
                    }).build());
        }
    }

    @Override
    public void onRefresh() {
        // Each response callback stops the spinner that the swipe gesture started.
        loadMessages();
    }

    /**
     * Posts only the user token. Every callback stops the refresh spinner, but only a success
     * updates lastSyncTime, posts ClearNewMsgEvent and touches the list. A failure or server error
     * therefore leaves the timer unchanged, so a later reconnect still reloads.
     */
    private void loadMessages() {
        FormRequestBody params = new FormRequestBody();
        params.add("token", UserConfig.getUserToken(this));

        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String result, JsonElement data) {
                refreshLayout.setRefreshing(false);
                lastSyncTime = System.currentTimeMillis();
                // 清空红点
                EventBus.getDefault().post(new ClearNewMsgEvent());
                // A success with null data still counts as a sync and clears the red dot, but
                // leaves the adapter and page state as they are.
                if (data != null) {
                    // Gson's getAsJsonObject throws if data is not a JSON object, so the response
                    // data must be an object that carries the "list" and "latest_ids" members.
                    ArrayList<MessageListModel> list = (ArrayList<MessageListModel>) GsonUtil.parseElement(data.getAsJsonObject().getAsJsonArray("list"),
                            new TypeToken<ArrayList<MessageListModel>>() {
                            }.getType());

                    // 缓存最新封信息列表
                    JsonArray latestArray = data.getAsJsonObject().getAsJsonArray("latest_ids");
                    // The array is stored as its JSON text; an array of two ids would be saved as,
                    // for example, [3,7]. When the member is absent, the previously cached value
                    // is kept.
                    if (latestArray != null) {
                        String latest_ids = latestArray.toString();
                        SharedPreferenceUtils.putString("latest_ids", latest_ids, AppContext.appContext);
                    }

                    // A non-empty list replaces the adapter contents and hides the empty state; a
                    // null or empty one empties the adapter and shows the empty state.
                    if (list != null && list.size() > 0) {
                        pageStateView.hideEmptyState();
                        // Clearing before addAll makes a refresh replace the rows instead of
                        // appending duplicates.
                        adapter.clear();
                        adapter.addAll(list);
                    } else {
                        adapter.clear();
                        pageStateView.showEmptyState(RelativeLayoutPageStateView.PageStateBuilder.newBuilder()
                                .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)).build());
                    }
                }
            }

            @Override
            public void onResponseFail(int code, String msg, JsonElement data) {
                refreshLayout.setRefreshing(false);
                // Code 10602 opens the login fragment. Any other failure code shows the server's
                // msg as a short toast.
                if (code == 10602) {
                    UITools.showLoginFragment(MessageCenterActivity.this);
                } else {
                    Toast.makeText(MessageCenterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onServerError(int code, String msg) {
                // A server error only stops the spinner; the list, the page state and lastSyncTime
                // stay as they were.
                refreshLayout.setRefreshing(false);
            }
        };
        responseHandler.setUseSynchronousMode(false);
        // The endpoint is an absolute URL built from SERVER_URL plus the path, and this activity
        // is passed along with the form parameters and the handler.
        ServerApiClient.getInstance(this).doPostAbsoluteUrl(null, ServerApiConstants.SERVER_URL + "/message/center", this, params, responseHandler);
    }

    /**
     * Caches one row's views. A click reads the model from the itemView tag, so it depends on
     * bindItem having set that tag before the row can be tapped.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public SimpleDraweeView iconView;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        private MessageClickListener listener;

        public MessageViewHolder(View itemView, MessageClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            this.iconView = (SimpleDraweeView) this.itemView.findViewById(R.id.img_icon);
            this.titleView = (TextView) this.itemView.findViewById(R.id.text_title);
            this.contentView = (TextView) this.itemView.findViewById(R.id.text_content);
            this.timeView = (TextView) this.itemView.findViewById(R.id.text_time);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            this.listener.onItemClick((MessageListModel) v.getTag());
        }

        /**
         * Implemented by MessageAdapter, so routing decisions stay in the adapter and not in the
         * holder.
         */
        public interface MessageClickListener {
            void onItemClick(MessageListModel model);
        }
    }

    /**
     * BaseRecyclerAdapter supplies the item storage used here and by the activity (getItem, clear,
     * addAll). Every row uses the same layout, and viewType is ignored.
     */
    static class MessageAdapter extends BaseRecyclerAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((MessageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemHolder(parent, viewType);
        }

        public MessageViewHolder createItemHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_message_list, parent,
                    false);
            // A new listener is built for each holder; it captures parent so it can use its
            // Context when starting screens.
            return new MessageViewHolder(view, new MessageViewHolder.MessageClickListener() {
                @Override
                public void onItemClick(MessageListModel model) {
                    // Type 1 has no action. Any type other than 0, 1 or 2 is handed to IntentConfig.nativeIntent
                    // with its link.
                    if (model.item_type == 0) { // 活动
                        // Type 0 opens model.link in the web wrapper activity.
                        UITools.intentWebWrapperActivity(parent.getContext(), null, model.link, null,
                                false, true, false, false, null);
                    } else if (model.item_type == 1) { // 客服消息
                    } else if (model.item_type == 2) { // 通知消息
                        // Type 2 opens the second-level notification list, MessageListActivity.
                        UITools.intent(parent.getContext(), MessageListActivity.class);
                    } else { // 其他链接
                        IntentConfig.nativeIntent(parent.getContext(), model.link);
                    }
                }
            });
        }

        /**
         * Sets the tag before anything else so a recycled holder's click reports the current
         * model. A null news clears the content and time views so a recycled row keeps none of the
         * old text.
         */
        public void bindItem(MessageViewHolder holder, int position) {
            MessageListModel model = (MessageListModel) this.getItem(position);
            holder.itemView.setTag(model);

            holder.titleView.setText(model.item_label);
            if (model.news != null) {
                holder.contentView.setText(model.news.title);
                holder.timeView.setText(model.news.create_time);
            } else {
                holder.contentView.setText("");
                holder.timeView.setText("");
            }

            // A non-empty item_icon URL wins. Otherwise types 0, 1 and 2 get a drawable
            // background, and other types are left blank.
            holder.iconView.setBackgroundResource(0);
            if (!TextUtils.isEmpty(model.item_icon)) {
                holder.iconView.setImageURI(Uri.parse(model.item_icon));
            } else {
                // Together with the background reset above, clearing the image URI stops a
                // recycled row from showing the previous item's icon when this item has no URL and
                // a type outside 0–2.
                holder.iconView.setImageURI((Uri) null);
                if (model.item_type == 0) {
                    holder.iconView.setBackgroundResource(R.drawable.img_activity);
                } else if (model.item_type == 1) {
                    holder.iconView.setBackgroundResource(R.drawable.img_assistant);
                } else if (model.item_type == 2) {
                    holder.iconView.setBackgroundResource(R.drawable.img_notifacation);
                }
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
