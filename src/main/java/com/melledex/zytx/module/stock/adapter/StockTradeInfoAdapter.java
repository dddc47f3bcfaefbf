/*
 * Binds the rows of a stock quote detail grid: each QTViewModel row supplies a title string
 * resource and a raw value string, and convert shows the title, colours the value and formats it
 * by a rule chosen from the title and from the market flags held by the adapter. Formatting
 * follows one of two switch paths, one for US, pink-sheet and Hong Kong securities and one for all
 * others, and values reach the screen through the private setText helper. setText keeps an already
 * shown real value when a placeholder arrives during trading, using a view tag that records the
 * row position it last wrote. Prices, trade state and market flags are plain fields set through
 * the constructor and setters, so they must be set before rows are bound or rebound for new values
 * to show.
 */
package com.melledex.zytx.module.stock.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.model.QTViewModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.MyTextUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;

import java.util.List;

public class StockTradeInfoAdapter extends BaseQuickAdapter<QTViewModel, BaseViewHolder> {
    /**
     * Both prices are kept as strings and parsed when a row is bound: lastClosePrice is the
     * reference for the up/down colour of the high, open and low rows, and for US and pink price
     * rows the two choose the number of decimals, currPrice first and lastClosePrice while
     * currPrice is empty or not positive.
     */
    private String lastClosePrice;
    private String currPrice;
    private int upColor;
    private int downColor;
    private int equalColor;
    /**
     * Number of rows reported to the list, independent of the size of the data list; it defaults
     * to 9 and only setItemCount changes it.
     */
    private int itemCount = 9;
    // 上市公司交易状态
    private int secStatus = -1;

    /**
     * Read once in the constructor, so a language change only affects adapters created afterwards.
     */
    private boolean isEnglish = false;
    /**
     * True when flag equals the OTC type; pink rows then show "--" for several fields that other
     * US rows format.
     */
    private boolean isPinkStock = false;
    /**
     * Set through setHSETF and setBStock; they only matter on the non-HK/US path, where they
     * change the decimals of price-like rows.
     */
    private boolean isHSETF = false;
    private boolean isBStock = false;
    /**
     * Market type compared against the StockEnum types; jyStockType is compared with the codes "6"
     * and "9" inside convert.
     */
    private String flag;
    private String jyStockType;
    /**
     * Suffix appended to volumes: empty in English, a resource string otherwise. The other unit
     * strings and insideStr/outsideStr are loaded only when the language is not English and stay
     * null in English.
     */
    private String unitGu;
    private String unitWan;
    private String unitYi;
    private String unitWanYi;

    //港股盘控 盘外开盘相关
    private String insideStr ;
    private String outsideStr ;


    /**
     * equalColor is taken from the app resources rather than from the caller, and isPinkStock is
     * fixed here from flag, so a later change of market needs a new adapter.
     */
    public StockTradeInfoAdapter(int layoutResId, @Nullable List<QTViewModel> data,
                                 String lastClosePrice,
                                 int upColor,
                                 int downColor,
                                 String flag,String jyStockType) {
        super(layoutResId, data);
        this.lastClosePrice = lastClosePrice;
        this.upColor = upColor;
        this.downColor = downColor;
        this.equalColor = AppContext.appContext.getResources().getColor(R.color.stock_info_black_light);
        this.flag = flag;
        this.jyStockType = jyStockType;
        this.isEnglish = LanguageCondition.isEnglish();
        this.isPinkStock = StockEnum.OTC.type.equals(flag);

        if (isEnglish) {
            unitGu = "";
        } else {
            unitGu = AppContext.appContext.getString(R.string.text_unit_gu);
            unitWan = AppContext.appContext.getString(R.string.wan_unit);
            unitYi = AppContext.appContext.getString(R.string.yi_unit);
            unitWanYi = AppContext.appContext.getString(R.string.wy_unit);

            insideStr = AppContext.appContext.getString(R.string.text_jy_quotation_hk_str_inlinepricestatus);
            outsideStr = AppContext.appContext.getString(R.string.text_jy_quotation_hk_str_outlinepricestatus);
        }
    }

