/*
 * Inflates one of eight tips layouts, chosen by language, by the today-profit switch from
 * AppConfig and by whether the account type is the margin type, then sets the popup up as a
 * full-screen, transparent, focusable overlay. All of this runs once in the constructor through
 * initContentView, so the three fields must be set before it runs. When a positive notice bar
 * height is given, the mask argument and the tips block's top margin are both offset by that
 * height plus a fixed dp amount. Tapping the mask or the tips block dismisses the window.
 */
package com.melledex.zytx.module.main.trade.module;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.arc.fast.mask.MaskHollowView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

/**
 * Full-screen tips mask; the layout depends on language, the today-profit switch and the account type.
 * When a notice bar is shown, the hollow and the tips are pushed down by its height.
 */
public class StockOverviewMarketValueTipsPopupWindow extends PopupWindow {

    private Context context;
    /**
     * Only its acctype is read, but the model itself must not be null because the account type
     * check reads a field from it.
     */
    private TradeAccountModel tradeAccountModel;
    /**
     * Height of the notice bar in pixels; zero or less leaves the positions from the inflated
     * layout untouched.
     */
    private int noticeBarHeight;

    public StockOverviewMarketValueTipsPopupWindow(Context context, TradeAccountModel tradeAccountModel, int noticeBarHeight) {
        super(context);
        this.context = context;
        this.tradeAccountModel = tradeAccountModel;
        // Fields are assigned before the view is built because initContentView reads
        // tradeAccountModel and noticeBarHeight.
        this.noticeBarHeight = noticeBarHeight;
        initContentView(context);
    }

