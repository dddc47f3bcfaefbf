/*
 * Runs the stock-list home-screen widget. onUpdate records widget ids in a static set and in the
 * "appWidgetId" preferences, and onEnabled and onDisabled set a widgetStatus flag that gates
 * onReceive. On a "stockupdate" broadcast, from RefreshStockService or the refresh button, it
 * first redraws with the progress bar showing. loadCustomStocks then reads the saved watch list on
 * an io thread, fetchStockPrices posts the codes to the quote endpoint and writes the returned
 * prices into those models, and updateWidgets redraws with the refresh button back. Every
 * updateWidgets call also starts RefreshStockService, which keeps the periodic broadcasts coming.
 */
package com.melledex.zytx.module.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import com.melledex.zytx.R;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.third.HomeStockResult;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.module.AppStartActivity;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.search.SearchStockActivity;
import com.melledex.zytx.module.stock.StockInfoPortraitActivity;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StockWidgetProvider extends AppWidgetProvider {

    /**
     * Static, so every provider instance in the process shares the same ids. It is a raw Set
     * holding Integer widget ids.
     */
    private static Set appWidgetIds = new HashSet();
    /**
     * -1 means not yet read from preferences, 0 means disabled and 1 means enabled, as onDisabled
     * and onEnabled write.
     */
    private static int widgetStatus = -1;

    /**
     * An instance field, so each new receiver instance starts with an empty list until
     * loadCustomStocks replaces it. updateWidgets passes this reference on to
     * StockListWidgetService.stocks.
     */
    private List<CustomStockModel> customStocks = Collections.synchronizedList(new ArrayList<CustomStockModel>());

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // The preference is read only while the static is still -1. After that, onEnabled and
        // onDisabled keep the static and the stored value in step.
        if (widgetStatus == -1) {
            SharedPreferences pref = context.getSharedPreferences("appWidgetId", Context.MODE_PRIVATE);
            widgetStatus = pref.getInt("widgetStatus", 0);
        }

        // super.onReceive runs first, so onEnabled and onDisabled have already updated the flag.
        // While it is 0, the default when nothing was stored, only the timer and refresh handling
        // below is skipped.
        if (widgetStatus == 0) {
            return;
        }

        // 接收定时刷新的广播
        if ("com.melledex.widget.stockupdate".equals(intent.getAction())) {
            // The first pass uses refreshData true to show the spinner, drawing whatever this
            // instance holds, which is empty on a fresh instance. loadCustomStocks redraws later
            // with real data.
            updateWidgets(context, AppWidgetManager.getInstance(context), appWidgetIds, true);

            loadCustomStocks(context);
        }
    }

    /**
     * 更新所有的Widget
     *
     * @param appWidgetManager AppWidgetManager在方法中获取避免重复获取
     * @param appWidgetIds     AppWidget id集合，为空时从SharedPreferences中读取
     * @param refreshData      是否显示刷新进度条
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, Set appWidgetIds, boolean refreshData) {
        // The caller's set is filled in place. When it is empty, for example in a new process, the
        // ids saved by onUpdate are parsed back, and any string that is not numeric is skipped.
        if (appWidgetIds.size() == 0) {
            SharedPreferences pref = context.getSharedPreferences("appWidgetId", Context.MODE_PRIVATE);
            Set<String> widgetIds = pref.getStringSet("appWidgetId", null);

            if (widgetIds != null && widgetIds.size() > 0) {
                for (String id : widgetIds) {
                    try {
                        int widgetId = Integer.parseInt(id);
                        appWidgetIds.add(widgetId);
                    } catch (Exception e) {

                    }
                }
            }
        }

        Iterator iterator = appWidgetIds.iterator();
        int appWidgetId = 0;
        // 获取一个RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.stock_widget_layout);

        // List equals compares elements. The adapter intent is reattached only when the service
        // has no list or the contents differ, and in those cases the static is pointed at this
        // instance's list.
        if (StockListWidgetService.stocks == null || !StockListWidgetService.stocks.equals(customStocks)) {
            StockListWidgetService.stocks = customStocks;

            Intent i = new Intent(context, StockListWidgetService.class);
            remoteViews.setRemoteAdapter(R.id.stock_list, i);
        }


        // 获取所有ComponentName
        ComponentName com = new ComponentName(context, StockWidgetProvider.class);
        // 获取所有widgetId
        int[] appIds = appWidgetManager.getAppWidgetIds(com);
        // 通知widget更新数据
        appWidgetManager.notifyAppWidgetViewDataChanged(appIds, R.id.stock_list);

        // true while a fetch is running, so the spinner replaces the refresh button; false
        // restores the button.
        if (refreshData) {
            remoteViews.setViewVisibility(R.id.btn_refresh, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.refresh_progressbar, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.btn_refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh_progressbar, View.INVISIBLE);
        }

        // The stamp is the local time of this redraw, not of the quotes, so failed fetches still
        // update it.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        String time = format.format(new Date());
        remoteViews.setTextViewText(R.id.refresh_time, time);
        // 添加按钮事件
        remoteViews.setOnClickPendingIntent(R.id.btn_stock_add, getSearchPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.btn_refresh, getRefreshPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.app_launcher, getAppLaunchPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.app_name_layout, getAppLaunchPendingIntent(context));
        // Each row's fill-in intent from StockListWidgetService merges into this template, so
        // tapping a row opens StockInfoPortraitActivity with that stock's extras.
        remoteViews.setPendingIntentTemplate(R.id.stock_list, PendingIntent.getActivity(context, 0, new Intent(context, StockInfoPortraitActivity.class), 0));
        // The views are pushed only to the ids in the set.
        for (; iterator.hasNext(); ) {
            appWidgetId = (int) iterator.next();
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

        // Each redraw restarts RefreshStockService's ten-minute countdown.
        Intent intent = new Intent(context, RefreshStockService.class);
        context.startService(intent);
    }

    // 由于pendingIntent的获取都是类似的通过封装减少代码
    private PendingIntent getSearchPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchStockActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        return pendingIntent;
    }

    /**
     * The refresh button sends the same action as the timer, aimed explicitly at this provider, so
     * it follows the same path through onReceive.
     */
    private PendingIntent getRefreshPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.melledex.widget.stockupdate");
        intent.setClass(context, StockWidgetProvider.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        return pendingIntent;
    }

    private PendingIntent getAppLaunchPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AppStartActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        return pendingIntent;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Set<String> stringWidgetIds = new HashSet<>();
        // 每次更新保存一下所有id
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Ids pile up in the static set and are never removed here, while the saved string set
            // is replaced with only this call's ids.
            StockWidgetProvider.appWidgetIds.add(appWidgetIds[i]);
            stringWidgetIds.add("" + appWidgetIds[i]);
        }
        SharedPreferences pref = context.getSharedPreferences("appWidgetId", Context.MODE_PRIVATE);

        //注意这里使用commit来实时保存，而不用apply
        pref.edit().putStringSet("appWidgetId", stringWidgetIds).commit();

        // This path has no spinner pass: the list and prices load first, and updateWidgets runs
        // only when they arrive.
        loadCustomStocks(context);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        SharedPreferences pref = context.getSharedPreferences("appWidgetId", Context.MODE_PRIVATE);
        //注意这里使用commit来实时保存，而不用apply
        pref.edit().putInt("widgetStatus", 1).commit();
        widgetStatus = 1;
    }

    @Override
    public void onDisabled(Context context) {
        // Dropping the static list makes any remaining list factory report zero rows.
        StockListWidgetService.stocks = null;
        SharedPreferences pref = context.getSharedPreferences("appWidgetId", Context.MODE_PRIVATE);
        //注意这里使用commit来实时保存，而不用apply
        pref.edit().putInt("widgetStatus", 0).commit();
        widgetStatus = 0;
        super.onDisabled(context);
    }

    private void loadCustomStocks(final Context context) {
        // The database query runs on an io thread and its single result is handled on the main
        // thread. onCompleted is never emitted.
        Observable.create(new Observable.OnSubscribe<ArrayList<CustomStockModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<CustomStockModel>> sub) {
                ArrayList<CustomStockModel> customStockModels = CustomStockDaoHelper.queryCustomStockList(context);

                sub.onNext(customStockModels);
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<CustomStockModel>>() {
                    @Override
                    public void call(ArrayList<CustomStockModel> customStockModels) {
                        // An empty watch list is cleared and redrawn at once with the spinner
                        // hidden, and no request is made. Otherwise the reference is replaced and
                        // prices are fetched.
                        if (customStockModels.size() == 0) {
                            customStocks.clear();

                            // 显示数据后就要将进度条隐藏
                            updateWidgets(context, AppWidgetManager.getInstance(context), appWidgetIds, false);
                        } else {
                            customStocks = customStockModels;
                            fetchStockPrices(context);
                        }
                    }
                });
    }

    private void fetchStockPrices(final Context context) {
        // The lock is on the current list object while the request is built. The response callback
        // reads the list outside this block.
        synchronized (customStocks) {
            if (customStocks.size() > 0) {
                ArrayList stockList = new ArrayList();
                for (int i = 0; i < customStocks.size(); i++) {
                    CustomStockModel customStockModel = customStocks.get(i);
                    // Each stock is sent as flag followed by code. For example, flag "a" and code
                    // "123" give "a123".
                    stockList.add(customStockModel.flag + customStockModel.code);
                }

                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
                params.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);

                // The query string holds only uid and session, because list is added afterwards
                // and goes only in the JSON body. substring(1) drops the first character of the
                // helper's output before it follows '?'.
                String url = com.melledex.base.util.StringUtil.hashMapConvertString(params).substring(1);

                params.put("list", stockList);

                // LinkedHashMap keeps uid, session and list in insertion order in the JSON.
                String json = GsonUtil.toJson(params);

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

                // 第二步：获取服务器返回数据
                HttpResponseHandler responseHandler = new HttpResponseHandler() {
                    @Override
                    public void onResponseSuccess(String requestId, JsonElement response) {
                        HomeStockResult result = GsonUtil.parseElement(response, HomeStockResult.class);

                        // Results are matched to customStocks by index, so the i-th quote
                        // overwrites the i-th model in place. These are the same objects the list
                        // factory reads.
                        if (result.list != null && result.list.size() > 0) {
                            for (int i = 0; i < result.list.size(); i++) {
                                StockResult stock = result.list.get(i);
                                CustomStockModel customStockModel = customStocks.get(i);

                                customStockModel.name = stock.name;
                                customStockModel.type = stock.type;
                                // This reverses the encoding above by taking the first character
                                // as flag and the rest as code, so "a123" gives flag "a" and code
                                // "123".
                                customStockModel.code = stock.code.substring(1, stock.code.length());
                                customStockModel.flag = stock.code.substring(0, 1);
                                customStockModel.zdf = stock.zdf;
                                customStockModel.zd = stock.zd;
                                customStockModel.xj = stock.xj;
                            }
                        }

                        // 显示数据后就要将进度条隐藏
                        updateWidgets(context, AppWidgetManager.getInstance(context), appWidgetIds, false);
                    }

                    @Override
                    public void onResponseFail(int code, String requestId, JsonElement response) {
                        // Failures still redraw, to hide the spinner, and the last known prices
                        // stay on screen.
                        updateWidgets(context, AppWidgetManager.getInstance(context), appWidgetIds, false);
                    }

                    @Override
                    public void onServerError(int code, String requestId) {
                        updateWidgets(context, AppWidgetManager.getInstance(context), appWidgetIds, false);
                    }
                };

                responseHandler.setUseSynchronousMode(true);

                // The final address is KJiaoYiAddressForHttp + "/opendata/price/stockpicks?" + the
                // uid/session query string.
                url = "/opendata/price/stockpicks?" + url; /*个股行情查询接口*/

                // 第一步：请求服务器数据
                ServerApiClient.getInstance(context).doPostAbsoluteUrl(
                        null, ServerApiConstants.KJiaoYiAddressForHttp + url,
                        getClass().getName(),
                        body,
                        responseHandler
                );
            }
        }
    }
}
