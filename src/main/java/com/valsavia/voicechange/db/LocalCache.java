package com.valsavia.voicechange.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtatro.sdk.payment.vo.OrderBeanV2;

/**
 * Local flags and counters of the app, kept in one SharedPreferences file.
 */
public class LocalCache {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("local_cache", Context.MODE_PRIVATE);
    }

    /**
     * Payment enabled (VIP config pay switch and online switch); false when the config can't be read.
     */
    public static boolean isPaySwitch() {
        try {
            return OrderBeanV2.hasPay();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * VIP only through a paid order: the developer flag is recorded but never grants VIP.
     */
    public static boolean isVIP(Context context) {
        return OrderBeanV2.hasViP();
    }

    public static boolean isUnlockViP(Context context) {
        return sp(context).getBoolean("unlock_vip", false);
    }

    public static void setDevVIP(Context context, boolean devVIP) {
        sp(context).edit().putBoolean("dev_vip", devVIP).apply();
    }

    /**
     * Returns the next sort index and stores it plus one, so no value is handed out twice.
     */
    public static synchronized int getAndPlusSortIndex(Context context) {
        int index = sp(context).getInt("sort_index", 0);
        sp(context).edit().putInt("sort_index", index + 1).commit();
        return index;
    }

    /**
     * Play delay in whole seconds (0-5).
     */
    public static int getDelayPlayTime(Context context) {
        return sp(context).getInt("delay_play_time", 0);
    }

    public static void setDelayPlayTime(Context context, int seconds) {
        sp(context).edit().putInt("delay_play_time", seconds).apply();
    }

    public static boolean getFloatToggle(Context context) {
        return sp(context).getBoolean("float_toggle", false);
    }

    public static void setFloatToggle(Context context, boolean toggle) {
        sp(context).edit().putBoolean("float_toggle", toggle).apply();
    }
}
