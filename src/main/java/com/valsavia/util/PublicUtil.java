/*
 * Reads one value from the application's manifest meta-data.
 */
package com.valsavia.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

public class PublicUtil {

    /**
     * The application's meta-data value for key as text (numbers included), or null if absent.
     */
    public static String metadata(String key) {
        try {
            Application app = Utils.getApp();
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns integer or boolean meta-data into text; for example, 123
            // becomes "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package itself can't be found, and treated like a missing key.
            return null;
        }
    }
}
