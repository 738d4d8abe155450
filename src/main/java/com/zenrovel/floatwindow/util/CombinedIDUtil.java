package com.zenrovel.floatwindow.util;

import com.evtatro.sdk.payment.PayVipActivity;

/**
 * 机器码：与支付查单用的组合ID是同一个值（首次生成后缓存）。
 */
public class CombinedIDUtil {

    public static String getCode() {
        return PayVipActivity.getCombinedIDV2();
    }
}
