package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.view.View;
import androidx.core.widget.NestedScrollView;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import java.util.ArrayList;
import java.util.List;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener,
        WebSocketStockInfoDataCallback {

    private View commonErrorLayout;

    private CmbiStockLoaddingView loadding_view;

    private boolean isPinkStock = false;

    private boolean isUSStock = false;
    private boolean isHKStock = false;
    private boolean mIsLandScape = false;

    private NestedScrollView mNetScrollview;

    private MyCombinedChartX mChartPrice;
    protected DataParse mData;

    private ArrayList<MinutesBean> mMinutesBeanList;

    private ArrayList<MinutesBean> mMinutesBeanListPre;
    private ArrayList<MinutesBean> mMinutesBeanListMid;
    private ArrayList<MinutesBean> mMinutesBeanListAft;

    private boolean isUSHalfTrading = false;
    private boolean is5DayTimeShare;

    private void setTimeLineData(String previousPrice, List<StockTimeShareItemModel> data, List<String> days) {

        if (isUSStock || isHKStock) {
            // The previous close is set even when data is empty, and both axes get the same value.
            mChartPrice.getRendererLeftYAxis().zs = previousPrice;
            mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
        } else {
            mChartPrice.getRendererLeftYAxis().zs = previousPrice;
            mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
        }

        // The loading view is hidden whether or not data arrived.
        loadding_view.setVisibility(View.GONE);

        if (data != null && data.size() > 0) {
            mNetScrollview.setVisibility(View.VISIBLE);
            commonErrorLayout.setVisibility(View.GONE);

            if (is5DayTimeShare && days != null && days.size() > 0) {//分时五日

                // Clearing reuses the list object, so a session field still holding it is emptied
                // too.
                if (mMinutesBeanList == null) {
                    mMinutesBeanList = new ArrayList<>();
                } else {
                    mMinutesBeanList.clear();
                }

                // Each day keeps only points whose time equals that day string, in the order of
                // days; points matching no day are dropped and a day listed twice is added twice.
                for (int index = 0; index < days.size(); index++) {//遍历五天的数据,把每天的数据分别进行转换
                    List<StockTimeShareItemModel> temp = new ArrayList<>();
                    String day = days.get(index);
                    for (int i = 0; i < data.size(); i++) {
                        StockTimeShareItemModel model = data.get(i);
                        if (day.equals(model.time)) {
                            temp.add(model);
                        }
                    }

                    ArrayList<MinutesBean> detailData = parseMinuteData(temp);
                    mMinutesBeanList.addAll(detailData);
                }

            } else { //分时一天和走势图
                //把数据转化成需要的model
                mMinutesBeanList = parseMinuteData(data);

                if (isUSStock) {
                    int timeShareType = AppConfig.getUSTimeShareType();

                    // Each session field holds the same list object as mMinutesBeanList, not a
                    // copy. Pre and after-hours lists are not stored in landscape or for pink
                    // stocks.
                    if (timeShareType == 0 && !mIsLandScape && !isPinkStock) { //盘前
                        mMinutesBeanListPre = mMinutesBeanList;
                    } else if (timeShareType == 1) { // 盘中
                        mMinutesBeanListMid = mMinutesBeanList;
                    } else if (timeShareType == 2 && !mIsLandScape && !isPinkStock) { // 盘后
                        mMinutesBeanListAft = mMinutesBeanList;
                        if (mMinutesBeanListAft != null && mMinutesBeanListAft.size() > 0) {
                            MinutesBean minutesBean = mMinutesBeanListAft.get(0);
                            String day = minutesBean.getTradingDay();
                            // The hour is the text before the first colon of the first after-hours
                            // point; "13" marks a half trading day, any other hour clears the
                            // flag, and a null or colon-free value leaves it unchanged.
                            if (day != null && day.contains(":")) {
                                String hour = day.substring(0, day.indexOf(":"));
                                if (!isPinkStock) {
                                    if ("13".equals(hour)) {
                                        isUSHalfTrading = true;
                                    } else {
                                        isUSHalfTrading = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            mData.setTimeMinuteDatas(mMinutesBeanList);

            mChartPrice.getRendererLeftYAxis().hi = "" + mData.hi;
            mChartPrice.getRendererRightYAxis().hi = "" + mData.hi;

            mChartPrice.getRendererLeftYAxis().lo = "" + mData.lo;
            mChartPrice.getRendererRightYAxis().lo = "" + mData.lo;

            hideEmptyLayout();
        } else {
            showEmptyLayout();
        }
    }
}
