/* Plain stand-in for the GDT ad SDK (no ad network): the interstitial ad callbacks. */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onNoAD(AdError error);

    void onADOpened();

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onVideoCached();
}
