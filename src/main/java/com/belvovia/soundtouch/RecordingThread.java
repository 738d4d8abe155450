/*
 * Records 16 kHz mono 16-bit microphone audio on its own thread until stopRecording is called.
 * Each buffer read is copied, queued for a consumer and appended as little-endian bytes to
 * soundtouch_save.wav. Progress and outcomes reach the Handler as message codes 1 to 5.
 */
package com.belvovia.soundtouch;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;

public class RecordingThread extends Thread {

    private Handler handler;

    private BlockingQueue<short[]> recordQueue;

    /**
     * Volatile so the flag set from another thread is seen by the loop, which checks it only
     * between reads.
     */
    private volatile boolean setToStopped = false;

    private static int FREQUENCY = 16000; // 音频采样率
    private static int CHANNEL = AudioFormat.CHANNEL_IN_MONO; // 音频录制通道,默认为单声道
    private static int ENCODING = AudioFormat.ENCODING_PCM_16BIT; // 音频录制格式

    /**
     * Minimum size in bytes, used for the recorder and, below, as the count of shorts in the read
     * array.
     */
    private static int bufferSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, ENCODING);    // 录音缓冲区

    public RecordingThread(Handler handler, BlockingQueue<short[]> recordQueue) {
        this.handler = handler;
        this.recordQueue = recordQueue;
    }

    public void stopRecording() {
        setToStopped = true;
    }

    @Override
    public void run() {

        FileOutputStream os = null;
        AudioRecord audioRecord = null;
        try {
            File audioFile = new File(Utils.localExternalPath + "/soundtouch_save.wav");
            if (audioFile.exists()) {
                audioFile.delete();
            }
            os = new FileOutputStream(audioFile);

            short[] buffer = new short[bufferSize];
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY,
                    CHANNEL, ENCODING, bufferSize);
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
                // Code 1 is sent here at start and again when the first non-silent buffer arrives.
                handler.obtainMessage(1).sendToTarget();

                int bufferReadSize = 0;
                boolean first = true;
                while (!setToStopped) {
                    bufferReadSize = audioRecord.read(buffer, 0, buffer.length);
                    // A negative size is the recorder's error code.
                    if (bufferReadSize < 0) throw new IllegalStateException("read " + bufferReadSize);
                    // Buffers whose samples sum to zero are dropped, neither queued nor written,
                    // until one sums to anything else.
                    if (first) {
                        // 开始收到音频数据才开始进行录音
                        double sum = 0;
                        for (int i = 0; i < bufferReadSize; i++) {
                            sum += buffer[i];
                        }
                        if (sum == 0) {
                            continue;
                        }
                        handler.obtainMessage(1).sendToTarget();
                        first = false;
                    }

                    // A copy sized to the samples read, so the next read into buffer cannot change
                    // the queued array.
                    short[] chunk = new short[bufferReadSize];
                    System.arraycopy(buffer, 0, chunk, 0, bufferReadSize);
                    recordQueue.add(chunk);
                    os.write(Utils.shortToByteSmall(chunk));
                }

                // Code 2 follows a normal stop, code 3 a recorder that failed to initialize, and
                // code 4 any exception.
                os.flush();
                handler.sendEmptyMessage(2);
                audioRecord.stop();
            } else {
                handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(4);
        } finally {
            try {
                if (audioRecord != null) audioRecord.release();
                // Code 5 follows release on each exit path unless release throws; close errors are
                // ignored.
                handler.sendEmptyMessage(5);
                if (null != os) {
                    os.close();
                }
            } catch (Exception err) {
            }
        }
    }
}
