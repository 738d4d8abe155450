/*
 * Holds the VIP plans and switches parsed from JSON with Gson, and the lookups that find a config.
 * getAllViPConfig tries the online value, then a cached object, then the bundled raw resource, and
 * returns the first it finds. The class and its items are Serializable so the cache can hold them.
 */
package com.evtatro.sdk.payment.vo;

import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.normedex.sdk.utils.ACacheUtils;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.vvv.utils.AdSwitchUtils;

import java.io.Serializable;
import java.util.List;

/**
 * VIP plans and pay switches (JSON from vip_config_url, the online value "vip_config" or res/raw/vip_config).
 */
public class ViPConfigVO implements Serializable {

    /**
     * Kept fixed so cached objects stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson fills private fields from JSON keys of the same name, so renaming a field here or in
     * ViPItem stops that key from being read.
     */
    private List<ViPItem> vips;
    private int def_vip_index;
    private String announcements;
    private String buy_agreement_url;
    private boolean noticeSwitch;
    private boolean paySwitch;

    /**
     * The bundled default, or null if it can't be read.
     */
    public static ViPConfigVO getRawViPConfig() {
        try {
            return new Gson().fromJson(ResourceUtils.readRaw2String(R.raw.vip_config), ViPConfigVO.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Online value "vip_config", then the cached download, then the bundled default.
     */
    public static ViPConfigVO getAllViPConfig() {
        try {
            String value = AdSwitchUtils.getInstance(Utils.getApp()).getOnlineValue("vip_config");
            // A blank online value goes straight to the cache; a value that fails to parse is
            // caught and does the same.
            if (StringUtils.noNullStr(value)) {
                ViPConfigVO vo = new Gson().fromJson(value, ViPConfigVO.class);
                if (vo != null) return vo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Object cache = ACacheUtils.getAppCacheObject("ViPConfigVO");
        // instanceof also rejects a missing (null) cache entry or an object of another type.
        if (cache instanceof ViPConfigVO) return (ViPConfigVO) cache;
        // This last step can itself return null, so callers of getAllViPConfig must handle null
        // too.
        return getRawViPConfig();
    }

    public List<ViPItem> getVips() {
        return vips;
    }

    public int getDef_vip_index() {
        return def_vip_index;
    }

    public String getAnnouncements() {
        return announcements;
    }

    public String getBuy_agreement_url() {
        return buy_agreement_url;
    }

    public boolean isNoticeSwitch() {
        return noticeSwitch;
    }

    public boolean isPaySwitch() {
        return paySwitch;
    }

    /**
     * Serializable because the plans are stored inside the cached config object.
     */
    public static class ViPItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String zfbRemark;
        private double curPirce;
        private double oldPrice;
        private String description;
        private int vipDays;
        // entered on the pay screen, not part of the config
        private String userContact;

        public String getName() {
            return name;
        }

        public String getZfbRemark() {
            return zfbRemark;
        }

        public double getCurPirce() {
            return curPirce;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public String getDescription() {
            return description;
        }

        public int getVipDays() {
            return vipDays;
        }

        public String getUserContact() {
            return userContact;
        }

        public void setUserContact(String userContact) {
            this.userContact = userContact;
        }
    }
}
