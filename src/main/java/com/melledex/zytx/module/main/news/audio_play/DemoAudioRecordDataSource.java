/*
 * Supplies microphone audio to the speech recognizer through PcmAudioDataSource. start creates and
 * starts an AudioRecord. read fills the caller's short buffer and can also append the samples to a
 * cache file, and stop releases both. read returns -1 before start and after stop.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.tencent.aai.audio.data.PcmAudioDataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 实时语音识别的录音数据源：从麦克风录制 16k 采样率、单声道、16 位的 PCM（16k_zh 引擎的格式）。
 * isSaveAudioRecordFiles 为 true 时同时把录音存到缓存目录的 asr_record.pcm。
 */
public class DemoAudioRecordDataSource implements PcmAudioDataSource {

    private static final String TAG = "DemoAudioRecordDataSource";

    private static final int SAMPLE_RATE = 16000;

    private final boolean isSaveAudioRecordFiles;
    private AudioRecord mAudioRecord;
    private DataOutputStream mDataOutputStream;

    public DemoAudioRecordDataSource(boolean isSaveAudioRecordFiles) {
        this.isSaveAudioRecordFiles = isSaveAudioRecordFiles;
    }

    @Override
    public void start() throws Exception {
        // The buffer is at least 16000 bytes, half a second of 16-bit mono. A negative error code
        // from getMinBufferSize falls back to 16000.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, SAMPLE_RATE));
        // Without the RECORD_AUDIO permission, or with the microphone in use, the recorder does
        // not initialize and recognition cannot start.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            mAudioRecord = null;
            throw new IllegalStateException("AudioRecord not initialized");
        }
        if (isSaveAudioRecordFiles) {
            File file = new File(AppContext.appContext.getCacheDir(), "asr_record.pcm");
            // FileOutputStream truncates the file, so it holds only the latest session.
            mDataOutputStream = new DataOutputStream(new FileOutputStream(file));
        }
        mAudioRecord.startRecording();
    }

    @Override
    public int read(short[] audioBuffer, int bufferSize) {
        if (mAudioRecord == null) {
            return -1;
        }
        // Returns the number of shorts read or a negative error code, and either is passed on
        // unchanged.
        int readSize = mAudioRecord.read(audioBuffer, 0, bufferSize);
        if (mDataOutputStream != null && readSize > 0) {
            try {
                // PCM files are little-endian, while DataOutputStream writes big-endian shorts.
                for (int i = 0; i < readSize; i++) {
                    // For the sample 0x1234, the reversed value 0x3412 is written high byte first,
                    // as 34 then 12, which is the little-endian byte order.
                    mDataOutputStream.writeShort(Short.reverseBytes(audioBuffer[i]));
                }
            } catch (IOException e) {
                // A file write error is only logged; the samples still go to the recognizer.
                LogTool.error(TAG, "read, e = " + e);
            }
        }
        return readSize;
    }

    @Override
    public void stop() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (Exception e) {
                LogTool.error(TAG, "stop, e = " + e);
            }
            // Released even when stop threw, so the microphone is freed.
            mAudioRecord.release();
            mAudioRecord = null;
        }
        if (mDataOutputStream != null) {
            try {
                mDataOutputStream.close();
            } catch (IOException e) {
                LogTool.error(TAG, "stop, e = " + e);
            }
            mDataOutputStream = null;
        }
    }
}
