/*
 * Opens the payment SDK's VIP purchase screen for a given activity.
 */
package com.valsavia.util;

import android.app.Activity;

import com.evtatro.sdk.payment.utils.PayUtils;

public class DialogUtil {
    public static void showVIPJumpDialog(Activity activity){

        PayUtils.gotoBuyViPUI(activity);
    }
}
