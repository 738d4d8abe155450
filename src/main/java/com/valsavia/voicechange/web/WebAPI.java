/*
 * Fetches the voice library's album and audio lists as JSON over GET and hands each to a
 * WebApiCallback as a typed list. Both public calls build a URL from one base and pass a Gson
 * TypeToken type to the private get helper. That helper checks the HTTP status, parses the body
 * and decides whether the caller sees onFailure or onResponse.
 */
package com.valsavia.voicechange.web;

import com.google.gson.reflect.TypeToken;
import com.valsavia.mta.util.XMBGson;
import com.valsavia.mta.util.XMBOkHttp;
import com.valsavia.voicechange.vo.AlbumVO;
import com.valsavia.voicechange.vo.AudioVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 语音库接口：回调在 OkHttp 线程；请求或解析失败都走 onFailure，成功时列表不为 null。
 */
public class WebAPI {
    private static final String HOST = "https://payapi.example/voice/";

    public static void listAlbum(WebApiCallback<ArrayList<AlbumVO>> callback) {
        get(HOST + "album_list", new TypeToken<ArrayList<AlbumVO>>() {
        }.getType(), callback);
    }

    /**
     * albumId is appended to the query string as given, so a null id becomes the text "null".
     */
    public static void listAudioV2(WebApiCallback<ArrayList<AudioVO>> callback, String albumId) {
        get(HOST + "audio_list?album_id=" + albumId, new TypeToken<ArrayList<AudioVO>>() {
        }.getType(), callback);
    }

    /**
     * Each caller captures the full ArrayList element type in an anonymous TypeToken subclass,
     * because T is erased at runtime and Gson needs the concrete type to build the list.
     */
    private static <T> void get(String url, final Type type, final WebApiCallback<T> callback) {
        XMBOkHttp.doGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T obj;
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    obj = XMBGson.getGson().fromJson(response.body().string(), type);
                    // Gson returns null for an empty body, so that case is reported as a failure
                    // as well.
                    if (obj == null) throw new IOException("empty response");
                } catch (Exception e) {
                    callback.onFailure(call, e);
                    // Returning here means a failed response reaches only onFailure, never
                    // onResponse as well.
                    return;
                }
                callback.onResponse(obj, call, response);
            }
        });
    }
}
