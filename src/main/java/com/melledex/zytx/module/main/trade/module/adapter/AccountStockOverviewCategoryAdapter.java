/*
 * Builds the two pages of an account overview pager by filling caller-supplied LinearLayouts: a
 * holdings table in stockLayout and an order list in orderLayout. Callers push data through
 * bindItemData and bindOrderData. Each of these formats display values, sorts holdings by the
 * current sort mode, and then either rebinds the existing rows when the row count matches or
 * rebuilds the layout. Tapping a row opens one shared bottom popup menu whose entries launch
 * quote, trade, history, detail, modify or revoke screens. A long press on a holding opens a
 * dialog for editing its average cost, and the result is passed to OnChangeAveragePriceListener.
 * Colors, sort mode, cached widths, and lazily built dialogs and drawables are instance state
 * shared across binds.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.trade.StockOrderModel;
import com.melledex.zytx.module.main.trade.model.TradeStockModel;
import com.melledex.zytx.module.main.trade.module.AccountOverviewItemClickMenuPopupWindow;
import com.melledex.zytx.module.main.trade.module.StockOverviewPriceSettingActivity;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.SetAveragePriceDialogView;
import com.melledex.zytx.widget.StockItemHorizontalScrollView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Pager adapter with two fixed pages whose titles come from a string array resource; the layouts
 * it fills are handed in by the caller rather than created here.
 */
public class AccountStockOverviewCategoryAdapter extends EmptyPagerAdapter {

    /**
     * Resource ids for the rise and drop colors; the constructor and resetQuoteResouce swap the
     * two when the rise/drop setting is 1.
     */
    private int riseTextColorId = R.color.color_FD2F3B;
    private int dropTextColorId = R.color.color_1BC07C;

    /**
     * Resolved color ints derived from the ids above; rows bound earlier keep the old values after
     * resetQuoteResouce until they are rebound.
     */
    private int riseTextColor = 0;
    private int dropTextColor = 0;
    private int equalTextColor = 0;

    /**
     * Market page key; the code compares it with HK, US, HS and ZHT to choose analytics titles,
     * the US-only price setting entry, the history rule for an empty order list and the history
     * market code.
     */
    private String pageFlag;

    /**
     * Read only when the order list is empty, to decide whether the empty state offers order
     * history; which value means history depends on pageFlag (2 for HK, HS and ZHT, 1 for US).
     */
    public int timeType;

    /**
     * Optional hook run just before an order revoke request is sent, and only when the account is
     * found; set through setProgressRunnable.
     */
    private Runnable progressRunnable;

    private String currAccountId;//页面选择的交易账户Id

    /**
     * Empty-holdings view, inflated once and re-added to stockLayout each time an empty or null
     * list is bound.
     */
    private View emptyView;

    private int currSort = 1;//1: 市值高 -> 低, 2: 市值低 -> 高, 3: 盈亏比例高 -> 低, 4: 盈亏比例低 -> 高
    /**
     * Same list object last passed to bindItemData, not a copy; sortData reorders it in place, and
     * the header sort listeners and refreshData rebind it together with currAccountId.
     */
    private ArrayList<TradeStockModel> currDataList;

    /**
     * Average-price editing dialog and its content view, built on the first long press and reused
     * for every later one; hideDialog dismisses it.
     */
    private SetAveragePriceDialogView setAveragePriceDialogView;
    private Dialog setAveragePriceDialog;

