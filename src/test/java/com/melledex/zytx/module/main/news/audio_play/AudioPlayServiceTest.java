package com.melledex.zytx.module.main.news.audio_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayServiceTest {

    private static final String LINK = "http://127.0.0.1/audio/a1.mp3";

    @Test
    public void newsAudioLinkIsPlayedByTheServiceAndPausedOnRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LINK), new ShadowMediaPlayer.MediaInfo(30000, 10));
        AudioPlayHelper helper = AudioPlayHelper.getInstance();
        String data = URLEncoder.encode("{\"newsId\":\"a1\",\"newsTitle\":\"早报\",\"newsPlayLink\":\"" + LINK + "\"}", "UTF-8");
        helper.handleH5AudioData(null, Base64.getEncoder().encodeToString(data.getBytes("UTF-8")));

        helper.startAudioPlayService();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioPlayService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(AudioPlayService.class, start).create().startCommand(0, 1);

        helper.playFirstAudioPlayModel();
        for (int i = 0; i < 100 && !helper.audioIsPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("a1", helper.getCurrentAudioPlayId());
        assertTrue(helper.audioIsPlaying());

        context.sendBroadcast(new Intent(AudioPlayService.RECEIVER_ACTION_AUDIO_PLAY_PAUSE));
        for (int i = 0; i < 100 && !helper.audioIsPaused(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("2", helper.H5GetAudioPlayStatus());
    }
}
