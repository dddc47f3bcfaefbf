/*
 * Turns raw quote strings on stock models into display text and fills the index rows of a header.
 * parseChangeCustomStock normalises the change percent (zdf) and change amount (zd) and sets
 * stockState and sortChange. parsePriceCustomStock and parsePriceCustomStockForUS normalise the
 * price (xj) and sortPrice, and parseFlag picks the market badge. headerViewIndex binds each index
 * item to the child row at the same position and delegates colouring to
 * headerViewIndexSectionItem. Colours follow AppConfig's rise/drop setting, and the lifecycle
 * overrides only call the superclass.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.model.SectionHotModel;
import com.melledex.zytx.module.main.trade.model.SectionIndexModel;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class StockFragment extends ModuleFragment {

    /**
     * Read through isViewCreated; nothing in this class assigns it, so it stays false unless a
     * subclass sets it.
     */
    protected boolean initViewCreated = false;

    public String source_section;

    /**
     * Read through isVisibleToUser(); like initViewCreated, it is not assigned anywhere in this
     * class.
     */
    protected boolean isVisibleToUser = false;

    protected long initDataTimeMillis = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public boolean isViewCreated() {
        return initViewCreated;
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void startSetDatas() {

    }

    public void stopSetDatas() {
    }

    // 刷新热门板块条目
    private void headerViewHotSectionItem(SectionHotModel.HotStock hotItem, LinearLayout layout_item) {
        // getResources and getActivity need an attached fragment, so a late call on a detached
        // fragment returns without touching the views.
        if (!isAdded())
            return;

        int flagRise = R.color.stock_green;//涨
        int flagDrop = R.color.stock_red;//跌

        // A setting of 1 keeps green for rise and red for drop; any other value swaps the two
        // colours.
        if (AppConfig.getRiseDropSetting(getActivity()) != 1) {
            flagRise = R.color.stock_red;//涨
            flagDrop = R.color.stock_green;//跌
        }

        // Row layout contract: child 1 is the price/percent TextView, and child 2 is a
        // LinearLayout holding an AutofitTextView for the lead name, then a TextView for the lead
        // percent.
        TextView tv_xj = (TextView) layout_item.getChildAt(1);
        LinearLayout layout_zd = (LinearLayout) layout_item.getChildAt(2);
        AutofitTextView tv_zd = (AutofitTextView) layout_zd.getChildAt(0);
        // An empty or null lead name shows "-" so the cell never stays blank.
        if (StringUtil.isNullOrEmpty(hotItem.lead.name)) {
            tv_zd.setText("-");
        }else{
            tv_zd.setText(hotItem.lead.name);
        }
        TextView tv_zdf = (TextView) layout_zd.getChildAt(1);

        int state = hotItem.zdfState.state;

        // The rise colour is the default, so any state other than DROP or SUSPENDED is painted as
        // rising.
        int colorRes = getResources().getColor(flagRise);
        if (state == StockStateEnum.DROP.state) {  //跌
            colorRes = getResources().getColor(flagDrop);
        } else if (state == StockStateEnum.RISE.state) { //涨
            colorRes = getResources().getColor(flagRise);
        } else if (state == StockStateEnum.SUSPENDED.state) {   //平盘
            colorRes = getResources().getColor(R.color.stock_gray);
            // A flat section also loses any compound drawables on the text, so no direction icon
            // is left from an earlier bind.
            tv_xj.setCompoundDrawables(null, null, null, null);
        }

        tv_xj.setTextColor(colorRes);
        // zdf is shown with "%" appended, so "1.25" is displayed as "1.25%".
        tv_xj.setText(hotItem.zdf + "%");

        int colorRes1 = getResources().getColor(flagRise);
        // The second row is coloured by the lead stock's own state, independent of the section's
        // state.
        state = hotItem.lead.zdfState.state;
        if (state == StockStateEnum.DROP.state) {  //跌
            colorRes1 = getResources().getColor(flagDrop);
        } else if (state == StockStateEnum.SUSPENDED.state) {   //平盘
            tv_zdf.setCompoundDrawables(null, null, null, null);
            colorRes1 = getResources().getColor(R.color.stock_gray);

        }
        tv_zdf.setTextColor(colorRes1);
        tv_zdf.setText(hotItem.lead.zdf + "%");

    }

    private void headerViewIndexSectionItem(SectionIndexModel.IndexStock headItem, LinearLayout layout_item) {
        if (!isAdded())
            return;

        // Same rise/drop colour swap as the hot-section row.
        int flagRise = R.color.stock_green;//涨
        int flagDrop = R.color.stock_red;//跌

        if (AppConfig.getRiseDropSetting(getActivity()) != 1) {
            flagRise = R.color.stock_red;//涨
            flagDrop = R.color.stock_green;//跌
        }

        TextView tv_xj = (TextView) layout_item.getChildAt(1);
        LinearLayout layout_zd = (LinearLayout) layout_item.getChildAt(2);
        TextView tv_zd = (TextView) layout_zd.getChildAt(0);
        TextView tv_zdf = (TextView) layout_zd.getChildAt(1);

        // The price string is styled through spans so the decimal digits can be smaller and the
        // whole value coloured.
        SpannableString sp = new SpannableString(headItem.xj);
        // For "3050.12" index is 4, so the small-size span covers 5 to 7 ("12"); with no "." index
        // is -1 and the span covers the whole string.
        int index = headItem.xj.indexOf(".");
        int size = (int) getResources().getDimension(R.dimen.stock_decimal_textsize);      // 小数部分使用较小字号
        sp.setSpan(new AbsoluteSizeSpan(size), index + 1, headItem.xj.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int state = headItem.indexZdState.state;

        // Unlike the hot-section row, RISE is not tested here; every state other than DROP and
        // SUSPENDED keeps the rise colour.
        int colorRes = getResources().getColor(flagRise);
        if (state == StockStateEnum.DROP.state) {  //跌
            colorRes = getResources().getColor(flagDrop);
        } else if (state == StockStateEnum.SUSPENDED.state) {   //平盘
            colorRes = getResources().getColor(R.color.stock_gray);
            tv_zd.setCompoundDrawables(null, null, null, null);

        }

        tv_zd.setTextColor(colorRes);

        // The price takes the colour of the change-amount state (indexZdState), the same colour as
        // tv_zd.
        sp.setSpan(new ForegroundColorSpan(colorRes), 0, headItem.xj.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int colorRes1 = getResources().getColor(flagRise);
        // The percent cell is coloured separately from indexZdfState, so the two cells can differ.
        state = headItem.indexZdfState.state;
        if (state == StockStateEnum.DROP.state) {  //跌
            colorRes1 = getResources().getColor(flagDrop);
        } else if (state == StockStateEnum.SUSPENDED.state) {   //平盘
            tv_zdf.setCompoundDrawables(null, null, null, null);
            colorRes1 = getResources().getColor(R.color.stock_gray);

        }
        tv_zdf.setTextColor(colorRes1);
        tv_zdf.setText(headItem.zdf + "%");

        tv_zd.setText(headItem.zd);

        tv_xj.setText(sp);

    }

    // 替换区间的数值
    public void headerViewIndex(SectionIndexModel headItem, LinearLayout layout_index) {
        // 添加重要指数数据
        final List<SectionIndexModel.IndexStock> stockIndexDataList = headItem.list;
        // Item i is bound to child i of layout_index, so the layout needs at least as many child
        // rows as the list has items.
        for (int i = 0; i < stockIndexDataList.size(); i++) {
            final SectionIndexModel.IndexStock headItem1 = stockIndexDataList.get(i);
            LinearLayout layout_item = (LinearLayout) layout_index.getChildAt(i);
            layout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // The first character of code is taken as the market flag and the rest as the
                    // stock code, so "a123" opens with flag "a" and code "123".
                    String stockCode = headItem1.code.substring(1, headItem1.code.length());

                    String marketFlag = headItem1.code.substring(0, 1);

                    UITools.intentStockInfo(getActivity(), stockCode, marketFlag, headItem1.name, headItem1.type, null);
                    // The click is reported to the analytics helper after the detail screen has
                    // been started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });

            TextView tv_name = (TextView) layout_item.getChildAt(0);

            tv_name.setText(headItem1.name);

            // The name is set here; price, change and colours are filled by the helper.
            headerViewIndexSectionItem(headItem1, layout_item);

        }

    }

    /**
     * Converts the raw zdf and zd strings in place into signed display text and sets stockState
     * and sortChange for sorting.
     */
    public void parseChangeCustomStock(CustomStockModel stock) {

        // Any exception is only printed, which can leave the model partly rewritten.
        try {
            // An empty zdf marks the stock flat and returns before sortChange is assigned, so
            // sortChange keeps its previous value.
            if (!StringUtil.isNotNullOrEmpty(stock.zdf)) {
                stock.stockState = StockStateEnum.SUSPENDED;
                stock.zdf = "0.00%";

                boolean isNewB = StockCodeUtil.isBStock(stock.flag, stock.code);
                boolean isHSETF = StockCodeUtil.isHSETF(stock.securityType, stock.flag);

                // B stocks, Shanghai/Shenzhen ETFs, US and HK get a three-decimal zero amount
                // here, with no index exception.
                if (isNewB || isHSETF || StockEnum.US.type.equals(stock.flag) || StockEnum.HK.type.equals(stock.flag)) {
                    stock.zd = "0.000";
                } else {
                    stock.zd = "0.00";
                }

                return;
            }

            // Everything from the first "%" is cut off, so "-1.50%" becomes "-1.50" before
            // parsing.
            if (stock.zdf.contains("%")) {
                stock.zdf = stock.zdf.substring(0, stock.zdf.indexOf("%"));
            }

            float zdf = 0;

            // An unparsable value such as "--" leaves zdf at 0 and falls into the flat branch.
            try {
                zdf = Float.valueOf(stock.zdf);
            } catch (Exception e) {
            }

            stock.sortChange = zdf;

            if (zdf == 0) {
                stock.stockState = StockStateEnum.SUSPENDED;

                // "--" is kept as it is, and any other zero value becomes "0.00%".
                if (!"--".equals(stock.zdf)) {
                    stock.zdf = "0.00%";
                }

                // In the flat case US/HK indices get "0.00" and other US/HK symbols get "0.000".
                if (StockEnum.US.type.equals(stock.flag) || StockEnum.HK.type.equals(stock.flag)) {

                    if (StockTypeEnum.INDEX.type.equals(stock.type)) {
                        stock.zd = "0.00";
                    } else {
                        stock.zd = "0.000";
                    }

                } else {
                    boolean isNewB = StockCodeUtil.isBStock(stock.flag, stock.code);
                    // This branch calls the one-argument isHSETF, while the empty-zdf branch
                    // passes the flag as well.
                    boolean isHSETF = StockCodeUtil.isHSETF(stock.securityType);

                    if (isNewB || isHSETF) {
                        stock.zd = "0.000";
                    } else {
                        stock.zd = "0.00";
                    }
                }

            } else {
                if (zdf < 0) {
                    stock.stockState = StockStateEnum.DROP;
                } else {
                    stock.stockState = StockStateEnum.RISE;
                }
                // Only positive values get an explicit "+"; negative values keep the minus sign
                // from formatDecimal.
                if (zdf > 0) {
                    stock.zdf = "+" + NumberValidationUtil.formatDecimal(zdf) + "%";
                } else {
                    stock.zdf = NumberValidationUtil.formatDecimal(zdf) + "%";
                }
                // zd is reformatted only when it is present and not "--"; otherwise it is left as
                // received.
                if (StringUtil.isNotNullOrEmpty(stock.zd)) {
                    if (!"--".equals(stock.zd)) {
                        String decimal = stock.zd;
                        // substring(1) drops the first character, so a leading "+" is removed
                        // before formatting and added back below only when zdf is positive.
                        if (decimal.contains("+")) {
                            decimal = decimal.substring(1);
                        }
                        // Decimal choice mirrors the flat case: US/HK indices use doublePoint and
                        // other US/HK symbols threePoint; on other markets B stocks and ETFs use
                        // threePoint and the rest doublePoint.
                        if (StockEnum.US.type.equals(stock.flag) || StockEnum.HK.type.equals(stock.flag)) {

                            if (StockTypeEnum.INDEX.type.equals(stock.type)) {
                                decimal = BigDecimalUtil.doublePoint(decimal);
                            } else {
                                decimal = BigDecimalUtil.threePoint(decimal);
                            }

                        } else {
                            boolean isNewB = StockCodeUtil.isBStock(stock.flag, stock.code);
                            boolean isHSETF = StockCodeUtil.isHSETF(stock.securityType);

                            if (isNewB || isHSETF) {
                                decimal = BigDecimalUtil.threePoint(decimal);
                            } else {
                                decimal = BigDecimalUtil.doublePoint(decimal);
                            }
                        }

                        // The sign of zd follows zdf, so a change amount of "0.50" with zdf 1.2
                        // becomes "+0.50".
                        if (zdf > 0) {
                            stock.zd = "+" + decimal;
                        } else {
                            stock.zd = decimal;
                        }
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parsePriceCustomStockForUS(CustomStockModel stock) {
        // A missing price or "--" yields "--" and a suspended state, and sortPrice is left
        // untouched.
        if (StringUtil.isNotNullOrEmpty(stock.xj) && !"--".equals(stock.xj)) {
            double price = 0;
            try {
                // An unparsable price stays 0 and is treated as suspended below.
                price = Double.valueOf(stock.xj);
            } catch (Exception e) {
            }

            // sortPrice holds the raw parsed number, set before the text is reformatted.
            stock.sortPrice = price;

            if (price == 0) {
                stock.stockState = StockStateEnum.SUSPENDED;
                // 指数保留两位小数
                if (StockTypeEnum.INDEX.type.equals(stock.type)) {
                    stock.xj = "0.00";
                } else {
                    // Non-index zero prices use three decimals.
                    stock.xj = "0.000";
                }
            } else {
                if (StockTypeEnum.INDEX.type.equals(stock.type)) {
                    stock.xj = NumberValidationUtil.formatDecimal(price);
                } else {
                    // Prices below 1 use formatDecimal4, so 0.5 and 12.3 take different
                    // formatters.
                    if (price < 1) {
                        stock.xj = NumberValidationUtil.formatDecimal4(price);
                    } else {
                        stock.xj = NumberValidationUtil.formatDecimal2(price);
                    }

                }

            }
        } else {
            stock.xj = "--";
            stock.stockState = StockStateEnum.SUSPENDED;
        }
    }

    /**
     * Flags are compared case-insensitively in the order SZ, SH, HK, then the US/pink check.
     */
    public void parseFlag(StockModel stock){
        if (StockEnum.SZ.type.equalsIgnoreCase(stock.flag)) {
            stock.flagNameBackgounrdResId = R.drawable.bg_flag_szstock;
            stock.flagName = StockEnum.SZ.stockFlag;
        } else if (StockEnum.SH.type.equalsIgnoreCase(stock.flag)) {
            stock.flagNameBackgounrdResId = R.drawable.bg_flag_shstock;
            stock.flagName = StockEnum.SH.stockFlag;
        } else if (StockEnum.HK.type.equalsIgnoreCase(stock.flag)) {
            stock.flagNameBackgounrdResId = R.drawable.bg_flag_hkstock;
            stock.flagName = StockEnum.HK.stockFlag;
        } else if (StockEnum.isUSStockOrPink(stock.flag, stock.type)) {
            stock.flagNameBackgounrdResId = R.drawable.bg_flag_usstock;
            stock.flagName = StockEnum.US.stockFlag;
        }

        // Text colour is set even when no flag matched; in that case background and name keep
        // their earlier values.
        stock.flagNameColorResId = R.color.color_FEFEFE;
    }

    /**
     * Same input rules as the US variant, but the formatter depends on the market:
     * Shanghai/Shenzhen versus all others.
     */
    public void parsePriceCustomStock(CustomStockModel stock) {
        if (StringUtil.isNotNullOrEmpty(stock.xj) && !"--".equals(stock.xj)) {
            double price = 0;
            try {
                price = Double.valueOf(stock.xj);
            } catch (Exception e) {
            }

            stock.sortPrice = price;

            if (price == 0) {
                stock.stockState = StockStateEnum.SUSPENDED;
                // For SH/SZ, B stocks and ETFs (checked with flag and code) show "0.000"; all
                // other SH/SZ stocks show "0.00".
                if (StockEnum.SH.type.equalsIgnoreCase(stock.flag)
                        || StockEnum.SZ.type.equalsIgnoreCase(stock.flag)) {
                    boolean isNewB = StockCodeUtil.isBStock(stock.flag, stock.code);
                    boolean isHSETF = StockCodeUtil.isHSETF(stock.securityType,
                            stock.flag, stock.code);
                    if (isNewB || isHSETF) {
                        stock.xj = "0.000";//B股或ETF保留三位小数
                    } else {
                        stock.xj = "0.00";
                    }
                } else {
                    // 指数保留两位小数
                    if (StockTypeEnum.INDEX.type.equals(stock.type)) {
                        stock.xj = "0.00";
                    } else {
                        stock.xj = "0.000";
                    }
                }

            } else {

                // Unlike parsePriceCustomStockForUS, there is no separate case for prices below 1.
                if (StockEnum.SH.type.equalsIgnoreCase(stock.flag)
                        || StockEnum.SZ.type.equalsIgnoreCase(stock.flag)) {
                    boolean isNewB = StockCodeUtil.isBStock(stock.flag, stock.code);
                    boolean isHSETF = StockCodeUtil.isHSETF(stock.securityType,
                            stock.flag, stock.code);
                    // SH/SZ B stocks and ETFs use formatDecimal2 and other SH/SZ stocks
                    // formatDecimal; outside SH/SZ, indices use formatDecimal and the rest
                    // formatDecimal2.
                    if (isNewB || isHSETF) {
                        stock.xj = NumberValidationUtil.formatDecimal2(price);
                    } else {
                        stock.xj = NumberValidationUtil.formatDecimal(price);
                    }
                } else {
                    // 指数保留两位小数
                    if (StockTypeEnum.INDEX.type.equals(stock.type)) {
                        stock.xj = NumberValidationUtil.formatDecimal(price);
                    } else {
                        stock.xj = NumberValidationUtil.formatDecimal2(price);
                    }
                }
            }
        } else {
            stock.xj = "--";
            stock.stockState = StockStateEnum.SUSPENDED;
        }
    }

    /**
     * Both page identifiers are null here.
     */
    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public String getPageAttributes() {
        return null;
    }
}
