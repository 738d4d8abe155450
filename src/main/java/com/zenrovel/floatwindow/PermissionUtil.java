package com.zenrovel.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限（运行时权限见 com.valsavia.util.PermissionUtil）
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
