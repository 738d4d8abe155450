/*
 * Robolectric tests drive the floating ball and menu through MainActivity's settings tab, the
 * FloatActivity permission dialog and FloatPoint's placement arithmetic, and check the results
 * through FloatUtils.isShowing, the saved toggle in LocalCache and the window layout params. Each
 * test builds real activities, clicks views and then runs the main looper, so that work posted by
 * a click has happened before the asserts. Float windows are reached through static lookups by
 * tag, so tearDown destroys both tags after every test. The repair test also starts a local server
 * whose recorded posts are read back from bigData.
 */
package com.zenrovel.floatwindow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bsqrj.numfirst.R;
import com.valsavia.voicechange.BaseApplication;
import com.valsavia.voicechange.MainActivity;
import com.valsavia.voicechange.db.LocalCache;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.vo.StarFolderVO;
import com.zenrovel.floatwindow.FloatActivity;
import com.zenrovel.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import com.squareup.picasso.PicassoProvider;

import io.objectbox.Box;
import standin.StandInServer;
import testutil.TestUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The float ball and menu, the permission request, the settings toggle and repair. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    private StandInServer server;

    /**
     * Destroying both tags keeps a ball or menu left by one test from being seen by the next. Only
     * the repair test assigns server, hence the null check.
     */
    @After
    public void tearDown() {
        FloatWindow.destroy(FloatUtils.FLOAT_BALL);
        FloatWindow.destroy(FloatUtils.FLOAT_MENU);
        if (server != null) server.stop();
    }

    private static View ball() {
        return FloatWindow.get(FloatUtils.FLOAT_BALL).getView();
    }

    /**
     * idle runs only the tasks that are already due; work posted with a delay needs idleFor, as
     * the delayed-play and reopen steps use.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Tab index 3 is the one holding the float items (toggle, delay, repair) that the tests click.
     */
    private static MainActivity settingsTab(ActivityController<MainActivity> c) {
        MainActivity main = c.get();
        main.selectTab(3);
        idle();
        return main;
    }

    /**
     * DOWN is sent at (100,100), and MOVE and UP at (100+dx,100+dy), because k is 0 only for DOWN;
     * for example, drag(-5000,5000) moves to (-4900,5100), far past every edge, so only the
     * clamped position can result.
     */
    private static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float k = a == MotionEvent.ACTION_DOWN ? 0 : 1;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100 + k * dx, 100 + k * dy, 0));
        }
        idle();
    }

    /**
     * Forcing a 500x800 exact measure and a layout makes the RecyclerView create and bind its row
     * views, which texts can then read.
     */
    private static List<String> rows(View menu) {
        RecyclerView rv = menu.findViewById(R.id.rvList);
        rv.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 500, 800);
        return TestUtil.texts(rv);
    }

    @Test
    public void ballMenuFoldersAndDelayedPlay() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Box<StarFolderVO> box = ((BaseApplication) app).getBoxStore().boxFor(StarFolderVO.class);
        List<StarFolderVO> folders = box.getAll();
        // Folder 0 is listed apart at the top of the menu with its count, while folder 1 appears
        // as a row in rvList.
        StarFolderVO sys = folders.get(0), user = folders.get(1);
        sys.getAudios().add(audio("mine", "/a/mine.wav", 0));
        // Sort indices 2 and 1 are added in reverse order, so the later "a", "b" order shows that
        // rows follow sortIndex rather than insertion order.
        user.getAudios().add(audio("b", "/a/b.wav", 2));
        user.getAudios().add(audio("a", "/a/a.wav", 1));
        box.put(sys, user);
        // Gives b.wav a 1000 ms duration so the shadow media player can prepare the file that is
        // played later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/a/b.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = settingsTab(c);
        // With the overlay permission already granted, setup starts no permission screen; compare
        // the second test, where it does.
        assertNull(shadowOf(main).getNextStartedActivity());
        // delay 2 s, then the toggle shows the ball at its default point
        click(main.findViewById(R.id.item_delay_time));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The 2 s delay chosen just before is what makes the later play wait 2000 ms.
        click(main.findViewById(R.id.item_float_toggle));
        assertTrue(LocalCache.getFloatToggle(app));
        assertTrue(FloatUtils.isShowing(FloatUtils.FLOAT_BALL));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball().getLayoutParams();
        FloatPoint def = FloatPoint.getDefPoint(app, FloatUtils.FLOAT_BALL);
        assertEquals(Arrays.asList(def.x, def.y, def.w), Arrays.asList(lp.x, lp.y, lp.width));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        drag(ball(), -5000, 5000);
        // The drag is clamped so that half the 45 px ball may hang off the edge: x = -45/2 = -22,
        // and y = 446 - 22 = 424 on the 446 px usable height.
        assertEquals(Arrays.asList(-22, 446 - 22), Arrays.asList(lp.x, lp.y));
        assertTrue(FloatUtils.isShowing(FloatUtils.FLOAT_BALL));

        // tap: menu with 我的作品 (1), then the user folder (2)
        click(ball());
        // A tap swaps the ball for the menu, so the ball is no longer showing.
        assertFalse(FloatUtils.isShowing(FloatUtils.FLOAT_BALL));
        View menu = FloatWindow.get(FloatUtils.FLOAT_MENU).getView();
        assertTrue(FloatUtils.isShowing(FloatUtils.FLOAT_MENU));
        // The first three texts are the header buttons, followed by folder 0's name and its audio
        // count.
        assertEquals(Arrays.asList("退出", "设置", "关闭", "我的作品", "(1)"), TestUtil.texts(menu).subList(0, 5));
        assertEquals(Arrays.asList(user.getName(), "(2)"), rows(menu));
        // a folder shows its audios in sort order; one plays after the delay
        click(((RecyclerView) menu.findViewById(R.id.rvList)).getChildAt(0).findViewById(R.id.tvName));
        assertEquals(user.getName(), ((TextView) menu.findViewById(R.id.tvBack)).getText().toString());
        List<String> sub = rows(menu);
        // Each audio row contributes two texts, so the names sit at indices 0 and 2.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(sub.get(0), sub.get(2)));
        // Child 1 is "b", since the rows are sorted.
        click(((RecyclerView) menu.findViewById(R.id.rvList)).getChildAt(1).findViewById(R.id.tvName));
        // At 1900 ms the 2000 ms delay has not elapsed; the next 100 ms reaches it and playback
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(FloatUtils.sMediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(FloatUtils.sMediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("/a/b.wav"), shadowOf(FloatUtils.sMediaPlayer).getDataSource());

        // back, close, tap, setting, exit
        click(menu.findViewById(R.id.tvBack));
        // Back returns from the audio list to the folder list.
        assertEquals(Arrays.asList(user.getName(), "(2)"), rows(menu));
        assertTrue(menu.findViewById(R.id.tvExit).isShown());
        // Close swaps the menu back for the ball, unlike exit further on, which removes the menu
        // window entirely.
        click(menu.findViewById(R.id.tvClose));
        assertTrue(FloatUtils.isShowing(FloatUtils.FLOAT_BALL));
        assertFalse(FloatUtils.isShowing(FloatUtils.FLOAT_MENU));
        click(ball());
        click(menu.findViewById(R.id.tvSetting));
        // The settings screen is started through the application context, so it is read from the
        // application's shadow rather than the activity's.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(menu.findViewById(R.id.tvExit));
        assertNull(FloatWindow.get(FloatUtils.FLOAT_MENU));
        assertFalse(FloatUtils.isShowing());
        // back on the main screen openOnceFloat brings the ball back after 1 s
        c.pause().resume();
        // The toggle is still on after exit, and resuming the activity brings the ball back once
        // the 1 s post runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(FloatUtils.isShowing(FloatUtils.FLOAT_BALL));
        // the settings toggle turns it off
        click(main.findViewById(R.id.item_float_toggle));
        assertFalse(LocalCache.getFloatToggle(app));
        assertFalse(FloatUtils.isShowing());
    }

    private static AudioVO audio(String name, String url, int sort) {
        AudioVO a = new AudioVO();
        a.setName(name);
        a.setUrl(url);
        a.setSortIndex(sort);
        return a;
    }

    /**
     * The dialog's positive button leads to the system overlay-permission screen; the grant flag
     * is set before the result is delivered. The result is always RESULT_CANCELED, yet the first
     * test expects the float to come on, so the outcome follows canDrawOverlays rather than the
     * result code. Both buttons end with FloatActivity finishing.
     */
    private static FloatActivity permissionScreen(Intent i, boolean grant, int button) {
        assertEquals(FloatActivity.class.getName(), i.getComponent().getClassName());
        FloatActivity fa = Robolectric.buildActivity(FloatActivity.class, i).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
        if (button == DialogInterface.BUTTON_POSITIVE) {
            Intent req = shadowOf(fa).getNextStartedActivityForResult().intent;
            assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, req.getAction());
            ShadowSettings.setCanDrawOverlays(grant);
            shadowOf(fa).receiveResult(req, Activity.RESULT_CANCELED, null);
        }
        idle();
        assertTrue(fa.isFinishing());
        return fa;
    }

    @Test
    public void withoutPermissionTheAnswerSwitchesTheFloat() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        permissionScreen(shadowOf(c.get()).getNextStartedActivity(), true, DialogInterface.BUTTON_POSITIVE);
        assertTrue(LocalCache.getFloatToggle(app));
        assertTrue(FloatUtils.isShowing());

        MainActivity main = settingsTab(c);
        click(main.findViewById(R.id.item_float_toggle));
        assertFalse(FloatUtils.isShowing());
        // After the permission is revoked, turning the toggle on goes through the permission
        // screen instead of showing the ball.
        ShadowSettings.setCanDrawOverlays(false);
        click(main.findViewById(R.id.item_float_toggle));
        permissionScreen(shadowOf(main).getNextStartedActivity(), false, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(LocalCache.getFloatToggle(app));
        assertFalse(FloatUtils.isShowing(FloatUtils.FLOAT_BALL));
    }

    @Test
    public void repairReportsForceOpensAndSendsTheReport() {
        server = TestUtil.startServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = settingsTab(Robolectric.buildActivity(MainActivity.class).setup());
        click(main.findViewById(R.id.item_float_Repair));
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = ((TextView) dlg.findViewById(android.R.id.message)).getText().toString();
        // Before any window exists the type is unknown; the permission is granted and the switch
        // is off. The positive button then forces the float open.
        assertTrue(msg, msg.contains("悬浮窗类型: 未知类型\n悬浮窗权限: 已授权\n悬浮窗开关: 已关闭"));
        click(dlg.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(FloatUtils.isShowing());

        click(main.findViewById(R.id.item_float_Repair));
        dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        msg = ((TextView) dlg.findViewById(android.R.id.message)).getText().toString();
        // The second report shows the overlay type of the now-open window and the switch as on.
        assertTrue(msg, msg.contains("悬浮窗类型: TYPE_APPLICATION_OVERLAY\n悬浮窗权限: 已授权\n悬浮窗开关: 已开启"));
        click(dlg.getButton(DialogInterface.BUTTON_NEUTRAL));
        // The neutral button sends the report asynchronously, so waitFor keeps running the looper
        // until the server has recorded a post.
        TestUtil.waitFor(() -> !server.bigData.isEmpty());
        assertEquals("悬浮窗兼容申请", server.bigData.get(0).get("title"));
        assertTrue(server.bigData.get(0).get("content").contains("TYPE_APPLICATION_OVERLAY"));
    }

    @Test
    public void floatPointClampsAndDefaults() {
        // ball may hang half its size off the sides and bottom, never off the top
        FloatPoint p = FloatPoint.getValidBallPoint(-500, -5, 154, 154, 1080, 1920);
        // x -500 is clamped to -154/2 = -77, and y -5 to 0, because the top allows no overhang.
        assertEquals(Arrays.asList(-77, 0, 154, 154), Arrays.asList(p.x, p.y, p.w, p.h));
        p = FloatPoint.getValidBallPoint(2000, 5000, 154, 154, 1080, 1920);
        // x 2000 is clamped to 1080 - 77 = 1003, and y 5000 to 1920 - 77 = 1843.
        assertEquals(Arrays.asList(1003, 1843), Arrays.asList(p.x, p.y));
        p = FloatPoint.getValidBallPoint(10, 20, 154, 154, 1080, 1920);
        assertEquals(Arrays.asList(10, 20), Arrays.asList(p.x, p.y));
        // menu stays fully inside
        p = FloatPoint.getValidMenuPoint(-1, -1, 540, 780, 1080, 1920);
        assertEquals(Arrays.asList(0, 0), Arrays.asList(p.x, p.y));
        p = FloatPoint.getValidMenuPoint(9999, 9999, 540, 780, 1080, 1920);
        // The menu must stay fully on screen: 1080 - 540 = 540 and 1920 - 780 = 1140.
        assertEquals(Arrays.asList(540, 1140), Arrays.asList(p.x, p.y));
        // defaults on the 320x470 screen (446 high below the status bar): ball at the right edge, menu centred
        Application app = RuntimeEnvironment.getApplication();
        FloatPoint b = FloatPoint.getDefPoint(app, FloatUtils.FLOAT_BALL), m = FloatPoint.getDefPoint(app, FloatUtils.FLOAT_MENU);
        // The ball sits at x = 320 - 45 = 275, and y = (446 - 45) / 2 = 200, rounded down.
        assertEquals(Arrays.asList(275, 200, 45, 45), Arrays.asList(b.x, b.y, b.w, b.h));
        // The menu is centred: x = (320 - 160) / 2 = 80 and y = (446 - 156) / 2 = 145.
        assertEquals(Arrays.asList(80, 145, 160, 156), Arrays.asList(m.x, m.y, m.w, m.h));
        // A tag that is neither the ball nor the menu gets a zero-width point.
        assertEquals(0, FloatPoint.getDefPoint(app, "x").w);
    }
}
