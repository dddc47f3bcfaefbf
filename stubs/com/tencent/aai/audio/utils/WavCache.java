// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): its
// recording-file helpers. makePCMFileToWAVFile writes a WAV file (16 kHz, mono, 16-bit, the
// format of the 16k engine) holding the PCM samples of the given file.
package com.tencent.aai.audio.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavCache {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    public static void closeDataOutputStream(DataOutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    public static boolean makePCMFileToWAVFile(String pcmPath, String wavPath) {
        if (pcmPath == null || wavPath == null) {
            return false;
        }
        File pcm = new File(pcmPath);
        if (!pcm.isFile()) {
            return false;
        }
        int dataLength = (int) pcm.length();
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) CHANNELS)
                .putInt(SAMPLE_RATE).putInt(byteRate).putShort((short) (CHANNELS * BITS / 8))
                .putShort((short) BITS).put("data".getBytes()).putInt(dataLength);
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wavPath)) {
            out.write(header.array());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
