package com.normedex.vvv.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ZzAdUtils {

    /**
     * One ad provider; fallback is the provider to fall back on (may be null).
     */
    public abstract static class AbVVV {
        private static final String BANNER_TAG = "ZzAdUtils.banner";

        protected AbVVV fallback;

        public abstract void addBarBn(Activity act, ViewGroup vg, String appid) throws Exception;

        public abstract void showCPAd(Activity act, String appid) throws Exception;

        /**
         * Adds a banner at the bottom of the activity's content, in a box of its own.
         */
        public void addBannerAd(Activity act) {
            try {
                ViewGroup content = act.findViewById(android.R.id.content);
                ViewGroup box = content.findViewWithTag(BANNER_TAG);
                if (box == null) {
                    box = new FrameLayout(act);
                    box.setTag(BANNER_TAG);
                    content.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                }
                addBarBn(act, box, AdSwitchUtils.Ads.Qq.appID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void openCpAd(Activity act) {
            try {
                showCPAd(act, AdSwitchUtils.Ads.Qq.appID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
