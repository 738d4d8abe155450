/*
 * Links a recording thread and a SoundTouchThread through one queue and plays the processed file
 * with a reused MediaPlayer. start() launches both threads, stop() ends only the recording, and
 * the processor's done message, handled on the main looper, calls play. playOld() runs a processor
 * on its own over the saved recording. Each new request replaces soundTouchThread, and that is how
 * results from older runs get dropped.
 */
package com.belvovia.soundtouch;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 按住录音、松开变声播放；playOld 用当前设置重新处理上一次录音并播放。回调都在主线程。
 */
public class XMBSoundTouchClient {

    public interface SoundTouchListener {
        void onError(String msg);

        void onPlay(int second);

        void onCompletion();
    }

    private final SoundTouchListener listener;
    private RecordingThread recordingThread;
    private SoundTouchThread soundTouchThread;
    private MediaPlayer mediaPlayer;

    // RecordingThread: 1 开始, 2 结束, 3 初始化失败, 4 异常, 5 释放; SoundTouchThread: 6 处理完成, 4 异常
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 5 have no case here, so they have no effect.
            switch (msg.what) {
                case 3:
                    listener.onError("录音初始化失败");
                    break;
                case 4:
                    listener.onError("录音处理出错");
                    break;
                case 6:
                    // only the latest request plays; an empty result has nothing to play
                    if (msg.obj == soundTouchThread && msg.arg1 > 0) {
                        play(msg.arg1);
                    }
                    break;
            }
        }
    };

    public XMBSoundTouchClient(SoundTouchListener listener) {
        this.listener = listener;
    }

    public void start() {
        stopPlay();
        BlockingQueue<short[]> queue = new LinkedBlockingQueue<>();
        recordingThread = new RecordingThread(handler, queue);
        soundTouchThread = new SoundTouchThread(handler, queue, recordingThread);
        // The recorder must start first. The processor checks isAlive before each poll, and a
        // recorder not yet started would look finished and end processing at once.
        recordingThread.start();
        soundTouchThread.start();
    }

    public void stop() {
        // Only ends the recording; the processor finishes by itself once the recorder is gone and
        // the queue is drained. Needs an earlier start(), the only place recordingThread is set.
        recordingThread.stopRecording();
    }

    public void playOld() {
        stopPlay();
        soundTouchThread = new SoundTouchThread(handler, new LinkedBlockingQueue<short[]>(), null);
        soundTouchThread.start();
    }

    private void stopPlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void play(int samples) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        listener.onCompletion();
                    }
                });
            }
            // reset puts the reused player back in its idle state, so setDataSource is accepted
            // whatever the player did before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(SoundTouchThread.cache_file);
            mediaPlayer.prepare();
            // Seconds are rounded: 24000 samples is 1.5 and reports 2, while 7999 samples reports
            // 0.
            listener.onPlay(Math.round(samples / 16000f));
            mediaPlayer.start();
        } catch (Exception e) {
            listener.onError(e.toString());
        }
    }
}
