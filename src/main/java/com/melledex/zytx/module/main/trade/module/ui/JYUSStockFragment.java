/*
 * Shows the US stock market tab by reusing the parent market-list fragment with marketType set to
 * the US value, and adds two extras: a dismissible quotation-upgrade banner inflated from a
 * ViewStub, and a delayed-quotes notice. Whether the banner shows depends on two switches: whether
 * a US stock agreement is found, and whether the current user has closed the banner. While the
 * banner is visible, the footer gets 58dp of bottom padding, which is reset to zero when the
 * banner hides. Closing the banner stores a per-user switch and posts
 * USQuotationUpgradeCloseEvent, which makes subscribers re-run checkUSStockUpgradeStatus. The
 * delay notice follows the delayTag of the first stock item in the first category.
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
import com.melledex.zytx.event.stock.QuotDowngradeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.USQuotationUpgradeCloseEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.market.JYMarketDataCategoriesModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情-市场-美股页面fragment
 */
public class JYUSStockFragment extends JYHKStockFragment {
    private ViewStub usStockQuotationViewStub;
    private View quotationUpgradeView;
    private Button btnQuotationUpgrade;
    private ImageView btnUpgradeClose;

    /**
     * Both banner controls share this single-click listener, which tells them apart by identity
     * against the fields set when the banner is inflated.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if(v == btnQuotationUpgrade) {
                //跳转升级美股页面
                String urlUS = ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_AGREEMENT_US_STOCK;
                try {
                    // The web address is URL-encoded so it travels as one query value of the
                    // in-app route, with toolbar=0 added after it; any exception is swallowed, so
                    // on failure nothing opens.
                    String encodeURL = URLEncoder.encode(urlUS, "UTF-8");
                    String url = "zyapp://page?url=" + encodeURL + "&toolbar=0";
                    IntentConfig.nativeIntent(getActivity(), url);
                } catch (Exception e) {
                }
            } else if(v == btnUpgradeClose) {
                quotationUpgradeView.setVisibility(View.GONE);
                String uid = UserConfig.getUserID(AppContext.appContext);
                // The key is suffixed with the user ID, or with "user" when no ID is stored, so
                // each account dismisses separately; for uid 123 the key is
                // US_STOCK_UPGRADE_CLOSE123.
                AppConfig.setSwitch("US_STOCK_UPGRADE_CLOSE" + ((TextUtils.isEmpty(uid) ? "user" : uid)), true);
                // Every subscribed instance, this one included, then runs
                // checkUSStockUpgradeStatus, sees the closed switch as true and hides its banner.
                EventBus.getDefault().post(new USQuotationUpgradeCloseEvent());
                // Drops the 58dp bottom padding that was reserved while the banner covered the
                // list's end.
                footerView.setPadding(0, 0, 0, 0);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set before calling the parent so that the US value is already in place while the parent
        // builds its view.
        marketType = StockEnum.US.type;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getPageCode() {
        return "zyapp://market/subMarket/usStock";
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "\u884c\u60c5-\u5e02\u573a-\u7f8e\u80a1";
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared so that, after a new view is created, checkUSStockUpgradeStatus
        // sees null and inflates from the new view's stub instead of reusing a view from the
        // destroyed hierarchy.
        if(quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
            quotationUpgradeView.setVisibility(View.GONE);
        }
        quotationUpgradeView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field so that checkUSStockUpgradeStatus can inflate the banner later if the
        // switches change after creation.
        usStockQuotationViewStub = (ViewStub) view.findViewById(R.id.us_stock_upgrade_stub);
        // The banner and the delay notice are set up only when no US stock agreement is found;
        // otherwise the notice keeps the state the parent gives it.
        if(!SwitchConstants.isFindAgreementForUSStock()) {
            if (!SwitchConstants.isUSStockUpgradeClose()) {
                //显示行情升级控件
                quotationUpgradeView = usStockQuotationViewStub.inflate();
                if (LanguageCondition.isEnglish()) {
                    TextView textView = (TextView) quotationUpgradeView.findViewById(R.id.content_desc);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                btnQuotationUpgrade = (Button) quotationUpgradeView.findViewById(R.id.btn_upgrade);
                btnUpgradeClose = (ImageView) quotationUpgradeView.findViewById(R.id.close_view);
                btnQuotationUpgrade.setOnClickListener(onClickListenerForSingle);
                btnUpgradeClose.setOnClickListener(onClickListenerForSingle);
                // 58dp of bottom padding keeps the last rows from sitting under the banner.
                footerView.setPadding(0,0,0, DeviceManager.dip2px(AppContext.appContext,58));
            }

            try {
                if (marketDataCategoriesModelList != null && !marketDataCategoriesModelList.isEmpty()) {
                    //展示延时标志
                    if (marketDataCategoriesModelList.get(0).data.get(0).stockItems.get(0).delayTag) {
                        delayDescView.setVisibility(View.VISIBLE);
                        delayDescView.setText(R.string.text_us_stock_delay_quotation);
                    } else {
                        delayDescView.setVisibility(View.GONE);
                        delayDescView.setText(R.string.text_us_stock_delay_quotation);
                    }

                }  else {
                    delayDescView.setVisibility(View.VISIBLE);
                    delayDescView.setText(R.string.text_us_stock_delay_quotation);
                }

            } catch (Exception e) {
                delayDescView.setVisibility(View.VISIBLE);
                delayDescView.setText(R.string.text_us_stock_delay_quotation);
            }
        }
    }


    @Override
    protected void setMarketDataCategories(List<JYMarketDataCategoriesModel> marketDataCategoriesModelList) {
        // Unlike the view-creation path, a null or empty list or a thrown exception here leaves
        // the notice as it was.
        super.setMarketDataCategories(marketDataCategoriesModelList);

        if(marketDataCategoriesModelList != null && !marketDataCategoriesModelList.isEmpty()) {
            try {
                //展示延时标志
                if (marketDataCategoriesModelList.get(0).data.get(0).stockItems.get(0).delayTag) {
                    delayDescView.setVisibility(View.VISIBLE);
                    delayDescView.setText(R.string.text_us_stock_delay_quotation);
                } else {
                    delayDescView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void checkStockUpgradeStatus() {
        // Hook from the parent, routed to the US-specific check.
        checkUSStockUpgradeStatus();
    }

    private void checkUSStockUpgradeStatus() {
        // The banner has three cases: closed by the user, hide it; not closed and no agreement,
        // inflate it the first time or show it again if gone; agreement found, hide it. Padding
        // follows each change.
        if(SwitchConstants.isUSStockUpgradeClose()) {
            if(quotationUpgradeView != null
                    && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                quotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0,0,0,0);
            }
        } else {
            if(!SwitchConstants.isFindAgreementForUSStock()) {
                if (quotationUpgradeView == null) {
                    //显示行情升级控件
                    quotationUpgradeView = usStockQuotationViewStub.inflate();
                    // English uses a smaller 13sp description text. This is applied on every
                    // inflation path.
                    if (LanguageCondition.isEnglish()) {
                        TextView textView = (TextView) quotationUpgradeView.findViewById(R.id.content_desc);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    btnQuotationUpgrade = (Button) quotationUpgradeView.findViewById(R.id.btn_upgrade);
                    btnUpgradeClose = (ImageView) quotationUpgradeView.findViewById(R.id.close_view);
                    btnQuotationUpgrade.setOnClickListener(onClickListenerForSingle);
                    btnUpgradeClose.setOnClickListener(onClickListenerForSingle);
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
                } else if (quotationUpgradeView.getVisibility() == View.GONE) {
                    quotationUpgradeView.setVisibility(View.VISIBLE);
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
                }
            } else {
                if(quotationUpgradeView != null
                        && quotationUpgradeView.getVisibility() == View.VISIBLE) {
                    quotationUpgradeView.setVisibility(View.GONE);
                    footerView.setPadding(0,0,0,0);
                }
            }
        }

        // With an agreement found, the notice is hidden and data is reloaded through onRefresh;
        // otherwise the notice is set by the same rules as in onViewCreated.
        if(SwitchConstants.isFindAgreementForUSStock()) {
            delayDescView.setVisibility(View.GONE);

            onRefresh();
        } else {
            try {
                if (marketDataCategoriesModelList != null && !marketDataCategoriesModelList.isEmpty()) {
                    //展示延时标志
                    if (marketDataCategoriesModelList.get(0).data.get(0).stockItems.get(0).delayTag) {
                        delayDescView.setVisibility(View.VISIBLE);
                        delayDescView.setText(R.string.text_us_stock_delay_quotation);
                    } else {
                        delayDescView.setVisibility(View.GONE);
                        delayDescView.setText(R.string.text_us_stock_delay_quotation);
                    }
                }  else {
                    delayDescView.setVisibility(View.VISIBLE);
                    delayDescView.setText(R.string.text_us_stock_delay_quotation);
                }
            } catch (Exception e) {
                delayDescView.setVisibility(View.VISIBLE);
                delayDescView.setText(R.string.text_us_stock_delay_quotation);
            }
        }
    }

    /**
     * Delegates to the parent; re-declared here with a main-thread subscription.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginEvent(LoginEvent loginEvent) {
        super.receiveLoginEvent(loginEvent);
    }

    /**
     * A change in quotation level triggers a full data reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQuotDowngradeEvent(QuotDowngradeEvent quotDowngradeEvent) {
        //升级状态发生改变
        onRefresh();
    }

    /**
     * Posted when any instance closes the banner, so this one re-checks the switches and hides its
     * banner too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(USQuotationUpgradeCloseEvent usQuotationUpgradeCloseEvent) {
        checkUSStockUpgradeStatus();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Tracking properties use an empty previous page and a fixed page title.
        JSONObject properties = new JSONObject();

        properties.put("pre_page", "");
        properties.put("page_title", "\u884c\u60c5\u5e02\u573a\u7f8e\u80a1");
        return properties;
    }
}