    /**
     * Market-value column header tap: toggles sort modes 1 and 2, then rebinds the stored list, so
     * when the row count is unchanged the rows are refilled in their new order through the reuse
     * path of bindItemData.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            changeSort();
            bindItemData(currDataList, currAccountId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Profit/loss-ratio column header tap: toggles sort modes 3 and 4 and rebinds the stored list
     * the same way.
     */
    private View.OnClickListener sortProfitLossClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            changeProfitLossSort();
            bindItemData(currDataList, currAccountId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * From any mode other than 3 this switches to 3, and from 3 it switches to 4, so repeated taps
     * alternate 3, 4, 3. With no list or fewer than two holdings the mode is left as it is, but
     * the analytics click is still sent and the caller still rebinds.
     */
    private int changeProfitLossSort() {
        SensorsDataSendUtils.sendCustomClickData("盈亏比例排序", getTitle(), "button");
        if (currDataList == null ||
                currDataList.size() < 2) {
            return currSort;
        }

        if (currSort != 3) {
            currSort = 3;
        } else if (currSort != 4) {
            currSort = 4;
        }

        return currSort;
    }

    /**
     * Mirrors changeProfitLossSort for the market-value column: any mode other than 1 becomes 1,
     * and 1 becomes 2; lists with fewer than two entries keep the mode.
     */
    private int changeSort() {
        SensorsDataSendUtils.sendCustomClickData("市值排序", getTitle(), "button");
        if (currDataList == null ||
                currDataList.size() < 2) {
            return currSort;
        }

        if (currSort != 1) {
            currSort = 1;
        } else if (currSort != 2) {
            currSort = 2;
        }

        return currSort;
    }

    /**
     * Available widths in pixels for the header and row columns; computed on first use from the
     * screen width and kept for the adapter's lifetime.
     */
    private float headerLayoutWidth = 0;
    private float itemLayoutWidth = 0;
    /**
     * One list shared by the header's and every row's horizontal scroll view; each registered view
     * is handed this same list. It is cleared before the holdings layout is rebuilt, so it tracks
     * only the views currently in stockLayout.
     */
    private ArrayList<StockItemHorizontalScrollView> allScrollViewList;

    /**
     * Caller-owned containers this adapter fills: stockLayout holds a header at child 0 followed
     * by one row per holding, and orderLayout holds one row per order with no header.
     */
    private LinearLayout stockLayout;
    private LinearLayout orderLayout;

    private ScrollView scrollView;
    /**
     * Activity used to inflate rows, build dialogs, read resources, anchor popups to its decor
     * view and post back to the UI thread.
     */
    private Activity context;

    /**
     * One popup menu instance shared by holding rows and order rows; each tap replaces its titles
     * and listeners before showing it.
     */
    private AccountOverviewItemClickMenuPopupWindow itemClickMenuPopupWindow;

    /**
     * Revoke confirmation dialog and its content view, created on the first revoke tap; the cancel
     * button is wired once and the confirm button is rewired for each order.
     */
    private Dialog orderRevokeDialog;
    private View orderDialogView;

    /**
     * Order status icons, loaded when first needed and reused across rows.
     */
    private Drawable orderStatusDrawableWait;
    private Drawable orderStatusDrawableDone;
    private Drawable orderStatusDrawableStop;

    /**
     * Account matched to the order list; bindOrderData reloads it only when the account id
     * changes.
     */
    private TradeAccountModel orderTradeAccount;

    /**
     * Receives the edited average price; when it is null, confirming the dialog only closes it.
     */
    private OnChangeAveragePriceListener changeAveragePriceListener;
    /**
     * Separate empty view for orders, because a view can have only one parent and emptyView may
     * already sit in stockLayout.
     */
    private View orderEmptyView;

    /**
     * The page count of 2 given to the superclass matches getCount. pageFlag picks titles and
     * market rules, and listener is registered through setOnTabClickListener.
     */
    public AccountStockOverviewCategoryAdapter(Activity context,
                                               LinearLayout stockLayout, LinearLayout orderLayout,
                                               ScrollView scrollView, String pageFlag,
                                               OnTabClickListener listener) {
        super(2, AppContext.appContext.getResources().getStringArray(R.array.account_stock_category));

        this.context = context;
        this.stockLayout = stockLayout;
        this.orderLayout = orderLayout;
        this.scrollView = scrollView;
        this.pageFlag = pageFlag;

        setOnTabClickListener(listener);

        // Setting 1 swaps the rise and drop colors; any other value keeps the defaults set on the
        // fields.
        int riseDropSetting = AppConfig.getRiseDropSetting(context);
        if (riseDropSetting == 1) {
            riseTextColorId = R.color.color_1BC07C;
            dropTextColorId = R.color.color_FD2F3B;
        }

        // The ids are resolved to color ints once here, and row binding reads only these cached
        // ints.
        this.riseTextColor = context.getResources().getColor(riseTextColorId);
        this.dropTextColor = context.getResources().getColor(dropTextColorId);
        this.equalTextColor = context.getResources().getColor(R.color.color_4A4A4A);
    }

    /**
     * Page name sent with analytics events: HK and US have their own names, and every other
     * pageFlag, including null, falls back to the third name.
     */
    private String getTitle() {
        if ("HK".equals(pageFlag)){
            return "账户总览港股";
        }else if ("US".equals(pageFlag)){
            return "账户总览美股";
        }else {
            return "账户总览中华通";
        }
    }

    /**
     * Sets the four header columns to equal shares of the available width and the ratio sort cell
     * to a fixed width, then registers the header scroll view in the shared list. For example, on
     * a 1080px screen where 34dp converts to 102px, the width is 978px and each column gets (int)
     * 244.5 = 244px.
     */
    private void initHeaderView(View headerView) {
        // Computed once; later calls reuse the cached width.
        if (headerLayoutWidth <= 0) {
            int headerLeftPx = DeviceManager.dip2px(AppContext.appContext, 34);
            headerLayoutWidth =
                    DeviceManager.getScreenWidth(AppContext.appContext)
                            - headerLeftPx;
        }

        // Four equal columns; the fifth header cell is sized separately below.
        float itemW = headerLayoutWidth / 4;

        ViewGroup.LayoutParams titlePart1LP =
                headerView.findViewById(R.id.title_part1).getLayoutParams();
        titlePart1LP.width = (int) itemW;

        ViewGroup.LayoutParams titlePart2LP =
                headerView.findViewById(R.id.title_part2).getLayoutParams();
        titlePart2LP.width = (int) itemW;

        ViewGroup.LayoutParams titlePart3LP =
                headerView.findViewById(R.id.textView).getLayoutParams();
        titlePart3LP.width = (int) itemW;

        ViewGroup.LayoutParams titlePart4LP =
                headerView.findViewById(R.id.sort_layout).getLayoutParams();
        titlePart4LP.width = (int) itemW;

        ViewGroup.LayoutParams sortLayout2 =
                headerView.findViewById(R.id.sort_layout2).getLayoutParams();
        // The ratio sort cell keeps 76dp on any screen, while the matching fifth row cell uses
        // 75dp.
        sortLayout2.width = DeviceManager.dip2px(AppContext.appContext, 76);

        if (allScrollViewList == null) {
            allScrollViewList = new ArrayList<>();
        }

        // Only the header scroll view receives a shadow view; rows do not.
        View shadowView = headerView.findViewById(R.id.header_shadow_view);

        StockItemHorizontalScrollView headerScrollView =
                (StockItemHorizontalScrollView) headerView.findViewById(R.id.item_scroll_view);
        // The shared list is cleared just before this call during a rebuild, so the header becomes
        // its first element, ahead of every row.
        allScrollViewList.add(headerScrollView);
        headerScrollView.setAllScrollViewList(allScrollViewList);
        headerScrollView.setHeaderShadowView(shadowView);
    }

    /**
     * Fills profitLossRateValue and profitLossRateStr on each non-null holding from the current
     * price xj and the cost: rate = (xj - cost) / |cost| * 100. For cost 10 and xj 12 the rate is
     * 20, shown with a leading plus; for cost 10 and xj 8 it is -20, whose formatted text already
     * carries the minus. Dividing by the absolute cost keeps the sign tied to xj - cost when the
     * cost is negative. This must run before sortData, because modes 3 and 4 sort on these fields.
     */
    private void initProfitAndLossRatio(ArrayList<TradeStockModel> stockModelList) {
        for (int i = 0; i < stockModelList.size(); i++) {
            TradeStockModel stockModel = stockModelList.get(i);
            if (stockModel == null) {
                continue;
            }

            // A zero or NaN cost, or a missing or '--' price, gives rate 0 shown as '--'; sortData
            // then treats such rows as having no ratio and places them at the end chosen by the
            // mode.
            float cost = FloatParseUtil.parseFloat(stockModel.cost);
            if (cost == 0 || Float.isNaN(cost) ||
                    TextUtils.isEmpty(stockModel.xj) || "--".equals(stockModel.xj)) {
                stockModel.profitLossRateValue = 0;
                stockModel.profitLossRateStr = "--";
                continue;
            }


            float xj = FloatParseUtil.parseFloat(stockModel.xj);
            float profitLossRate = ((xj - cost) / Math.abs(cost)) * 100;

            String numStr = BigDecimalUtil.getDecimalFormat2Point().format(profitLossRate);

            String profitLossRateStr;
            // Only a positive rate gets an explicit plus; negative and zero rates use the
            // formatted number as is.
            if (profitLossRate > 0) {
                profitLossRateStr = "+" + numStr + "%";
            } else if (profitLossRate < 0) {
                profitLossRateStr = numStr + "%";
            } else {
                profitLossRateStr = numStr + "%";
            }

            stockModel.profitLossRateValue = profitLossRate;
            stockModel.profitLossRateStr = profitLossRateStr;
        }
    }

    /**
     * Sizes the five row cells from a width 39dp narrower than the screen: one quarter, then 0.85
     * of a quarter minus 4dp, 0.95 of a quarter, 1.2 quarters, and a fixed 75dp. On a 1080px
     * screen where 39dp is 117px, a quarter is 240.75px, giving 240, 192 (204.64 - 12), 228 and
     * 288px. The row's scroll view joins the same shared list as the header.
     */
    private void initStockItemView(View stockItemView) {
        if (itemLayoutWidth <= 0) {
            int leftPx = DeviceManager.dip2px(AppContext.appContext, 39);
            itemLayoutWidth =
                    DeviceManager.getScreenWidth(AppContext.appContext)
                            - leftPx;
        }

        float itemW = itemLayoutWidth / 4;

        View stockItemPart1 = stockItemView.findViewById(R.id.item_layout_part1);
        ViewGroup.LayoutParams part1LP = stockItemPart1.getLayoutParams();
        part1LP.width = (int) itemW;

        View stockItemPart2 = stockItemView.findViewById(R.id.item_layout_part2);
        ViewGroup.LayoutParams part2LP = stockItemPart2.getLayoutParams();
        part2LP.width = (int) (itemW * 0.85f -
                DeviceManager.dip2px(AppContext.appContext, 4));

        View stockItemPart3 = stockItemView.findViewById(R.id.item_layout_part3);
        ViewGroup.LayoutParams part3LP = stockItemPart3.getLayoutParams();
        part3LP.width = (int) (itemW * 0.95f);

        View stockItemPart4 = stockItemView.findViewById(R.id.item_layout_part4);
        ViewGroup.LayoutParams part4LP = stockItemPart4.getLayoutParams();
        part4LP.width = (int) (itemW * 1.2f);

        View stockItemPart5 = stockItemView.findViewById(R.id.item_layout_part5);
        ViewGroup.LayoutParams part5LP = stockItemPart5.getLayoutParams();
        part5LP.width = DeviceManager.dip2px(AppContext.appContext, 75);

        if (allScrollViewList == null) {
            allScrollViewList = new ArrayList<>();
        }

        StockItemHorizontalScrollView itemScrollView =
                (StockItemHorizontalScrollView) stockItemView.findViewById(R.id.item_scroll_view);
        allScrollViewList.add(itemScrollView);
        itemScrollView.setAllScrollViewList(allScrollViewList);
    }

    /***************************************** 显示item数据 START *************************************/
    private void setItemData(View stockItemView, final TradeStockModel stockModel,
                             final String accountId) {
        // Writes one holding into a row that may be new or reused, so most branches set text,
        // color and size explicitly instead of relying on layout defaults.
        TextView stockNameTextView = (TextView) stockItemView.findViewById(R.id.text_stock_name);//stockModel.name
        stockNameTextView.setText(stockModel.name);
        String itemName = stockModel.name;
        // Names longer than six characters drop from 15sp to 13sp so they fit the fixed-width
        // first cell.
        if (itemName != null && itemName.length() > 6) {
            stockNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            stockNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        ((TextView) stockItemView.findViewById(R.id.stock_flag)).setText(stockModel.flagName);
        ((TextView) stockItemView.findViewById(R.id.stock_flag)).setBackgroundResource(stockModel.flagNameBackgounrdResId);
        ((TextView) stockItemView.findViewById(R.id.text_stock_code)).setText(stockModel.code);

        // US prices below 1 show four decimals and all other US prices three, and US prices of
        // 10000 or more shrink to 11sp. SH and SZ prices are shown as received, and every other
        // market uses three decimals.
        if (StockEnum.US.type.equals(stockModel.flag)) {
            float price = FloatParseUtil.parseFloat(stockModel.xj);
            TextView priceTextView = (TextView) stockItemView.findViewById(R.id.text_stock_price);
            if (price < 1.0f) {
                priceTextView.setText(BigDecimalUtil.fourPoint(stockModel.xj));
            } else {
                priceTextView.setText(BigDecimalUtil.threePoint(stockModel.xj));
            }
            if (price >= 10000.0f) {
                priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else {
                priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } else if (StockEnum.SH.type.equals(stockModel.flag) ||
                StockEnum.SZ.type.equals(stockModel.flag)) {
            ((TextView) stockItemView.findViewById(R.id.text_stock_price)).setText(stockModel.xj);
        } else {
            ((TextView) stockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
        }
        TextView costTextView = (TextView) stockItemView.findViewById(R.id.text_stock_cost);
        // Cost display rules: a cleared position with cost '--', 0 or NaN shows '--'; otherwise
        // the cost is padded to at least three decimals and cut down when it has more than six.
        // Examples: '12' shows '12.000', '12.' shows '12.000', '12.5' becomes '12.500', and a cost
        // with seven or more decimals goes through moneyFormat6Decimal.
        if (!TextUtils.isEmpty(stockModel.cost)) {
            if (stockModel.isCleared &&
                    ("--".equals(stockModel.cost) ||
                            FloatParseUtil.parseFloat(stockModel.cost) == 0 ||
                            Float.isNaN(FloatParseUtil.parseFloat(stockModel.cost)))) {
                costTextView.setText("--");
            } else {
                if (stockModel.cost.contains(".")) {
                    if (stockModel.cost.endsWith(".")) {
                        costTextView.setText(stockModel.cost + "000");
                    } else {
                        // Padding and six-decimal formatting are written back into
                        // stockModel.cost, so the model keeps the longer string and a later rebind
                        // finds three decimals already present and adds nothing. The '12.' case
                        // and the no-dot case change only the displayed text.
                        String costDecimalStr = stockModel.cost.substring(stockModel.cost.indexOf(".") + 1);
                        int costDecimalLen = costDecimalStr.length();
                        if (costDecimalLen < 3) {
                            for (int costInt = 0; costInt < 3 - costDecimalLen; costInt++) {
                                stockModel.cost = stockModel.cost + "0";
                            }
                        } else if (costDecimalLen > 6) {
                            stockModel.cost = NumberValidationUtil.moneyFormat6Decimal(stockModel.cost);
                        }
                        costTextView.setText(stockModel.cost);
                    }
                } else {
                    costTextView.setText(stockModel.cost + ".000");
                }

                // The ratio from initProfitAndLossRatio is colored by sign: rise color above zero,
                // drop color below, and the neutral color at zero, which includes the '--' cases.
                TextView profitLossRateTextView =
                        (TextView) stockItemView.findViewById(R.id.text_stock_change_rate);
                if (stockModel.profitLossRateValue > 0) {
                    profitLossRateTextView.setTextColor(riseTextColor);
                } else if (stockModel.profitLossRateValue < 0) {
                    profitLossRateTextView.setTextColor(dropTextColor);
                } else {
                    profitLossRateTextView.setTextColor(equalTextColor);
                }

                profitLossRateTextView.setText(stockModel.profitLossRateStr);
            }
        } else {
            // With no cost at all, the model's ratio is forced to 0 and '--' as well, overriding
            // what initProfitAndLossRatio stored for this bind.
            costTextView.setText("--");
            TextView profitLossRateTextView =
                    (TextView) stockItemView.findViewById(R.id.text_stock_change_rate);
            stockModel.profitLossRateValue = 0;
            stockModel.profitLossRateStr = "--";
            profitLossRateTextView.setText("--");
            profitLossRateTextView.setTextColor(equalTextColor);
        }

        // Chooses a smaller font for cost and profit from the cost text actually shown. An integer
        // part of five or more digits counts as big, and so does an integer part of three or four
        // digits with more than four decimals. '12345.000' is big by length, '123.45678' is big
        // because '.45678' is six characters, and '123.456' is not. Text without a dot, such as
        // '--', is never big.
        boolean isBigNum = false;
        String cbjTagStr = costTextView.getText().toString();
        if (cbjTagStr.contains(".")) {
            int cbjSpoint = cbjTagStr.indexOf(".");
            int cbjPrefixLen = cbjTagStr.substring(0, cbjSpoint).length();
            if (cbjPrefixLen >= 5) {
                isBigNum = true;
            } else if (cbjPrefixLen >= 3) {
                String cbjStr = cbjTagStr.substring(cbjSpoint);
                int cbjSufixLen = cbjStr.length();
                if (cbjSufixLen > 5) {
                    isBigNum = true;
                }
            }
        }

        if (isBigNum) {
            costTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            costTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        String holdCountStr = stockModel.qty + "";
        ((TextView) stockItemView.findViewById(R.id.text_stock_hold)).setText(NumberValidationUtil.clearDisableZero(NumberValidationUtil.moneyFormat(holdCountStr)));
        TextView holdMoneyTextView = (TextView) stockItemView.findViewById(R.id.text_stock_marketvalue);
        // The holding amount and the market value drop to 13sp when their formatted text reaches
        // twelve characters; the quantity keeps its size.
        String holdMoney = NumberValidationUtil.clearDisableZero(NumberValidationUtil.moneyFormat(stockModel.hold + ""));
        holdMoneyTextView.setText(holdMoney);
        if (holdMoney != null && holdMoney.length() >= 12) {
            holdMoneyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            holdMoneyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        TextView shizhiTextView = (TextView) stockItemView.findViewById(R.id.text_stock_change);
        //市值
        String shizhiStr = NumberValidationUtil.moneyFormat(stockModel.stock_value);
        shizhiTextView.setText(shizhiStr);//stock_value
        if (shizhiStr != null && shizhiStr.length() >= 12) {
            shizhiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            shizhiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        //盈亏金额
        TextView profitTextView = (TextView) stockItemView.findViewById(R.id.text_stock_zdf);
        // A missing or unparsable profit leaves profit at 0, so such rows fall into the zero
        // branch below instead of failing.
        double profit = 0;
        try {
            profit = Double.parseDouble(stockModel.profit);
        } catch (Exception e) {
        }
        try {
            // A positive profit gets the rise color and an explicit plus; a negative one is
            // formatted as is, with its own minus.
            if (profit > 0) {
                profitTextView.setTextColor(riseTextColor);
                profitTextView.setText('+' + NumberValidationUtil.moneyFormat(stockModel.profit));
            } else if (profit < 0) {
                profitTextView.setTextColor(dropTextColor);
                profitTextView.setText(NumberValidationUtil.moneyFormat(stockModel.profit));
            } else {
                // Zero profit on a cleared position depends on what the reused row showed before.
                // Empty text becomes '--'. If the row was last bound to this same stock, or never
                // tagged, a '--' is replaced by the formatted profit only when the model has a
                // real value. If the row last showed a different stock, its text is replaced by
                // the formatted profit or by '--'.
                if (stockModel.isCleared) {
                    if (TextUtils.isEmpty(profitTextView.getText().toString())) {
                        profitTextView.setText("--");
                        profitTextView.setTextColor(equalTextColor);
                    } else if (profitTextView.getTag() == null ||
                            ((String) profitTextView.getTag()).equals(stockModel.code)) {
                        if (!TextUtils.isEmpty(stockModel.profit) &&
                                !"--".equals(stockModel.profit) &&
                                "--".equals(profitTextView.getText().toString())) {
                            profitTextView.setText(NumberValidationUtil.moneyFormat(stockModel.profit));
                            profitTextView.setTextColor(equalTextColor);
                        }
                    } else {
                        if (!TextUtils.isEmpty(stockModel.profit) && !"--".equals(stockModel.profit)) {
                            profitTextView.setText(NumberValidationUtil.moneyFormat(stockModel.profit));
                            profitTextView.setTextColor(equalTextColor);
                        } else {
                            profitTextView.setText("--");
                            profitTextView.setTextColor(equalTextColor);
                        }
                    }
                } else {
                    profitTextView.setText(NumberValidationUtil.moneyFormat(stockModel.profit));
                    profitTextView.setTextColor(equalTextColor);
                }
            }

            // Records which stock code this row last displayed; the cleared-position branch reads
            // it on the next bind of the row.
            profitTextView.setTag(stockModel.code);
        } catch (Exception e) {
            profitTextView.setTextColor(context.getResources().getColor(R.color.color_4A4A4A));
            profitTextView.setText(NumberValidationUtil.moneyFormat(stockModel.profit));
        }

        // The profit size follows isBigNum, which was decided from the cost text, not from the
        // profit text.
        if (isBigNum) {
            profitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            profitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        // A long press opens the shared average-price dialog prefilled for this holding. The
        // dialog objects are built once. Title, price, quantity and the confirm action are
        // replaced on every press, because the confirm runnable must capture this row's
        // stockModel.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SensorsDataSendUtils.sendCustomClickData("长按修改均价",getTitle(),"list");
                if (setAveragePriceDialogView == null) {
                    setAveragePriceDialogView = new SetAveragePriceDialogView(context);
                    setAveragePriceDialog = AlertDialogBuilder.buildAlertDialog(context, setAveragePriceDialogView, false);
                    setAveragePriceDialogView.setDialog(setAveragePriceDialog);
                }

                setAveragePriceDialogView.setTitle(stockModel.code + "." + stockModel.flagName);
                setAveragePriceDialogView.setAveragePrice(stockModel.cost);
                setAveragePriceDialogView.setBoCostQty(stockModel.boCostQty);
                // Confirm checks first for non-empty trimmed input and then for a network
                // connection; each failed check shows a toast and leaves the dialog open. On
                // success the listener gets the code, a flag where SH and SZ get 'A' appended (SH
                // becomes SHA) and others pass unchanged, the typed price and usPink. The dialog
                // then closes whether or not a listener is set.
                setAveragePriceDialogView.setConfirmRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String averagePrice = setAveragePriceDialogView.getAveragePrice().trim();
                        if (TextUtils.isEmpty(averagePrice)) {
                            ToastUtil.getInstance().makeText(R.string.input_stock_average_price_hint);
                            return;
                        }

                        boolean isNetworkConnected =
                                NetworkUtil.isNetworkConnected(AppContext.appContext);
                        if (!isNetworkConnected) {
                            ToastUtil.getInstance().makeText(R.string.text_change_failed_network_error);
                            return;
                        }

                        if (changeAveragePriceListener != null) {
                            String stockCode = stockModel.code;
                            String stockType = stockModel.flagName;
                            String stockFlag = stockType;
                            if ("SH".equals(stockType)) {
                                stockFlag = stockType + "A";
                            } else if ("SZ".equals(stockType)) {
                                stockFlag = stockType + "A";
                            }

                            changeAveragePriceListener.onChangeAveragePrice(stockCode,
                                    stockFlag, averagePrice, stockModel.usPink);
                        }

                        setAveragePriceDialog.dismiss();
                    }
                });

                setAveragePriceDialog.show();
                // Waits 300ms after show so the dialog can appear before the soft keyboard is
                // requested for its edit field; any failure while showing the keyboard is ignored.
                setAveragePriceDialogView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //获取EditText的焦点
                        try {
                            InputMethodManager inputMgr = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
                            inputMgr.showSoftInput(setAveragePriceDialogView.getAveragePriceEditView(), InputMethodManager.SHOW_FORCED);
                            inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        } catch (Exception e) {
                        }
                    }
                }, 300);
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        };

        // Both data areas of the row share the one listener, so a long press on either opens the
        // same editor.
        View firstLayout = stockItemView.findViewById(R.id.data_layout);
        firstLayout.setOnLongClickListener(onLongClickListener);

        View secondLayout = stockItemView.findViewById(R.id.data_layout2);
        secondLayout.setOnLongClickListener(onLongClickListener);
    }
    /***************************************** 显示item数据 END ***************************************/

    /***************************************** 显示订单数据 START *************************************/
    private void setOrderItemData(View stockItemView, StockOrderModel stockOrderModel,
                                  final String accountId) {
        // Writes one order into a new or reused order row; the market tag, prices, quantities,
        // time, side and status icon all come from StockOrderModel strings.
        TextView orderStockName = (TextView) stockItemView.findViewById(R.id.stock_name);
        orderStockName.setText(stockOrderModel.productName);
        orderStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) stockItemView.findViewById(R.id.stock_flag)).setText(stockOrderModel.marketType);
        // Market tag background: SH, HK and US (compared case-insensitively) have their own
        // backgrounds, and any other marketType, including null, gets the SZ background.
        int backgroundRes = StockEnum.SH.stockFlag.equalsIgnoreCase(stockOrderModel.marketType) ?
                R.drawable.bg_flag_shstock :
                (StockEnum.HK.stockFlag.equalsIgnoreCase(stockOrderModel.marketType) ?
                        R.drawable.bg_flag_hkstock :
                        (StockEnum.US.stockFlag.equalsIgnoreCase(stockOrderModel.marketType) ? R.drawable.bg_flag_usstock :
                                R.drawable.bg_flag_szstock));
        ((TextView) stockItemView.findViewById(R.id.stock_flag)).setBackgroundResource(backgroundRes);
        ((TextView) stockItemView.findViewById(R.id.stock_code)).setText(stockOrderModel.productNo);
        // Same price rule as holdings: US prices below 1 show four decimals, SH and SZ are shown
        // as received, and others use three decimals; unlike holdings, large US prices get no font
        // change.
        if (StockEnum.US.stockFlag.equalsIgnoreCase(stockOrderModel.marketType)) {
            float price = FloatParseUtil.parseFloat(stockOrderModel.orderPrice);
            if (price < 1.0f) {
                ((TextView) stockItemView.findViewById(R.id.stock_price)).setText(BigDecimalUtil.fourPoint(stockOrderModel.orderPrice));
            } else {
                ((TextView) stockItemView.findViewById(R.id.stock_price)).setText(BigDecimalUtil.threePoint(stockOrderModel.orderPrice));
            }
        } else if (StockEnum.SH.stockFlag.equalsIgnoreCase(stockOrderModel.marketType) ||
                StockEnum.SZ.stockFlag.equalsIgnoreCase(stockOrderModel.marketType)) {
            ((TextView) stockItemView.findViewById(R.id.stock_price)).setText(stockOrderModel.orderPrice);
        } else {
            ((TextView) stockItemView.findViewById(R.id.stock_price)).setText(BigDecimalUtil.threePoint(stockOrderModel.orderPrice));
        }
        // The average fill price uses the same padding as holding cost and likewise writes the
        // padded or six-decimal value back into orderAvgPrice; the modify URL and the revoke
        // dialog later read that rewritten value.
        if (!TextUtils.isEmpty(stockOrderModel.orderAvgPrice)) {
            if (stockOrderModel.orderAvgPrice.contains(".")) {
                if (stockOrderModel.orderAvgPrice.endsWith(".")) {
                    ((TextView) stockItemView.findViewById(R.id.stock_average_price)).setText(stockOrderModel.orderAvgPrice + "000");
                } else {
                    String costDecimalStr = stockOrderModel.orderAvgPrice.substring(stockOrderModel.orderAvgPrice.indexOf(".") + 1);
                    int costDecimalLen = costDecimalStr.length();
                    if (costDecimalLen < 3) {
                        for (int costInt = 0; costInt < 3 - costDecimalLen; costInt++) {
                            stockOrderModel.orderAvgPrice = stockOrderModel.orderAvgPrice + "0";
                        }
                    } else if (costDecimalLen > 6) {
                        stockOrderModel.orderAvgPrice = NumberValidationUtil.moneyFormat6Decimal(stockOrderModel.orderAvgPrice);
                    }
                    ((TextView) stockItemView.findViewById(R.id.stock_average_price)).setText(stockOrderModel.orderAvgPrice);
                }
            } else {
                ((TextView) stockItemView.findViewById(R.id.stock_average_price))
                        .setText(stockOrderModel.orderAvgPrice + ".000");
            }

        } else {
            ((TextView) stockItemView.findViewById(R.id.stock_average_price)).setText("--");
        }
        ((TextView) stockItemView.findViewById(R.id.stock_entrust_count)).setText(NumberValidationUtil.clearDisableZero(NumberValidationUtil.moneyFormat(stockOrderModel.orderQty)));
        ((TextView) stockItemView.findViewById(R.id.stock_deal_count)).setText(NumberValidationUtil.clearDisableZero(NumberValidationUtil.moneyFormat(stockOrderModel.orderFillQty)));
        // The order time is read as 'yyyy-MM-dd HH:mm:ss' and shown as the time of day only; a
        // conversion failure shows '-'.
        try {
            ((TextView) stockItemView.findViewById(R.id.stock_order_time)).setText(DateUtil.getDesFormatTime(stockOrderModel.orderTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) stockItemView.findViewById(R.id.stock_order_time)).setText("-");
        }
        TextView stockDirection = (TextView) stockItemView.findViewById(R.id.stock_exchange_direction);
        // Side '1' is buy and '2' is sell, each with its own color; any other value leaves the
        // row's previous side text and color in place.
        if ("1".equals(stockOrderModel.orderSide)) {
            stockDirection.setText(R.string.btn_buy);
            stockDirection.setTextColor(context.getResources().getColor(R.color.color_ff3d7eff));
        } else if ("2".equals(stockOrderModel.orderSide)) {
            stockDirection.setText(R.string.btn_sell);
            stockDirection.setTextColor(context.getResources().getColor(R.color.stock_info_text_yellow));
        }

        TextView statusTextView = (TextView) stockItemView.findViewById(R.id.stock_exchange_status);
        // The status text is shown as sent. The icon depends on orderStatus: FLL, PXP, CPD and FEX
        // get the done icon, REJ, CAN and EXP get the stop icon, and everything else, including
        // null, gets the waiting icon.
        statusTextView.setText(stockOrderModel.status);
        if ("FLL".equals(stockOrderModel.orderStatus) ||
                "PXP".equals(stockOrderModel.orderStatus) ||
                "CPD".equals(stockOrderModel.orderStatus) ||
                "FEX".equals(stockOrderModel.orderStatus)) {
            //成交状态Drawable
            if (orderStatusDrawableDone == null) {
                // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to
                // the minimum size once, when the drawable is first loaded.
                orderStatusDrawableDone = context.getResources().getDrawable(R.drawable.icon_status_done);
                orderStatusDrawableDone.setBounds(0, 0, orderStatusDrawableDone.getMinimumWidth(),
                        orderStatusDrawableDone.getMinimumHeight());
            }

            statusTextView.setCompoundDrawables(orderStatusDrawableDone, null, null, null);
        } else if ("REJ".equals(stockOrderModel.orderStatus) ||
                "CAN".equals(stockOrderModel.orderStatus) ||
                "EXP".equals(stockOrderModel.orderStatus)) {
            //失败状态Drawable
            if (orderStatusDrawableStop == null) {
                orderStatusDrawableStop = context.getResources().getDrawable(R.drawable.icon_status_stop);
                orderStatusDrawableStop.setBounds(0, 0, orderStatusDrawableStop.getMinimumWidth(),
                        orderStatusDrawableStop.getMinimumHeight());
            }

            statusTextView.setCompoundDrawables(orderStatusDrawableStop, null, null, null);
        } else {
            //等待状态Drawable
            if (orderStatusDrawableWait == null) {
                orderStatusDrawableWait = context.getResources().getDrawable(R.drawable.icon_status_wait);
                orderStatusDrawableWait.setBounds(0, 0, orderStatusDrawableWait.getMinimumWidth(),
                        orderStatusDrawableWait.getMinimumHeight());
            }

            statusTextView.setCompoundDrawables(orderStatusDrawableWait, null, null, null);
        }
    }

