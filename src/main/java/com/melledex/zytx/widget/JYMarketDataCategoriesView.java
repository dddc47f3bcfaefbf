/*
 * Shows one market block: a plate title, a horizontal row of tabs and a list of stock quote rows
 * for the selected tab, all taken from one JYMarketDataCategoriesModel. setMarketDataCategories
 * stores the model, rebuilds the tab titles, copies the selected tab's stocks into stockModelList
 * and wires the "more" arrow, and tapping a tab changes currItem and refills that same list.
 * StockListAdapter reads stockModelList and, through getCurrMoreData, the selected tab's request
 * data, which decides whether a row shows turnover or change rate and how its price is colored.
 * Tapping a row opens stock details, and tapping the arrow opens a list screen chosen by sort
 * category. The rise and drop colors are view fields read from a stored setting and refreshed by
 * resetQuoteResouce.
 */
package com.melledex.zytx.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.http.response.market.JYDataItemModel;
import com.melledex.zytx.http.response.market.JYMarketDataCategoriesModel;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.http.response.market.JYStockItem;
import com.melledex.zytx.module.main.trade.adapter.viewholder.HKStockViewHolder;
import com.melledex.zytx.module.main.trade.adapter.viewholder.StockViewHolder;
import com.melledex.zytx.module.rank.ExtendStockListActivity;
import com.melledex.zytx.module.rank.ExtendStockListActivityForHighDiv;
import com.melledex.zytx.module.rank.WarrantRankingListActivity;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A FrameLayout that inflates its own layout in every constructor, so it can be built in code or
 * from XML. It must receive a model through setMarketDataCategories before rows or the arrow do
 * anything.
 */
public class JYMarketDataCategoriesView extends FrameLayout {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Public and never set here; callers assign it before clicks happen, because it is passed
     * as-is to the list screens and the analytics calls, and may be null.
     */
    public String marketType;

    private TextView plateNameView;
    private RecyclerView mRecyclerViewCategoriesTitle;
    private CategoriesTitleAdapter mCategoriesTitleAdapter;
    private ListView stockListView;
    private StockListAdapter stockListAdapter;

    private JYMarketDataCategoriesModel marketDataCategoriesModel;
    /**
     * The one list the stock adapter reads. It is created once in initView and only cleared and
     * refilled, never replaced, so the adapter keeps seeing the same instance.
     */
    private List<JYStockItem> stockModelList;
    /**
     * Header row above the stock list. Only a tab click changes its visibility: it is shown when
     * the tapped tab's sort category is HKTTM.
     */
    private RelativeLayout listTitleLayout;

    /**
     * Color resource ids for positive, negative and zero change. The defaults are red for rise and
     * green for drop, and initView and resetQuoteResouce swap them when the stored setting is 1.
     */
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;

    /**
     * Index of the selected tab in marketDataCategoriesModel.data. The tab checked state, the
     * stock rows and getCurrMoreData all read it. setMarketDataCategories resets it to 0 only when
     * a new model has no more than currItem entries.
     */
    private int currItem = 0;

    /**
     * @see #JYMarketDataCategoriesView(Context, AttributeSet, int)
     */
    public JYMarketDataCategoriesView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * @see #JYMarketDataCategoriesView(Context, AttributeSet, int)
     */
    public JYMarketDataCategoriesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Every constructor ends in initView, so the inflated children and the adapter exist before
     * any other method runs.
     */
    public JYMarketDataCategoriesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Builds the title adapter and horizontal layout manager on the first call only; later calls
     * just replace the tab titles. Arrays.asList gives a fixed-size list, so it is copied into an
     * ArrayList before it is handed to the adapter.
     */
    private void configRecyclerViewCategoriesTitle(String plateName, String[] tabNames) {
        plateNameView.setText(plateName);
        if (mCategoriesTitleAdapter == null) {
            initCategoriesTitleAdapter();
            mRecyclerViewCategoriesTitle.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            mRecyclerViewCategoriesTitle.setAdapter(mCategoriesTitleAdapter);
        }
        final ArrayList<String> titles = new ArrayList<>(Arrays.asList(tabNames));
        mCategoriesTitleAdapter.setNewData(titles);
    }

