/*
 * A drop-down popup listing login names from the stored login history, with a header text view
 * that shows either the current account or a hint. Each constructor inflates the content view
 * before loading data, since loading attaches the adapter to the list view found there. Loading
 * copies each history entity's loginName into accountList, which the inner adapter reads for
 * counts, rows and deletes, and which item clicks index into. A picked name goes to the registered
 * listener and the popup closes; deleting the last name also closes it, because the adapter's
 * count check dismisses a showing popup once the list is empty.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.text.TextUtils;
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

public class NewLoginHistoryPopupWindow extends PopupWindow {

    private AccountHistoryAdapter adapter;
    private ListView mListView;
    private List<String> accountList;
    private TextView accountDisplayView;
    private OnAccountSelectedListener mOnAccountSelectedListener;
    private Context mContext;
    /**
     * Selects the query overload with argument 1 when true; set before initAccountData runs in the
     * constructor.
     */
    private boolean isFromTradeLoginPage = false;

    public NewLoginHistoryPopupWindow(Context context) {
        super(context);
        mContext = context;
        // mContext is assigned first because initContentView uses it to load the background
        // drawable.
        initContentView(context);
        initAccountData();
    }

    //交易那边 填入读取默认账号历史账号记录
    public NewLoginHistoryPopupWindow(Context context, boolean isFromTradeLoginPage) {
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

        // On a null or empty result no adapter is made, so reloadAccountData later repeats this
        // full load.
        if (data != null && data.size() > 0) {
            if (accountList == null) {
                accountList = new ArrayList<String>();
            }
            // Clearing first stops repeated loads from adding the same names again.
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
                        // accountList and the adapter share positions, so this is the same name
                        // the row shows.
                        mOnAccountSelectedListener.onAccountSelected(accountList.get(position));
                    }
                    NewLoginHistoryPopupWindow.this.dismiss();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }

    }

    private void initContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.new_login_history_popupwindow, null);
        mListView = (ListView) contentView.findViewById(R.id.account_listview);
        // The header text is filled only through setDisplayAccount.
        accountDisplayView = (TextView) contentView.findViewById(R.id.account_display_view);
        setContentView(contentView);
        // Only the initial width; showAsDropDown replaces it with the anchor's measured width.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.shape_corner_6dp_down_menu_bg));
        // With the background drawable and focus set, touches outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setElevation(12);
        // A tap on the content view outside the list rows closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NewLoginHistoryPopupWindow.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void reloadAccountData() {
        // A null adapter means the first load found no history, so the full load runs and wires
        // the list.
        if (adapter == null) {
            initAccountData();
        } else {


            List<LoginHistoryEntity> data;

            //交易那边 填入读取默认账号历史账号记录
            if(isFromTradeLoginPage){
                data = LoginHistoryDaoHelper.queryLoginHistory(AppContext.appContext, 1);
            }else{
                data = LoginHistoryDaoHelper.queryLoginHistory(AppContext.appContext);
            }

            // An empty or null result keeps the names already shown.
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

    private class AccountHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count = accountList == null ? 0 : accountList.size();
            // getCount is called when the list view refreshes, so emptying the list closes the
            // popup: deleting the only name removes it, notifyDataSetChanged leads to a count of
            // 0, and a showing popup is dismissed.
            if(count == 0 && NewLoginHistoryPopupWindow.this.isShowing()){
                NewLoginHistoryPopupWindow.this.dismiss();
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled row gets a fresh delete listener below, so the captured name always
                // matches the row being bound.
                view = LayoutInflater.from(mContext).inflate(R.layout.new_item_login_history, null);
            }
            final String loginName = getItem(position);
            ((TextView) view.findViewById(R.id.login_name)).setText(loginName);
            view.findViewById(R.id.delete_login_name).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    LoginHistoryEntity entity = new LoginHistoryEntity();
                    entity.loginName = loginName;
                    // Only loginName is set on the entity; the stored row is deleted, then the
                    // first equal name leaves the list and the adapter refreshes.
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
            // The id is simply the position.
            return position;
        }
    }

    public void setDisplayAccount(String account){
        // A null or empty account shows the hint string in gray; any other value shows the account
        // in the darker text colour.
        if(TextUtils.isEmpty(account)){
            accountDisplayView.setText(R.string.hint_input_email);
            accountDisplayView.setTextColor(mContext.getResources().getColor(R.color.stock_gray));
        }else{
            accountDisplayView.setText(account);
            accountDisplayView.setTextColor(mContext.getResources().getColor(R.color.color_2b3447));
        }
    }

    public void setOnAccountSelectedListener(OnAccountSelectedListener listener) {
        mOnAccountSelectedListener = listener;
    }

    @Override
    public void showAsDropDown(View parent, int xoff, int yoff) {
        // The popup takes the anchor's measured width, so it lines up with the anchor; an
        // unmeasured anchor gives 0.
        int width = parent.getMeasuredWidth();
        setWidth(width);
        super.showAsDropDown(parent, xoff, yoff);
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(String account);
    }
}
