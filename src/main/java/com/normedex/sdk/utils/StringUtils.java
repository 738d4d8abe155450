package com.normedex.sdk.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Null-safe string helpers. A null or blank string counts as empty.
 */
public class StringUtils {

    public static boolean isNullStr(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean noNullStr(String s) {
        return !isNullStr(s);
    }

    public static String getValue(String v, String def) {
        return noNullStr(v) ? v : def;
    }

    /**
     * Pairs each "##"-separated label with the value at the same index, one "label:value" per sep.
     */
    public static String getPrintInfo(String sep, String labels, Object... values) {
        String[] names = labels.split("##");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) sb.append(sep);
            sb.append(names[i]).append(":").append(values != null && i < values.length ? values[i] : null);
        }
        return sb.toString();
    }

    public static String getExceptionInfo(Throwable e) {
        if (e == null) return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * One "##" field of an ad config as a position id: trimmed, "" when null.
     */
    public static String getAdPosID(String raw) {
        return raw == null ? "" : raw.trim();
    }

    public static boolean containsIgnoreCase(String s, String sub) {
        return s != null && sub != null && s.toLowerCase().contains(sub.toLowerCase());
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
