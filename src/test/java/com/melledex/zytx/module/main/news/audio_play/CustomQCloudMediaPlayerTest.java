package com.melledex.zytx.module.main.news.audio_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.cloud.libqcloudtts.MediaPlayer.QCloudPlayerCallback;
import com.tencent.cloud.libqcloudtts.MediaPlayer.QPlayerError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomQCloudMediaPlayerTest {

    private final List<String> calls = new ArrayList<>();

    private final QCloudPlayerCallback callback = new QCloudPlayerCallback() {
        public void onTTSPlayStart() { calls.add("start"); }
        public void onTTSPlayWait() { calls.add("wait"); }
        public void onTTSPlayResume() { calls.add("resume"); }
        public void onTTSPlayPause() { calls.add("pause"); }
        public void onTTSPlayNext(String data, String resultMsg) { calls.add("next " + data); }
        public void onTTSPlayStop() { calls.add("stop"); }
        public void onTTSPlayError(QPlayerError error) { calls.add("error"); }
        public void onTTSPlayProgress(String currentWord, int currentIndex) { }
    };

    @Test
    public void playsQueuedSegmentsInOrderThenWaitsForMore() throws Exception {
        CustomQCloudMediaPlayer player = new CustomQCloudMediaPlayer(callback);
        player.enqueue(new byte[3200], "0", "first");
        player.enqueue(new byte[3200], "1", "second");

        for (int i = 0; i < 100 && !calls.contains("wait"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[start, next first, next second, wait]", calls.toString());
        assertTrue(player.mediaIsCompleted());
    }
}
