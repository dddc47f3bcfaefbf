/*
 * Runs the MscSpeechUtil singleton through one spoken text with PCM caching switched on. It lets
 * the main looper run for a second and then checks the byte length of tts.pcm in the external
 * cache directory.
 */
package com.melledex.zytx.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MscSpeechUtilTest {

  @Test
  public void aCachedReadingSavesItsClipToAPcmFile() {
    Context context = RuntimeEnvironment.getApplication();
    MscSpeechUtil speech = MscSpeechUtil.getInstance();
    speech.setBooIsCacheToPcmFile(true);
    try {
      speech.startSpeaking("恒指今早高开百点。");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    } finally {
      // The flag lives on a shared singleton, so it is reset in finally. This keeps caching off
      // for later tests even when startSpeaking throws.
      speech.setBooIsCacheToPcmFile(false);
    }
    // The stand-in's clip: 20 ms a character, 32 bytes a millisecond.
    assertEquals(9 * 20 * 32, new File(context.getExternalCacheDir(), "tts.pcm").length());
  }
}
