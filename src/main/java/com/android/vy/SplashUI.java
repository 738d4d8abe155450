/*
 * Shows a full-screen GDT splash ad and then moves on to the main screen, or simply finishes.
 * onCreate reads the launch flags, tries to initialize the ad SDK, builds the layout and calls
 * loadMyAd. loadMyAd either fetches an ad using the position ID at index 4 of the "##"-separated
 * app ID or goes straight to gotoMainUI. The activity is its own SplashADListener: onNoAD may call
 * loadMyAd again, and onADDismissed goes through next(). The canJump flag, cleared in onPause and
 * set in onResume, holds back leaving until the activity is in the foreground. The static helpers
 * are also used by the banner and interstitial code.
 */
package com.android.vy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.bsqrj.numfirst.R;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.ui.aid.MyTipDialog;
import com.normedex.sdk.utils.AppUtils;
import com.normedex.sdk.utils.Fs;
import com.normedex.sdk.utils.Gid;
import com.normedex.sdk.utils.Spu;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class SplashUI extends BaseAppCompatActivity implements SplashADListener {

    private static final String TAG = SplashUI.class.getSimpleName();
    /**
     * Takes one int, so with skipSecond = 5 the label reads "5｜跳过".
     */
    private static final String SKIP_TEXT = "%d｜跳过";
    /**
     * Passed to startActivityForResult by startAsCP, so the caller receives this code in
     * onActivityResult.
     */
    public static final int START_AS_CP_REQUEST_CODE = 1040;

    private ViewGroup container; //开屏广告的容器
    private ImageView splashHolder; //占位图
    private TextView skipView; //跳过按钮

    SplashAD splashAD;

    /**
     * Set by onResume and by the first next() call, and cleared by onPause; a second next() while
     * it is true leaves the screen.
     */
    private boolean canJump = false;

    /**
     * gotoMainUI sets this to MaxNums, so any onNoAD arriving afterwards no longer retries.
     */
    public int errNums = 0;         //广告出错后，重试的次数；
    public int MaxNums = 3;         //广告重试最大次数；
    public int skipSecond = 5;      //广告倒计时秒数；

    private boolean isStartAsCP; //默认是false，start;true,startAsCP，startForResult();
    /**
     * onNoAD retries only while fewer than this many milliseconds have passed since the latest
     * fetch.
     */
    private int minSplashTimeWhenNoAD = 5000; //最短闪屏时间
    /**
     * Reset on every fetch, including retries, so elapsed time is measured per attempt rather than
     * from activity start.
     */
    private long fetchSplashADTime = 0; //闪屏加载开始时间
    private boolean mIsAutoFinish = false;//是否是自动finish


    /**
     * Start Activity as For Result;
     *
     * @param act
     * @param autoFinish
     */
    public static void startAsCP(Activity act, boolean autoFinish) {
        // With isStartAsCP true and auto_finish false, gotoMainUI neither starts another activity
        // nor finishes this one.
        Intent intent = new Intent(act, SplashUI.class);
        intent.putExtra("isStartAsCP", true);
        intent.putExtra("auto_finish", autoFinish);
        ActivityUtils.startActivityForResult(act, intent, START_AS_CP_REQUEST_CODE); //1040
    }

    public static void start(Context context, boolean autoFinish) {
        // Any exception from starting the activity is logged and swallowed.
        try {
            Intent intent = new Intent(context, SplashUI.class);
            intent.putExtra("auto_finish", autoFinish);
            ActivityUtils.startActivity(intent);
        } catch (Exception e) {
            LogUtils.eTag(TAG, StringUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }


    public static void preInitGdt(Context context) {
        try {
            // Uses the first "##" segment. A null appID throws on split, and that exception is
            // swallowed by the empty catch.
            String appID = StringUtils.getAdPosID(AdSwitchUtils.Ads.Qq.appID.split("##")[0]);
            // Initializes only once, and only when the resolved ID has at least 10 characters.
            if (!GDTADManager.getInstance().isInitialized() && StringUtils.noNullStr(appID) && appID.length() >= 10) {
                GDTADManager.getInstance().initWith(context, appID);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Before a GDT app download, asks the user to confirm and forwards the answer to the SDK
     * callback.
     */
    public static class GdtDownloadConfirmListener implements DownloadConfirmListener {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            if (Spu.isSucK(TAG)) LogUtils.iTag(TAG, "scenes:" + scenes + " info url:" + infoUrl);
            BaseUtils.addMap("SplashUI.onDownloadConfirm", "scenes:" + scenes + " info url:" + infoUrl);

            // The online value holds title, message, confirm label and cancel label separated by
            // "##". For example, "A##B##C" gives three parts, so the default text is used.
            String[] msg = StringUtils.getValue(AdSwitchUtils.getInstance(activity).getOnlineValue("gdt_confirm_text"), "温馨提示##确认前往下载该应用？##确认##取消").split("##");
            if (msg == null || msg.length < 4) {
                msg = "温馨提示##确认前往下载该应用？##确认##取消".split("##");
            }
            // 显示二次确认弹窗
            MyTipDialog.popDialog(activity, msg[0], msg[1], msg[2], msg[3], new MyTipDialog.DialogMethod() {
                @Override
                public void sure() {
                    if (callBack != null) callBack.onConfirm();
                }

                @Override
                public void cancel() {
                    if (callBack != null) callBack.onCancel();
                }
            });
        }
    }

    /**
     * 防劫持：添加二次确认事件：addDownloadConfirmListener
     */
    public static void addDownloadConfirmListener(ApkDownloadComplianceInterface ad) {
        // The listener is attached only when the O2 switch is on or the build is debug, and a null
        // ad is ignored.
        if (AdSwitchUtils.Sws.O2.flag || BaseUtils.getIsDebug(Utils.getApp())) {
            if (ad != null) {
                ad.setDownloadConfirmListener(new GdtDownloadConfirmListener());
            }
        }
    }

    /**
     * Formats the error as "code:message" for the log entries.
     */
    public static String gdtErr(AdError error) {
        if (error != null) {
            return error.getErrorCode() + ":" + error.getErrorMsg();
        } else {
            return "err is null";
        }
    }

    public static boolean isRetry(AdError error) {
        if (error != null) {
            return isRetryCode(error.getErrorCode());
        } else {
            // A missing error is treated as retryable.
            return true;
        }
    }

    /**
     * 重试错误码
     *
     * @param errorCode
     * @return
     */
    private static boolean isRetryCode(int errorCode) {
        // A linear scan over a fixed list, so any code not in the list means no retry.
        int[] retryCodes = new int[]{5001, 5002, 5003, 5004, 5007, 5008, 5022, 123456789};
        for (int code : retryCodes) {
            if (code == errorCode) return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mIsAutoFinish = getIntent().getBooleanExtra("auto_finish", false);
        isStartAsCP = getIntent().getBooleanExtra("isStartAsCP", false);

        // Called before loadMyAd so that the SDK has been initialized, if possible, before the
        // SplashAD is created.
        preInitGdt(getActivity());
        if (mIsAutoFinish) {
            BaseUtils.popDebugToast("回到APP，进入定时闪屏>>");
        }

        setFullScreen();//设置全屏模式
        setContentView(R.layout.gdt_splash_ui);
        hideActionBar(); //隐藏标题栏
        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        // The label shows the full countdown before the first tick arrives.
        skipView.setText(String.format(Locale.CHINA, SKIP_TEXT, skipSecond));
        splashHolder = findViewById(R.id.splash_holder);

        // The labels are wrapped in try blocks so that a missing view or a failure here does not
        // stop the ad from loading.
        try {
            String verName = "V" + AppUtils.getVersionName(this);
            ((TextView) findViewById(R.id.tvVersion)).setText(verName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            TextView tvRightInfo = findViewById(R.id.tvRightInfo);
            final String rightInfo = BaseUtils.getRightInfo(getActivity());
            if (StringUtils.noNullStr(rightInfo) && tvRightInfo != null) {
                tvRightInfo.setText(rightInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last because it needs container and skipView to be assigned.
        loadMyAd();
    }

    public void loadMyAd() {

        // The ad needs at least five "##" parts. With fewer parts, or with a resolved ID under 5
        // characters, the screen moves on without an ad.
        String[] adIds = AdSwitchUtils.Ads.Qq.appID == null ? null : AdSwitchUtils.Ads.Qq.appID.split("##");
        if (adIds != null && adIds.length > 4) {
            if (StringUtils.getAdPosID(adIds[4]).length() < 5) {
                gotoMainUI();
            } else {
                // skipSecond * 1000 gives a fetch delay of 5000 ms.
                fetchSplashAD(this, container, skipView, StringUtils.getAdPosID(adIds[4]), this, skipSecond * 1000);
                BaseUtils.addMap("errNums", errNums);
            }
        } else {
            gotoMainUI();
        }
    }

    /**
     * 广告开启
     *
     * @param activity
     * @param adContainer
     * @param skipContainer
     * @param posId
     * @param adListener
     * @param fetchDelay
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String posId, SplashADListener adListener, int fetchDelay) {
        // Recorded before the ad is created so that onNoAD can measure how long the attempt took.
        fetchSplashADTime = System.currentTimeMillis();
        // skipView is passed as the skip control, so the SDK handles taps on it.
        splashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADPresent() {
        if (Spu.isSucK(TAG)) LogUtils.iTag(TAG, "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
    }

    @Override
    public void onADClicked() {
        if (Spu.isSucK(TAG)) LogUtils.iTag(TAG, "SplashADClicked");
        BaseUtils.addMap("onADClicked", "SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
     *
     * @param millisUntilFinished 剩余的毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        if (Spu.isSucK(TAG)) LogUtils.iTag(TAG, "SplashADTick " + millisUntilFinished + "ms");
        // Rounded, so 4600 ms shows 5. Ticks under 500 ms round to 0 and are ignored, so the label
        // stays at 1.
        int secondsLeft = Math.round(millisUntilFinished / 1000f);//四舍五入
        if (secondsLeft <= skipSecond && secondsLeft > 0) {
            skipView.setText(String.format(Locale.CHINA, SKIP_TEXT, secondsLeft));
        }
    }

    /**
     * 广告关闭
     */
    @Override
    public void onADDismissed() {
        if (Spu.isSucK(TAG)) LogUtils.iTag(TAG, "SplashADDismissed");
        // Goes through next() instead of leaving directly, so a dismissal while the activity is
        // paused waits for onResume.
        next();
    }

    /**
     * 广告异常事件；
     *
     * @param error
     */
    @Override
    public void onNoAD(AdError error) {
        // Initialization is retried before reloading, in case the SDK was not ready for the
        // earlier attempt.
        preInitGdt(getActivity());
        if (Spu.isSucK(TAG)) LogUtils.iTag(TAG, "LoadSplashADFail, eCode=" + gdtErr(error));
        BaseUtils.addMap("SplashUI.onNoAD", "err=" + gdtErr(error));

        long spentTime = System.currentTimeMillis() - fetchSplashADTime; //广告加载耗时
        // A failure after 1200 ms leaves 3800 ms and allows a retry; a failure after 6000 ms
        // leaves 0 and moves on.
        long realTime = spentTime > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - spentTime;//最短闪屏时间的剩余时间

        // errNums increments only when the error is retryable, and the old value is compared. With
        // MaxNums = 3, counts 0, 1 and 2 pass, so at most three retries happen.
        if (isRetry(error) && errNums++ < MaxNums && realTime > 0) {
            loadMyAd();
        } else {
            gotoMainUI();
        }
    }

    @Override
    public void onADExposure() {
        if (Spu.isSucK(TAG)) LogUtils.iTag(TAG, "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // The download confirmation is attached once the ad has loaded.
        addDownloadConfirmListener(splashAD);
    }

    private void next() {
        if (canJump) {
            gotoMainUI();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A dismissal while the activity is in the background only sets canJump; it does not
        // leave.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the ad was dismissed while paused, canJump is already true, and next() now leaves.
        // Otherwise canJump is set so that the coming dismissal leaves at once.
        if (canJump) {
            next();
        }
        canJump = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed here, so those keys do not leave the splash
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void gotoMainUI() {
        // Blocks any further retries from late onNoAD calls.
        this.errNums = this.MaxNums;//停止重试
        if (this.mIsAutoFinish) {
            // With auto_finish, the activity just closes and returns to whatever is underneath.
            finish();
        } else if (!isStartAsCP) {
            // The target activity name comes from a string resource. If it is empty, TransferUI is
            // used when that class is found; otherwise nothing happens.
            String mainActivityName = Gid.getS(this, R.string.main_activity);
            if (StringUtils.noNullStr(mainActivityName)) {
                BaseUtils.gotoActivity(this, mainActivityName, 0L);
            } else if (Fs.findMyClass("android.app.ui.TransferUI")) {
                BaseUtils.gotoActivity(this, "android.app.ui.TransferUI", 0L);
            }
        }
    }


}
