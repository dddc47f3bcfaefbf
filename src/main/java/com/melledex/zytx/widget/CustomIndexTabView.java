/*
 * A tab item for the market index screen that inflates its own layout and shows an index's name,
 * price and a change line. setIndexData formats the price and change with the three-decimal
 * formatter when the code's first character equals the US type, and with the two-decimal formatter
 * otherwise. Missing or unparseable values become "--" or the raw string. Both the price and the
 * change are coloured rise, drop or gray according to the sign of the change alone.
 * setQuoteResource swaps the rise and drop colours, which apply from the next setIndexData call.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.StringUtil;

import java.text.MessageFormat;

/**
 * 行情模块 - 指数 - Tab
 */
public class CustomIndexTabView extends RelativeLayout {

    /**
     * 数据缺失时显示的默认值
     */
    private static final String HDD_DEFAULT_VALUE = "--";

    /**
     * Application context, used for inflating the layout and looking up colours.
     */
    private Context mContext;
    /**
     * 自定义TabView
     */
    private View mRootView;
    /**
     * 指数名称
     */
    private TextView mTvIndexName;
    /**
     * 指数价格
     */
    private TextView mTvIndexPrice;
    /**
     * 指数涨幅以及涨幅百分比
     */
    private TextView mTvIndexPriceChange;
    /**
     * Tab指示线
     */
    private View mViewTabIndicatorLine;

    /**
     * 涨红色的资源ID
     */
    private int riseResourceId = R.color.stock_red;
    /**
     * 跌绿色的资源ID
     */
    private int dropResourceId = R.color.stock_green;
    /**
     * 不涨不跌灰色的资源ID
     */
    private final int equalResourceId = R.color.stock_gray;

    public CustomIndexTabView(Context context) {
        this(context, null);
    }

    public CustomIndexTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIndexTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context.getApplicationContext();
        //初始化View
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRootView = View.inflate(mContext, R.layout.item_custom_index_tab_view, null);
        // The inflated layout is added as the only child of this RelativeLayout.
        addView(mRootView);

        mTvIndexName = mRootView.findViewById(R.id.tv_index_name);
        mTvIndexPrice = mRootView.findViewById(R.id.tv_index_price);
        mTvIndexPriceChange = mRootView.findViewById(R.id.tv_index_price_change);
        mViewTabIndicatorLine = mRootView.findViewById(R.id.view_tab_indicator_line);

