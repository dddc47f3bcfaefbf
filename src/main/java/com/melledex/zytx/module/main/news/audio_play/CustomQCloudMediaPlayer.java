/*
 * Plays queued 16-bit mono PCM segments through a streaming AudioTrack on one background thread.
 * enqueue blocks while the bounded queue is full, and it starts the thread when none is running.
 * The thread creates the track, writes each segment in small chunks, and posts onTTSPlayNext after
 * each one. When no segment arrives for a second, it posts onTTSPlayWait, releases the track and
 * exits. Pause and resume change the shared volatile status under mPauseLock, which the writer
 * checks between chunks. stopPlay increments a generation counter that the thread compares with
 * its own copy, interrupts the thread and clears the queue.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.melledex.base.log.LogTool;
import com.tencent.cloud.libqcloudtts.MediaPlayer.QCloudPlayerCallback;
import com.tencent.cloud.libqcloudtts.MediaPlayer.QPlayerError;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 播放腾讯云语音合成返回的 PCM 音频（16k 采样率、单声道、16 位）：合成结果排队，逐段播放。
 * 每段播完回调 onTTSPlayNext 以便继续合成，队列播空后回调 onTTSPlayWait。
 * Status values and checks are those of MediaPlayerUtil (AudioPlayStatusEnum). Callbacks run on
 * the main thread.
 */
public class CustomQCloudMediaPlayer {

    private static final String TAG = "CustomQCloudMediaPlayer";

    /**
     * 16000 samples per second, which is 32000 bytes per second for 16-bit mono. The same number
     * also serves as a byte count for the buffer and chunk sizes.
     */
    private static final int SAMPLE_RATE = 16000;

    /**
     * 最多排队的音频段数
     */
    private static final int MAX_AUDIO_QUEUE_SIZE = 4;

    private final QCloudPlayerCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LinkedBlockingQueue<AudioData> mAudioQueue = new LinkedBlockingQueue<>(MAX_AUDIO_QUEUE_SIZE);
    /**
     * Monitor on which the writer waits while paused. stopPlay and resumePlay notify it.
     */
    private final Object mPauseLock = new Object();

    /**
     * Null until the first playback starts, so every mediaIs* method returns false before then. It
     * is volatile because callers and the playback thread both write it.
     */
    private volatile String mediaPlayStatus;
    /**
     * stopPlay moves this on; a playback thread started before then ends at its next check.
     */
    private volatile int mPlayGeneration = 0;
    private float mPlaySpeed = 1.0f;
    private AudioTrack mAudioTrack;
    /**
     * Non-null while a playback thread runs. It is guarded by this object's monitor, set in
     * startPlayThread and cleared in the thread's finally block.
     */
    private Thread mPlayThread;

    private static class AudioData {
        final byte[] pcmData;
        final String dataMessage;
        final String text;

        AudioData(byte[] pcmData, String dataMessage, String text) {
            this.pcmData = pcmData;
            this.dataMessage = dataMessage;
            this.text = text;
        }
    }

    public CustomQCloudMediaPlayer(QCloudPlayerCallback callback) {
        mCallback = callback;
    }

    public int getAudioAvailableQueueSize() {
        // For example, with three segments waiting this returns 1. A segment the thread has
        // already taken does not count.
        return mAudioQueue.remainingCapacity();
    }

    /**
     * Waits for room when the queue is full, so no synthesized audio is dropped. The first segment
     * starts the playback thread.
     */
    public void enqueue(byte[] pcmData, String dataMessage, String text) {
        if (pcmData == null) {
            // A null segment is ignored and starts no thread.
            return;
        }
        try {
            mAudioQueue.put(new AudioData(pcmData, dataMessage, text));
        } catch (InterruptedException e) {
            // An interrupted wait drops this segment and starts no thread.
            return;
        }
        // Called for every segment, but the synchronized null check means only one thread runs at
        // a time.
        startPlayThread();
    }

    private synchronized void startPlayThread() {
        if (mPlayThread == null) {
            mPlayThread = new Thread(mPlayRunnable, TAG);
            mPlayThread.start();
        }
    }

