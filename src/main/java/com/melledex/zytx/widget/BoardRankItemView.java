/*
 * Shows one board tile of a heat map. setData fills in the name and the formatted change rate,
 * then setBackgroundColor picks a tint from the sign and size of that rate and from the rise/fall
 * colour setting. A tap builds a heat-map detail URL from the stored market type and board fields
 * and opens it in a web wrapper activity. configInit must run before a tap can lead anywhere,
 * because it supplies both the market type and the activity. riseDropSettingHasChanged recolours
 * the tile for a new setting without touching its text.
 */
package com.melledex.zytx.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.trade.model.BoardRankModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.lang.ref.WeakReference;

public class BoardRankItemView extends LinearLayout {

    private Context mContext;
    private View mContentView;
    private TextView mTextViewName;
    private TextView mTextViewRate;

    /**
     * Held weakly so the tile does not keep the activity alive; once the activity is collected, a
     * tap builds the URL but opens nothing.
     */
    private WeakReference<Activity> mActivity;

    private String marketType;

    private int riseDropSetting;

    private String boardName;
    private String boardType;
    private String boardCode;

    /**
     * Null until setData stores a rate; while it is null the tile keeps the neutral colour.
     */
    private Double mChangeRateDouble;

    /**
     * 默认背景色
     */
    private @ColorInt
    int mDefaultBackgroundColor;
    private int mPaddingHorizontal;

    public BoardRankItemView(Context context) {
        this(context, null);
    }

    public BoardRankItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardRankItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps the application context. init below must run after this assignment because it
        // reads mContext.
        mContext = context.getApplicationContext();
        init();

        riseDropSetting  = AppConfig.getRiseDropSetting(mContext);

        // Inflated with no parent, so its layout params are set explicitly before addView. The
        // click listener goes on this inner view rather than on the tile itself.
        mContentView = inflate(mContext, R.layout.item_borad_rank_layout,null);
        mContentView.setBackgroundResource(R.drawable.shape_market_board_rank_bg);
        mTextViewName = mContentView.findViewById(R.id.tv_board_rank_name);
        mTextViewRate = mContentView.findViewById(R.id.tv_board_rank_rate);
        // The listener field's initialiser has already run by this point, because instance
        // initialisers run before the constructor body, so a non-null listener is attached.
        mContentView.setOnClickListener(mOnClickListenerForSingle);

        mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        addView(mContentView);
    }

    private OnClickListenerForSingle mOnClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            try{
                // Markets other than HK and US leave indType and fromContent empty, and the URL
                // still carries both keys with empty values.
                String indType = "";
                String fromContent = "";
                if (StockEnum.HK.type.equals(marketType)) {
                    indType = "IND_HK";
                    fromContent = "市场港股";
                } else if (StockEnum.US.type.equals(marketType)) {
                    indType = "IND_US";
                    fromContent = "市场美股";
                }

                // The page label and the board name go through UrlUtil.strEncode, while boardType
                // and boardCode are appended as they are.
                String url = WebServerConstants.URL_HEAT_MAP_DETAILS + "?fromPage=" + UrlUtil.strEncode(fromContent)
                        + "&indType=" + indType + "&boardName=" + UrlUtil.strEncode(boardName) + "&boardType=" + boardType
                        + "&boardCode=" + boardCode;

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("toolbar", "0");
                if(mActivity != null && mActivity.get() != null){
                    UITools.intentWebWrapperActivity(mActivity.get(), bundle);
                }
                LogTool.error("TAG", "进入热力图子板块详情页，url = " + url);
            }catch (Exception e){

            }
        }
    };

    /**
     * Call this before the first tap. Without it marketType and mActivity are both null, so a tap
     * only logs the URL.
     */
    public void configInit(String marketType, Activity activity) {
        this.marketType = marketType;
        this.mActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Returns "--" for null, for a string that is empty or "--", for an empty result from
     * BigDecimalUtil.str2BigDecimalKeepTwo, or on any exception. A strictly positive value gets a
     * leading "+", zero gets none, and every result that is not "--" ends in "%".
     */
    private String formatDecimalPointKeepTwo(Double val) {
        if (val == null) return "--";

        try {

            String valStr = String.valueOf(val);
            if (!StringUtil.isNullOrEmpty(valStr) && !"--".equals(valStr)) {
                String str = BigDecimalUtil.str2BigDecimalKeepTwo(valStr);
                if (StringUtil.isNullOrEmpty(str)) {
                    return "--";
                }

                if (val > 0) {
                    str = "+" + str;
                }
                return str + "%";
            } else {
                return "--";
            }
        } catch (Exception e) {
            return "--";
        }

    }

    private void init(){
        mDefaultBackgroundColor = ContextCompat.getColor(mContext,R.color.color_b8becc);
        mPaddingHorizontal = DeviceManager.dip2px(mContext, 4);
    }

    /**
     * Only the tint changes; the rate text was already formatted by setData and does not depend on
     * this setting.
     */
    public void riseDropSettingHasChanged(int riseDropSetting){
        this.riseDropSetting = riseDropSetting;
        setBackgroundColor();
    }

    //设置背景颜色
    private void setBackgroundColor(){
        try{
            // The bands are above 2, over 1 up to 2, and over 0 up to 1, with the mirror bands
            // below 0, and each upper bound is inclusive. Exactly 0, null or NaN fails every test
            // and keeps this neutral colour. Example: 2.0 fails the "> 2" test and lands in the
            // over-1 band, while -1.0 lands in the band nearest zero.
            int bgColor = R.color.color_board_rank_B8BECC;
            if (mChangeRateDouble != null) {
                if (mChangeRateDouble > 0) {
                    if (!(mChangeRateDouble > 2)) {
                        if (mChangeRateDouble > 1) {
                            // Setting 0 uses one palette for rises and the other for falls, and
                            // any other value swaps them. Each band's colour under one setting is
                            // therefore the opposite-direction colour under the other.
                            if (riseDropSetting == 0) {
                                bgColor = R.color.color_board_rank_DB4027;
                            } else {
                                bgColor = R.color.color_board_rank_34A34E;
                            }
                        } else {
                            if (riseDropSetting == 0) {
                                bgColor = R.color.color_board_rank_F07460;
                            } else {
                                bgColor = R.color.color_board_rank_58C772;
                            }
                        }
                    } else {
                        if (riseDropSetting == 0) {
                            bgColor = R.color.color_board_rank_AD2618;
                        } else {
                            bgColor = R.color.color_board_rank_248039;
                        }
                    }
                } else if (mChangeRateDouble < 0) {
                    if (!(mChangeRateDouble < -2)) {
                        if (mChangeRateDouble < -1) {
                            if (riseDropSetting == 0) {
                                bgColor = R.color.color_board_rank_34A34E;
                            } else {
                                bgColor = R.color.color_board_rank_DB4027;
                            }
                        } else {
                            if (riseDropSetting == 0) {
                                bgColor = R.color.color_board_rank_58C772;
                            } else {
                                bgColor = R.color.color_board_rank_F07460;
                            }
                        }
                    } else {
                        if (riseDropSetting == 0) {
                            bgColor = R.color.color_board_rank_248039;
                        } else {
                            bgColor = R.color.color_board_rank_AD2618;
                        }
                    }
                }
            }
            // Colours the tile's own GradientDrawable in place, so the tile does not need a new
            // background; mutate keeps the colour out of the state other tiles share.
            GradientDrawable drawable = (GradientDrawable)mContentView.getBackground().mutate();
            drawable.setColor(getColor(bgColor));
        }catch (Exception e){
            LogTool.error("TAG","热力图设置背景色出错；" + e);
        }
    }

    public void setData(BoardRankModel.ResultDTO itemData) {
        // A null item leaves the tile's earlier text, fields and colour unchanged.
        if(itemData == null){
            return;
        }

        try{

            mChangeRateDouble = itemData.getChangeRate();
            boardName = itemData.getBoardName();
            boardType = itemData.getBoardType();
            boardCode = itemData.getBoardCode();

            mTextViewName.setText(boardName);
            mTextViewRate.setText(formatDecimalPointKeepTwo(mChangeRateDouble));
        }catch (Exception e){

        }

       // Runs outside the try, so the tint follows whatever rate was stored even if setting the
       // text failed.
       setBackgroundColor();
    }

    /**
     * 请优先使用此方法获取corlor，防止空指针异常
     *
     * @param color color id
     * @return color
     */
    private @ColorInt
    int getColor(@ColorRes int color) {
        // Falls back to the default colour only when mContext is null; otherwise it looks up the
        // resource colour.
        return mContext != null ? ContextCompat.getColor(mContext, color) : mDefaultBackgroundColor;
    }
}
