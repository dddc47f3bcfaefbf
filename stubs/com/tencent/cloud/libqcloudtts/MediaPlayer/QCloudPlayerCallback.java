// Stand-in for the Tencent Cloud text-to-speech (TTS) SDK (no registry serves it): the playback
// callback of a synthesized-audio player.
package com.tencent.cloud.libqcloudtts.MediaPlayer;

public interface QCloudPlayerCallback {

    void onTTSPlayStart();

    void onTTSPlayWait();

    void onTTSPlayResume();

    void onTTSPlayPause();

    void onTTSPlayNext(String data, String resultMsg);

    void onTTSPlayStop();

    void onTTSPlayError(QPlayerError error);

    void onTTSPlayProgress(String currentWord, int currentIndex);
}
