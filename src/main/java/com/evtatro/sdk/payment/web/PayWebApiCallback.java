package com.evtatro.sdk.payment.web;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a PayWebAPI request; usually called on an OkHttp thread, call/response are null on a cache hit.
 */
public interface PayWebApiCallback<T> {
    void onFailure(Call call, Exception e);

    void onResponse(T obj, Call call, Response response);
}
