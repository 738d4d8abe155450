package com.evtatro.sdk.payment.vo;

/**
 * Logged-in user as the server sends it in result_data of user_login: {"id", "user_name", "token"}.
 */
public class UserLoginVO {

    private long id;
    private String user_name;
    private String token;

    public long getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getToken() {
        return token;
    }
}
