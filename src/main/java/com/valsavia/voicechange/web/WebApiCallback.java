/*
 * Outcome of a WebAPI request: a failure, or the parsed object.
 */
package com.valsavia.voicechange.web;

import okhttp3.Call;
import okhttp3.Response;

public interface WebApiCallback<T> {
    void onFailure(Call call, Exception e);

    void onResponse(T obj, Call call, Response response);
}
