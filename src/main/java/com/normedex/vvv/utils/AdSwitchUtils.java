/*
 * Keeps online parameters in a private preferences file and copies them into mutable enum fields
 * that other code reads directly. Creating the singleton loads the stored values into the enums.
 * setOnlineConfig writes a new map and then reapplies all stored values. Enum fields keep their
 * compiled defaults until a stored key of the same name overrides them.
 */
package com.normedex.vvv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

/**
 * 在线参数：XmbOnlineConfigAgent 拉取的键值保存在 SharedPreferences（重启后仍在），
 * 与 Sws、Vs 常量同名的键写入其 flag/value，"qq_app_id" 写入 Ads.Qq.appID。
 */
public class AdSwitchUtils {
    private static final String TAG = "AdSwitchUtils";
    private static AdSwitchUtils sInstance;
    private final Context app;
    private final SharedPreferences sp;

    public enum Ads {
        Qq;
        /** "广点通AppID##横幅位##插屏位##?##开屏位" */
        public String appID;
    }

    public enum Sws {
        C1, Kp, O2;
        /**
         * Defaults to true. A stored value is parsed with Boolean.parseBoolean, so anything other
         * than a case-insensitive "true" turns the switch off.
         */
        public boolean flag = true;
    }

    public enum Vs {
        /**
         * Only gap_days has a default; the other constants stay null until a stored value arrives.
         */
        xmb_app_id, app_id, kf_qq, release_date, gap_days("15");
        public String value;

        Vs() {
        }

        Vs(String value) {
            this.value = value;
        }

        public static String getValueByVs(Vs vs) {
            return vs.value;
        }
    }

    private AdSwitchUtils(Context ctx) {
        app = ctx.getApplicationContext();
        sp = app.getSharedPreferences("xmb_online_config", Context.MODE_PRIVATE);
        applyValues();
    }

    public static synchronized AdSwitchUtils getInstance(Context ctx) {
        // A new instance is built whenever a different application context is passed, so the enums
        // are re-read from that context's preferences.
        if (sInstance == null || sInstance.app != ctx.getApplicationContext()) sInstance = new AdSwitchUtils(ctx);
        return sInstance;
    }

    public String getOnlineValue(String key) {
        return sp.getString(key, null);
    }

    public void setOnlineConfig(Map<String, String> config) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, String> e : config.entrySet()) {
            // A null value removes the key, but applyValues skips keys that are missing, so the
            // matching enum keeps its current value rather than returning to its default.
            editor.putString(e.getKey(), e.getValue());
        }
        // commit writes synchronously on the calling thread, which is the OkHttp callback thread
        // when the config agent supplies the map.
        editor.commit();
        applyValues();
    }

    private void applyValues() {
        for (Sws s : Sws.values()) {
            String v = getOnlineValue(s.name());
            if (v != null) s.flag = Boolean.parseBoolean(v);
        }
        for (Vs s : Vs.values()) {
            String v = getOnlineValue(s.name());
            if (v != null) s.value = v;
        }
        String qq = getOnlineValue("qq_app_id");
        if (qq != null) Ads.Qq.appID = qq;
    }

    /**
     * 没有统计服务，事件只记入日志。
     */
    public static void reportEvent(Context ctx, String eventId, String value) {
        Log.i(TAG, "event " + eventId + ": " + value);
    }
}
