// Stand-in for the Tencent Cloud text-to-speech (TTS) SDK (no registry serves it): the synthesis
// result callback.
package com.tencent.cloud.libqcloudtts;

import com.tencent.cloud.libqcloudtts.engine.offlineModule.auth.QCloudOfflineAuthInfo;

public interface TtsResultListener {

    void onSynthesizeData(byte[] pcmData, String text, String dataMessage, int index, String reqID);

    void onOfflineAuthInfo(QCloudOfflineAuthInfo authInfo);

    void onError(TtsError error, String text, String sessionID);
}
