/*
 * Loads GDT banner and interstitial ads into an activity and hands off to a fallback source. Each
 * call destroys the previous ad of the same kind, then builds a new one from a "##"-separated
 * appid: index 1 for the banner, index 2 for the interstitial. A failure callback calls the same
 * method again until its counter reaches MaxNums, and then calls fallback. The counters reset on
 * exposure. The two abstract listener classes log every callback, so the anonymous listeners
 * override only what they need.
 */
package com.android.vy;

import android.app.Activity;
import android.view.ViewGroup;

import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.ui.aid.MyAlertDialog;
import com.normedex.sdk.ui.aid.MyTipDialog;
import com.normedex.sdk.utils.AppUtils;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.vvv.utils.ZzAdUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;

/**
 * Loads GDT banner and interstitial ads. It hands off to fallback when the GDT permission is
 * missing or retries run out.
 */
public class ZQq extends ZzAdUtils.AbVVV {

    /**
     * The banner and interstitial counters are kept separate, so failures of one kind do not use
     * up the other's retries.
     */
    public int hfErrNums = 0;         //广告出错后，重试的次数；
    public int cpErrNums = 0;         //广告出错后，重试的次数；
    public int MaxNums = 3;         //广告重试最大次数；

    /**
     * Kept so that the next addBarBn can destroy the previous view before creating a new one.
     */
    UnifiedBannerView bannerView = null;
    UnifiedInterstitialAD interstitialAD = null;

    @Override
    public void addBarBn(final Activity act, ViewGroup vg, String appid) throws Exception {
        // GDT is used when permission is granted or no fallback exists. In the else branch fallback
        // is therefore never null.
        if (AppUtils.hasGdtPermission(act) || fallback == null) {
            SplashUI.preInitGdt(act);
            // The old view is destroyed first, so a retry never leaves two banners alive.
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
            // appid needs at least two parts; otherwise indexing throws to the caller.
            final String[] adIds = appid.split("##");
            bannerView = new UnifiedBannerView(act, StringUtils.getAdPosID(adIds[1]), new AbstractUnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    BaseUtils.addMap("ZQq.addBarBn.onNoAD", "err=" + SplashUI.gdtErr(error) + ",hfErrNums=" + hfErrNums);
                    // The counter is checked before it is incremented, so counts 0, 1 and 2 retry.
                    // The fourth failure goes to the fallback.
                    if (SplashUI.isRetry(error) && hfErrNums < MaxNums) {
                        try {
                            hfErrNums++;
                            // Re-entering addBarBn destroys the failing view and adds a fresh one
                            // to the same container.
                            addBarBn(act, vg, appid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (vg != null) {
                            // The failed banner view is removed before the fallback ad fills the
                            // screen.
                            vg.removeAllViews();
                        }
                        if (fallback != null) {
                            fallback.addBannerAd(act);
                        }
                    }
                }

                @Override
                public void onADExposure() {
                    // A shown banner restores the full retry budget for later failures.
                    hfErrNums = 0;
                }

                @Override
                public void onADReceive() {
                    // Reads the field when the banner arrives, which is the view created by the
                    // latest call.
                    SplashUI.addDownloadConfirmListener(bannerView);
                }
            });
            // vg must not be null here, and any earlier children are replaced by the banner.
            vg.removeAllViews();
            vg.addView(bannerView);
            bannerView.loadAD();
        } else {
            fallback.addBannerAd(act);
        }
    }

