/*
 * Drives the audio player service from a saved record file and checks the player screen's
 * controls. It also drives the service through its notification and its floating button. Each test
 * writes the record under the external cache before starting the service. The main looper is then
 * idled until the expected views, icons or titles appear. The notification is inflated from its
 * remote views so its buttons can be clicked like ordinary views.
 */
package com.melledex.zytx.module.main.news.audio_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.utils.MscSpeechUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/**
 * The audio player: the service plays the recent audios kept from earlier sessions; its notification,
 * floating button and player screen control it. No code of the app starts the service (the pages'
 * audio calls go to the read-aloud), so it is started as the manifest lets the system start it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The audio notification as the status bar shows it, or null. */
    private View notification() {
        // Reads the notification posted with id 1 and inflates its content view under a throwaway
        // parent. The result has real views whose text, icons and clicks can be checked. Returns
        // null once that notification is gone.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        return notification == null ? null : notification.contentView.apply(context, new FrameLayout(context));
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the image was created from, so it can be compared with
     * R.drawable ids.
     */
    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savedAudiosPlayAndThePlayerScreenPausesSkipsAndCloses() throws Exception {
        String[] links = {"http://127.0.0.1/audio/a1.mp3", "http://127.0.0.1/audio/a2.mp3"};
        // Each link is registered as a 60000 ms source with no preparation delay, so the player
        // can prepare it at once.
        for (String link : links) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(link), null),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        File record = new File(context.getExternalCacheDir(), "infoAudioCacheFile/recordAudioPlayModel.txt");
        record.getParentFile().mkdirs();
        // The record holds two entries. The test expects the first to play on start and the second
        // to come next.
        Files.write(record.toPath(), ("[{\"audioPlayId\":\"a1\",\"audioPlayTitle\":\"早报\",\"audioPlayLink\":\"" + links[0] + "\"},"
                + "{\"audioPlayId\":\"a2\",\"audioPlayTitle\":\"午报\",\"audioPlayLink\":\"" + links[1] + "\"}]").getBytes(StandardCharsets.UTF_8));
        // Overlay drawing is allowed so the service can add its floating view to the window
        // manager.
        ShadowSettings.setCanDrawOverlays(true);

        // The service, started, plays the latest saved audio and shows it in its notification.
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class,
                new Intent(context, AudioPlayService.class)).create().startCommand(0, 1);
        // The system lists it as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, AudioPlayService.class);
        // A single running-service entry naming this service.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // it reads the list 25 ms after starting
        // Waits until the floating view has been added to the window manager.
        LocalServer.idleUntil(() -> !windows.getViews().isEmpty());
        assertEquals("早报", text(notification(), R.id.text_view_title));
        // The notification shows the pause icon while audio plays.
        assertEquals(R.drawable.ic_remote_view_pause, icon(notification(), R.id.iv_play_toggle));

        // Its floating button opens the player screen.
        View floating = windows.getViews().get(windows.getViews().size() - 1);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap rather than a drag.
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The screen is started from the application, so its intent is read from the application's
        // shadow and replayed to build the activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AudioPlayDialogActivity screen = Robolectric.buildActivity(AudioPlayDialogActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("早报", text(screen.getWindow().getDecorView(), R.id.tv_audio_title));
        // There is one list row for each of the two saved audios.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view_audio_list)).getAdapter().getItemCount());

        screen.findViewById(R.id.iv_play_toggle).performClick();
        // Pausing on the screen shows in the notification, whose toggle switches to the play icon.
        LocalServer.idleUntil(() -> icon(notification(), R.id.iv_play_toggle) == R.drawable.ic_remote_view_play);
        assertEquals(R.drawable.ic_remote_view_play, icon(notification(), R.id.iv_play_toggle));

        // The notification's button skips to the next one.
        notification().findViewById(R.id.iv_play_next).performClick();
        // Waits on the screen's title, then checks that the notification shows the same next
        // title.
        LocalServer.idleUntil(() -> "午报".equals(text(screen.getWindow().getDecorView(), R.id.tv_audio_title)));
        assertEquals("午报", text(notification(), R.id.text_view_title));
        assertEquals("午报", text(screen.getWindow().getDecorView(), R.id.tv_audio_title));

        // Closing from the notification closes the player screen and stops the service, which takes the notification along.
        notification().findViewById(R.id.image_view_close).performClick();
        // Idles until the screen reports that it is finishing.
        LocalServer.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(AudioPlayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The notification is checked as gone only after the service is destroyed.
        service.destroy();
        assertNull(notification());
    }

    @Test
    public void aSavedTextIsReadAloudThoughEachPlayReleasesThePlayersFirst() throws Exception {
        AudioPlayHelper.getInstance().getAudioPlayModelList().clear(); // the list lives on from the test before
        // The saved item points through filePath to this text instead of an audio link, so
        // starting the service reads the text aloud.
        File text = new File(context.getExternalCacheDir(), "infoAudioCacheFile/t1.txt");
        text.getParentFile().mkdirs();
        Files.write(text.toPath(), "恒指今早高开百点。".getBytes(StandardCharsets.UTF_8));
        File record = new File(context.getExternalCacheDir(), "infoAudioCacheFile/recordAudioPlayModel.txt");
        Files.write(record.toPath(), ("[{\"audioPlayId\":\"t1\",\"audioPlayTitle\":\"快讯\",\"filePath\":\""
                + text.getAbsolutePath() + "\"}]").getBytes(StandardCharsets.UTF_8));

        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class,
                new Intent(context, AudioPlayService.class)).create().startCommand(0, 1);
        // Waits until the read-aloud reports that its speech is completed.
        LocalServer.idleUntil(() -> MscSpeechUtil.getInstance().speechIsCompleted());
        assertTrue(MscSpeechUtil.getInstance().speechIsCompleted());
        service.destroy();
    }

    @Test
    public void backClosesThePlayerScreen() {
        AudioPlayDialogActivity screen = Robolectric.buildActivity(AudioPlayDialogActivity.class).setup().get();

        // Back needs both events, because an activity starts tracking the key on ACTION_DOWN and
        // acts on it on ACTION_UP.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
