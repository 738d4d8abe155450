package com.android.vy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bsqrj.numfirst.R;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.normedex.vvv.utils.ZzAdUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.valsavia.voicechange.BWelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import testutil.TestUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen and ZQq's banner and interstitial through the ad-SDK stand-in (no ads). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String APPID = "1110000001##2000000001##3000000002##0##4000000003";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("xmb.host");
        AdSwitchUtils.Ads.Qq.appID = null;
    }

    private String started(Activity act) {
        Intent i = shadowOf(act).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Runs main-looper tasks one at a time until cond holds (at most 50). */
    private void runUntil(BooleanSupplier cond) {
        for (int n = 0; !cond.getAsBoolean() && n < 50; n++) looper.runOneTask();
    }

    @Test
    public void splashAfterAgreementRetriesNoAdThenOpensMain() {
        server = TestUtil.startServer();
        server.onlineConfig.put("qq_app_id", APPID); // a splash position in field 5
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BWelcomeActivity welcome = Robolectric.buildActivity(BWelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        looper.idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SplashUI.class.getName(), next.getComponent().getClassName());
        TestUtil.waitFor(() -> APPID.equals(AdSwitchUtils.Ads.Qq.appID)); // online config with a splash position

        SplashUI splash = Robolectric.buildActivity(SplashUI.class, next).create().get();
        assertEquals("5｜跳过", ((TextView) splash.findViewById(R.id.skip_view)).getText().toString());
        assertEquals("V1004", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
        Object firstAd = splash.splashAD;
        runUntil(() -> splash.errNums > 0); // the first no-ad (5004), well within five seconds: fetched again
        assertNotSame(firstAd, splash.splashAD);
        assertNull(started(splash));
        looper.idle();
        assertEquals(app.getString(R.string.main_activity), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noPositionGoesOn_autoFinishCloses_startAsCpStaysOnBack() {
        SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
        looper.idle();
        assertNull(splash.splashAD);
        assertEquals(app.getString(R.string.main_activity), started(splash));

        SplashUI.start(app, true);
        SplashUI auto = Robolectric.buildActivity(SplashUI.class, shadowOf(app).getNextStartedActivity()).setup().get();
        looper.idle();
        assertTrue(auto.isFinishing());
        assertNull(started(auto));

        SplashUI.startAsCP(splash, false);
        ShadowActivity.IntentForResult r = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(SplashUI.START_AS_CP_REQUEST_CODE, r.requestCode);
        shadowOf(app).getNextStartedActivity(); // the same start, from the plain list
        SplashUI cp = Robolectric.buildActivity(SplashUI.class, r.intent).setup().get();
        looper.idle();
        cp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // Back does not leave
        cp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(cp.isFinishing());
        assertNull(started(cp));
    }

    @Test
    public void isRetryCodesAndTickRounding() {
        assertTrue(SplashUI.isRetry(null));
        assertTrue(SplashUI.isRetry(new AdError(5004, "")));
        assertFalse(SplashUI.isRetry(new AdError(4001, "")));

        SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
        TextView skip = splash.findViewById(R.id.skip_view);
        splash.onADTick(4500);
        assertEquals("5｜跳过", skip.getText().toString());
        splash.onADTick(4499);
        assertEquals("4｜跳过", skip.getText().toString());
        splash.onADTick(400);
        splash.onADTick(5600);
        assertEquals("4｜跳过", skip.getText().toString());
    }

    @Test
    public void bannerAndInterstitialRetryThriceThenHandOverToFallback() throws Exception {
        List<String> handed = new ArrayList<>();
        ZQq z = new ZQq() {{
            fallback = new ZzAdUtils.AbVVV() { // the fallback provider
                public void addBarBn(Activity act, ViewGroup vg, String appid) {
                    handed.add("banner " + appid);
                }

                public void showCPAd(Activity act, String appid) {
                    handed.add("cp " + appid);
                }
            };
        }};
        AdSwitchUtils.Ads.Qq.appID = APPID;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(act);
        act.setContentView(container);
        z.addBarBn(act, container, APPID);
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        runUntil(() -> z.hfErrNums > 0);
        assertEquals(1, container.getChildCount());
        assertTrue(handed.isEmpty());
        looper.idle();
        assertEquals(3, z.hfErrNums);
        assertEquals(0, container.getChildCount());
        assertEquals("[banner " + APPID + "]", handed.toString());

        z.showCPAd(act, APPID);
        runUntil(() -> z.cpErrNums > 0);
        assertEquals(1, handed.size());
        looper.idle();
        assertEquals(3, z.cpErrNums);
        assertEquals("[banner " + APPID + ", cp " + APPID + "]", handed.toString());

        assertThrows(ArrayIndexOutOfBoundsException.class, () -> z.addBarBn(act, container, "1110000001"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> z.showCPAd(act, "1110000001##2000000001"));
    }
}
