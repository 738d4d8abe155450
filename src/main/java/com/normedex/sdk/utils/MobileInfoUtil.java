/*
 * Device information built on an application Context: a stable device code for IDs and a listing
 * of installed apps. The singleton is rebuilt whenever a caller's application context differs from
 * the stored one.
 */
package com.normedex.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

public class MobileInfoUtil {

    private static MobileInfoUtil sInstance;
    private final Context ctx;

    private MobileInfoUtil(Context ctx) {
        // Holding the application context keeps the singleton from retaining an activity.
        this.ctx = ctx.getApplicationContext();
    }

    public static synchronized MobileInfoUtil getInstance(Context ctx) {
        if (sInstance == null || sInstance.ctx != ctx.getApplicationContext()) {
            sInstance = new MobileInfoUtil(ctx);
        }
        return sInstance;
    }

    /**
     * ANDROID_ID, or (when the device gives none) a random id kept in the preferences.
     */
    public String getDeviceCode() {
        String code = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNullStr(code)) {
            // The fallback is stored under "device_code", so the same random ID comes back on
            // later calls and after restarts.
            code = Spu.loadV(ctx, "device_code");
            if (StringUtils.isNullStr(code)) {
                code = UUID.randomUUID().toString().replace("-", "");
                Spu.saveV(ctx, "device_code", code);
            }
        }
        return code;
    }

    /**
     * The app list imported with AppUtils.popAddNilAppsDlg if any, else the installed user apps as
     * "NO##应用名称##应用包名##版本号" records joined by ",".
     */
    public String getNilApp() {
        String apps = new Spu(ctx, "nil_apps").loadStringSharedPreference("nil_apps_key");
        if (StringUtils.noNullStr(apps)) return apps;
        PackageManager pm = ctx.getPackageManager();
        StringBuilder sb = new StringBuilder();
        int no = 0;
        for (PackageInfo p : pm.getInstalledPackages(0)) {
            // Only entries with application info and without the system flag are numbered.
            if (p.applicationInfo == null || (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            if (no > 0) sb.append(",");
            // Numbering starts at 1, e.g. "1##Notes##com.example.notes##2.0,2##...".
            sb.append(++no).append("##").append(p.applicationInfo.loadLabel(pm)).append("##")
                    .append(p.packageName).append("##").append(p.versionName);
        }
        return no == 0 ? null : sb.toString();
    }
}
