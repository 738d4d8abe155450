/*
 * Checks AppUtils, AskPermissionUtil and PermissionUtil under Robolectric by running them from a
 * built activity. Results are read off dialogs, toasts, started intents and preferences. Dialogs
 * are reached through ShadowDialog's latest dialog and searched with find, and the main looper is
 * idled after clicks so posted work runs. Permission callbacks append to the shared events list,
 * so tests read their order as one string. The static release_date value set by some tests is
 * cleared in tearDown so it does not leak into others.
 */
package com.normedex.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.normedex.vvv.utils.AdSwitchUtils;
import com.valsavia.util.PermissionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import testutil.TestUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** AppUtils, AskPermissionUtil and valsavia PermissionUtil run from a caller. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private static final String RECORD = Manifest.permission.RECORD_AUDIO;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback log shared by the AskPermissionUtil callback and the PermissionUtil listener; each
     * test gets a new, empty instance.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        AdSwitchUtils.Vs.release_date.value = null;
    }

    /**
     * Depth-first search that returns the first view of the given type whose text matches; a null
     * text matches any view of that type. When a text is given the view is cast to TextView, so
     * the type must be a TextView subclass or the cast throws.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Searches only the most recent dialog; earlier dialogs are ignored.
     */
    private static View inDialog(Class<? extends View> type, String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast fails, then runs posted work.
     */
    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Date that many days back, in the yyyy/MM/dd form used for release_date. The multiply is done
     * in long, so large day counts don't overflow int.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /**
     * Rewrites the UMENG_CHANNEL meta-data in the package info Robolectric serves, so AppUtils
     * reads the new channel on its next call.
     */
    private void channel(String value) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", value);
    }

    /**
     * Opens the nil-apps dialog, types the text into its first edit field and confirms.
     */
    private static void nilApps(Activity act, String text) {
        AppUtils.popAddNilAppsDlg(act);
        ((EditText) inDialog(EditText.class, null)).setText(text);
        clickOk();
    }

    @Test
    public void appUtilsAnswersForThisApp() {
        assertEquals("变声器", AppUtils.getAppName(app));
        assertEquals("1004", AppUtils.getVersionName(app));
        assertEquals(1004, AppUtils.getVersionCode(app));
        assertEquals("xmb", AppUtils.getMetaChannelHead(app));
        // Reads false before any grant and true once phone state and external storage are granted.
        assertFalse(AppUtils.hasGdtPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppUtils.hasGdtPermission(app));
        assertFalse(AppUtils.hasMacPermission(app));
        AdSwitchUtils.Vs.release_date.value = daysAgo(20); // gap_days: 15
        // 20 days since release is past the 15-day gap, so the default isSafetyDay answers true.
        assertTrue(AppUtils.isSafetyDay(app));

        Activity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Spu nil = new Spu(act, "nil_apps");
        // A single entry is not saved, while the two-entry text is stored exactly as typed under
        // nil_apps_key.
        nilApps(act, "1##应用名称");
        assertNull(nil.loadStringSharedPreference("nil_apps_key"));
        nilApps(act, "1##应用名称,2##其他");
        assertEquals("1##应用名称,2##其他", nil.loadStringSharedPreference("nil_apps_key"));
    }

    @Test
    public void channelHeadAndSafetyDayRules() {
        // The channel head is the part before the first underscore: abc_def_1 gives abc, _abc
        // gives an empty head, and an empty channel gives null.
        channel("abc_def_1");
        assertEquals("abc", AppUtils.getMetaChannelHead(app));
        channel("_abc");
        assertEquals("", AppUtils.getMetaChannelHead(app));
        channel("");
        assertNull(AppUtils.getMetaChannelHead(app));
        AppUtils.setMetaData(app, "set_key", "set");
        assertEquals("set", AppUtils.getMetaData(app, "set_key"));

        // Ten days since release reaches a 10-day gap but not a 15-day one, so reaching the gap
        // exactly counts as safe.
        AdSwitchUtils.Vs.release_date.value = daysAgo(10);
        assertFalse(AppUtils.isSafetyDay(app, 15));
        assertTrue(AppUtils.isSafetyDay(app, 10));
        AdSwitchUtils.Vs.release_date.value = "2017/01/01"; // a year outside 2018..4999: 2066/06/06
        assertEquals("2066/06/06", AppUtils.getAppBuildTime(app));
        // The build time lies in the future, so even a zero-day gap is not safe.
        assertFalse(AppUtils.isSafetyDay(app, 0));
    }

    /** The tip dialog's confirm button, then utilcode's request screen answered with grant or denial. */
    private void askAndAnswer(Activity act, boolean grant) throws Exception {
        // Each callback records how many permissions its answer covers.
        AskPermissionUtil.popPermissionTipDlg(act, "存储权限", new AskPermissionUtil.DefFullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                events.add("granted " + granted.size());
            }

            @Override
            public void onDenied(List<String> forever, List<String> denied) {
                events.add("denied " + denied.size());
            }
        });
        // The tip dialog's 前往授权 button starts utilcode's request activity instead of asking
        // directly.
        inDialog(TextView.class, "前往授权").performClick();
        idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        // Only create() is run, which is enough for the activity to issue its permission request
        // for the shadow to record.
        Activity trans = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).create().get();
        ShadowActivity.PermissionsRequest req = shadowOf(trans).getLastRequestedPermission();
        // Grants are applied before the result is delivered, so any recheck of permission state
        // agrees with the result array.
        if (grant) shadowOf(app).grantPermissions(req.requestedPermissions);
        // One result per requested permission, all carrying the same answer.
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        trans.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        idle();
    }

    @Test
    public void askPermissionTipLeadsToRequestAndCallback() throws Exception {
        Activity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        askAndAnswer(act, false);
        askAndAnswer(act, true);
        // Each answer covers two permissions, with the denial first and the grant second.
        assertEquals("[denied 2, granted 2]", events.toString());
    }

    /**
     * Records consent and reject in events, in call order.
     */
    private final PermissionUtil.OnGrantedListener listener = new PermissionUtil.OnGrantedListener() {
        @Override
        public void onConsent() {
            events.add("consent");
        }

        @Override
        public void onReject() {
            events.add("reject");
        }
    };

    /** Requests (from the fragment when one is given), confirms the explanation dialog and answers the system prompt. */
    private void requestAndAnswer(AppCompatActivity act, Fragment fragment, boolean grant, boolean rationale) {
        if (fragment == null) PermissionUtil.requestPermission(act, "录音权限", new String[]{RECORD}, listener);
        else PermissionUtil.requestFragmentPermission(fragment, "录音权限", new String[]{RECORD}, listener);
        // An explanation dialog titled 权限请求 appears first, and the request starts only after its
        // OK.
        assertNotNull(inDialog(TextView.class, "权限请求"));
        clickOk();
        // Robolectric records the system permission prompt as an activity started for result, and
        // the answer is fed back on that intent.
        Intent prompt = shadowOf(act).getNextStartedActivityForResult().intent;
        // The rationale flag is set before the result arrives, because after a denial it decides
        // between the 授权失败 toast and the manual-settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD, rationale);
        if (grant) shadowOf(app).grantPermissions(RECORD);
        // The result carries the platform's permission-name and result extras, in the shape the
        // prompt returns.
        shadowOf(act).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{RECORD})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        idle();
    }

    @Test
    public void permissionUtilConsentDenialAndSettings() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A denial while the rationale is still allowed gives reject plus the failure toast.
        requestAndAnswer(act, null, false, true);
        assertEquals("[reject]", events.toString());
        assertEquals("[授权失败]", TestUtil.texts(ShadowToast.getLatestToast().getView()).toString());

        // A denial without rationale gives reject plus a 权限手动设置 dialog, whose OK opens this app's
        // details settings.
        requestAndAnswer(act, null, false, false);
        assertEquals("[reject, reject]", events.toString());
        assertNotNull(inDialog(TextView.class, "权限手动设置"));
        clickOk();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
        // A headless fragment is added with commitNow so it is attached before the request; the
        // fragment path must behave the same way.
        Fragment fragment = new Fragment();
        act.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        requestAndAnswer(act, fragment, false, false);
        assertEquals("[reject, reject, reject]", events.toString());
        assertNotNull(inDialog(TextView.class, "权限手动设置"));

        // A grant gives consent.
        requestAndAnswer(act, null, true, false);
        assertEquals("[reject, reject, reject, consent]", events.toString());
        // With the permission already granted and dialogs cleared, a new request calls consent at
        // once and shows no dialog.
        ShadowDialog.reset();
        PermissionUtil.requestPermission(act, "录音权限", new String[]{RECORD}, listener);
        assertEquals("[reject, reject, reject, consent, consent]", events.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
