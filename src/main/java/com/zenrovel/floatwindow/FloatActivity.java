/*
 * Asks for the overlay permission. A static entry point stores the listener and starts this
 * activity, which explains the request in a non-cancelable dialog and opens the system overlay
 * settings for this package. On return, finish(boolean) reports the result once and closes the
 * activity.
 */
package com.zenrovel.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 透明页面：说明后跳转系统设置申请悬浮窗权限，返回后回调结果（主线程）。
 */
public class FloatActivity extends Activity {

    /**
     * Static so it outlives the calling activity; only one request can be pending, because a
     * second call overwrites it.
     */
    private static PermissionListener sListener;

    public static void openPermissionDlg(Activity act, PermissionListener listener) {
        sListener = listener;
        act.startActivity(new Intent(act, FloatActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("悬浮窗权限")
                .setMessage("悬浮窗需要“显示在其他应用的上层”权限，请在接下来的设置页面中开启。")
                .setCancelable(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())), 1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(false);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the permission is checked again, so the listener gets its
        // current state.
        finish(PermissionUtil.hasPermission(this));
    }

    private void finish(boolean granted) {
        PermissionListener listener = sListener;
        // Cleared before the call so the listener is not kept after the request and cannot be
        // called twice.
        sListener = null;
        if (listener != null) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
        finish();
    }
}
