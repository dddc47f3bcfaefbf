/*
 * Shows the US-stock watchlist by reusing the Hong Kong watchlist fragment with the US stock flag
 * and group 3. It adds an upgrade banner inflated from a ViewStub. Two SwitchConstants flags
 * decide whether the banner shows, and checkUSStockUpgradeStatus re-applies them on resume, after
 * a login event and after a close event. Tapping the banner's button opens the US-stock agreement
 * page through a zyapp deep link. Tapping close saves a per-user switch and posts a
 * USQuotationUpgradeCloseEvent. The footer's bottom padding is 58dp while the banner is shown and
 * 0 once it is hidden.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.USQuotationUpgradeCloseEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 自定义--美股行情，美股 2级 美股行情也具有相关的美股升级的逻辑
 */
public class JYCustomUSStockFragment extends JYCustomHKStockFragment {

    /**
     * Found again in every onViewCreated. It is inflated only while quotationUpgradeView is null,
     * because a ViewStub can be inflated only once.
     */
    private ViewStub usStockQuotationViewStub;
    //美股行情升级view
    private View quotationUpgradeView;

    //美股行情升级关闭按钮
    private ImageView btnUpgradeClose;
    //美股行情升级按钮
    private Button btnQuotationUpgrade;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields are set before delegating, so they already hold the US values when the
        // parent's onCreateView runs.
        this.currStockFlag = StockEnum.US.type;
        this.currGroup = 3;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usStockQuotationViewStub = (ViewStub) view.findViewById(R.id.us_stock_upgrade_stub);

        // If either switch is on, the stub stays uninflated, and checkUSStockUpgradeStatus
        // inflates it later if both switches turn off.
        if (SwitchConstants.isFindAgreementForUSStock() || SwitchConstants.isUSStockUpgradeClose()) {
            return;
        }

        quotationUpgradeView = usStockQuotationViewStub.inflate();
        // English text gets 13sp for the banner description. The same setup is repeated in
        // checkUSStockUpgradeStatus.
        if (LanguageCondition.isEnglish()) {
            TextView contentDescTV = (TextView) quotationUpgradeView.findViewById(R.id.content_desc);
            contentDescTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        btnQuotationUpgrade = (Button) quotationUpgradeView.findViewById(R.id.btn_upgrade);
        btnUpgradeClose = (ImageView) quotationUpgradeView.findViewById(R.id.close_view);
        //添加监听
        btnQuotationUpgrade.setOnClickListener(onClickListenerForSingle);
        btnUpgradeClose.setOnClickListener(onClickListenerForSingle);
        //添加底部padding
        footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
    }

    @Override
    public void onDestroyView() {
        // Nulling the reference makes a recreated view inflate its own new stub instead of
        // touching the old hierarchy.
        if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
            quotationUpgradeView.setVisibility(View.GONE);
        }
        quotationUpgradeView = null;
        super.onDestroyView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        // The parent handles the login change first, then the banner is re-evaluated for the new
        // state.
        super.onUserLoginState(loginEvent);
        checkUSStockUpgradeStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        //展示美股升级提示
        checkUSStockUpgradeStatus();
    }

    // 查看美股的升级的开关是否开启
    private void checkUSStockUpgradeStatus() {
        // The close switch wins over everything else. With it off, the agreement flag decides. For
        // example, close off and agreement not found: a null view is inflated and padded 58dp, and
        // a GONE view is shown again. Either flag on: a visible banner is hidden and the padding
        // goes back to 0.
        if (SwitchConstants.isUSStockUpgradeClose()) {
            // 开关关闭 - 隐藏view
            if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                quotationUpgradeView.setVisibility(View.GONE);
                //设置底部padding
                footerView.setPadding(0, 0, 0, 0);
            }
        } else {  //开启
            if (!SwitchConstants.isFindAgreementForUSStock()) {
                // Null means the stub has not been inflated for the current view.
                if (null == quotationUpgradeView) {
                    quotationUpgradeView = usStockQuotationViewStub.inflate();
                    if (LanguageCondition.isEnglish()) {
                        TextView contentDescTV = (TextView) quotationUpgradeView.findViewById(R.id.content_desc);
                        contentDescTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    btnQuotationUpgrade = (Button) quotationUpgradeView.findViewById(R.id.btn_upgrade);
                    btnUpgradeClose = (ImageView) quotationUpgradeView.findViewById(R.id.close_view);

                    //添加监听
                    btnQuotationUpgrade.setOnClickListener(onClickListenerForSingle);
                    btnUpgradeClose.setOnClickListener(onClickListenerForSingle);

                    //添加底部底部padding
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
                } else {
                    // view隐藏的时候重新展示
                    if (quotationUpgradeView.getVisibility() == View.GONE) {
                        quotationUpgradeView.setVisibility(View.VISIBLE);
                        //添加底部padding
                        footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
                    }
                }
            } else {
                // 已找到美股协议 - 隐藏view
                if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                    quotationUpgradeView.setVisibility(View.GONE);
                    //设置底部padding
                    footerView.setPadding(0, 0, 0, 0);
                }
            }

        }
    }

    /**
     * 接收美股升级已经关闭的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(USQuotationUpgradeCloseEvent usQuotationUpgradeCloseEvent) {
        // Re-checking hides the banner once the close switch reads as on, and the page is then
        // refreshed.
        checkUSStockUpgradeStatus();
        onRefresh();
    }

    /**
     * Handles both banner buttons; the listener class is meant to suppress repeated rapid taps.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == btnQuotationUpgrade) {
                //跳转公告页
                String agreementUrl = ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_AGREEMENT_US_STOCK;
                try {
                    // The agreement URL is UTF-8 encoded so it fits as the url query value, and
                    // toolbar=0 is appended. Any exception from encoding or navigation is
                    // swallowed, and nothing opens.
                    agreementUrl = "zyapp://page?url=" + URLEncoder.encode(agreementUrl, "UTF-8") + "&toolbar=0";
                    IntentConfig.nativeIntent(getActivity(), agreementUrl);
                } catch (Exception e) {

                }

            } else if (v == btnUpgradeClose) {
                // Hides the banner at once, before the switch is saved and the event is posted.
                quotationUpgradeView.setVisibility(View.GONE);
                String userId = UserConfig.getUserID(AppContext.appContext);
                // Without a logged-in user ID, the switch is stored under the fixed suffix "user".
                userId = TextUtils.isEmpty(userId) ? "user" : userId;
                AppConfig.setSwitch("US_STOCK_UPGRADE_CLOSE" + userId, true);
                // Every subscriber to this event re-checks its state, including
                // receiveUSQuotationUpgradeClose in this class.
                EventBus.getDefault().post(new USQuotationUpgradeCloseEvent());
                //隐藏的时候 没有了padding
                footerView.setPadding(0, 0, 0, 0);
            }
        }
    };

    @Override
    protected String getCmbiCustomPageName() {
        return "行情-自选-美股";
    }

    @Override
    public String getPageCode() {
        return "zyapp://market/optional/usStock";
    }

    @Override
    public String getScreenUrl() {
        // Returns no screen URL for this page.
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Tracking properties: an empty previous page and a fixed title.
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title", "自选美股");
        return properties;
    }
}
