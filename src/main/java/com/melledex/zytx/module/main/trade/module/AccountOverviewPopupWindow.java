/*
 * Drops down from an anchor a list of the user's trade accounts, plus shortcuts to add an account,
 * search, contact customer service and open the message center. Construction inflates the layout,
 * wires the click handlers, then calls loadTradeAccount. That method parses the stored account
 * list, takes its first entry as the default, and shows that entry's type label and id in the
 * header. It then regroups the list as cash or custodian first, margin next, others last, and
 * resizes the list view. Tapping a row makes it the default, refreshes the header, notifies
 * OnAccountChangeListener and dismisses.
 */
package com.melledex.zytx.module.main.trade.module;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.person.ContactCustomerManager;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.UITools;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class AccountOverviewPopupWindow extends PopupWindow {

    private Context mContext;
    private ListView mListView;
    private TradeAccountAdapter mAdapter;
    /**
     * Shared with the adapter, which reads it directly; loadTradeAccount and setTradeAccountList
     * replace it.
     */
    private ArrayList<TradeAccountModel> tradeAccountModeList;
    /**
     * The adapter marks the row whose accountid equals this account's as selected, and the header
     * shows this account's type and id.
     */
    private TradeAccountModel defaultTradeAccount;
    private OnAccountChangeListener accountChangeListener;

    private TextView accountTypeView;
    private TextView accountIdView;

    /**
     * Created on the first customer-service tap and reused afterwards.
     */
    private ContactCustomerManager contactCustomerManager;

    public AccountOverviewPopupWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initContentView(mContext);
    }

    private void initContentView(final Context mContext)
    {
        View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.account_overview_popup_window, null);
        setContentView(popupWindowView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setAnimationStyle(R.style.AnimPopupWindow);

        mListView = (ListView) popupWindowView.findViewById(R.id.account_listview);
        View addAccountView = LayoutInflater.from(mContext).inflate(R.layout.account_overview_add_account, null);
        // The footer sits outside mAdapter, so getCount excludes it. It is added before
        // setAdapter, which older ListView versions require.
        mListView.addFooterView(addAccountView);


        mAdapter = new TradeAccountAdapter();
        mListView.setAdapter(mAdapter);

        accountTypeView = (TextView)popupWindowView.findViewById(R.id.account_type_view);
        accountIdView = (TextView)popupWindowView.findViewById(R.id.account_id_view);

        addAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UITools.showTradeAccountLoginFragment(mContext, 0);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This must run after mAdapter and the two header views are set, because loadTradeAccount
        // writes to all of them.
        loadTradeAccount();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the position indexes tradeAccountModeList
                // directly.
                defaultTradeAccount = mAdapter.getItem(position);
                mAdapter.notifyDataSetChanged();
                //更新用户默认交易账号为当前选中账号
                TradeAccountEnum cashAcctEnum = TradeAccountEnum.CASH;
                TradeAccountEnum mrgnAcctEnum = TradeAccountEnum.MRGN;

                // CASH and CUST both show the cash label. Any other type leaves the previous type
                // text in place, while the id still updates.
                if(cashAcctEnum.type.equalsIgnoreCase(defaultTradeAccount.acctype)
                        || TradeAccountEnum.CUST.type.equalsIgnoreCase(defaultTradeAccount.acctype))
                {
                    accountTypeView.setText(cashAcctEnum.desc);
                }
                else if(mrgnAcctEnum.type.equalsIgnoreCase(defaultTradeAccount.acctype))
                {
                    accountTypeView.setText(mrgnAcctEnum.desc);
                }
                accountIdView.setText(defaultTradeAccount.accountid);

                if (accountChangeListener != null) {
                    // The index refers to the regrouped order, not to the order in the stored
                    // account list.
                    accountChangeListener.onAccountChange(position, defaultTradeAccount);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        popupWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        popupWindowView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UITools.intent(mContext, SearchActivity.class);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        popupWindowView.findViewById(R.id.customer_service_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (contactCustomerManager == null) {
                    contactCustomerManager = new ContactCustomerManager(mContext);
                }
                // The popup closes before the customer-service UI is shown, so the two never
                // appear at once.
                dismiss();
                contactCustomerManager.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        popupWindowView.findViewById(R.id.message_center).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                goNewCenterMessage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public TradeAccountModel getDefaultTradeAccount() {
        return this.defaultTradeAccount;
    }

    @SuppressWarnings("unchecked")
    public void loadTradeAccount() {
        try {
            //更新平台下用户交易账户列表
            tradeAccountModeList=(ArrayList<TradeAccountModel>) GsonUtil.parseElement(UserConfig.getAccountList(mContext)
                    , new TypeToken<ArrayList<TradeAccountModel>>() { }.getType());

            // The default is the first entry in stored order, taken before regrouping. An empty
            // list or a null entry throws here, and the empty catch leaves the header and list
            // height untouched.
            setDefaultTradeAccount(tradeAccountModeList.get(0));
            TradeAccountEnum cashAcctEnum = TradeAccountEnum.CASH;
            TradeAccountEnum mrgnAcctEnum = TradeAccountEnum.MRGN;

            if(cashAcctEnum.type.equalsIgnoreCase(defaultTradeAccount.acctype)
                    || TradeAccountEnum.CUST.type.equalsIgnoreCase(defaultTradeAccount.acctype))
            {
                accountTypeView.setText(cashAcctEnum.desc);
            }
            else if(mrgnAcctEnum.type.equalsIgnoreCase(defaultTradeAccount.acctype))
            {
                accountTypeView.setText(mrgnAcctEnum.desc);
            }
            accountIdView.setText(defaultTradeAccount.accountid);

            ArrayList<TradeAccountModel> custList = new ArrayList<TradeAccountModel>();
            ArrayList<TradeAccountModel> mrgnList = new ArrayList<TradeAccountModel>();
            ArrayList<TradeAccountModel> otherList = new ArrayList<TradeAccountModel>();
            for(TradeAccountModel model : tradeAccountModeList)
            {
                // Null entries are skipped, so they are dropped from the list when it is rebuilt
                // below.
                if(model == null) continue;
                if(cashAcctEnum.type.equalsIgnoreCase(model.acctype)
                        || TradeAccountEnum.CUST.type.equalsIgnoreCase(model.acctype))
                {
                    custList.add(model);
                }
                else if(mrgnAcctEnum.type.equalsIgnoreCase(model.acctype))
                {
                    mrgnList.add(model);
                }
                else
                {
                    otherList.add(model);
                }
            }

            // The same list object is cleared and refilled by group, with the stored order kept
            // inside each group. For example, stored [MRGN a, other b, CASH c] becomes [CASH c,
            // MRGN a, other b], and a stays the default.
            tradeAccountModeList.clear();
            if(!custList.isEmpty())
            {
                tradeAccountModeList.addAll(custList);
            }
            if(!mrgnList.isEmpty())
            {
                tradeAccountModeList.addAll(mrgnList);
            }
            if(!otherList.isEmpty())
            {
                tradeAccountModeList.addAll(otherList);
            }
            // Refreshes the rows and resizes the list for the new count.
            updateAccountList();
        } catch (Exception e) {

        }
    }

    public void setAccountChangeListener(OnAccountChangeListener listener) {
        this.accountChangeListener = listener;
    }

	public interface OnAccountChangeListener {
		void onAccountChange(int index, TradeAccountModel account);
	}

    public void setDefaultTradeAccount(TradeAccountModel defaultTradeAccount) {
        this.defaultTradeAccount = defaultTradeAccount;
    }

    public void setTradeAccountList(ArrayList<TradeAccountModel> tradeAccountModeList) {
        // Only the reference is swapped here; the rows and height change only after
        // updateAccountList or loadTradeAccount runs.
        this.tradeAccountModeList = tradeAccountModeList;
    }

	@Override
	public void showAsDropDown(View anchor)
	{
		super.showAsDropDown(anchor);
		// The animation is loaded again on every drop-down and runs on the list view, not the
		// whole window.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.trans_account_list_down);
		mListView.startAnimation(animation);
	}

    public void updateAccountList() {
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() > 1) {
            // The height is 51 dp, plus 44 dp per row, plus 1 dp per gap between rows, capped at
            // two thirds of the screen height. For example, three accounts give 51 + 3×44 + 2×1 =
            // 185 dp.
            int tempListHeight = DeviceManager.dip2px(AppContext.appContext, 51) + DeviceManager.dip2px(AppContext.appContext, 44) * mAdapter.getCount() + DeviceManager.dip2px(AppContext.appContext, 1) * (mAdapter.getCount() - 1);
            float maxHeight = (float) DeviceManager.getScreenHeight(AppContext.appContext) * 2 / 3;
            if (tempListHeight > maxHeight) {
                mListView.getLayoutParams().height = (int) maxHeight;
                // Once capped, the list scrolls, and turning off fading keeps its scrollbar
                // visible as a hint.
                mListView.setScrollbarFadingEnabled(false);
            } else {
                mListView.getLayoutParams().height = tempListHeight;
                mListView.setScrollbarFadingEnabled(true);
            }
            // The params are reassigned so the list view lays out again with the new height.
            mListView.setLayoutParams(mListView.getLayoutParams());
        } else {
            // For zero or one account there is no gap term, so an empty list gets 51 dp and a
            // single account gets 95 dp.
            mListView.getLayoutParams().height = DeviceManager.dip2px(AppContext.appContext, 51) + DeviceManager.dip2px(AppContext.appContext, 44) * mAdapter.getCount();
            mListView.setLayoutParams(mListView.getLayoutParams());
            mListView.setScrollbarFadingEnabled(true);
        }

    }

    private class TradeAccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tradeAccountModeList == null ? 0 : tradeAccountModeList.size();
        }

        @Override
        public TradeAccountModel getItem(int position) {
            if (tradeAccountModeList != null && !tradeAccountModeList.isEmpty()) {
                // A position past the end returns the last account instead of throwing; null is
                // returned only when the list is null or empty.
                return position >= tradeAccountModeList.size() ? tradeAccountModeList.get(tradeAccountModeList.size() - 1) : tradeAccountModeList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.account_overview_popupwindow_item, null);
                holder = new ViewHolder();
                holder.accountItem = (TextView) convertView.findViewById(R.id.account_button);
                // The smaller English text size is applied only when the row is inflated; recycled
                // rows keep it.
                if (LanguageCondition.isEnglish()) {
                    holder.accountItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TradeAccountModel item = getItem(position);
            // A missing item leaves the recycled row with whatever text and selection it showed
            // before.
            if (item == null) {
                return convertView;
            }
            TradeAccountEnum cashAcctEnum=TradeAccountEnum.CASH;
            TradeAccountEnum mrgnAcctEnum=TradeAccountEnum.MRGN;
            if(cashAcctEnum.type.equalsIgnoreCase(item.acctype)
                    || TradeAccountEnum.CUST.type.equalsIgnoreCase(item.acctype))
            {
                holder.accountItem.setText(cashAcctEnum.desc + " " + item.accountid);
            }
            else if(mrgnAcctEnum.type.equalsIgnoreCase(item.acctype))
            {
                holder.accountItem.setText(mrgnAcctEnum.desc + " " + item.accountid);
            }
            else
            {
                holder.accountItem.setText(item.accountid);
            }

            if (defaultTradeAccount != null) {
                // Selection compares accountid rather than object identity, so a reloaded list
                // still highlights the matching account.
                if (defaultTradeAccount.accountid.equals(item.accountid)) {
                    holder.accountItem.setSelected(true);
                } else {
                    holder.accountItem.setSelected(false);
                }
            } else {
                holder.accountItem.setSelected(false);
            }
            return convertView;
        }

    }

    class ViewHolder {
        public TextView accountItem;
    }


    /**
     * 跳转到消息中心
     */
    private void goNewCenterMessage() {
        Bundle bundle = new Bundle();
        // The web page gets the message-center URL, the device serial and the user token, with the
        // bottom bar hidden and the offline check flag set.
        bundle.putString("url", ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX);
        bundle.putString("deviceId", SerialUtil.getSerial());
        bundle.putString("token",UserConfig.getUserToken(AppContext.appContext));
        bundle.putBoolean("toolbar",false);//不显示web底部导航条
        bundle.putString("needCheckOffline", "1");
        // The unread-message data is included only when the privacy statement flag is set.
        if(AppConfig.getPrivacyStatement())
            bundle.putString("unReadNum", UnReadNumManager.getInstance().getUnReadMessageArray());
        UITools.openMessagePage(mContext, IMWebViewWrapperActivity.class, bundle);
    }

}
