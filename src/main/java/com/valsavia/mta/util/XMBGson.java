/*
 * One shared Gson instance, safe to reuse across threads, that formats dates as year-month-day
 * hours:minutes:seconds.
 */
package com.valsavia.mta.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class XMBGson {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static Gson getGson() {
        return GSON;
    }
}
