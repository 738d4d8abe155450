package com.normedex.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * String resource lookup by id (Integer) or by name (String) in the app package.
 */
public class Gid {

    public static String getS(Context ctx, Object idOrName) {
        try {
            int id = idOrName instanceof Integer ? (Integer) idOrName
                    : ctx.getResources().getIdentifier(String.valueOf(idOrName), "string", ctx.getPackageName());
            return id == 0 ? null : ctx.getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
