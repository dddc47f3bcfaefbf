/*
 * Shows a full-width popup with a two-column grid of stock image items, built once in the
 * constructor from a private copy of the given list. Tapping the bottom view closes the popup. A
 * child click on an item whose title equals the finance-support tip string resource posts a
 * JumpToFinanceWebEvent on the default EventBus, which lets other subscribers react without a
 * reference to this popup.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.event.stock.JumpToFinanceWebEvent;
import com.melledex.zytx.module.stock.adapter.StockImageInfoLargeAdapter;
import com.melledex.zytx.module.stock.model.StockImageModel;
import com.melledex.zytx.widget.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FinanceInfoPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private List<StockImageModel> data;
    private RecyclerView rv_stock_image_info_large;

    public FinanceInfoPopupWindow(Context context, List<StockImageModel> data) {
        this.context = context;
        // Copies the caller's list into a new ArrayList, so later adds or removes on the caller's
        // list do not reach the adapter; a null list gives an empty grid.
        this.data = new ArrayList<>();
        if (data != null) {
            this.data.addAll(data);
        }
        initContentView(context);
    }

    private void initContentView(Context context) {

        View view = View.inflate(context, R.layout.financeinfo_popup_layout, null);
        view.findViewById(R.id.view_pop_buttom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rv_stock_image_info_large = view.findViewById(R.id.rv_stock_image_info_large);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//显示大小
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background, even a fully transparent one, is what lets the outside-touch
        // setting below dismiss the popup on older Android releases.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // 获取焦点
        setFocusable(true);
        setTouchable(true);

        BaseQuickAdapter<StockImageModel, BaseViewHolder> adapter = new StockImageInfoLargeAdapter(R.layout.item_stock_image_info_large, data);
        // Two spans per row, so items fill the grid left to right in pairs: items 0 and 1 form the
        // first row, 2 and 3 the next.
        GridLayoutManager manager = new GridLayoutManager(context,2);


        rv_stock_image_info_large.setAdapter(adapter);
        rv_stock_image_info_large.setLayoutManager(manager);

        rv_stock_image_info_large.addItemDecoration(new DividerGridItemDecoration(context));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // title holds a string resource id, so it is compared as an int against
                // R.string.tip_stock_market_support_finance, not as text; child clicks on any
                // other item do nothing.
                if (R.string.tip_stock_market_support_finance == ((StockImageModel)adapter.getData().get(position)).title){
                    JumpToFinanceWebEvent event = new JumpToFinanceWebEvent();
                    event.isJumpToFinance = true;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hides the grid while the popup itself stays showing.
        rv_stock_image_info_large.setVisibility(View.GONE);
    }
}
