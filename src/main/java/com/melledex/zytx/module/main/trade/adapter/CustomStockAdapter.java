/*
 * Drives the rows of a watch-list ListView: it holds a list of CustomStockModel rows, and getView
 * inflates or recycles a row, fills it through bindViewHolder and bindViewHolderZdf, then plays a
 * short rise or fall flash when the model carries a price-move direction. Colour resource ids, row
 * backgrounds, flag drawables and dip margins are static, so every instance shares whatever the
 * latest constructor or resetQuoteResouce loaded. Two independent sort states live here: sortEnum,
 * cycled by setChangeSort and setPriceSort, and sortTypeValue, the right-hand column mode advanced
 * by touching that column. A column change goes to a registered SortTypeChangeCallback, or else is
 * posted on EventBus or answered by a plain refresh.
 */
package com.melledex.zytx.module.main.trade.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.event.stock.StockMarketSortChangeEvent;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.rank.adapter.ItemStockViewHolder;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.websocket.TinyTimeShareDataHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页自选股适配器
 */
public class CustomStockAdapter extends BaseAdapter {

    /**
     * Used for inflation, resource lookups and the rise/drop setting, and held for the adapter's
     * whole life.
     */
    private Context ctx;
    /**
     * Copied into every StockMarketSortChangeEvent so subscribers can tell which list changed its
     * column.
     */
    public String pageFlag;
    // 排序
    private StockSortEnum sortEnum;
    /**
     * Column header whose text and colour follow sortTypeValue; the owner sets it, and every use
     * is null-checked, so an unset header is simply skipped.
     */
    public TextView sortTypeTitleView;
    /**
     * Shown whenever a non-default column mode or sort order is active, and hidden only when both
     * are back to default (see initSortTypeView); null-checked likewise.
     */
    public TextView sortDefaultView;
    // 自选股列表静态分组
    private int group = 0;

    /**
     * Optional; when set, it receives every column change in place of the EventBus post or refresh
     * in onSortTypeChange.
     */
    private SortTypeChangeCallback sortTypeChangeCallback;
    /**
     * Never reassigned, so the null checks in getCount and getItem never fire; addAll replaces its
     * contents in place.
     */
    private List<CustomStockModel> items = new ArrayList<>();

    /**
     * Loaded once per process by the first constructor; these are the red, green and gray pills
     * behind the change column.
     */
    private static Drawable drawableRed;
    private static Drawable drawableGreen;
    private static Drawable drawableGray;
    /**
     * Flash overlays for falling and rising prices; the constructor swaps them when the rise/drop
     * setting is not 0, and after the first load only resetQuoteResouce replaces them.
     */
    private static Drawable drawableStockFallBg;
    private static Drawable drawableStockRiseBg;

    /**
     * Market flag backgrounds; SH and SZ rows both get drawableStockFlagHS, which is loaded from
     * the SZ flag resource.
     */
    private static Drawable drawableStockFlagHS;
    private static Drawable drawableStockFlagHK;
    private static Drawable drawableStockFlagUS;

    /**
     * These hold colour resource ids, not resolved colours. The defaults match setting 0, and each
     * constructor and each resetQuoteResouce call overwrites them for settings 0 and 1, for all
     * instances at once.
     */
    private static int  riseResourceId = R.color.stock_red;
    private static int  dropResouceId = R.color.stock_green;
    private static int  equalResouceId = R.color.stock_gray;

    /**
     * These start as raw dp numbers and become pixels in the constructor; when dip2px returns 20
     * for 20 dp they are left as they are.
     */
    private static int margin20dip = 20;
    private static int margin15dip = 15;
    private static int margin45dip = 45;

    /**
     * -1 marks "not yet resolved"; the constructor reads both colours only while colorBlue still
     * holds it.
     */
    private static int colorBlue = -1;
    private static int colorDefault = -1;
    //美股 盘前 盘后 状态文字
    private String usStockStatusPre;
    /**
     * Resolved per instance and appended after the pre/after-hours change rate in bindViewHolder.
     */
    private String usStockStatusAft;

    private static boolean isSDKBigerAndroidP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;//9.0