    /**
     * Builds and shows the holding menu: quote, buy, sell and history. Titles and listeners are
     * kept in two parallel lists, so an entry added to one must be added to the other at the same
     * index. A null model shows nothing.
     */
    private void setStockHoldListClickPopupWindowData(final String accountId, final TradeStockModel stockModel) {

        if (stockModel == null) {
            return;
        }
        SensorsDataSendUtils.sendCustomClickData("点击持仓",getTitle(),"list");
        if (itemClickMenuPopupWindow == null) {
            itemClickMenuPopupWindow = new AccountOverviewItemClickMenuPopupWindow(context);
        }
        ArrayList<String> menuTitleList = new ArrayList<>();
        ArrayList<View.OnClickListener> menuOnClickListenerList = new ArrayList<>();

        menuTitleList.add(context.getResources().getString(R.string.bottom_market));
        menuTitleList.add(context.getResources().getString(R.string.btn_buy));
        menuTitleList.add(context.getResources().getString(R.string.btn_sell));
        menuTitleList.add(context.getResources().getString(R.string.btn_history));


        // Quote entry: OTC holdings open with the OTC stock type and others with their own type;
        // the bundle carries page labels for the detail screen.
        menuOnClickListenerList.add(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View v) {
                Bundle pageBundle = new Bundle();
                pageBundle.putString("pre_page","持仓");
                pageBundle.putString("page_title","个股详情");
                pageBundle.putString("Source_section","股票持仓-行情");
                itemClickMenuPopupWindow.dismiss();
                UITools.intentStockInfo(context, stockModel.code, stockModel.flag,
                        stockModel.name,
                        StockEnum.OTC.type.equals(stockModel.flag) ? StockTypeEnum.STOCK_TYPE_OTC.type : stockModel.type,
                        accountId,
                        pageBundle);
                SensorsDataSendUtils.sendCustomClickData("持仓行情",getTitle(),"button");

            }
        });
        // Buy and sell open the trade web screen with the market flag prefixed to the code, plus
        // the usPink flag; accountId is the one captured when the row was bound.
        menuOnClickListenerList.add(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View v) {
                SensorsDataSendUtils.sendCustomClickData("买入",getTitle(),"button");
                itemClickMenuPopupWindow.dismiss();
                UITools.tradeWebActivityIntent(context, "trade",
                        stockModel.flag + stockModel.code,
                        stockModel.name, "buy", R.string.btn_buy, null, accountId,
                        stockModel.usPink);
            }
        });
        menuOnClickListenerList.add(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View v) {
                SensorsDataSendUtils.sendCustomClickData("卖出",getTitle(),"button");
                itemClickMenuPopupWindow.dismiss();
                UITools.tradeWebActivityIntent(context, "trade",
                        stockModel.flag + stockModel.code,
                        stockModel.name, "sell", R.string.btn_sell, null, accountId,
                        stockModel.usPink);

            }
        });
        // History builds the order history URL with market, code, prefixed code and usPink as 1 or
        // 0. It encodes the whole URL as UTF-8 into the url parameter of an app-scheme link and
        // opens it as a second-tab web page. URLEncoder.encode declares
        // UnsupportedEncodingException, and the catch only logs.
        menuOnClickListenerList.add(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View v) {
                try {
                    String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_STOCK_ORDER_HISTORY;
                    StringBuilder builderHistoryUrl = new StringBuilder(url);
                    String marketCode = stockModel.marketCode;
                    builderHistoryUrl.append("?marketCode=" + marketCode);
                    builderHistoryUrl.append("&productNo=" + stockModel.code);
                    builderHistoryUrl.append("&productNoJL=" + stockModel.flag + stockModel.code);
                    builderHistoryUrl.append("&usPink=" + (stockModel.usPink ? "1" : "0"));

                    String zyAppUrl = "zyapp://page?url=" +
                            URLEncoder.encode(builderHistoryUrl.toString(), "UTF-8") + "&pull=0&toolbar=0&user=1&exchange=1&style=0";
                    itemClickMenuPopupWindow.dismiss();
                    enterAccountSecondTabWebPager("历史", zyAppUrl);
                } catch (Exception e) {
                    LogTool.error("StockOverview", e.toString());
                }
            }
        });
        itemClickMenuPopupWindow.setMenuData(stockModel.name, menuTitleList, menuOnClickListenerList);
        itemClickMenuPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds and shows the order menu. Quote and detail are always present. Modify is added when
     * change is '1' and tab is not 'ZHT', and revoke when change is '1' or '2'. So change '1' on a
     * non-ZHT order gives four entries, change '2' gives three, and any other change gives two.
     * Titles and listeners stay index-aligned, as in the holdings menu.
     */
    private void setOrderClickPopupWindowData(final String accountId, final StockOrderModel stockOrderModel) {

        if (stockOrderModel == null) {
            return;
        }
        if (itemClickMenuPopupWindow == null) {
            itemClickMenuPopupWindow = new AccountOverviewItemClickMenuPopupWindow(context);
        }
        ArrayList<String> menuTitleList = new ArrayList<>();
        ArrayList<View.OnClickListener> menuOnClickListenerList = new ArrayList<>();

        menuTitleList.add(context.getResources().getString(R.string.bottom_market));
        menuTitleList.add(context.getResources().getString(R.string.text_detail));

        menuOnClickListenerList.add(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View v) {
                SensorsDataSendUtils.sendCustomClickData("订单-行情",getTitle(),"button");
                itemClickMenuPopupWindow.dismiss();
                // The first character of productNoJL is taken as the market code, so productNoJL
                // must be non-empty here; a US order marked usPink is opened as OTC instead.
                String marketCode = stockOrderModel.productNoJL.substring(0, 1);
                if (StockEnum.US.type.equals(marketCode) && stockOrderModel.usPink) {
                    marketCode = StockEnum.OTC.type;
                }
                UITools.intentStockInfo(context, stockOrderModel.productNo,
                        marketCode,
                        stockOrderModel.productName,
                        stockOrderModel.usPink ? StockTypeEnum.STOCK_TYPE_OTC.type : StockTypeEnum.STOCK.type,
                        accountId, "今日订单-行情");
            }
        });
        menuOnClickListenerList.add(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View v) {
                SensorsDataSendUtils.sendCustomClickData("订单详情",getTitle(),"button");
                itemClickMenuPopupWindow.dismiss();
                // Detail opens the server's order page with orderId, marketCode, a native origin
                // marker and usPink as 1 or 0.
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(ServerApiConstants.TRADE_SERVER_HOST + "/appweb/trade/about");
                urlBuilder.append("?orderId=" + stockOrderModel.orderId);
                urlBuilder.append("&marketCode=" + stockOrderModel.marketCode);
                urlBuilder.append("&from=native");
                urlBuilder.append("&usPink=" + (stockOrderModel.usPink ? "1" : "0"));
                String url = urlBuilder.toString();
                UITools.intentWebWrapperActivity(context, null, url, null,
                        false, false, false, false, null);
            }
        });


        if ("1".equals(stockOrderModel.change) && !"ZHT".equals(stockOrderModel.tab)) {
            menuTitleList.add(context.getResources().getString(R.string.text_modify));
            menuOnClickListenerList.add(new OnClickListenerForSingle() {

                @Override
                public void onSingleClick(View v) {
                    SensorsDataSendUtils.sendCustomClickData("修改订单",getTitle(),"button");
                    // productName and status are URL-encoded as UTF-8, falling back to the raw
                    // value if encoding throws. The other fields go in as they are, including
                    // orderAvgPrice as rewritten by setOrderItemData, and a null entrustStage
                    // becomes an empty value.
                    String productName = stockOrderModel.productName;
                    try {
                        productName = URLEncoder.encode(productName, "UTF-8");
                    } catch (Exception e1) {
                    }
                    String status = stockOrderModel.status;
                    try {
                        status = URLEncoder.encode(status, "UTF-8");
                    } catch (Exception e1) {
                    }
                    itemClickMenuPopupWindow.dismiss();
                    String changOrderUrl = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/trade/modify?orderId=" + stockOrderModel.orderId +
                            "&orderTime=" + stockOrderModel.orderTime +
                            "&productNo=" + stockOrderModel.productNo +
                            "&productNoJL=" + stockOrderModel.productNoJL +
                            "&productName=" + productName +
                            "&orderStatus=" + stockOrderModel.orderStatus +
                            "&marketCode=" + stockOrderModel.marketCode +
                            "&marketType=" + stockOrderModel.marketType +
                            "&currency=" + stockOrderModel.currency +
                            "&orderPrice=" + stockOrderModel.orderPrice +
                            "&orderQty=" + stockOrderModel.orderQty +
                            "&orderSide=" + stockOrderModel.orderSide +
                            "&orderType=" + stockOrderModel.orderType +
                            "&orderFillQty=" + stockOrderModel.orderFillQty +
                            "&orderAvgPrice=" + stockOrderModel.orderAvgPrice +
                            "&change=" + stockOrderModel.change +
                            "&status=" + status +
                            "&from=native" +
                            "&usPink=" + (stockOrderModel.usPink ? "1" : "0") +
                            "&entrustStage=" + (stockOrderModel.entrustStage == null ? "" : stockOrderModel.entrustStage);
                    UITools.intentWebWrapperActivity(context, null, changOrderUrl, null,
                            false, false, false, false, null);
                }
            });
        }

        if ("1".equals(stockOrderModel.change) || "2".equals(stockOrderModel.change)) {
            menuTitleList.add(context.getResources().getString(R.string.btn_order_return));
            menuOnClickListenerList.add(new OnClickListenerForSingle() {

                @Override
                public void onSingleClick(View v) {
                    SensorsDataSendUtils.sendCustomClickData("撤销订单",getTitle(),"button");
                    // The revoke dialog is created once; later taps reuse it and only refill its
                    // fields.
                    if (orderRevokeDialog == null) {
                        orderDialogView = LayoutInflater.from(context).inflate(R.layout.layout_order_revoke_dialog, null);
                        orderRevokeDialog = AlertDialogBuilder.buildAlertDialog(context, orderDialogView);
                        orderRevokeDialog.setCancelable(true);

                        orderDialogView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View v) {
                                orderRevokeDialog.dismiss();
                            }
                        });
                    }

                    ((TextView) orderDialogView.findViewById(R.id.account_id)).setText(accountId);

                    ((TextView) orderDialogView.findViewById(R.id.stock_name)).setText(stockOrderModel.productName);
                    ((TextView) orderDialogView.findViewById(R.id.stock_code)).setText(stockOrderModel.productNo + "." + stockOrderModel.marketType);
                    // The side label mirrors the order row: '1' is buy, '2' is sell, and anything
                    // else leaves the dialog's previous label.
                    if ("1".equals(stockOrderModel.orderSide)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_direction)).setText(R.string.btn_buy);
                        ((TextView) orderDialogView.findViewById(R.id.order_direction)).setTextColor(context.getResources().getColor(R.color.color_ff3d7eff));
                    } else if ("2".equals(stockOrderModel.orderSide)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_direction)).setText(R.string.btn_sell);
                        ((TextView) orderDialogView.findViewById(R.id.order_direction)).setTextColor(context.getResources().getColor(R.color.stock_info_text_yellow));
                    }

                    // Known order type codes map to localized labels; an unknown code is shown as
                    // is.
                    if ("PL".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_pl);
                    } else if ("EL".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_el);
                    } else if ("SL".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_sl);
                    } else if ("AL".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_al);
                    } else if ("BS".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_bs);
                    } else if ("LIMIT".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.text_order_type_limit);
                    } else if ("AO".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_ao);
                    } else if ("GTD".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_gtd);
                    } else if ("SLU".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_slu);
                    } else if ("SLD".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_sld);
                    } else if ("PCL".equals(stockOrderModel.orderType)) {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(R.string.order_type_pcl);
                    } else {
                        ((TextView) orderDialogView.findViewById(R.id.order_type)).setText(stockOrderModel.orderType);
                    }

                    ((TextView) orderDialogView.findViewById(R.id.entrust_quantity)).setText(stockOrderModel.orderQty);
                    ((TextView) orderDialogView.findViewById(R.id.deal_quantity)).setText(stockOrderModel.orderFillQty);
                    // AO orders hide the entrust price row. Every other type shows it with
                    // orderPrice, and it must be made visible again because an earlier AO order
                    // may have hidden it in this shared dialog.
                    if ("AO".equals(stockOrderModel.orderType)) {
                        orderDialogView.findViewById(R.id.entrust_price_layout).setVisibility(View.GONE);
                    } else {
                        orderDialogView.findViewById(R.id.entrust_price_layout).setVisibility(View.VISIBLE);
                        ((TextView) orderDialogView.findViewById(R.id.entrust_price)).setText(stockOrderModel.orderPrice);
                    }
                    ((TextView) orderDialogView.findViewById(R.id.deal_price)).setText(stockOrderModel.orderAvgPrice);
                    ((TextView) orderDialogView.findViewById(R.id.order_status)).setText(stockOrderModel.status);

                    // The confirm listener is replaced on every open so it captures the current
                    // order and account. The account is read fresh from UserConfig. When it is
                    // found, progressRunnable runs and the revoke request is sent. In every case
                    // the dialog closes right away, without waiting for the response.
                    orderDialogView.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View v) {
                            TradeAccountModel tradeAccountModel = UserConfig.getAccountInfo(AppContext.appContext, accountId);
                            if (tradeAccountModel != null && stockOrderModel != null) {
                                if (progressRunnable != null) {
                                    progressRunnable.run();
                                }
                                AccountOverviewPresenter.getInstance()
                                        .orderRevoke(tradeAccountModel, stockOrderModel, new IJavaResponseHandler<String>() {
                                            @Override
                                            public void onResponseFail(String returnCode, String errorMsg) {
                                                // The string-coded failure is shown through
                                                // runOnUiThread and skipped when the activity is
                                                // finishing; if building the alert throws, a toast
                                                // shows the message instead.
                                                if (context != null && !context.isFinishing()) {
                                                    context.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                AlertDialogView alertView = new AlertDialogView(context);
                                                                Dialog noticeDialog = AlertDialogBuilder.buildAlertDialog(context, alertView);
                                                                alertView.setDialog(noticeDialog);
                                                                alertView.setTitle(R.string.text_notice_system);
                                                                alertView.setContent(errorMsg);
                                                                alertView.setClickRunnable(null);
                                                                noticeDialog.show();
                                                            } catch (Exception e) {
                                                                ToastUtil.getInstance().makeText(errorMsg);
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onResponseFail(int code, String errorMsg) {

                                            }

                                            @Override
                                            public void onResponseSuccess(String responseData) {

                                            }

                                            @Override
                                            public void onServerError(String errorMsg) {

                                            }
                                        });
                            }

                            orderRevokeDialog.dismiss();
                        }
                    });

                    // The menu is dismissed before the dialog is shown, so only the dialog stays
                    // on screen.
                    itemClickMenuPopupWindow.dismiss();
                    orderRevokeDialog.show();
                }
            });
        }

        itemClickMenuPopupWindow.setMenuData(stockOrderModel.productName, menuTitleList, menuOnClickListenerList);
        itemClickMenuPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    /***************************************** 显示订单数据 END ***************************************/

    private void sortData(ArrayList<TradeStockModel> dataList) {
        // Sorts holdings in place by currSort using Collections.sort, which is stable, so entries
        // with equal keys keep their previous order. Lists with fewer than two entries are left
        // untouched, nulls included.
        if (dataList == null ||
                dataList.size() < 2) {
            return;
        }

        // Null entries are held aside while sorting and put back at the end of the list.
        int nullCount = dataList.size();
        dataList.removeAll(Collections.singleton(null));
        nullCount -= dataList.size();

        // Mode 1: empty or '--' values go last, and unparsable values sort after parsable ones.
        // For values '500', '--' and '1200' the result is '1200', '500', '--'.
        if (currSort == 1) {
            Collections.sort(dataList, new Comparator<TradeStockModel>() {
                @Override
                public int compare(TradeStockModel o1, TradeStockModel o2) {
                    if (TextUtils.isEmpty(o1.stock_value) || "--".equals(o1.stock_value)) {
                        if (TextUtils.isEmpty(o2.stock_value) || "--".equals(o2.stock_value)) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        if (TextUtils.isEmpty(o2.stock_value) || "--".equals(o2.stock_value)) {
                            return -1;
                        } else {
                            float o1Value;
                            try {
                                // A parse failure on o1 puts o1 after o2, and one on o2 puts o2
                                // after o1, so numeric values stay ahead of unparsable ones.
                                o1Value = Float.parseFloat(o1.stock_value);
                            } catch (Exception e) {
                                return 1;
                            }

                            float o2Value;
                            try {
                                o2Value = Float.parseFloat(o2.stock_value);
                            } catch (Exception e) {
                                return -1;
                            }

                            if (o1Value > o2Value) {
                                return -1;
                            } else if (o1Value < o2Value) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            });
        } else if (currSort == 2) {
            // Mode 2 reverses mode 1 completely: missing values come first, then ascending market
            // value, so '500', '--', '1200' becomes '--', '500', '1200'.
            Collections.sort(dataList, new Comparator<TradeStockModel>() {
                @Override
                public int compare(TradeStockModel o1, TradeStockModel o2) {
                    if (TextUtils.isEmpty(o1.stock_value) || "--".equals(o1.stock_value)) {
                        if (TextUtils.isEmpty(o2.stock_value) || "--".equals(o2.stock_value)) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        if (TextUtils.isEmpty(o2.stock_value) || "--".equals(o2.stock_value)) {
                            return 1;
                        } else {
                            float o1Value;
                            try {
                                o1Value = Float.parseFloat(o1.stock_value);
                            } catch (Exception e) {
                                return -1;
                            }

                            float o2Value;
                            try {
                                o2Value = Float.parseFloat(o2.stock_value);
                            } catch (Exception e) {
                                return 1;
                            }

                            if (o1Value > o2Value) {
                                return 1;
                            } else if (o1Value < o2Value) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            });
        } else if (currSort == 3) {
            // Mode 3 compares the float set by initProfitAndLossRatio, and rows whose ratio text
            // is empty or '--' go last; ratios 20, '--' and -5 sort as 20, -5, '--'.
            Collections.sort(dataList, new Comparator<TradeStockModel>() {
                @Override
                public int compare(TradeStockModel o1, TradeStockModel o2) {
                    float o1Value = o1.profitLossRateValue;
                    float o2Value = o2.profitLossRateValue;

                    if (TextUtils.isEmpty(o1.profitLossRateStr) || "--".equals(o1.profitLossRateStr)) {
                        if (TextUtils.isEmpty(o2.profitLossRateStr) || "--".equals(o2.profitLossRateStr)) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        if (TextUtils.isEmpty(o2.profitLossRateStr) || "--".equals(o2.profitLossRateStr)) {
                            return -1;
                        } else {
                            if (o1Value > o2Value) {
                                return -1;
                            } else if (o1Value < o2Value) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            });
        } else if (currSort == 4) {
            // Mode 4 is the reverse: '--' rows come first, then ascending ratio, so the same three
            // become '--', -5, 20.
            Collections.sort(dataList, new Comparator<TradeStockModel>() {
                @Override
                public int compare(TradeStockModel o1, TradeStockModel o2) {
                    float o1Value = o1.profitLossRateValue;
                    float o2Value = o2.profitLossRateValue;

                    if (TextUtils.isEmpty(o1.profitLossRateStr) || "--".equals(o1.profitLossRateStr)) {
                        if (TextUtils.isEmpty(o2.profitLossRateStr) || "--".equals(o2.profitLossRateStr)) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        if (TextUtils.isEmpty(o2.profitLossRateStr) || "--".equals(o2.profitLossRateStr)) {
                            return 1;
                        } else {
                            if (o1Value > o2Value) {
                                return 1;
                            } else if (o1Value < o2Value) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            });
        }

        // Nulls removed earlier are appended back, so the list keeps its size with every null at
        // the end; any currSort outside 1 to 4 leaves the non-null order unchanged.
        for (int i = 0; i < nullCount; i++) {
            dataList.add(null);
        }
    }

    //持仓
    public void bindItemData(ArrayList<TradeStockModel> dataList, String accountId) {
        // The list and account are stored before anything else, so header sort taps and
        // refreshData can rebind the same data even when it is empty.
        currDataList = dataList;
        currAccountId = accountId;

        // A null or empty list replaces everything in stockLayout, header included, with the empty
        // view.
        if (dataList == null || dataList.isEmpty()) {
            stockLayout.removeAllViews();
            if (emptyView == null) {
                emptyView =
                        LayoutInflater.from(context).inflate(R.layout.layout_hold_stock_empty, null);
            }
            stockLayout.addView(emptyView);
            return;
        }

        // Ratios are computed before sorting because sort modes 3 and 4 compare them; the sort
        // reorders the caller's own list.
        initProfitAndLossRatio(dataList);
        sortData(dataList);
        // When coming from the empty state, the lone empty view is removed so the child count
        // below reflects only the header and rows.
        if (emptyView != null && emptyView.getParent() != null) {
            stockLayout.removeAllViews();
        }
        if (stockLayout.getChildCount() > 0) {
            // The header is child 0, so rows are reused only when the list size equals child count
            // minus one and the list holds no null entry. A list of the same size but with different or reordered stocks still
            // reuses the rows, and every row is rebound below.
            if (dataList.size() == (stockLayout.getChildCount() - 1) && !dataList.contains(null)) {
                try {
                    // Reuse path: the header sort icons are refreshed in place, down for 1 or 3
                    // and up for 2 or 4, with a neutral triangle on the column that is not
                    // sorting. Errors here are ignored so the rows still rebind.
                    if (currSort == 1) {
                        ((ImageView) stockLayout.getChildAt(0).findViewById(R.id.img_sort_change)).setImageResource(R.drawable.ic_sort_down);
                    } else if (currSort == 2) {
                        ((ImageView) stockLayout.getChildAt(0).findViewById(R.id.img_sort_change)).setImageResource(R.drawable.ic_sort_up);
                    } else {
                        ((ImageView) stockLayout.getChildAt(0).findViewById(R.id.img_sort_change)).setImageResource(R.drawable.stock_sort_triangle);
                    }

                    if (currSort == 3) {
                        ((ImageView) stockLayout.getChildAt(0).findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.ic_sort_down);
                    } else if (currSort == 4) {
                        ((ImageView) stockLayout.getChildAt(0).findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.ic_sort_up);
                    } else {
                        ((ImageView) stockLayout.getChildAt(0).findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.stock_sort_triangle);
                    }
                }catch (Exception e){

                }

                for (int i = 0; i < dataList.size(); i++) {
                    final TradeStockModel stockModel = dataList.get(i);
                    // Child i + 1 is used because child 0 is the header; each row gets a new click
                    // listener, because sorting may have moved a different holding to this index.
                    final View childView = stockLayout.getChildAt(i + 1);

                    OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {

                        @Override
                        public void onSingleClick(View v) {
                            setStockHoldListClickPopupWindowData(accountId, stockModel);
                        }
                    };

                    // Both data areas of the row share the listener, so a tap on either opens the
                    // same holding menu.
                    View firstLayout = childView.findViewById(R.id.data_layout);
                    firstLayout.setOnClickListener(onClickListener);

                    View secondLayout = childView.findViewById(R.id.data_layout2);
                    secondLayout.setOnClickListener(onClickListener);

                    setItemData(childView, stockModel, accountId);
                }
            } else {
                // Rebuild path: everything is removed, and the header and rows are inflated again
                // the same way as in the first build below.
                stockLayout.removeAllViews();

                View headView = LayoutInflater.from(context).inflate(R.layout.account_overview_stock_header, null);
                // The English layout drops the padding of the third header title.
                if (LanguageCondition.isEnglish()) {
                    TextView mTextview = headView.findViewById(R.id.textView);
                    mTextview.setPadding(0, 0, 0, 0);
                }
                stockLayout.addView(headView);
                // sort_layout toggles the market-value sort and sort_layout2 toggles the ratio
                // sort.
                headView.findViewById(R.id.sort_layout).setOnClickListener(sortClickListener);
                headView.findViewById(R.id.sort_layout2).setOnClickListener(sortProfitLossClickListener);

                if (currSort == 1) {
                    ((ImageView) headView.findViewById(R.id.img_sort_change)).setImageResource(R.drawable.ic_sort_down);
                } else if (currSort == 2) {
                    ((ImageView) headView.findViewById(R.id.img_sort_change)).setImageResource(R.drawable.ic_sort_up);
                } else {
                    ((ImageView) headView.findViewById(R.id.img_sort_change)).setImageResource(R.drawable.stock_sort_triangle);
                }

                if (currSort == 3) {
                    ((ImageView) headView.findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.ic_sort_down);
                } else if (currSort == 4) {
                    ((ImageView) headView.findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.ic_sort_up);
                } else {
                    ((ImageView) headView.findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.stock_sort_triangle);
                }

                headView.findViewById(R.id.information_btn).setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        UITools.intentWebWrapperActivity(context, "",
                                WebServerConstants.AVERAGE_PRICE_INFO_TTL_URL, null, false,
                                true, false, false,true, null);
                    }
                });

                // Only the US page shows the entry to the price setting screen.
                if ("US".equals(pageFlag)) {
                    View setPrePostPriceView = headView.findViewById(R.id.setting_use_pre_post_price);
                    setPrePostPriceView.setVisibility(View.VISIBLE);
                    setPrePostPriceView.setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View v) {
                            UITools.intent(context, StockOverviewPriceSettingActivity.class);
                        }
                    });
                }

                // The shared scroll-view list is cleared before the new header and rows register,
                // so views removed above are no longer held.
                if (allScrollViewList != null) {
                    allScrollViewList.clear();
                }

                initHeaderView(headView);

                for (int i = 0; i < dataList.size(); i++) {
                    final TradeStockModel tradeStockModel = dataList.get(i);
                    // Null holdings get no row.
                    if (tradeStockModel == null) {
                        continue;
                    }

                    // Each row is sized, given the click listener on both data areas and added to
                    // the layout; setItemData runs after addView.
                    View stockItemView =
                            LayoutInflater.from(context).inflate(R.layout.item_stock_hold_list, null);
                    initStockItemView(stockItemView);

                    OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {

                        @Override
                        public void onSingleClick(View v) {
                            setStockHoldListClickPopupWindowData(accountId, tradeStockModel);
                        }
                    };
                    View firstLayout = stockItemView.findViewById(R.id.data_layout);
                    firstLayout.setOnClickListener(onClickListener);

                    View secondLayout = stockItemView.findViewById(R.id.data_layout2);
                    secondLayout.setOnClickListener(onClickListener);

                    stockLayout.addView(stockItemView);

                    setItemData(stockItemView, tradeStockModel, accountId);
                }
            }
        } else {
            // First build, when stockLayout has no children: same header and row setup as the
            // rebuild path, except that the information button here also sends an analytics click.
            View headView = LayoutInflater.from(context).inflate(R.layout.account_overview_stock_header, null);
            if (LanguageCondition.isEnglish()) {
                TextView mTextview = headView.findViewById(R.id.textView);
                mTextview.setPadding(0, 0, 0, 0);
            }
            stockLayout.addView(headView);
            headView.findViewById(R.id.sort_layout).setOnClickListener(sortClickListener);
            headView.findViewById(R.id.sort_layout2).setOnClickListener(sortProfitLossClickListener);

            if (currSort == 1) {
                ((ImageView) headView.findViewById(R.id.img_sort_change)).setImageResource(R.drawable.ic_sort_down);
            } else if (currSort == 2) {
                ((ImageView) headView.findViewById(R.id.img_sort_change)).setImageResource(R.drawable.ic_sort_up);
            } else {
                ((ImageView) headView.findViewById(R.id.img_sort_change)).setImageResource(R.drawable.stock_sort_triangle);
            }

            if (currSort == 3) {
                ((ImageView) headView.findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.ic_sort_down);
            } else if (currSort == 4) {
                ((ImageView) headView.findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.ic_sort_up);
            } else {
                ((ImageView) headView.findViewById(R.id.img_sort_change2)).setImageResource(R.drawable.stock_sort_triangle);
            }

            headView.findViewById(R.id.information_btn).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    SensorsDataSendUtils.sendCustomClickData("均价说明",getTitle(),"button");
                    UITools.intentWebWrapperActivity(context, "",
                            WebServerConstants.AVERAGE_PRICE_INFO_TTL_URL, null, false, true,
                            false, false,true, null);
                }
            });

            if ("US".equals(pageFlag)) {
                View setPrePostPriceView = headView.findViewById(R.id.setting_use_pre_post_price);
                setPrePostPriceView.setVisibility(View.VISIBLE);
                setPrePostPriceView.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        UITools.intent(context, StockOverviewPriceSettingActivity.class);
                    }
                });
            }

            if (allScrollViewList != null) {
                allScrollViewList.clear();
            }

            initHeaderView(headView);

            for (int i = 0; i < dataList.size(); i++) {
                final TradeStockModel tradeStockModel = dataList.get(i);
                if (tradeStockModel == null) {
                    continue;
                }

                View stockItemView =
                        LayoutInflater.from(context).inflate(R.layout.item_stock_hold_list, null);
                initStockItemView(stockItemView);

                OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        setStockHoldListClickPopupWindowData(accountId, tradeStockModel);
                    }
                };
                View firstLayout = stockItemView.findViewById(R.id.data_layout);
                firstLayout.setOnClickListener(onClickListener);

                View secondLayout = stockItemView.findViewById(R.id.data_layout2);
                secondLayout.setOnClickListener(onClickListener);
                stockLayout.addView(stockItemView);
                setItemData(stockItemView, tradeStockModel, accountId);
            }
        }
    }

    //订单
    public void bindOrderData(ArrayList<StockOrderModel> dataList, String accountId) {
        // Resolves the account. With no id, the default account is taken and its id is used for
        // all rows; with an id, the cached account is reloaded only when the id differs, compared
        // case-insensitively. If no default account exists, accountId stays empty.
        if (TextUtils.isEmpty(accountId)) {
            TradeAccountModel tradeAccountModel =
                    UserConfig.getDefaultAccount(AppContext.appContext);
            orderTradeAccount = tradeAccountModel;
            if (tradeAccountModel != null) {
                accountId = tradeAccountModel.accountid;
            }
        } else {
            if (this.orderTradeAccount == null ||
                    !accountId.equalsIgnoreCase(this.orderTradeAccount.accountid)) {
                this.orderTradeAccount =
                        UserConfig.getAccountInfo(AppContext.appContext, accountId);
            }
        }

        // Empty orders get their own empty view with a visible button 29dp above the bottom; the
        // button either starts a buy or opens order history.
        if (dataList == null || dataList.isEmpty()) {
            orderLayout.removeAllViews();
            if (orderEmptyView == null) {
                orderEmptyView =
                        LayoutInflater.from(context).inflate(R.layout.layout_hold_stock_empty, null);
            }
            TextView orderEmptyTextView = (TextView) orderEmptyView.findViewById(R.id.text_tip_empty);
            TextView orderEmptyBtnTextView =
                    (TextView) orderEmptyView.findViewById(R.id.empty_view_button);
            orderEmptyBtnTextView.setVisibility(View.VISIBLE);
            // The cast requires the button's parent in that layout to be a LinearLayout.
            ViewGroup.LayoutParams emptyBtnTVLP = orderEmptyBtnTextView.getLayoutParams();
            ((LinearLayout.LayoutParams) emptyBtnTVLP).bottomMargin =
                    DeviceManager.dip2px(AppContext.appContext, 29);

            // Whether the empty state points to history depends on page and timeType: HK, HS and
            // ZHT use 2, US uses 1, and any other pageFlag never points to history.
            boolean isHistory = false;
            if ("HK".equals(pageFlag)) {
                if (timeType == 2) {
                    isHistory = true;
                }
            } else if ("US".equals(pageFlag)) {
                if (timeType == 1) {
                    isHistory = true;
                }
            } else if ("HS".equals(pageFlag) || "ZHT".equals(pageFlag)) {
                if (timeType == 2) {
                    isHistory = true;
                }
            }

            if (isHistory == false) {
                orderEmptyTextView.setText(R.string.text_order_empty);
                orderEmptyBtnTextView.setText(R.string.text_order_empty_trade);
                // The buy action uses currAccountId, the account last given to bindItemData, not
                // the order account resolved above.
                orderEmptyBtnTextView.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        SensorsDataSendUtils.sendCustomClickData("无订单缺省图",getTitle(),"button");
                        UITools.tradeWebActivityIntent(context, "trade", null,
                                null, "buy", R.string.btn_buy, null, currAccountId);
                    }
                });
            } else {
                orderEmptyTextView.setText(R.string.today_order_list_has_empty);
                orderEmptyBtnTextView.setText(R.string.view_history_order_list);
                orderEmptyBtnTextView.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            // History uses pageFlag as the market code, with HS mapped to SHA. The
                            // URL is encoded into the app-scheme link the same way as in the
                            // holding history entry, and errors are ignored.
                            String marketCode = AccountStockOverviewCategoryAdapter.this.pageFlag;
                            if ("HS".equals(AccountStockOverviewCategoryAdapter.this.pageFlag)) {
                                marketCode = "SHA";
                            }
                            String url =
                                    ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_STOCK_ORDER_HISTORY;
                            StringBuilder builderHistoryUrl = new StringBuilder(url);
                            builderHistoryUrl.append("?marketCode=" + marketCode);
                            String zyAppUrl = "zyapp://page?url=" +
                                    URLEncoder.encode(builderHistoryUrl.toString(), "UTF-8")
                                    + "&pull=0&toolbar=0&user=1&exchange=1&style=0";
                            enterAccountSecondTabWebPager(AccountStockOverviewCategoryAdapter.this.context
                                    .getResources().getString(R.string.view_history_order_list),
                                    zyAppUrl);
                        } catch (Exception e) {

                        }
                    }
                });
            }

            orderLayout.addView(orderEmptyView);
            return;
        }
        // If the empty view is showing, it is removed so the rows below start from an empty
        // layout.
        if (orderLayout.findViewById(R.id.text_tip_empty) != null) {
            orderLayout.removeAllViews();
        }
        if (orderLayout.getChildCount() > 0) {
            // Orders have no header, so rows are reused when the list size equals the child count.
            // Each reused row gets a fresh listener and fresh data, and entries are bound by index
            // without skipping nulls.
            if (dataList.size() == orderLayout.getChildCount()) {
                for (int i = 0; i < dataList.size(); i++) {
                    final StockOrderModel orderModel = dataList.get(i);
                    // accountId is reassigned above, so it is not effectively final; the anonymous
                    // listener captures this final copy instead.
                    final String orderAccountId = accountId;
                    final View childView = orderLayout.getChildAt(i);

                    View firstLayout = childView.findViewById(R.id.data_layout);
                    firstLayout.setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View v) {
                            setOrderClickPopupWindowData(orderAccountId, orderModel);
                        }
                    });
                    setOrderItemData(childView, orderModel, accountId);
                }
            } else {
                orderLayout.removeAllViews();
                // The English or default row layout is chosen once per rebuild; reused rows keep
                // whichever layout they were inflated with.
                final boolean isEnglish = LanguageCondition.isEnglish();
                for (int i = 0; i < dataList.size(); i++) {
                    final StockOrderModel stockOrderModel = dataList.get(i);
                    // Null orders are skipped and get no row.
                    if (stockOrderModel == null) {
                        continue;
                    }
                    View stockItemView;
                    if (isEnglish) {
                        stockItemView =
                                LayoutInflater.from(context).inflate(R.layout.item_stock_order_list_en,
                                        null);
                    } else {
                        stockItemView =
                                LayoutInflater.from(context).inflate(R.layout.item_stock_order_list, null);
                    }
                    View firstLayout = stockItemView.findViewById(R.id.data_layout);
                    final String orderAccountId = accountId;
                    firstLayout.setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View v) {
                            setOrderClickPopupWindowData(orderAccountId, stockOrderModel);
                        }
                    });
                    orderLayout.addView(stockItemView);
                    setOrderItemData(stockItemView, stockOrderModel, accountId);
                }
            }
        } else {
            // First build into an empty orderLayout, done the same way as the rebuild path.
            final boolean isEnglish = LanguageCondition.isEnglish();
            for (int i = 0; i < dataList.size(); i++) {
                final StockOrderModel stockOrderModel = dataList.get(i);
                if (stockOrderModel == null) {
                    continue;
                }
                View stockItemView;
                if (isEnglish) {
                    stockItemView =
                            LayoutInflater.from(context).inflate(R.layout.item_stock_order_list_en,
                                    null);
                } else {
                    stockItemView =
                            LayoutInflater.from(context).inflate(R.layout.item_stock_order_list, null);
                }
                View firstLayout = stockItemView.findViewById(R.id.data_layout);
                final String orderAccountId = accountId;
                firstLayout.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        setOrderClickPopupWindowData(orderAccountId, stockOrderModel);
                    }
                });
                orderLayout.addView(stockItemView);
                setOrderItemData(stockItemView, stockOrderModel, accountId);
            }
        }
    }

    /**
     * Opens an app-scheme web page for the history entries. HK, US and HS, compared
     * case-insensitively, send an analytics click named by section and pass their page title and a
     * fixed section label. Any other pageFlag, such as ZHT, opens the page with no extra labels
     * and no analytics.
     */
    public void enterAccountSecondTabWebPager(String section, String url) {
        if ("HK".equalsIgnoreCase(pageFlag)) {
            SensorsDataSendUtils.sendCustomClickData(section,"账户总览港股","button");
            IntentConfig.nativeIntent(context, url, "账户总览港股", "更多服务");
        } else if ("US".equalsIgnoreCase(pageFlag)) {
            SensorsDataSendUtils.sendCustomClickData(section,"账户总览美股","button");
            IntentConfig.nativeIntent(context, url, "账户总览美股", "更多服务");
        } else if ("HS".equalsIgnoreCase(pageFlag)) {
            SensorsDataSendUtils.sendCustomClickData(section,"账户总览中华通","button");
            IntentConfig.nativeIntent(context, url, "账户总览中华通", "更多服务");
        } else {
            IntentConfig.nativeIntent(context, url);
        }
    }

    /**
     * Closes whichever of the average-price and revoke dialogs is showing; any exception raised
     * while doing so is ignored.
     */
    public void hideDialog() {
        try {
            if (setAveragePriceDialog != null
                    && setAveragePriceDialog.isShowing()) {
                setAveragePriceDialog.dismiss();
            }

            if (orderRevokeDialog != null
                    && orderRevokeDialog.isShowing()) {
                orderRevokeDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rebinds the stored holdings, recomputing ratios and re-sorting with the current mode; a null
     * stored list shows the empty view.
     */
    public void refreshData() {
        bindItemData(currDataList, currAccountId);
    }

    /**
     * Callback for the average-price editor: stockFlag has 'A' appended for SH and SZ, and
     * averagePrice is the trimmed, non-empty input.
     */
    public interface OnChangeAveragePriceListener {
        void onChangeAveragePrice(String stockId, String stockFlag,
                                  String averagePrice, boolean usPink);
    }

    public void setChangeAveragePriceListener(OnChangeAveragePriceListener changeAveragePriceListener) {
        this.changeAveragePriceListener = changeAveragePriceListener;
    }

    /**
     * The runnable is called from the revoke confirm click, right before the request is sent.
     */
    public void setProgressRunnable(Runnable progressRunnable) {
        this.progressRunnable = progressRunnable;
    }

    /**
     * Re-reads the rise/drop setting: 0 restores the default pair, 1 swaps them, and any other
     * value keeps the current ids. Existing rows keep their colors until bindItemData rebinds
     * them.
     */
    public void resetQuoteResouce() {
        int riseDropSetting = AppConfig.getRiseDropSetting(context);
        if (riseDropSetting == 0) {
            riseTextColorId = R.color.color_FD2F3B;
            dropTextColorId = R.color.color_1BC07C;
        } else if (riseDropSetting == 1) {
            riseTextColorId = R.color.color_1BC07C;
            dropTextColorId = R.color.color_FD2F3B;
        }

        riseTextColor = context.getResources().getColor(riseTextColorId);
        dropTextColor = context.getResources().getColor(dropTextColorId);
        equalTextColor = context.getResources().getColor(R.color.color_4A4A4A);
    }

    /**
     * Fixed at two pages, matching the count given to the superclass constructor.
     */
    @Override
    public int getCount() {
        return 2;
    }
}
