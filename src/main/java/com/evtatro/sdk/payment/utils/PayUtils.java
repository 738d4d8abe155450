package com.evtatro.sdk.payment.utils;

import android.app.Activity;
import android.content.Intent;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.evtatro.sdk.payment.PayVipActivity;
import com.evtatro.sdk.payment.UserLoginActivity;
import com.evtatro.sdk.payment.UserPersonalDataActivity;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.vo.OrderBeanV2;
import com.normedex.sdk.utils.ACacheUtils;
import com.normedex.sdk.utils.StringUtils;

import java.util.Date;

public class PayUtils {

    private static boolean sBindTipShown;

    /**
     * "Now" for VIP deadlines: the later of the cached network time and the device clock, so
     * turning the device clock back does not extend a VIP.
     */
    public static Date getCurDate() {
        Date now = new Date();
        Object net = ACacheUtils.getAppFileCacheObject("xpay_net_time");
        if (net instanceof Date && ((Date) net).after(now)) {
            return (Date) net;
        }
        return now;
    }

    /**
     * An install that already holds an order record from before the account system (found by combined ID).
     */
    public static boolean isOldApp() {
        return OrderBeanV2.getOrderBean() != null;
    }

    public static void gotoBuyViPUI(final Activity act) {
        new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("VIP专属功能")
                .setContentText("该功能为VIP会员专享，是否立即开通VIP？")
                .setCancelText("下次再说")
                .setConfirmText("立即开通")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        d.dismiss();
                        PayVipActivity.start(act);
                    }
                })
                .show();
    }

    public static void gotoBuyViPUIV1(Activity act) {
        PayVipActivity.start(act);
    }

    /**
     * Logged in and accepted by the server: personal data; otherwise the login screen.
     */
    public static void gotoPersonalDataUI(Activity act) {
        if (UserLoginDb.isLogin() && UserLoginDb.isLoginSuccess()) {
            UserPersonalDataActivity.start(act);
        } else {
            act.startActivity(new Intent(act, UserLoginActivity.class));
        }
    }

    /**
     * The server rejected the login (result_code -1): show its message and offer to log in again.
     */
    public static void checkLoginState(Activity act, String resultData) {
        new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("登录已失效")
                .setContentText(StringUtils.getValue(resultData, "登录状态已失效，请重新登录"))
                .setCancelText("取消")
                .setConfirmText("重新登录")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        d.dismiss();
                        UserLoginActivity.logoutToLoginUI();
                    }
                })
                .show();
    }

    /**
     * Once per process: a VIP without an account is asked to register, which binds the VIP to it.
     */
    public static void onResume(final Activity act) {
        if (sBindTipShown || !OrderBeanV2.hasViPNoLogin()) return;
        sBindTipShown = true;
        new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("绑定VIP")
                .setContentText("您已是VIP会员，注册账号后会员将绑定到该账号，换机或重装后登录即可恢复。")
                .setCancelText("下次再说")
                .setConfirmText("立即注册")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        d.dismiss();
                        act.startActivity(new Intent(act, UserLoginActivity.class));
                    }
                })
                .show();
    }

    public static void reStartLauncherUI(Activity act) {
        Intent intent = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(intent);
    }
}
