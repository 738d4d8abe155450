/* Plain stand-in for the GDT ad SDK (no ad network): an empty banner view whose every load ends, on the main thread, in onNoAD. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout implements ApkDownloadComplianceInterface {
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed banner reports nothing.
                if (listener != null) listener.onNoAD(new AdError(5004, "没有广告"));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    @Override
    public void setDownloadConfirmListener(DownloadConfirmListener l) {
        // No ad is ever shown, so no download waits for confirmation.
    }
}
