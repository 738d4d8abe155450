/*
 * Static helpers shared by activities. Navigation posts intents to the main thread and finishes
 * the caller. Events go into an insertion-ordered map that showInnerLog prints in a dialog. The
 * update check fetches JSON over HTTP, compares its version_code with the installed one on the
 * callback thread, and returns to the UI thread with runOnUiThread before showing a dialog or
 * toast. Failures only reach the user when the check was started manually.
 */
package com.normedex.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.normedex.sdk.utils.AppUtils;
import com.thirdcodes.andbase.AbTaskListener;
import com.valsavia.mta.util.XMBOkHttp;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Activity-level helpers: navigation, toasts, the in-memory debug log and the update check.
 */
public class BaseUtils {

    /**
     * Insertion-ordered, so the log dialog lists keys in the order they were first added;
     * re-adding a key overwrites its value but keeps its position.
     */
    private static final Map<String, Object> sInnerLog = new LinkedHashMap<>();

    public static void addMap(String key, Object value) {
        sInnerLog.put(key, value);
    }

    public static boolean getIsDebug(Context ctx) {
        return AppUtils.isAppDebug(ctx);
    }

    public static void popDebugToast(String msg) {
        // Uses the application context, so it can be called without an activity; nothing shows
        // when getIsDebug is false.
        if (getIsDebug(Utils.getApp())) popMyToast(Utils.getApp(), msg);
    }

    public static void popMyToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getRightInfo(Context ctx) {
        // The year comes from the device clock at call time, not from build data.
        return "Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " " + AppUtils.getAppName(ctx);
    }

    /**
     * Starts the activity named className after delayMs and finishes act.
     */
    public static void gotoActivity(final Activity act, final String className, long delayMs) {
        // Posting to the main looper lets background callers use this; even with delay 0 the start
        // runs after the current main-thread message finishes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts before finishing, so the new screen is launched while act is still a
                // valid context.
                act.startActivity(new Intent().setClassName(act, className));
                act.finish();
            }
        }, delayMs);
    }

    public static void gotoFeedbackUI(Activity act) {
        act.startActivity(new Intent(act, FeedbackActivity.class));
    }

    /**
     * Leaves the welcome screen: to the splash ad screen when splash ads are allowed, else to the main screen.
     */
    public static void gotoMainUI(Activity act) {
        if (AppUtils.hasGdtKpPermission(act)) {
            gotoActivity(act, "com.android.vy.SplashUI", 0L);
        } else {
            gotoActivity(act, act.getString(R.string.main_activity), 0L);
        }
    }

    /**
     * No analytics service here: the event is kept in the debug log.
     */
    public static void reportEvent(String id, String value) {
        addMap("event:" + id, value);
    }

    public static void showInnerLog(Activity act) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sInnerLog.entrySet()) {
            sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        new AlertDialog.Builder(act).setTitle("内部日志").setMessage(sb).setPositiveButton("关闭", null).show();
    }

    public static void checkUpdate(final Activity act, final boolean manual) {
        try {
            // Exceptions thrown synchronously by doGet land in the outer catch; errors during the
            // request arrive in onFailure.
            XMBOkHttp.doGet("https://payapi.example/mta/app_update?package=" + act.getPackageName(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateFailed(act, manual);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A missing or non-integer version_code throws JSONException, which is
                        // caught below and treated like a failed request.
                        final JSONObject o = new JSONObject(response.body().string());
                        // Computed on the callback thread so the UI runnable only reads a final
                        // flag; for example, server 12 against installed 11 gives newer = true.
                        final boolean newer = o.getInt("version_code") > AppUtils.getVersionCode(act);
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (newer) {
                                    // The response can arrive after the user left, and a dialog
                                    // cannot be attached to a finishing activity's window.
                                    if (!act.isFinishing()) showUpdateDialog(act, o);
                                } else if (manual) {
                                    popMyToast(act, "已是最新版本");
                                }
                            }
                        });
                    } catch (Exception e) {
                        updateFailed(act, manual);
                    }
                }
            });
        } catch (Exception e) {
            updateFailed(act, manual);
        }
    }

    private static void showUpdateDialog(final Activity act, final JSONObject o) {
        // optString gives an empty string for missing fields, so the title and message never show
        // null.
        new AlertDialog.Builder(act)
                .setTitle("发现新版本 " + o.optString("version_name"))
                .setMessage(o.optString("desc"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(o.optString("url"))));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void updateFailed(final Activity act, boolean manual) {
        // Automatic checks fail silently; only a user-started check gets the toast.
        if (!manual) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popMyToast(act, "检查更新失败，请稍后再试");
            }
        });
    }

    /**
     * l.get() on a background thread, then l.update() on the main thread.
     */
    public static void doAbTask(final AbTaskListener l) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // update() is posted only after get() returns; if get() throws, the thread ends
                // and update() never runs.
                l.get();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        l.update();
                    }
                });
            }
        }).start();
    }

    /**
     * Finishes every activity; the process stays, so the caller may start a new one right after.
     */
    public static void onAutoExit(Activity act) {
        // act is not used; the library finishes activities from its own list.
        ActivityUtils.finishAllActivities();
    }

    /**
     * No rating gate: never intercepts, so the features behind it stay on.
     */
    public static boolean hasGoodRate(Activity act) {
        return false;
    }
}
