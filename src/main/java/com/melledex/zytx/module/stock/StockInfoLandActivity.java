/*
 * Shows a landscape quote screen for one stock: a header with market badge, name and code, a price
 * line with change figures, six detail cells and four chart tabs sharing one container. onCreate
 * takes the stock identity from the launching intent or from saved state, binds the views, then
 * calls loadStockInfo, which fills the header and issues one HTTP request. The response handler
 * parses the quote into the String fields, then switches to the main thread to run
 * updateQuoteViews and addDetailViews. showTab creates each chart fragment lazily and afterwards
 * only hides and shows it; currentFragment and currentTab record what is visible so
 * onSaveInstanceState can bring back the same tab.
 */
package com.melledex.zytx.module.stock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.module.stock.fragment.land.TimeLineFragment;
import com.melledex.zytx.module.stock.model.QTModel;
import com.melledex.zytx.module.stock.model.QTViewModel;
import com.melledex.zytx.module.stock.model.StockPointModel;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.textview.MediumTextView;
import com.melledex.zytx.widget.textview.RegularTextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Acts as the click listener for the close button and the four tab labels; onClick tells them
 * apart by comparing the clicked view with the bound fields.
 */
public class StockInfoLandActivity extends StockBaseActivity implements View.OnClickListener {

    private MediumTextView flagText;
    private MediumTextView nameText;
    private MediumTextView codeText;
    private RegularTextView timeView;

    private MediumTextView priceView;
    private MediumTextView changeView;
    private MediumTextView changePercentView;
    private LinearLayout topLayout, bottomLayout;

    /**
     * Stock identity, taken from the intent on a fresh start or from the saved bundle after
     * recreation, and passed on to every chart fragment.
     */
    private String stockCode;
    private String stockFlag;
    private String stockName;
    /**
     * Filled from the response's type field; applyQtModel compares it with StockTypeEnum.INDEX.
     */
    private String stockType;
    /**
     * Market status text with its first two characters removed; updateQuoteViews shows it before
     * the trade time.
     */
    private String marketStatus;
    private String tradeDate, tradeTime;
    /**
     * Start empty so updateQuoteViews sets empty text when the response carries no qt block.
     */
    private String priceValue = "";
    private String changeValue = "";
    private String changePercentValue = "";

