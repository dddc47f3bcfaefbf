/*
 * Renders a two-column order-book depth panel, with buy levels on the left and sell levels on the
 * right. initView builds 60 identical rows per column up front, and bindData then fills the first
 * rows from the two order lists. Row text and view tags act as a cache: a field is rewritten only
 * when its tagged value differs or a reset has cleared the tag. priceVolumeMap keeps the last
 * volume seen at each price, so hightLightVolumeView can flash a row's volume background when that
 * volume rises or falls. setNoDataTipsView attaches an external view that bindData shows until the
 * first non-empty data arrives.
 */
package com.melledex.zytx.widget;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.base.log.LogTool;
import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.NumberValidationUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class USDeepBuySellView extends LinearLayout {

    /**
     * Shared by all instances; setPriceData uses four decimals below 1 and three from 1 upward.
     */
    private static DecimalFormat decimalFormat3Point = new DecimalFormat("0.000");
    private static DecimalFormat decimalFormat4Point = new DecimalFormat("0.0000");
    /**
     * Flash colors for a volume increase or decrease; initView picks them to match the rise/drop
     * color setting.
     */
    private int bgColorUp;
    private int bgColorDown;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    /**
     * Number of rows currently visible per column; initView overwrites this default with the
     * configured gear count, and bindData keeps it in 0..60.
     */
    private int needShowItemCount = 5; //要显示的档位数据
    //颜色
    private int stockPriceUpColor = 0;
    private int stockPriceDownColor = 0;
    private int stockPriceEqualColor = 0;
    private int color_f0f5ff;
    private int color_fff8eb;
    /**
     * Keyed by the price's string form ("" + float), so one entry serves whichever row, on either
     * side, currently shows that price.
     */
    private HashMap<String,Long> priceVolumeMap;//保存上一次档位价格与挂单量的数据
    /**
     * Last session value passed to bindData; a call with a different value clears the text and
     * tags of every row.
     */
    private int lastTradeSection = 2;
    /**
     * Becomes true on the first call carrying any buy or sell data and is never reset, so the
     * no-data tip is hidden from then on.
     */
    private boolean hasBindData = false;
    /**
     * Number of left rows filled on the previous call, capped at needShowItemCount; -1 means no
     * buy data has been bound yet.
     */
    private int lastLeftDataSize = -1;
    private int lastRightDataSize = -1;
    private TextView noDataTipsView;
    /**
     * Starts at -1 so that, once bound, a later change in the previous close makes every shown
     * price get recolored.
     */
    private float lastLastClosePrice = (float) -1;

    public USDeepBuySellView(Context context) {
        super(context);
        initView(context);
    }

    public USDeepBuySellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public USDeepBuySellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 成交量变化引起颜色变化
     */
    private void hightLightVolumeView(View volumeView, float price, long currentVolumeVal) {
        // 0 means unchanged or first sighting, 1 means volume rose, and -1 means it fell, compared
        // against the volume stored for the same price.
        int changeStatus = 0;
        Long oldVolumeVal = priceVolumeMap.get(""+price);
        if (oldVolumeVal != null) {
            long longOldVolumeVal = oldVolumeVal.longValue();
            if (currentVolumeVal > longOldVolumeVal) {
                //变化向上
                changeStatus = 1;
            } else if (currentVolumeVal < longOldVolumeVal) {
                //变化向下
                changeStatus = -1;
            }
        }
        // Stored before the early returns, so the next call always compares against this value,
        // even when nothing is flashed now.
        priceVolumeMap.put(""+price, currentVolumeVal);

        if (changeStatus == 0) {//值无变化，不做颜色过渡
            return;
        }

        // initView tags each row's volume background (child 2) with its own AnimatorSet; an
        // untagged view gets no flash.
        Object tagObj = volumeView.getTag();
        if (tagObj == null) {
            return;
        }
        if (changeStatus > 0) {
            //向上变化
            volumeView.setBackgroundColor(bgColorUp);
        } else {
            volumeView.setBackgroundColor(bgColorDown);
        }

        AnimatorSet colorAnimatorSet = (AnimatorSet) tagObj;

        // Cancelling first lets a fast second change restart the animation from the new background
        // color instead of overlapping the running one.
        if (colorAnimatorSet.isRunning()) {
            colorAnimatorSet.cancel();
        }
        colorAnimatorSet.setTarget(volumeView);
        colorAnimatorSet.start();
    }

    //初始化视图
    private void initView(Context context) {
        //初始化颜色

        setOrientation(HORIZONTAL);
        // Setting 1 swaps the mapping, showing rises in stock_green and falls in stock_red; any
        // other value uses the reverse. The flash backgrounds follow the same swap.
        if (AppConfig.getRiseDropSetting(context) == 1) {
            stockPriceUpColor = context.getResources().getColor(
                    R.color.stock_green);
            stockPriceDownColor = context.getResources().getColor(
                    R.color.stock_red);

            bgColorUp = AppContext.appContext.getResources().getColor(
                    R.color.cafcd6);
            bgColorDown = AppContext.appContext.getResources().getColor(
                    R.color.fcd1ca);
        } else {
            stockPriceUpColor = context.getResources().getColor(
                    R.color.stock_red);
            stockPriceDownColor = context.getResources().getColor(
                    R.color.stock_green);

            bgColorUp = AppContext.appContext.getResources().getColor(
                    R.color.fcd1ca);
            bgColorDown = AppContext.appContext.getResources().getColor(
                    R.color.cafcd6);
        }
        stockPriceEqualColor = context.getResources().getColor(
                R.color.stock_gray);

        color_f0f5ff = AppContext.appContext.getResources().getColor(R.color.color_f0f5ff);
        color_fff8eb = AppContext.appContext.getResources().getColor(R.color.color_fff8eb);

        // The two columns share one weighted LayoutParams (width 0, weight 1), so each takes half
        // of the width.
        leftLinearLayout = new LinearLayout(context);
        rightLinearLayout = new LinearLayout(context);
        leftLinearLayout.setOrientation(LinearLayout.VERTICAL);
        rightLinearLayout.setOrientation(LinearLayout.VERTICAL);
        leftLinearLayout.setBackgroundColor(color_f0f5ff);
        rightLinearLayout.setBackgroundColor(color_fff8eb);

        //初始化子view
        LayoutParams containerLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        containerLayout.weight = 1;
        addView(leftLinearLayout, containerLayout);
        addView(rightLinearLayout, containerLayout);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        //初始化childlayout
        LayoutParams childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //创建60档数据，只显示配置的档位数
        needShowItemCount = AppConfig.getDeepBuySellGear(context);
        // All 60 rows are inflated once, and later gear changes only toggle visibility. bindData
        // assumes index 0..59 exists in both columns and that each row has a market label (0),
        // price text (1), volume background (2) and volume text (3).
        for (int i = 0; i < 60; i++) {
            View leftView =
                    layoutInflater.inflate(R.layout.stock_deep_buy_sell_item_layout,
                            null);
            View rightView =
                    layoutInflater.inflate(R.layout.stock_deep_buy_sell_item_layout,
                            null);
            leftLinearLayout.addView(leftView, childParams);
            rightLinearLayout.addView(rightView, childParams);
            // For example, with a configured gear of 10, rows 0 to 9 stay visible and rows 10 to
            // 59 start as GONE.
            if (i >= needShowItemCount) {
                leftView.setVisibility(GONE);
                rightView.setVisibility(GONE);
            }
            //初始化成交量的渐变色
            AnimatorSet colorAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                    AppContext.appContext,
                    R.animator.anim_stock_zdf_change_property_us);
            View volumeLeft = ((ViewGroup) leftView).getChildAt(2);
            volumeLeft.setTag(colorAnimatorSet);

            AnimatorSet colorAnimatorSetR = (AnimatorSet) AnimatorInflater.loadAnimator(
                    AppContext.appContext,
                    R.animator.anim_stock_zdf_change_property_us);
            View volumeRight = ((ViewGroup) rightView).getChildAt(2);
            volumeRight.setTag(colorAnimatorSetR);
        }

        // Created after the rows; bindData and clearCacheData must not run before initView.
        priceVolumeMap = new HashMap<>();
    }

    /**
     * Any exception is caught and logged, so a bad row or list leaves the view partly updated
     * rather than crashing the caller.
     */
    public void bindData(int needShowItemCount, List<QotCommon.OrderBook> buyData, List<QotCommon.OrderBook> sellData, float lastLastClosePrice, int lastTradeSession) {
        try {

            // Any non-empty list on either side marks the view as bound; a null or empty list on
            // one side leaves that column untouched.
            if ((buyData != null && !buyData.isEmpty())
                    || (sellData != null && !sellData.isEmpty())) {
                hasBindData = true;
            }

            if (!hasBindData) {
                if (noDataTipsView != null && noDataTipsView.getVisibility() != VISIBLE) {
                    noDataTipsView.setVisibility(VISIBLE);
                }

                // Only the local requested count is forced to 4 here; the check at 226 then shows
                // 4 empty rows and stores 4 in the field. That stored 4 is the marker tested at
                // 206.
                needShowItemCount = 4;
            } else {
                if (noDataTipsView != null && noDataTipsView.getVisibility() != GONE) {
                    noDataTipsView.setVisibility(GONE);
                }

                // The first call with real data after the no-data state swaps the placeholder 4
                // for the configured gear. It also drops cached volumes, so no flash compares
                // against stale values.
                if (this.needShowItemCount == 4) {
                    this.needShowItemCount = AppConfig.getDeepBuySellGear(AppContext.appContext);
                    for (int i = 0; i < 60; i++) {
                        leftLinearLayout.getChildAt(i).setVisibility(GONE);
                        rightLinearLayout.getChildAt(i).setVisibility(GONE);
                    }

                    for (int i = 0; i < this.needShowItemCount; i++) {
                        leftLinearLayout.getChildAt(i).setVisibility(VISIBLE);
                        rightLinearLayout.getChildAt(i).setVisibility(VISIBLE);
                    }

                    priceVolumeMap.clear();
                }
            }

            QotCommon.OrderBook orderBook;
            // Clamped because only 60 rows exist per column; for example, a request of 80 shows 60
            // rows.
            if (needShowItemCount > 60) {
                needShowItemCount = 60;
            }
            // On a count change, rows beyond the new count are hidden and all volume history is
            // dropped. Cells that only become visible again keep their old text and tags until
            // overwritten.
            if (needShowItemCount != this.needShowItemCount) {
                //重置布局
                for (int i = 0; i < 60; i++) {
                    leftLinearLayout.getChildAt(i).setVisibility(GONE);
                    rightLinearLayout.getChildAt(i).setVisibility(GONE);
                }
                for (int i = 0; i < needShowItemCount; i++) {
                    leftLinearLayout.getChildAt(i).setVisibility(VISIBLE);
                    rightLinearLayout.getChildAt(i).setVisibility(VISIBLE);
                }
                this.needShowItemCount = needShowItemCount;
                //重置上一次的数据
                priceVolumeMap.clear();//重置量值数据
            }



            //清除价格和量
            if (lastTradeSession != this.lastTradeSection) {
                // Clearing the tags as well as the text forces every field in every row to be
                // redrawn on this same call, since the null-tag checks below then always pass.
                this.lastTradeSection = lastTradeSession;
                priceVolumeMap.clear();//重置量值数据
                //内容清空
                for (int i = 0; i < 60; i++) {
                    TextView leftMarketTv = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(0);
                    leftMarketTv.setText("");
                    leftMarketTv.setTag(null);
                    TextView leftPriceTv = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(1);
                    leftPriceTv.setText("");
                    leftPriceTv.setTag(null);
                    TextView leftVolumeTv = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(3);
                    leftVolumeTv.setText("");
                    leftVolumeTv.setTag(null);

                    TextView rightMarketTv = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(0);
                    rightMarketTv.setText("");
                    rightMarketTv.setTag(null);
                    TextView rightPriceTv = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(1);
                    rightPriceTv.setText("");
                    rightPriceTv.setTag(null);
                    TextView rightVolumeTv = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(3);
                    rightVolumeTv.setText("");
                    rightVolumeTv.setTag(null);
                }
            }



            // The buy and sell blocks are mirror images; a change to one normally needs the same
            // change in the other.
            if (buyData != null && !buyData.isEmpty()) {
                int dataSize = buyData.size();

                // On the first bind only the filled count is recorded; nothing needs clearing yet.
                if (lastLeftDataSize == -1) {
                    lastLeftDataSize = dataSize;
                    if (dataSize > needShowItemCount) {
                        lastLeftDataSize = needShowItemCount;
                    }
                } else {
                    // For example, if the last call filled 5 rows and only 3 arrive now, rows 3
                    // and 4 are blanked and their tags cleared. Otherwise stale orders would stay
                    // on screen, because the loop below touches only the first 3 rows.
                    if (dataSize > needShowItemCount) {
                        dataSize = needShowItemCount;
                    }
                    if (dataSize != lastLeftDataSize) {
                        if (dataSize < lastLeftDataSize) {
                            for (int i = dataSize;i < lastLeftDataSize;i ++) {
                                TextView leftMarketTv = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(0);
                                leftMarketTv.setText("");
                                leftMarketTv.setTag(null);
                                TextView leftPriceTv = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(1);
                                leftPriceTv.setText("");
                                leftPriceTv.setTag(null);
                                TextView leftVolumeTv = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(3);
                                leftVolumeTv.setText("");
                                leftVolumeTv.setTag(null);
                            }
                        }
                        lastLeftDataSize = dataSize;
                    }
                }

                // The needShowItemCount bound also caps the first call, where dataSize was not
                // clamped.
                for (int i = 0; i < dataSize && i < needShowItemCount; i++) {
                    orderBook = buyData.get(i);
                    if (orderBook != null) {
                        if (leftLinearLayout.getChildAt(i).getVisibility() != VISIBLE) {
                            leftLinearLayout.getChildAt(i).setVisibility(VISIBLE);
                        }
                        TextView marketTv = (TextView)
                                ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(0);
                        TextView priceTv = (TextView)
                                ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(1);
                        View volumeView = ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(2);
                        TextView volumeTv = (TextView)
                                ((ViewGroup) leftLinearLayout.getChildAt(i)).getChildAt(3);

                        // The market label is written once per row and then kept until a session
                        // change or row trimming clears its tag.
                        if (marketTv.getTag() == null) {
                            marketTv.setText("NSDQ");
                            marketTv.setTag("NSDQ");
                        }

                        boolean priceHasChanged = false;
                        // A price is redrawn when the previous close changed (its color depends on
                        // it), on a fresh row, or when the value differs. The tag holds a boxed
                        // Float that is unboxed for the comparison.
                        Object priceTag = priceTv.getTag();
                        if (lastLastClosePrice != this.lastLastClosePrice //如果前收盘价有变化，则显示的档位数据的价格也要进行颜色刷新
                                || priceTag == null || (float) priceTag != (float) orderBook.getPrice()) {
                            //价格比较
                            setPriceData(priceTv, (float) orderBook.getPrice(), lastLastClosePrice);
                            priceTv.setTag((float) orderBook.getPrice());
                            priceHasChanged = true;
                        }

                        Object volumeTag = volumeTv.getTag();
                        // A changed volume is redrawn and may flash; the tag holds a boxed Long.
                        if (volumeTag == null || (long) volumeTag != orderBook.getVolume()) {
                            volumeTv.setTag(orderBook.getVolume());
                            setVolumeData(volumeTv, orderBook.getVolume());
                            hightLightVolumeView(volumeView, (float) orderBook.getPrice(), orderBook.getVolume());
                        } else if (priceHasChanged) {
                            // A new price with the same volume still records the volume under the
                            // new price key, and flashes if that price last carried a different
                            // volume.
                            hightLightVolumeView(volumeView, (float) orderBook.getPrice(), orderBook.getVolume());
                        }
                    }
                }
            }




            // Sell side: the same steps as the buy block, writing into the right column and
            // tracking lastRightDataSize.
            if (sellData != null && !sellData.isEmpty()) {

                int dataSize = sellData.size();

                if (lastRightDataSize == -1) {
                    lastRightDataSize = dataSize;
                    if (dataSize > needShowItemCount) {
                        lastRightDataSize = needShowItemCount;
                    }
                } else {
                    if (dataSize > needShowItemCount) {
                        dataSize = needShowItemCount;
                    }
                    if (dataSize != lastRightDataSize) {
                        if (dataSize < lastRightDataSize) {
                            // Rows past the new sell count are blanked here, as in the buy block.
                            for (int i = dataSize;i < lastRightDataSize;i ++) {
                                TextView leftMarketTv = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(0);
                                leftMarketTv.setText("");
                                leftMarketTv.setTag(null);
                                TextView leftPriceTv = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(1);
                                leftPriceTv.setText("");
                                leftPriceTv.setTag(null);
                                TextView leftVolumeTv = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(3);
                                leftVolumeTv.setText("");
                                leftVolumeTv.setTag(null);
                            }
                        }
                        lastRightDataSize = dataSize;
                    }
                }

                // Capped by needShowItemCount, as in the buy loop.
                for (int i = 0; i < dataSize && i < needShowItemCount; i++) {
                    orderBook = sellData.get(i);
                    if (orderBook != null) {
                        if (rightLinearLayout.getChildAt(i).getVisibility() != VISIBLE) {
                            rightLinearLayout.getChildAt(i).setVisibility(VISIBLE);
                        }
                        TextView marketTv =
                                (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(0);
                        TextView priceTv =
                                (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(1);
                        View volumeView = ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(2);

                        TextView volumeTv =
                                (TextView) ((ViewGroup) rightLinearLayout.getChildAt(i)).getChildAt(3);

                        if (marketTv.getTag() == null) {
                            marketTv.setText("NSDQ");
                            marketTv.setTag("NSDQ");
                        }

                        boolean priceHasChanged = false;
                        Object priceTag = priceTv.getTag();
                        if (lastLastClosePrice != this.lastLastClosePrice //如果前收盘价有变化，则显示的档位数据的价格也要进行颜色刷新
                                || priceTag == null || (float) priceTag != (float) orderBook.getPrice()) {
                            //价格比较
                            setPriceData(priceTv, (float) orderBook.getPrice(), lastLastClosePrice);
                            priceTv.setTag((float) orderBook.getPrice());
                            priceHasChanged = true;
                        }

                        Object volumeTag = volumeTv.getTag();
                        if (volumeTag == null || (long) volumeTag != orderBook.getVolume()) {
                            volumeTv.setTag(orderBook.getVolume());
                            setVolumeData(volumeTv, orderBook.getVolume());
                            hightLightVolumeView(volumeView, (float) orderBook.getPrice(), orderBook.getVolume());
                        } else if (priceHasChanged) {
                            hightLightVolumeView(volumeView, (float) orderBook.getPrice(), orderBook.getVolume());
                        }
                    }
                }
            }

            // Stored only after both columns are drawn, so the close-price comparison forces a
            // recolor on both sides within this same call.
            if (this.lastLastClosePrice != lastLastClosePrice) {
                this.lastLastClosePrice = lastLastClosePrice;
            }

            // Bounds memory, since every distinct price seen adds an entry; clearing only means
            // the next change at each price does not flash.
            if (priceVolumeMap.size() > 200) {
                priceVolumeMap.clear();
                LogTool.debug("USDeepBuySellView", "map超过300条记录清数据");
            }
        } catch (Exception e) {
            LogTool.error("USDeepBuySellView", e.toString());
        }
    }

    /**
     * Drops all stored volumes, so no row flashes on the next bind; the row text and tags are
     * kept.
     */
    public void clearCacheData() {
        priceVolumeMap.clear();
    }

    /**
     * 设置价格
     *
     * @param priceTv 目标view
     * @param price   当前价格
     * @param closePrice  前收盘价
     */
    private void setPriceData(TextView priceTv, float price, float closePrice) {

        // Color comes from comparing the price with the previous close. For example, with a close
        // of 10.0, 10.5 gets the up color, 9.8 the down color and 10.0 the equal color.
        if (priceTv == null) {
            return;
        }

        int stockPriceColor = 0;
        if (price > closePrice) {
            stockPriceColor = stockPriceUpColor;
        } else if (price < closePrice) {
            stockPriceColor = stockPriceDownColor;
        } else {
            stockPriceColor = stockPriceEqualColor;
        }

        priceTv.setTextColor(stockPriceColor);


        String priceStr;
        //置空则显示--
        if (price == 0) {
            // A price of exactly 0 shows as a placeholder but still receives the color chosen
            // above.
            priceStr = "--";
        } else if (price < 1) {
            // For example, 0.5 gives "0.5000", while 12.5 takes the next branch and gives
            // "12.500".
            priceStr = decimalFormat4Point.format(price);
        } else {
            priceStr = decimalFormat3Point.format(price);
        }

        //显示价格
        priceTv.setText(priceStr);
    }

    /**
     * 设置挂单量
     *
     * @param volumeTv 目标view
     * @param volume   当前挂单量
     */
    public static void setVolumeData(TextView volumeTv, long volume) {


        // Starts from the current text so a value that needs no change can be detected; setText is
        // called only when the formatted string differs.
        String currentVolume = volumeTv.getText()
                .toString();
        boolean hasChanged = false;
        // Scales to billions, millions or thousands and formats with
        // NumberValidationUtil.moneyFormat. A trailing ".00" is then removed, or else one trailing
        // zero after a decimal point is dropped. For example, if moneyFormat gives "1.50" for
        // 1,500,000,000, the text becomes "1.5B".
        if (volume >= 1000000000) {
            currentVolume = NumberValidationUtil.moneyFormat(""
                    + ((float) volume / 1000000000));

            if (currentVolume.endsWith(".00")) {
                currentVolume = currentVolume.substring(0,
                        currentVolume.indexOf("."));
            } else if (currentVolume.contains(".") && currentVolume.endsWith("0")) {
                currentVolume = currentVolume.substring(0, currentVolume.length() - 1);
            }

            // If the result matches the current text, hasChanged stays false and the view is not
            // touched.
            if ((currentVolume + "B").equals(volumeTv.getText().toString())) {

            } else {
                currentVolume = currentVolume + "B";
                hasChanged = true;
            }

        } else if (volume >= 1000000) {
            currentVolume = NumberValidationUtil.moneyFormat(""
                    + ((float) volume / 1000000));

            if (currentVolume.endsWith(".00")) {
                currentVolume = currentVolume.substring(0,
                        currentVolume.indexOf("."));
            } else if (currentVolume.contains(".") && currentVolume.endsWith("0")) {
                currentVolume = currentVolume.substring(0, currentVolume.length() - 1);
            }

            if ((currentVolume + "M").equals(volumeTv.getText().toString())) {

            } else {
                currentVolume = currentVolume + "M";
                hasChanged = true;
            }

        } else if (volume >= 10000) {
            // The K tier starts at 10,000 but divides by 1,000. For example, 12,000 becomes 12,
            // and with moneyFormat returning "12.00" it shows "12K"; 9,999 falls through to the
            // plain-number branch.
            currentVolume = NumberValidationUtil.moneyFormat(""
                    + ((float) volume / 1000));

            if (currentVolume.endsWith(".00")) {
                currentVolume = currentVolume.substring(0,
                        currentVolume.indexOf("."));
            } else if (currentVolume.contains(".") && currentVolume.endsWith("0")) {
                currentVolume = currentVolume.substring(0, currentVolume.length() - 1);
            }

            if ((currentVolume + "K").equals(volumeTv.getText().toString())) {

            } else {
                currentVolume = currentVolume + "K";
                hasChanged = true;
            }

        } else {
            // Zero shows as a placeholder rather than as a number.
            if (volume == 0) {
                currentVolume = "--";

                if (!currentVolume.equals(volumeTv.getText()
                        .toString())) {
                    hasChanged = true;
                }

            } else {
                // Volumes from 1 to 9,999 are shown whole, with no unit suffix.
                currentVolume = NumberValidationUtil
                        .moneyFormatNoDecimal(volume + "");

                if (!currentVolume.equals(volumeTv.getText()
                        .toString())) {
                    hasChanged = true;
                }
            }

        }

        // Writing only on a real change avoids redundant text updates on every quote push.
        if (hasChanged) {
            volumeTv.setText(currentVolume);
        }
    }

    /**
     * Stored for bindData, which shows this view while no data has arrived and hides it once any
     * data arrives; it is null until set.
     */
    public void setNoDataTipsView(TextView tipsView) {
        noDataTipsView = tipsView;
    }
}
