/*
 * Fetches the online parameters as a plain JSON object of strings and hands the map to the
 * AdSwitchUtils singleton, which stores it and updates its enums. All of this runs on the OkHttp
 * callback thread.
 */
package com.valsavia.mta.util;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.normedex.vvv.utils.AdSwitchUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 拉取在线参数（键值均为字符串），交给 AdSwitchUtils 保存并生效。
 */
public class XmbOnlineConfigAgent {
    private static final String TAG = "XmbOnlineConfigAgent";

    public static void updateOnlineConfig() {
        XMBOkHttp.doGet("https://payapi.example/mta/online_config", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "online config failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx statuses are turned into an exception so they reach the same single
                    // log statement as parse errors.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    Map<String, String> map = XMBGson.getGson().fromJson(response.body().string(),
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    // Utils.getApp supplies the context because the callback has none. The
                    // preferences write and the enum update happen on this background thread.
                    AdSwitchUtils.getInstance(Utils.getApp()).setOnlineConfig(map);
                } catch (Exception e) {
                    Log.w(TAG, "online config failed: " + e);
                }
            }
        });
    }
}