    @Override
    public void showCPAd(final Activity act, final String appid) throws Exception {
        BaseUtils.addMap("ZQq.showCPAd", "initAd");
        if (AppUtils.hasGdtPermission(act) || fallback == null) {
            SplashUI.preInitGdt(act);
            // The previous interstitial is closed and destroyed before a new one is created, so
            // retries do not stack ads.
            if (interstitialAD != null) {
                interstitialAD.close();
                interstitialAD.destroy();
                interstitialAD = null;
            }
            // appid needs at least three parts for the interstitial position ID.
            final String[] adIds = appid.split("##");
            interstitialAD = new UnifiedInterstitialAD(act, StringUtils.getAdPosID(adIds[2]), new AbstractUnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    cpErrNums = 0;
                    if (interstitialAD != null) {
                        final String channel = AppUtils.getMetaData(act, "UMENG_CHANNEL");
                        // For channels whose metadata contains "_gg", ignoring case, the ad is
                        // shown only after the user confirms the dialog, and no download
                        // confirmation is attached in that branch.
                        if (StringUtils.containsIgnoreCase(channel, "_gg")) {
                            new MyAlertDialog(act).show(new MyTipDialog.DialogMethod() {
                                @Override
                                public void sure() {
                                    interstitialAD.show();
                                }
                            });
                        } else {
                            SplashUI.addDownloadConfirmListener(interstitialAD);
                            interstitialAD.show();
                        }
                    }
                    BaseUtils.addMap("ZQq.showCPAd", "onADReceive");
                }

                @Override
                public void onNoAD(AdError error) {
                    BaseUtils.addMap("ZQq.showCPAd.onNoAD", "err=" + SplashUI.gdtErr(error) + ",cpErrNums=" + cpErrNums);
                    // Same scheme as the banner: up to 3 reloads, then fallback.openCpAd.
                    if (SplashUI.isRetry(error) && cpErrNums < MaxNums) {
                        try {
                            cpErrNums++;
                            showCPAd(act, appid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (fallback != null) fallback.openCpAd(act);
                    }
                }

                @Override
                public void onADExposure() {
                    cpErrNums = 0;
                }

                @Override
                public void onVideoCached() {

                }
            });
            // Results arrive through the listener: onADReceive shows the ad, and onNoAD retries or
            // falls back.
            interstitialAD.loadAD();
        } else {
            fallback.openCpAd(act);
        }
    }


    /**
     * Gives every banner callback a logging default, so subclasses override only the events they
     * act on.
     */
    public static abstract class AbstractUnifiedBannerADListener implements UnifiedBannerADListener {
        @Override
        public void onNoAD(AdError error) {
            GDTLogger.i("ON BannerAD onNoAD");
        }

        @Override
        public void onADReceive() {
            GDTLogger.i("ON BannerAD onADReceive");
        }

        @Override
        public void onADExposure() {
            GDTLogger.i("ON BannerAD onADExposure");
        }

        @Override
        public void onADClosed() {
            GDTLogger.i("ON BannerAD onADClosed");
        }

        @Override
        public void onADClicked() {
            GDTLogger.i("ON BannerAD onADClicked");
        }

        @Override
        public void onADLeftApplication() {
            GDTLogger.i("ON BannerAD onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay() {
            GDTLogger.i("ON BannerAD onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay() {
            GDTLogger.i("ON BannerAD onADCloseOverlay");
        }
    }


    /**
     * Gives interstitial callbacks logging defaults. onVideoCached has no default, so each
     * subclass must implement it.
     */
    public static abstract class AbstractUnifiedInterstitialADListener implements UnifiedInterstitialADListener {
        @Override
        public void onNoAD(AdError error) {
            GDTLogger.i("ON InterstitialAD onNoAD");
        }

        @Override
        public void onADOpened() {
            GDTLogger.i("ON InterstitialAD onNoAD");
        }

        @Override
        public void onADReceive() {
            GDTLogger.i("ON InterstitialAD onADReceive");
        }

        @Override
        public void onADExposure() {
            GDTLogger.i("ON InterstitialAD onADExposure");
        }

        @Override
        public void onADClosed() {
            GDTLogger.i("ON InterstitialAD onADClosed");
        }

        @Override
        public void onADClicked() {
            GDTLogger.i("ON InterstitialAD onADClicked");
        }

        @Override
        public void onADLeftApplication() {
            GDTLogger.i("ON InterstitialAD onADLeftApplication");
        }
    }

}
