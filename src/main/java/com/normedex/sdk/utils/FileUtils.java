package com.normedex.sdk.utils;

import java.util.Locale;

public class FileUtils {

    /**
     * Byte count as "123B", "1.5KB", "3.2MB" or "1.1GB".
     */
    public static String getFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024);
        return String.format(Locale.US, "%.1fGB", size / 1024.0 / 1024 / 1024);
    }

    /**
     * Play count for display: below 10000 as is, then "1.2万", from 100 million "3.4亿" (one decimal,
     * truncated), followed by suffix.
     */
    public static String showViewTime(long count, String suffix) {
        String s;
        if (count < 10000) {
            s = String.valueOf(count);
        } else if (count < 100000000) {
            s = count / 10000 + "." + count % 10000 / 1000 + "万";
        } else {
            s = count / 100000000 + "." + count % 100000000 / 10000000 + "亿";
        }
        return s + (suffix == null ? "" : suffix);
    }
}
