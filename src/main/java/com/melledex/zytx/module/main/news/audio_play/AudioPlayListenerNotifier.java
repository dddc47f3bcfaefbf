/*
 * Static hooks that take a play listener for start, stop and progress events; each body is empty,
 * so calls have no effect.
 */
package com.melledex.zytx.module.main.news.audio_play;

public final class AudioPlayListenerNotifier {

    public static void notifyPlayStart(AudioPlayListenerManager.PlayListener playListener) {
    }

    public static void notifyPlayStop(AudioPlayListenerManager.PlayListener playListener) {
    }

    public static void notifyPlayProgress(AudioPlayListenerManager.PlayListener playListener, int progress) {
    }
}
