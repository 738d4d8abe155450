package com.normedex.sdk.utils;

import java.security.MessageDigest;

public class MyMD5Util {

    /**
     * MD5 of the bytes as lower-case hex, null if MD5 is unavailable.
     */
    public static String getMD5Zw(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
