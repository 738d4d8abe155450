/*
 * Installs at app start a process-wide handler that logs each uncaught exception with its thread
 * name, then passes it on to the handler that was installed before.
 */
package com.normedex.crash.utils;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;
import com.normedex.sdk.utils.StringUtils;

/**
 * Application that logs every uncaught exception before the previous handler takes it.
 */
public class CrashApp extends Application {

    private static final String TAG = "CrashApp";

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured before replacing it so the chain continues; without it, the platform's default
        // crash handling would no longer run.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogUtils.eTag(TAG, "crash in " + t.getName() + "\n" + StringUtils.getExceptionInfo(e));
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    /**
     * Runs r on a new background thread.
     */
    public static void networkThread(Runnable r) {
        new Thread(r, "networkThread").start();
    }
}
