/*
 * A view pager adapter with five pages, each holding three quote cells. The page views are
 * inflated once in the constructor and are reused after that. refreshIndexDetailData reads the
 * shared static list in CustomIndexPresenter.indexDetailData and writes three of its entries into
 * the chosen page through bindIndexDetailData. Colours follow the rise/drop setting from
 * AppConfig, and tapping a cell opens the stock detail page.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.response.third.HomeStockResult;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.module.main.trade.module.presenter.CustomIndexPresenter;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.UITools;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CustomIndexAdapter extends PagerAdapter {
    private Context context;

    /**
     * Setting value 1 swaps the rise and drop colours so that rises show green and drops show red;
     * the unchanged colour stays gray.
     */
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;
    /**
     * These five views live as long as the adapter; getCount and instantiateItem both depend on
     * this length.
     */
    private View[] itemViews = new View[5];

    public CustomIndexAdapter(Context context) {
        this.context = context;
        int riseDropSetting = AppConfig.getRiseDropSetting(context);
        if (riseDropSetting == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        for (int i = 0; i < itemViews.length; i++) {
            // Each view is inflated with a null parent so that instantiateItem can attach it to
            // the pager container later.
            itemViews[i] = layoutInflater.inflate(R.layout.item_custom_index, null);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page key is the view itself, because instantiateItem returns the view.
        return view == o;
    }

    @Override
    public int getCount() {
        // This must equal itemViews.length, or instantiateItem will index past the array.
        return 5;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the view; the array still holds it, so instantiateItem can add it
        // back.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cached view is added only when it is detached, because adding a view that already
        // has a parent throws IllegalStateException.
        if (itemViews[position].getParent() == null) {
            container.addView(itemViews[position]);
        }

        return itemViews[position];
    }

    /**
     * index must be 0 to 4, and the shared list must hold at least nine entries. The method does
     * nothing until the presenter has set indexDetailData.
     */
    public void refreshIndexDetailData(int index) {
        StockResult stockResult;
        final HomeStockResult indexDetailData = CustomIndexPresenter.indexDetailData;
        if (indexDetailData == null) {
            return;
        }
        ViewGroup indexView = (ViewGroup) itemViews[index];
        // Pages 0 and 3 show entries 6 to 8, pages 1 and 4 show entries 0 to 2, and page 2 shows
        // entries 3 to 5, so page 3 shows the same quotes as page 0.
        if (index == 0 || index == 3) {
            stockResult = indexDetailData.list.get(6);
            bindIndexDetailData((ViewGroup) indexView.getChildAt(0), stockResult);
            stockResult = CustomIndexPresenter.indexDetailData.list.get(7);
            bindIndexDetailData((ViewGroup) indexView.getChildAt(1), stockResult);
            stockResult = CustomIndexPresenter.indexDetailData.list.get(8);
            bindIndexDetailData((ViewGroup) indexView.getChildAt(2), stockResult);
        } else {
            if (index == 1 || index == 4) {
                stockResult = indexDetailData.list.get(0);
                bindIndexDetailData((ViewGroup) indexView.getChildAt(0), stockResult);
                stockResult = CustomIndexPresenter.indexDetailData.list.get(1);
                bindIndexDetailData((ViewGroup) indexView.getChildAt(1), stockResult);
                stockResult = CustomIndexPresenter.indexDetailData.list.get(2);
                bindIndexDetailData((ViewGroup) indexView.getChildAt(2), stockResult);
            } else {
                stockResult = indexDetailData.list.get(3);
                bindIndexDetailData((ViewGroup) indexView.getChildAt(0), stockResult);
                stockResult = CustomIndexPresenter.indexDetailData.list.get(4);
                bindIndexDetailData((ViewGroup) indexView.getChildAt(1), stockResult);
                stockResult = CustomIndexPresenter.indexDetailData.list.get(5);
                bindIndexDetailData((ViewGroup) indexView.getChildAt(2), stockResult);
            }
        }
    }

    /**
     * Child 0 of the cell shows the name and child 1 the price. Child 2 is a group holding the
     * change and the change percent. A null entry leaves the cell as it was.
     */
    private void bindIndexDetailData(ViewGroup indexView, final StockResult stockResult) {
        if (stockResult == null) {
            return;
        }

        ((TextView) indexView.getChildAt(0)).setText(stockResult.name);
        ((TextView) indexView.getChildAt(1)).setText(NumberValidationUtil.formatDecimal(stockResult.xj));
        // The colour is chosen from the sign of the change and is then used for both the percent
        // and the price.
        int resouceId = 0;
        try {
            String zdD = NumberValidationUtil.formatDecimal(stockResult.zd);
            // Both "-0.00" and "0.00" fall to the else branch, which shows "0.00" in gray.
            if ("-0.00".equals(zdD)) {
                zdD = "0.00";
            }
            float zd = Float.parseFloat(zdD);
            // A formatted change of "1.25" shows as "+1.25" in the rise colour, and "-0.50" shows
            // as it is in the drop colour.
            if (zd > 0) {
                ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(0)).setText("+" + zdD);
                ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(0)).setTextColor(context.getResources().getColor(riseResourceId));
                resouceId = riseResourceId;
            } else if (zd < 0) {
                ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(0)).setText(zdD);
                ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(0)).setTextColor(context.getResources().getColor(dropResouceId));
                resouceId = dropResouceId;
            } else {
                ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(0)).setText("0.00");
                ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(0)).setTextColor(context.getResources().getColor(equalResouceId));
                resouceId = equalResouceId;
            }
        } catch (Exception e) {
            ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(0)).setText(stockResult.zd == null ? "--" : stockResult.zd);
            ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(0)).setTextColor(context.getResources().getColor(equalResouceId));
            resouceId = equalResouceId;
        }
        try {
            // zdf is parsed raw. A positive value gets a "+" before the formatted number and "%";
            // a zero or negative value shows the formatted number and "%" only.
            float zdf = Float.parseFloat(stockResult.zdf);
            if (zdf > 0) {
                ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(1))
                        .setText("+" + NumberValidationUtil.formatDecimal(stockResult.zdf) + "%");
            } else {
                ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(1))
                        .setText(NumberValidationUtil.formatDecimal(stockResult.zdf) + "%");
            }
        } catch (Exception e) {
            ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(1))
                    .setText(stockResult.zdf == null ? "--" : stockResult.zdf);
        }
        ((TextView) ((ViewGroup) indexView.getChildAt(2)).getChildAt(1)).setTextColor(context.getResources().getColor(resouceId));
        ((TextView) indexView.getChildAt(1)).setTextColor(context.getResources().getColor(resouceId));

        // The tag holds the code the listener was built for, so a refresh with the same code keeps
        // the old listener. That listener still captures the first StockResult bound for that
        // code.
        if (indexView.getTag() == null || !stockResult.code.equals(indexView.getTag())) {
            indexView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The first character of code is split off as the prefix and the rest is the
                    // stock code; an empty code would throw here.
                    String stockCode = stockResult.code.substring(1, stockResult.code.length());
                    String preFix = stockResult.code.substring(0, 1);

                    Bundle bundle = new Bundle();
                    // Fixed labels for the source page and the page title, passed to the detail
                    // screen.
                    bundle.putString("pre_page", "\u81ea\u9009");
                    bundle.putString("page_title", "\u4e2a\u80a1\u8be6\u60c5");
                    UITools.intentStockInfo(CustomIndexAdapter.this.context
                            , stockCode, preFix, stockResult.name, stockResult.type, null, bundle);
                    // Records the click for the analytics SDK.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            indexView.setTag(stockResult.code);
        }
    }

    /**
     * Only setting values 0 and 1 change the colours. Views already bound keep their old colours
     * until refreshIndexDetailData runs again.
     */
    public void resetQuoteResouce() {
        int riseDropSetting = AppConfig.getRiseDropSetting(context);
        if (riseDropSetting == 0) {
            riseResourceId = R.color.stock_red;
            dropResouceId = R.color.stock_green;
        } else if (riseDropSetting == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

}