    private ImageView closeButton;
    private TextView timingButton, dayLineButton, weekLineButton, monthLineButton;
    /**
     * Cached tab fragments, null until their tab is first opened; currentFragment is whichever of
     * them is showing.
     */
    private TimeLineFragment timeFragment;
    private KLineFragment dayFragment;
    private KLineFragment weekFragment;
    private KLineFragment monthFragment;
    private Fragment currentFragment;
    /**
     * Index of the showing tab (0 time line, 1 day, 2 week, 3 month), saved as "position".
     */
    private int currentTab;
    private View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stock_land);

        //设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView = findViewById(R.id.status_bar_bg);
            statusBarView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Tab to open at the end of onCreate; it defaults to 0 when no "position" value is
        // supplied.
        int tweak = 0;

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            stockName = intent.getStringExtra("name");
            stockFlag = intent.getStringExtra("flag");
            stockCode = intent.getStringExtra("code");
            tweak = intent.getIntExtra("position", 0);
        } else {
            stockCode = savedInstanceState.getString("stock_code");
            stockFlag = savedInstanceState.getString("stock_flag");
            stockName = savedInstanceState.getString("stock_name");
            tweak = savedInstanceState.getInt("position", 0);
        }

        // bindViews must run first because loadStockInfo writes the name, code and badge into the
        // views at once.
        bindViews();
        loadStockInfo();

        // After recreation the FragmentManager restores the old chart fragments under their tags,
        // but the fragment fields are null, so showTab would stack new copies on top; the old ones
        // are removed here instead.
        if (savedInstanceState != null) {

            boolean restored = false;

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Each tag found overwrites tweak, so when several exist the later check wins, for
            // example "day" and "month" together give 3.
            Fragment tmp = fm.findFragmentByTag("time");
            if (tmp != null) {
                ft.remove(tmp);
                tweak = 0;
                restored = true;
            }

            tmp = fm.findFragmentByTag("day");
            if (tmp != null) {
                ft.remove(tmp);
                tweak = 1;
                restored = true;
            }

            tmp = fm.findFragmentByTag("week");
            if (tmp != null) {
                tweak = 2;
                ft.remove(tmp);
                restored = true;
            }
            tmp = fm.findFragmentByTag("month");
            if (tmp != null) {
                tweak = 3;
                ft.remove(tmp);
                restored = true;
            }

            if (restored) {
                // Committed only when something was removed; showTab also removes any fragment
                // still present under its tag before adding, in case this commit has not run yet.
                ft.commitAllowingStateLoss();
            }
            // onSaveInstanceState always writes "position", so the saved tab overrides the
            // tag-based guess, which only counts when the key is missing.
            tweak = savedInstanceState.getInt("position", tweak);
        }

        showTab(tweak);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests keyed on this activity, the same instance loadStockInfo passes when it
        // issues the quote request.
        ServerApiClient.getInstance(this).cancel(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("stock_code", stockCode);
        outState.putString("stock_flag", stockFlag);
        outState.putString("stock_name", stockName);
        outState.putString("stock_type", stockType);
        // Lets onCreate reopen the chart tab the user was on.
        outState.putInt("position", currentTab);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        } else if (view == timingButton) {
            showTab(0);
        } else if (view == dayLineButton) {
            showTab(1);
        } else if (view == weekLineButton) {
            showTab(2);
        } else if (view == monthLineButton) {
            showTab(3);
        }
    }

    private void bindViews() {
        flagText = (MediumTextView) findViewById(R.id.text_stock_flag);
        nameText = (MediumTextView) findViewById(R.id.text_stock_name);
        codeText = (MediumTextView) findViewById(R.id.text_stock_code);
        timeView = (RegularTextView) findViewById(R.id.text_trade_time);
        priceView = (MediumTextView) findViewById(R.id.text_stock_price);
        changeView = (MediumTextView) findViewById(R.id.text_stock_change);
        changePercentView = (MediumTextView) findViewById(R.id.text_stock_change_percent);
        topLayout = (LinearLayout) findViewById(R.id.llayout_base_top);
        bottomLayout = (LinearLayout) findViewById(R.id.llayout_base_bottom);

        closeButton = (ImageView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        timingButton = (TextView) findViewById(R.id.text_timing);
        timingButton.setOnClickListener(this);

        dayLineButton = (TextView) findViewById(R.id.text_day_line);
        dayLineButton.setOnClickListener(this);

        weekLineButton = (TextView) findViewById(R.id.text_week_line);
        weekLineButton.setOnClickListener(this);

        monthLineButton = (TextView) findViewById(R.id.text_month_line);
        monthLineButton.setOnClickListener(this);
    }

    /**
     * Fills the header, then requests the quote. The flag is compared case-insensitively with each
     * StockEnum type; a flag that matches none of them, null included, keeps the SZ label and
     * badge.
     */
    private void loadStockInfo() {
        nameText.setText(stockName);
        codeText.setText(stockCode);

        int flagRes = R.drawable.bg_flag_szstock;
        String flag = StockEnum.SZ.stockFlag;
        if (StockEnum.SZ.type.equalsIgnoreCase(stockFlag)) {
            flag = StockEnum.SZ.stockFlag;
            flagRes = R.drawable.bg_flag_szstock;
        } else if (StockEnum.SH.type.equalsIgnoreCase(stockFlag)) {
            flag = StockEnum.SH.stockFlag;
            flagRes = R.drawable.bg_flag_shstock;
        } else if (StockEnum.HK.type.equalsIgnoreCase(stockFlag)) {
            flag = StockEnum.HK.stockFlag;
            flagRes = R.drawable.bg_flag_hkstock;
        } else if (StockEnum.US.type.equalsIgnoreCase(stockFlag)) {
            flag = StockEnum.US.stockFlag;
            flagRes = R.drawable.bg_flag_usstock;
        }
        flagText.setText(flag);
        flagText.setBackgroundResource(flagRes);


        //1. 请求网络
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
        params.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);
        params.put("code", stockFlag + stockCode);

        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String key, JsonElement response) {
                // When parsing gives null, nothing below runs and the quote views keep their
                // layout defaults.
                StockPointModel model = GsonUtil.parseElement(response, StockPointModel.class);

                if (model != null) {

                    stockType = model.type;

                    // Status is looked up by the stock's flag; a non-empty status must be at least
                    // two characters long, because substring(2) drops the first two, so "abXY"
                    // becomes "XY".
                    if (model.mkt_sta != null) {
                        String status = model.mkt_sta.get(stockFlag);
                        if (StringUtil.isNotNullOrEmpty(status)) {
                            marketStatus = status.substring(2);
                        }
                    }

                    // Filled as a side effect of parseQtModel; final so the Runnable below can
                    // capture it.
                    final ArrayList<QTViewModel> qtItems = new ArrayList<>();

                    JsonObject jsonObject = response.getAsJsonObject();
                    if (jsonObject.has("qt")) {
                        LandStockQTModel stockQTModel = parseQtModel(jsonObject.get("qt"), qtItems);
                        if (stockQTModel != null) {
                            applyQtModel(stockQTModel);
                        }
                    }

                    ArrayList infoItems = new ArrayList<>();
                    if (model.ol != null) {
                        infoItems.addAll(parseData(model.ol));
                    }

                    //3. 在主线程中更新界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateQuoteViews();
                            addDetailViews(qtItems);
                        }
                    });
                }

            }

            @Override
            public void onResponseFail(int errorCode, String key, JsonElement errorResponse) {

            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {

            }
        };
        // Synchronous mode is set on the handler, and its results still reach the views only
        // through runOnUiThread.
        handler.setUseSynchronousMode(true);

        // The activity passed here is the tag that onDestroy later passes to cancel.
        ServerApiClient.getInstance(this).doGetAbsoluteUrl(ServerApiConstants.KJiaoYiAddressForHttp + "/opendata/price/stock/ol?", this, params, handler);
    }

    /**
     * 获取stockQTModel
     */
    private LandStockQTModel parseQtModel(JsonElement jsonElement, ArrayList<QTViewModel> list) {
        // Returns null when the qt element does not parse, leaving the list empty so no detail
        // cells are added.
        LandStockQTModel stockQTModel = GsonUtil.parseElement(jsonElement, LandStockQTModel.class);

        if (stockQTModel != null) {
            stockQTModel.fillQtItems(list);
        }

        return stockQTModel;
    }

    /**
     * Extends QTModel with two more fields read from JSON keys "a" and "b".
     */
    public static class LandStockQTModel extends QTModel {
        @SerializedName("a")
        public String volume;        //成交量
        @SerializedName("b")
        public String amplitude;        //振幅

        /**
         * Adds six cells in a fixed order. addDetailViews sends even indexes to the top row and
         * odd ones to the bottom row, so the top row reads open, high, volume and the bottom row
         * close, low, amplitude. A null amplitude becomes "null%", which createDetailItem shows as
         * "-".
         */
        public void fillQtItems(ArrayList<QTViewModel> itemList) {
            itemList.add(new QTViewModel(R.string.open, this.jk));//今开
            itemList.add(new QTViewModel(R.string.close, this.zs));
            itemList.add(new QTViewModel(R.string.high, this.hi));
            itemList.add(new QTViewModel(R.string.low, this.lo));
            // Volume text goes through string2Float and then intConvertStringFormat before
            // display.
            itemList.add(new QTViewModel(R.string.volumes, NumberValidationUtil.intConvertStringFormat(MathConvertUtils.string2Float(this.volume))));
            itemList.add(new QTViewModel(R.string.amplitude, this.amplitude + "%"));
        }
    }

    /**
     * Copies price, change, change percent and trade time from the parsed quote into fields; only
     * the price and change are reformatted. A non-empty xj or zd must be numeric text, because
     * Float.valueOf throws on anything else.
     */
    private void applyQtModel(QTModel model) {
        if (StringUtil.isNotNullOrEmpty(model.xj)) {
            if (StockTypeEnum.INDEX.type.equals(stockType)) {
                this.priceValue = NumberValidationUtil.formatDecimal(Float.valueOf(model.xj));
            } else {
                this.priceValue = NumberValidationUtil.formatDecimal(Float.valueOf(model.xj));
            }
        }
        // The percent is stored as received; updateQuoteViews adds the "%" sign.
        this.changePercentValue = model.zdf;
        this.changeValue = model.zd;

        if (StringUtil.isNotNullOrEmpty(this.changeValue)) {
            this.changeValue = NumberValidationUtil.formatDecimal(Float.valueOf(this.changeValue));
        } else {
            this.changeValue = "";
        }

        // Date and time are later joined and parsed together by updateQuoteViews.
        tradeDate = model.date;
        tradeTime = model.time;
    }

    private void updateQuoteViews() {
        priceView.setText(priceValue);

        // When the joined text does not parse and the result is null, the time line keeps its
        // previous text.
        Date tmp = DateUtil.convertYYYYMMDDHHMMSSToDate(tradeDate + tradeTime);

        if (tmp != null) {
            timeView.setText((marketStatus != null ? marketStatus + " " : "") + DateUtil.getDate2(tmp));
        }

        // Names follow the default scheme, where a rise uses redColor with ic_rise_red and a drop
        // uses greenColor with redDropRes, which holds ic_drop_green.
        int redColor = R.color.color_FD2F3B;
        int greenColor = R.color.color_1BC07C;
        int redDropRes = R.drawable.ic_drop_green;
        int redRiseRes = R.drawable.ic_rise_red;

        int greenDropRes = R.drawable.ic_drop_red;
        int greenRiseRes = R.drawable.ic_rise_green;


        // A setting of 1 swaps every pair so rises show green and drops show red; any other value
        // keeps the default scheme.
        int curcolor = AppConfig.getRiseDropSetting(this);

        //绿涨红跌
        if (curcolor == 1) {
            int tmp1 = redColor;
            redColor = greenColor;
            greenColor = tmp1;

            tmp1 = redDropRes;
            redDropRes = greenDropRes;
            greenDropRes = tmp1;

            tmp1 = redRiseRes;
            redRiseRes = greenRiseRes;
            greenRiseRes = tmp1;
        }

        // Zero change is shown gray with no arrow. A negative value loses its minus sign and shows
        // the drop arrow instead, so "-0.35" is displayed as "0.35". Because -0.0f == 0, "-0.00"
        // takes the gray branch and keeps its sign.
        if (StringUtil.isNotNullOrEmpty(this.changeValue)) {
            if (Float.valueOf(this.changeValue) == 0) {//无涨跌
                changeView.setText(this.changeValue);
                changeView.setTextColor(getResources().getColor(R.color.color_888888));
            } else if (this.changeValue.contains("-")) {
                Drawable drawableLeft = getResources().getDrawable(redDropRes);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                changeView.setCompoundDrawables(drawableLeft, null, null, null);

                changeView.setText(this.changeValue.substring(1, this.changeValue.length()));
                changeView.setTextColor(getResources().getColor(greenColor));
            } else {
                Drawable drawableLeft = getResources().getDrawable(redRiseRes);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                changeView.setCompoundDrawables(drawableLeft, null, null, null);

                changeView.setText(this.changeValue);
                changeView.setTextColor(getResources().getColor(redColor));
            }
        }
        // Same rules as the change value, but "%" is added only on the rise and drop branches, so
        // "1.25" shows as "1.25%" in the rise color. The price colour follows this percentage; a
        // zero percentage leaves the price in its layout colour.
        if (StringUtil.isNotNullOrEmpty(this.changePercentValue)) {
            if (Float.valueOf(this.changePercentValue) == 0) {
                changePercentView.setText(this.changePercentValue);
                changePercentView.setTextColor(getResources().getColor(R.color.color_888888));
            } else if (this.changePercentValue.contains("-")) {
                changePercentView.setText(this.changePercentValue.substring(1, this.changePercentValue.length()) + "%");

                Drawable drawableLeft = getResources().getDrawable(redDropRes);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                changePercentView.setCompoundDrawables(drawableLeft, null, null, null);

                changePercentView.setTextColor(getResources().getColor(greenColor));
                priceView.setTextColor(getResources().getColor(greenColor));
            } else {
                changePercentView.setText(this.changePercentValue + "%");

                Drawable drawableLeft = getResources().getDrawable(redRiseRes);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                changePercentView.setCompoundDrawables(drawableLeft, null, null, null);

                changePercentView.setTextColor(getResources().getColor(redColor));
                priceView.setTextColor(getResources().getColor(redColor));
            }
        }
    }

    /**
     * Every cell gets the same wrap-content params with only a left margin; cells alternate
     * between the two rows, starting with the top row.
     */
    private void addDetailViews(ArrayList<QTViewModel> qtItems) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) getResources().getDimension(R.dimen.stockinfo_details_topmargin), 0, 0, 0);

        // 详情数据
        for (int i = 0; i < qtItems.size(); i++) {
            QTViewModel viewModel = qtItems.get(i);

            if (i % 2 == 0) {
                topLayout.addView(createDetailItem(inflater, viewModel), lp);
            } else {
                bottomLayout.addView(createDetailItem(inflater, viewModel), lp);
            }
        }
    }

    /**
     * Needs the item layout's root to be a LinearLayout whose first child is the title TextView
     * and whose second is a RegularTextView; any other structure throws on the casts.
     */
    private LinearLayout createDetailItem(LayoutInflater inflater, QTViewModel model) {
        // Inflated without a parent, so the root's XML layout params are not applied; the caller
        // supplies them when adding the view.
        LinearLayout llItem = (LinearLayout) inflater.inflate(R.layout.layout_stockinfo_trade_land_item, null);

        TextView titleText = (TextView) llItem.getChildAt(0);
        titleText.setText(model.titleResId);

        RegularTextView contentText = (RegularTextView) llItem.getChildAt(1);

        // Whitespace-only values, or values containing "null", show "-". A value longer than six
        // characters, such as "1234567", shrinks both texts to 9dip and adds top padding to fit.
        // When the value fails the isNotNullOrEmpty check, the content keeps its inflated text.
        if (StringUtil.isNotNullOrEmpty(model.value)) {
            if (model.value.trim().isEmpty() || model.value.contains("null")) {
                contentText.setText("-");
            } else {
                if (model.value.length() > 6) {
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    contentText.setPadding(0, (int) getResources().getDimension(R.dimen.gap_bkrect_bottom), 0, 0);
                    titleText.setPadding(0, (int) getResources().getDimension(R.dimen.gap_bkrect_bottom), 0, 0);
                }
                contentText.setText(model.value);
            }
        }

        return llItem;
    }

    /**
     * The four branches follow one pattern. A live cached fragment is shown and the current one
     * hidden; otherwise a new one is built from the stock identity, plus a "type" of day, week or
     * month for the K-line tabs. Any stale fragment under the tab's tag is removed, and the new
     * one is added to the container under that tag. An index outside 0 to 3 changes no fragment,
     * but it is still stored in currentTab.
     */
    private void showTab(int which) {

        FragmentManager fm = getSupportFragmentManager();

        if (which == 0) {
            // Amounts to the fragment existing and not being detached; only then is it reused
            // instead of rebuilt.
            if (timeFragment != null && !(timeFragment == null || timeFragment.isDetached())) {

                // Reselecting the visible tab runs no transaction.
                if (currentFragment != timeFragment) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(currentFragment);
                    ft.show(timeFragment);
                    ft.commitAllowingStateLoss();
                    currentFragment = timeFragment;
                }
            } else {
                FragmentTransaction ft = fm.beginTransaction();

                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }

                timeFragment = new TimeLineFragment();
                Bundle bundle = new Bundle();
                bundle.putString("code", stockCode);
                bundle.putString("name", stockName);
                bundle.putString("flag", stockFlag);
                timeFragment.setArguments(bundle);

                // Keeps at most one fragment per tag, which matters when a restored copy has not
                // yet been removed.
                if (fm.findFragmentByTag("time") != null) {
    				ft.remove(fm.findFragmentByTag("time"));
                }

                ft.add(R.id.flayout_container, timeFragment, "time");

                // commitAllowingStateLoss lets a tab switch still go through after the state has
                // been saved; the commit runs later, but currentFragment is updated immediately.
                ft.commitAllowingStateLoss();
                currentFragment = timeFragment;
            }
        } else if (which == 1) {
            if (dayFragment != null && !(dayFragment == null || dayFragment.isDetached())) {
                if (currentFragment != dayFragment) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(currentFragment);
                    ft.show(dayFragment);
                    currentFragment = dayFragment;
                    ft.commitAllowingStateLoss();
                }
            } else {
                FragmentTransaction ft = fm.beginTransaction();

                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }

                dayFragment = new KLineFragment();
                Bundle bundle = new Bundle();
                bundle.putString("code", stockCode);
                bundle.putString("name", stockName);
                bundle.putString("flag", stockFlag);
                bundle.putString("type", "day");
                dayFragment.setArguments(bundle);

                if (fm.findFragmentByTag("day") != null) {
                    ft.remove(fm.findFragmentByTag("day"));
                }

                ft.add(R.id.flayout_container, dayFragment, "day");

                ft.commitAllowingStateLoss();
                currentFragment = dayFragment;
            }
        } else if (which == 2) {
            if (weekFragment != null && !(weekFragment == null || weekFragment.isDetached())) {
                if (currentFragment != weekFragment) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(currentFragment);
                    ft.show(weekFragment);
                    currentFragment = weekFragment;
                    ft.commitAllowingStateLoss();
                }
            } else {
                FragmentTransaction ft = fm.beginTransaction();

                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }

                weekFragment = new KLineFragment();
                Bundle bundle = new Bundle();
                bundle.putString("code", stockCode);
                bundle.putString("name", stockName);
                bundle.putString("flag", stockFlag);
                bundle.putString("type", "week");
                weekFragment.setArguments(bundle);

                if (fm.findFragmentByTag("week") != null) {
    				ft.remove(fm.findFragmentByTag("week"));
                }

                ft.add(R.id.flayout_container, weekFragment, "week");

                ft.commitAllowingStateLoss();
                currentFragment = weekFragment;
            }

        } else if (which == 3) {
            if (monthFragment != null && !(monthFragment == null || monthFragment.isDetached())) {
                if (currentFragment != monthFragment) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(currentFragment);
                    ft.show(monthFragment);
                    currentFragment = monthFragment;
                    ft.commitAllowingStateLoss();
                }
            } else {
                FragmentTransaction ft = fm.beginTransaction();

                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }

                monthFragment = new KLineFragment();
                Bundle bundle = new Bundle();
                bundle.putString("code", stockCode);
                bundle.putString("name", stockName);
                bundle.putString("flag", stockFlag);
                bundle.putString("type", "month");
                monthFragment.setArguments(bundle);

                if (fm.findFragmentByTag("month") != null) {
    				ft.remove(fm.findFragmentByTag("month"));
                }

                ft.add(R.id.flayout_container, monthFragment, "month");

                ft.commitAllowingStateLoss();
                currentFragment = monthFragment;
            }
        }
        // Recorded for onSaveInstanceState, then the tab labels are recoloured to match.
        currentTab = which;
        updateTabColors(which);
    }

    /**
     * Returns the chart fragment now shown, or null before showTab has run.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Colours the selected label 1F8ADB and the other three 888888; an index outside 0 to 3 leaves
     * every label as it was.
     */
    private void updateTabColors(int which) {
        if (which == 0) {
            timingButton.setTextColor(getResources().getColor(R.color.color_1F8ADB));
            dayLineButton.setTextColor(getResources().getColor(R.color.color_888888));
            weekLineButton.setTextColor(getResources().getColor(R.color.color_888888));
            monthLineButton.setTextColor(getResources().getColor(R.color.color_888888));
        } else if (which == 1) {
            timingButton.setTextColor(getResources().getColor(R.color.color_888888));
            dayLineButton.setTextColor(getResources().getColor(R.color.color_1F8ADB));
            weekLineButton.setTextColor(getResources().getColor(R.color.color_888888));
            monthLineButton.setTextColor(getResources().getColor(R.color.color_888888));
        } else if (which == 2) {
            timingButton.setTextColor(getResources().getColor(R.color.color_888888));
            dayLineButton.setTextColor(getResources().getColor(R.color.color_888888));
            weekLineButton.setTextColor(getResources().getColor(R.color.color_1F8ADB));
            monthLineButton.setTextColor(getResources().getColor(R.color.color_888888));
        } else if (which == 3) {
            timingButton.setTextColor(getResources().getColor(R.color.color_888888));
            dayLineButton.setTextColor(getResources().getColor(R.color.color_888888));
            weekLineButton.setTextColor(getResources().getColor(R.color.color_888888));
            monthLineButton.setTextColor(getResources().getColor(R.color.color_1F8ADB));
        }
    }
}
