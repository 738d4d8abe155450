/* Plain stand-in for the GDT ad SDK (no ad network): every fetch ends, on the main thread, in onNoAD. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD implements ApkDownloadComplianceInterface {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "没有广告"));
            }
        });
    }

    @Override
    public void setDownloadConfirmListener(DownloadConfirmListener l) {
        // No ad is ever shown, so no download waits for confirmation.
    }
}
