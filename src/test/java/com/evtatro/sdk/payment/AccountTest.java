package com.evtatro.sdk.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.TimeUtils;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.vo.OrderBeanV2;
import com.evtatro.sdk.payment.vo.UserLoginVO;
import com.google.gson.Gson;
import com.normedex.sdk.utils.ACacheUtils;
import com.squareup.picasso.PicassoProvider;
import com.valsavia.voicechange.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import standin.StandInServer;
import testutil.TestUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account screens from the settings tab, against the stand-in server's sign-in part. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final long DAY = 86400000L;
    private final long now = System.currentTimeMillis() / 1000 * 1000;
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static View settingsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(3);
        TestUtil.waitFor(() -> main.findViewById(R.id.btnLogin) != null);
        return main.findViewById(R.id.item_vip).getRootView();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tapAndWaitToast(View v, String toast) {
        ShadowToast.reset();
        v.performClick();
        TestUtil.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private OrderBeanV2 order(int fromDay, int toDay) {
        return new OrderBeanV2(1, 9.9, 1, "t", new Date(now + fromDay * DAY), new Date(now + toDay * DAY));
    }

    private static int rows(RecyclerView rv) { // lays the list out as the screen would, at full height
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 1000);
        return rv.getChildCount();
    }

    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 100, 400, 400};
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, acts[i], 50, ys[i], 0));
    }

    @Test
    public void loginProfileOrdersReloginAndLogoff() {
        server = TestUtil.startServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
        View tab = settingsTab();
        tab.findViewById(R.id.btnLogin).performClick();
        UserLoginActivity login = open(UserLoginActivity.class, next());
        tapAndWaitToast(login.findViewById(R.id.btnUserLogin), "账号和密码不能为空");
        type(login, R.id.etUserName, "tom");
        type(login, R.id.etUserPsk, "123");
        tapAndWaitToast(login.findViewById(R.id.btnUserRegister), "登录成功");
        assertTrue(server.users.containsKey("tom") && login.isFinishing());
        assertEquals("tom", UserLoginDb.getUserName());
        assertTrue(UserLoginDb.isLoginSuccess());
        assertTrue(next().hasCategory(Intent.CATEGORY_LAUNCHER));
        TestUtil.waitFor(() -> ACacheUtils.getCacheObject("OrderBeanV2s") != null); // the order sync after login

        tab = settingsTab();
        TextView name = tab.findViewById(R.id.tvUserName);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.btnLogin).getVisibility());
        assertEquals("tom", name.getText().toString());
        name.performClick();
        UserPersonalDataActivity p = open(UserPersonalDataActivity.class, next());
        assertEquals("tom", ((TextView) p.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("普通用户", ((TextView) p.findViewById(R.id.tvUserTip)).getText().toString());
        assertEquals(View.VISIBLE, p.findViewById(R.id.rlBuyViP).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.llOrderDetails).getVisibility());

        OrderBeanV2 month = order(-1, 29);
        ACacheUtils.setCacheObject("OrderBeanV2s", new ArrayList<>(Arrays.asList(month, order(-100, -10))));
        OrderBeanV2.setOrderBean(month);
        p.findViewById(R.id.tvUserTip).performLongClick();
        RecyclerView rv = p.findViewById(R.id.rvOrderInfo);
        TestUtil.waitFor(() -> rows(rv) == 2);
        assertEquals("VIP到期时间：" + TimeUtils.date2String(month.getDead_time()),
                ((TextView) p.findViewById(R.id.tvUserTip)).getText().toString());
        assertEquals(View.GONE, p.findViewById(R.id.rlBuyViP).getVisibility());
        assertEquals("我的订单（2）", ((TextView) p.findViewById(R.id.tvOrderTitle)).getText().toString());
        String[] labels = {" 月度VIP ", " 季度VIP[过期] "};
        int[] colors = {R.color.colorBlue, R.color.colorGray};
        for (int i = 0; i < 2; i++) {
            CharSequence title = ((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText();
            assertEquals(labels[i], title.toString());
            assertEquals(p.getResources().getColor(colors[i]),
                    ((Spanned) title).getSpans(0, 1, BackgroundColorSpan.class)[0].getBackgroundColor());
        }

        pull(p.findViewById(R.id.refreshLayout)); // the server holds no order for tom
        TestUtil.waitFor(() -> rows(rv) == 0);
        assertEquals("我的订单", ((TextView) p.findViewById(R.id.tvOrderTitle)).getText().toString());
        server.users.get("tom").token = "expired";
        ShadowDialog.reset();
        pull(p.findViewById(R.id.refreshLayout));
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertNotNull(TestUtil.withText(relogin.getWindow().getDecorView(), "登录已失效，请重新登录"));
        assertFalse(UserLoginDb.isLoginSuccess());
        relogin.dismiss();

        assertEquals("退出登录", ((TextView) p.findViewById(R.id.tvLogoffTitle)).getText().toString());
        p.findViewById(R.id.rlLogoff).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && UserLoginDb.isLogin());
        TestUtil.withText(ask.getWindow().getDecorView(), "确定").performClick();
        assertFalse(UserLoginDb.isLogin());
        open(UserLoginActivity.class, next());
    }

    @Test
    public void changePasswordAndDestroyReachServer() {
        server = TestUtil.startServer();
        StandInServer.User amy = server.addUser("amy", "111");
        UserLoginDb.save(new Gson().fromJson(String.format("{id:%d,user_name:amy,token:'%s'}", amy.id, amy.token), UserLoginVO.class));
        UserPersonalDataActivity p = open(UserPersonalDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPersonalDataActivity.class));

        p.findViewById(R.id.rlModfiyPwd).performClick();
        UserUpdatePskActivity psk = open(UserUpdatePskActivity.class, next());
        View ok = psk.findViewById(R.id.btnUpdatePsk);
        tapAndWaitToast(ok, "密码不能为空");
        type(psk, R.id.etOldPsk, "000");
        type(psk, R.id.etNewPsk, "222");
        tapAndWaitToast(ok, "两次输入的新密码不一致");
        type(psk, R.id.etNewPsk2, "222");
        tapAndWaitToast(ok, "原密码错误");
        type(psk, R.id.etOldPsk, "111");
        tapAndWaitToast(ok, "密码修改成功");
        assertEquals("222", amy.psk);
        assertTrue(psk.isFinishing());

        p.findViewById(R.id.tv_logout).performClick();
        UserDestroyActivity d = open(UserDestroyActivity.class, next());
        assertEquals("amy", ((EditText) d.findViewById(R.id.etDestroyName)).getText().toString());
        tapAndWaitToast(d.findViewById(R.id.btnDestroy), "账号和密码不能为空");
        type(d, R.id.etDestroyPsk, "111");
        tapAndWaitToast(d.findViewById(R.id.btnDestroy), "密码错误");
        type(d, R.id.etDestroyPsk, "222");
        tapAndWaitToast(d.findViewById(R.id.btnDestroy), "账号已注销");
        assertFalse(server.users.containsKey("amy") || UserLoginDb.isLogin());
        open(UserLoginActivity.class, next());
    }

    @Test
    public void orderTypeAndColourBands() {
        UserPersonalDataActivity p = Robolectric.buildActivity(UserPersonalDataActivity.class).setup().get();
        int[][] spans = {{30, 0}, {31, 1}, {90, 1}, {91, 2}, {366, 2}, {367, 3}, {36501, 3}};
        String[] types = {"月度VIP", "月度VIP", "季度VIP", "91天VIP", "年度VIP", "367天VIP", "永久VIP"};
        int[] colors = {R.color.colorBlue, R.color.colorPurple, R.color.colorGold, R.color.colorRed};
        for (int i = 0; i < spans.length; i++) {
            OrderBeanV2 o = order(-1, spans[i][0] - 1);
            assertEquals(types[i], p.getViPType(o));
            assertEquals(colors[spans[i][1]], p.getPayColor(o));
        }
        assertEquals("年度VIP[过期]", p.getViPType(order(-400, -35)));
        assertEquals(R.color.colorGray, p.getPayColor(order(-400, -35)));
        assertEquals("普通VIP", p.getViPType(null));
        assertEquals(R.color.colorBlue, p.getPayColor(null));
    }

    @Test
    public void loginStateDecidesEntry() {
        server = TestUtil.startServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
        UserLoginDb.save(new Gson().fromJson("{id:7,user_name:bob,token:x}", UserLoginVO.class));
        UserLoginDb.saveLoginState("登录已失效"); // a rejected order query keeps the user but not the login
        assertTrue(UserLoginDb.isLogin());
        View tab = settingsTab();
        assertEquals(View.GONE, tab.findViewById(R.id.tvUserName).getVisibility());
        tab.findViewById(R.id.btnLogin).performClick();
        open(UserLoginActivity.class, next());
    }
}
