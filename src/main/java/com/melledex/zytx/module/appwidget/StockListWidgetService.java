/*
 * Builds the rows of the widget's stock list. The system calls onGetViewFactory, and the returned
 * factory reads the static stocks list that StockWidgetProvider assigns, turning each entry into a
 * RemoteViews row with name, price, change and percent change coloured by sign. Each row also gets
 * a fill-in intent carrying the stock's identity, which merges with the click template the
 * provider sets on the list. The lifecycle hooks are empty, so getCount and getViewAt read the
 * list as it stands at the moment of each call.
 */
package com.melledex.zytx.module.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;

import java.util.List;

public class StockListWidgetService extends RemoteViewsService {

    /**
     * Assigned in StockWidgetProvider.updateWidgets and set back to null in onDisabled. Null is
     * read as zero rows.
     */
    public static List<CustomStockModel> stocks;

    private class StockRemoteViewsFactory implements RemoteViewsFactory {

        private Context context;
        private int appWidgetId;

        public StockRemoteViewsFactory(Context ctxt, Intent intent) {
            this.context = ctxt;
            appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the host shows no rows instead of calling getViewAt.
            return stocks == null ? 0 : stocks.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.stock_widget_list_item);
            // position runs from 0 to getCount()-1. A null entry returns the bare layout with no
            // text set and no click intent.
            CustomStockModel stockItem = stocks.get(position);

            if (stockItem != null) {
                rv.setTextViewText(R.id.stock_name, stockItem.name);
                rv.setTextViewText(R.id.stock_price, stockItem.xj);
                rv.setTextViewText(R.id.stock_zd, stockItem.zd);
                rv.setTextViewText(R.id.stock_zdf, stockItem.zdf + "%");

                try {
                    // The sign of zdf picks the style. "1.25" becomes "+1.25%" in red with a "+"
                    // on zd, "-0.8" stays as is in green, and "0" turns white. A zdf that is not a
                    // number throws, and the exception is swallowed, leaving the plain text set
                    // above in the layout's own colour.
                    float val = Float.parseFloat(stockItem.zdf);
                    if (val > 0) //上涨
                    {
                        // Only the positive branch adds a sign, because negative values already
                        // carry their minus.
                        rv.setTextViewText(R.id.stock_zd, "+" + stockItem.zd);
                        rv.setTextViewText(R.id.stock_zdf, "+" + stockItem.zdf + "%");
                        rv.setTextColor(R.id.stock_zd, context.getResources().getColor(R.color.price_up_red));
                        rv.setTextColor(R.id.stock_zdf, context.getResources().getColor(R.color.price_up_red));
                    } else if (val < 0) //下跌
                    {
                        rv.setTextColor(R.id.stock_zd, context.getResources().getColor(R.color.price_down_green));
                        rv.setTextColor(R.id.stock_zdf, context.getResources().getColor(R.color.price_down_green));
                    } else {
                        rv.setTextColor(R.id.stock_zd, context.getResources().getColor(R.color.color_white));
                        rv.setTextColor(R.id.stock_zdf, context.getResources().getColor(R.color.color_white));
                    }
                } catch (Exception e) {

                }

                // Next, we set a fill-intent which will be used to fill-in the
                // pending intent template
                // which is set on the collection view in StockWidgetProvider.
                Intent fillInIntent = new Intent();
                // Fill-in extras merge into the PendingIntent template set on stock_list, so a tap
                // sends this row's position and stock fields.
                fillInIntent.putExtra("com.melledex.widget.COLLECTION_VIEW_EXTRA", position);

                Bundle extras = new Bundle();

                // These extras describe the stock to the activity opened by the template.
                // fromWidget marks where the launch came from, and currAccountId is explicitly
                // null.
                extras.putString("name", stockItem.name);
                extras.putString("code", stockItem.code);
                extras.putString("flag", stockItem.flag);
                extras.putString("type", stockItem.type);
                extras.putString("currAccountId", null);
                extras.putBoolean("fromWidget", true);

                fillInIntent.putExtras(extras);
                // Make it possible to distinguish the individual on-click
                // action of a given item
                rv.setOnClickFillInIntent(R.id.item_layout, fillInIntent);
            }

            // Return the remote views object.
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null here uses the default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, and hasStableIds reports true, so the host treats a
            // row's position as its identity.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StockRemoteViewsFactory(this, intent);
    }
}
