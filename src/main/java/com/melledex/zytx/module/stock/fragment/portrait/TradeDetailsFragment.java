/*
 * Shows the buy and sell order-book levels of a stock as two numbered lists. onCreate takes the
 * quote model from the "que" argument. onViewCreated then fills the buy layout from its b list and
 * the sell layout from its s list, one inflated row per level. Each row shows the 1-based
 * position, a price and a value, and every row after the first gets a top margin.
 */
package com.melledex.zytx.module.stock.fragment.portrait;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.model.StockPointQueModel;
import com.melledex.zytx.widget.textview.MediumTextView;
import com.melledex.zytx.widget.textview.RegularTextView;

import java.util.List;

/**************
 * 交易详情Fragment
 */
public class TradeDetailsFragment extends ModuleFragment {

    // 布局填充器
    private LayoutInflater inflater;

    // 交易详情实体对象
    private StockPointQueModel queModel;

    /**
     * 需要无参构造方法
     */
    public TradeDetailsFragment() {
    }

    /**
     * onAttach方法
     *
     * @param context Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * onCreate方法
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        // The model must arrive as a Serializable under "que". The Bundle itself is dereferenced
        // unchecked, but a missing model is tolerated, and onViewCreated then leaves both lists
        // empty.
        this.queModel = (StockPointQueModel) args.getSerializable("que");
    }

    /**
     * onCreateView方法
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment machinery attaches it after this
        // method returns.
        View view = inflater.inflate(R.layout.fragment_stockinfo_trade_details, null);
        return view;
    }

    /**
     * onDestroyView方法
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * onViewCreated方法
     *
     * @param view               View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflater is stored here because fillTradeList uses it for every row, so
        // fillTradeList must not run before this line.
        this.inflater = LayoutInflater.from(this.getContext());

        LinearLayout buyLayout = (LinearLayout) view.findViewById(R.id.lLayout_trade_buy);
        LinearLayout sellLayout = (LinearLayout) view.findViewById(R.id.lLayout_trade_sell);

        // 买卖盘交易数据
        if (this.queModel != null) {
            // A null side is skipped, so its layout keeps whatever the XML defines.
            if (this.queModel.b != null) {
                this.fillTradeList(this.queModel.b, buyLayout);
            }

            if (this.queModel.s != null) {
                this.fillTradeList(this.queModel.s, sellLayout);
            }
        }
    }

    /**
     * 填充交易列表
     *
     * @param list   List<String[]>
     * @param layout LinearLayout
     */
    private void fillTradeList(List<String[]> list, LinearLayout layout) {
        int topMargin = (int) this.getResources().getDimension(R.dimen.stockinfo_details_topmargin);

        // Old rows are removed first, so refilling a layout replaces its rows instead of appending
        // to them.
        layout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            String[] item = list.get(i);
            // The row is found by child position: child 0 is a LinearLayout holding the index and
            // price views, and child 1 is the value view. Changing the row layout's child order
            // breaks these casts.
            RelativeLayout itemView = (RelativeLayout) this.inflater.inflate(R.layout.layout_stockinfo_trade_details_item, null);

            LinearLayout leftLayout = (LinearLayout) itemView.getChildAt(0);

            RegularTextView indexView = (RegularTextView) leftLayout.getChildAt(0);
            // Positions are 1-based, so the third entry in the list is shown as "3.".
            indexView.setText((i + 1) + ".");

            MediumTextView priceView = (MediumTextView) leftLayout.getChildAt(1);
            // Each entry is read as [price, value], so it must have at least two elements.
            priceView.setText(item[0]);

            MediumTextView valueView = (MediumTextView) itemView.getChildAt(1);
            valueView.setText(item[1]);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first row has no top margin. With three entries, the rows at indices 1 and
            // 2 get the spacing dimension above them.
            if (i != 0) {
                params.topMargin = topMargin;
            }
            layout.addView(itemView, i, params);
        }
    }

    @Override
    public String getPageCode() {
        // Both page hooks return null here.
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
