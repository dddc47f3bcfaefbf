/*
 * Posts notifications. createNotificationChannel registers a channel named after the app, on
 * Android 8.0 and later only. showNotificationTest uses the fixed channel "test_msg" and turns the
 * given Intent into a PendingIntent whose request code is notifyId. Around that call it invokes
 * the PushAutoTrackHelper hooks before and after, then posts a high-priority, auto-cancelling
 * notification under notifyId.
 */
package com.melledex.zytx.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.melledex.zytx.R;
import com.melledex.zytx.module.AppStartEmptyActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * @depiction 通知工具类
 */
public class NotificationUtil {

    /**
     * 创建通知通道
     * @param context
     * @param channelId 通道标识，需要保证在应用内唯一
     * @param level 消息重要的程度，
     *              {@link android.app.NotificationManager#IMPORTANCE_NONE}
     *              {@link android.app.NotificationManager#IMPORTANCE_MIN}
     *              {@link android.app.NotificationManager#IMPORTANCE_LOW}
     *              {@link android.app.NotificationManager#IMPORTANCE_DEFAULT}
     *              {@link android.app.NotificationManager#IMPORTANCE_HIGH}
     *              {@link android.app.NotificationManager#IMPORTANCE_MAX}
     */
    public static void createNotificationChannel(Context context, String channelId, int level) {
        // Android 8.0（API 级别 26）以下版本不支持通知渠道。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            // A negative level falls back to the default importance; for example, -1 becomes
            // IMPORTANCE_DEFAULT. Any other value is passed through as given.
            if(level < 0 ) level = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel is named after the app; only channelId tells one channel apart from
            // another.
            NotificationChannel mChannel = new NotificationChannel(channelId, name, level);
            // 设置“震动”
            mChannel.enableVibration(true);
            // 设置锁屏上的可见性
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Register the channel with the system.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering a channel id that already exists does not create a second channel.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void showNotificationTest(Context context, int notifyId, Intent pendingIntent, boolean hasContent){
        // Every test notification shares this channel id.
        String channelId = "test_msg";
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // On API 24 and 25 this call does nothing, because createNotificationChannel acts
                // only from API 26.
                createNotificationChannel(context, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            }

            // Creates an Intent for the Activity
            Intent notifyIntent = pendingIntent;
            // Creates the PendingIntent
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(AppStartEmptyActivity.class);

            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(notifyIntent);
            PendingIntent notifyPendingIntent = null;

            // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
            // there.
            if (Build.VERSION.SDK_INT >= 31) {
                // The analytics hooks are called with the same arguments before and after
                // getActivity, so they see both the Intent and the resulting PendingIntent.
                PushAutoTrackHelper.hookIntentGetActivity(context,notifyId,notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // Request code notifyId keeps one PendingIntent per notification id;
                // FLAG_UPDATE_CURRENT replaces its extras only when the same id is posted
                // again.
                notifyPendingIntent = PendingIntent.getActivity(
                        context,
                        notifyId,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PushAutoTrackHelper.hookPendingIntentGetActivity(notifyPendingIntent,context,notifyId,notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {

                PushAutoTrackHelper.hookIntentGetActivity(context,notifyId,notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                notifyPendingIntent = PendingIntent.getActivity(
                        context,
                        notifyId,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetActivity(notifyPendingIntent,context,notifyId,notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The builder is tied to channelId. On Android 8.0 and later, the channel created
            // above must exist for the notification to be shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(),channelId);
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(notifyPendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setCategory(Notification.CATEGORY_SOCIAL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PRIVATE);
            // hasContent decides whether body text is shown under the title.
            if (hasContent){
                builder.setContentTitle("示例应用内置推送测试").setContentText("示例应用内置推送测试，示例应用内置推送测试");
            }else{
                builder.setContentTitle("示例应用内置推送测试");
            }
            // Posting again with the same notifyId replaces the earlier notification instead of
            // adding a new one.
            notificationManager.notify(notifyId, builder.build());
        }catch (Exception e){
            // Any failure while building or posting is only printed, and no notification appears.
            e.printStackTrace();
        }
    }
}
