/* Plain stand-in for the GDT ad SDK (no ad network): every load ends, on the main thread, in onNoAD; nothing is ever shown. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;

public class UnifiedInterstitialAD implements ApkDownloadComplianceInterface {
    private UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed ad reports nothing.
                if (listener != null) listener.onNoAD(new AdError(5004, "没有广告"));
            }
        });
    }

    public void show() {
        GDTLogger.i("InterstitialAD show: no ad loaded");
    }

    public void close() {
        GDTLogger.i("InterstitialAD close: nothing shown");
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public void setDownloadConfirmListener(DownloadConfirmListener l) {
        // No ad is ever shown, so no download waits for confirmation.
    }
}
