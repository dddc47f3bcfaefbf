/*
 * Shows a market's function shortcuts as a five-column grid of icons and, for US markets, picks
 * out one shortcut view for the ETF guide overlay. The constructor builds the adapter and then
 * attaches it to the grid, which stays hidden until setMarketFunctionalData supplies a non-empty
 * list. Each data set recomputes frontFiveHasTagImage and clears mNeedHighlightView before
 * rebinding, and the adapter's convert reads both while binding. A tap opens the item's forwardUrl
 * and sends tracking events. The owner should call setUSStockFragmentIsVisible before data
 * arrives, because the highlight is only chosen while items are being bound.
 */
package com.melledex.zytx.module.main.trade.module.ui.handle_view_helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.response.market.JYMarketCharacteristicSection;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URLDecoder;
import java.util.List;

/**
 * <pre>
 *     某个市场的functional 模块
 * </pre>
 */


public class MarketFunctionalViewHelper {

    private Context mContext;
    private View rootView;
    private RecyclerView mRecyclerView;
    private MarketFunctionAdapter mMarketFunctionAdapter;
    /**
     * Recomputed on each new data set and read in convert: when true, untagged items in the first
     * row keep the badge's space (INVISIBLE) instead of dropping it (GONE).
     */
    private boolean frontFiveHasTagImage = false;//前5个里面是否带有角标

    private String marketType;
    private Activity mActivity;

    /**
     * Holds the first bound item view that leads to the US ETF page. While it is non-null, convert
     * makes no further highlight checks. setMarketFunctionalData resets it so the next binding
     * pass can find the view again.
     */
    private View mNeedHighlightView;
    /**
     * Set from outside and checked in setNeedHighlightView; the highlight is only chosen while
     * this is true.
     */
    private boolean usStockFragmentIsVisible;

    /**
     * initAdapter must run before initView, because initView attaches mMarketFunctionAdapter to
     * the grid. When the activity is null, mContext stays null.
     */
    public MarketFunctionalViewHelper(View view, String marketType, Activity mActivity) {
        this.rootView = view;
        this.marketType = marketType;
        this.mActivity = mActivity;
        if (mActivity != null) {
            mContext = mActivity.getApplicationContext();
        }
        initAdapter();
        initView();
    }


    private void initAdapter() {
        mMarketFunctionAdapter = new MarketFunctionAdapter(R.layout.market_functional_item_layout, null);
        mMarketFunctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // A null item or an empty forwardUrl ends the click here, so no navigation
                    // happens and no tracking event is sent.
                    JYMarketCharacteristicSection.FunctionModel item = (JYMarketCharacteristicSection.FunctionModel) adapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(item.forwardUrl)) {
                        return;
                    }
                    IntentConfig.nativeIntent(mActivity, item.forwardUrl);

                    // markName stays null for markets that are neither HK nor US (including
                    // pink-sheet).
                    String markName = null;
                    if (StockEnum.HK.type.equalsIgnoreCase(marketType)) {
                        markName = "市场港股";
                    } else if (StockEnum.isUSStockContainPink(marketType)) {
                        markName = "市场美股";
                    }

