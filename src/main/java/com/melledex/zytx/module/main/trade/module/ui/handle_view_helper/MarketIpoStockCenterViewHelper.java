/*
 * Shows the new-stock centre card: three IPO counts plus an area that rotates through today's
 * subscribable stocks. setIpoStockCount shows or hides the card, copies the list into mIpoSubList
 * and starts the rotation through showIpoSubInfo. showIpoSubInfo fills the current item view and
 * schedules a switch message every 3 seconds. mHandler's callback then swaps between the two child
 * views with out/in animations and advances the index before calling showIpoSubInfo again, so the
 * loop continues until release clears the handler. Every clickable region opens the same new-stock
 * web page.
 */
package com.melledex.zytx.module.main.trade.module.ui.handle_view_helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.market.JYMarketCharacteristicSection;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     新股中心模块
 * </pre>
 */

public class MarketIpoStockCenterViewHelper {


    private View parentView;
    private TextView tv_market_ipo_can_subscribe_count;
    private TextView tv_market_ipo_pending_float_count;
    private TextView tv_market_ipo_has_float_count;

    //今日可认购股票
    private RelativeLayout rl_ipo_today_subscribe_area;
    private View previousIpoStockItemView;//前一个将要移除的view
    private View currentIpoStockItemView;//当前显示的
    private int currentIpoSubModelIndex;//当前是第几只可以认购股票  可以认购的股票列表模型下标
    /**
     * Message id shared by showIpoSubInfo, which schedules the switch, and the handler callback,
     * which performs it.
     */
    private final int HANDLER_WHAT_SWITCH_STOCK_ITEM = 1;//切换股票作为msg.what
    private Animation stockAnimationOut;
    private Animation stockAnimationIn;

    /**
     * A copy of the caller's list, replaced on each non-empty update, so the rotation does not
     * depend on the caller's list object.
     */
    private final List<JYMarketCharacteristicSection.IpoSubModel> mIpoSubList = new ArrayList<>();//新股上市认购ipo数据列表

    private String marketType;
    private Activity activity;

    public MarketIpoStockCenterViewHelper(View rootView, String marketType, Activity activity) {
        this.marketType = marketType;
        this.activity = activity;

        // The card's layout is inflated from a ViewStub exactly once, here; all later lookups go
        // through parentView.
        ViewStub viewStub = rootView.findViewById(R.id.module_market_ipo_stock_center);
        parentView = viewStub.inflate();
        parentView.setVisibility(View.GONE);//默认先不显示

        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        rl_ipo_today_subscribe_area = parentView.findViewById(R.id.rl_ipo_today_subscribe_area);

        tv_market_ipo_can_subscribe_count = parentView.findViewById(R.id.tv_market_ipo_can_subscribe_count);
        tv_market_ipo_pending_float_count = parentView.findViewById(R.id.tv_market_ipo_pending_float_count);
        tv_market_ipo_has_float_count = parentView.findViewById(R.id.tv_market_ipo_has_float_count);

        parentView.findViewById(R.id.tv_module_ipo_stock_center_title).setOnClickListener(mOnClickListenerForSingle);
        rl_ipo_today_subscribe_area.setOnClickListener(mOnClickListenerForSingle);
        parentView.findViewById(R.id.tv_market_ipo_can_subscribe_tips).setOnClickListener(mOnClickListenerForSingle);
        parentView.findViewById(R.id.tv_market_ipo_pending_float_tips).setOnClickListener(mOnClickListenerForSingle);
        parentView.findViewById(R.id.tv_market_ipo_has_float_tips).setOnClickListener(mOnClickListenerForSingle);
    }

