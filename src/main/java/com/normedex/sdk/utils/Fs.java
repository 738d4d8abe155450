package com.normedex.sdk.utils;

public class Fs {

    /**
     * true if the class can be loaded.
     */
    public static boolean findMyClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
