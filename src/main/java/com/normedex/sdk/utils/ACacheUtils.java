/*
 * Each tier pairs a per-key memory map with one file per key, named by the MD5 of the key, that
 * holds a long deadline followed by the serialized value. get reads memory first, falls back to
 * the file, and drops the entry once its deadline has passed; put writes both. The combined ID
 * sits in the plain Cache tier with no expiry, so after the first build it is reused on every
 * call.
 */
package com.normedex.sdk.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Object cache with three tiers (Cache, AppCache, AppFileCache). Each tier keeps entries in memory
 * and writes Serializable ones to a file under the app's files or cache dir. Expiry is in seconds.
 */
public class ACacheUtils {

    private static final String COMBINED_ID_KEY = "combined_id";

    private static final Tier CACHE = new Tier("ACache", false);
    /**
     * Only AppCache lives in the cache dir, which the system may clear; the other two tiers use
     * the files dir.
     */
    private static final Tier APP_CACHE = new Tier("AppCache", true);
    private static final Tier APP_FILE_CACHE = new Tier("AppFileCache", false);

    private static class Tier {
        private final String name;
        private final boolean inCacheDir;
        // key -> {value, deadline ms (0 = never)}
        private final Map<String, Object[]> mem = new HashMap<>();
        /**
         * Directory the memory map was filled from; comparing against it detects a changed app
         * context.
         */
        private File lastDir;

        Tier(String name, boolean inCacheDir) {
            this.name = name;
            this.inCacheDir = inCacheDir;
        }

        private File file(String key) {
            File dir = new File(inCacheDir ? Utils.getApp().getCacheDir() : Utils.getApp().getFilesDir(), name);
            // the memory copy belongs to one app dir; a new app instance starts from its own files
            if (!dir.equals(lastDir)) {
                mem.clear();
                lastDir = dir;
            }
            dir.mkdirs();
            return new File(dir, MyMD5Util.getMD5Zw(key.getBytes()));
        }

        synchronized void put(String key, Object value, int seconds) {
            // Deadline in epoch milliseconds, computed in long so large values do not overflow
            // int; for example, 3600 gives now + 3,600,000. Zero or negative seconds mean no
            // expiry.
            long dead = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
            File f = file(key);
            // Memory is updated before the write, so a failed write still leaves the value
            // readable from memory.
            mem.put(key, new Object[]{value, dead});
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
                try {
                    out.writeLong(dead);
                    out.writeObject(value);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                // not Serializable: the entry lives in memory only
                f.delete();
            }
        }

        synchronized Object get(String key) {
            File f = file(key);
            Object[] e = mem.get(key);
            if (e == null) {
                if (!f.exists()) return null;
                try {
                    ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
                    try {
                        // The read order mirrors put: the long deadline first, then the object.
                        long dead = in.readLong();
                        e = new Object[]{in.readObject(), dead};
                    } finally {
                        in.close();
                    }
                } catch (Exception ex) {
                    f.delete();
                    return null;
                }
                // Kept in memory so the file is read at most once per key while the directory
                // stays the same.
                mem.put(key, e);
            }
            long dead = (Long) e[1];
            // Expiry is checked only on read; an expired entry stays on disk until a get of its
            // key or removeObject.
            if (dead > 0 && System.currentTimeMillis() >= dead) {
                remove(key);
                return null;
            }
            return e[0];
        }

        synchronized void remove(String key) {
            file(key).delete();
            mem.remove(key);
        }
    }

    public static void setCacheObject(String key, Object value) {
        CACHE.put(key, value, 0);
    }

    public static Object getCacheObject(String key) {
        return CACHE.get(key);
    }

    public static void setCacheValue(String key, String value) {
        CACHE.put(key, value, 0);
    }

    public static String getCacheValue(String key) {
        Object v = CACHE.get(key);
        return v instanceof String ? (String) v : null;
    }

    public static void setAppCacheObject(String key, Object value, int seconds) {
        APP_CACHE.put(key, value, seconds);
    }

    public static Object getAppCacheObject(String key) {
        return APP_CACHE.get(key);
    }

    public static void setAppFileCacheObject(String key, Object value) {
        APP_FILE_CACHE.put(key, value, 0);
    }

    public static void setAppFileCacheObject(String key, Object value, int seconds) {
        APP_FILE_CACHE.put(key, value, seconds);
    }

    public static Object getAppFileCacheObject(String key) {
        return APP_FILE_CACHE.get(key);
    }

    public static void removeObject(String key) {
        // Clears the key from all three tiers, in memory and on disk, since callers don't say
        // which tier holds it.
        CACHE.remove(key);
        APP_CACHE.remove(key);
        APP_FILE_CACHE.remove(key);
    }

    public static String getCacheCombinedID() {
        return getCacheValue(COMBINED_ID_KEY);
    }

    /**
     * Device + app id (MD5 of device code and appId); the first one built is cached and kept.
     */
    public static synchronized String getCombinedID(String appId) {
        // Synchronized so two first calls cannot build and store different IDs. The cache key is
        // fixed, so once an ID is stored it is returned for any appId.
        String id = getCacheCombinedID();
        if (id == null) {
            String device = MobileInfoUtil.getInstance(Utils.getApp()).getDeviceCode();
            id = MyMD5Util.getMD5Zw((device + "_" + appId).getBytes());
            setCacheValue(COMBINED_ID_KEY, id);
        }
        return id;
    }
}