    /**
     * Returning the field instead of the list size means the grid length is controlled by
     * setItemCount rather than by how many rows the data list holds.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setBStock(boolean BStock) {
        isBStock = BStock;
    }

    public void setHSETF(boolean HSETF) {
        isHSETF = HSETF;
    }

    /**
     * Only the US/pink price rows read this; a null, empty or non-positive value makes them fall
     * back to lastClosePrice. Rows already drawn keep their text until they are bound again.
     */
    public void setCurrPrice(String currPrice) {
        this.currPrice = currPrice;
    }

    public void setLastClosePrice(String lastClosePrice) {
        this.lastClosePrice = lastClosePrice;
    }

    /**
     * Runs for each bound row: it normalises the value, colours it, formats it on the market path,
     * then sets the font size for HK rows in non-English mode. Several branches return early after
     * showing "--", which skips that final font-size step.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, QTViewModel item) {
        // A null row returns at once, so the recycled view keeps whatever it showed before.
        if (item == null){
            return;
        }

        helper.setText(R.id.tv_stock_trade_info_name, item.titleResId);
        helper.setTextColor(R.id.tv_stock_trade_info_name, AppContext.appContext.getResources().getColor(R.color.stock_info_black_light));

        // Empty or single-dash values become "--" and are written back into the model, so later
        // rebinds and every check below see "--" as well.
        if (TextUtils.isEmpty(item.value) || "-".equals(item.value)){
            item.value = "--";
        }

        // Only the high, open and low rows are coloured by comparison with the last close; every
        // other title resets the value to the dark colour, which is needed because views are
        // recycled and may still carry an up or down colour.
        switch (item.titleResId){
            case R.string.high://最高
            case R.string.open://今开
            case R.string.low://最低
                // The value is passed through threePoint and both sides are converted to double
                // before comparing; a result of 1 selects upColor, 2 selects downColor, and any
                // other result falls to the neutral colours.
                int result = BigDecimalUtil.compareNum(MathConvertUtils.string2Double(BigDecimalUtil.threePoint("" + item.value)),
                        MathConvertUtils.string2Double(lastClosePrice));
                if (result == 1){
                    helper.setTextColor(R.id.tv_stock_trade_info_value, upColor);
                } else if (result == 2){
                    helper.setTextColor(R.id.tv_stock_trade_info_value, downColor);
                } else {
                    // Within the neutral case a "--" placeholder gets the darker colour, while a
                    // real value gets equalColor.
                    if ("--".equals(item.value)){
                        helper.setTextColor(R.id.tv_stock_trade_info_value,
                                AppContext.appContext.getResources().getColor(R.color.stock_info_black_dark));
                    } else {
                        helper.setTextColor(R.id.tv_stock_trade_info_value, equalColor);
                    }

                }
                break;
            default:
                helper.setTextColor(R.id.tv_stock_trade_info_value,
                        AppContext.appContext.getResources().getColor(R.color.stock_info_black_dark));
                break;
        }

        // 美股/粉单
        boolean isUSOrPink = StockEnum.isUSStockOrPink(flag, "9".equals(jyStockType) ? "O" : null);

        //港股
        boolean isHKStock = StockEnum.HK.type.equalsIgnoreCase(flag);
        //region 港/美股数据处理
        if (isUSOrPink || isHKStock){
            // Reached when the flag names a US or pink-sheet security (with "O" passed to that
            // check when jyStockType is "9") or equals the HK type ignoring case.
            switch (item.titleResId) {
                // Numeric values get three decimals; non-numeric text such as "--" is shown
                // unchanged, the same fallback used by most cases below.
                case R.string.text_jy_quotation_hk_delta:
                case R.string.text_jy_quotation_hk_impliedvolatility:
                case R.string.text_ttm_pe_rate1:
                case R.string.text_ttm_pe_rate2:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.str2BigDecimalKeepThree(item.value));
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value, item.value);
                    }

                    break;
                // Price rows. The order of checks decides the decimals: jyStockType "6" first,
                // then US/pink by price level, then three decimals for the rest.
                case R.string.high://最高
                case R.string.open://今开
                case R.string.low://最低
                case R.string.close://昨收
                case R.string.h52://52周高
                case R.string.l52://52周低
                case R.string.text_avgprice://均价
                case R.string.text_strikePrice://行权价
                case R.string.text_jy_quotation_hk_recoveryprice://发行价
                case R.string.text_jy_quotation_hk_conversionprice://转股价
                case R.string.text_jy_quotation_hk_upperStrikeprice://上限执行价
                case R.string.text_jy_quotation_hk_lowerStrikeprice://下限执行价
                    // Pink-sheet average price shows "--" and stores it in the model; the return
                    // skips the font-size step at the end of convert.
                    if (isPinkStock && item.titleResId == R.string.text_avgprice) {
                        item.value = "--";
                        setText(helper, R.id.tv_stock_trade_info_value, "--");
                        return;
                    }
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        if ("6".equalsIgnoreCase(jyStockType)) {//期权
                            //HKJYTODO 需要确认下期权的小数位处理
                            setText(helper, R.id.tv_stock_trade_info_value,
                                    BigDecimalUtil.str2BigDecimalKeepDouble(item.value));
                        } else if (isUSOrPink) {//美股 && !"6".equalsIgnoreCase(jyStockType)
                            //对于 股价小于1美元的小数位2-4，股价大于1美元的小数位2-3
                            if (!StringUtil.isNullOrEmpty(currPrice) && !(FloatParseUtil.parseFloat(currPrice) <= 0)) {
                                // Example: currPrice "0.85" is positive and below 1, so
                                // str2BigDecimalKeepFour is used; "12.30" selects
                                // str2BigDecimalKeepThree.
                                if (FloatParseUtil.parseFloat(currPrice) < 1){
                                    setText(helper, R.id.tv_stock_trade_info_value,
                                            BigDecimalUtil.str2BigDecimalKeepFour(item.value));
                                } else {
                                    setText(helper, R.id.tv_stock_trade_info_value,
                                            BigDecimalUtil.str2BigDecimalKeepThree(item.value));
                                }
                            } else {
                                //价格未刷新前用昨收判断
                                if (FloatParseUtil.parseFloat(lastClosePrice) < 1) {
                                    // Used while currPrice is null, empty or parses to zero or
                                    // less; a last close of "0.50" selects KeepFour and "8.20"
                                    // selects KeepThree.
                                    setText(helper, R.id.tv_stock_trade_info_value,
                                            BigDecimalUtil.str2BigDecimalKeepFour(item.value));
                                } else {
                                    setText(helper, R.id.tv_stock_trade_info_value,
                                            BigDecimalUtil.str2BigDecimalKeepThree(item.value));
                                }
                            }
                        } else {
                            setText(helper, R.id.tv_stock_trade_info_value,
                                    BigDecimalUtil.str2BigDecimalKeepThree(item.value));
                        }
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                // Percentage rows: the value is shown through str2BigDecimalKeepDouble with a "%"
                // suffix when it is numeric.
                case R.string.text_ttm_pe_rate3:
                case R.string.text_ttm_pe_rate4:
                case R.string.amplitude:
                case R.string.text_stock_wb://委比
                case R.string.turnover_rate:
                case R.string.text_jy_quotation_hk_streetrate:
                    // For pink stocks, the order ratio and turnover rate show "--" and store it in
                    // the model; the other percentage rows are still formatted.
                    if (isPinkStock && (item.titleResId == R.string.text_stock_wb ||
                            item.titleResId == R.string.turnover_rate
                    )) {
                        item.value = "--";
                        setText(helper, R.id.tv_stock_trade_info_value, "--");
                        return;
                    }
                    // Everything from the first % on is dropped and written back into the model,
                    // e.g. "3.45%" becomes "3.45", so the numeric check sees a plain number and
                    // the one % appended below is not doubled. Because the model changes, a rebind
                    // starts from the stripped value.
                    String value = item.value;
                    if (value != null && value.contains("%")) {
                        item.value = value.substring(0, value.indexOf("%"));
                    }
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.str2BigDecimalKeepDouble(item.value) + "%");
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                // PB and conversion ratio use str2BigDecimalKeepDouble without a suffix.
                case R.string.text_pbrate:
                case R.string.text_jy_quotation_hk_conversionrate:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.str2BigDecimalKeepDouble(item.value));
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                // Pink volume ratio shows "--" without changing the model; for other securities
                // the missing break lets this case fall through to jj and use its three-decimal
                // formatting.
                case R.string.text_stock_lb:
                    if (isPinkStock && item.titleResId == R.string.text_stock_lb) {
                        setText(helper, R.id.tv_stock_trade_info_value, "--");
                        return;
                    }
                case R.string.jj:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.str2BigDecimalKeepThree(item.value));
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                // Market value and share capital rows share one formatter; for pink total equity
                // the early return leaves the model unchanged.
                case R.string.text_total_market_cap://总市值
                case R.string.text_hk_outstanding_marketval://流通市值

                case R.string.text_total_equity://总股本
                case R.string.text_hk_simple_equity://流通股本
                    if (isPinkStock && item.titleResId == R.string.text_total_equity) {
                        setText(helper, R.id.tv_stock_trade_info_value, "--");
                        return;
                    }

                    // The numeric string goes through bigDecimalFloatValue before
                    // intConvertStringFormat builds the text, unlike the non-HK/US path, which
                    // first applies doublePoint and string2Float.
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        String data = "" + item.value;
                        setText(helper, R.id.tv_stock_trade_info_value,
                                NumberValidationUtil.intConvertStringFormat(NumberValidationUtil
                                        .bigDecimalFloatValue(data)));
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                // PE ratios and turnover are converted to float and shown through
                // intConvertStringFormatTwoUnit.
                case R.string.text_ttm_pe_rate://市盈率
                case R.string.text_static_ttm_pe_rate:
                case R.string.turnover:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.intConvertStringFormatTwoUnit(
                                        MathConvertUtils.string2Float("" + item.value)));
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;

                case R.string.text_amount_in:
                case R.string.text_amount_out: {
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        // When compare(value, "10000") returns true the value is formatted from a
                        // float with intConvertStringFormatTwoUnit; otherwise the int returned by
                        // string2Int is shown.
                        if (BigDecimalUtil.compare(item.value, "10000")) {
                            setText(helper, R.id.tv_stock_trade_info_value,
                                    BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(item.value)));
                        } else{
                            setText(helper, R.id.tv_stock_trade_info_value,
                                    "" + MathConvertUtils.string2Int(item.value));
                        }
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                }
                break;

                case R.string.volumes:
                    try {
                        if (StringUtil.isNotNullOrEmpty(item.value)) {
                            if (BigDecimalUtil.isNumeric(item.value)) {
                                String tempNum = BigDecimalUtil.intConvertStringFormatTwoUnit(
                                        MathConvertUtils.string2Float(item.value));
                                // Text ending in ".00" is cut at its first dot, so "1200.00" shows
                                // as "1200" before unitGu is appended; any other decimals are
                                // kept.
                                if (tempNum != null && tempNum.endsWith(".00")) {
                                    tempNum = tempNum.substring(0, tempNum.indexOf("."));
                                }
                                setText(helper, R.id.tv_stock_trade_info_value, tempNum + unitGu);
                            } else {
                                setText(helper, R.id.tv_stock_trade_info_value, item.value + unitGu);
                            }
                        } else {
                            setText(helper, R.id.tv_stock_trade_info_value, "0" + unitGu);
                        }
                    } catch (Exception e) {
                        // An exception while formatting is only logged, and the row keeps the text
                        // it already had.
                        LogTool.error("StockTradeInfo", e.getMessage());
                    }
                    break;

                // Issue and outstanding volumes pass through formatScienceNum before the float
                // conversion and are shown with ConvertStringFormatTwoUnit rather than the
                // intConvert variant used for volumes.
                case R.string.text_jy_quotation_hk_issuevolumn:
                case R.string.text_jy_quotation_hk_streetvolumn:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.ConvertStringFormatTwoUnit(
                                        MathConvertUtils.string2Float(MyTextUtils.formatScienceNum(item.value))));
                    } else {
                        setText(helper, R.id.tv_stock_trade_info_value, item.value);
                    }
                    break;

                case R.string.up_qty:
                case R.string.down_qty:
                case R.string.average_shares:
                    //股数，不要用科学计数法表示
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        // Both branches show the received string as it is; no float conversion
                        // happens, so large counts keep every digit.
                        setText(helper, R.id.tv_stock_trade_info_value, "" + item.value);
                    } else {
                        setText(helper, R.id.tv_stock_trade_info_value, item.value);
                    }
                    break;
                // For pink stocks the dynamic PE shows "--" and breaks, so the font-size step
                // still runs; otherwise it falls through market_cap, whose pink check fails for
                // this title, into the default three-decimal formatting.
                case R.string.text_ttm_pe_dynamic:
                    if (isPinkStock) {
                        setText(helper, R.id.tv_stock_trade_info_value, "--");
                        break;
                    }
                // Pink market cap shows "--" and returns; non-pink market cap falls into the
                // default.
                case R.string.market_cap:
                    if (isPinkStock && item.titleResId == R.string.market_cap) {
                        setText(helper, R.id.tv_stock_trade_info_value, "--");
                        return;
                    }

                // Any other title on this path is shown with three decimals when numeric.
                default:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.str2BigDecimalKeepThree(item.value));
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
            }
        }
        //endregion 港/美股数据处理
        else {
            //region 非港/美股行情数据处理
            switch (item.titleResId) {
                // B shares and HS ETFs get two decimals for the PB and volume ratio rows and three
                // for the rest of this group; all other securities get two decimals for every row
                // here.
                case R.string.high://最高
                case R.string.open://今开
                case R.string.low://最低
                case R.string.close://昨收
                case R.string.h52://52周高
                case R.string.l52://52周低
                case R.string.text_ttm_pe_rate1:
                case R.string.text_ttm_pe_rate2:
                case R.string.text_pbrate:
                case R.string.text_stock_lb:
                case R.string.jj:
                case R.string.text_up_px:
                case R.string.text_down_px:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        if (isBStock || isHSETF) {
                            if (item.titleResId == R.string.text_pbrate
                                    || item.titleResId == R.string.text_stock_lb) {
                                setText(helper, R.id.tv_stock_trade_info_value,
                                        BigDecimalUtil.str2BigDecimalKeepDouble(item.value));
                            } else {
                                setText(helper, R.id.tv_stock_trade_info_value,
                                        BigDecimalUtil.str2BigDecimalKeepThree(item.value));
                            }
                        } else {
                            setText(helper, R.id.tv_stock_trade_info_value,
                                    BigDecimalUtil.str2BigDecimalKeepDouble(item.value));
                        }
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                // Same percentage handling as on the HK/US path, including writing the stripped
                // value back into the model, but with no pink checks.
                case R.string.text_ttm_pe_rate3:
                case R.string.text_ttm_pe_rate4:
                case R.string.text_stock_wb://委比
                case R.string.turnover_rate:
                case R.string.amplitude:
                    String value = item.value;
                    if (value != null && value.contains("%")) {
                        item.value = value.substring(0, value.indexOf("%"));
                    }
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.str2BigDecimalKeepDouble(item.value) + "%");
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                // Numeric values go through doublePoint, then string2Float, then
                // intConvertStringFormat.
                case R.string.text_total_market_cap://总市值
                case R.string.text_outstanding_marketval://流通市值
                case R.string.text_total_equity://总股本
                case R.string.text_AH_equity://A/H股
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                NumberValidationUtil.intConvertStringFormat(MathConvertUtils
                                        .string2Float(BigDecimalUtil.doublePoint(item.value))));
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                case R.string.text_ttm_pe_rate://市盈率
                case R.string.text_static_ttm_pe_rate:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil
                                        .intConvertStringFormatTwoUnit(MathConvertUtils
                                                .string2Float("" + item.value)));
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;

                // Same threshold rule as on the HK/US path: a true compare against "10000" selects
                // unit formatting, otherwise the int from string2Int is shown.
                case R.string.text_amount_in:
                case R.string.text_amount_out:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        if (BigDecimalUtil.compare(item.value, "10000")) {
                            setText(helper, R.id.tv_stock_trade_info_value,
                                    BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(item.value)));
                        } else{
                            setText(helper, R.id.tv_stock_trade_info_value,
                                    "" + MathConvertUtils.string2Int(item.value));
                        }
                    } else {
                        setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    }
                    break;
                case R.string.volumes:
                    try {
                        if (StringUtil.isNotNullOrEmpty(item.value)) {
                            if (BigDecimalUtil.isNumeric(item.value)) {
                                String tempNum = BigDecimalUtil.intConvertStringFormatTwoUnit(
                                        MathConvertUtils.string2Float(item.value));
                                if (tempNum != null && tempNum.endsWith(".00")) {
                                    tempNum = tempNum.substring(0, tempNum.indexOf("."));
                                }
                                setText(helper, R.id.tv_stock_trade_info_value, tempNum + unitGu);
                            } else {
                                setText(helper, R.id.tv_stock_trade_info_value, item.value + unitGu);
                            }
                        } else {
                            setText(helper, R.id.tv_stock_trade_info_value, "0" + unitGu);
                        }
                    } catch (Exception e) {
                        LogTool.error("StockTradeInfo", e.getMessage());
                    }
                    break;
                case R.string.turnover:
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value,
                                BigDecimalUtil.intConvertStringFormatTwoUnit(
                                        MathConvertUtils.string2Float(item.value)));
                    } else {
                        setText(helper, R.id.tv_stock_trade_info_value, item.value);
                    }
                    break;
                // Share counts are shown as received, without float conversion.
                case R.string.up_qty:
                case R.string.down_qty:
                case R.string.average_shares:
                    //股数，不要用科学计数法表示
                    if (BigDecimalUtil.isNumeric(item.value)) {
                        setText(helper, R.id.tv_stock_trade_info_value, "" + item.value);
                    } else {
                        setText(helper, R.id.tv_stock_trade_info_value, item.value);
                    }
                    break;
                // Unlisted titles on this path are shown exactly as received, unlike the HK/US
                // default, which applies three decimals.
                default:
                    setText(helper,R.id.tv_stock_trade_info_value,item.value);
                    break;
            }
            //endregion 非港/美股行情数据处理
        }

        // Only non-English HK rows are resized: the end-trade-time row gets 12sp and every other
        // row 13sp. Setting a size on each row restores 13sp on a recycled view last used for the
        // end-trade-time row. In English this adapter never changes the size.
        if (!isEnglish){
            TextView valueTV = helper.getView(R.id.tv_stock_trade_info_value);
            if (isHKStock) {
                if (item.titleResId == R.string.text_jy_quotation_hk_endtradetime) {
                    valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
            }
        }
    }

    /**
     * Only the two trading states from QuoteTradeStateEnum turn on placeholder suppression in
     * setText; the default of -1 leaves it off until a state is set.
     */
    public void setSecStatus(int secStatus) {
        this.secStatus = secStatus;
    }

