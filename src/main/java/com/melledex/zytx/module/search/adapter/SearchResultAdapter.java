/*
 * Binds search results to rows built from the history row layout, and wires two taps per row. The
 * add button asks the presenter whether the code is in the watchlist, then removes or adds it, and
 * keeps the chosen icon in the model's customFlagResId so that a rebind after scrolling shows the
 * same state. A tap anywhere else on the row first records the stock through the presenter and
 * only then opens the stock screen with its code, flag, name and type.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.search.model.SearchStockModel;
import com.melledex.zytx.module.search.presenter.SearchStockPresenter;
import com.melledex.zytx.utils.UITools;

import java.util.ArrayList;

/**
 * SearchStockActivity's result rows (support-library RecyclerView): the add button toggles the
 * stock in the watchlist; a tap on the row records it in the history and opens the stock.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {
    private final Context context;
    private final SearchStockPresenter presenter;
    private final ArrayList<SearchStockModel> stocks = new ArrayList<>();

    public SearchResultAdapter(Context context, SearchStockPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setData(ArrayList<SearchStockModel> list) {
        // The list is cleared and then copied, so the adapter owns its rows and an empty argument
        // leaves none; a null argument throws in addAll.
        stocks.clear();
        stocks.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final ResultHolder holder, int position) {
        final SearchStockModel model = stocks.get(position);
        holder.flagText.setText(model.flagName);
        // Resource IDs above zero count as set. Otherwise the holder's saved default background is
        // put back, because a recycled row may still carry another stock's flag background.
        if (model.flagBackgroundResId > 0) {
            holder.flagText.setBackgroundResource(model.flagBackgroundResId);
        } else {
            holder.flagText.setBackgroundDrawable(holder.defaultFlagBackground);
        }
        // The text colour follows the same rule, so a recycled row returns to the colours its
        // layout gave it.
        if (model.flagColorResId > 0) {
            holder.flagText.setTextColor(context.getResources().getColor(model.flagColorResId));
        } else {
            holder.flagText.setTextColor(holder.defaultFlagColors);
        }
        holder.nameText.setText(model.name);
        holder.codeText.setText(model.code);
        holder.collectButton.setImageResource(model.customFlagResId);
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon changes only when the presenter reports success. On a failed add or
                // remove, customFlagResId keeps its old value and the line below redraws that same
                // icon.
                if (presenter.isCollected(model.code)) {
                    if (presenter.removeCollect(context, model.code, model.flag)) {
                        model.customFlagResId = R.drawable.ic_search_add_stock;
                    }
                } else if (presenter.addCollect(context, model.code, model.name, model.flag, model.flagName, model.type)) {
                    model.customFlagResId = R.drawable.ic_search_added_stock;
                }
                holder.collectButton.setImageResource(model.customFlagResId);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addHistory(context, model);
                UITools.intentStockInfo(context, model.code, model.flag, model.name, model.type, null);
            }
        });
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        final TextView flagText;
        final TextView nameText;
        final TextView codeText;
        final ImageView collectButton;
        final Drawable defaultFlagBackground;
        final ColorStateList defaultFlagColors;

        ResultHolder(View itemView) {
            super(itemView);
            flagText = (TextView) itemView.findViewById(R.id.text_stock_flag);
            nameText = (TextView) itemView.findViewById(R.id.text_stock_name);
            codeText = (TextView) itemView.findViewById(R.id.text_stock_code);
            collectButton = (ImageView) itemView.findViewById(R.id.btn_collect);
            // These are read once at creation, before any bind changes them, so they hold the
            // layout's own flag background and colours for rows whose model has none.
            defaultFlagBackground = flagText.getBackground();
            defaultFlagColors = flagText.getTextColors();
        }
    }
}
