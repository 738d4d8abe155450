package com.normedex.sdk.nb.utils;

import com.normedex.sdk.utils.ACacheUtils;

public class NbDataUtils {

    /**
     * The AppFileCache entry under key if it is a cls instance, else null.
     */
    public static <T> T getMyAppFileCacheObject(String key, Class<T> cls) {
        Object o = ACacheUtils.getAppFileCacheObject(key);
        return cls.isInstance(o) ? cls.cast(o) : null;
    }
}
