/*
 * Gates features behind Android runtime permissions. It first checks whether every requested
 * permission is already held. If not, it shows an explanatory dialog, and only that dialog's
 * confirm button starts an RxPermissions request. The combined result goes to OnGrantedListener. A
 * permanent denial also brings up a second dialog that can open this app's system settings page.
 * The activity and fragment entry points follow the same flow, and below Android 6.0 consent is
 * reported at once.
 */
package com.valsavia.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valsavia.voicechange.dialog.DialogTextViewBuilder;

import io.reactivex.functions.Consumer;

public class PermissionUtil {
    /**
     * Request code sent with the settings intent, so the host's onActivityResult receives this
     * value. Nothing in this class re-checks permissions when that result arrives.
     */
    public static final int PERMISSION_REQUEST_CODE = 9001;
    /**
     * Readable permission names spliced into the dialog messages. Each one should be passed
     * together with its matching permission array below.
     */
    public static String writeReadPermissionDescribe = "文件读写权限";

    public static String writeReadAndRecordAudioPermissionDescribe = "文件读写和录音权限";

    /**读写**/
    public static String[] writeReadPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,     //写存储卡
            Manifest.permission.READ_EXTERNAL_STORAGE};     //读存储卡

    /**读写和录音**/
    public static String[] writeReadAndRecordAudioPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,     //写存储卡
            Manifest.permission.READ_EXTERNAL_STORAGE,      //读存储卡
            Manifest.permission.RECORD_AUDIO};              //录音


    /**
     * 请求权限 封装
     * @param activity
     * @param permissionDescribe    权限获取原因说明
     * @param permissionArray       权限数组
     * @param onGrantedListener     权限获取回调
     */
    public static void requestPermission(final FragmentActivity activity, final String permissionDescribe, final String[] permissionArray, final OnGrantedListener onGrantedListener){
        // Runtime permissions exist only from API 23 (M). Older systems grant manifest permissions
        // at install, which is why the else branch reports consent directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Skips every dialog when all permissions are already held.
            if(isAllAccredit(activity, permissionArray)) {
                onGrantedListener.onConsent();
            } else {
                // The explanation dialog comes first, and nothing is requested from the system
                // until its confirm button is pressed.
                new DialogTextViewBuilder.Builder(
                        activity, "权限请求",
                        "当前功能需要用到" + permissionDescribe + "，请打开该权限，否则无法正常使用。",
                        "授权")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                @SuppressLint("CheckResult")
                                RxPermissions rxPermissions = new RxPermissions(activity);
                                // requestEachCombined emits one Permission merging all entries. It
                                // is granted only if every permission was granted, and it carries
                                // shouldShowRequestPermissionRationale if any denied one can still
                                // be asked for again.
                                rxPermissions.requestEachCombined(permissionArray)
                                        .subscribe(new Consumer<Permission>() {
                                            @Override
                                            public void accept(Permission permission) throws Exception {
                                                // Consent means all requested permissions were
                                                // granted in this request.
                                                if(permission.granted) {
                                                    onGrantedListener.onConsent();
                                                } else if(permission.shouldShowRequestPermissionRationale){
                                                    // Denied but still askable: the user refused this
                                                    // time, so a toast reports the failure alongside the
                                                    // rejection callback.
                                                    ToastUtils.showShort("授权失败");
                                                    onGrantedListener.onReject();
                                                } else {
                                                    // Denied with no rationale to show, meaning a
                                                    // further system request would not prompt the user.
                                                    // Rejection is reported first, and then the user is
                                                    // offered a way to the settings page.
                                                    onGrantedListener.onReject();
                                                    new DialogTextViewBuilder.Builder(
                                                            activity, "权限手动设置",
                                                            "请在权限设置中授予\"" + permissionDescribe + "\"，否则该功能无法使用",
                                                            "去设置")
                                                            .twoButton("取消")
                                                            .listener(new DialogTextViewBuilder.ListenerRealize(){
                                                                @Override
                                                                public void oneClick() {
                                                                    // The outcome returns to the activity's
                                                                    // onActivityResult with PERMISSION_REQUEST_CODE.
                                                                    goActivityIntentSetting(activity, PERMISSION_REQUEST_CODE);
                                                                }
                                                            })
                                                            .build(false);
                                                }
                                            }
                                        });
                            }
                        })
                        .build(false);
            }
        } else {
            onGrantedListener.onConsent();
        }
    }
    /**
     * Fragment counterpart of requestPermission with the same dialog and result flow. The fragment
     * must be attached, because its context drives both the permission checks and the dialogs.
     */
    public static void requestFragmentPermission(final Fragment fragment, final String permissionDescribe, final String[] permissionArray, final OnGrantedListener onGrantedListener){
        final Context context = fragment.getContext();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(isAllAccredit(context, permissionArray)) {
                onGrantedListener.onConsent();
            } else {
                new DialogTextViewBuilder.Builder(
                        context, "权限请求",
                        "当前功能需要用到" + permissionDescribe + "，请打开该权限，否则无法正常使用。",
                        "授权")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                @SuppressLint("CheckResult")
                                RxPermissions rxPermissions = new RxPermissions(fragment);
                                rxPermissions.requestEachCombined(permissionArray)
                                        .subscribe(new Consumer<Permission>() {
                                            @Override
                                            public void accept(Permission permission) throws Exception {
                                                if(permission.granted) {
                                                    onGrantedListener.onConsent();
                                                } else if(permission.shouldShowRequestPermissionRationale){
                                                    ToastUtils.showShort("授权失败");
                                                    onGrantedListener.onReject();
                                                } else {
                                                    // Same permanent-denial path as the activity
                                                    // version, but the settings screen is launched from
                                                    // the fragment.
                                                    onGrantedListener.onReject();
                                                    new DialogTextViewBuilder.Builder(
                                                            context, "权限手动设置",
                                                            "请在权限设置中授予\"" + permissionDescribe + "\"，否则该功能无法使用",
                                                            "去设置")
                                                            .twoButton("取消")
                                                            .listener(new DialogTextViewBuilder.ListenerRealize(){
                                                                @Override
                                                                public void oneClick() {
                                                                    goFragmentIntentSetting(fragment, PERMISSION_REQUEST_CODE);
                                                                }
                                                            })
                                                            .build(false);
                                                }
                                            }
                                        });
                            }
                        })
                        .build(false);
            }
        } else {
            onGrantedListener.onConsent();
        }
    }

    /**
     * 跳转至当前app Activity权限设置列表
     * @param activity
     */
    public static void goActivityIntentSetting(FragmentActivity activity, int requestCode) {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens this app's own info page,
        // where the user can switch permissions on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // A failure to start the settings screen is only logged, so the caller gets no sign that
        // nothing opened.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转至当前app fragment权限设置列表
     * @param fragment
     */
    public static void goFragmentIntentSetting(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
        try {
            // Launched through the fragment, so the result is delivered to this fragment's
            // onActivityResult instead of the activity's.
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否获取权限
     * @param context
     * @param permission    权限，用Manifest.permission.XXX
     * @return true 获取  false 没获取权限
     */
    public static boolean isAccredit(Context context, String permission){
        // Uses the application context, so any Context can be passed. On pre-M devices
        // ContextCompat reports the install-time grant state.
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断总数权限是否都被允许
     * @param context
     * @param permissionArray   权限数组
     * @return true 全获取  false 其中有没获取权限
     */
    public static boolean isAllAccredit(Context context, String[] permissionArray){
        // Stops at the first missing permission. An empty array returns true, which leads the
        // request methods to report consent without any dialog.
        for(String permission : permissionArray){
            if(!isAccredit(context, permission)) return false;
        }
        return true;
    }

    /**
     * Outcome callback: onConsent fires when permissions are already held, newly granted, or the
     * device is pre-M; onReject fires when the combined request is denied.
     */
    public interface OnGrantedListener{
        void onConsent();
        void onReject();
    }
}
