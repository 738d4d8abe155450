/*
 * Exercises the 设置 tab of MainActivity and the pages its rows open, with a StandInServer answering
 * update checks and collecting feedback. setUp builds the main screen and waits for the
 * SettingFragment's view. click presses a row and returns the activity it started, which tests
 * build themselves when they need the page. Online config changes made through AdSwitchUtils are
 * set back in tearDown.
 */
package com.valsavia.voicechange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.normedex.sdk.ui.FeedbackActivity;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.valsavia.voicechange.db.LocalCache;
import com.zenrovel.floatwindow.util.CombinedIDUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.StandInServer;
import testutil.TestUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 设置 tab and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private StandInServer server;
    private MainActivity main;
    /**
     * The SettingFragment's view, replaced each time openTab runs.
     */
    private View tab;

    @Before
    public void setUp() {
        server = TestUtil.startServer();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        openTab();
    }

    @After
    public void tearDown() {
        // Restores C1 to true, undoing the change made at the end of the settings-rows test.
        AdSwitchUtils.getInstance(RuntimeEnvironment.getApplication()).setOnlineConfig(Collections.singletonMap("C1", "true"));
        server.stop();
    }

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(3);
        // Polls until a SettingFragment with a created view is present, then keeps that view.
        TestUtil.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingFragment && f.getView() != null));
        tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SettingFragment).findFirst().get().getView();
    }

    private Intent click(int id) {
        tab.findViewById(id).performClick();
        TestUtil.waitFor(() -> true);
        // Returns null when the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View dialogView(Dialog d) {
        return d.getWindow().getDecorView();
    }

    @Test
    public void settingsTabRowsOpenTheirPages() {
        assertEquals("1004", ((TextView) tab.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.item_vip).getVisibility());
        // When not logged in, the user name is hidden and the login row opens UserLoginActivity.
        assertEquals(View.GONE, tab.findViewById(R.id.tvUserName).getVisibility());
        assertEquals("com.evtatro.sdk.payment.UserLoginActivity", click(R.id.btnLogin).getComponent().getClassName());

        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, click(R.id.llAgreement)).setup().get();
        assertTrue(TestUtil.texts(page.findViewById(R.id.title_bar)).contains("用户协议"));
        WebView web = page.findViewById(R.id.mWebView);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript interface, registered as DuanZiObject, supplies the app name and a
        // service number.
        ProtocolActivity.JsInterface js = (ProtocolActivity.JsInterface) shadowOf(web).getJavascriptInterface("DuanZiObject");
        assertEquals("变声器", js.getAppName());
        assertEquals("800012345", js.getKeFuQQ());
        page = Robolectric.buildActivity(ProtocolActivity.class, click(R.id.llPrivacyAgreement)).setup().get();
        assertTrue(TestUtil.texts(page.findViewById(R.id.title_bar)).contains("隐私政策"));
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, click(R.id.item_feed_back)).setup().get();
        // Sending empty feedback shows a toast and keeps the page open; with text, the page
        // finishes and the server receives one message holding that text.
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_feedback_text)).setText("录音没声音");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        assertTrue(feedback.isFinishing());
        TestUtil.waitFor(() -> server.feedback.size() == 1);
        assertEquals("录音没声音", server.feedback.get(0).get("msg"));

        click(R.id.item_kf_qq);
        // The customer-service row shows a toast asking for its client to be installed.
        assertEquals("请安装QQ客户端，才能调戏QQ客服哦~", ShadowToast.getTextOfLatestToast());

        click(R.id.item_code);
        Dialog code = ShadowDialog.getLatestDialog();
        // The code dialog shows CombinedIDUtil's code; copying puts the code with the ;0BSQ suffix
        // on the clipboard and closes the dialog.
        assertTrue(TestUtil.texts(dialogView(code)).toString().contains(CombinedIDUtil.getCode()));
        TestUtil.withText(dialogView(code), "复制机器码").performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(CombinedIDUtil.getCode() + ";0BSQ", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(code.isShowing());
        // A long press on the version opens a log whose message includes the copy event with the
        // copied text.
        tab.findViewById(R.id.tv_version).performLongClick();
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(log).getMessage().toString().contains("event:复制机器码 = " + CombinedIDUtil.getCode() + ";0BSQ"));

        click(R.id.item_code);
        TestUtil.withText(dialogView(ShadowDialog.getLatestDialog()), "输入激活码").performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputHintDialog);
        ((EditText) input.findViewById(R.id.et_input)).setText("123");
        input.findViewById(R.id.btn_input_ok).performClick();
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.et_input)).setText("飞猪");
        input.findViewById(R.id.btn_input_ok).performClick();
        assertFalse(input.isShowing());

        Intent guide = click(R.id.item_guider);
        assertEquals(WebActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("操作教程", Robolectric.buildActivity(WebActivity.class, guide).setup().get().getTitle().toString());

        // Turning C1 off hides the VIP row once the tab is shown again.
        AdSwitchUtils.getInstance(main).setOnlineConfig(Collections.singletonMap("C1", "false"));
        main.selectTab(0);
        main.selectTab(3);
        TestUtil.waitFor(() -> tab.findViewById(R.id.item_vip).getVisibility() == View.GONE);
    }

    @Test
    public void updateSaysUpToDateOrOffersNewer() {
        click(R.id.item_update);
        // With updateVersionCode unchanged, the check ends in the up-to-date toast and no dialog.
        TestUtil.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A newer version 1005 on the server produces a dialog titled with that version; accepting
        // starts an intent whose data is the APK URL under the server's base.
        server.updateVersionCode = 1005;
        click(R.id.item_update);
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1005", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(server.base() + "/mta/app_1005.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void delayPickerStoresAndShows() {
        TextView cur = tab.findViewById(R.id.tv_cur_delay);
        assertEquals("0秒", cur.getText().toString());
        click(R.id.item_delay_time);
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // There are six delay choices; item 5 sets 5秒, stores 5 in LocalCache and survives
        // building a new main screen.
        assertEquals(6, picker.getListView().getCount());
        picker.getListView().performItemClick(null, 5, 5);
        assertEquals("5秒", cur.getText().toString());
        assertEquals(5, LocalCache.getDelayPlayTime(main));
        openTab();
        assertEquals("5秒", ((TextView) tab.findViewById(R.id.tv_cur_delay)).getText().toString());
    }
}
