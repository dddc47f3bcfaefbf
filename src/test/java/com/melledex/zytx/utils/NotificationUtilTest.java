/*
 * Posts two test notifications through NotificationUtil.showNotificationTest, the first with its
 * boolean set and the second without, and reads them back from Robolectric's shadow
 * NotificationManager. It checks the test_msg channel's importance, that only the first
 * notification carries body text, and that the first one's tap would start WebViewWrapperActivity
 * with the same url extra.
 */
package com.melledex.zytx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    @Test
    public void testNotificationGoesToItsChannelAndOpensItsPage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent page = new Intent(context, WebViewWrapperActivity.class).putExtra("url", "http://127.0.0.1/download/");
        // The last argument decides whether body text is set: id 100 gets it, and id 101 is
        // checked below to have none.
        NotificationUtil.showNotificationTest(context, 100, page, true);
        NotificationUtil.showNotificationTest(context, 101, page, false);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("test_msg").getImportance());
        Notification shown = shadowOf(manager).getNotification(100);
        assertEquals("test_msg", shown.getChannelId());
        assertEquals("示例应用内置推送测试，示例应用内置推送测试", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(manager).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT));

        // getSavedIntent unwraps the Intent stored in the PendingIntent, so the target component
        // and its extras can be checked without starting anything.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(WebViewWrapperActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("http://127.0.0.1/download/", opens.getStringExtra("url"));
    }
}