    /**
     * Fills the static caches that binding relies on, so an adapter must be built before any row
     * is bound; the sort order starts at default and the column mode at 0.
     */
    public CustomStockAdapter(Context context) {
        this.ctx = context;
        this.sortEnum = StockSortEnum.SORTDEFAULT;

        // The constructor assigns both colour ids for settings 0 and 1, as resetQuoteResouce
        // does.
        int riseArrow = AppConfig.getRiseDropSetting(context);
        if (riseArrow == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        } else if (riseArrow == 0) {
            riseResourceId = R.color.stock_red;
            dropResouceId = R.color.stock_green;
        }

        // The three margins are recomputed only when the cached 20 dp value disagrees with this
        // display; for example, if dip2px gives 60 for 20 dp, the check fails on 20 and all three
        // are converted.
        int itemMargin20dip = DeviceManager.dip2px(AppContext.appContext, 20);
        if (margin20dip != itemMargin20dip) {
            margin20dip = DeviceManager.dip2px(AppContext.appContext, 20);
            margin15dip = DeviceManager.dip2px(AppContext.appContext, 15);
            margin45dip = DeviceManager.dip2px(AppContext.appContext, 45);
        }


        // The null check makes this a one-time load, so a later constructor with a different
        // rise/drop setting keeps the first flash backgrounds until resetQuoteResouce runs.
        if (drawableRed == null) {
            drawableRed = context.getResources().getDrawable(R.drawable.bg_stock_item_zdf_red);
            drawableGreen = context.getResources().getDrawable(R.drawable.bg_stock_item_zdf_green);
            drawableGray = context.getResources().getDrawable(R.drawable.bg_stock_item_zdf_gray);

            // Setting 0 maps rise to bg_stock_rise; any other value, not only 1, swaps the two.
            if (riseArrow == 0) {
                drawableStockRiseBg = context.getResources().getDrawable(R.drawable.bg_stock_rise);
                drawableStockFallBg = context.getResources().getDrawable(R.drawable.bg_stock_fall);
            } else {
                drawableStockRiseBg = context.getResources().getDrawable(R.drawable.bg_stock_fall);
                drawableStockFallBg = context.getResources().getDrawable(R.drawable.bg_stock_rise);
            }

            drawableStockFlagHS = context.getResources().getDrawable(R.drawable.bg_flag_szstock);
            drawableStockFlagHK = context.getResources().getDrawable(R.drawable.bg_flag_hkstock);
            drawableStockFlagUS = context.getResources().getDrawable(R.drawable.bg_flag_usstock);
        }

        if(colorBlue == -1){
            colorBlue   = context.getResources().getColor(R.color.color_ff3d7eff);
            colorDefault   = context.getResources().getColor(R.color.color_818999);
        }

        // Unlike the static caches, these are read for every new adapter, so a locale change shows
        // up in the next one built.
        usStockStatusPre = context.getResources().getString(R.string.text_stock_price_status_pre);
        usStockStatusAft = context.getResources().getString(R.string.text_stock_price_status_aft);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CustomStockModel getItem(int position) {
        // Positions at or past the end return null instead of throwing, but a negative position
        // still reaches List.get and throws.
        if (items == null) {
            return null;
        }

        if (position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the row's tag, so recycled rows skip inflation and view lookups.
        ItemStockViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.recycler_item_stock, null);
            viewHolder = new ItemStockViewHolder(convertView, null);
            convertView.setTag(viewHolder);

            viewHolder.animView = convertView.findViewById(R.id.anim_view);

            // The column header area inside the row and the change cell share one listener, so
            // touching either one cycles the column mode.
            viewHolder.sortTypeLayout.setOnTouchListener(sortTypeChangeListener);
            viewHolder.textStockChange.setOnTouchListener(sortTypeChangeListener);

        } else {
            viewHolder = (ItemStockViewHolder) convertView.getTag();
        }

        //ViewHolder the data
        StockModel stockModel = null;
        // A position past the end leaves stockModel null; bindViewHolder then returns early, and
        // the first field access below throws into the catch, which hides the flash overlay.
        if (position < items.size()) {
            stockModel = items.get(position);
        }

        //bind the view data
        bindViewHolder(stockModel, viewHolder, riseResourceId, dropResouceId, equalResouceId);

        //zd
        try {
            //判断下推送 过期时间 过期 怎么 处理 不闪烁
            if((System.currentTimeMillis() - stockModel.lastUpdateTime) > 1 * 1000){
                // Pushes older than 1000 ms do not flash: a model stamped 1500 ms ago has its
                // direction cleared here and falls into the unchanged branch.
                stockModel.zdDirection = 0;
            }

            // The direction is cleared as soon as it is read, so a later rebind of the same model,
            // from scrolling or another notify, does not replay the flash.
            if (stockModel.zdDirection > 0) {
                //代表要涨了
                stockModel.zdDirection = 0;
                viewHolder.animView.setVisibility(View.VISIBLE);
                viewHolder.animView.setBackground(drawableStockRiseBg);
                // The animator is loaded again only when the holder has none or its market flag
                // changed; HK and US rows use the _us animator, and every other flag uses the
                // default one.
                if (viewHolder.animation == null || viewHolder.animType == null
                        || !viewHolder.animType.equals(stockModel.flagName)) {
                    if(StockEnum.HK.stockFlag.equals(stockModel.flagName)||
                            StockEnum.US.stockFlag.equals(stockModel.flagName)) {
                        viewHolder.animation = (AnimatorSet) AnimatorInflater.loadAnimator(AppContext.appContext, R.animator.anim_stock_zdf_change_property_us);
                    }else {
                        viewHolder.animation = (AnimatorSet) AnimatorInflater.loadAnimator(AppContext.appContext, R.animator.anim_stock_zdf_change_property);
                    }
                }
                // currCode remembers which stock the running flash belongs to; the unchanged
                // branch compares it against the bound code to spot a recycled row.
                viewHolder.currCode = stockModel.code;
                //for notify market type is diff
                viewHolder.animType = stockModel.flagName;
                // Cancelling first makes the flash restart from the beginning when updates arrive
                // faster than the animation runs.
                if (viewHolder.animation.isRunning()) {
                    viewHolder.animation.cancel();
                }

                viewHolder.animation.setTarget(viewHolder.animView);
                viewHolder.animation.start();

            } else if (stockModel.zdDirection < 0) {
                //代表要跌了
                stockModel.zdDirection = 0;
                viewHolder.animView.setVisibility(View.VISIBLE);
                viewHolder.animView.setBackground(drawableStockFallBg);
                if (viewHolder.animation == null || viewHolder.animType == null
                        || !viewHolder.animType.equals(stockModel.flagName)) {
                    if(StockEnum.HK.stockFlag.equals(stockModel.flagName)||
                            StockEnum.US.stockFlag.equals(stockModel.flagName)) {
                        viewHolder.animation = (AnimatorSet) AnimatorInflater.loadAnimator(AppContext.appContext, R.animator.anim_stock_zdf_change_property_us);
                    }else {
                        viewHolder.animation = (AnimatorSet) AnimatorInflater.loadAnimator(AppContext.appContext, R.animator.anim_stock_zdf_change_property);
                    }
                }
                viewHolder.currCode = stockModel.code;
                //for notify market type is diff
                viewHolder.animType = stockModel.flagName;
                if (viewHolder.animation.isRunning()) {
                    viewHolder.animation.cancel();
                }
                viewHolder.animation.setTarget(viewHolder.animView);
                viewHolder.animation.start();
            } else {
                //不变
                if (stockModel.code != null && !stockModel.code.equals(viewHolder.currCode)) {
                    //还在view的处理中 复用了
                    if (viewHolder.animation.isRunning()) {
                        // A running flash started for another code is stopped and its overlay
                        // hidden, so a recycled row does not flash for a stock it no longer shows.
                        // If the holder's animation is still null, this call throws and the catch
                        // hides the overlay instead.
                        viewHolder.animation.cancel();
                        viewHolder.animView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure above, including a null model or a missing animator, ends with the
            // overlay hidden and the row still returned.
            viewHolder.animView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Replaces the list's contents rather than the list itself, so later additions to or removals
     * from the caller's list are not seen. The model objects are shared, and getView writes
     * zdDirection on them. A null argument leaves the list empty.
     */
    public void addAll(List<CustomStockModel> models) {
        this.items.clear();
        if (models != null) {
            this.items.addAll(models);
        }

        notifyDataSetChanged();
    }

    /**
     * Re-reads the rise/drop setting and reloads the colour ids and flash backgrounds for every
     * instance. A setting other than 0 or 1 changes nothing but still refreshes. The red, green
     * and gray pills stay as loaded, and bindViewHolder chooses between them by comparing colour
     * ids.
     */
    public void resetQuoteResouce() {
        int riseArrow = AppConfig.getRiseDropSetting(ctx);
        if (riseArrow == 0) {
            riseResourceId = R.color.stock_red;
            dropResouceId = R.color.stock_green;

            drawableStockRiseBg = ctx.getResources().getDrawable(R.drawable.bg_stock_rise);
            drawableStockFallBg = ctx.getResources().getDrawable(R.drawable.bg_stock_fall);
        } else if (riseArrow == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;

            drawableStockRiseBg = ctx.getResources().getDrawable(R.drawable.bg_stock_fall);
            drawableStockFallBg = ctx.getResources().getDrawable(R.drawable.bg_stock_rise);
        }
        notifyDataSetChanged();
    }

    /**
     * 重置排序状态为默认排序
     */
    public StockSortEnum setDefaultSort() {
        // Resets both the sort order and the column mode and restores the header text. It leaves
        // sortDefaultView and the list untouched, so callers refresh as needed.
        sortEnum = StockSortEnum.SORTDEFAULT;
        sortTypeValue = 0;
        if(sortTypeTitleView!=null) {
            sortTypeTitleView.setText(R.string.text_stock_change);
            sortTypeTitleView.setTextColor(colorDefault);
        }
        return sortEnum;
    }

    /**
     * 切换排序状态为按涨跌幅
     */
    public StockSortEnum setChangeSort() {
        // Each call advances the cycle: default or either price order, then CHANGEAESC, then
        // CHANGEDESC, then default. The first test compares type and the second compares state, so
        // both fields decide which step applies.
        if (sortEnum.type == StockSortEnum.SORTDEFAULT.type
                || sortEnum.type == StockSortEnum.PRICEAESC.type
                || sortEnum.type == StockSortEnum.PRICEDESC.type) {
            sortEnum = StockSortEnum.CHANGEAESC;
        } else if (sortEnum.state == StockSortEnum.CHANGEAESC.state) {
            sortEnum = StockSortEnum.CHANGEDESC;
        } else {
            sortEnum = StockSortEnum.SORTDEFAULT;
        }

        return sortEnum;
    }

    /**
     * 切换排序状态为按最新价格排序
     */
    public StockSortEnum setPriceSort() {
        // The price counterpart of setChangeSort: default or either change order, then PRICEAESC,
        // then PRICEDESC, then default.
        if (sortEnum.type == StockSortEnum.SORTDEFAULT.type
                || sortEnum.type == StockSortEnum.CHANGEAESC.type
                || sortEnum.type == StockSortEnum.CHANGEDESC.type) {
            sortEnum = StockSortEnum.PRICEAESC;
        } else if (sortEnum.state == StockSortEnum.PRICEAESC.state) {
            sortEnum = StockSortEnum.PRICEDESC;
        } else {
            sortEnum = StockSortEnum.SORTDEFAULT;
        }

        return sortEnum;
    }

    public int setGroup() {
        // Cycles 0, 1, 2, 3, back to 0 and returns the new group; a value outside 0 to 3, which
        // setGroup(int) allows, is returned unchanged.
        if (group == 0) {
            group = 1;
        } else if (group == 1) {
            group = 2;
        } else if (group == 2) {
            group = 3;
        } else if (group == 3) {
            group = 0;
        }

        return group;
    }

    public int getGroup() {
        return group;
    }

    /**
     * Any int is accepted without a range check.
     */
    public void setGroup(int group) {
        this.group = group;
    }

    public StockSortEnum getSort() {
        return sortEnum;
    }

    /**
     * Replaces the sort order without touching the header or the list.
     */
    public void setSort(StockSortEnum sort) {
        this.sortEnum = sort;
    }

    /**
     * Fills every part of a row from one model, using the colour ids the caller passes. Most
     * fields are rewritten only when the shown text differs, which keeps re-binds from live pushes
     * cheap.
     */
    public void bindViewHolder(StockModel stockModel, ItemStockViewHolder viewHolder, int riseColorResid, int dropColorResid, int equalColorResid) {
        // A null model leaves the recycled row showing whatever it held before.
        if (stockModel == null) {
            return;
        }

        viewHolder.bindData(stockModel);

        //stock code
        viewHolder.textStockCode.setText(stockModel.code);

        // Funds are recognised by the literal flag "Fund"; they hide the market flag, show a
        // different suspended text, and key their mini chart by type instead of code.
        boolean isFund = "Fund".equals(stockModel.flag);
        // Rows count as US when the flag name is the US flag or when flag and type pass
        // isUSStockOrPink; this decides delay marking, important events and the pre/after-hours
        // line.
        boolean isUsStock = (StockEnum.US.stockFlag.equals(stockModel.flagName) || StockEnum.isUSStockOrPink(stockModel.flag,stockModel.type)) ;
        //stock flag
        if (isFund) {
            if (viewHolder.textStockFlag.getVisibility() != View.GONE) {
                viewHolder.textStockFlag.setVisibility(View.GONE);
            }
        } else {
            if (viewHolder.textStockFlag.getVisibility() != View.VISIBLE) {
                viewHolder.textStockFlag.setVisibility(View.VISIBLE);
            }
            // The background is reset only when the flag text changes, so a recycled row showing
            // the same flag text keeps its existing background.
            if (!viewHolder.textStockFlag.getText().toString().equals(stockModel.flagName)) {
                viewHolder.textStockFlag.setText(stockModel.flagName);

                // Known flag resources use the shared cached drawables, and any other id is set by
                // resource.
                if (stockModel.flagNameBackgounrdResId == R.drawable.bg_flag_hkstock) {
                    viewHolder.textStockFlag.setBackground(drawableStockFlagHK);
                } else if (stockModel.flagNameBackgounrdResId == R.drawable.bg_flag_usstock) {
                    viewHolder.textStockFlag.setBackground(drawableStockFlagUS);
                } else if (stockModel.flagNameBackgounrdResId == R.drawable.bg_flag_shstock ||
                        stockModel.flagNameBackgounrdResId == R.drawable.bg_flag_szstock) {
                    viewHolder.textStockFlag.setBackground(drawableStockFlagHS);
                } else {
                    viewHolder.textStockFlag.setBackgroundResource(stockModel.flagNameBackgounrdResId);
                }
            }
        }
        //股票名称
        //股票名称若较长 就自动缩小
        if (StringUtil.isNullOrEmpty(stockModel.name)) {
            // An empty name shows "--" and leaves the previous text size in place.
            viewHolder.textStockName.setText("--");
        } else if (!viewHolder.textStockName.getText().toString().equals(stockModel.name)) {
            viewHolder.textStockName.setText(stockModel.name);
            // Text size steps down with name length: over 20 characters gets 9sp, 10 to 20 gets
            // 12sp, 8 or 9 gets 14sp, and 7 or fewer gets 16sp. For example, a 10-character name
            // gets 12sp.
            if(stockModel.name.length() > 20){
                viewHolder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }else if(stockModel.name.length() > 9){
                viewHolder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if(stockModel.name.length() > 7){
                viewHolder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }else if(stockModel.name.length() <= 7){
                viewHolder.textStockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        //股票最新价
        //股票最新价若较长 就自动缩小
        if (StringUtil.isNullOrEmpty(stockModel.xj) || "--".equals(stockModel.xj)) {
            // Forcing 15sp here undoes any shrink left over from a previous long price.
            viewHolder.textStockPrice.setText("--");
            viewHolder.textStockPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            // A suspended row shows a status word instead of the price, in the equal colour with a
            // normal typeface. When the same word is already shown, the reset is skipped.
            if (stockModel.suspend) {
                String allwred = ctx.getResources().getString(R.string.text_allread_down);
                String tradingstr = ctx.getResources().getString(R.string.text_suspension_of_trading);

                String tempstr = tradingstr;
                if(isFund){
                    tempstr = allwred;
                }
                if (!viewHolder.textStockPrice.getText().toString().equals(tempstr)) {
                    viewHolder.textStockPrice.setText(tempstr);
                    viewHolder.textStockPrice.setTextColor(ctx.getResources().getColor(equalColorResid));

                    if (LanguageCondition.isEnglish()) {
                        viewHolder.textStockPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        viewHolder.textStockPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }
                    viewHolder.textStockPrice.setTypeface(null, Typeface.NORMAL);
                }

            } else {
                viewHolder.textStockPrice.setText(stockModel.xj);
                //判断下整数 截止到了个位 价格则显示位数过大
                int index = viewHolder.textStockPrice.getText().toString().indexOf(".");
                // Size depends on the digits before the decimal point: "123456.78" has the dot at
                // index 6 and gets 12sp, "12345.6" has it at 5 and gets 13sp, and "1234.5" gets
                // 15sp. A price with no dot gives index -1 and gets 15sp whatever its length.
                if (index > 5) {
                    viewHolder.textStockPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else if (index > 4) {
                    viewHolder.textStockPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    viewHolder.textStockPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
            }
        }

        // Rise and drop apply only when the row is not suspended, so a suspended row always lands
        // in the third branch whatever its state says. A state outside these three leaves the
        // pill, price colour and chart as the recycled row had them.
        if (stockModel.stockState.state == StockStateEnum.RISE.state && !stockModel.suspend) {
            // The pill follows the colour, not the direction: with green-rise settings a rise gets
            // the green pill.
            if (riseColorResid == R.color.stock_green) {
                viewHolder.textStockChange.setBackground(drawableGreen);
            } else {
                viewHolder.textStockChange.setBackground(drawableRed);
            }

            viewHolder.textStockPrice.setTextColor(ctx.getResources().getColor(riseColorResid));

            // With the mini chart on, the price block gets zero left margin and the name gets 45
            // dp on its right. Margins are changed only when visibility flips, not on every bind.
            if (AppConfig.getStockTinyTimeShareSwitch()) {
                if (viewHolder.priceChartView.getVisibility() != View.VISIBLE) {
                    viewHolder.priceChartView.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) viewHolder.priceLayout.getLayoutParams()).leftMargin = 0;
                    ((RelativeLayout.LayoutParams) viewHolder.textStockName.getLayoutParams()).rightMargin = margin45dip;
                }
                // Only US or HK rows with delayTag set count as delayed; the same rule drives
                // textDelayFlag further down.
                boolean isDelay = false;
                if ((isUsStock||StockEnum.HK.stockFlag.equals(stockModel.flagName))&&stockModel.delayTag) {
                    isDelay = true;
                }
                StockTinyTimeShareModel tinyTimeShareModel = null;
                // Cached chart data is keyed by "Fund" plus type for funds and by flag plus code
                // for everything else; all three state branches use the same keys.
                if(isFund){
                    tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel("Fund"+stockModel.type);
                }else {
                    tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel(stockModel.flag + stockModel.code);
                }
                if (tinyTimeShareModel != null) {
                    viewHolder.priceChartView.setChartPriceData(tinyTimeShareModel.minutesBeanList, tinyTimeShareModel.zs,
                            tinyTimeShareModel.hi + "", tinyTimeShareModel.lo + "", tinyTimeShareModel.market, tinyTimeShareModel.code, riseColorResid, isDelay);
                } else {
                    // Without cached data, the chart is drawn empty with zero prices and the
                    // neutral colour.
                    viewHolder.priceChartView.setChartPriceData(null, "0.0", "0.0", "0.0", stockModel.flag, stockModel.code, equalColorResid, isDelay);
                }
            } else {
                // With the chart off, a negative margin pulls the price block 20 dp to the left
                // and the name's right margin shrinks to 15 dp.
                if (viewHolder.priceChartView.getVisibility() != View.GONE) {
                    viewHolder.priceChartView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) viewHolder.priceLayout.getLayoutParams()).leftMargin = margin20dip * -1;
                    ((RelativeLayout.LayoutParams) viewHolder.textStockName.getLayoutParams()).rightMargin = margin15dip;
                }
            }

        } else if (stockModel.stockState.state == StockStateEnum.DROP.state && !stockModel.suspend) {
            // Same colour matching as in the rise branch, but using the drop colour.
            if (dropColorResid == R.color.stock_red) {
                viewHolder.textStockChange.setBackground(drawableRed);
            } else {
                viewHolder.textStockChange.setBackground(drawableGreen);
            }

            viewHolder.textStockPrice.setTextColor(ctx.getResources().getColor(dropColorResid));

            if (AppConfig.getStockTinyTimeShareSwitch()) {
                if (viewHolder.priceChartView.getVisibility() != View.VISIBLE) {
                    viewHolder.priceChartView.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) viewHolder.priceLayout.getLayoutParams()).leftMargin = 0;
                    ((RelativeLayout.LayoutParams) viewHolder.textStockName.getLayoutParams()).rightMargin = margin45dip;
                }
                boolean isDelay = false;
                if ((isUsStock||StockEnum.HK.stockFlag.equals(stockModel.flagName))&&stockModel.delayTag) {
                    isDelay = true;
                }
                StockTinyTimeShareModel tinyTimeShareModel = null;
                if(isFund){
                    tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel("Fund"+stockModel.type);
                }else {
                    tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel(stockModel.flag + stockModel.code);
                }
                if (tinyTimeShareModel != null) {
                    viewHolder.priceChartView.setChartPriceData(tinyTimeShareModel.minutesBeanList, tinyTimeShareModel.zs,
                            tinyTimeShareModel.hi + "", tinyTimeShareModel.lo + "", tinyTimeShareModel.market, tinyTimeShareModel.code, dropColorResid, isDelay);
                } else {
                    viewHolder.priceChartView.setChartPriceData(null, "0.0", "0.0", "0.0", stockModel.flag, stockModel.code, equalColorResid, isDelay);
                }
            } else {
                if (viewHolder.priceChartView.getVisibility() != View.GONE) {
                    viewHolder.priceChartView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) viewHolder.priceLayout.getLayoutParams()).leftMargin = margin20dip * -1;
                    ((RelativeLayout.LayoutParams) viewHolder.textStockName.getLayoutParams()).rightMargin = margin15dip;
                }
            }
        } else if (stockModel.stockState.state == StockStateEnum.SUSPENDED.state || stockModel.suspend) {
            // Suspended rows use the gray pill and the neutral price colour, and their cached
            // chart, if any, is drawn in the neutral colour too.
            viewHolder.textStockChange.setBackground(drawableGray);

            viewHolder.textStockPrice.setTextColor(ctx.getResources().getColor(equalColorResid));

            if (AppConfig.getStockTinyTimeShareSwitch()) {
                if (viewHolder.priceChartView.getVisibility() != View.VISIBLE) {
                    viewHolder.priceChartView.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) viewHolder.priceLayout.getLayoutParams()).leftMargin = 0;
                    ((RelativeLayout.LayoutParams) viewHolder.textStockName.getLayoutParams()).rightMargin = margin45dip;
                }
                //判断下可能 HK delay
                boolean isDelay = false;
                if ((isUsStock||StockEnum.HK.stockFlag.equals(stockModel.flagName))&&stockModel.delayTag) {
                    isDelay = true;
                }
                StockTinyTimeShareModel tinyTimeShareModel = null;
                if(isFund){
                    tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel("Fund"+stockModel.type);
                }else {
                    tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel(stockModel.flag + stockModel.code);
                }
                if (tinyTimeShareModel != null) {
                    viewHolder.priceChartView.setChartPriceData(tinyTimeShareModel.minutesBeanList, tinyTimeShareModel.zs,
                            tinyTimeShareModel.hi + "", tinyTimeShareModel.lo + "", tinyTimeShareModel.market, tinyTimeShareModel.code, equalColorResid, isDelay);
                } else {
                    viewHolder.priceChartView.setChartPriceData(null, "0.0", "0.0", "0.0", stockModel.flag, stockModel.code, equalColorResid, isDelay);
                }
            } else {
                if (viewHolder.priceChartView.getVisibility() != View.GONE) {
                    viewHolder.priceChartView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) viewHolder.priceLayout.getLayoutParams()).leftMargin = margin20dip * -1;
                    ((RelativeLayout.LayoutParams) viewHolder.textStockName.getLayoutParams()).rightMargin = margin15dip;
                }
            }
        }

        // Runs after the state branches, so a column mode that sets its own background
        // (year-to-date) overrides the state pill.
        bindViewHolderZdf(stockModel, viewHolder, riseColorResid);

        //判断下 港股 股 美股 差异
        if ((isUsStock||StockEnum.HK.stockFlag.equals(stockModel.flagName))&&stockModel.delayTag) {
            viewHolder.textDelayFlag.setVisibility(View.VISIBLE);
        }else {
            viewHolder.textDelayFlag.setVisibility(View.GONE);
        }

        //重要事件 event 只对港股 美股
        String importentEvent = null;
        // Important events are looked up only for US and HK rows, keyed by flag plus code. Only
        // the text before the first "@" is shown, and any exception during the lookup leaves the
        // view hidden.
        if (isUsStock || StockEnum.HK.stockFlag.equals(stockModel.flagName)) {
            try {
                importentEvent = CustomStockPresenter.getInstance().getStockImportantEventMap().get(stockModel.flag + stockModel.code);
                if (importentEvent != null && importentEvent.contains("@")) {
                    importentEvent = importentEvent.split("@")[0];
                }
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(importentEvent)) {
            viewHolder.importantEventView.setVisibility(View.VISIBLE);
            viewHolder.importantEventView.setText(importentEvent);
        } else {
            viewHolder.importantEventView.setVisibility(View.GONE);
        }

        //路演状态为 0 或 1 时显示
        Integer isInterceptRoadShow = CustomStockPresenter.getInstance().getStockRoadShowStatusMap().
                get(stockModel.flag + stockModel.code);
        // The value is unboxed only after the null check; any status other than 0 or 1 hides the
        // marker.
        if (isInterceptRoadShow != null && (isInterceptRoadShow == 0 || isInterceptRoadShow == 1)) {
            viewHolder.roadShowView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.roadShowView.setVisibility(View.GONE);
        }

        // Shows the price-alert marker when the presenter reports an alert for flag plus code.
        if (CustomStockPresenter.getInstance().isAddPriceAlert(stockModel.flag + stockModel.code)) {
            viewHolder.priceAlertView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.priceAlertView.setVisibility(View.GONE);

        }
        //美股 盘前 盘后
        if(isUsStock&&!TextUtils.isEmpty(stockModel.preAfterPrice)
                && ((stockModel.tradeSection== 1)||(stockModel.tradeSection== 3))){
            viewHolder.preAftPrice.setVisibility(View.VISIBLE);
            viewHolder.preAftChangeRate.setVisibility(View.VISIBLE);

            // Decimals for the pre/after price: doublePoint for SZ/SH flags, fourPoint for prices
            // under 1, and threePoint otherwise.
            if(StockEnum.SZ.type.equals(stockModel.flag)||StockEnum.SH.type.equals(stockModel.flag)){
                viewHolder.preAftPrice.setText(BigDecimalUtil.doublePoint(stockModel.preAfterPrice));
            }else if(FloatParseUtil.parseFloat(stockModel.preAfterPrice) < 1){
                viewHolder.preAftPrice.setText(BigDecimalUtil.fourPoint(stockModel.preAfterPrice));
            }else {
                viewHolder.preAftPrice.setText(BigDecimalUtil.threePoint(stockModel.preAfterPrice));
            }
            // tradeSection 1 selects the pre-market label and 3 the after-hours label; the outer
            // check admits only these two values.
            String temp = "";
            if(stockModel.tradeSection== 1){
                temp = usStockStatusPre;
            }else if(stockModel.tradeSection== 3){
                temp = usStockStatusAft;
            }

            try{
                // A positive rate gets a leading "+": "1.5" becomes "+" + formatDecimal("1.5") +
                // "% " + label. A rate that fails to parse, including null, shows "-- " followed
                // by the label.
                if(Float.parseFloat(stockModel.preAfterChangeRate)> 0){
                    temp = "+"+NumberValidationUtil.formatDecimal(stockModel.preAfterChangeRate)+"% "+temp;
                    viewHolder.preAftChangeRate.setText(temp);
                }else {
                    temp = NumberValidationUtil.formatDecimal(stockModel.preAfterChangeRate)+"% "+temp;
                    viewHolder.preAftChangeRate.setText(temp);
                }
            }catch (Exception e){
                temp = "-- "+temp;
                viewHolder.preAftChangeRate.setText(temp);
            }
        }else {
            // Both views are hidden together, so checking one of them is enough to skip redundant
            // calls.
            if (viewHolder.preAftPrice.getVisibility() != View.GONE) {
                viewHolder.preAftPrice.setVisibility(View.GONE);
                viewHolder.preAftChangeRate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the right-hand cell for the current column mode: 1 shows the change amount, 2
     * year-to-date, 3 volume, 4 turnover rate, and anything else the change percent. Only mode 2
     * sets its own background; the other modes keep the pill chosen from the row state.
     */
    public void bindViewHolderZdf(StockModel stockModel, ItemStockViewHolder viewHolder, int riseColorResid) {
        /**
         * 根据排序的类型来 获取数据
         */
        if (sortTypeValue == 1) {
            //涨跌
            if (StringUtil.isNullOrEmpty(stockModel.zd) || stockModel.suspend) {
                viewHolder.textStockChange.setText("--");
            } else {
                // The rewrite is skipped when the shown number parses equal to the new one; a
                // parse failure is swallowed and the text is rewritten.
                boolean needChange = true;
                try {
                    float oldValue = FloatParseUtil.parseFloat(viewHolder.textStockChange.getText().toString());
                    if (oldValue == FloatParseUtil.parseFloat(stockModel.zd)) {
                        needChange = false;
                    }
                } catch (Exception e) {
                }
                // Decimal rules: type "I" and plain SH/SZ shares use doublePoint, while SH/SZ B
                // shares and ETFs use threePoint. Other markets use threePoint, except US or pink
                // rows priced under 1, which use fourPoint.
                if (needChange) {
                    //涨跌 根据场内基金的处理
                    if ("I".equals(stockModel.type)) {
                        viewHolder.textStockChange.setText(BigDecimalUtil.doublePoint(stockModel.zd));
                    } else if (StockEnum.SH.type.equalsIgnoreCase(stockModel.flag) ||
                            StockEnum.SZ.type.equalsIgnoreCase(stockModel.flag)) {
                        if (!StockCodeUtil.isBStock(stockModel.flag, stockModel.code) &&
                                !StockCodeUtil.isHSETF(stockModel.securityType, stockModel.flag, stockModel.code)) {
                            viewHolder.textStockChange.setText(BigDecimalUtil.doublePoint(stockModel.zd));
                        } else {
                            viewHolder.textStockChange.setText(BigDecimalUtil.threePoint(stockModel.zd));
                        }
                    } else {//港 美股
                        if (StockEnum.isUSStockOrPink(stockModel.flag, stockModel.type) && FloatParseUtil.parseFloat(stockModel.xj) < 1) {
                            viewHolder.textStockChange.setText(BigDecimalUtil.fourPoint(stockModel.zd));
                        } else {
                            viewHolder.textStockChange.setText(BigDecimalUtil.threePoint(stockModel.zd));
                        }
                    }
                }
            }
        } else if (sortTypeValue == 2) {
            //年初至今
            if (StringUtil.isNullOrEmpty(stockModel.ytd)) {
                viewHolder.textStockChange.setText("--");
                viewHolder.textStockChange.setBackground(drawableGray);
            } else {
                boolean needChange = true;
                try {
                    float oldValue = FloatParseUtil.parseFloat(viewHolder.textStockChange.getText().toString());
                    if (oldValue == FloatParseUtil.parseFloat(stockModel.ytd)) {
                        needChange = false;
                    }
                } catch (Exception e) {
                }

                if (needChange) {
                    // The sign picks the pill: a positive value uses riseColorResid, a negative
                    // one the static dropResouceId, and zero shows "0.00%" on gray. For example,
                    // "3.2" shows "+", then the str2BigDecimalKeepDouble result, then "%".
                    float ytd = FloatParseUtil.parseFloat(stockModel.ytd);
                    if (ytd > 0) {
                        if (riseColorResid == R.color.stock_green) {
                            viewHolder.textStockChange.setBackground(drawableGreen);
                        } else {
                            viewHolder.textStockChange.setBackground(drawableRed);
                        }

                        viewHolder.textStockChange.setText("+" + BigDecimalUtil.str2BigDecimalKeepDouble(stockModel.ytd) + "%");
                    } else if (ytd < 0) {
                        if (dropResouceId == R.color.stock_red) {
                            viewHolder.textStockChange.setBackground(drawableRed);
                        } else {
                            viewHolder.textStockChange.setBackground(drawableGreen);
                        }

                        viewHolder.textStockChange.setText(BigDecimalUtil.str2BigDecimalKeepDouble(stockModel.ytd) + "%");
                    } else {
                        viewHolder.textStockChange.setText("0.00%");
                        viewHolder.textStockChange.setBackground(drawableGray);
                    }
                }
            }
        } else if (sortTypeValue == 3) {
            //成交量
            if (StringUtil.isNullOrEmpty(stockModel.volume) || stockModel.suspend) {
                viewHolder.textStockChange.setText("--");
            } else {
                // Volume goes through bigDecimalFloatValue and then
                // intConvertStringFormatWithOutZero; suspended rows show "--".
                viewHolder.textStockChange.setText(NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue(stockModel.volume)));
            }
        }  else if (sortTypeValue == 4) {
            //换手率
            if (StringUtil.isNullOrEmpty(stockModel.turnoverRate) || stockModel.suspend) {
                viewHolder.textStockChange.setText("--");
            } else {
                // Zero and negative turnover both show "0.00%".
                if(FloatParseUtil.parseFloat(stockModel.turnoverRate)>0){
                    viewHolder.textStockChange.setText(NumberValidationUtil.formatDecimal(stockModel.turnoverRate)+"%");
                }else {
                    viewHolder.textStockChange.setText("0.00%");
                }
            }
        }else {
            if (StringUtil.isNullOrEmpty(stockModel.zdf) || stockModel.suspend) {
                // The percentage string is shown as given, with no parsing and no sign added.
                viewHolder.textStockChange.setText("--");
            } else if (!viewHolder.textStockChange.getText().toString().equals(stockModel.zdf)){
                viewHolder.textStockChange.setText(stockModel.zdf);
            }
        }
    }

    /**
     * Column mode read by bindViewHolderZdf. onSortTypeChange advances it and initSortTypeView
     * keeps it within 0, 1, 3 and 4, though setSortTypeValue can store any value.
     */
    private int sortTypeValue = 0;
    //切换排序的 时间
    public long columnChangeTime = 0;

    /**
     * Receives the current sort order together with the new column mode.
     */
    public static interface SortTypeChangeCallback {
        public void onSortTypeChange(StockSortEnum sortEnum, int sortTypeValue);
    }

    public void onSortTypeChange() {
        // Incremented first, then normalised in initSortTypeView: from 1 it becomes 2 and is
        // bumped to 3, and from 4 it becomes 5 and wraps to 0.
        sortTypeValue++;
        initSortTypeView();

        //如果有 需要回调处理
        if (sortTypeChangeCallback != null) {
            // A registered callback takes over completely. Without one, a non-default sort order
            // needs re-sorted data, so an event is posted; a default order only needs the visible
            // cells rebound.
            sortTypeChangeCallback.onSortTypeChange(sortEnum, sortTypeValue);
        } else {
            if (sortEnum != StockSortEnum.SORTDEFAULT) {
                StockMarketSortChangeEvent event = new StockMarketSortChangeEvent();
                event.pageFlag = pageFlag;
                EventBus.getDefault().post(event);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void initSortTypeView() {
        // Values past 4 wrap to 0 and mode 2 (year-to-date) is skipped, so repeated touches cycle
        // 0, 1, 3, 4, 0.
        if (sortTypeValue > 4) {
            sortTypeValue = 0;
        }

        //跳过年初至今 直接切到成交量
        if (sortTypeValue == 2) {
            sortTypeValue = 3;
        }

        if (sortTypeValue == 1) {
            if (sortTypeTitleView != null){
                sortTypeTitleView.setText(R.string.text_stock_zd);
                sortTypeTitleView.setTextColor(colorBlue);
            }
        } else if (sortTypeValue == 2) {
            if (sortTypeTitleView != null){
                sortTypeTitleView.setText(R.string.text_stock_nczj);
                sortTypeTitleView.setTextColor(colorBlue);
            }
        } else if (sortTypeValue == 3) {
            if (sortTypeTitleView != null){
                sortTypeTitleView.setText(R.string.volumes);
                sortTypeTitleView.setTextColor(colorBlue);
            }
        } else if(sortTypeValue == 4){
            if (sortTypeTitleView != null){
                sortTypeTitleView.setText(R.string.turnover_rate);
                sortTypeTitleView.setTextColor(colorBlue);
            }
        }else {
            if (sortTypeTitleView != null) {
                sortTypeTitleView.setText(R.string.text_stock_change);
                sortTypeTitleView.setTextColor(colorDefault);
            }
        }

        //sortTypeValue 不为默认值 需要看下上面2按钮显示 保持一致
        if (sortTypeValue != 0) {
            if(sortDefaultView!=null) {
                sortDefaultView.setVisibility(View.VISIBLE);
            }
        } else {
            // sortDefaultView stays visible while either the column mode or the sort order is
            // non-default, and is hidden only when both are at default.
            if (sortEnum == StockSortEnum.SORTDEFAULT) {
                if(sortDefaultView!=null) {
                    sortDefaultView.setVisibility(View.GONE);
                }
            } else {
                if(sortDefaultView!=null) {
                    sortDefaultView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Consumes every touch by returning true, so the touched views get no click handling of their
     * own. DOWN records columnChangeTime and UP advances the column, so a gesture ending in CANCEL
     * records the time but never advances.
     */
    private View.OnTouchListener sortTypeChangeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_DOWN){
                columnChangeTime = System.currentTimeMillis();
            }else if(action == MotionEvent.ACTION_UP){
                onSortTypeChange();
            }
            return true;
        }
    };

    public int getSortTypeValue() {
        return sortTypeValue;
    }

    /**
     * Stored as given and normalised only the next time initSortTypeView runs, while
     * bindViewHolderZdf uses it straight away.
     */
    public void setSortTypeValue(int sortTypeValue) {
        this.sortTypeValue = sortTypeValue;
    }

    /**
     * Passing null restores the EventBus or refresh path in onSortTypeChange.
     */
    public void setSortTypeChangeCallback(SortTypeChangeCallback sortTypeChangeCallback) {
        this.sortTypeChangeCallback = sortTypeChangeCallback;
    }
}
