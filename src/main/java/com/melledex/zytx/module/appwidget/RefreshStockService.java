/*
 * Keeps a ten-minute timer alive on a Handler and sends the "com.melledex.widget.stockupdate"
 * broadcast, which StockWidgetProvider handles, only while the local hour is between 9 and 16.
 * onStartCommand arms the first message, each handled message arms the next, and onDestroy drops
 * whatever is pending.
 */
package com.melledex.zytx.module.appwidget;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshStockService extends Service {

    private final int updateMessageWhat = 1;
    /**
     * 1000 * 60 * 10 = 600,000 ms, so there are ten minutes between ticks.
     */
    private final int updateIntervalMs = 1000 * 60 * 10; //ms

    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == updateMessageWhat) {
                // 只有股市开市的时间内，才允许广播数据更新的消息
                SimpleDateFormat format = new SimpleDateFormat("HH");
                String hour = format.format(new Date());

                int hourVal = 0;
                try {
                    hourVal = Integer.parseInt(hour);
                } catch (Exception e) {

                }

                // "HH" yields 0–23, so broadcasts go out from 09:00 through 16:59. If parsing
                // fails, hourVal stays 0 and the tick is skipped, but the timer is still rearmed
                // below.
                if (hourVal >= 9 && hourVal <= 16) {
                    Intent intent = new Intent();
                    intent.setAction("com.melledex.widget.stockupdate");
                    sendBroadcast(intent);
                }

                // Removing first keeps at most one pending tick, so the loop never multiplies.
                updateHandler.removeMessages(updateMessageWhat);
                updateHandler.sendEmptyMessageDelayed(updateMessageWhat, updateIntervalMs);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // StockWidgetProvider.updateWidgets starts this service on every redraw, so each start
        // pushes the next broadcast a full interval away rather than stacking extra ticks.
        updateHandler.removeMessages(updateMessageWhat);
        updateHandler.sendEmptyMessageDelayed(updateMessageWhat, updateIntervalMs);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message, so no tick fires after the service is gone.
        updateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