        //默认不可见
        mViewTabIndicatorLine.setVisibility(View.GONE);
    }

    /**
     * 返回当前指数Tab元素中的指数名
     *
     * @return 指数名
     */
    public String getIndexName() {
        // Returns an empty string when the name view is absent, and trims the shown name
        // otherwise.
        if (mTvIndexName == null) {
            return "";
        }
        return mTvIndexName.getText().toString().trim();
    }

    /**
     * 设置指数名称，价格，价格变化（涨幅、涨幅百分比）
     *
     * @param stockResult 行情股票/指数数据返回实体类
     */
    public void setIndexData(StockResult stockResult) {
        if (stockResult == null) {
            return;
        }

        // The code is read with substring(0, 1) below. A null or empty code throws there, and the
        // catch blocks turn that into "--" for the price and the raw zd for the change.
        String resultCode = stockResult.code;

        //名称
        mTvIndexName.setText(stockResult.name);

        //指数价格
        try {
            // An empty xj, or one that is already "--", shows "--" without being formatted.
            if (!TextUtils.isEmpty(stockResult.xj) && !"--".equals(stockResult.xj)) {
                if (StockEnum.US.type.equals(resultCode.substring(0, 1))) {
                    mTvIndexPrice.setText(formatDecimalPointKeepThree(stockResult.xj));
                } else {
                    mTvIndexPrice.setText(formatDecimalPointKeepTwo(stockResult.xj));
                }
            } else {
                mTvIndexPrice.setText(HDD_DEFAULT_VALUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTvIndexPrice.setText(HDD_DEFAULT_VALUE);
        }

        //默认为不涨也不跌颜色
        int resourceId = equalResourceId;
        String priceChange = "";

        //默认不涨也不跌
        try {
            if (StockEnum.US.type.equals(resultCode.substring(0, 1))) {
                priceChange = formatDecimalPointKeepThree(stockResult.zd);
            } else {
                priceChange = formatDecimalPointKeepTwo(stockResult.zd);
            }
            // Rounding a small negative value can yield negative zero, which is normalised so it
            // gets no colour. The three-decimal "-0.000" also becomes the two-decimal "0.00".
            if ("-0.00".equals(priceChange) || "-0.000".equals(priceChange)) {
                priceChange = "0.00";
            }
            // A "--" from the formatter makes parseFloat throw, so the catch runs. Example: zd
            // "1.5" on the two-decimal path gives "1.50", which parses as 1.5 > 0, so the text is
            // "+1.50" in the rise colour.
            float priceChangeInt = Float.parseFloat(priceChange);
            //涨幅 > 0, 涨, 红色(默认)
            if (priceChangeInt > 0) {
                resourceId = riseResourceId;
                priceChange = "+" + priceChange;
            } else if (priceChangeInt < 0) { //跌, 绿色
                resourceId = dropResourceId;
            }
        } catch (Exception e) {
            // On any failure the unformatted zd is shown, or "--" if it is null, and the colour
            // stays gray.
            priceChange = stockResult.zd;
            if (priceChange == null) {
                priceChange = HDD_DEFAULT_VALUE;
            }
        }

        String priceChangePercent = "";
        try {
            // Parsing first sends a non-numeric zdf to the catch before the formatted text is
            // built. The percentage never affects the colour.
            float priceChangePercentInt = Float.parseFloat(stockResult.zdf);
            priceChangePercent = formatDecimalPointKeepTwo(stockResult.zdf) + "%";

            //如果涨幅百分比 > 0, 涨幅百分比前则加 + 号
            if (priceChangePercentInt > 0) {
                priceChangePercent = "+" + priceChangePercent;
            }
        } catch (Exception e) {
            priceChangePercent = stockResult.zdf;
            if (priceChangePercent == null) {
                priceChangePercent = HDD_DEFAULT_VALUE;
            }
        }

        // Two spaces separate the values, e.g. "+1.50  +0.80%".
        mTvIndexPriceChange.setText(MessageFormat.format("{0}  {1}", priceChange, priceChangePercent));

        // Price and change share one colour, taken from the sign of zd only.
        mTvIndexPrice.setTextColor(getColor(resourceId));
        mTvIndexPriceChange.setTextColor(getColor(resourceId));
    }

    /**
     * 设置涨与跌的颜色显示
     *
     * @param riseResourceId 涨的颜色
     * @param dropResourceId 跌的颜色
     */
    public void setQuoteResource(@ColorRes int riseResourceId, @ColorRes int dropResourceId) {
        // Text already shown is not recoloured; the new colours apply on the next setIndexData.
        this.riseResourceId = riseResourceId;
        this.dropResourceId = dropResourceId;
    }

    /**
     * 显示或隐藏Tab底部指示线
     *
     * @param booShow 是否显示
     */
    public void showOrHideIndicatorLine(boolean booShow) {
        if (mViewTabIndicatorLine != null) {
            // Hiding uses INVISIBLE, so once the line is toggled it keeps its space, unlike the
            // GONE set in initView.
            mViewTabIndicatorLine.setVisibility(booShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 将字符串格式化为：保留两位小数
     *
     * @param source 要格式化的字符串
     */
    private String formatDecimalPointKeepTwo(String source) {
        // Returns "--" for null, empty or "--" input, for a formatter exception and for an empty
        // result, so callers get either a formatted number or "--".
        if (StringUtil.isNullOrEmpty(source) || HDD_DEFAULT_VALUE.equals(source)) {
            return HDD_DEFAULT_VALUE;
        }
        String resultString;
        try {
            resultString = BigDecimalUtil.str2BigDecimalKeepTwo(source);
            if (StringUtil.isNullOrEmpty(resultString)) {
                return HDD_DEFAULT_VALUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return HDD_DEFAULT_VALUE;
        }
        return resultString;
    }

    /**
     * 将字符串格式化为：保留三位小数
     *
     * @param source 要格式化的字符串
     */
    private String formatDecimalPointKeepThree(String source) {
        if (StringUtil.isNullOrEmpty(source) || HDD_DEFAULT_VALUE.equals(source)) {
            return HDD_DEFAULT_VALUE;
        }
        String resultString;
        try {
            resultString = BigDecimalUtil.str2BigDecimalKeepThree(source);
            if (StringUtil.isNullOrEmpty(resultString)) {
                return HDD_DEFAULT_VALUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return HDD_DEFAULT_VALUE;
        }
        return resultString;
    }

    /**
     * 获取颜色值
     *
     * @param resourceId 资源ID
     */
    @ColorInt
    private int getColor(@ColorRes int resourceId) {
        if (mContext == null) {
            // With no context this returns 0, a fully transparent colour int.
            return 0;
        }
        return ContextCompat.getColor(mContext, resourceId);
    }
}