                    //埋点_点击网页
                    SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketType, "icon区", item.reportName);

                    // The item code is passed as an extra argument only when it is present.
                    if (StringUtil.isNotNullOrEmpty(item.code)) {
                        //埋点_自定义点击事件
                        SensorsDataSendUtils.sendCustomClickData(item.titleName, markName, "TextView", item.code);
                    } else {
                        //埋点_自定义点击事件
                        SensorsDataSendUtils.sendCustomClickData(item.titleName, markName, "TextView");
                    }

                } catch (Exception e) {
                    LogTool.error("tag", "点击市场功能区报错了：" + e);
                }
            }
        });
    }

    private void initView() {
        mRecyclerView = rootView.findViewById(R.id.recycler_market_functional);
        // Five columns, and the grid never scrolls by itself, so every row is laid out at full
        // height.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Five columns, no spacing between rows, and 6dp of total horizontal spacing per column.
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(mContext, 5, 0, 6));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mMarketFunctionAdapter);
        // The grid stays hidden until setMarketFunctionalData receives a non-empty list.
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * 再次处理UI，设置需要高亮的item
     */
    private void setNeedHighlightView(@NonNull BaseViewHolder holder, String forwardUrl) {
        try {
            // When AppConfig says the ETF guide cannot be shown, no item is ever marked for
            // highlighting.
            if (!AppConfig.isCanShowUSEtfsGuideView(mContext)) {
                return;
            }
            // The URL is decoded first, so that an encoded forwardUrl still matches the literal
            // path checked below.
            forwardUrl = URLDecoder.decode(forwardUrl, "UTF-8");
            if (usStockFragmentIsVisible && forwardUrl.contains("/appweb/quote/usEtf?fromPage")) {
                mNeedHighlightView = holder.itemView;
                //第三个需要高亮时，通知MainActivity处理引导页
                MainActivity.getInstance().setMarketUSStockETFGuideThirdView(mNeedHighlightView);
            }

            LogTool.error("TAG", "是否显示引导页 marketType = " + marketType + ", usStockFragmentIsVisible = " + usStockFragmentIsVisible + ", mNeedHighlightView = " + mNeedHighlightView + ", forwardUrl = " + forwardUrl);

        } catch (Exception e) {
            LogTool.error("tag", "显示美股ETF蒙版页面出错了：" + e);
        }
    }


    /**
     * A null or empty list is ignored, which leaves the previous items and the grid's visibility
     * unchanged.
     */
    public void setMarketFunctionalData(List<JYMarketCharacteristicSection.FunctionModel> list) {
        if (mRecyclerView == null) {
            return;
        }
        if (mMarketFunctionAdapter == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            frontFiveHasTagImage = false;
            for (int i = 0; i < list.size(); i++) {
                // Only indices 0 to 4 (the first row of five) affect the flag; later items are
                // still iterated but never change it.
                if (i < 5 && StringUtil.isNotNullOrEmpty(list.get(i).tagImgUrl)) {
                    frontFiveHasTagImage = true;
                }
            }
        } catch (Exception e) {
        }

        // The highlight is cleared before setNewData so that the binding pass triggered by the new
        // data can choose it again.
        mNeedHighlightView = null;
        mRecyclerView.setVisibility(View.VISIBLE);
        mMarketFunctionAdapter.setNewData(list);

    }

    public void setUSStockFragmentIsVisible(boolean usStockFragmentIsVisible) {
        this.usStockFragmentIsVisible = usStockFragmentIsVisible;
    }

    //内部数据适配器
    private class MarketFunctionAdapter extends BaseQuickAdapter<JYMarketCharacteristicSection.FunctionModel, BaseViewHolder> {

        public MarketFunctionAdapter(int layoutResId, @Nullable List<JYMarketCharacteristicSection.FunctionModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, JYMarketCharacteristicSection.FunctionModel item) {
            String titleName = item.titleName;
            if (titleName != null) {
                helper.setText(R.id.item_title, titleName);
            }
            if (!TextUtils.isEmpty(item.icon)) {
                SimpleDraweeView mItemIcon = (SimpleDraweeView) helper.getView(R.id.img_view);
                mItemIcon.setImageURI(HostTransformManager.appHostTransform(item.icon));
            }

            // Badge rules: a tagged item shows its badge. In the first row, an untagged item is
            // INVISIBLE if any first-row item is tagged and GONE otherwise. From the sixth item
            // on, an untagged item is always INVISIBLE.
            SimpleDraweeView tagImageView = (SimpleDraweeView) helper.getView(R.id.tag_img_view);

            if (!TextUtils.isEmpty(item.tagImgUrl)) {
                tagImageView.setVisibility(View.VISIBLE);
                tagImageView.setImageURI(HostTransformManager.appHostTransform(item.tagImgUrl));
            } else {
                if (helper.getAdapterPosition() < 5) {
                    tagImageView.setVisibility(frontFiveHasTagImage ? View.INVISIBLE : View.GONE);
                } else {
                    tagImageView.setVisibility(View.INVISIBLE);
                }
            }

            //处理美股ETF蒙版页面
            if (mNeedHighlightView == null && StockEnum.isUSStockContainPink(marketType) && StringUtil.isNotNullOrEmpty(item.forwardUrl)) {
                //再次处理UI
                setNeedHighlightView(helper, item.forwardUrl);
            }

        }

    }

    /**
     * 内部item间距类（recyclerview）
     */
    private static class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Number of columns, used to work out each item's column from its adapter position.
         */
        int spaceCount;
        /**
         * Total horizontal spacing in pixels given to each item, converted from dp in the
         * constructor.
         */
        int columnSpacing;
        int rowSpace;//行间距

        public GridSpaceItemDecoration(Context context, int spaceCount, int rowSpace, int columnSpacingDp) {
            this.spaceCount = spaceCount;
            this.rowSpace = rowSpace;
            columnSpacing = DeviceManager.dip2px(context, columnSpacingDp);
        }

        /**
         * Splits columnSpacing so every item gets the same total inset and adjacent items are one
         * full spacing apart. Example with columnSpacing 30px and 5 columns: column 0 gets left 0
         * and right 24, column 1 gets left 6 and right 18, and column 4 gets left 24 and right 0.
         * Every item loses 24px, and the gap between column 0 and column 1 is 24+6=30.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            try {
                int position = parent.getChildAdapterPosition(view);
                int part = position % spaceCount;
                int partSpaceWidth = columnSpacing;
                outRect.left = partSpaceWidth * part / spaceCount;
                outRect.right = partSpaceWidth - (part + 1) * partSpaceWidth / spaceCount;
                // Only items from the second row onward get the top offset, so the first row sits
                // flush.
                if (position >= spaceCount) {
                    outRect.top = rowSpace;
                }

            } catch (Exception e) {
                LogTool.error("", "自定义间距，出错了：" + e);
            }
        }
    }
}
