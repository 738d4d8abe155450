package com.valsavia.voicechange.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one clip at a time from a URL or a file path. Created on the main thread, so completion
 * and error reach the listener there.
 */
public class MyMediaPlayer {

    private MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnErrorListener errorListener;

    public <L extends MediaPlayer.OnCompletionListener & MediaPlayer.OnErrorListener> MyMediaPlayer(Context context, L listener) {
        errorListener = listener;
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    /**
     * Stops whatever plays and starts url from the beginning once it is prepared.
     */
    public void play(String url) {
        try {
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Delivered after play() returns, as the player's own errors are.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        player.pause();
    }

    public void destroy() {
        player.release();
    }
}
