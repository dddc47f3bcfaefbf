/*
 * Renders a two-column order book, where each column is a vertical LinearLayout holding one
 * single-level row at child index 0 and ten multi-level rows at indices 1 to 10. bindData chooses
 * which rows are visible from the requested level count, then writes each order's price and volume
 * into fixed child positions of those rows. The last price and volume are cached as tags on their
 * TextViews, so unchanged values skip redrawing. A volume change colours a cell of its row with
 * the rise or drop colour and restarts the AnimatorSet that initView stored as that cell's tag.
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

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;

import java.util.List;

public class HKBuySellGearView extends LinearLayout {
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    /**
     * Background given to the animated cell when a level's volume rises (bgColorUp) or falls
     * (bgColorDown); initView assigns them from the rise-drop setting.
     */
    private int bgColorUp;
    private int bgColorDown;


    /**
     * Level count currently made visible. It starts at 1 to match initView, which leaves only the
     * two single-level rows at index 0 visible. bindData compares against it so visibility is
     * rebuilt only when the count changes.
     */
    private int needShowItemCount = 1;


    /**
     * Row backgrounds: the first multi-level row uses color_ffd6e4ff on the left and
     * color_ffffeac7 on the right, while the other rows and the columns themselves use
     * color_f0f5ff or color_fff8eb.
     */
    private int color_ffd6e4ff;
    private int color_f0f5ff;

    private int color_ffffeac7;
    private int color_fff8eb;

    /**
     * Every constructor runs initView, so the eleven rows per column exist before bindData indexes
     * into them.
     */
    public HKBuySellGearView(Context context) {
        super(context);
        initView(context);
    }

    public HKBuySellGearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HKBuySellGearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the fixed child tree that bindData addresses by index: per column, index 0 is the
     * single-level row and indices 1 to 10 are the multi-level rows. Colours are read through
     * AppContext.appContext rather than the passed context.
     */
    private void initView(Context context) {
        color_ffd6e4ff = AppContext.appContext.getResources().getColor(R.color.FFd6e4ff);
        color_f0f5ff = AppContext.appContext.getResources().getColor(R.color.color_f0f5ff);

        color_ffffeac7 = AppContext.appContext.getResources().getColor(R.color.FFFFEAC7);
        color_fff8eb = AppContext.appContext.getResources().getColor(R.color.color_fff8eb);

        int red = AppContext.appContext.getResources().getColor(R.color.fcd1ca);
        int green = AppContext.appContext.getResources().getColor(R.color.cafcd6);


        bgColorUp = red;
        bgColorDown = green;

        // setting 1: rise shown in green, drop in red
        if (AppConfig.getRiseDropSetting(context) == 1) {
            bgColorUp = green;
            bgColorDown = red;
        }

        this.setOrientation(HORIZONTAL);
        this.leftLinearLayout = new LinearLayout(context);
        this.rightLinearLayout = new LinearLayout(context);
        this.leftLinearLayout.setOrientation(VERTICAL);
        this.rightLinearLayout.setOrientation(VERTICAL);
        this.leftLinearLayout.setBackgroundColor(color_f0f5ff);
        this.rightLinearLayout.setBackgroundColor(color_fff8eb);

        // One LayoutParams with width 0 and weight 1 is shared by both columns, so they split the
        // width equally.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        this.addView(leftLinearLayout, layoutParams);
        this.addView(rightLinearLayout, layoutParams);

        LayoutInflater inflater = LayoutInflater.from(context);

        // 1档
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Rows are inflated with a null root, so layoutParams2 supplies their params when added.
        // In the single-level row, bindData reads price from child 0 and volume text from child 2,
        // and uses child 1 as the animated cell, which is why child 1 gets the AnimatorSet.
        View oneGearViewLeft = inflater.inflate(R.layout.item_hk_buy_sell_only_one, null);
        this.leftLinearLayout.addView(oneGearViewLeft, layoutParams2);
        oneGearViewLeft.setBackgroundColor(color_f0f5ff);
        AnimatorSet animatorSetLeft = (AnimatorSet) AnimatorInflater.loadAnimator(AppContext.appContext,
                R.animator.anim_stock_zdf_change_property_us);
        ((ViewGroup) oneGearViewLeft).getChildAt(1).setTag(animatorSetLeft);

        View oneGearViewRight = inflater.inflate(R.layout.item_hk_buy_sell_only_one, null);
        this.rightLinearLayout.addView(oneGearViewRight, layoutParams2);
        oneGearViewRight.setBackgroundColor(color_fff8eb);
        AnimatorSet animatorSetRight = (AnimatorSet) AnimatorInflater.loadAnimator(AppContext.appContext,
                R.animator.anim_stock_zdf_change_property_us);
        ((ViewGroup) oneGearViewRight).getChildAt(1).setTag(animatorSetRight);

        // Ten multi-level rows per side are added GONE, and bindData later shows the first N. In
        // these rows child 0 is the level number (1 to 10), child 1 the price, child 2 the
        // animated cell and child 3 the volume text.
        for (int i = 0; i < 10; i++) {
            View viewLeft = inflater.inflate(R.layout.item_hk_buy_sell, null);
            View viewRight = inflater.inflate(R.layout.item_hk_buy_sell, null);
            this.leftLinearLayout.addView(viewLeft, layoutParams2);
            this.rightLinearLayout.addView(viewRight, layoutParams2);
            viewLeft.setVisibility(GONE);
            viewRight.setVisibility(GONE);
            if (i == 0) {
                viewLeft.setBackgroundColor(color_ffd6e4ff);
                viewRight.setBackgroundColor(color_ffffeac7);
            } else {
                viewLeft.setBackgroundColor(color_f0f5ff);
                viewRight.setBackgroundColor(color_fff8eb);
            }

            ViewGroup leftLayout = (ViewGroup) viewLeft;
            TextView tvLeftIndex = (TextView) leftLayout.getChildAt(0);
            tvLeftIndex.setText((i + 1) + "");

            ViewGroup rightLayout = (ViewGroup) viewRight;
            TextView tvRightIndex = (TextView) rightLayout.getChildAt(0);
            // Only the right-side level number gets this drawable; the left side keeps the
            // layout's own background.
            tvRightIndex.setBackgroundResource(R.drawable.shape_bg_hk_sell_item_num);
            tvRightIndex.setText((i + 1) + "");

            // Each cell loads its own AnimatorSet, so flashes on different rows start and cancel
            // independently.
            AnimatorSet animatorSetLeft2 = (AnimatorSet) AnimatorInflater.loadAnimator(AppContext.appContext,
                    R.animator.anim_stock_zdf_change_property_us);
            leftLayout.getChildAt(2).setTag(animatorSetLeft2);

            AnimatorSet animatorSetRight2 = (AnimatorSet) AnimatorInflater.loadAnimator(AppContext.appContext,
                    R.animator.anim_stock_zdf_change_property_us);
            rightLayout.getChildAt(2).setTag(animatorSetRight2);
        }
    }


    /**
     * A count of 1 selects the single-level rows, and any other value N shows multi-level rows 1
     * to N. N must not exceed 10, because getChildAt(11) returns null. With N of 0, no row is
     * shown and no data is written.
     */
    public void bindData(int needShowItemCount, List<S2COrderBookModel.OrderModel> lSorders,
                         List<S2COrderBookModel.OrderModel> rSorders) {

        // All eleven rows on both sides are hidden first, then the chosen set is shown. For
        // example, going from 1 to 5 hides index 0 and shows indices 1 to 5.
        if (needShowItemCount != this.needShowItemCount) {
            for (int j = 0; j < 11; j++) {
                this.leftLinearLayout.getChildAt(j).setVisibility(GONE);
                this.rightLinearLayout.getChildAt(j).setVisibility(GONE);
            }

            if (needShowItemCount == 1) {
                this.leftLinearLayout.getChildAt(0).setVisibility(VISIBLE);
                this.rightLinearLayout.getChildAt(0).setVisibility(VISIBLE);
            } else {
                for (int j = 1; j <= needShowItemCount; j++) {
                    this.leftLinearLayout.getChildAt(j).setVisibility(VISIBLE);
                    this.rightLinearLayout.getChildAt(j).setVisibility(VISIBLE);
                }
            }

            this.needShowItemCount = needShowItemCount;
        }


        // In single mode only element 0 is used. Otherwise element i fills row i+1, stopping at
        // whichever is smaller, the list size or the count. A null entry is skipped and its row
        // keeps its previous text.
        if (lSorders != null && !lSorders.isEmpty()) {
            if (needShowItemCount == 1) {
                S2COrderBookModel.OrderModel lS00orderModel = lSorders.get(0);

                if (lS00orderModel != null) {
                    TextView tvLeft00 = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(0)).getChildAt(0);
                    TextView tvRight00 = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(0)).getChildAt(2);

                    setPriceData(tvLeft00, lS00orderModel);
                    setOrderCountData(tvRight00, lS00orderModel, "L" + "00",
                            ((ViewGroup) leftLinearLayout.getChildAt(0)).getChildAt(1));
                }
            } else {
                for (int i = 0; i < lSorders.size() && i < needShowItemCount; i++) {
                    S2COrderBookModel.OrderModel lSorderModel = lSorders.get(i);

                    if (lSorderModel == null) continue;

                    TextView tvLeft = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(i + 1)).getChildAt(1);
                    TextView tvRight = (TextView) ((ViewGroup) leftLinearLayout.getChildAt(i + 1)).getChildAt(3);


                    setPriceData(tvLeft, lSorderModel);
                    setOrderCountData(tvRight, lSorderModel, "L" + i,
                            ((ViewGroup) leftLinearLayout.getChildAt(i + 1)).getChildAt(2));
                }
            }
        }

        if (rSorders != null && !rSorders.isEmpty()) {
            if (needShowItemCount == 1) {
                S2COrderBookModel.OrderModel rS00orderModel = rSorders.get(0);

                // A null first right-side entry returns from the method. The left side has already
                // been bound by then, so only the right row keeps its old content.
                if (rS00orderModel == null) return;

                TextView tvLeft00 = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(0)).getChildAt(0);
                TextView tvRight00 = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(0)).getChildAt(2);

                setPriceData(tvLeft00, rS00orderModel);
                setOrderCountData(tvRight00, rS00orderModel, "R" + "00",
                        ((ViewGroup) rightLinearLayout.getChildAt(0)).getChildAt(1));
            } else {
                for (int j = 0; j < rSorders.size() && j < needShowItemCount; j++) {
                    S2COrderBookModel.OrderModel rSorderModel = rSorders.get(j);

                    if (rSorderModel == null) continue;

                    TextView tvLeft = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(j + 1)).getChildAt(1);
                    TextView tvRight = (TextView) ((ViewGroup) rightLinearLayout.getChildAt(j + 1)).getChildAt(3);

                    setPriceData(tvLeft, rSorderModel);
                    setOrderCountData(tvRight, rSorderModel, "R" + j, ((ViewGroup) rightLinearLayout.getChildAt(j + 1)).getChildAt(2));
                }
            }
        }
    }

    /**
     * The tag holds the last parsed price as a Float. If the new price parses to the same value,
     * nothing is redrawn, not even the text colour.
     */
    private void setPriceData(TextView tvLeft00, S2COrderBookModel.OrderModel lS00orderModel) {
        Object object = tvLeft00.getTag();
        if (object != null) {
            float oldV = (float) object;
            float newV = FloatParseUtil.parseFloat(lS00orderModel.getPrice());
            if (oldV == newV) {
                return;
            }
        }

        // The colour is applied before the empty checks, so a "--" placeholder also takes the
        // model's colour.
        tvLeft00.setTextColor(lS00orderModel.getBackgroundColor());
        // Empty data, or a raw price string equal to "0.000", shows "--" and clears the tag, so
        // the next call is never skipped.
        if (lS00orderModel.isEmptyData()) {
            tvLeft00.setText("--");
            tvLeft00.setTag(null);
            return;
        }
        String str00 = BigDecimalUtil.threePoint(lS00orderModel.getPrice());
        if ("0.000".equals(lS00orderModel.getPrice())) {
            tvLeft00.setText("--");
            tvLeft00.setTag(null);
            return;
        }
        tvLeft00.setText(str00);
        float temp = FloatParseUtil.parseFloat(lS00orderModel.getPrice());
        // A NaN is not cached, because NaN never equals itself and the comparison above would
        // never match.
        if (Float.isNaN(temp)) {
            tvLeft00.setTag(null);
        } else {
            tvLeft00.setTag(temp);
        }
    }

    /**
     * Compares the new volume with the last one stored as a Long tag and returns early when they
     * are equal. The old volume counts as 0 when there is no tag, so the first bind never flashes.
     * Empty data never flashes either.
     */
    private void setOrderCountData(TextView tvRight00, S2COrderBookModel.OrderModel lS00orderModel, String key,
                                   View rowItemView) {
        try {
            long oldVolume = 0;
            Object object = tvRight00.getTag();
            if (object != null) {
                oldVolume = (long) object;
                if (oldVolume == lS00orderModel.getVolume()) {
                    return;
                }
            }

            try {
                long newVolume = lS00orderModel.getVolume();
                int upOrDown = 0;
                if (!lS00orderModel.isEmptyData() && oldVolume != 0) {
                    long subValue = newVolume - oldVolume;
                    if (subValue > 0) {
                        upOrDown = 1;
                    } else if (subValue < 0) {
                        upOrDown = -1;
                    } else {
                        upOrDown = 0;
                    }
                }
                // A rise paints rowItemView with bgColorUp and a fall with bgColorDown. For
                // example, going from 300 to 500 gives a rise.
                if (upOrDown != 0) {
                    if (upOrDown > 0) {
                        rowItemView.setBackgroundColor(bgColorUp);
                    } else {
                        rowItemView.setBackgroundColor((bgColorDown));
                    }
                    // A running set is cancelled before it is retargeted and started, so rapid
                    // volume changes restart the flash from the beginning.
                    Object tag = rowItemView.getTag();
                    if (tag != null) {
                        AnimatorSet animatorSet = (AnimatorSet) tag;
                        if (animatorSet.isRunning()) {
                            animatorSet.cancel();
                        }
                        animatorSet.setTarget(rowItemView);
                        animatorSet.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tag is stored before formatting, so the next call compares against this volume
            // even if formatting throws.
            tvRight00.setTag(lS00orderModel.getVolume());
            // Large volumes are divided into B, M or K tiers, formatted by str2BigDecimalKeepTwo
            // and trimmed: a string ending ".00" loses its decimals, and a decimal string ending
            // in "0" loses that digit. So "2.00" becomes "2" and "1.50" becomes "1.5", followed by
            // the order count in parentheses, or "(--)" when the count is 0.
            if (lS00orderModel.getVolume() >= 1000000000) {
                String volume = BigDecimalUtil.str2BigDecimalKeepTwo(lS00orderModel.getVolume() / 1000000000.0f + "");
                if (volume.endsWith(".00")) {
                    volume = volume.substring(0, volume.indexOf("."));
                } else if (volume.contains(".") && volume.endsWith("0")) {
                    volume = volume.substring(0, volume.length() - 1);
                }
                int count = lS00orderModel.getOrederCount();
                if (count == 0) {
                    tvRight00.setText(volume + "B(--)");
                } else {
                    tvRight00.setText(volume + "B(" + count + ")");
                }
            } else if (lS00orderModel.getVolume() >= 1000000) {
                String volume = BigDecimalUtil.str2BigDecimalKeepTwo(lS00orderModel.getVolume() / 1000000.0f + "");
                if (volume.endsWith(".00")) {
                    volume = volume.substring(0, volume.indexOf("."));
                } else if (volume.contains(".") && volume.endsWith("0")) {
                    volume = volume.substring(0, volume.length() - 1);
                }
                int count = lS00orderModel.getOrederCount();
                if (count == 0) {
                    tvRight00.setText(volume + "M(--)");
                } else {
                    tvRight00.setText(volume + "M(" + count + ")");
                }
            } else if (lS00orderModel.getVolume() >= 1000) {
                String volume = BigDecimalUtil.str2BigDecimalKeepTwo(lS00orderModel.getVolume() / 1000.0f + "");
                if (volume.endsWith(".00")) {
                    volume = volume.substring(0, volume.indexOf("."));
                } else if (volume.contains(".") && volume.endsWith("0")) {
                    volume = volume.substring(0, volume.length() - 1);
                }
                int count = lS00orderModel.getOrederCount();
                if (count == 0) {
                    tvRight00.setText(volume + "K(--)");
                } else {
                    tvRight00.setText(volume + "K(" + count + ")");
                }
            } else {
                // Below 1000 the raw volume is shown. With no orders, a zero price or a zero
                // volume gives "--(--)". With orders and a zero volume the text is "--(count)".
                if (lS00orderModel.getOrederCount() == 0) {
                    if (MathConvertUtils.string2Double(lS00orderModel.getPrice()) == 0) {
                        tvRight00.setText("--(--)");
                    } else if (lS00orderModel.getVolume() == 0) {
                        tvRight00.setText("--(--)");
                    } else {
                        tvRight00.setText(lS00orderModel.getVolume() + "(--)");
                    }
                } else {
                    if (lS00orderModel.getVolume() == 0) {
                        tvRight00.setText("--(" + lS00orderModel.getOrederCount() + ")");
                    } else {
                        tvRight00.setText(lS00orderModel.getVolume() + "(" + lS00orderModel.getOrederCount() + ")");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
