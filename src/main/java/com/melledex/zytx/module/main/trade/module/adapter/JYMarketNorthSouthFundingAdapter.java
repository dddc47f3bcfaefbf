/*
 * Drives a two-tab switch between northbound and southbound fund panels. Both panels are created
 * up front, stacked in the given FrameLayout and shown or hidden by tab clicks, rather than paged.
 * On a switch, the selected sub-tab index is carried from the panel being hidden to the one being
 * shown, and an analytics click event is sent. setHsgtNorthSouthData feeds the same data model to
 * both panels.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melledex.zytx.http.response.market.JYHsgtDataListModel;
import com.melledex.zytx.module.main.trade.module.ui.MarketHsgtNorthFundView;
import com.melledex.zytx.module.main.trade.module.ui.MarketHsgtSouthFundView;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情-北向南向资金，adapter
 */
public class JYMarketNorthSouthFundingAdapter extends EmptyPagerAdapter{

    /**
     * Starts at 0 to match the initial state, where the north panel is visible and the south panel
     * is GONE.
     */
    private int currItemIndex = 0;

    /**
     * Index 0 is always the north panel and index 1 the south panel; every cast in this class
     * depends on that order.
     */
    private List<View> viewList = new ArrayList<>();

    public JYMarketNorthSouthFundingAdapter(Context context, String[] titles, FrameLayout contentFlayout,
                                           final String marketType) {
        super(2, titles);
        MarketHsgtNorthFundView northFundView = new MarketHsgtNorthFundView(context);
        northFundView.setMarketType(marketType);
        viewList.add(northFundView);
        MarketHsgtSouthFundView southFundView = new MarketHsgtSouthFundView(context);
        southFundView.setMarketType(marketType);
        viewList.add(southFundView);
        contentFlayout.addView(northFundView,new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentFlayout.addView(southFundView,new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        southFundView.setVisibility(View.GONE);

        setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Clicking the tab already shown does nothing, so no repeated analytics event is
                // sent and no sub-tab state is copied again.
                if(position == currItemIndex){
                    return;
                }

                currItemIndex = position;
                // Any position other than 0 or 1 keeps this default title and still updates
                // currItemIndex without changing visibility.
                String title = "北向资金";

                if(position == 0){
                    viewList.get(0).setVisibility(View.VISIBLE);
                    viewList.get(1).setVisibility(View.GONE);
                    ((MarketHsgtNorthFundView)viewList.get(0)).
                            setTabIndex(((MarketHsgtSouthFundView)viewList.get(1)).getTabIndex());
                    ((MarketHsgtNorthFundView)viewList.get(0)).setUserVisibleHint(true);
                    title = "北向资金";
                }else if(position == 1){
                    viewList.get(0).setVisibility(View.GONE);
                    viewList.get(1).setVisibility(View.VISIBLE);
                    ((MarketHsgtSouthFundView)viewList.get(1)).
                            setTabIndex(((MarketHsgtNorthFundView)viewList.get(0)).getTabIndex());
                    ((MarketHsgtSouthFundView)viewList.get(1)).setUserVisibleHint(true);
                    title = "南向资金";
                }

                // Analytics failures are swallowed so they cannot interrupt the tab switch, which
                // has already happened above.
                try{
                    SensorsDataSendUtils.sendWebClick_MarketsSensorData(
                            marketType, title,title);
                }catch(Exception e){
                    //ignore exception
                }
            }
        });
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Both panels receive the same model object, each presumably rendering its own direction from
     * it.
     */
    public void setHsgtNorthSouthData(JYHsgtDataListModel  data){
        ((MarketHsgtNorthFundView)viewList.get(0)).initData(data);
        ((MarketHsgtSouthFundView)viewList.get(1)).initData(data);
    }


}
