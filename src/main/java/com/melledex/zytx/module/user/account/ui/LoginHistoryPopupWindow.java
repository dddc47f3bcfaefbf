/*
 * A drop-down popup that lists login names read from the stored login history, lets the user pick
 * one or delete one. Each constructor inflates the content view before loading data, because
 * loading needs the list view to attach the adapter to. Loading copies each history entity's
 * loginName into accountList, which the inner adapter reads for counts, rows and deletes, and
 * which item clicks index into. A picked name goes to the registered listener and the popup
 * closes; reloadAccountData refills the same list, and showAsDropDown sizes the popup to the
 * anchor's width.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.LoginHistoryEntity;
import com.melledex.zytx.module.user.account.db.LoginHistoryDaoHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryPopupWindow extends PopupWindow {

    private AccountHistoryAdapter adapter;
    private ListView mListView;
    private List<String> accountList;
    private OnAccountSelectedListener mOnAccountSelectedListener;
    private Context mContext;
    /**
     * Chooses which history query runs (the overload with the extra argument 1 when true); it is
     * assigned in the second constructor before initAccountData, since the first query happens
     * there.
     */
    private boolean isFromTradeLoginPage = false;

    public LoginHistoryPopupWindow(Context context) {
        super(context);
        mContext = context;
        // mContext must be set before this call because initContentView reads it for the
        // background drawable.
        initContentView(context);
        initAccountData();
    }

    //交易那边 填入读取默认账号历史账号记录
    public LoginHistoryPopupWindow(Context context, boolean isFromTradeLoginPage) {
        super(context);
        mContext = context;
        this.isFromTradeLoginPage = isFromTradeLoginPage;
        initContentView(context);
        initAccountData();
    }

    private void initAccountData() {


        List<LoginHistoryEntity> data;

        //交易那边 填入读取默认账号历史账号记录
        if(isFromTradeLoginPage){
            data = LoginHistoryDaoHelper.queryLoginHistory(AppContext.appContext, 1);
        }else{
            data = LoginHistoryDaoHelper.queryLoginHistory(AppContext.appContext);
        }

        // A null or empty result creates no adapter, so adapter stays null and reloadAccountData
        // later falls back to this method again.
        if (data != null && data.size() > 0) {
            if (accountList == null) {
                accountList = new ArrayList<String>();
            }
            // Clearing first keeps repeated loads from appending the same names twice.
            accountList.clear();
            for (int i = 0; i < data.size(); i++) {
                LoginHistoryEntity entity = data.get(i);
                accountList.add(entity.loginName);
            }
            adapter = new AccountHistoryAdapter();
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOnAccountSelectedListener != null) {
                        // The position indexes accountList directly, which matches the adapter
                        // because getItem reads the same list.
                        mOnAccountSelectedListener.onAccountSelected(accountList.get(position));
                    }
                    // The listener runs before dismissal, so it receives the name while the popup
                    // is still open.
                    LoginHistoryPopupWindow.this.dismiss();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }

    }

    private void initContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_login_history_popupwindow, null);
        mListView = (ListView) contentView.findViewById(R.id.account_listview);
        setContentView(contentView);
        // The MATCH_PARENT width holds only until showAsDropDown replaces it with the anchor's
        // measured width.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.shape_corner_6dp_down_menu_bg));
        // Together with the background drawable and focus, touches outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setElevation(12);
        // Taps on the content view outside the list rows close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LoginHistoryPopupWindow.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void reloadAccountData() {
        // A null adapter means no data has been loaded yet, so the full load runs; it also wires
        // the adapter and item clicks.
        if (adapter == null) {
            initAccountData();
        } else {
            List<LoginHistoryEntity> data;

            if(isFromTradeLoginPage){
                data = LoginHistoryDaoHelper.queryLoginHistory(AppContext.appContext, 1);
            }else{
                data = LoginHistoryDaoHelper.queryLoginHistory(AppContext.appContext);
            }

            // A null or empty result leaves the names already in the list and on screen unchanged.
            if (data != null && data.size() > 0) {
                if (accountList == null) {
                    accountList = new ArrayList<String>();
                }
                accountList.clear();
                for (int i = 0; i < data.size(); i++) {
                    LoginHistoryEntity entity = data.get(i);
                    accountList.add(entity.loginName);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the enclosing accountList, so any change to that list needs notifyDataSetChanged to
     * show.
     */
    private class AccountHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accountList == null ? 0 : accountList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Recycled rows keep their old delete listener until it is replaced below, so each
                // bind captures the current row's name.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_login_history, null);
            }
            final String loginName = getItem(position);
            ((TextView) view.findViewById(R.id.login_name)).setText(loginName);
            view.findViewById(R.id.delete_login_name).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    LoginHistoryEntity entity = new LoginHistoryEntity();
                    entity.loginName = loginName;
                    // The entity carries only loginName; the stored row is deleted first, then the
                    // name is removed from the shown list, and remove drops only its first equal
                    // entry.
                    LoginHistoryDaoHelper.deleteLoginHistory(mContext, entity);
                    accountList.remove(loginName);
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        @Override
        public String getItem(int position) {
            return accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, for example 2 for the third name.
            return position;
        }
    }

    public void setOnAccountSelectedListener(OnAccountSelectedListener listener) {
        mOnAccountSelectedListener = listener;
    }

    @Override
    public void showAsDropDown(View parent, int xoff, int yoff) {
        // The popup matches the anchor's measured width, so an anchor measured at 720 px gives a
        // 720 px wide popup; before the anchor is measured this is 0.
        int width = parent.getMeasuredWidth();
        setWidth(width);
        super.showAsDropDown(parent, xoff, yoff);
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(String account);
    }
}
