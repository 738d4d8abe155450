/*
 * Shifts the pitch, rate and tempo of 16-bit mono samples and writes the result as a WAV file.
 * run() polls the queue that a recorder thread fills, passes each chunk through SoundTouch and
 * gathers the output in memory. Once the recorder has ended and the queue is empty, it flushes
 * SoundTouch, puts a 44-byte header in front, writes cache_file and reports to the handler.
 */
package com.belvovia.soundtouch;

import android.os.Handler;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the recorded chunks (or, without a recorder, the last raw recording) through SoundTouch and writes
 * cache_file: a 16000 Hz mono 16-bit WAV. Sends 6 (arg1 = samples, obj = this thread) when done, 4 on error.
 */
public class SoundTouchThread extends Thread {

    // 滑杆设置：音调（半音）、速率（%）、节拍（%）
    public static volatile int newPitch;
    public static volatile int newRate;
    public static volatile int newTempo;

    /**
     * Every run writes this path and the client reads it for playback; the lock on the class in
     * run makes the writes happen one at a time.
     */
    public static String cache_file = Utils.localExternalPath + "/soundtouch_cache.wav";

    private static final int FREQUENCY = 16000;

    private final Handler handler;
    private final BlockingQueue<short[]> queue;
    /**
     * Null means reprocess the saved recording; otherwise polling goes on while this thread is
     * alive.
     */
    private final Thread recorder;
    private final SoundTouch soundTouch = new SoundTouch();

    public SoundTouchThread(Handler handler, BlockingQueue<short[]> queue, Thread recorder) {
        this.handler = handler;
        this.queue = queue;
        this.recorder = recorder;
        // the settings in force when processing is asked for
        soundTouch.setSampleRate(FREQUENCY);
        soundTouch.setPitchSemiTones(newPitch);
        soundTouch.setRateChange(newRate);
        soundTouch.setTempoChange(newTempo);
    }

    @Override
    public void run() {
        // one run at a time writes cache_file
        synchronized (SoundTouchThread.class) {
            try {
                if (recorder == null) {
                    short[] raw = Utils.getShort(FileIOUtils.readFile2BytesByStream(Utils.localExternalPath + "/soundtouch_save.wav"));
                    if (raw != null) {
                        queue.add(raw);
                    }
                }
                short[] buffer = new short[4096];
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                while (true) {
                    // checked before polling, so a null poll after the recorder ended means nothing is left
                    boolean recording = recorder != null && recorder.isAlive();
                    short[] chunk = queue.poll(100, TimeUnit.MILLISECONDS);
                    if (chunk != null) {
                        soundTouch.putSamples(chunk, chunk.length);
                        receive(buffer, pcm);
                    } else if (!recording) {
                        // With no recorder, recording is always false, so the loop ends at the
                        // first 100 ms poll that finds nothing.
                        break;
                    }
                }
                // Flushing and then receiving once more collects the samples still held back after
                // the last chunk, so the end of the audio is kept.
                soundTouch.flush();
                receive(buffer, pcm);

                int size = pcm.size();
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                // The header declares PCM format 1, one channel, 16000 Hz, byte rate 16000 × 2 =
                // 32000, block align 2 and 16 bits. For one second of output, size is 32000 and
                // the RIFF size field is 36 + 32000 = 32036.
                header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                        .putShort((short) 1).putShort((short) 1).putInt(FREQUENCY).putInt(FREQUENCY * 2)
                        .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
                FileOutputStream os = new FileOutputStream(cache_file);
                os.write(header.array());
                pcm.writeTo(os);
                os.close();
                // arg1 is the sample count, size / 2: 32000 bytes of PCM gives 16000 samples.
                handler.obtainMessage(6, size / 2, 0, this).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(4);
            }
        }
    }

    private void receive(short[] buffer, ByteArrayOutputStream pcm) {
        int n;
        while ((n = soundTouch.receiveSamples(buffer, buffer.length)) > 0) {
            // copyOf trims the block to the n samples received, so exactly 2 × n bytes are added.
            pcm.write(Utils.shortToByteSmall(Arrays.copyOf(buffer, n)), 0, 2 * n);
        }
    }
}
