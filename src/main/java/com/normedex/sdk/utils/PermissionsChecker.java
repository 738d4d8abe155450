/*
 * Checks runtime permissions in order and stops at the first one not granted; an empty list
 * returns false.
 */
package com.normedex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

    /**
     * true if any of the permissions is not granted.
     */
    public static boolean lacksPermissions(Context ctx, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, p) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
