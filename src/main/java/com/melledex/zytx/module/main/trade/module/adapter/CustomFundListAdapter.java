/*
 * Adapter that turns a list of fund records into list rows showing name, ISIN code, daily NAV
 * price, a coloured return badge and, when the app switch is on, a small intraday chart. The host
 * passes in the list with setHotFundList and assigns the two public header views. getView then
 * reads sortTypeValue to choose between the one-year and year-to-date return, and that value's
 * sign picks the rise, drop or flat colours. Those colours, the badge drawables, the margins and
 * the header colours are static, so they are shared by every instance and are filled by the
 * constructor and resetQuoteResouce. Sort state lives in sortEnum, which setChangeSort and
 * setPriceSort cycle. The header touch listener flips the return column and then either posts a
 * sort-change event or just redraws.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.event.stock.StockMarketSortChangeEvent;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.websocket.TinyTimeShareDataHandler;
import com.melledex.zytx.widget.MinuteLinePriceChartView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomFundListAdapter extends BaseAdapter {
    private Context context;
    private StockSortEnum sortEnum;
    private List<HotFundModel> hotFundList;
    /**
     * Holds colour resource ids, not resolved colours; getView resolves them with getColor on each
     * bind. Because the field is static, a new adapter or a call to resetQuoteResouce recolours
     * every instance.
     */
    private static int riseResourceId = R.color.stock_red; //上涨颜色
    private static int dropResouceId = R.color.stock_green; //下跌颜色
    private static int equalResouceId = R.color.stock_gray; //平盘颜色

    /**
     * Starts as raw dp numbers and becomes pixels in the constructor, which converts it with the
     * device density.
     */
    private static int margin13dip = 13;
    private static int margin32dip = 32;

    private static Drawable drawableRed;
    private static Drawable drawableGreen;
    private static Drawable drawableGray;
    /**
     * Chooses the return column shown in the badge: 2 shows year-to-date and any other value shows
     * the one-year return.
     */
    private int sortTypeValue = 0; //排序 0涨跌 1涨幅 2年初至今
    /**
     * -1 marks "not yet loaded"; the constructor resolves both colours on first use, and the
     * header text uses them as colour ints.
     */
    private static int colorBlue = -1; //蓝色
    private static int colorDefault = -1; //基础色
    public TextView sortTypeTitleView;
    public TextView sortDefaultView;

    /**
     * Set to the current time on every touch of the sort header, not only on finger-up, so readers
     * can tell how recently the column was touched.
     */
    public long columnChangeTime = 0;

    public CustomFundListAdapter(Context context) {
        this.context = context;
        this.sortEnum = StockSortEnum.SORTDEFAULT;

        // Like resetQuoteResouce, the constructor sets the colors for both 0 and 1.
        if (AppConfig.getRiseDropSetting(this.context) == 1) {

            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;

        } else if (AppConfig.getRiseDropSetting(this.context) == 0) {

            riseResourceId = R.color.stock_red;
            dropResouceId = R.color.stock_green;

        }

        // The three badge backgrounds are loaded only once, on the first construction, and are
        // then reused by every row of every adapter.
        if (null == drawableRed) {
            drawableRed = context.getResources().getDrawable(R.drawable.bg_stock_item_zdf_red);
            drawableGreen = context.getResources().getDrawable(R.drawable.bg_stock_item_zdf_green);
            drawableGray = context.getResources().getDrawable(R.drawable.bg_stock_item_zdf_gray);

        }

        // Converts the two margins only while the 13dp value still differs from the density-scaled
        // pixel value. At density 1 the raw numbers already match, so nothing changes.
        if (margin13dip != DeviceManager.dip2px(AppContext.appContext, 13))  {
            margin13dip = DeviceManager.dip2px(AppContext.appContext, 13);
            margin32dip = DeviceManager.dip2px(AppContext.appContext, 32);
        }

        if (-1 == colorBlue) {
            colorBlue = context.getResources().getColor(R.color.stock_info_blue);
            colorDefault = context.getResources().getColor(R.color.stock_info_black_light);
        }
    }

    public List<HotFundModel> getHotFundList() {
        return hotFundList;
    }

    /**
     * Only replaces the reference. The caller must call notifyDataSetChanged itself before the
     * list shows the new rows.
     */
    public void setHotFundList(List<HotFundModel> stockInfoList) {
        this.hotFundList = stockInfoList;
    }

    @Override
    public int getCount() {
        return this.hotFundList == null ? 0 : this.hotFundList.size();
    }

    @Override
    public HotFundModel getItem(int position) {
        // A null or empty list yields null, and getView skips binding for a null item. A position
        // past the end of a non-empty list still goes to List.get.
        return hotFundList != null && !hotFundList.isEmpty() ? hotFundList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: a fresh row is inflated once and its child views are cached in
        // the tag, and a recycled row reuses them. Every visual property that varies is set on
        // each bind so that a recycled row drops the state of its earlier item.
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_custom_fund_item, null);
            viewHolder = new ViewHolder();
            viewHolder.fundName = (TextView) convertView.findViewById(R.id.fund_name);
            viewHolder.fundCode = (TextView) convertView.findViewById(R.id.fund_code);
            viewHolder.fundPrice = (TextView) convertView.findViewById(R.id.fund_price);
            viewHolder.fundPriceChange = (TextView) convertView.findViewById(R.id.fund_price_change);
            viewHolder.priceChartView = (MinuteLinePriceChartView) convertView.findViewById(R.id.price_chart_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HotFundModel fundInfo = getItem(position);
        if (fundInfo != null) {
            viewHolder.fundName.setText(fundInfo.fundChName);
            viewHolder.fundCode.setText(fundInfo.isin);
            viewHolder.fundPrice.setText(fundInfo.dailyNavPrice);
            //名称字体
            if (viewHolder.fundName.getText().toString().length() > 20) {
                viewHolder.fundName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            } else if (viewHolder.fundName.getText().toString().length() > 9) {
                viewHolder.fundName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (viewHolder.fundName.getText().toString().length() > 7) {
                viewHolder.fundName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (viewHolder.fundName.getText().toString().length() <= 7) {
                viewHolder.fundName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            //价格字体大小
            String appStatus = fundInfo.appStatus;

            // Status "T" shows the price grey in normal weight, at 12sp for English and 16sp
            // otherwise. In every path the price colour set here is later overwritten by the sign
            // branch or by the catch block, so only typeface and size remain.
            if ("T".equals(appStatus)) {
                viewHolder.fundPrice.setTextColor(context.getResources().getColor(equalResouceId));
                viewHolder.fundPrice.setTypeface(null, Typeface.NORMAL);

                if (LanguageCondition.isEnglish()) {
                    viewHolder.fundPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                } else {
                    viewHolder.fundPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                }
            } else {
                viewHolder.fundPrice.setTextColor(context.getResources().getColor(R.color.color_2b3447));
                viewHolder.fundPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }

            boolean stockTinyTimeShareSwitch = AppConfig.getStockTinyTimeShareSwitch();
            try{
                // Despite its name this holds the parsed return percentage. Only its sign is used,
                // and it decides between the rise, drop and flat branches below.
                float yesterdayPrice = 0;
                String currPrice = fundInfo.return1y;
                // The one-year value is parsed even when year-to-date is shown. A non-numeric
                // return1y such as "n/a" therefore throws here and sends the row to the catch
                // fallback, whatever returnYtd holds.
                if (!TextUtils.isEmpty(fundInfo.return1y) &&
                        !"--".equals(fundInfo.return1y)) {
                    yesterdayPrice = Float.parseFloat(fundInfo.return1y);
                }
                if (TextUtils.isEmpty(fundInfo.return1y)) {
                    currPrice = "--";
                }
                // In year-to-date mode both the text and the sign come from returnYtd. For
                // example, "-4.2" gives the text "-4.2%" on the drop colour, while an empty value
                // gives "--" on grey.
                if (this.sortTypeValue == 2) {
                    //年初至今
                    currPrice = fundInfo.returnYtd;
                    if (!TextUtils.isEmpty(fundInfo.returnYtd) &&
                            !"--".equals(fundInfo.returnYtd)) {
                        yesterdayPrice = Float.parseFloat(fundInfo.returnYtd);
                    } else {
                        yesterdayPrice = 0;
                    }
                    if (TextUtils.isEmpty(fundInfo.returnYtd)) {
                        currPrice = "--";
                    }
                }

                // Chart data is looked up under "Fund" plus the product id. When the lookup
                // returns nothing, the branches below draw an empty chart with zero prices in the
                // flat colour.
                StockTinyTimeShareModel stockTinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel("Fund" + fundInfo.productId);

                // A positive return gets an explicit "+" sign, for example 3.5 is shown as
                // "+3.5%". The badge colour follows the user's colour scheme, so green is used
                // when rises are configured as green.
                if (yesterdayPrice > 0) {
                    viewHolder.fundPriceChange.setText("+" + currPrice + "%");
                    if (riseResourceId == R.color.stock_green) {
                        viewHolder.fundPriceChange.setBackground(drawableGreen);
                    } else {
                        viewHolder.fundPriceChange.setBackground(drawableRed);
                    }

                    viewHolder.fundPrice.setTextColor(context.getResources().getColor(riseResourceId));

                    if (stockTinyTimeShareSwitch) {
                        // The price's right margin changes only when the chart's visibility flips:
                        // 13dp when the chart is shown and 32dp when it is hidden. A recycled row
                        // therefore keeps a margin that matches its chart state.
                        if (viewHolder.priceChartView.getVisibility() != View.VISIBLE) {
                            viewHolder.priceChartView.setVisibility(View.VISIBLE);
                            ((LinearLayout.LayoutParams) viewHolder.fundPrice.getLayoutParams()).rightMargin = margin13dip;
                        }
                        if (null != stockTinyTimeShareModel) {

                            // The chart line is coloured like the price, here with the rise
                            // colour. The high and low are passed as strings by concatenating them
                            // with an empty string.
                            viewHolder.priceChartView.setChartPriceData(stockTinyTimeShareModel.minutesBeanList, stockTinyTimeShareModel.zs, "" + stockTinyTimeShareModel.hi, "" + stockTinyTimeShareModel.lo, stockTinyTimeShareModel.market, stockTinyTimeShareModel.code, riseResourceId, false);
                        } else {
                            viewHolder.priceChartView.setChartPriceData(null, "0.0", "0.0", "0.0", "Fund", fundInfo.isin, equalResouceId, false);
                        }
                    } else {
                        if (viewHolder.priceChartView.getVisibility() != View.GONE) {
                            viewHolder.priceChartView.setVisibility(View.GONE);
                            ((LinearLayout.LayoutParams) viewHolder.fundPrice.getLayoutParams()).rightMargin = margin32dip;
                        }
                    }
                } else if (yesterdayPrice < 0) {
                    // A negative value already carries its minus sign, so no prefix is added;
                    // "-1.8" is shown as "-1.8%".
                    viewHolder.fundPriceChange.setText(currPrice + "%");

                    if (dropResouceId == R.color.stock_red) {
                        viewHolder.fundPriceChange.setBackground(drawableRed);
                    } else {
                        viewHolder.fundPriceChange.setBackground(drawableGreen);
                    }

                    viewHolder.fundPrice.setTextColor(context.getResources().getColor(dropResouceId));
                    if (stockTinyTimeShareSwitch) {
                        if (viewHolder.priceChartView.getVisibility() != View.VISIBLE) {
                            viewHolder.priceChartView.setVisibility(View.VISIBLE);
                            ((LinearLayout.LayoutParams) viewHolder.fundPrice.getLayoutParams()).rightMargin = margin13dip;
                        }
                        if (null != stockTinyTimeShareModel) {

                            viewHolder.priceChartView.setChartPriceData(stockTinyTimeShareModel.minutesBeanList, stockTinyTimeShareModel.zs, "" + stockTinyTimeShareModel.hi, "" + stockTinyTimeShareModel.lo, stockTinyTimeShareModel.market, stockTinyTimeShareModel.code, dropResouceId, false);
                        } else {
                            viewHolder.priceChartView.setChartPriceData(null, "0.0", "0.0", "0.0", "Fund", fundInfo.isin, equalResouceId, false);
                        }
                    } else {
                        if (viewHolder.priceChartView.getVisibility() != View.GONE) {
                            viewHolder.priceChartView.setVisibility(View.GONE);
                            ((LinearLayout.LayoutParams) viewHolder.fundPrice.getLayoutParams()).rightMargin = margin32dip;
                        }
                    }
                } else {
                    // A zero return, or a return of "--", lands here. The "--" placeholder is
                    // shown without a percent sign, while "0" is shown as "0%".
                    if ("--".equals(currPrice)) {
                        viewHolder.fundPriceChange.setText(currPrice);
                    } else {
                        viewHolder.fundPriceChange.setText(currPrice + "%");
                    }
                    viewHolder.fundPriceChange.setBackground(drawableGray);
                    viewHolder.fundPrice.setTextColor(context.getResources().getColor(equalResouceId));
                    if (stockTinyTimeShareSwitch) {
                        if (viewHolder.priceChartView.getVisibility() != View.VISIBLE) {
                            viewHolder.priceChartView.setVisibility(View.VISIBLE);
                            ((LinearLayout.LayoutParams) viewHolder.fundPrice.getLayoutParams()).rightMargin = margin13dip;
                        }
                        if (null != stockTinyTimeShareModel) {

                            viewHolder.priceChartView.setChartPriceData(stockTinyTimeShareModel.minutesBeanList, stockTinyTimeShareModel.zs, "" + stockTinyTimeShareModel.hi, "" + stockTinyTimeShareModel.lo, stockTinyTimeShareModel.market, stockTinyTimeShareModel.code, equalResouceId, false);
                        } else {
                            viewHolder.priceChartView.setChartPriceData(null, "0.0", "0.0", "0.0", "Fund", fundInfo.isin, equalResouceId, false);
                        }
                    } else {
                        if (viewHolder.priceChartView.getVisibility() != View.GONE) {
                            viewHolder.priceChartView.setVisibility(View.GONE);
                            ((LinearLayout.LayoutParams) viewHolder.fundPrice.getLayoutParams()).rightMargin = margin32dip;
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when a return string cannot be parsed. The row falls back to grey and
                // shows the raw text, with no percent sign when status is "T", and any chart is
                // drawn as an empty placeholder.
                viewHolder.fundPriceChange.setBackground(drawableGray);
                viewHolder.fundPrice.setTextColor(context.getResources().getColor(equalResouceId));
                String curPrice = fundInfo.return1y;
                if (TextUtils.isEmpty(fundInfo.return1y)) {
                    curPrice = "--";
                }
                if (this.sortTypeValue == 2) {
                    //年初至今
                    curPrice = fundInfo.returnYtd;
                    if (TextUtils.isEmpty(fundInfo.returnYtd)) {
                        curPrice = "--";
                    }
                }
                if ("T".equals(appStatus)) {
                    viewHolder.fundPriceChange.setText(curPrice);
                } else {
                    viewHolder.fundPriceChange.setText(curPrice + "%");
                }

                if (stockTinyTimeShareSwitch) {
                    if (viewHolder.priceChartView.getVisibility() != View.VISIBLE) {
                        viewHolder.priceChartView.setVisibility(View.VISIBLE);
                        ((LinearLayout.LayoutParams) viewHolder.fundPrice.getLayoutParams()).rightMargin = margin13dip;
                    }
                    viewHolder.priceChartView.setChartPriceData(null, "0.0", "0.0", "0.0", "Fund", fundInfo.isin, equalResouceId, false);
                } else {
                    if (viewHolder.priceChartView.getVisibility() != View.GONE) {
                        viewHolder.priceChartView.setVisibility(View.GONE);
                        ((LinearLayout.LayoutParams) viewHolder.fundPrice.getLayoutParams()).rightMargin = margin32dip;
                    }
                }
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView fundName;
        TextView fundCode;
        TextView fundPrice;
        TextView fundPriceChange;
        MinuteLinePriceChartView priceChartView;
    }

    //颜色设置
    public void resetQuoteResouce() {
        // Re-reads the rise/drop setting and redraws. The ids are static, so other adapters also
        // pick up the new colours on their next bind.
        int riseDrop = AppConfig.getRiseDropSetting(this.context);
        if (riseDrop == 0) {
            riseResourceId = R.color.stock_red;
            dropResouceId = R.color.stock_green;
        } else if (riseDrop == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }

        notifyDataSetChanged();
    }

    /**
     * Resets both the sort order and the return column to their defaults and restores the header's
     * default text and colour. The header is skipped if the host never assigned it.
     */
    public StockSortEnum setDefaultSort() {

        sortEnum = StockSortEnum.SORTDEFAULT;
        this.sortTypeValue = 0;
        if (null != this.sortTypeTitleView) {
            this.sortTypeTitleView.setText(R.string.text_stock_change);
            this.sortTypeTitleView.setTextColor(colorDefault);
        }
        return sortEnum;
    }

    public StockSortEnum setChangeSort() {
        // Tapping the change column cycles through three states. From the default or any price
        // sort it goes to ascending change, from a state matching ascending change it goes to
        // descending, and from anything else it goes back to default.
        if (sortEnum.type == StockSortEnum.SORTDEFAULT.type ||
                sortEnum.type == StockSortEnum.PRICEAESC.type ||
                sortEnum.type == StockSortEnum.PRICEDESC.type) {
            sortEnum = StockSortEnum.CHANGEAESC;
        } else if (sortEnum.state == StockSortEnum.CHANGEAESC.state) {
            sortEnum = StockSortEnum.CHANGEDESC;
        } else {
            sortEnum = StockSortEnum.SORTDEFAULT;
        }
        return sortEnum;
    }

    public StockSortEnum getSort() {
        return sortEnum;
    }

    public void setSort(StockSortEnum sort) {
        this.sortEnum = sort;
    }

    /**
     * Same three-step cycle as setChangeSort, but for price: default or any change sort goes to
     * ascending, ascending goes to descending, and descending goes back to default.
     */
    public StockSortEnum setPriceSort() {
        if (sortEnum.type == StockSortEnum.SORTDEFAULT.type ||
                sortEnum.type == StockSortEnum.CHANGEDESC.type ||
                sortEnum.type == StockSortEnum.CHANGEAESC.type) {
            sortEnum = StockSortEnum.PRICEAESC;
        } else if (sortEnum.state == StockSortEnum.PRICEAESC.state) {
            sortEnum = StockSortEnum.PRICEDESC;
        } else {
            sortEnum = StockSortEnum.SORTDEFAULT;
        }

        return sortEnum;
    }

    //排序点击事件
    private View.OnTouchListener sortTypeChangeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only finger-up advances the column. From 0 a tap gives 1, which is bumped to 2, and
            // from 2 a tap gives 3, which wraps to 0, so successive taps alternate between the
            // one-year and year-to-date returns.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                sortTypeValue += 1;
                if (sortTypeValue == 1) {
                    sortTypeValue = 2;
                }
                if (sortTypeValue == 3 || sortTypeValue == 4) {
                    sortTypeValue = 0;
                }
                if (sortTypeValue > 4) {
                    sortTypeValue = 0;
                }

                if (sortTypeValue == 1) {
                    if (null != sortTypeTitleView) {
                        sortTypeTitleView.setText(R.string.text_stock_zd);
                        sortTypeTitleView.setTextColor(colorBlue);
                    }

                } else if (sortTypeValue == 2) {
                    if (null != sortTypeTitleView) {
                        sortTypeTitleView.setText(R.string.text_stock_nczj);
                        sortTypeTitleView.setTextColor(colorBlue);
                    }

                } else if (sortTypeValue == 3) {
                    if (null != sortTypeTitleView) {
                        sortTypeTitleView.setText(R.string.volumes);
                        sortTypeTitleView.setTextColor(colorBlue);
                    }

                } else if (sortTypeValue == 4) {
                    if (null != sortTypeTitleView) {
                        sortTypeTitleView.setText(R.string.turnover_rate);
                        sortTypeTitleView.setTextColor(colorBlue);
                    }

                } else {
                    if (null != sortTypeTitleView) {
                        sortTypeTitleView.setText(R.string.text_stock_change);
                        sortTypeTitleView.setTextColor(colorDefault);
                    }

                }

                // The reset-sort view stays visible while either the column or the sort order
                // differs from its default, and it is hidden only when both are back at their
                // defaults.
                if (sortTypeValue != 0) {
                    if (null != sortDefaultView) {
                        sortDefaultView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (getSort() == StockSortEnum.SORTDEFAULT) {
                        if (null != sortDefaultView) {
                            sortDefaultView.setVisibility(View.GONE);
                        }
                    } else {
                        if (null != sortDefaultView) {
                            sortDefaultView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // With an active sort, the rows must be re-sorted by the new column, so an event
                // tagged "Fund" is posted for a subscriber to handle. With the default order only
                // the visible values change, so a plain redraw is enough.
                StockSortEnum stockSortEnum = getSort();
                if (stockSortEnum != StockSortEnum.SORTDEFAULT) {
                    StockMarketSortChangeEvent stockMarketSortChangeEvent = new StockMarketSortChangeEvent();
                    stockMarketSortChangeEvent.pageFlag = "Fund";
                    EventBus.getDefault().post(stockMarketSortChangeEvent);
                } else {
                    CustomFundListAdapter.this.notifyDataSetChanged();
                }
            }

            columnChangeTime = System.currentTimeMillis();
            // Returning true consumes every touch event, which lets this listener receive the
            // later finger-up of a gesture.
            return true;
        }
    };


    public int getSortTypeValue() {
        return sortTypeValue;
    }

}
