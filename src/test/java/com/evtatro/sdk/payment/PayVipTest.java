/*
 * Drives the VIP purchase flow end to end under Robolectric against a local HTTP server from
 * TestUtil. Each purchase test enters through the VIP jump dialog's 立即开通 button, builds
 * PayVipActivity from the intent that button starts, waits for the plan list and forces a layout
 * so the rows exist. Other tests run the launcher's config sync, seed cached orders to check the
 * VIP deadline and the info dialog, and check getTotalDeadtime on plain numbers. tearDown stops
 * the shared server and clears the xmb.host property, so no test inherits another's host.
 */
package com.evtatro.sdk.payment;

import android.app.Activity;
import android.app.Application;
import android.app.ui.WebHtmlUI;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.pay.MainPay;
import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.TimeUtils;
import com.evtatro.sdk.payment.vo.OrderBeanV2;
import com.normedex.sdk.utils.ACacheUtils;
import com.normedex.sdk.utils.Spu;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.valsavia.util.DialogUtil;
import com.valsavia.voicechange.BWelcomeActivity;
import com.valsavia.voicechange.db.LocalCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.StandInServer;
import testutil.TestUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The VIP purchase screen, the order/VIP sync of the launcher, the VIP dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PayVipTest {
    /**
     * One day in milliseconds; the order dates below are written as multiples of it.
     */
    private static final long DAY = 86400000L;
    /**
     * Set only by tests that keep the server running; tests that start and stop it at once leave
     * it null, so tearDown skips it.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("xmb.host");
    }

    @Test
    public void purchaseScreenListsServedPlans() {
        server = TestUtil.startServer();
        PayVipActivity pay = openPayScreen();
        RecyclerView rv = pay.findViewById(R.id.rvVipList);
        TextView price = pay.findViewById(R.id.tvPrice);
        // Three plans are served; the second row starts selected and sets the price to 30.0.
        assertEquals(3, rv.getChildCount());
        assertTrue(TestUtil.texts(rv).containsAll(Arrays.asList("月度VIP", "季度VIP", "年度VIP")));
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.rb_vip_type_item_press).getVisibility());
        assertTrue(price.getText().toString().endsWith("30.0"));
        // Selecting the third plan moves the radio marker and changes the price; layout runs again
        // so the rebound rows show the new state.
        rv.getChildAt(2).performClick();
        layout(pay);
        assertTrue(price.getText().toString().endsWith("68.0"));
        assertEquals(View.VISIBLE, rv.getChildAt(2).findViewById(R.id.rb_vip_type_item_press).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.rb_vip_type_item_press).getVisibility());

        TextView notice = pay.findViewById(R.id.tvNotice);
        String first = notice.getText().toString();
        assertTrue(first.startsWith("恭喜用户"));
        // Advances the main looper clock by five seconds, so the rotating notice must have changed
        // its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(first, notice.getText().toString());

        // The agreement link opens WebHtmlUI with a URL built on the server's base address rather
        // than a fixed host.
        pay.findViewById(R.id.tv_buy_agreement).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebHtmlUI.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "/mta/buy_agreement.html", web.getStringExtra("url"));

        // With the contact field empty, payment stops at a toast before any billing call.
        pay.findViewById(R.id.tvbtnPay).performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.etContactPhone)).setText("13800000000");
        // With a phone number the payment call runs with MainPay's default result, which must end
        // in the failure toast and start no new screen.
        pay.findViewById(R.id.tvbtnPay).performClick();
        TestUtil.waitFor(() -> TestUtil.texts(ShadowToast.getLatestToast().getView()).contains("支付失败或已取消，请重试"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paidBillingRunsOrderCheckThatAnswersUnpaid() throws Exception {
        server = TestUtil.startServer();
        PayVipActivity pay = openPayScreen();
        ((TextView) pay.findViewById(R.id.etContactPhone)).setText("13800000000");
        // MainPay keeps its result in a static field. It is set to 11 through reflection for this
        // one click and restored in finally, because the static outlives the test and would change
        // every later payment test.
        Field code = MainPay.class.getDeclaredField("resultCode");
        code.setAccessible(true);
        Object unpaid = code.get(null);
        code.set(null, 11);
        try {
            pay.findViewById(R.id.tvbtnPay).performClick();
            // Waits for the order-check dialog, which the paid branch opens before asking the
            // server.
            TestUtil.waitFor(() -> TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("检查订单"));
        } finally {
            code.set(null, unpaid);
        }
        List<String> texts = TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The served order check finds no paid order. The dialog must show the readable message
        // and never the raw result_code text, and the user stays non-VIP.
        assertTrue(texts.toString(), texts.toString().contains("未查询到已支付的订单"));
        assertFalse(texts.toString(), texts.toString().contains("result_code"));
        assertFalse(LocalCache.isVIP(app));
    }

    @Test
    public void configFallsBackToBundledWhenServerDown() {
        // Starting and stopping the server at once leaves requests with nothing to answer. The
        // screen must then load its bundled config, whose default price is 49.9 rather than the
        // served 30.0.
        TestUtil.startServer().stop();
        PayVipActivity pay = openPayScreen();
        assertEquals(3, ((RecyclerView) pay.findViewById(R.id.rvVipList)).getChildCount());
        assertTrue(((TextView) pay.findViewById(R.id.tvPrice)).getText().toString().endsWith("49.9"));
    }

    @Test
    @Config(shadows = PayVipTest.NoRawResources.class)
    public void errorDialogWithoutServerAndBundledConfig() {
        TestUtil.startServer().stop();
        // startPayScreen is used here because the plan list never becomes visible, so
        // openPayScreen's wait would never end.
        PayVipActivity pay = startPayScreen();
        TestUtil.waitFor(() -> TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("数据初始化失败"));
        // With neither source available the root stays hidden, and the two clicks below must start
        // nothing.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_root).getVisibility());
        ((TextView) pay.findViewById(R.id.etContactPhone)).setText("13800000000");
        pay.findViewById(R.id.tvbtnPay).performClick();
        pay.findViewById(R.id.tv_buy_agreement).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void syncFollowsServedConfigAndLeavesUserNotVip() {
        server = TestUtil.startServer();
        Spu.saveV(app, Spu.VSpu.agreement.name(), "suc");
        // Builds the launcher, whose sync fetches vip_config; the wait ends once that value is
        // cached, and the served config has paySwitch on.
        Robolectric.buildActivity(BWelcomeActivity.class).setup();
        TestUtil.waitFor(() -> AdSwitchUtils.getInstance(app).getOnlineValue("vip_config") != null);
        assertTrue(LocalCache.isPaySwitch());
        assertFalse(LocalCache.isVIP(app));

        // Turns paySwitch off by text replacement, so the match depends on the exact spacing in
        // the served JSON. Without a match nothing changes and the wait below times out.
        server.onlineConfig.put("vip_config", server.onlineConfig.get("vip_config").replace("\"paySwitch\": true", "\"paySwitch\": false"));
        Robolectric.buildActivity(BWelcomeActivity.class).setup();
        TestUtil.waitFor(() -> !LocalCache.isPaySwitch());
        assertFalse(LocalCache.isVIP(app));
    }

    @Test
    public void cachedOrdersMakeVipUntilStackedDeadlineAndInfoDialogShowsIt() {
        // The current time is cut to whole seconds, for example 1700000000123 becomes
        // 1700000000000, so dates set from it carry no milliseconds.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // Two overlapping 30-day orders: a runs from now-10d to now+20d and b from now-5d to
        // now+25d. Stacked from a's start they reach now-10d + 60d = now+50d. That is later than
        // b's own deadline, so it becomes the VIP deadline.
        OrderBeanV2 a = order(now - 10 * DAY, now + 20 * DAY), b = order(now - 5 * DAY, now + 25 * DAY);
        ACacheUtils.setCacheObject(OrderBeanV2.Cache_KEY_V2_ARY, new ArrayList<>(Arrays.asList(a, b)));
        OrderBeanV2.setOrderBean(b);
        Date dead = new Date(now + 50 * DAY);
        // The cached network time acts as the current time in the VIP check. now+40d is before
        // now+50d, so the user is VIP; the now+51d set below is past it.
        ACacheUtils.setAppFileCacheObject("xpay_net_time", new Date(now + 40 * DAY));
        assertTrue(LocalCache.isVIP(app));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The info dialog is an activity started from the host, so it is built from the intent
        // this call started.
        PayVipActivity.popViPInfoDlg(host);
        PayDlgActivity dlg = Robolectric.buildActivity(PayDlgActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("欢迎您，尊贵的VIP会员", ((TextView) dlg.findViewById(R.id.tvDlgTitle)).getText().toString());
        assertTrue(((TextView) dlg.findViewById(R.id.tvDlgMsg)).getText().toString().endsWith(TimeUtils.date2String(dead)));
        // Back must not close the dialog; only the confirm button finishes it.
        dlg.onBackPressed();
        assertFalse(dlg.isFinishing());
        dlg.findViewById(R.id.btnDlgConfirm).performClick();
        assertTrue(dlg.isFinishing());

        ACacheUtils.setAppFileCacheObject("xpay_net_time", new Date(now + 51 * DAY));
        assertFalse(LocalCache.isVIP(app));
    }

    @Test
    public void totalDeadtimeStacksOrdersButNotBeforeLatestDeadline() {
        // In the first case an empty list gives the epoch, and in the second one order gives its
        // own end. In the third, 10..40 and 0..30 stack to 30+30 = 60 days from day 0, with input
        // order not mattering. In the last, 0..10 and 100..110 would stack to only 20 days, which
        // is before the latest deadline of 110, so 110 wins.
        assertEquals(new Date(0), OrderBeanV2.getTotalDeadtime(new ArrayList<OrderBeanV2>()));
        assertEquals(new Date(30 * DAY), OrderBeanV2.getTotalDeadtime(Arrays.asList(order(0, 30 * DAY))));
        assertEquals(new Date(60 * DAY), OrderBeanV2.getTotalDeadtime(Arrays.asList(order(10 * DAY, 40 * DAY), order(0, 30 * DAY))));
        assertEquals(new Date(110 * DAY), OrderBeanV2.getTotalDeadtime(Arrays.asList(order(0, 10 * DAY), order(100 * DAY, 110 * DAY))));
    }

    /** The bundled raw config is missing. */
    @Implements(Resources.class)
    public static class NoRawResources extends ShadowResources {
        /**
         * Every raw resource lookup throws NotFoundException, which leaves the pay screen without
         * its bundled config.
         */
        @Implementation
        protected InputStream openRawResource(int id) {
            throw new Resources.NotFoundException("raw " + id);
        }
    }

    /**
     * Reaches the pay screen the way a user does. It shows the VIP jump dialog on a throwaway
     * activity, clicks 立即开通 and builds PayVipActivity from the started intent, without waiting for
     * data.
     */
    private PayVipActivity startPayScreen() {
        DialogUtil.showVIPJumpDialog(Robolectric.buildActivity(Activity.class).setup().get());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即开通");
        return Robolectric.buildActivity(PayVipActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits until the plan list is shown, which follows the config load, then lays out so the
     * RecyclerView creates its rows.
     */
    private PayVipActivity openPayScreen() {
        PayVipActivity pay = startPayScreen();
        TestUtil.waitFor(() -> pay.findViewById(R.id.rvVipList).getVisibility() == View.VISIBLE);
        layout(pay);
        return pay;
    }

    /**
     * Robolectric does not lay out this window by itself. Measuring the decor view at exactly 1080
     * by 4000 pixels gives the list enough height for all three rows to be bound and counted by
     * getChildCount.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text, returning that
     * view's performClick result. A false result lets the search go on to later siblings.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Builds an order in which only the start and end vary; the other constructor arguments are
     * the same for every test.
     */
    private static OrderBeanV2 order(long from, long to) {
        return new OrderBeanV2(1, 15, 1, "t", new Date(from), new Date(to));
    }
}
