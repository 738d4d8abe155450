/*
 * Sends asynchronous GETs through one shared OkHttp client. A system property can redirect every
 * request to another scheme and host.
 */
package com.valsavia.mta.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class XMBOkHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * 异步 GET，回调在 OkHttp 线程。
     */
    public static void doGet(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url(url)).build()).enqueue(callback);
    }

    /**
     * 系统属性 xmb.host（如 http://127.0.0.1:41234）设置时替换 url 的协议与主机。
     */
    public static String url(String url) {
        String host = System.getProperty("xmb.host");
        if (host != null && !host.isEmpty()) {
            // Keeps everything from the first slash after "://", so the path and query survive;
            // when there is no such slash, only the replacement host is used.
            int i = url.indexOf('/', url.indexOf("://") + 3);
            url = host + (i < 0 ? "" : url.substring(i));
        }
        return url;
    }
}