    /**
     * Inflates the layout into this view, finds its children, and attaches the stock adapter and
     * row click handler; it reads the color setting once here.
     */
    private void initView(Context context) {
        this.context = context;
        stockModelList = new ArrayList<>();

        // Setting 1 swaps the defaults, giving green for rise and red for drop. Any other value
        // keeps red for rise.
        if (AppConfig.getRiseDropSetting(this.context) == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }

        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.jy_market_data_categories_view, this);

        plateNameView = (TextView) findViewById(R.id.tv_module_market_stock_categories_title);
        mRecyclerViewCategoriesTitle = (RecyclerView) findViewById(R.id.recycler_market_stock_categories_title);
        stockListView = (ListView) findViewById(R.id.stock_listview);
        listTitleLayout = (RelativeLayout) findViewById(R.id.rl_list_title);

        // When stockModelList is empty the ListView shows this empty view instead of rows.
        stockListView.setEmptyView(findViewById(R.id.empty_view));
        stockListAdapter = new StockListAdapter();
        stockListView.setAdapter(stockListAdapter);

        // The single-click listener wrapper is used, and any exception, such as a null model when
        // the section name is built, is swallowed so a tap never crashes.
        stockListView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JYStockItem stockItem = stockListAdapter.getItem(position);
                    if (stockItem != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pre_page", "市场");
                        bundle.putString("page_title", "个股详情");
                        bundle.putString("Source_section", "行情-市场-" + marketDataCategoriesModel.title);
                        // The row's JY stock type is mapped to the app's stock type before the
                        // details screen opens. The bundle also names the source section from the
                        // model title.
                        UITools.intentStockInfo(context, stockItem.code, stockItem.market, stockItem.name, StockTypeEnum.getStockTypeEnumByJYType(stockItem.stockType).type, null, bundle);
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * 重置股票数值的前景色
     */
    public void resetQuoteResouce() {
        // Null only if called before initView finishes; otherwise this recolors the visible rows.
        if (stockListAdapter != null) {
            stockListAdapter.resetQuoteResouce();
        }
    }

    /**
     * Binds a new model and keeps the current tab index if the new model still has it, else selects
     * the first tab. Any exception is logged, and the view is
     * left partly updated.
     */
    public void setMarketDataCategories(JYMarketDataCategoriesModel marketDataCategoriesModel) {
        try {
            this.marketDataCategoriesModel = marketDataCategoriesModel;

            // Collects one tab name per data entry, in order, so tab position i matches data index
            // i. Example: the current tab is 3 and the new model has 2 entries, so currItem
            // becomes 0; with 5 entries it stays 3.
            String tabNames[] = new String[marketDataCategoriesModel.data.size()];
            for (int i = 0; i < marketDataCategoriesModel.data.size(); i++) {
                tabNames[i] = marketDataCategoriesModel.data.get(i).tabName;
            }
            if (currItem >= tabNames.length) {
                currItem = 0;
            }

            // Titles are set before the list, so an empty data list still clears the tab row
            // before data.get(0) throws below.
            configRecyclerViewCategoriesTitle(marketDataCategoriesModel.title, tabNames);

            // Cleared before the bounds-sensitive get, so a failing model leaves the list empty,
            // though the adapter is not notified in that case.
            stockModelList.clear();
            // A null or empty stockItems leaves the list empty, and the empty view is shown.
            if (marketDataCategoriesModel.data.get(currItem).stockItems != null && !marketDataCategoriesModel.data.get(currItem).stockItems.isEmpty()) {
                stockModelList.addAll(marketDataCategoriesModel.data.get(currItem).stockItems);
            }
            stockListAdapter.notifyDataSetChanged();

            // The arrow is made visible and its listener replaced on every call, so it always acts
            // on the latest model and tab.
            findViewById(R.id.image_look_categories_stock_more_list).setVisibility(VISIBLE);
            findViewById(R.id.image_look_categories_stock_more_list).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // Read at click time, not bind time, so it follows whichever tab is selected
                    // when the arrow is tapped; it is null when the tab has no request data.
                    JYMoreReqDto moreReqDto = getCurrMoreData();
                    if (moreReqDto != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("moreReqDto", moreReqDto);
                        bundle.putString("title", moreReqDto.tabName);
                        bundle.putString("marketType", marketType);
                        // Sort category BS, NX or NL opens the warrant ranking list, HKTTM opens
                        // the high-dividend variant, and any other value opens the general
                        // extended list.
                        if("BS".equals(moreReqDto.sortCategory) || "NX".equals(moreReqDto.sortCategory) || "NL".equals(moreReqDto.sortCategory)) {
                            UITools.intent(context, WarrantRankingListActivity.class, bundle);
                        } else {
                            if ("HKTTM".equals(moreReqDto.sortCategory)) {
                                UITools.intent(context, ExtendStockListActivityForHighDiv.class, bundle);
                            } else {
                                UITools.intent(context, ExtendStockListActivity.class, bundle);
                            }
                        }

                        // The analytics call passes the model title for both of its last two
                        // arguments, whereas a tab click passes the tab name as the last one.
                        String marketPlate = marketType;
                        // 神策埋点
                        SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketPlate, marketDataCategoriesModel.title, marketDataCategoriesModel.title);
                    }
                }
            });
        } catch (Exception e) {
            // Catches everything in the method, including a null model or null data, so binding
            // never throws to the caller.
            LogTool.error("", "出错了：" + e);
        }
    }

    /**
     * The title adapter is created with null data. setNewData in configRecyclerViewCategoriesTitle
     * supplies the titles later.
     */
    private void initCategoriesTitleAdapter() {
        mCategoriesTitleAdapter = new CategoriesTitleAdapter(R.layout.item_market_categories_title_layout, null);
        mCategoriesTitleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // currItem must be set before the refresh calls below, because both the tab
                // checked state and every stock row read it while they rebind.
                currItem = position;
                // A full refresh, so convert clears the old tab's checked state and sets the new
                // one in the same pass.
                mCategoriesTitleAdapter.notifyDataSetChanged();

                // Same refill as in setMarketDataCategories, now for the tapped position, and
                // followed by the notify that redraws the rows.
                stockModelList.clear();
                if (marketDataCategoriesModel.data.get(currItem).stockItems != null && !marketDataCategoriesModel.data.get(currItem).stockItems.isEmpty()) {
                    stockModelList.addAll(marketDataCategoriesModel.data.get(currItem).stockItems);
                }
                stockListAdapter.notifyDataSetChanged();
                // A missing moreReqDto throws here, and the catch hides the header in that case
                // too.
                try {
                    if ("HKTTM".equals(marketDataCategoriesModel.data.get(currItem).moreReqDto.sortCategory)) {
                        listTitleLayout.setVisibility(VISIBLE);
                    } else {
                        listTitleLayout.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    listTitleLayout.setVisibility(GONE);
                }
                // Analytics for the tab tap carry the tab's own name. A failure there is ignored,
                // so it cannot undo the tab switch.
                try {
                    SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketType, marketDataCategoriesModel.title, marketDataCategoriesModel.data.get(currItem).tabName);
                } catch (Exception ignore) {

                }
            }
        });
    }

    /**
     * Binds stockModelList to recycled row views. The row layout depends on the selected tab's
     * sort category, read through getCurrMoreData on every bind.
     */
    private class StockListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list is never null after initView, but a zero count still makes the empty view
            // show.
            return stockModelList == null ? 0 : stockModelList.size();
        }

        @Override
        public JYStockItem getItem(int position) {
            // Any out-of-range position returns null instead of throwing; the row click handler
            // checks for that null.
            try {
                return stockModelList.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView and keep their holder in the view tag, so each row layout is
            // inflated only once.
            HKStockViewHolder myHolder;
            if (null == convertView) {
                // Inflated with no parent, so ListView sizes the row when it is attached.
                convertView = layoutInflater.inflate(R.layout.recycler_item_hk_stock_jy, null);
                myHolder = new HKStockViewHolder(convertView);
                convertView.setTag(myHolder);
            } else {
                myHolder = (HKStockViewHolder) convertView.getTag();
            }

            // The first row hides its top divider so that no line sits above the list.
            myHolder.viewTopDivider.setVisibility(position == 0 ? GONE : VISIBLE);

            JYStockItem stockModel = getItem(position);
            hkItemView(stockModel, myHolder);
            return convertView;
        }

        /**
         * Runs the common binding first, then for sort category BS, NX or NL hides the change
         * column and shows formatted turnover; any other category shows change and hides turnover.
         */
        public void hkItemView(JYStockItem stockModel, HKStockViewHolder holder) {
            bindViewHolder(stockModel, holder);

            JYMoreReqDto moreReqDto = getCurrMoreData();
            if (moreReqDto!= null && ("BS".equals(moreReqDto.sortCategory) || "NX".equals(moreReqDto.sortCategory) || "NL".equals(moreReqDto.sortCategory))) {
                holder.textStockChange.setVisibility(GONE);
                holder.textStockTurnOver.setVisibility(VISIBLE);

                String turnOverStr = stockModel.turnover;
                // Empty turnover is shown as it is; if parsing or formatting fails, the raw string
                // is kept.
                if (StringUtil.isNotNullOrEmpty(turnOverStr)) {
                    try {
                        float turnOver = MathConvertUtils.string2Float(stockModel.turnover);
                        turnOverStr = NumberValidationUtil.intConvertStringFormat(turnOver);
                    } catch (Exception ignored) {

                    }
                }
                holder.textStockTurnOver.setText(turnOverStr);
            } else {
                holder.textStockChange.setVisibility(View.VISIBLE);
                holder.textStockTurnOver.setVisibility(GONE);
            }
        }

        /**
         * 重置股票数值的前景色
         */
        public void resetQuoteResouce() {
            // Reads the setting again at call time, so a change made elsewhere takes effect on the
            // next refresh.
            int riseDropSetting = AppConfig.getRiseDropSetting(context);
            // Only 0 and 1 are handled; any other value leaves the current colors as they were.
            // The ids are outer-class fields, so the next bind of every row uses them.
            switch (riseDropSetting) {
                case 0:
                    //0:红涨绿跌
                    riseResourceId = R.color.stock_red;
                    dropResouceId = R.color.stock_green;
                    break;
                case 1:
                    //1:绿涨红跌
                    riseResourceId = R.color.stock_green;
                    dropResouceId = R.color.stock_red;
                    break;
            }

            notifyDataSetChanged();
        }

        /**
         * Takes a StockViewHolder, so the HK row holder passed in from hkItemView must be a
         * subclass of it. The method writes reformatted prices and change rate back into
         * stockModel, so later binds format the already formatted strings.
         */
        public void bindViewHolder(JYStockItem stockModel, StockViewHolder holder) {
            holder.textStockCode.setText(stockModel.code);
            holder.textStockName.setText(stockModel.name);

            // Picks the market flag text and badge. A securityType of 9 adds the "O" argument to
            // the US check, and any unmatched market gets the HK flag.
            if (StockEnum.HK.type.equals(stockModel.market)) {
                holder.textStockFlag.setText(StockEnum.HK.stockFlag);
                holder.textStockFlag.setBackgroundResource(R.drawable.bg_flag_hkstock);
            } else if (StockEnum.isUSStockOrPink(stockModel.market, stockModel.securityType == 9 ? "O" : null)) {
                holder.textStockFlag.setText(StockEnum.US.stockFlag);
                holder.textStockFlag.setBackgroundResource(R.drawable.bg_flag_usstock);
            } else if (StockEnum.SH.type.equals(stockModel.market)) {
                holder.textStockFlag.setText(StockEnum.SH.stockFlag);
                holder.textStockFlag.setBackgroundResource(R.drawable.bg_flag_shstock);
            } else if (StockEnum.SZ.type.equals(stockModel.market)) {
                holder.textStockFlag.setText(StockEnum.SZ.stockFlag);
                holder.textStockFlag.setBackgroundResource(R.drawable.bg_flag_szstock);
            } else {
                //未知股票市场，默认按港股处理
                holder.textStockFlag.setText(StockEnum.HK.stockFlag);
                holder.textStockFlag.setBackgroundResource(R.drawable.bg_flag_hkstock);
            }

            // 延时标志
            if (stockModel.delayTag) {
                holder.textStockDelayFlag.setVisibility(VISIBLE);
            } else {
                holder.textStockDelayFlag.setVisibility(GONE);
            }

            // Price precision depends on market: HK uses formatDecimal2, US uses fourPoint below 1
            // and formatDecimal2 at or above 1, and SH/SZ use formatDecimal2 for B shares and ETFs
            // and formatDecimal otherwise. Any market outside these is left unformatted.
            try {
                if (StockEnum.HK.type.equals(stockModel.market)) {
                    stockModel.curPrice = NumberValidationUtil.formatDecimal2(stockModel.curPrice);
                    stockModel.lastClosePrice = NumberValidationUtil.formatDecimal2(stockModel.lastClosePrice);
                } else if (StockEnum.isUSStockOrPink(stockModel.market, stockModel.securityType == 9 ? "O" : null)) {
                    // Example: a US price parsing to 0.5 is below 1f, so fourPoint formats both
                    // the current and the last close price.
                    final float curPrice = FloatParseUtil.parseFloat(stockModel.curPrice);
                    if (curPrice < 1f) {
                        stockModel.curPrice = BigDecimalUtil.fourPoint(stockModel.curPrice);
                        stockModel.lastClosePrice = BigDecimalUtil.fourPoint(stockModel.lastClosePrice);
                    } else {
                        stockModel.curPrice = NumberValidationUtil.formatDecimal2(stockModel.curPrice);
                        stockModel.lastClosePrice = NumberValidationUtil.formatDecimal2(stockModel.lastClosePrice);
                    }
                } else if (StockEnum.SH.type.equals(stockModel.market)
                        || StockEnum.SZ.type.equals(stockModel.market)) {
                    if (StockCodeUtil.isBStock(stockModel.market, stockModel.code)
                            || StockCodeUtil.isHSETF(stockModel.securityType)) {
                        stockModel.curPrice = NumberValidationUtil.formatDecimal2(stockModel.curPrice);
                        stockModel.lastClosePrice = NumberValidationUtil.formatDecimal2(stockModel.lastClosePrice);
                    } else {
                        stockModel.curPrice = NumberValidationUtil.formatDecimal(stockModel.curPrice);
                        stockModel.lastClosePrice = NumberValidationUtil
                                .formatDecimal(stockModel.lastClosePrice);
                    }
                }
            } catch (Exception e) {
            }

            // An empty price shows "0.00", and the zero check below may replace it.
            if (StringUtil.isNullOrEmpty(stockModel.curPrice)) {
                holder.textStockPrice.setText("0.00");
            } else {
                holder.textStockPrice.setText(stockModel.curPrice);
            }

            // A price parsing to 0 is replaced by the last close price, or by "--" when that is
            // also 0. A parse failure keeps the text already set.
            try {
                // 现价为0，显示昨收
                if (0f == MathConvertUtils.string2Float(stockModel.curPrice)) {
                    if (0f == MathConvertUtils.string2Float(stockModel.lastClosePrice)) {
                        holder.textStockPrice.setText("--");
                    } else {
                        holder.textStockPrice.setText(stockModel.lastClosePrice);
                    }
                }
            } catch (Exception e) {

            }
            // An empty rate shows "0.00%". Otherwise the formatted rate gets a "%" suffix, and the
            // raw rate is kept if formatting fails.
            if (StringUtil.isNullOrEmpty(stockModel.changeRate)) {
                holder.textStockChange.setText("0.00%");
            } else {

                try {
                    stockModel.changeRate = NumberValidationUtil.formatDecimal(stockModel.changeRate);
                } catch (Exception e) {

                }

                holder.textStockChange.setText(stockModel.changeRate + "%");
            }

            // Colors follow the sign of the parsed change rate. Example: a formatted rate "1.23"
            // gives "+1.23%" in the rise color, and the price takes the rise color only for BS, NX
            // or NL, otherwise the fixed dark color.
            try {
                float change = MathConvertUtils.string2Float(stockModel.changeRate);
                JYMoreReqDto moreReqDto = getCurrMoreData();
                // The "+" is prefixed to the text already set, so it must run after the "%" text
                // is written.
                if (change > 0) {
                    holder.textStockChange.setText("+" + holder.textStockChange.getText().toString());
                    holder.textStockChange.setTextColor(AppContext.appContext.getResources().getColor(riseResourceId));

                    if(moreReqDto != null && ("BS".equals(moreReqDto.sortCategory)|| "NX".equals(moreReqDto.sortCategory) || "NL".equals(moreReqDto.sortCategory))) {
                        holder.textStockPrice.setTextColor(AppContext.appContext.getResources().getColor(riseResourceId));
                    } else {
                        holder.textStockPrice.setTextColor(AppContext.appContext.getResources().getColor(R.color.color_2b3447));
                    }
                } else if (change < 0) {
                    holder.textStockChange.setTextColor(AppContext.appContext.getResources().getColor(dropResouceId));
                    if(moreReqDto != null && ("BS".equals(moreReqDto.sortCategory) || "NX".equals(moreReqDto.sortCategory) || "NL".equals(moreReqDto.sortCategory) )) {
                        holder.textStockPrice.setTextColor(AppContext.appContext.getResources().getColor(dropResouceId));
                    } else {
                        holder.textStockPrice.setTextColor(AppContext.appContext.getResources().getColor(R.color.color_2b3447));
                    }
                } else {
                    holder.textStockChange.setTextColor(AppContext.appContext.getResources().getColor(equalResouceId));
                    if(moreReqDto != null && ("BS".equals(moreReqDto.sortCategory) || "NX".equals(moreReqDto.sortCategory) || "NL".equals(moreReqDto.sortCategory))) {
                        holder.textStockPrice.setTextColor(AppContext.appContext.getResources().getColor(equalResouceId));
                    } else {
                        holder.textStockPrice.setTextColor(AppContext.appContext.getResources().getColor(R.color.color_2b3447));
                    }
                }
            } catch (Exception e) {
                // On a parse failure, for example a rate that is not numeric, only the change text
                // is set to the neutral color, and the price color is left from the view's last
                // bind.
                holder.textStockChange.setTextColor(AppContext.appContext.getResources().getColor(
                        equalResouceId));
            }

            // Runs last, so for an HKTTM tab it overrides the price and change text with the
            // dividend values and makes the change text the fixed dark color. Any failure, such as
            // a null model or moreReqDto, leaves the normal quote values.
            try {
                if ("HKTTM".equals(marketDataCategoriesModel.data.get(currItem).moreReqDto.sortCategory)) {
                    holder.textStockPrice.setText(stockModel.dpsTtm);
                    holder.textStockChange.setText(stockModel.dpsTtmRate);
                    holder.textStockChange.setTextColor(AppContext.appContext.getResources().getColor(R.color.color_2b3447));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Tab titles as checkable items. Exactly one is checked, the one whose adapter position equals
     * currItem.
     */
    private class CategoriesTitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public CategoriesTitleAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, String model) {
            holder.setText(R.id.rb_item_categories_title, model);
            // Checked state comes from currItem rather than from the view, so recycled items never
            // keep a stale check.
            holder.setChecked(R.id.rb_item_categories_title, currItem == holder.getAdapterPosition());
        }
    }

    /**
     * Returns the selected tab's request data, or null when there is no model, no data list,
     * currItem is out of range, or the tab's moreReqDto is null (that throws and is caught).
     */
    private JYMoreReqDto getCurrMoreData() {
        try {
            if (marketDataCategoriesModel != null) {
                List<JYDataItemModel> dataItemModelList =  marketDataCategoriesModel.data;
                if (dataItemModelList != null && currItem < dataItemModelList.size()) {
                    // Copies the tab name into the request object on each call, so the "more"
                    // screen gets a title even when the request data came without one.
                    marketDataCategoriesModel.data.get(currItem).moreReqDto.tabName = marketDataCategoriesModel.data.get(currItem).tabName;
                    return marketDataCategoriesModel.data.get(currItem).moreReqDto;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
