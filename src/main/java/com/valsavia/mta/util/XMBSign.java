/*
 * Wraps JSON as URL-safe Base64 with an appended MD5 hex digest of that text plus a fixed key, and
 * reverses this after checking the digest. Requests are built with buildUrlData. Responses go
 * through deSignByResult4Obj, which verifies successful bodies and parses them into ResultBean.
 */
package com.valsavia.mta.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

import okhttp3.Response;

/**
 * 请求与应答的签名格式（客户端与服务端共用）：Base64url(JSON) + "." + MD5(Base64url(JSON) + APP_KEY)。
 */
public class XMBSign {
    private static final String APP_KEY = "xmb_pay_app_key_v2";

    public static String buildUrlData(Map<String, String> params) {
        return sign(XMBGson.getGson().toJson(params));
    }

    public static String sign(String json) {
        // Without padding, the text holds only letters, digits, '-' and '_'.
        String data = Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        return data + "." + md5(data + APP_KEY);
    }

    /**
     * 验签并还原 JSON 文本，签名不符时抛出 IOException。
     */
    public static String deSign(String signed) throws IOException {
        // The last dot separates data from digest, since neither Base64url nor hex ever contains
        // one.
        int i = signed.lastIndexOf('.');
        if (i < 0 || !md5(signed.substring(0, i) + APP_KEY).equals(signed.substring(i + 1))) {
            throw new IOException("sign error: " + signed);
        }
        return new String(Base64.getUrlDecoder().decode(signed.substring(0, i)), StandardCharsets.UTF_8);
    }

    /**
     * HTTP 错误时返回以状态码为 result_code、以应答正文为 result_data 的 ResultBean。
     */
    public static ResultBean deSignByResult4Obj(Response response) throws IOException {
        // The body is read before the status check so that error replies keep their text; reading
        // it with string() also closes it.
        String body = response.body().string();
        if (!response.isSuccessful()) {
            return new ResultBean(response.code(), body);
        }
        // Trimmed first, so surrounding whitespace such as a trailing newline doesn't break the
        // digest comparison.
        return XMBGson.getGson().fromJson(deSign(body.trim()), ResultBean.class);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
