/*
 * Keeps the login in SharedPreferences, with the user as Gson JSON under one key and the login
 * state string under another. Every read parses the JSON again.
 */
package com.evtatro.sdk.payment.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evtatro.sdk.payment.vo.UserLoginVO;

/**
 * Persisted login: the user (Gson JSON) and the last login state ("200" = accepted by the server).
 */
public class UserLoginDb {

    private static final String KEY_USER = "user";
    private static final String KEY_STATE = "state";

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("xuser_login", Context.MODE_PRIVATE);
    }

    public static UserLoginVO get() {
        String json = sp().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserLoginVO.class);
    }

    public static String getUserID() {
        UserLoginVO u = get();
        // A stored id of 42 gives "42"; with no user it gives null.
        return u == null ? null : String.valueOf(u.getId());
    }

    public static String getUserName() {
        UserLoginVO u = get();
        return u == null ? null : u.getUser_name();
    }

    public static boolean isLogin() {
        // Needs only a stored user; whether the server still accepts it is left to isLoginSuccess.
        return get() != null;
    }

    public static boolean isLoginSuccess() {
        return "200".equals(sp().getString(KEY_STATE, null));
    }

    public static void saveLoginState(String state) {
        // commit writes synchronously, so the new state is stored when this returns.
        sp().edit().putString(KEY_STATE, state).commit();
    }

    public static void save(UserLoginVO user) {
        // Saving a user also sets the state to "200", so a fresh login counts as accepted.
        sp().edit().putString(KEY_USER, new Gson().toJson(user)).putString(KEY_STATE, "200").commit();
    }

    public static void clear() {
        sp().edit().clear().commit();
    }
}
