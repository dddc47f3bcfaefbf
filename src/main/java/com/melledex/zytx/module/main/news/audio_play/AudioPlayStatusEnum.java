/*
 * Lists the audio playback states, each holding a status code equal to its constant name and a
 * Chinese description.
 */
package com.melledex.zytx.module.main.news.audio_play;

public enum  AudioPlayStatusEnum {

    AUDIO_STATUS_PLAYING("AUDIO_STATUS_PLAYING", "正在播放"),
    AUDIO_STATUS_PAUSE("AUDIO_STATUS_PAUSE", "暂停播放"),
    AUDIO_STATUS_STOP("AUDIO_STATUS_STOP", "停止播放"),
    AUDIO_STATUS_COMPLETED("AUDIO_STATUS_COMPLETED", "播放完成"),
    AUDIO_STATUS_ERROR("AUDIO_STATUS_ERROR", "播放出错");


    public String status;
    public String desc;

    AudioPlayStatusEnum(String _status, String _desc) {
        status = _status;
        desc = _desc;
    }
}
