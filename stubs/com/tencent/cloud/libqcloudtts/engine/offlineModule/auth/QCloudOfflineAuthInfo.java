// Stand-in for the Tencent Cloud text-to-speech (TTS) SDK (no registry serves it): offline-engine
// licence information. The online mode used here never produces any.
package com.tencent.cloud.libqcloudtts.engine.offlineModule.auth;

public class QCloudOfflineAuthInfo {
}