    private boolean isStopped(int generation) {
        return generation != mPlayGeneration;
    }

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // The generation is captured once, so any stopPlay after this point makes isStopped
            // true for this thread, even when a newer thread is already running.
            final int generation = mPlayGeneration;
            try {
                // A new track is created for each thread run, and createAudioTrack applies the
                // last speed passed to setPlaySpeed.
                createAudioTrack();
                mAudioTrack.play();
                mediaPlayStatus = AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status;
                postCallback(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onTTSPlayStart();
                    }
                });
                // A short grace period lets a segment that is still being synthesized arrive
                // before the queue counts as drained.
                AudioData audioData;
                // The stop check comes first, so a stopped thread leaves the queued segments
                // alone.
                while (!isStopped(generation) && (audioData = mAudioQueue.poll(1, TimeUnit.SECONDS)) != null) {
                    writeAudio(audioData.pcmData, generation);
                    // If a stop came during the write, the partly played segment gets no
                    // onTTSPlayNext.
                    if (isStopped(generation)) {
                        break;
                    }
                    final AudioData playedData = audioData;
                    postCallback(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onTTSPlayNext(playedData.text, playedData.dataMessage);
                        }
                    });
                }
                // Only a normal drain reaches COMPLETED; a stopped thread leaves the STOP status
                // set by stopPlay.
                if (!isStopped(generation)) {
                    mediaPlayStatus = AudioPlayStatusEnum.AUDIO_STATUS_COMPLETED.status;
                    postCallback(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onTTSPlayWait();
                        }
                    });
                }
            } catch (InterruptedException e) {
                // stopPlay ended this thread while it was waiting
            } catch (final Exception e) {
                LogTool.error(TAG, "play, e = " + e);
                // Any other failure, including a negative AudioTrack write result, ends playback
                // with the ERROR status and onTTSPlayError.
                mediaPlayStatus = AudioPlayStatusEnum.AUDIO_STATUS_ERROR.status;
                postCallback(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onTTSPlayError(new QPlayerError(-1, e.toString()));
                    }
                });
            } finally {
                // Runs on every exit path: drain, stop or error.
                releaseAudioTrack();
                synchronized (CustomQCloudMediaPlayer.this) {
                    // Cleared under the same monitor that startPlayThread checks, so a later
                    // enqueue sees no thread and starts a new one.
                    mPlayThread = null;
                }
                // Audio queued after a stop, while this thread was ending, gets a thread of its own.
                if (!mAudioQueue.isEmpty()) {
                    startPlayThread();
                }
            }
        }
    };

    private void createAudioTrack() {
        // The buffer is at least 16000 bytes, half a second of audio. If getMinBufferSize returns
        // a negative error code, Math.max still gives 16000.
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setBufferSizeInBytes(Math.max(bufferSize, SAMPLE_RATE))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        // setPlaySpeed with no track only stores the speed; this call applies it to the new track.
        applyPlaySpeed();
    }

    /**
     * Writes in small pieces so that a pause or stop takes effect within a fraction of a second.
     */
    private void writeAudio(byte[] pcmData, int generation) throws InterruptedException {
        int offset = 0;
        while (offset < pcmData.length && !isStopped(generation)) {
            synchronized (mPauseLock) {
                // The condition is rechecked after each wakeup. A stop ends the wait because
                // stopPlay both notifies and changes the generation.
                while (AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.status.equals(mediaPlayStatus) && !isStopped(generation)) {
                    mPauseLock.wait();
                }
            }
            // A chunk is 16000 / 5 = 3200 bytes, a tenth of a second. A 10000-byte segment goes
            // out as 3200, 3200, 3200 and 400 bytes.
            int size = Math.min(SAMPLE_RATE / 5, pcmData.length - offset);
            int written = mAudioTrack.write(pcmData, offset, size);
            if (written < 0) {
                // A negative result is an AudioTrack error code. The exception reaches the general
                // catch in the play runnable.
                throw new IllegalStateException("AudioTrack write error " + written);
            }
            offset += size;
        }
    }

    private void releaseAudioTrack() {
        if (mAudioTrack == null) {
            return;
        }
        try {
            mAudioTrack.stop();
            mAudioTrack.release();
        } catch (Exception e) {
            LogTool.error(TAG, "releaseAudioTrack, e = " + e);
        }
        mAudioTrack = null;
    }

    private void postCallback(Runnable runnable) {
        if (mCallback != null) {
            mMainHandler.post(runnable);
        }
    }

    /**
     * 倍速范围与 MediaPlayerUtil 相同：[0.7x, 2.0x]
     */
    public void setPlaySpeed(float playSpeed) {
        // Out-of-range speeds are clamped rather than rejected: 2.5 becomes 2.0 and 0.5 becomes
        // 0.7.
        if (playSpeed < 0.7f) {
            playSpeed = 0.7f;
        } else if (playSpeed > 2.0f) {
            playSpeed = 2.0f;
        }
        mPlaySpeed = playSpeed;
        applyPlaySpeed();
    }

    private void applyPlaySpeed() {
        // PlaybackParams needs API level 23, so on older devices the stored speed is never
        // applied.
        if (mAudioTrack == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            mAudioTrack.setPlaybackParams(new PlaybackParams().setSpeed(mPlaySpeed));
        } catch (Exception e) {
            // Failures are only logged.
            LogTool.error(TAG, "setPlaySpeed, e = " + e);
        }
    }

    public void pausePlay() {
        // Only PLAYING can pause. In any other status the call does nothing and posts no callback.
        if (!mediaIsPlaying()) {
            return;
        }
        synchronized (mPauseLock) {
            // The status is set under the lock, so the writer blocks before its next chunk.
            mediaPlayStatus = AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.status;
        }
        if (mAudioTrack != null) {
            // Pausing the track silences audio that is already buffered, not just the chunks still
            // to be written.
            mAudioTrack.pause();
        }
        postCallback(new Runnable() {
            @Override
            public void run() {
                mCallback.onTTSPlayPause();
            }
        });
    }

    public void resumePlay() {
        if (!mediaIsPaused()) {
            return;
        }
        if (mAudioTrack != null) {
            // The track resumes before the writer is woken, so new chunks go to a playing track.
            mAudioTrack.play();
        }
        synchronized (mPauseLock) {
            mediaPlayStatus = AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status;
            mPauseLock.notifyAll();
        }
        postCallback(new Runnable() {
            @Override
            public void run() {
                mCallback.onTTSPlayResume();
            }
        });
    }

    /**
     * Drops the queued audio and ends the playback thread. Audio enqueued afterwards plays anew.
     */
    public void stopPlay() {
        synchronized (mPauseLock) {
            // The generation is incremented under the pause lock together with notifyAll, so a
            // paused writer wakes and finds itself stopped.
            mPlayGeneration++;
            mediaPlayStatus = AudioPlayStatusEnum.AUDIO_STATUS_STOP.status;
            mPauseLock.notifyAll();
        }
        synchronized (this) {
            if (mPlayThread != null) {
                // The interrupt breaks a blocking poll or wait; the play runnable catches it as
                // InterruptedException.
                mPlayThread.interrupt();
            }
        }
        // Local copy, because the playback thread may set the field to null in releaseAudioTrack
        // at the same time.
        AudioTrack audioTrack = mAudioTrack;
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception e) {
                LogTool.error(TAG, "stopPlay, e = " + e);
            }
        }
        // Segments enqueued after this play on a fresh thread, started either by enqueue or by the
        // ending thread's finally block.
        mAudioQueue.clear();
        // Posted even when nothing was playing.
        postCallback(new Runnable() {
            @Override
            public void run() {
                mCallback.onTTSPlayStop();
            }
        });
    }

    public String getMediaPlayStatus() {
        return mediaPlayStatus;
    }

    public boolean mediaIsCompleted() {
        return AudioPlayStatusEnum.AUDIO_STATUS_COMPLETED.status.equals(mediaPlayStatus);
    }

    public boolean mediaIsPaused() {
        return AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.status.equals(mediaPlayStatus);
    }

    public boolean mediaIsPlaying() {
        return AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status.equals(mediaPlayStatus);
    }

    public boolean mediaIsStop() {
        return AudioPlayStatusEnum.AUDIO_STATUS_STOP.status.equals(mediaPlayStatus);
    }
}