    private OnClickListenerForSingle mOnClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            try {

                // The title, the rotating area and the three tip labels share this listener, so
                // each of them opens the same IPO page with the same query flags.
                String url = "zyapp://page?url=" + URLEncoder.encode(ServerApiConstants.TRADE_SERVER_HOST + WebServerConstants.URL_STOCK_EIPO, "UTF-8");
                url += "&toolbar=0&user=0&exchange=0&style=0&fromPage=行情tab-市场-新股中心";
                IntentConfig.nativeIntent(activity, url);

                //埋点_点击网页
                String tag = "新股中心";   //标记名称
                SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketType, "新股中心", tag);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Performs the rotation step. It animates the visible child out, makes the other child
     * current, advances the index and redraws the data, and showIpoSubInfo then schedules the next
     * step.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                if (HANDLER_WHAT_SWITCH_STOCK_ITEM == msg.what) {//模拟隧道切换股票列表item
                    //只有存在2个子itemView时才切换
                    if (rl_ipo_today_subscribe_area.getChildCount() == 2) {
                        int childIndex = -1;//用于区分是哪个子view
                        for (int i = 0; i < rl_ipo_today_subscribe_area.getChildCount(); i++) {
                            if (currentIpoStockItemView == rl_ipo_today_subscribe_area.getChildAt(i)) {
                                previousIpoStockItemView = currentIpoStockItemView;

                                previousIpoStockItemView.startAnimation(stockAnimationOut);
                                // The outgoing view is hidden only after 360ms, so its
                                // out-animation can play before it disappears.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        previousIpoStockItemView.setVisibility(View.GONE);
                                    }
                                }, 360);

                                childIndex = i;
                                break;
                            }
                        }

                        //当前显示的view不在子view中时不切换
                        if (childIndex < 0) {
                            return false;
                        }

                        // With two children this simply alternates: child 1 goes back to child 0,
                        // and child 0 goes to child 1.
                        if (childIndex == rl_ipo_today_subscribe_area.getChildCount() - 1) {//重置第一个
                            currentIpoStockItemView = rl_ipo_today_subscribe_area.getChildAt(0);
                        } else {
                            currentIpoStockItemView = rl_ipo_today_subscribe_area.getChildAt(childIndex + 1);
                        }

                        // The index may step past the end of the list; showIpoSubInfo wraps it
                        // back to 0.
                        currentIpoSubModelIndex += 1;
                        showIpoSubInfo();

                        currentIpoStockItemView.setVisibility(View.VISIBLE);
                        currentIpoStockItemView.startAnimation(stockAnimationIn);

                        return false;
                    }


                }
            } catch (Exception e) {
            }
            return false;
        }
    });


    /**
     * 显示可认购新股信息
     */
    private void showIpoSubInfo() {
        try {
            // Wrap-around, for example with 3 stocks: index 3 becomes 0, so the display cycles 0,
            // 1, 2, 0, and so on.
            if (currentIpoSubModelIndex >= mIpoSubList.size()) {
                currentIpoSubModelIndex = 0;
            }
            JYMarketCharacteristicSection.IpoSubModel ipoSubModel = mIpoSubList.get(currentIpoSubModelIndex);

            TextView tv_ipo_today_subscribe_stock_name = currentIpoStockItemView.findViewById(R.id.tv_ipo_today_subscribe_stock_name);
            tv_ipo_today_subscribe_stock_name.setText(ipoSubModel.stockName);

            //认购截止时间
            TextView tv_ipo_today_subscribe_end_time = currentIpoStockItemView.findViewById(R.id.tv_ipo_today_subscribe_end_time);
            // cmbiDeadline is parsed as epoch milliseconds. If parsing fails, it is logged, the
            // deadline is left blank and rotation continues.
            try {
                tv_ipo_today_subscribe_end_time.setText(DateUtil.format(new Date(Long.parseLong(ipoSubModel.cmbiDeadline))));
            } catch (NumberFormatException e) {
                tv_ipo_today_subscribe_end_time.setText("");
                LogTool.error("TAG", "显示认购信息出错了：" + e);
            }

            // Removing pending messages first keeps at most one switch queued, even when a data
            // refresh calls this while a rotation is already scheduled.
            mHandler.removeMessages(HANDLER_WHAT_SWITCH_STOCK_ITEM);
            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SWITCH_STOCK_ITEM, 3000);
        } catch (Exception e) {
            LogTool.error("TAG", "显示认购信息出错了：" + e);
        }
    }


    /**
     * Clears every pending switch message and the delayed hide runnables, which stops the rotation
     * loop; the owner calls this when the card is no longer needed.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置新股数量信息
     */
    public void setIpoStockCount(int canSubscribeCount, int float1Count, int float2Count, List<JYMarketCharacteristicSection.IpoSubModel> todaySubList) {
        try {
            if (parentView == null || rl_ipo_today_subscribe_area == null) {
                return;
            }

            // When all three counts are zero the whole card is hidden, and the today list is not
            // looked at.
            if (canSubscribeCount == 0 && float1Count == 0 && float2Count == 0) {
                parentView.setVisibility(View.GONE);
                return;//不显示模块
            }

            parentView.setVisibility(View.VISIBLE);//显示新股中心模块
            tv_market_ipo_can_subscribe_count.setText(MessageFormat.format("{0}", canSubscribeCount));
            tv_market_ipo_pending_float_count.setText(MessageFormat.format("{0}", float1Count));
            tv_market_ipo_has_float_count.setText(MessageFormat.format("{0}", float2Count));

            // A null or empty today list hides only the rotating area; the counts above it stay
            // visible.
            if (null != todaySubList && todaySubList.size() > 0) {
                mIpoSubList.clear();
                mIpoSubList.addAll(todaySubList);
                rl_ipo_today_subscribe_area.setVisibility(View.VISIBLE);

                // The current child is chosen only the first time, so later refreshes continue on
                // whichever child is visible at that moment.
                if (currentIpoStockItemView == null) {
                    currentIpoStockItemView = rl_ipo_today_subscribe_area.getChildAt(0);
                }
                // Both animations are loaded together, once, and reused for every switch.
                if (stockAnimationOut == null) {
                    stockAnimationOut = AnimationUtils.loadAnimation(AppContext.appContext, R.anim.float_stock_out);
                    stockAnimationIn = AnimationUtils.loadAnimation(AppContext.appContext, R.anim.float_stock_in);
                }
                // Each new list starts again from its first stock. showIpoSubInfo also replaces
                // any pending switch with a new one 3 seconds out.
                currentIpoSubModelIndex = 0;
                showIpoSubInfo();
            } else {
                rl_ipo_today_subscribe_area.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }


}
