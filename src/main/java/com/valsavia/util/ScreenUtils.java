/*
 * Converts dp to pixels, rounding half up: 10dp at density 1.5 gives 15.5, which is truncated to
 * 15.
 */
package com.valsavia.util;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