    private void initContentView(Context context) {
        View contentView;

        // The switch is read once per construction, so changing it later does not alter a popup
        // that already exists.
        boolean isStockTodayProfitSwitchOpen = AppConfig.getStockTodayProfitSwitch();
        if (LanguageCondition.isEnglish()) {
            if (isStockTodayProfitSwitchOpen) {
                // equals is called on the enum's type, so a null acctype counts as non-margin and
                // selects the cash layout.
                if (TradeAccountEnum.MRGN.type.equals(tradeAccountModel.acctype)) {
                    contentView = LayoutInflater.from(context).inflate(R.layout.layout_stock_overview_price_tips_margin_en, null);
                    // Only a positive height triggers the offsets. This branch and the Chinese
                    // margin branch with the switch open use 228 and 283 dp, and every other
                    // branch uses 235 and 290 dp. In all branches the tips margin sits 55 dp below
                    // the mask offset.
                    if (noticeBarHeight > 0) {
                        MaskHollowView maskHollowView = contentView.findViewById(R.id.mask_view);
                        // Only the sixth argument is given, and it is the bar height plus 228 dp
                        // converted to pixels, as a float. For a 100 px bar it is 100 plus the
                        // pixel size of 228 dp.
                        maskHollowView.b(null, null, null, null, null,
                                (float) (noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 228f)), null, null, null, null, null, null, null, null, null);
                        LinearLayout layout = contentView.findViewById(R.id.tips_view);
                        // The cast requires the parent of tips_view in this layout to be a
                        // RelativeLayout, otherwise a ClassCastException is thrown.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        // The params object is changed in place before the view is attached, so
                        // the new margin applies at the first layout pass without another layout
                        // request.
                        layoutParams.topMargin = noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 283f);
                    }
                } else {
                    // Cash and every other non-margin account type use this layout with the
                    // 235/290 dp pair.
                    contentView = LayoutInflater.from(context).inflate(R.layout.layout_stock_overview_price_tips_cash_en, null);
                    if (noticeBarHeight > 0) {
                        MaskHollowView maskHollowView = contentView.findViewById(R.id.mask_view);
                        maskHollowView.b(null, null, null, null, null,
                                (float) (noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 235f)), null, null, null, null, null, null, null, null, null);
                        LinearLayout layout = contentView.findViewById(R.id.tips_view);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.topMargin = noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 290f);
                    }
                }
            } else {
                if (TradeAccountEnum.MRGN.type.equals(tradeAccountModel.acctype)) {
                    // The old layouts are used whenever the today-profit switch is off, regardless
                    // of account type.
                    contentView = LayoutInflater.from(context).inflate(R.layout.layout_stock_overview_price_tips_margin_old_en, null);
                    if (noticeBarHeight > 0) {
                        MaskHollowView maskHollowView = contentView.findViewById(R.id.mask_view);
                        maskHollowView.b(null, null, null, null, null,
                                (float) (noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 235f)), null, null, null, null, null, null, null, null, null);
                        LinearLayout layout = contentView.findViewById(R.id.tips_view);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.topMargin = noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 290f);
                    }
                } else {
                    contentView = LayoutInflater.from(context).inflate(R.layout.layout_stock_overview_price_tips_cash_old_en, null);
                    if (noticeBarHeight > 0) {
                        MaskHollowView maskHollowView = contentView.findViewById(R.id.mask_view);
                        maskHollowView.b(null, null, null, null, null,
                                (float) (noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 235f)), null, null, null, null, null, null, null, null, null);
                        LinearLayout layout = contentView.findViewById(R.id.tips_view);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.topMargin = noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 290f);
                    }
                }
            }
        } else {
            // Other languages repeat the same four-way choice and offsets with the layouts that
            // lack the _en suffix.
            if (isStockTodayProfitSwitchOpen) {
                if (TradeAccountEnum.MRGN.type.equals(tradeAccountModel.acctype)) {
                    contentView = LayoutInflater.from(context).inflate(R.layout.layout_stock_overview_price_tips_margin, null);
                    if (noticeBarHeight > 0) {
                        MaskHollowView maskHollowView = contentView.findViewById(R.id.mask_view);
                        maskHollowView.b(null, null, null, null, null,
                                (float) (noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 228f)), null, null, null, null, null, null, null, null, null);
                        LinearLayout layout = contentView.findViewById(R.id.tips_view);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.topMargin = noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 283f);
                    }
                } else {
                    contentView = LayoutInflater.from(context).inflate(R.layout.layout_stock_overview_price_tips_cash, null);
                    if (noticeBarHeight > 0) {
                        MaskHollowView maskHollowView = contentView.findViewById(R.id.mask_view);
                        maskHollowView.b(null, null, null, null, null,
                                (float) (noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 235f)), null, null, null, null, null, null, null, null, null);
                        LinearLayout layout = contentView.findViewById(R.id.tips_view);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.topMargin = noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 290f);
                    }
                }
            } else {
                if (TradeAccountEnum.MRGN.type.equals(tradeAccountModel.acctype)) {
                    contentView = LayoutInflater.from(context).inflate(R.layout.layout_stock_overview_price_tips_margin_old, null);
                    if (noticeBarHeight > 0) {
                        MaskHollowView maskHollowView = contentView.findViewById(R.id.mask_view);
                        maskHollowView.b(null, null, null, null, null,
                                (float) (noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 235f)), null, null, null, null, null, null, null, null, null);
                        LinearLayout layout = contentView.findViewById(R.id.tips_view);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.topMargin = noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 290f);
                    }
                } else {
                    contentView = LayoutInflater.from(context).inflate(R.layout.layout_stock_overview_price_tips_cash_old, null);
                    if (noticeBarHeight > 0) {
                        MaskHollowView maskHollowView = contentView.findViewById(R.id.mask_view);
                        maskHollowView.b(null, null, null, null, null,
                                (float) (noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 235f)), null, null, null, null, null, null, null, null, null);
                        LinearLayout layout = contentView.findViewById(R.id.tips_view);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.topMargin = noticeBarHeight + DeviceManager.dip2px(AppContext.appContext, 290f);
                    }
                }
            }
        }

        // Every branch above assigns contentView, so it is never null here.
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fully transparent, so only the inflated layout is visible over the screen.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        // Being focusable lets the popup take key events, so the back key dismisses it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setAnimationStyle(R.style.AnimPopupWindow);

        // One listener instance is shared by the mask and the tips block, so a tap on either
        // closes the popup.
        OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        };

        contentView.findViewById(R.id.mask_view).setOnClickListener(onClickListenerForSingle);

        contentView.findViewById(R.id.tips_view).setOnClickListener(onClickListenerForSingle);
    }
}
