/*
 * Backs a ListView of digital currency rows showing name, code, price, market value, a 24-hour
 * percent change and an image loaded through a SimpleDraweeView. The change text is coloured by
 * direction. AppConfig's rise/drop setting value 1 swaps the default red-rise and green-drop
 * colours. That setting is read in the constructor and again in resetQuoteResouce. Row views are
 * reused through a ViewHolder stored as the view tag. setData replaces the whole list.
 */
package com.melledex.zytx.module.main.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.response.stock.DigitalCurrencyModel;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DigitalCurrencyAdapter extends BaseAdapter {

    /**
     * Colour used for a positive change; red by default, green when the rise/drop setting is 1.
     */
    private int riseResourceId = R.color.stock_red;

    private int dropResouceId = R.color.stock_green;

    private int equalResouceId = R.color.stock_gray;

    private int maxNameLength = 20;
    
    private LayoutInflater layoutInflater;

    private List<DigitalCurrencyModel> digitalCurrencyModelList;

    private Context context;

    public DigitalCurrencyAdapter(Context context) {
        this.context = context;
        this.digitalCurrencyModelList = new ArrayList<>();
        // Overrides the field default, so names longer than 19 characters are drawn at 12.5sp
        // instead of 15sp.
        this.maxNameLength = 19;
        layoutInflater = LayoutInflater.from(context);
        int riseDropSetting = AppConfig.getRiseDropSetting(context);
        if (riseDropSetting == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
    }

    @Override
    public int getCount() {
        return digitalCurrencyModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Null only when the list is empty; a position outside a non-empty list still throws from
        // List.get.
        return digitalCurrencyModelList.isEmpty() ? null : digitalCurrencyModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
        	view = layoutInflater.inflate(R.layout.item_digital_currency, null);
            viewHolder = new ViewHolder();
            viewHolder.deviderView = view.findViewById(R.id.devider_view);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name_view);
            viewHolder.codeView = (TextView) view.findViewById(R.id.code_view);
            viewHolder.priceView = (TextView) view.findViewById(R.id.price_view);
            viewHolder.marketValueView = (TextView) view.findViewById(R.id.market_value_view);
            viewHolder.priceChangeView = (TextView) view.findViewById(R.id.text_price_change);
            viewHolder.imageView = (SimpleDraweeView) view.findViewById(R.id.image_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        DigitalCurrencyModel itemData = (DigitalCurrencyModel) getItem(position);
        if (itemData != null) {
            viewHolder.nameView.setText(itemData.name);
            // Example: a 20-character name exceeds 19 and is shrunk to 12.5sp; a null name keeps
            // 15sp.
            if (itemData.name != null && itemData.name.length() > maxNameLength) {
                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            } else {
                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            }
            viewHolder.codeView.setText(itemData.code);
            viewHolder.priceView.setText(itemData.price);
            viewHolder.marketValueView.setText(itemData.marketCap);
            
            // A missing percentage shows "--" in the neutral colour rather than an empty field.
            if (TextUtils.isEmpty(itemData.percent24H)) {
                viewHolder.priceChangeView.setTextColor(context.getResources().getColor(equalResouceId));
                viewHolder.priceChangeView.setText("--");
            } else {
                try {
                    // Examples: "1.25" shows "+1.25%" in the rise colour; "-0.8" already carries
                    // its sign and shows "-0.8%" in the drop colour; "0" shows "0%" in grey. Text
                    // that fails to parse is shown as-is, without "%", in grey.
                    float percent = Float.parseFloat(itemData.percent24H);
                    if (percent > 0) {
                    	viewHolder.priceChangeView.setTextColor(context.getResources().getColor(riseResourceId));
                    	viewHolder.priceChangeView.setText("+" + itemData.percent24H + "%");
                    } else if (percent < 0) {
                    	viewHolder.priceChangeView.setTextColor(context.getResources().getColor(dropResouceId));
                    	viewHolder.priceChangeView.setText(itemData.percent24H + "%");
                    } else {
                    	viewHolder.priceChangeView.setTextColor(context.getResources().getColor(equalResouceId));
                    	viewHolder.priceChangeView.setText(itemData.percent24H + "%");
                    }
                } catch (Exception e) {
                	viewHolder.priceChangeView.setTextColor(context.getResources().getColor(equalResouceId));
                	viewHolder.priceChangeView.setText(itemData.percent24H);
                }
            }
            
            if (!TextUtils.isEmpty(itemData.coinImg)) {
            	// The image address is passed through HostTransformManager before loading; an
            	// empty one sets a null URI so a recycled row drops its previous image.
            	String imageUrl = HostTransformManager.appHostTransform(itemData.coinImg);
            	viewHolder.imageView.setImageURI(imageUrl);
			} else {
            	viewHolder.imageView.setImageURI((String) null);
			}
        }

        // The first row hides its divider so no line sits above the top item; other rows must set
        // it visible again because views are recycled.
        if (position == 0) {
            viewHolder.deviderView.setVisibility(View.GONE);
        } else {
            viewHolder.deviderView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Re-reads the rise/drop setting after it changes; values other than 0 or 1 keep the current
     * colours. notifyDataSetChanged redraws visible rows with the new colours.
     */
    public void resetQuoteResouce() {
        int riseDropSetting = AppConfig.getRiseDropSetting(context);
        if (riseDropSetting == 0) {
            riseResourceId = R.color.stock_red;
            dropResouceId = R.color.stock_green;
        } else if (riseDropSetting == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }
        notifyDataSetChanged();
    }

    /**
     * Child views found once at inflation and kept in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder{
        View deviderView;
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView marketValueView;
        TextView priceChangeView;
        SimpleDraweeView imageView;
    }

    /**
     * A null or empty list is ignored, so the previous rows stay shown and this method cannot
     * clear the adapter.
     */
    public void setData(List<DigitalCurrencyModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        digitalCurrencyModelList.clear();
        digitalCurrencyModelList.addAll(list);
        notifyDataSetChanged();
    }
}
