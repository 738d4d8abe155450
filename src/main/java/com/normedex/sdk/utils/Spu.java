package com.normedex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.Utils;

/**
 * Preferences helper. The static methods share the app's default SharedPreferences; an instance
 * works on a named preferences file.
 */
public class Spu {

    public enum VSpu {
        agreement
    }

    private final SharedPreferences sp;

    public Spu(Context ctx, String prefsName) {
        sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String loadStringSharedPreference(String key) {
        return sp.getString(key, null);
    }

    public void saveSharedPreferences(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private static SharedPreferences def(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx == null ? Utils.getApp() : ctx.getApplicationContext());
    }

    public static void saveV(Context ctx, String key, String value) {
        def(ctx).edit().putString(key, value).apply();
    }

    public static String loadV(Context ctx, String key) {
        return def(ctx).getString(key, null);
    }

    public static boolean isSucV(String value) {
        return "suc".equals(value);
    }

    /**
     * true when "suc" is stored under key (app context).
     */
    public static boolean isSucK(String key) {
        return isSucV(loadV(null, key));
    }
}
