// Stand-in for the Tencent Cloud text-to-speech (TTS) SDK (no registry serves it): the engine
// mode.
package com.tencent.cloud.libqcloudtts;

public enum TtsMode {
    ONLINE
}
