/*
 * Builds a string map for each report, signs it into a single data query parameter and sends it as
 * a fire-and-forget GET. Failures are only logged, and any response is closed without being read.
 */
package com.valsavia.mta.util;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 反馈与数据上报，异步发送，不关心结果。
 */
public class XMBApi {
    private static final String TAG = "XMBApi";

    public static void sendFeedback(String type, String contact, String userName, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("contact", contact);
        map.put("user_name", userName);
        map.put("msg", msg);
        send("feedback", map);
    }

    public static void reportBigData(String title, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        send("big_data", map);
    }

    private static void send(String path, Map<String, String> map) {
        // The signed data is Base64url text, a dot and a hex digest, so it needs no further URL
        // escaping in the query.
        XMBOkHttp.doGet("https://payapi.example/mta/" + path + "?data=" + XMBSign.buildUrlData(map), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, path + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection even though the body is never read.
                response.close();
            }
        });
    }
}
