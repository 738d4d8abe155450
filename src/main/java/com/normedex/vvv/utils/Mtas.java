/*
 * Creating the singleton applies the saved online parameters to the enums.
 */
package com.normedex.vvv.utils;

import android.content.Context;

public class Mtas {
    /**
     * 载入上次保存的在线参数，开关在本次启动即生效。
     */
    public static void init(Context ctx) {
        AdSwitchUtils.getInstance(ctx);
    }
}