    /**
     * Writes text to the view unless doing so would replace a real value with a placeholder during
     * trading, and records the row position in the view tag.
     */
    private void setText(BaseViewHolder helper, int viewId, String text) {
        TextView textView = helper.getView(viewId);
        if (textView != null) {

            // The current text and the tag from the previous fill are read before anything is
            // written, since both feed the skip decision.
            String oldValue = textView.getText().toString();
            int index = -1;
            if (textView.getTag() != null) {
                // Within this adapter the tag is only set below, as the boxed layout position, so
                // the cast unboxes it; an untagged view keeps -1, which matches no position.
                index = (int) textView.getTag();
            }

            boolean isTrading = false;
            if (secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                    || secStatus == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code) {
                isTrading = true;
            }

            // 当前时间处于交易时段时，上一秒的数据不为空，且外面传进来的数据包含"--"时, 跳过
            if (isTrading && index == helper.getLayoutPosition()) {
                if ((TextUtils.isEmpty(text) || text.contains("--"))
                        && (!TextUtils.isEmpty(oldValue) && !oldValue.contains("--"))) {
                    return;
                }
            }
            textView.setText(text);
            // The tag marks the row position the view was filled for by setText; the placeholder
            // check above depends on it.
            textView.setTag(helper.getLayoutPosition());
        }
    }
}
