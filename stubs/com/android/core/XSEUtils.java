/* Stand-in for the string-hiding library: it decodes nothing; decode returns its argument unchanged. */
package com.android.core;

import android.content.Context;

public class XSEUtils {
    public XSEUtils() {
    }

    public static void init(Context context) {
    }

    public static String decode(String s) {
        return s;
    }
}
