/*
 * Switches between a trading-activity panel and a price-change panel under two tabs. Both views
 * are created in the constructor, stacked in the given FrameLayout and toggled by visibility, with
 * the second hidden at first. On a tab change, the newly shown view inherits the hidden view's
 * sub-tab index and gets setUserVisibleHint(true). Data arrives separately for each panel through
 * setData and setIncreaseModelData.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melledex.zytx.http.response.market.JYMarketHSGTIncreaseModel;
import com.melledex.zytx.http.response.market.JYMarketTransactionModel;
import com.melledex.zytx.module.main.trade.module.ui.MarketIncreaseView;
import com.melledex.zytx.module.main.trade.module.ui.MarketTransactionView;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情-交易活跃，adapter
 */
public class JYMarketTransactionIncreaseAdapter extends EmptyPagerAdapter {

    /**
     * This mirrors the initial visibility, where view 0 is shown; it is used only to ignore clicks
     * on the current tab.
     */
    private int currItemIndex = 0;

    /**
     * Index 0 holds the MarketTransactionView and index 1 holds the MarketIncreaseView; the casts
     * below depend on that order.
     */
    private List<View> viewList = new ArrayList<>();

    public JYMarketTransactionIncreaseAdapter(Context context, String[] titles, FrameLayout contentFlayout) {
        super(2, titles);
        MarketTransactionView transactionView = new MarketTransactionView(context);
        viewList.add(transactionView);
        MarketIncreaseView increaseView = new MarketIncreaseView(context);
        viewList.add(increaseView);
        contentFlayout.addView(transactionView,new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentFlayout.addView(increaseView,new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the first panel is visible at start, which matches currItemIndex being 0.
        increaseView.setVisibility(View.GONE);

        setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // A repeat click on the active tab returns early, leaving both views and their
                // sub-tab indices untouched.
                if(position == currItemIndex){
                    return;
                }

                currItemIndex = position;

                // The shown view copies the hidden view's sub-tab index so both panels stay on the
                // same sub-tab.
                if(position == 0){
                    viewList.get(0).setVisibility(View.VISIBLE);
                    viewList.get(1).setVisibility(View.GONE);
                    ((MarketTransactionView)viewList.get(0)).
                            setTabIndex(((MarketIncreaseView)viewList.get(1)).getTabIndex());
                    ((MarketTransactionView)viewList.get(0)).setUserVisibleHint(true);
                }else if(position == 1){
                    viewList.get(0).setVisibility(View.GONE);
                    viewList.get(1).setVisibility(View.VISIBLE);
                    ((MarketIncreaseView)viewList.get(1)).
                            setTabIndex(((MarketTransactionView)viewList.get(0)).getTabIndex());
                    ((MarketIncreaseView)viewList.get(1)).setUserVisibleHint(true);
                }


            }
        });
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Only the transaction panel receives this list of lists together with the market type; the
     * increase panel is fed through setIncreaseModelData.
     */
    public void setData(List<List<JYMarketTransactionModel>> data,String marketType){
        ((MarketTransactionView)viewList.get(0)).initData(data,marketType);
    }

    public void setIncreaseModelData(List<JYMarketHSGTIncreaseModel> data){
        ((MarketIncreaseView)viewList.get(1)).initData(data);
    }
}
